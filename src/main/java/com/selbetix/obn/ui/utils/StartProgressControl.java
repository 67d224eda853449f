/*
 * Overlay control that shows an animated image and a seconds countdown, then calls its listener's
 * onStart when the count reaches zero. start makes it visible, starts the image's frame animation
 * and runs countdownTask at once. The task lowers remainingSeconds, updates the text and reposts
 * itself each second. stop hides the control, halts the animation and cancels the task. The
 * stopped flag, shared with the task, keeps a run that still happens from touching the text or the
 * listener. The control stays visible after onStart until stop is called.
 */
package com.selbetix.obn.ui.utils;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetix.obn.ui.base.BaseControl;

public class StartProgressControl extends BaseControl {
    Handler handler = new Handler();
    /**
     * Set to false by start and to true by stop, and checked at the top of each run.
     */
    boolean stopped = false;

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
        return R.layout.start_progress_control;
    }

    public interface StartProgressControlListener {
        void onStart();
    }
    private StartProgressControlListener listener;
    private ImageView progressImage;
    private TextView countdownText;

    public StartProgressControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }
    public StartProgressControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public StartProgressControl(Context context) {
        this(context, null);
    }

    public void setStartProgressControlListener(StartProgressControlListener listener) {
        this.listener = listener;
    }

    protected void initViews() {
        progressImage = (ImageView) findViewById(R.id.id_start_progress_control_image);
        countdownText = (TextView) findViewById(R.id.id_start_progress_control_text);

        // Hidden until start is called.
        setVisibility(GONE);
    }

    private int remainingSeconds;

    public void start(int seconds) {
        stopped = false;

        this.setVisibility(VISIBLE);

        // The image's background must be an AnimationDrawable, or this cast throws
        // ClassCastException here and in stop.
        AnimationDrawable animationDrawable = (AnimationDrawable) progressImage.getBackground();
        animationDrawable.start();

        countdownText.setText(String.valueOf(seconds));
        remainingSeconds = seconds;

        // Clearing a pending run first keeps a second start from running two countdowns at once.
        handler.removeCallbacks(countdownTask);
        // The task is posted without delay and decrements before it displays. With seconds 3 the
        // text goes 3, at once 2, then 1 and 0 a second apart, so onStart fires about two seconds
        // after start. With 0 or 1, onStart fires on the first run.
        handler.post(countdownTask);
    }

    public void stop() {
        stopped = true;

        AnimationDrawable animationDrawable = (AnimationDrawable) progressImage.getBackground();
        animationDrawable.stop();

        this.setVisibility(GONE);

        handler.removeCallbacks(countdownTask);
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if(stopped) {
                return;
            }
            remainingSeconds--;

            countdownText.setText(String.valueOf(remainingSeconds));

            if(remainingSeconds > 0) {

                handler.postDelayed(countdownTask, 1000l);
            } else {

                if(listener != null) {
                    listener.onStart();
                }
            }
        }
    };
}
