/*
 * A top bar view with an address line, a current-position button and a back button. initViews runs
 * from the constructor, and the two button clicks are forwarded to one listener that the owner
 * sets. changeMode only swaps the current-position button's background; it does not change which
 * callback a click fires.
 */
package com.selbetix.obn.ui.map;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selbetix.obn.ui.base.BaseControl;

public class MapTopBarControl extends BaseControl implements View.OnClickListener {
	
	public interface MapTopBarControlListener {
		void onCarSyncButtonClicked();
		void onBackButtonClicked();
	}
	
	private TextView addressText;
	private ImageButton currentPositionButton;
	private ImageButton backButton;
	private MapTopBarControlListener controlListener;
	/**
	 * Stored by changeMode; nothing in this class reads it back.
	 */
	private boolean currentPositionMode = false;
	
	public MapTopBarControl(Context context) {
		this(context, null);
	}
	
	public MapTopBarControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MapTopBarControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public void changeMode(boolean isCurrentPositionMode) {
		currentPositionMode = isCurrentPositionMode;
		if (currentPositionButton != null) {
			if (currentPositionMode) {
				currentPositionButton.setBackgroundResource(R.drawable.drw_btn_current_poistion);
			} else {
				currentPositionButton.setBackgroundResource(R.drawable.drw_btn_mapview);
			}
		}
	}
	
	public void clearAddress() {
		if (addressText != null) {
			addressText.setText("");
		}
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs,
			int defStyle) {
		return R.layout.map_top_bar_control;
	}
	
	protected void initViews() {
		addressText = (TextView)findViewById(R.id.id_id_map_top_bar_control_address_text);
		currentPositionButton = (ImageButton)findViewById(R.id.id_map_top_bar_control_current_position_button);
		backButton = (ImageButton)findViewById(R.id.id_map_top_bar_control_back_button);

		// Clicks on both buttons go to onClick below, which tells them apart by view identity.
		currentPositionButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are dropped until a listener has been set.
		if (controlListener == null)
			return;
		
		if (v == currentPositionButton) { 
			controlListener.onCarSyncButtonClicked();
		}
		else
			if (v == backButton) {
				controlListener.onBackButtonClicked();
			}
	}

	public void setMapTopBarControlListener(MapTopBarControlListener listener) {
		controlListener = listener;
	}
	
	/**
	 * A null or empty address is ignored, so the previous text stays. clearAddress is the way to
	 * blank it.
	 */
	public void updateAddress(String address) {
		if (addressText == null)
			return;
		
		if (!TextUtils.isEmpty(address)) {
			addressText.setText(address);
		}
	}
}
