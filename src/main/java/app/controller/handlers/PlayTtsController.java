/*
 * Drives text-to-speech for a PlayTts command and completes it when playback ends. process stores
 * the command and registers this controller for state changes. When TTS_PLAYING_DONE arrives,
 * onStateChanged completes the stored command.
 */
package app.controller.handlers;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.PlayTts;

import ids.state.IdsState;
import ids.state.StateListener;
import tts.TtsEvent;

public class PlayTtsController extends BaseController implements StateListener {
    /**
     * Shared between process and onStateChanged; each process call overwrites it, so a later done
     * state completes only the latest command.
     */
    private PlayTts ttsCommand;

    @Override
    public void onStateChanged(IdsState status) {
        if (status == IdsState.TTS_PLAYING_DONE) {
            this.ttsCommand.onCompleted();
        }
    }

    @Override
    public IdsCommand process(IdsCommand cmd) {
        this.ttsCommand = (PlayTts) cmd;
        // Registers on every call. Only the "play" and "completed" actions do more; exceptions are
        // printed, the command is completed and null is returned.
        getIdsContext().registerStateChangeBroadcastReceiver(this);
        try {
            if (this.ttsCommand.getAction().equals("play")) {
                getTtsService().startTextToSpeech(this.ttsCommand.getText());
            }
            if (this.ttsCommand.getAction().equals("completed")) {
                getTtsService().onTextToSpeechNotification(new TtsEvent(TtsEvent.COMPLETED));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            this.ttsCommand.onCompleted();
        }
        return null;
    }
}
