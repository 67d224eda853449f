/*
 * Draws a volume slider on a 0 to 10 integer scale, made of a progress bar, a draggable thumb, a
 * touch-number image, and plus and minus buttons. Clicks, touch drags and the setters all change
 * volume and then call updateProgress, which sizes the bar from progressWidth and volume, picks
 * the bar drawable, and calls setThumb and updateButtons. progressWidth is zero until the
 * background view is laid out, so updateProgress keeps reposting itself until the width is known.
 * The listener hears the new volume after button clicks and when a touch ends, not during a drag.
 */
package com.selbetix.obn.ui.setting;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.NavImageResources;
import com.selbetix.obn.ui.utils.ObnUiHelper;

public class SettingVolumeControl extends BaseControl implements View.OnClickListener {
	public interface OnVolumeChangedListener {
		void onVolumeChanged(int vol);
	}

	private RelativeLayout progressLayout;
	private View progressView;
	private View progressBgView;
	private ImageView thumbImage;
	private ImageView touchNumImage;
	private Button plusButton;
	private Button minusButton;

	private int volume;

	/**
	 * When true, the bar and thumb use their disabled images; a touch clears it.
	 */
	private boolean disabled;

	/**
	 * Pixel width of the background bar; 0 means not measured yet.
	 */
	int progressWidth = 0;
	boolean touching = false;

	OnVolumeChangedListener listener;

	public SettingVolumeControl(Context context) {
		this(context, null);
	}

	public SettingVolumeControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SettingVolumeControl(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		initViews();
	}

	/**
	 * Maps a touch x to a volume by proportion, e.g. with progressWidth 400, x 130 gives 3.25,
	 * which rounds to 3; x below 0 or past the bar clamps to 0 or 10.
	 */
	private int volumeAt(float x) {
		int myVolume = 0;

		float v = 10 * (x / progressWidth);

		if (v < 0) {
			v = 0;
		}

		if (v > 10) {
			v = 10;
		}

		myVolume = Math.round(v);

		return myVolume;
	}

