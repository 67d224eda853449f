/*
 * Shows an animated curve-warning icon and the curve angle taken from an RGSafeInfo during route
 * guidance. initViews resolves the views and the two theme animation resources once. Each
 * setSafeInfo call then picks the right or left animation from AdasIconType, or stops one that is
 * running, and then writes the angle.
 */
package com.selbetix.obn.ui.rg;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import com.selbetix.obn.rg.RGSafeInfo;
import com.selbetix.obn.ui.base.BaseControl;

public class RGAdasCurveControl extends BaseControl {
	ImageView iconImage;
	RelativeLayout layout;

	private TextView degreeText;

	/**
	 * These are theme resource IDs looked up once in initViews, so each update only swaps the
	 * image background.
	 */
	private int rightAnimationRes;
	private int leftAnimationRes;

	public RGAdasCurveControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews();
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs,
			int defStyle) {
		return R.layout.rg_adas_curve_control;
	}

	protected void initViews() {
		iconImage = (ImageView)findViewById(R.id.id_rg_adas_curve_control_image);
		layout = (RelativeLayout)findViewById(R.id.id_rg_adas_curve_control_layout);
		
		rightAnimationRes = getThemeResourceId(ResourceIds.rg_curve_control_right_animation);
		leftAnimationRes = getThemeResourceId(ResourceIds.rg_curve_control_left_animation);

		degreeText = (TextView)findViewById(R.id.id_rg_adas_curve_control_degree_text);
	}

	public void setSafeInfo(RGSafeInfo info) {
		if(info == null || iconImage == null || degreeText == null) return;

		// Type 111 selects the right-hand animation and 112 the left. Setting the background again
		// restarts the animation from its first frame.
		if(info.AdasIconType == 111) 
		{
			iconImage.setBackgroundResource(rightAnimationRes);
            ((AnimationDrawable)iconImage.getBackground()).start();
		} else if(info.AdasIconType == 112 ) 
		{
            iconImage.setBackgroundResource(leftAnimationRes);
			((AnimationDrawable)iconImage.getBackground()).start();

		} else if(iconImage.getBackground() instanceof AnimationDrawable) 
		{
			if(((AnimationDrawable)iconImage.getBackground()).isRunning()) {
				((AnimationDrawable)iconImage.getBackground()).stop();
			}
		}

		// The angle is written for every non-null info, whatever the icon type.
		degreeText.setText(String.valueOf(info.CurveAngle));
    }

    public RGAdasCurveControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RGAdasCurveControl(Context context) {
        this(context, null);
    }
}
