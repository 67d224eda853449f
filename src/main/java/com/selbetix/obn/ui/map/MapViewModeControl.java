/*
 * A compass button whose background and compass image follow the map's view mode and rotation
 * angle. Callers push the mode and angle separately, and each setter redraws using the other's
 * stored value. Clicks on the button go to a single listener. The three mode images are resolved
 * from the current theme once, in initViews.
 */
package com.selbetix.obn.ui.map;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.selbetix.obn.ui.base.BaseControl;

public class MapViewModeControl extends BaseControl {
	
	public interface MapViewModeControlListener {
		void onMapCompassClicked();
	}

	private ImageButton compassButton;
	private ImageView compassImage;
	private ImageView tiltImage;
	/**
	 * Mode codes: 1 is bird view, 0 is heading up, and any other value is north up.
	 */
	private int viewMode;
	private int mapAngle;
	private boolean pendingFlag = false;
	/**
	 * Starts at -1 so the first updateCompass call always sets the button background and image
	 * visibility. After that, those are reapplied only when the mode changes.
	 */
	private int lastAppliedMode = -1;
	
	private MapViewModeControlListener modeListener;
	
	private int headingUpImageRes;
	private int northUpImageRes;
	private int birdViewImageRes;
	
	public MapViewModeControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	public MapViewModeControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapViewModeControl(Context context) {
		this(context, null);
	}
	
	private View.OnClickListener compassClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (modeListener == null)
				return;

			if (v == compassButton) {
				modeListener.onMapCompassClicked();
			}
		}
	};
	
	@Override
	public void setEnabled(boolean state) {
		super.setEnabled(state);
		compassButton.setEnabled(state);
	}
	
	/**
	 * Updates the angle while keeping the last mode. For example, updateMapAngle(90) in heading-up
	 * mode rotates the compass image to 270 degrees.
	 */
	public void updateMapAngle(int mapAngle) {
		this.mapAngle = mapAngle;
		updateCompass(viewMode, this.mapAngle);
	}
	
	public void updateMapViewMode(int viewMode) {
		this.viewMode = viewMode;
		updateCompass(this.viewMode, mapAngle);
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs,
			int defStyle) {
		return R.layout.map_view_mode_control;
	}
	
	protected void initViews() {
		compassButton = (ImageButton)findViewById(R.id.id_map_view_mode_control_button);
		compassButton.setOnClickListener(compassClickListener);
		compassImage = (ImageView)findViewById(R.id.id_map_view_mode_compass_image);
		tiltImage = (ImageView)findViewById(R.id.id_map_view_mode_control_3d_image);

		// Theme lookups run after super, which has already set up the view these resources apply
		// to.
		headingUpImageRes = getThemeResourceId(ResourceIds.map_view_mode_control_headingup_image);
		northUpImageRes = getThemeResourceId(ResourceIds.map_view_mode_control_northup_image);
		birdViewImageRes = getThemeResourceId(ResourceIds.map_view_mode_control_birdview_image);
	}
	
	private void updateCompass(int viewMode, int mapAngle) {
		if (compassImage == null)
			return;
		
		// view mode 1: bird view, 0: heading up, otherwise north up
		if(viewMode == 1) {
			// Rotating by 360 minus the map angle turns the compass opposite to the map. For
			// example, an angle of 30 gives 330.
			ViewCompat.setRotation(compassImage, 360 - mapAngle);
			tiltImage.setVisibility(View.VISIBLE);
			if(lastAppliedMode != viewMode) {
				compassButton.setBackgroundResource(birdViewImageRes);
				compassImage.setVisibility(View.VISIBLE);
			}
		} else {
			tiltImage.setVisibility(View.INVISIBLE);
			if (viewMode == 0) {
				ViewCompat.setRotation(compassImage, 360 - mapAngle);
				if(lastAppliedMode != viewMode) {
					compassButton.setBackgroundResource(headingUpImageRes);
					compassImage.setVisibility(View.VISIBLE);
				}
			} else {
				// In north-up mode the image is hidden and not rotated, so any rotation left from
				// another mode stays until that mode returns.
				if(lastAppliedMode != viewMode) {
					compassButton.setBackgroundResource(northUpImageRes);
					compassImage.setVisibility(View.INVISIBLE);
				}
			}
		}

		// Recorded after every call so the background is reloaded only on a mode switch, not on
		// every angle update.
		lastAppliedMode = viewMode;
	}
	
	public void setMapViewModeControlListener(MapViewModeControlListener listener) {
		modeListener = listener;
	}
}
