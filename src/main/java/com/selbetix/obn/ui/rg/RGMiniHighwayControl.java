/*
 * Shows a compact highway facility row made of a name, a facility-type icon, one or two
 * traffic-line images and a remaining distance. The constructor binds the child views by id once,
 * and each call to updateControl refills them, resolving images through a NavImageResources
 * created on first use.
 */
package com.selbetix.obn.ui.rg;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.NavImageResources;
import com.selbetix.obn.ui.utils.ObnUiHelper;

public class RGMiniHighwayControl extends BaseControl {
	protected TextView mNameText;
	protected ImageView mTypeImage;
	protected ImageView mSpeed1Image;
	protected ImageView mSpeed2Image;
	protected TextView mDistanceText;

	public RGMiniHighwayControl(Context context) {
		this(context, null);
	}

	public RGMiniHighwayControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RGMiniHighwayControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
		return R.layout.rg_mini_highway_control;
	}

	protected void initViews() {
		// findViewById returns null for an id missing from the layout, and updateControl
		// dereferences all five fields without checks.
		mSpeed1Image = (ImageView) findViewById(R.id.id_rg_mini_highway_control_speed1_image);
		mSpeed2Image = (ImageView) findViewById(R.id.id_rg_mini_highway_control_speed2_image);
		mTypeImage = (ImageView) findViewById(R.id.id_rg_mini_highway_control_type_image);
		mNameText = (TextView) findViewById(R.id.id_rg_mini_highway_control_distance_text_name_text);
		mDistanceText = (TextView) findViewById(R.id.id_rg_mini_highway_control_distance_text);
	}

	public void updateControl(String name, int mFacility, int mInternal, int mReverse, int distance) {
		// mResourceMan is inherited; it is created on the first update and reused by later ones.
		if(mResourceMan == null) {
			mResourceMan = new NavImageResources();
		}
		// set name
		mNameText.setText(name);
		// set facility type
		mTypeImage.setImageResource(mResourceMan.getHighwaySvcType(mFacility, false));
		// set traffic info.
		mSpeed1Image.setImageResource(mResourceMan.getHighwayTrafficInfoLine(mInternal));
		// A negative reverse value hides the second line with INVISIBLE, which keeps its space in
		// the layout so the other views do not shift.
		if(mReverse >= 0) {
			mSpeed2Image.setVisibility(View.VISIBLE);
			mSpeed2Image.setImageResource(mResourceMan.getHighwayTrafficInfoLine(mReverse));
		} else {
			mSpeed2Image.setVisibility(View.INVISIBLE);
		}
		// set remain distance
		mDistanceText.setText(ObnUiHelper.getDistanceString(distance));
	}
}
