/*
 * A volume popup with a mute button, a button that expands or collapses a slider panel, and a
 * slider from 0 to 10. Every change of volume or mute goes through updateControls, which stores
 * the state and redraws the buttons and slider. Values sent to the VolumeListener are the slider
 * value times 10, and values from NaviEventHub are divided by 10. The hub listener is added when
 * the views are set up and when the view is attached, and removed when it is detached.
 */
package com.selbetix.obn.ui.rg;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.NavImageResources;
import app.calvevel.NaviEventHub;

public class RGVolumeControl extends BaseControl implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{
    public interface VolumeListener{
        public void onVolumeChanged(int volume);

        public void onMuteChanged(boolean mute);
    }
    protected VolumeListener mListener;
    public void setRGVolumeListener(VolumeListener listener){
        mListener = listener;
    }

    protected RelativeLayout mExpandLayout;
    protected Button mMuteButton;
    protected ImageButton mVolumeButton;
    protected SeekBar mSeekBar;
    protected boolean mExpanded = false;
    /**
     * Slider step from 0 to 10, not the 0 to 100 value reported to the listener.
     */
    protected int mVolume = 10;
    protected boolean mMuted = false;

    public RGVolumeControl(Context context) {
        this(context, null);
    }
    public RGVolumeControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public RGVolumeControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }
    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle){
        return R.layout.rg_volume_control;
    }

    /**
     * Hides the slider panel if it is open and always clears the expanded flag.
     */
    public void collapse(){
        if (mExpanded){
            mExpandLayout.setVisibility(View.GONE);
        }
        mExpanded = false;
    }

    protected void initViews(){
        mExpandLayout = (RelativeLayout)findViewById(R.id.id_rg_volume_control_expand_layout);

        mMuteButton = (Button)findViewById(R.id.id_rg_volume_control_mute_button);
        mMuteButton.setOnClickListener(this);

        mVolumeButton = (ImageButton)findViewById(R.id.id_rg_volume_control_volume_button);
        mVolumeButton.setOnClickListener(this);

        mSeekBar = (SeekBar)findViewById(R.id.id_rg_volume_control_seekbar);
        mSeekBar.setOnSeekBarChangeListener(this);
        mSeekBar.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                return false;
            }
        });

        // Reports the volume to the listener 200 ms after the last touch that is not a release
        mSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the SeekBar still handle the touch and move its thumb.
                boolean isTouchEventHandled = false;      // Was event Handled?

                if(event.getAction() != MotionEvent.ACTION_UP) {
                    mVolume = mSeekBar.getProgress();
                    // Removing the pending runnable before posting it again means a quick run of
                    // moves sends one report, after the last move.
                    mSeekBar.removeCallbacks(applyVolumeRunnable);
                    mSeekBar.postDelayed(applyVolumeRunnable, 200);
                }

                return isTouchEventHandled;
            }
        });
        // With a maximum of 10, the slider's progress matches mVolume directly.
        mSeekBar.setMax(10);

        NaviEventHub.getInstance().addVolumeListener(volumeListener);
    }

    /**
     * Reads mVolume when it runs, by which time onProgressChanged has stored the latest progress;
     * for example progress 7 is reported as 70.
     */
    Runnable applyVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            if(mListener!=null)
                mListener.onVolumeChanged(mVolume*10);
        }
    };



    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id==R.id.id_rg_volume_control_mute_button){
            // Toggles the mute state through updateControls first, so the listener receives the
            // new value.
            updateControls(mVolume, !mMuted);
            if(mListener!=null) mListener.onMuteChanged(mMuted);
        }else if(id==R.id.id_rg_volume_control_volume_button){
            if(mExpanded){
                mExpandLayout.setVisibility(View.GONE);
            }else{
                // The slide animation is used only when opening; closing hides the panel at once.
                mExpandLayout.setAnimation(AnimationUtils.loadAnimation(getContext(),
                        R.anim.slide_right));
                mExpandLayout.setVisibility(View.VISIBLE);
            }
            mExpanded = !mExpanded;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the hub listener once, also when the view is attached again.
        NaviEventHub.getInstance().removeVolumeListener(volumeListener);
        NaviEventHub.getInstance().addVolumeListener(volumeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NaviEventHub.getInstance().removeVolumeListener(volumeListener);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateControls(progress, mMuted);
    }

    /**
     * Stores the new state and redraws from it. Muted shows the off icons and the disabled track
     * whatever the volume. Otherwise the volume icon depends on the level: 0, 1 to 3, 4 to 7, or 8
     * to 10.
     */
    public void updateControls(int newVolume, boolean newMuted){
        mVolume = newVolume;
        mMuted = newMuted;

        if(mMuted){
            mMuteButton.setBackgroundResource(getThemeResourceId( R.attr.rg_volume_mute_off_button));
            mVolumeButton.setBackgroundResource(R.drawable.drw_btn_popup_vol_off);
            mSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.drw_seekbar_volume_disable_popup_bg));
        }else{
            mMuteButton.setBackgroundResource(getThemeResourceId(R.attr.rg_volume_mute_on_button));
            mSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.drw_seekbar_volume_popup_bg));

            if(mVolume==0){
                mVolumeButton.setBackgroundResource(R.drawable.drw_btn_popup_vol_on0);
            }else{
                if(mVolume>7){
                    mVolumeButton.setBackgroundResource(R.drawable.drw_btn_popup_vol_on3);
                }else if(mVolume>3){
                    mVolumeButton.setBackgroundResource(R.drawable.drw_btn_popup_vol_on);
                }else{
                    mVolumeButton.setBackgroundResource(R.drawable.drw_btn_popup_vol_on1);
                }
            }
        }

        if(mResourceMan==null) mResourceMan = new NavImageResources();

        // A result of 0 keeps the current thumb drawable.
        int resId = mResourceMan.getVolumeResource(mVolume, mMuted);
        if(resId!=0) {
            mSeekBar.setThumb(getResources().getDrawable(resId));
        }
        // SeekBar calls onProgressChanged only when the progress actually changes, so the call
        // from onProgressChanged does not start an endless loop.
        mSeekBar.setProgress(mVolume);
    }


    private NaviEventHub.VolumeListener volumeListener = new NaviEventHub.VolumeListener() {

        @Override
        public void onVolumeChanged(int volume) {
            // Hub volumes are divided by 10 with integer division, so 75 becomes step 7; the
            // current mute state is kept.
            updateControls(volume/10, mMuted);
        }

        @Override
        public void onMuteChanged(boolean mute) {
            updateControls(mVolume, mute);
        }
    };

}
