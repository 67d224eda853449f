/*
 * Shows either a gas-station button or a charging-station button, one at a time as chosen by
 * setStationInfo, and reports taps on either to a GasStationListener. Clicks from both buttons go
 * to this object's onClick, which tells them apart by view id.
 */
package com.selbetix.obn.ui.map;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.selbetix.obn.ui.base.BaseControl;

public class MapGasStationControl extends BaseControl implements View.OnClickListener {
	public interface GasStationListener {
		void onMapGasStationButtonClicked();
	    void onMapChargingStationButtonClicked();
	}
	
	protected ImageButton mGasStationButton;
	protected ImageButton mCharginStationButton;
	
	private GasStationListener listener;
	
	public MapGasStationControl(Context context) {
	    this(context, null);
	}
	
	public MapGasStationControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapGasStationControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	@Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
	    return R.layout.map_gas_station_control;
	}

    protected void initViews() {
	    // Both lookups run from the constructor and are used without null checks, so the layout
	    // must contain both ids.
	    mGasStationButton = (ImageButton) findViewById(R.id.id_map_gas_station_control_button);        
	    mGasStationButton.setOnClickListener(this);
	    mCharginStationButton = (ImageButton) findViewById(R.id.id_map_charging_station_control_button);
	    mCharginStationButton.setOnClickListener(this);        
	}

	@Override
	public void onClick(View view) {
	    // Each branch checks the listener on its own, so taps are dropped while no listener is
	    // set.
	    if (view.getId() == R.id.id_map_gas_station_control_button) {
	        if (listener != null) {
	            listener.onMapGasStationButtonClicked();
	        }
	    } else if (view.getId() == R.id.id_map_charging_station_control_button) {
	        if (listener != null) {
	            listener.onMapChargingStationButtonClicked();
	        }
	    }
	}
	
	/**
	 * Replaces any earlier listener; passing null turns the callbacks off.
	 */
	public void setMapGaseStationControlListener(GasStationListener listener) {
		this.listener = listener;		
	}
	
	/**
	 * The value 5 shows only the charging button; every other value, including 0, shows only the
	 * gas button.
	 */
	public void setStationInfo(int gasStationType) {
		if(gasStationType == 5) {
			mGasStationButton.setVisibility(View.GONE);
			mCharginStationButton.setVisibility(View.VISIBLE);
		} else {
			mCharginStationButton.setVisibility(View.GONE);
			mGasStationButton.setVisibility(View.VISIBLE);
		}
	}
}
