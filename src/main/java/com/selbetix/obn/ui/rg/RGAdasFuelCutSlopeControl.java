/*
 * Shows the fuel-cut slope value beside an animated sign, both driven by an RGSafeInfo. initViews
 * resolves the text, the sign image and the theme animation once. setSafeInfo then either shows
 * the slope and restarts the animation, or stops the animation.
 */
package com.selbetix.obn.ui.rg;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import com.selbetix.obn.rg.RGSafeInfo;
import com.selbetix.obn.ui.base.BaseControl;

public class RGAdasFuelCutSlopeControl extends BaseControl {
	private TextView valueText;
	private ImageView signImage;

	private int animationRes;

	public RGAdasFuelCutSlopeControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews();
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs,
			int defStyle) {
		return R.layout.rg_adas_fuel_cut_slope_control;
	}

	protected void initViews() {
		valueText = (TextView)findViewById(R.id.id_rg_adas_fuel_cut_slope_control_value_text);
		signImage = (ImageView)findViewById(R.id.id_rg_adas_fuel_cut_slope_control_sign_image);
		
		animationRes = getThemeResourceId(ResourceIds.rg_fuel_cut_control_animation);
	}

	public void setSafeInfo(RGSafeInfo info) {
		if(info == null) return;

		float value;

		// This branch runs for icon type 131 or for any nonzero slope. Otherwise only the
		// animation is stopped, and the text from the previous update stays in place.
		if( (valueText != null && info.AdasIconType == 131 ) || info.FuelCutSlope != 0) 
		{
			// The sign is dropped and value is a float, so a slope of -4 is shown as 4.0.
			value = Math.abs(info.FuelCutSlope);

			valueText.setText(String.valueOf(value));
			if(signImage != null) {
				// Setting the background again on every update restarts the animation from its
				// first frame.
				signImage.setBackgroundResource(animationRes);
				((AnimationDrawable)signImage.getBackground()).start();
			}
		} else 
		{
			if(signImage != null) {
				if(signImage.getBackground() != null) {
					if(((AnimationDrawable)signImage.getBackground()).isRunning()) {
						((AnimationDrawable)signImage.getBackground()).stop();
					}
				}
			}
		}
    }
    
    public RGAdasFuelCutSlopeControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RGAdasFuelCutSlopeControl(Context context) {
        this(context, null);
    }

}
