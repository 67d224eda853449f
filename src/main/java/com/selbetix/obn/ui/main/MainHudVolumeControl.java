/*
 * Shows a HUD button, a mute toggle button and a 0–100 volume seek bar, and reports volume, mute
 * and HUD-button events to one registered listener. updateControls is where the volume and mute
 * state are written: it stores both at once, then posts the drawable and progress update through a
 * Handler. Touches on the seek bar capture the level and schedule volumeNotifier. That task gives
 * the volume to the listener after a short delay and, while the finger stays down, again every
 * five seconds. A touch at a nonzero level while muted also clears mute.
 */
package com.selbetix.obn.ui.main;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.selbetix.obn.ui.base.BaseControl;

public class MainHudVolumeControl extends BaseControl implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	public interface HudVolumeListener {
		void onVolumeChanged(int volume);

		void onHudButtonClicked();

		void onMuteChanged(boolean on);
	}

	private ImageButton hudButton;

	/** 음소거(true) 또는 음소거 해제(false)의 상태 */
	private boolean muted = false;
	private ImageButton volumeButton;
	private SeekBar seekBar;

	private HudVolumeListener listener;
	private int muteOnResource;
	private int muteOffResource;
	private int progressDefaultResource;
	private int progressDisableResource;
	private int progressThumbDefaultResource;
	private int progressThumbDisableResource;

	/**
	 * Starting level, applied by the updateControls call at the end of initViews; the seek bar
	 * range is 0 to 100.
	 */
	protected int mVolume = 10;

	public MainHudVolumeControl(Context context) {
		this(context, null);
	}

	public MainHudVolumeControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MainHudVolumeControl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initViews();
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
		return R.layout.main_hud_volume_control;
	}

	/**
	 * Returns the state stored by updateControls, which can be ahead of the drawables still
	 * waiting in the Handler queue.
	 */
	public boolean getMuted() {
		return muted;
	}

	@Override
	public void onClick(View v) {
		// Without a listener every click is dropped, including the mute toggle, so the button does
		// nothing until setMainHudVolumeControlListener is called.
		if (listener == null) {
			return;
		}

		if (v == volumeButton) {
			// updateControls sets the muted field before it posts, so the next line reports the
			// toggled value; the level stays as it was.
			updateControls(mVolume, !muted);
			listener.onMuteChanged(muted);
		} else if (v == hudButton) {
			listener.onHudButtonClicked();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Fires for user drags and for the setProgress in the task posted by updateControls alike;
		// the current mute state is kept.
		updateControls(progress, muted);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	public void setMainHudVolumeControlListener(HudVolumeListener listener) {
		this.listener = listener;
	}

	protected void initViews() {
		// These ids are resolved before the first updateControls call because its posted task
		// reads them.
		muteOnResource = getThemeResourceId(ResourceIds.main_hud_volume_control_mute_on_button);
		muteOffResource = getThemeResourceId(ResourceIds.main_hud_volume_control_mute_off_button);
		progressDefaultResource = getThemeResourceId(ResourceIds.main_hud_volume_control_progress_default_resource);
		progressDisableResource = getThemeResourceId(ResourceIds.main_hud_volume_control_progress_disable_resource);
		progressThumbDefaultResource = getThemeResourceId(ResourceIds.main_hud_volume_control_progress_thumb_default_resource);
		progressThumbDisableResource = getThemeResourceId(ResourceIds.main_hud_volume_control_progress_thumb_disable_resource);

		hudButton = (ImageButton) findViewById(R.id.id_main_hud_volume_control_hud_button);
		hudButton.setOnClickListener(this);
		volumeButton = (ImageButton) findViewById(R.id.id_main_hud_volume_control_volume_button);
		volumeButton.setOnClickListener(this);
		seekBar = (SeekBar) findViewById(R.id.id_main_hud_volume_control_seekbar);
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setOnDragListener(new View.OnDragListener() {
			public boolean onDrag(View v, DragEvent event) {
				return false;
			}
		});
		seekBar.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				// The touch listener runs before the SeekBar handles the event, so getProgress
				// here gives the level from the previous event. ACTION_CANCEL also enters this
				// branch and then clears touching below.
				if (action != MotionEvent.ACTION_UP) {
					mVolume = seekBar.getProgress();
					// Only a notification within the last second cancels the pending one;
					// otherwise, as on the first touch when lastUpdateTime is 0, another run is
					// queued beside it.
					if (System.currentTimeMillis() - lastUpdateTime < 1000) {
						seekBar.removeCallbacks(volumeNotifier);
					}
					seekBar.postDelayed(volumeNotifier, 200);
					touching = true;
					// A nonzero level while muted reports unmute. The muted field changes only through
					// updateControls.
					if (mVolume != 0 && muted) {
						updateControls(mVolume, false);
						if (listener != null) {
							listener.onMuteChanged(false);
						}
					}
				}
				if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
					touching = false;
				}

				// Returning false lets the SeekBar still process the touch itself.
				return false;
			}
		});
		seekBar.setMax(100);

		updateControls(mVolume, muted);
	}

	/**
	 * A field initializer runs before the constructor body, so this Handler exists when initViews
	 * first calls updateControls; it posts to the looper of the constructing thread.
	 */
	private Handler handler = new Handler();

	public void updateControls(final int volume, final boolean muted) {
		mVolume = volume;
		this.muted = muted;

		// Posting defers the view changes; the task reads the fields when it runs, so several
		// quick calls end with the latest state.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (MainHudVolumeControl.this.muted) {
					volumeButton.setImageResource(muteOnResource);
					seekBar.setProgressDrawable(getResources().getDrawable(progressDisableResource));
					seekBar.setThumb(getResources().getDrawable(progressThumbDisableResource));
				} else {
					volumeButton.setImageResource(muteOffResource);
					seekBar.setProgressDrawable(getResources().getDrawable(progressDefaultResource));
					seekBar.setThumb(getResources().getDrawable(progressThumbDefaultResource));
				}

				seekBar.setProgress(mVolume);
			}
		});
	}

	private long lastUpdateTime = 0;
	private boolean touching = false;
	/**
	 * Example: a drag held from t=0 reports at 200 ms, then at 5200, 10200 and so on while
	 * touching stays true; after release the run already queued still reports once but does not
	 * queue another.
	 */
	Runnable volumeNotifier = new Runnable() {
		@Override
		public void run() {
			lastUpdateTime = System.currentTimeMillis();
			if (listener != null)
				listener.onVolumeChanged(mVolume);
			if (touching && seekBar != null) {
				seekBar.removeCallbacks(volumeNotifier);
				seekBar.postDelayed(volumeNotifier, 5000);
			}
		}
	};
}
