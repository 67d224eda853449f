/*
 * Shows four image buttons for start, waypoint one, waypoint two and destination, and reports a
 * press as QuickMenuListener.onItemClick with the matching RPAddWaypointControl.WAYPOINT_TYPE_
 * value. setWaypointButtonEnable switches a single button on or off using the same type values.
 * The bottom fragment registers itself as the listener and adds the map centre to each press.
 */
package com.selbetix.obn.ui.rp;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.selbetix.obn.ui.base.BaseControl;

public class RPAddWaypointQuickMenuControl extends BaseControl implements View.OnClickListener {

	private ImageButton startPointBtn;
	private ImageButton waypoint1Btn;
	private ImageButton waypoint2Btn;
	private ImageButton destPointBtn;	
	
	public RPAddWaypointQuickMenuControl(Context context) {
		this(context, null);
	}

	public RPAddWaypointQuickMenuControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * findViews runs after super(...) and dereferences all four buttons without a null check, so
	 * the layout must contain each of them.
	 */
	public RPAddWaypointQuickMenuControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		findViews();
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
		return R.layout.rp_add_waypoint_quickbutton_control;
	}
	
	protected void findViews() {

		startPointBtn = (ImageButton) findViewById(R.id.id_rp_add_waypoint_quickbutton_control_startpoint_btn);
		startPointBtn.setOnClickListener(this);
		
		waypoint1Btn = (ImageButton) findViewById(R.id.id_rp_add_waypoint_quickbutton_control_waypoint1_btn);
		waypoint1Btn.setOnClickListener(this);
		
		waypoint2Btn = (ImageButton) findViewById(R.id.id_rp_add_waypoint_quickbutton_control_waypoint2_btn);
		waypoint2Btn.setOnClickListener(this);
		
		destPointBtn = (ImageButton) findViewById(R.id.id_rp_add_waypoint_quickbutton_control_destpoint_btn);
		destPointBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An unrecognised id is ignored, and with no listener set a press is dropped.
		int id = v.getId();
		
		if (id == R.id.id_rp_add_waypoint_quickbutton_control_startpoint_btn) {
			if (mListener != null) {
				mListener.onItemClick(RPAddWaypointControl.WAYPOINT_TYPE_START);
			}
		} else if (id == R.id.id_rp_add_waypoint_quickbutton_control_waypoint1_btn) {
			if (mListener != null) {
				mListener.onItemClick(RPAddWaypointControl.WAYPOINT_TYPE_WAYPOINT1);
			}
		} else if (id == R.id.id_rp_add_waypoint_quickbutton_control_waypoint2_btn) {
			if (mListener != null) {
				mListener.onItemClick(RPAddWaypointControl.WAYPOINT_TYPE_WAYPOINT2);
			}
		} else if (id == R.id.id_rp_add_waypoint_quickbutton_control_destpoint_btn) {
			if (mListener != null) {
				mListener.onItemClick(RPAddWaypointControl.WAYPOINT_TYPE_GOAL);
			}
		}
	}
	
	public void setRPAddWaypointQuickButtonListener(QuickMenuListener l) {
		mListener = l;
	}

	/**
	 * Public, so callers may assign it directly instead of going through
	 * setRPAddWaypointQuickButtonListener.
	 */
	public QuickMenuListener mListener; 
	
	/**
	 * A type outside the four WAYPOINT_TYPE_ constants changes no button.
	 */
	public void setWaypointButtonEnable(int type, boolean _enable) {
		if (type == RPAddWaypointControl.WAYPOINT_TYPE_START) {
			setButtonEnabled(startPointBtn, _enable);
		} else if (type == RPAddWaypointControl.WAYPOINT_TYPE_WAYPOINT1) {
			setButtonEnabled(waypoint1Btn, _enable);
		} else if (type == RPAddWaypointControl.WAYPOINT_TYPE_WAYPOINT2) {
			setButtonEnabled(waypoint2Btn, _enable);
		} else if (type == RPAddWaypointControl.WAYPOINT_TYPE_GOAL) {
			setButtonEnabled(destPointBtn, _enable);
		}
	}
	
	/**
	 * Null buttons are skipped; a disabled ImageButton does not deliver clicks to onClick.
	 */
	private void setButtonEnabled(ImageButton btn, boolean _enable) {
		if (btn != null) {
			btn.setEnabled(_enable);
		}
	}

	/**
	 * Receives only the type; the position comes from whoever handles the call, as the bottom
	 * fragment does by reading the map centre.
	 */
	public interface QuickMenuListener {
		public void onItemClick(int type);
	}
}
