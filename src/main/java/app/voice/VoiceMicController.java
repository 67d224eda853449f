/*
 * Drives a microphone button's background icon and click behavior from voice-recognition state.
 * The state listener callback records the current state and posts that state's icon, and while
 * recording, RMS level callbacks pick an animation frame instead. Clicks go through smartClick,
 * which picks a start, stop, stop-recognition or stop-TTS operation from the current state. Icon
 * changes are posted to the button's main-looper handler and are skipped when the button reports
 * itself customized. initialize must run before RMS callbacks so that the frame list is filled.
 */
package app.voice;

import android.os.Handler;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ids2.IdsButton;

import com.selbetix.calvevel.R;
import app.resourceids.ServiceContext;

import ids.state.IdsState;
import ids.state.IdsStateOperation;
import ids.state.StateListener;

import app.service.BaseController;

public class VoiceMicController extends BaseController implements StateListener {

    /**
     * Sets the button background to one drawable id; a new instance is made per post, so each
     * queued change keeps its own id.
     */
    private class IconRunnable implements Runnable {
        private int iconRes;

        public IconRunnable(int iconRes) {
            this.iconRes = iconRes;
        }

        @Override
        public void run() {
            VoiceMicController.this.micView.setBackgroundResource(iconRes);
        }
    }

    /**
     * Indexed directly by RMS value; initRmsFrames fills it with 14 drawable ids.
     */
    private List rmsFrames = new ArrayList();
    /**
     * Maps states to drawable ids; states without an entry leave the current icon in place.
     */
    private Map stateIcons = new HashMap();
    private IdsButton micView;
    private IdsState state;
    private IdsStateOperation operation;
    private Handler handler;

    @Override
    public void destroy() {
    }

    @Override
    public IdsState getCurrentState() {
        return state;
    }

    @Override
    public void initialize(ServiceContext context) {
        super.initialize(context);
        initStateIcons();
        initRmsFrames();
    }

    /**
     * rms is used as an index into rmsFrames, so it must lie in 0..13 or get throws; for example,
     * rms 12 picks frame03. A customized button still receives the level, but its icon is not
     * changed.
     */
    public void onChangedRms(int rms) {
        if (micView == null) return;
        micView.onChangedRms(rms);
        if (!micView.isCustomized() && getCurrentState() == IdsState.RECORDING) {
            postMicIcon((Integer) rmsFrames.get(rms));
        }
    }

    @Override
    public void onStateChanged(IdsState state) {
        this.state = state;
        showStateIcon(state);
    }

    public void setIdsButton(IdsButton idsButton) {
        this.micView = idsButton;
        // Bound to the view's main looper so that icon updates run on that thread, whichever
        // thread calls in.
        this.handler = new Handler(idsButton.getContext().getMainLooper());
        postMicIcon(R.drawable.mic_off);
        // Clicks that arrive before setIdsStateOperation are ignored.
        idsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VoiceMicController.this.operation != null) {
                    VoiceMicController.this.smartClick();
                }
            }
        });
    }

    public void setIdsStateOperation(IdsStateOperation idsStateOperation) {
        this.operation = idsStateOperation;
    }

    /**
     * States not matched by any branch, including IDLE, do nothing; operation must already be set
     * when this is called directly.
     */
    public void smartClick() {
        if (getCurrentState() == IdsState.IDLE) {
            // nothing to do while idle
        } else if (getCurrentState() == IdsState.INITIALIZED || getCurrentState() == IdsState.STOPPED) {
            operation.runStart(null);
        } else if (getCurrentState() == IdsState.STARTED || getCurrentState() == IdsState.WAITING_RESPONSE || getCurrentState() == IdsState.RECOGNITION_DONE || getCurrentState() == IdsState.RECEIVED_RESPONSE || getCurrentState() == IdsState.TTS_PLAYING_DONE) {
            operation.runStop();
        } else if (getCurrentState() == IdsState.RECORDING) {
            operation.runStopRecognition();
        } else if (getCurrentState() == IdsState.TTS_PLAYING) {
            operation.runStopTts();
        }
    }

    private void initStateIcons() {
        stateIcons.put(IdsState.IDLE, R.drawable.mic_off);
        stateIcons.put(IdsState.INITIALIZED, R.drawable.mic_default);
        stateIcons.put(IdsState.STOPPED, R.drawable.mic_default);
        // Shows the default icon until RMS callbacks replace it with recording frames.
        stateIcons.put(IdsState.RECORDING, R.drawable.mic_default);
        stateIcons.put(IdsState.WAITING_RESPONSE, R.drawable.mic_thinking);
        stateIcons.put(IdsState.TTS_PLAYING, R.drawable.mic_default);
    }

    private void initRmsFrames() {
        int frame01 = R.drawable.mic_recording_01;
        int frame02 = R.drawable.mic_recording_02;
        int frame03 = R.drawable.mic_recording_03;
        int frame04 = R.drawable.mic_recording_04;
        int frame05 = R.drawable.mic_recording_05;
        int frame06 = R.drawable.mic_recording_06;
        int frame07 = R.drawable.mic_recording_07;
        int frame08 = R.drawable.mic_recording_08;
        int frame09 = R.drawable.mic_recording_09;
        int frame10 = R.drawable.mic_recording_10;
        rmsFrames.add(Integer.valueOf(frame01));
        rmsFrames.add(Integer.valueOf(frame02));
        rmsFrames.add(Integer.valueOf(frame03));
        rmsFrames.add(Integer.valueOf(frame04));
        rmsFrames.add(Integer.valueOf(frame05));
        rmsFrames.add(Integer.valueOf(frame06));
        rmsFrames.add(Integer.valueOf(frame07));
        rmsFrames.add(Integer.valueOf(frame08));
        rmsFrames.add(Integer.valueOf(frame09));
        rmsFrames.add(Integer.valueOf(frame10));
        // Indices 10 to 13 repeat the first four frames, so the table covers RMS values 0 through
        // 13.
        rmsFrames.add(Integer.valueOf(frame01));
        rmsFrames.add(Integer.valueOf(frame02));
        rmsFrames.add(Integer.valueOf(frame03));
        rmsFrames.add(Integer.valueOf(frame04));
    }

    private void showStateIcon(IdsState state) {
        Integer iconRes = (Integer) stateIcons.get(state);
        if (iconRes != null) {
            postMicIcon(iconRes);
        }
    }

    private void postMicIcon(int iconRes) {
        // A non-null micView means setIdsButton has already created the handler.
        if (micView != null && !micView.isCustomized()) {
            handler.post(new IconRunnable(iconRes));
        }
    }
}
