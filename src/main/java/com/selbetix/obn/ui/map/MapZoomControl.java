/*
 * Shows zoom-in and zoom-out buttons for a map and reports presses to a registered ZoomListener.
 * The buttons are driven by a touch listener: pressing one steps the zoom right away, and the step
 * repeats on a shared Handler until the finger lifts. setMapLevel shows an image for the current
 * level and enables each button only inside its range. The level layout is hidden again after a
 * configured delay, and each new level restarts that timer. The touch handler, the repeat runnable
 * and setMapLevel all share zoomingIn and the Handler.
 */
package com.selbetix.obn.ui.map;

import app.calvevel.ProductConfig;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.selbetix.obn.ui.base.BaseControl;

public class MapZoomControl extends BaseControl {

	private ZoomListener zoomListener;
	/**
	 * Direction that repeatZoomRunnable applies. It is set on ACTION_DOWN from whichever button
	 * was touched.
	 */
	private boolean zoomingIn = true;

	protected ImageButton mZoomInButton;
	protected ImageButton mZoomOutButton;
	protected ImageView mLevelImage;
	private View levelLayout;

	/**
	 * Used both for the repeat-zoom loop and the delayed hiding of the level layout, so the two
	 * runnables are queued on this one Handler.
	 */
	Handler handler = new Handler();

	public MapZoomControl(Context context) {
		this(context, null);
	}

	public MapZoomControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapZoomControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews();
	}

	protected OnClickListener mZoomButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (zoomListener == null) {
				return;
			}

			if (v == mZoomInButton) {
				zoomListener.onZoomIn();
			} else if (v == mZoomOutButton) {
				zoomListener.onZoomOut();
			}
		}
	};

	// Repeats the current zoom step every 200 ms while a button is held down.
	Runnable repeatZoomRunnable = new Runnable() {

		@Override
		public void run() {
			if (zoomListener != null) {
				if (zoomingIn) {
					zoomListener.onZoomIn();
				} else {
					zoomListener.onZoomOut();
				}
				handler.postDelayed(repeatZoomRunnable, 200);
			}
		}
	};

	private OnTouchListener zoomTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (v == mZoomInButton) {
					zoomingIn = true;
				} else if (v == mZoomOutButton) {
					zoomingIn = false;
				}
				v.setPressed(true);

				handler.post(repeatZoomRunnable);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				handler.removeCallbacks(repeatZoomRunnable);
				v.setPressed(false);
				break;
			}
			return true;
		}
	};

	protected void initViews() {
		// Each view may be missing from the inflated layout, so every later use is null-checked.
		mZoomInButton = (ImageButton) findViewById(R.id.id_map_zoom_control_zoom_in_button);
		mZoomOutButton = (ImageButton) findViewById(R.id.id_map_zoom_control_zoom_out_button);

		if (mZoomInButton != null) {
			mZoomInButton.setOnTouchListener(zoomTouchListener);
		}
		if (mZoomOutButton != null) {
			mZoomOutButton.setOnTouchListener(zoomTouchListener);
		}

		mLevelImage = (ImageView) findViewById(R.id.id_zoom_control_map_level_image);

		levelLayout = findViewById(R.id.id_map_zoom_control_level_layout);
		// Starts the hide timer at construction, so the level layout disappears after the delay
		// even before any level is set.
		scheduleHideLevel();
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
		// A zero id means the theme supplies no layout. The product gravity setting then picks the
		// left or right variant, and any gravity other than LEFT gets the right one.
		int resId = getThemeResourceId(ResourceIds.map_zoom_control_layout);

		// Without a themed layout, pick one by the configured horizontal gravity.
		if (resId == 0) {
			if (ProductConfig.MapControlSettings.ZoomControlHorizontalGravity == Gravity.LEFT) {
				resId = R.layout.map_zoom_control_left;
			} else {
				resId = R.layout.map_zoom_control_right;
			}
		}

		return resId;
	}

	/**
	 * Does nothing unless both buttons exist. Level 13 is the fallback image, so 13 itself, and
	 * any value not listed such as 0 or 17, shows the level 13 drawable. Example: level 13
	 * disables zoom-in and enables zoom-out. Level 1 does the reverse.
	 */
	public void setMapLevel(int level) {

		if (mZoomInButton == null || mZoomOutButton == null) {
			return;
		}

		if (mLevelImage != null && levelLayout != null) {

			int imgID = R.drawable.txt_level_13;

			switch (level) {
			case 1:
				imgID = R.drawable.txt_level_1;
				break;
			case 2:
				imgID = R.drawable.txt_level_2;
				break;
			case 3:
				imgID = R.drawable.txt_level_3;
				break;
			case 4:
				imgID = R.drawable.txt_level_4;
				break;
			case 5:
				imgID = R.drawable.txt_level_5;
				break;
			case 6:
				imgID = R.drawable.txt_level_6;
				break;
			case 7:
				imgID = R.drawable.txt_level_7;
				break;
			case 8:
				imgID = R.drawable.txt_level_8;
				break;
			case 9:
				imgID = R.drawable.txt_level_9;
				break;
			case 10:
				imgID = R.drawable.txt_level_10;
				break;
			case 11:
				imgID = R.drawable.txt_level_11;
				break;
			case 12:
				imgID = R.drawable.txt_level_12;
				break;
			case 14:
				imgID = R.drawable.txt_level_14;
				break;
			case 15:
				imgID = R.drawable.txt_level_15;
				break;
			case 16:
				imgID = R.drawable.txt_level_16;
				break;
			}
			mLevelImage.setImageResource(imgID);
			levelLayout.setVisibility(View.VISIBLE);
			// Each level change makes the layout visible again and restarts the hide delay.
			scheduleHideLevel();
		}

		mZoomInButton.setEnabled(level < 13);
		mZoomOutButton.setEnabled(level > 1);

		// At either limit the repeat loop is cancelled, so a held button stops once its direction
		// becomes disabled.
		if (level <= 1 || level >= 13) {
			handler.removeCallbacks(repeatZoomRunnable);
		}
	}

	public void setOnMapZoomListener(ZoomListener listener) {
		zoomListener = listener;
	}

	public interface ZoomListener {
		void onZoomIn();

		void onZoomOut();
	}

	Runnable hideLevelRunnable = new Runnable() {

		@Override
		public void run() {
			if (levelLayout != null) {
				levelLayout.setVisibility(View.GONE);
			}
		}
	};

	private void scheduleHideLevel() {
		// The config value is in seconds, so 3 gives a 3000 ms delay. A value of zero or less
		// never hides the layout. Removing the pending hide first means only the latest schedule
		// counts.
		if (ProductConfig.MapControlSettings.HideLevelTimeSecound > 0) {
			handler.removeCallbacks(hideLevelRunnable);
			handler.postDelayed(hideLevelRunnable, ProductConfig.MapControlSettings.HideLevelTimeSecound * 1000);
		}
	}
}
