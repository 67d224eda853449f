/*
 * Holds a compass button and a car-sync button, shows one of them at a time through showControl,
 * and picks the compass icon from the view mode, map angle and compass validity. setCompassValid,
 * updateMapViewMode and updateMapAngle each store one input in a field and then call updateIcon
 * with all three, so the icon reflects the latest values in whatever order they arrive. updateIcon
 * turns the inputs into an index and iconResource maps that index to a drawable. Taps on either
 * button go through one shared click listener to a MapCompassCarSyncListener.
 */
package com.selbetix.obn.ui.map;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.selbetix.obn.ui.base.BaseControl;

public class MapCompassCarSyncControl extends BaseControl {
	/**
	 * View mode passed to updateIcon: 1 shifts the index by 24, 2 selects a fixed icon, and any
	 * other value, including the initial 0, keeps the base range.
	 */
	private int viewMode;
	/**
	 * Map angle in degrees, last passed to updateMapAngle; starts at 0.
	 */
	private int mapAngle;
	
    /**
     * Starts false, so until setCompassValid(true) is called the icon comes from the 12-23 or
     * 36-47 range, or is 101 in mode 2.
     */
    private boolean compassValid = false;
    /**
     * Index of the icon last set; starts at -1, which updateIcon does not produce for angles up to
     * 735, so the first call sets an image.
     */
    private int lastIconIndex = -1;
    
	/**
	 * Extends the car-sync listener so one object receives both compass and car-sync taps.
	 */
	public interface MapCompassCarSyncListener extends MapCarSyncControl.CarSyncListener{
		void onMapCompassClicked();
		@Override
		void onMapCarSyncClicked();
	}
	
	private ImageButton compassButton;
	private ImageButton carSyncButton;
	private MapCompassCarSyncListener listener;
	/**
	 * Tells the two buttons apart by view id; taps are ignored while no listener is set.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (listener == null) {
				return;
			}
			
			if (view.getId() == R.id.id_map_compass_car_sync_control_compass_button) {
				listener.onMapCompassClicked();
			} else if (view.getId() == R.id.id_map_compass_car_sync_control_car_sync_button) {
				listener.onMapCarSyncClicked();
			}
		}
	};
	
	public static final int CONTROL_COMPASS = 0;
	public static final int CONTROL_CARSYNC = 1;
	
	public MapCompassCarSyncControl(Context context) {
		this(context, null);
	}
	
	public MapCompassCarSyncControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapCompassCarSyncControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	/**
	 * Maps an icon index to a drawable in blocks of twelve, one entry per 30-degree sector: 0-11,
	 * 12-23, 24-35 and 36-47, plus 100 and 101 for mode 2. The default label shares case 0, so any
	 * other index, such as 48 or -1, falls back to the first icon.
	 */
	private int iconResource(int index) {
	    int resourceId;
	    
	    switch(index) {
            default:
            case 0:
                resourceId = R.drawable.ico_compass1;
                
                break;
            case 1:
                resourceId = R.drawable.ico_compass2;                
                
                break;
            case 2:
                resourceId = R.drawable.ico_compass3;                
                                
                break;
            case 3:
                resourceId = R.drawable.ico_compass4;
                
                break;
            case 4:
                resourceId = R.drawable.ico_compass5;                
                                
                break;
            case 5:
                resourceId = R.drawable.ico_compass6;
                
                break;
            case 6:
                resourceId = R.drawable.ico_compass7;
                
                break;
            case 7:
                resourceId = R.drawable.ico_compass8;
                
                break;
            case 8:
                resourceId = R.drawable.ico_compass9;
                
                break;
            case 9:
                resourceId = R.drawable.ico_compass10;
                
                break;
            case 10:
                resourceId = R.drawable.ico_compass11;
                
                break;
            case 11:
                resourceId = R.drawable.ico_compass12;
                
                break;
            
            case 12:
                resourceId = R.drawable.ico_compass1_d;
                
                break;
            case 13:
                resourceId = R.drawable.ico_compass2_d;
                
                break;
            case 14:
                resourceId = R.drawable.ico_compass3_d;
                
                break;
            case 15:
                resourceId = R.drawable.ico_compass4_d;
                
                break;
            case 16:
                resourceId = R.drawable.ico_compass5_d;
                
                break;
            case 17:
                resourceId = R.drawable.ico_compass6_d;
                
                break;
            case 18:
                resourceId = R.drawable.ico_compass7_d;
                
                break;
            case 19:
                resourceId = R.drawable.ico_compass8_d;
                
                break;
            case 20:
                resourceId = R.drawable.ico_compass9_d;
                
                break;
            case 21:
                resourceId = R.drawable.ico_compass10_d;
                
                break;
            case 22:
                resourceId = R.drawable.ico_compass11_d;
                
                break;
            case 23:
                resourceId = R.drawable.ico_compass12_d;
                
                break;
            
            case 24:
                resourceId = R.drawable.ico_compass1_bird;
                
                break;
            case 25:
                resourceId = R.drawable.ico_compass2_bird;
                
                break;
            case 26:
                resourceId = R.drawable.ico_compass3_bird;
                
                break;
            case 27:
                resourceId = R.drawable.ico_compass4_bird;
                
                break;
            case 28:
                resourceId = R.drawable.ico_compass5_bird;
                
                break;
            case 29:
                resourceId = R.drawable.ico_compass6_bird;
                
                break;
            case 30:
                resourceId = R.drawable.ico_compass7_bird;
                
                break;
            case 31:
                resourceId = R.drawable.ico_compass8_bird;
                
                break;
            case 32:
                resourceId = R.drawable.ico_compass9_bird;
                
                break;
            case 33:
                resourceId = R.drawable.ico_compass10_bird;
                
                break;
            case 34:
                resourceId = R.drawable.ico_compass11_bird;
                
                break;
            case 35:
                resourceId = R.drawable.ico_compass12_bird;
                
                break;
                
            case 36:
                resourceId = R.drawable.ico_compass1_d_bird;
                
                break;
            case 37:
                resourceId = R.drawable.ico_compass2_d_bird;
                
                break;
            case 38:
                resourceId = R.drawable.ico_compass3_d_bird;
                
                break;
            case 39:
                resourceId = R.drawable.ico_compass4_d_bird;
                
                break;
            case 40:
                resourceId = R.drawable.ico_compass5_d_bird;
                
                break;
            case 41:
                resourceId = R.drawable.ico_compass6_d_bird;
                
                break;
            case 42:
                resourceId = R.drawable.ico_compass7_d_bird;
                
                break;
            case 43:
                resourceId = R.drawable.ico_compass8_d_bird;
                
                break;
            case 44:
                resourceId = R.drawable.ico_compass9_d_bird;
                
                break;
            case 45:
                resourceId = R.drawable.ico_compass10_d_bird;
                
                break;
            case 46:
                resourceId = R.drawable.ico_compass11_d_bird;
                
                break;
            case 47:
                resourceId = R.drawable.ico_compass12_d_bird;
                
                break;
                
            case 100:
                resourceId = R.drawable.ico_compass_n;
                
                break;
            case 101:
                resourceId = R.drawable.ico_compass_n2;
                
                break;
        }

	    return resourceId;
	}
	
