/*
 * Route menu control with five buttons (close, change option, route info, reroute, cancel route),
 * each forwarded to one matching method on the registered RouteMenuListener. initViews binds the
 * buttons from the layout and makes this control their click listener, and onClick tells them
 * apart by reference.
 */
package com.selbetix.obn.ui.main;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.selbetix.obn.ui.base.BaseControl;

public class MainRouteMenuControl extends BaseControl implements View.OnClickListener {
	public interface RouteMenuListener {
		void onRouteMenuRerouteButtonClicked();

		void onRouteMenuCancelRouteButtonClicked();

		void onRouteMenuCloseButtonClicked();

		void onRouteMenuRouteInfoButtonClicked();

		void onRouteMenuRouteOptionButtonClicked();
	}

	private ImageButton closeButton;
	private Button changeOptionButton;
	private Button routeInfoButton;
	private Button rerouteButton;
	private Button cancelRouteButton;

	private RouteMenuListener listener;

	public MainRouteMenuControl(Context context) {
		this(context, null);
	}

	public MainRouteMenuControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MainRouteMenuControl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initViews();
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
		return R.layout.main_route_menu_control;
	}

	protected void initViews() {
		closeButton = (ImageButton) findViewById(R.id.id_main_route_menu_control_close_button);
		changeOptionButton = (Button) findViewById(R.id.id_main_route_menu_control_change_option_button);
		routeInfoButton = (Button) findViewById(R.id.id_main_route_menu_control_route_info_button);
		rerouteButton = (Button) findViewById(R.id.id_main_route_menu_control_reroute_button);
		cancelRouteButton = (Button) findViewById(R.id.id_main_route_menu_control_cancel_route_button);

		// All five buttons share this one handler, so a new button also needs a branch in onClick.
		closeButton.setOnClickListener(this);
		changeOptionButton.setOnClickListener(this);
		routeInfoButton.setOnClickListener(this);
		rerouteButton.setOnClickListener(this);
		cancelRouteButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Until setMainRouteMenuControlListener is called, every click is dropped silently.
		if (listener == null) {
			return;
		}

		// Comparison is by view identity, so only the exact instances found in initViews match;
		// any other view falls through with no call.
		if (v == cancelRouteButton) {
			listener.onRouteMenuCancelRouteButtonClicked();
		} else if (v == closeButton) {
			listener.onRouteMenuCloseButtonClicked();
		} else if (v == rerouteButton) {
			listener.onRouteMenuRerouteButtonClicked();
		} else if (v == routeInfoButton) {
			listener.onRouteMenuRouteInfoButtonClicked();
		} else if (v == changeOptionButton) {
			listener.onRouteMenuRouteOptionButtonClicked();
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops all button events from being reported.
	 */
	public void setMainRouteMenuControlListener(RouteMenuListener listener) {
		this.listener = listener;
	}
}
