/*
 * Shows a single car-sync button and calls CarSyncListener.onMapCarSyncClicked when it is tapped;
 * enabling or disabling the control is mirrored onto the button.
 */
package com.selbetix.obn.ui.map;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.selbetix.obn.ui.base.BaseControl;

public class MapCarSyncControl extends BaseControl {
	public interface CarSyncListener {
		void onMapCarSyncClicked();
	}
	
	private ImageButton carSyncButton;
	private CarSyncListener listener;
	/**
	 * Matches the tapped view by identity against carSyncButton and ignores taps while no listener
	 * is set.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (listener == null) {
				return;
			}
			
			if (view == carSyncButton) {
				listener.onMapCarSyncClicked();
			}
		}
	};
	
	public static final int CONTROL_COMPASS = 0;
	public static final int CONTROL_CARSYNC = 1;
	
	public MapCarSyncControl(Context context) {
		this(context, null);
	}
	
	public MapCarSyncControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapCarSyncControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs, int defStyles) {
		return R.layout.map_car_sync_control;
	}
	
	protected void initViews() {
		carSyncButton = (ImageButton) findViewById(R.id.id_map_car_sync_control_car_sync_button);
		// If the layout lacks this id the button stays null, and both this method and setEnabled
		// skip it.
		if (carSyncButton != null) {
			carSyncButton.setOnClickListener(clickListener);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// ViewGroup.setEnabled does not change child views, so the button's state is set by hand
		// to match.
		super.setEnabled(enabled);
		
		if(carSyncButton != null) {
			carSyncButton.setEnabled(enabled);
		}
	}
	
	public void setOnCarSyncListener(CarSyncListener listener) {
		this.listener = listener;
	}
}