	private void updateIcon(int mode, int angle) {
        // Subtracting from 375 reverses the direction and shifts by 15 degrees so each 30-degree
        // sector is centred on a multiple of 30: angle 0 gives 375, 375 % 360 = 15, index 0; angle
        // 90 gives 285, index 9; angle 20 gives 355, index 11.
        angle = 375 - angle;	    
	    // Adding 360 once is enough for angles up to 735: angle 400 gives -25, then 335, index 11.
	    if (angle < 0) {
	        angle += 360;
	    }
	    
	    // Integer division gives a sector from 0 to 11 whenever angle is not negative here.
	    int index = (angle % 360) / 30;
	    
	    // 0-11: valid compass, 12-23: invalid compass
	    
	    if (compassValid == false) {
	        // For example, sector 3 becomes 15.
	        index += 12;
	    }
	    
	    // bird view: 24-35, 36-47
	    if (1 == mode) {
	        // Mode 1 adds 24 on top of any validity shift: sector 3 with an invalid compass
	        // becomes 3 + 12 + 24 = 39.
	        index += 24;
	    }
	    
	    // Mode 2 discards the angle and both earlier shifts, using 100 when the compass is valid
	    // and 101 when not.
	    if (2 == mode) {
	        if (compassValid == false) {
	            index = 101;
	        }
	        
	        else {
	            index = 100;
	        }
	    }
	    
	    // Skips the image update when the index is unchanged, so angle changes within one sector
	    // do not touch the button.
	    if (lastIconIndex == index) {
	        return;
	    }
	    
	    lastIconIndex = index;
	    
	    int iconResource = iconResource(index);
	    // Not null-checked here, so the layout must provide the compass button before any of the
	    // three setters runs.
	    compassButton.setImageResource(iconResource);
	}
	
	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs, int defStyles) {
		return R.layout.map_compass_car_sync_control;
	}
	
	protected void initViews() {
		compassButton = (ImageButton) findViewById(R.id.id_map_compass_car_sync_control_compass_button);
		carSyncButton = (ImageButton) findViewById(R.id.id_map_compass_car_sync_control_car_sync_button);

		if (compassButton != null) {
			compassButton.setOnClickListener(clickListener);
		}

		if (carSyncButton != null) {
			carSyncButton.setOnClickListener(clickListener);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Forwards to both buttons, since enabling the container does not change its children;
		// neither is null-checked, so both must exist in the layout.
		super.setEnabled(enabled);
		
		compassButton.setEnabled(enabled);
		carSyncButton.setEnabled(enabled);
	}
	
	public void setOnMapCompassCarSyncListener(MapCompassCarSyncListener listener) {
		this.listener = listener;
	}
	
	/**
	 * CONTROL_COMPASS shows only the compass and CONTROL_CARSYNC only the car-sync button; any
	 * other value hides both. Nothing changes if either button is missing.
	 */
	public void showControl(int index) {
		if (carSyncButton != null && compassButton != null) {
			compassButton.setVisibility(index == CONTROL_COMPASS ? View.VISIBLE : View.GONE);
			carSyncButton.setVisibility(index == CONTROL_CARSYNC ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * Each of these three setters stores its value and recomputes the icon at once, using the
	 * current values of the other two inputs.
	 */
	public void setCompassValid(boolean valid) {
	    compassValid = valid;
	    updateIcon(viewMode, mapAngle);
	}
	
	public void updateMapViewMode(int mode) {
	    viewMode = mode;
	    updateIcon(viewMode, mapAngle);
	}
	
	/**
	 * Called with each new map angle; only a change of sector, mode or validity redraws the
	 * compass.
	 */
	public void updateMapAngle(int angle) {
	    mapAngle = angle;
	    updateIcon(viewMode, mapAngle);
	}
}
