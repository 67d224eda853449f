package com.selbetix.mappyobn.ids;

import android.content.Context;
import android.view.View;

import app.ids2.IdsButton;
import app.resourceids.IdsEngine;

/**
 * The mic button of the floating indicator. Its icon follows the engine's state (through the mic
 * controller that IdsButton registers with); a tap goes to the listener, which checks permission
 * and TTS data before it starts or stops a session.
 */
public class SpeechButton extends IdsButton {

    private SpeechButtonListener speechButtonListener;

    public SpeechButton(Context context) {
        super(context, false);
        setOnClickListener(clickListener);
        setIdsButtonListener(new IdsButtonListener() {
            @Override
            public void onChangedRms(int rms) {
                if (speechButtonListener != null) {
                    speechButtonListener.onRMSUpdate(rms);
                }
            }
        });
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (speechButtonListener != null) {
                speechButtonListener.onSpeechButtonClicked();
            }
        }
    };

    /**
     * Registering with the mic controller replaces the click handler, so the tap is routed to the
     * listener again afterwards.
     */
    @Override
    public void initialize(IdsEngine ids) {
        super.initialize(ids);
        setOnClickListener(clickListener);
    }

    public void setSpeechButtonListener(SpeechButtonListener listener) {
        this.speechButtonListener = listener;
    }

    public interface SpeechButtonListener {
        void onSpeechButtonClicked();

        void onRMSUpdate(int rms);
    }
}
