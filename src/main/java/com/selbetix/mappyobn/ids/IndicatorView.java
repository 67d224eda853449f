package com.selbetix.mappyobn.ids;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ids2.CommandError2;
import app.resourceids.IdsEngine;

/**
 * The floating voice-assistant indicator: the mic button and the line of dialogue text. Screens
 * borrow it through NaviEventHub.getIndicatorView. It is the engine's listener: a session that
 * starts or stops changes the button's state, and a detected wake word is passed to the
 * WakeUpListener.
 */
public class IndicatorView extends LinearLayout {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LISTENING = 1;
    public static final int STATUS_SPEAKING = 2;

    private SpeechButton speechButton;
    private TextView textView;
    private WakeUpListener wakeUpListener;
    private boolean idsButtonActive = false;
    private int status = STATUS_IDLE;

    public IndicatorView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        speechButton = new SpeechButton(context);
        addView(speechButton);

        textView = new TextView(context);
        textView.setVisibility(View.GONE);
        addView(textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIndicatorViewListener(WakeUpListener listener) {
        this.wakeUpListener = listener;
    }

    public void setSpeechButtonListener(SpeechButton.SpeechButtonListener listener) {
        speechButton.setSpeechButtonListener(listener);
    }

    /**
     * Binds the button to the engine's mic controller and listens to the engine.
     */
    public void initSpeechButton(IdsEngine idsEngine) {
        if (idsEngine == null) {
            return;
        }
        speechButton.initialize(idsEngine);
        idsEngine.setIdsListener(idsListener);
    }

    public void smartClick() {
        speechButton.smartClick();
    }

    public boolean isIdsButtonActive() {
        return idsButtonActive;
    }

    public void setIdsButtonState(boolean active) {
        idsButtonActive = active;
        speechButton.setSelected(active);
        if (!active) {
            changeStatus(STATUS_IDLE);
        }
    }

    public int getStatus() {
        return status;
    }

    public void changeStatus(int status) {
        this.status = status;
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setText(String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    // The engine calls back on its own threads; view changes go through post.
    private final IdsEngine.IdsListener idsListener = new IdsEngine.IdsListener() {
        @Override
        public void onIdsInitialized() {
        }

        @Override
        public void onIdsDestroyed() {
            postButtonState(false);
        }

        @Override
        public void onIdsStarted() {
            postButtonState(true);
        }

        @Override
        public void onIdsStartedByWakeup() {
            if (wakeUpListener != null) {
                wakeUpListener.onIdsWakeUp();
            }
        }

        @Override
        public void onIdsUpdateStatus() {
            postButtonState(true);
        }

        @Override
        public void onIdsStopped() {
            postButtonState(false);
        }

        @Override
        public void onIdsRecording() {
            changeStatus(STATUS_LISTENING);
        }

        @Override
        public void onIdsWaiting() {
        }

        @Override
        public void onIdsTtsPlaying() {
            changeStatus(STATUS_SPEAKING);
        }

        @Override
        public void onIdsError(CommandError2 error) {
        }
    };

    private void postButtonState(final boolean active) {
        post(new Runnable() {
            @Override
            public void run() {
                setIdsButtonState(active);
            }
        });
    }

    public interface WakeUpListener {
        void onIdsWakeUp();
    }
}
