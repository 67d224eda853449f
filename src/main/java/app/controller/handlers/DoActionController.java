/*
 * Carries out a DoAction by its action string. "startRecog" starts speech recognition, with or
 * without a custom beep first. "moveToMain" sends a RequestAction and then stops the current
 * state, while "stop" only stops the current state. Unknown actions are ignored and process always
 * returns null.
 */
package app.controller.handlers;

import android.os.Handler;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.DoAction;
import com.selbetix.ids.protocol.commands.internal.PlaySound;
import com.selbetix.ids.protocol.commands.RequestAction;
import com.selbetix.ids.util.Preference;

import app.ids2.IdsAppController;

public class DoActionController extends BaseController {
    private void handleRecognitionStart(DoAction cmd) {
        // When the preference is set, the recognizer starts at once; otherwise recognition waits
        // for the beep to finish.
        if (Preference.getBoolean("use_default_recognizer_beep")) {
            startRecognizer();
        } else {
            playBeepThenRecognize();
        }
    }

    private void startRecognizer() {
        getRecognizerService().startRecognition();
    }

    private void playBeepThenRecognize() {
        IdsAppController controller = getIdsContext().getIdsAppController();
        // With no app controller, neither the beep nor recognition runs.
        if (controller != null) {
            PlaySound sound = new PlaySound(PlaySound.BEEP_RECOG_START);
            sound.setOnCompletedListener(new PlaySound.OnCompletedListener() {
                @Override
                public void onCompleted() {
                    DoActionController.this.startRecognizer();
                }
            });
            controller.playSound(sound);
        }
    }

    @Override
    public IdsCommand process(IdsCommand command) {
        DoAction cmd = (DoAction) command;
        String action = cmd.getAction();
        // Switching on a String needs a non-null action; a null one throws NullPointerException.
        switch (action) {
            case "startRecog":
                handleRecognitionStart(cmd);
                break;
            case "moveToMain":
                getIdsContext().sendCommand(new RequestAction("moveToMain", 0));
                // In test mode runStop is called directly; otherwise it is posted to the main
                // looper, and the current state is read when the runnable runs, not when it is
                // posted.
                if (Preference.isTestMode()) {
                    getIdsContext().getCurrentState().runStop();
                    break;
                } else {
                    new Handler(getIdsContext().getContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            DoActionController.this.getIdsContext().getCurrentState().runStop();
                        }
                    });
                    break;
                }
            case "stop":
                // Same test-mode split as "moveToMain", but nothing is sent first.
                if (Preference.isTestMode()) {
                    getIdsContext().getCurrentState().runStop();
                    break;
                } else {
                    new Handler(getIdsContext().getContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            DoActionController.this.getIdsContext().getCurrentState().runStop();
                        }
                    });
                    break;
                }
            default:
                break;
        }
        return null;
    }
}
