/*
 * Button that waits an initial delay, then counts down once per second by appending the whole
 * seconds left to its label, and finally asks its listener to start. setStartTime saves the
 * current label and schedules tickTask on the handler. tickTask reposts itself every 1000 ms and
 * shares remainingTime and originalText with addPauseTime and stop. addPauseTime restarts the
 * countdown from the full time after a new delay, and stop cancels it and restores the label. The
 * listener hears each label change and, once at the end, the start request.
 */
package com.selbetix.obn.ui.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class AutoStartButton extends AppCompatButton{

    public interface AutoStartButtonListener {
        void onUpdatedText(AutoStartButton autoStartButton);
        void onNeedToStart();
    }

    /**
     * Stays null until setStartTime runs, which is why stop checks it before restoring the label.
     */
    private String originalText;

    private long totalTime;
    private long delayMillis;
    /**
     * Milliseconds left, lowered by 1000 on each tick; it can drop below zero when totalTime is
     * not a multiple of 1000.
     */
    private long remainingTime;
    private AutoStartButtonListener listener;
    public AutoStartButton(Context context) {
        this(context, null);
    }

    public AutoStartButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoStartButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAutoStartButtonListener(AutoStartButtonListener listener) {
        this.listener = listener;
    }

    public void setStartTime(long time, long delayMillis) {
        this.totalTime = time;
        this.delayMillis = delayMillis;

        originalText = this.getText().toString();
        remainingTime = totalTime;

        handler.postDelayed(tickTask, delayMillis);
    }

    public void addPauseTime(long time) {
        this.setText(originalText);
        this.delayMillis = time;
        this.remainingTime = totalTime;

        // Removing the pending tick first keeps only one countdown chain alive.
        handler.removeCallbacks(tickTask);
        handler.postDelayed(tickTask, delayMillis);
    }

    public void stop() {
        handler.removeCallbacks(tickTask);

        if(!TextUtils.isEmpty(originalText)) {
            this.setText(originalText);
        }
    }

    /**
     * Created on the thread that constructs the view, so ticks and listener calls run on that
     * thread's looper.
     */
    Handler handler = new Handler();
    Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            final String text;

            // With totalTime 3000 the ticks show (3), (2), (1), then the bare label, and that
            // fourth tick calls onNeedToStart. With 2500 they show (2), (1), then the bare label
            // twice, because remainingTime goes to 500 and then -500 before the else branch is
            // reached.
            if(remainingTime >= 1000l) {
                text = String.format("%s(%d)",originalText, remainingTime/1000);
            }else {
                text = originalText;
            }
            AutoStartButton.this.setText(text);

            if(listener != null) {
                listener.onUpdatedText(AutoStartButton.this);
            }

            if(remainingTime > 0) {
                remainingTime -= 1000l;
                handler.postDelayed(tickTask, 1000l);
            } else {
                if(listener != null) {
                    listener.onNeedToStart();
                }
            }
        }
    };
}