	private void updateProgress() {
		// A touch re-enables the control, so dragging a disabled slider turns it back on.
		if (touching) {
			disabled = false;
		}

		// The background width is unknown until layout; retry after it is measured
		if (progressWidth == 0) {
			if (progressBgView != null) {
				progressWidth = progressBgView.getWidth();
			}

			// A new Handler posts to the current thread's looper, so the retry runs after pending
			// work, and it keeps posting until the width is non-zero.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					updateProgress();
				}
			});
			return;
		}

		if (progressView != null) {
			// e.g. volume 3 on a 400 px bar gives 0.3 and a 120 px progress view.
			float percent = volume / 10.0f;
			int progress = (int) (progressWidth * percent);

			ViewGroup.LayoutParams pp = progressView.getLayoutParams();
			pp.width = progress;
			progressView.setLayoutParams(pp);

			if (disabled) {
				progressView
						.setBackgroundResource(R.drawable.bu_volume_progress_bar_d);
			} else {
				progressView
						.setBackgroundResource(R.drawable.bu_volume_progress_bar);
			}

			setThumb(progress);

			updateButtons();
		}
	}

	private void updateButtons() {
		if (volume == 10) {
			plusButton.setEnabled(false);
		} else {
			plusButton.setEnabled(true);
		}

		if (volume == 0) {
			minusButton.setEnabled(false);
		} else {
			minusButton.setEnabled(true);
		}
	}

	/**
	 * The thumb image follows the state (disabled, touching or normal), and only the touching
	 * state shows the number image.
	 */
	private synchronized void setThumb(int x) {
		int bgResId = 0;
		int touchNumResId = 0;

		touchNumImage.setVisibility(GONE);

		if (mResourceMan == null) {
			mResourceMan = new NavImageResources();
		}

		if (disabled) {
			bgResId = NavImageResources.getDisableVolumeImg(volume);
			touchNumResId = 0;
		} else if (touching) {
			bgResId = NavImageResources.getVolumeFocusImg(volume);
			touchNumResId = NavImageResources.getVolumeTouchImg(getContext(),
					volume);
		} else {
			bgResId = NavImageResources.getVolumeNormalImg(volume);
			touchNumResId = 0;
		}

		int margin = 37;
		
		// e.g. a thumb 40 px high gives halfthumb 20, so on a 400 px bar x is clamped to 0..380.
		int halfthumb = (int)(thumbImage.getHeight()/2.0f);
		int maxx = this.progressWidth - halfthumb;

		// A zero resource id leaves the thumb's image and position unchanged.
		if (bgResId != 0) {
			if (x > maxx) {
				x = maxx;
			}
			if (x < 0) {
				x = 0;
			}

			thumbImage.setImageResource(bgResId);

			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) thumbImage.getLayoutParams();
			// The 37 dp offset is converted to pixels and added to x to give the thumb's left
			// margin.
			param.leftMargin = (x + ObnUiHelper.getPixelFromDIP(getContext(),
					margin));
			thumbImage.setLayoutParams(param);
		}

		if (touchNumResId != 0) {
			touchNumImage.setImageResource(touchNumResId);
			touchNumImage.setVisibility(VISIBLE);
		}
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs,
			int defStyle) {
		return R.layout.setting_volume_control;
	}

	protected void initViews() {
		progressLayout = (RelativeLayout) findViewById(R.id.id_setting_volume_control_progress_layout);
		progressView = findViewById(R.id.id_setting_volume_control_progress);
		progressBgView = findViewById(R.id.id_setting_volume_control_progress_bg);
		thumbImage = (ImageView) findViewById(R.id.id_setting_volume_control_progress_thumb);
		touchNumImage = (ImageView) findViewById(R.id.id_setting_volume_control_touch_num);
		plusButton = (Button) findViewById(R.id.id_setting_volume_control_plus_button);
		minusButton = (Button) findViewById(R.id.id_setting_volume_control_minus_button);

		touchNumImage.setVisibility(GONE);

		plusButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);

		progressLayout.setOnTouchListener(touchListener);

		// Runs while progressWidth is still 0, so at this point it only starts the retry loop.
		updateProgress();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		if (viewId == R.id.id_setting_volume_control_plus_button) {
			// The else branch pins an out-of-range volume back to 10.
			if (volume < 10) {
				volume += 1;
			} else {
				volume = 10;
			}

			updateProgress();

			if (listener != null) {
				listener.onVolumeChanged(volume);
			}
		} else if (viewId == R.id.id_setting_volume_control_minus_button) {
			if (volume > 0) {
				volume -= 1;
			} else {
				volume = 0;
			}

			updateProgress();

			if (listener != null) {
				listener.onVolumeChanged(volume);
			}
		}
	}

	OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE) {
				touching = true;
				volume = volumeAt(event.getX());
				updateProgress();
				// Keeps the parent, such as a scrolling list, from taking over the gesture while
				// the thumb is dragged.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;

			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				// Release commits the final value and lets the parent intercept again. A cancelled
				// drag ends the same way and commits the value last shown.
				touching = false;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					volume = volumeAt(event.getX());
				}
				updateProgress();
				if (listener != null) {
					listener.onVolumeChanged(volume);
				}
				getParent().requestDisallowInterceptTouchEvent(false);
				return true;

			} else {
				// Other actions are not consumed, so the method returns false.
				getParent().requestDisallowInterceptTouchEvent(false);
			}

			return false;
		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

		// Re-reads the width on each focus change, which picks up a bar that has been resized.
		progressWidth = progressBgView.getWidth();
		updateProgress();
	}

	/**
	 * The value is stored as given, with no range check, and the listener is not called.
	 */
	public void setProgress(int progress) {
		this.volume = progress;
		updateProgress();
	}

	/**
	 * Sets volume and disabled together and redraws once; the listener is not called.
	 */
	public void updateControls(int vol, boolean diab) {
		volume = vol;
		disabled = diab;
		updateProgress();
	}

	public void setSettingVolumeControlListener(OnVolumeChangedListener listener) {
		this.listener = listener;
	}
}
