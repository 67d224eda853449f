/*
 * Shows the current speed through an RGNumericControl whose style follows a speed type, or swaps
 * the number for a tunnel or underpass icon. updateSafeInfo derives the type: red when a visible
 * camera with a nonzero limit reports over-speed, green when it does not, and normal otherwise,
 * including null input. On a type change it redraws with the speed cached by updateSpeedInfo, so
 * speed updates and safe-info updates can arrive in any order.
 */
package com.selbetix.obn.ui.rg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.selbetix.obn.rg.RGSafeInfo;
import com.selbetix.obn.ui.base.BaseControl;

import com.selbetix.calvevel.R;

public class RGSpeedControl extends BaseControl {

	/**
	 * Theme resource ids. 0 means the theme defines no icon, and then setGPSInvalidReason does not
	 * show one.
	 */
	protected int mTunnelIcon;
	protected int mUnderpassIcon;
	
	protected int mCurrentSpeedType = 0;
	private RGNumericControl numericControl;
	private ImageView facilityIcon;
	
	private int speed;

	public final static int SPEED_TYPE_NORMAL = 0;	// 속도위반 경고가 아닌 일반 속도 표시
	public final static int SPEED_TYPE_RED = 1;		// 과속단속
	public final static int SPEED_TYPE_GREEN = 2;		// 단속 카메라 구간, 과속 아님
	
	public RGSpeedControl(Context context) {
		this(context, null, 0);
	}

	public RGSpeedControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RGSpeedControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
		return R.layout.rg_speed_control;
	}
	
	protected void initViews() {
		numericControl = (RGNumericControl)findViewById(R.id.id_rg_speed_control_number);
		facilityIcon = (ImageView)findViewById(R.id.id_rg_speed_control_facility);
		
		mTunnelIcon = getThemeResourceId(R.attr.rg_speed_control_tunnel_ico);
		mUnderpassIcon = getThemeResourceId(R.attr.rg_speed_control_underpass_ico);
	}
	
	/**
	 * 터널정보
	 */
	public void setGPSInvalidReason(int status) {
		// Status 2 selects the tunnel icon and status 3 the underpass icon. If that icon is 0, the
		// current display is left unchanged. Any other status restores the number.
		if (facilityIcon != null && numericControl != null) {
			
			if(status == 2) {
				
				if (mTunnelIcon != 0) {
					facilityIcon.setImageResource(mTunnelIcon);
					facilityIcon.setVisibility(View.VISIBLE);
					numericControl.setVisibility(View.GONE);
				}
			}
			else if(status == 3) {
				
				if (mUnderpassIcon != 0) {
					facilityIcon.setImageResource(mUnderpassIcon);
					facilityIcon.setVisibility(View.VISIBLE);
					numericControl.setVisibility(View.GONE);
				}
			}
			else {
				facilityIcon.setVisibility(View.GONE);
				numericControl.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void updateSafeInfo(RGSafeInfo safeInfo) {
		
		// Starts as SPEED_TYPE_NORMAL and changes only when a visible camera with a nonzero limit
		// is reported.
		int newType = 0;
		
		if (safeInfo != null && safeInfo.Visible && safeInfo.IsCamera && safeInfo.SpeedLimit != 0) {
			if (safeInfo.IsOverSpeed) {
				newType = SPEED_TYPE_RED;
			}
			else {
				newType = SPEED_TYPE_GREEN;
			}
		}
		
		// Redraws only when the type changes, reusing the last speed, which is 0 before the first
		// updateSpeedInfo.
		if (newType != mCurrentSpeedType) {
			mCurrentSpeedType = newType;
			updateSpeedInfo(speed);
		}		
	}
	
	public void updateSpeedInfo(int speed) {
		// Cached so that a later type change can redraw without a new speed value.
		this.speed = speed;
		if (numericControl != null) {
			numericControl.setSpeed(speed, mCurrentSpeedType);
		}
	}
}
