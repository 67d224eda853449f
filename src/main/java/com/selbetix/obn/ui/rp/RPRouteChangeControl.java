/*
 * Shows four route buttons, cancel, info, option and research, and forwards each click to the
 * matching RouteChangeListener method. A ProductConfig flag picks which of two layouts holds the
 * buttons. The listener may be set at any time after construction, and clicks made while it is
 * null are ignored.
 */
package com.selbetix.obn.ui.rp;

import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.selbetix.obn.ui.base.BaseControl;

/**
 * 경로에 대한 CP,CO,RE 버튼을 보여준다.
 */
public class RPRouteChangeControl extends BaseControl implements View.OnClickListener {
	public interface RouteChangeListener {
		public void onRouteCancelButtonClicked();

		public void onRouteInfoButtonClicked();

		public void onRouteOptionButtonClicked();

		public void onRouteResearchButtonClicked();
	}

	private Button cancelButton;

	private Button infoButton;

	private Button optionButton;

	private Button researchButton;

	private RouteChangeListener listener;

	public RPRouteChangeControl(Context context) {
		this(context, null);
	}

	public RPRouteChangeControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RPRouteChangeControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
		// Either layout must contain all four button ids, because initViews calls
		// setOnClickListener on each lookup result without a null check.
		if (ProductConfig.MainScreenSettings.ShowRouteMenuPopupOnMapControl) {
			return R.layout.rp_route_change_control;
		} else {
			return R.layout.rp_route_change_control2;
		}
	}

	/**
	 * cancel, info, option, research 버튼을 초기화 하고 버튼과 클릭 리스너를 연결합니다.
	 */
	protected void initViews() {
		cancelButton = (Button) findViewById(R.id.id_rp_route_change_control_cancel_btn);
		infoButton = (Button) findViewById(R.id.id_rp_route_change_control_info_btn);
		optionButton = (Button) findViewById(R.id.id_rp_route_change_control_option_btn);
		researchButton = (Button) findViewById(R.id.id_rp_route_change_control_research_btn);

		cancelButton.setOnClickListener(this);
		infoButton.setOnClickListener(this);
		optionButton.setOnClickListener(this);
		researchButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (listener == null)
			return;

		// Each button is matched by its view id, and an unknown id calls nothing.
		if (v.getId() == R.id.id_rp_route_change_control_cancel_btn) {
			listener.onRouteCancelButtonClicked();
		} else if (v.getId() == R.id.id_rp_route_change_control_info_btn) {
			listener.onRouteInfoButtonClicked();
		} else if (v.getId() == R.id.id_rp_route_change_control_option_btn) {
			listener.onRouteOptionButtonClicked();
		} else if (v.getId() == R.id.id_rp_route_change_control_research_btn) {
			listener.onRouteResearchButtonClicked();
		}
	}

	/**
	 * Listener setter.
	 * 
	 * @param l
	 */
	public void setRPRouteChangeControlListener(RouteChangeListener l) {
		this.listener = l;
	}

}
