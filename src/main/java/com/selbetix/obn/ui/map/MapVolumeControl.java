/*
 * A volume button whose icon reflects the mute state and a volume level, chosen from four theme
 * drawables. Either setter stores its value and redraws the icon using both values. Clicks are
 * forwarded to a listener if one has been set.
 */
package com.selbetix.obn.ui.map;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.selbetix.obn.ui.base.BaseControl;

public class MapVolumeControl extends BaseControl implements View.OnClickListener {

	private ImageButton volumeButton;
	private boolean volumeMuted = false;
	private int volumeLevel;
	private MapVolumeControlListener volumeListener;
	/**
	 * Index 0 is the muted icon, and indexes 1 to 3 are levels from low to high. All four are
	 * filled in initViews.
	 */
	private int[] volumeIconResIds = new int[4];
	
	public MapVolumeControl(Context context) {
		this(context, null);
	}
	
	public MapVolumeControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MapVolumeControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs,
			int defStyle) {
		return R.layout.map_volume_control;
	}
	
	/**
	 * Mute takes precedence over level. Otherwise, a level above 70 uses index 3, 31 to 70 uses
	 * index 2, and anything up to 30 uses index 1, including 0 and negative values. For example,
	 * 70 gives index 2 and 71 gives index 3.
	 */
	protected void updateVolumeIcon() {
		if (volumeMuted) {
			volumeButton.setBackgroundResource(volumeIconResIds[0]);
		} else {
			if (volumeLevel > 70)
				volumeButton.setBackgroundResource(volumeIconResIds[3]);
			else
				if (volumeLevel > 30)
					volumeButton.setBackgroundResource(volumeIconResIds[2]);
				else
					if (volumeLevel == 0)
						volumeButton.setBackgroundResource(volumeIconResIds[1]);
					else
						volumeButton.setBackgroundResource(volumeIconResIds[1]);
		}
	}
	
	public boolean getVolumeMute() {
		return volumeMuted;
	}
	
	protected void initViews() {
		volumeButton = (ImageButton)findViewById(R.id.id_map_volume_control_volume_button);
		volumeButton.setOnClickListener(this);
		
		volumeIconResIds[0] = getThemeResourceId(ResourceIds.map_volume_control_volume0_button);
		volumeIconResIds[1] = getThemeResourceId(ResourceIds.map_volume_control_volume1_button);
		volumeIconResIds[2] = getThemeResourceId(ResourceIds.map_volume_control_volume2_button);
		volumeIconResIds[3] = getThemeResourceId(ResourceIds.map_volume_control_volume3_button);

	}

	@Override
	public void onClick(View v) {
		if (volumeListener != null)
			volumeListener.onVolumeButtonClicked();
	}

	public void setMapVolumeControlListener(MapVolumeControlListener listener) {
		volumeListener = listener;
	}
	
	/**
	 * The level is stored even while muted, so unmuting shows the icon for the last level set.
	 */
	public void setVolumeLevel(int volumeLevel) {
		this.volumeLevel = volumeLevel;
		updateVolumeIcon();
	}
	
	public void setVolumeMute(boolean mute) {
		volumeMuted = mute;
		updateVolumeIcon();
	}
	
	public interface MapVolumeControlListener {
		void onVolumeButtonClicked();
	}
}
