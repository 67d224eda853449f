/*
 * Compound control inflated from a layout that shows the current speed in an RGNumericControl, or
 * swaps it for a tunnel or underpass icon when GPS is invalid. The icon ids are resolved once from
 * theme attributes in initViews. The speed type, normal, red or green, is derived from the safety
 * info and passed to the numeric control together with the last stored speed, so a type change can
 * repaint without a new speed reading.
 */
package com.selbetix.calvevel.highway;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.selbetix.calvevel.R;
import com.selbetix.obn.rg.RGSafeInfo;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.rg.RGNumericControl;

public class RGHighwaySpeedControl extends BaseControl {
	private RGNumericControl mSpeedControl;
	private ImageView mIconView;
	private int mSpeed;
	/**
	 * Passed to the numeric control as its colour mode, using one of the three constants below.
	 */
	protected int mCurrentSpeedType = SPEED_TYPE_NORMAL;
	
	public final static int SPEED_TYPE_NORMAL	= 0;
	public final static int SPEED_TYPE_RED		= 1;
	public final static int SPEED_TYPE_GREEN	= 2;

	protected int mTunnelIcon, mUnderpassIcon;


	public RGHighwaySpeedControl(Context context) {
		this(context, null);
	}

	public RGHighwaySpeedControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RGHighwaySpeedControl(Context context, AttributeSet attrs,
								 int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs,
								 int defStyle) {
		return R.layout.obv2_rg_highway_speed_control;
	}

	protected void initViews() {
		mSpeedControl = (RGNumericControl) this.findViewById(R.id.speed_num);
		mIconView = (ImageView) this.findViewById(R.id.tunneljo_view);

		// A theme attribute that resolves to 0 disables the icon swap for that reason in
		// setGPSHighwayInvalidReason.
		mTunnelIcon = getThemeResourceId(R.attr.obv2_gps_highway_tunnel_ic);
		mUnderpassIcon = getThemeResourceId(R.attr.obv2_gps_highway_underpass_ic);
	}

	public void setGPSHighwayInvalidReason(int reasonType) {
		if (mIconView == null || mSpeedControl == null) {
			return;
		}

		// Reason 2 shows the tunnel icon and reason 3 shows the underpass icon, each only if its
		// id is non-zero; any other reason shows the speed again.
		if (reasonType == 2) {
			if (mTunnelIcon != 0) {
				mIconView.setImageResource(mTunnelIcon);
				mIconView.setVisibility(View.VISIBLE);
				mSpeedControl.setVisibility(View.GONE);
			}
		} else if (reasonType == 3) {
			if (mUnderpassIcon != 0) {
				mIconView.setImageResource(mUnderpassIcon);
				mIconView.setVisibility(View.VISIBLE);
				mSpeedControl.setVisibility(View.GONE);
			}
		} else {
			mIconView.setVisibility(View.GONE);
			mSpeedControl.setVisibility(View.VISIBLE);
		}
	}
	
	public void updateHighwaySafeInfo(RGSafeInfo safeInfo) {		
		int type = SPEED_TYPE_NORMAL;
		if (safeInfo != null) {
			// Red only when a visible camera reports over-speed, green for a visible camera
			// without over-speed, and normal otherwise, including for null input.
			if (safeInfo.Visible == true && safeInfo.IsCamera == true) {
				if (safeInfo.IsOverSpeed == true) {
					type = SPEED_TYPE_RED;
				} else {
					type = SPEED_TYPE_GREEN;
				}
			}
		}
		
		// Only a change of type resends the stored speed, so repeated identical safety info does
		// not touch the numeric control.
		if (type != mCurrentSpeedType) {
			mCurrentSpeedType = type;
			updateHighwaySpeedInfo(mSpeed);	// 다시 그리기
		}
	}
	
	public void updateHighwaySpeedInfo(int currentSpeed) {
		// The speed is stored even when the numeric control is missing, so a later type change can
		// still use it.
		mSpeed = currentSpeed;
		
		if (mSpeedControl != null) {
			mSpeedControl.setSpeed(mSpeed, mCurrentSpeedType);
		}
	}
}
