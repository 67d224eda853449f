/*
 * A bottom bar with option, share-location and route buttons. initViews looks up the three
 * buttons, sets their labels from string resources and routes their clicks to this control's
 * onClick. onClick maps the clicked view id to the matching BottomMenuListener method, and clicks
 * are ignored until a listener is set.
 */
package com.selbetix.obn.ui.search;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.selbetix.obn.ui.base.BaseControl;

public class SearchPOIDetailBottomControl extends BaseControl implements
		View.OnClickListener {

	public interface BottomMenuListener {

		void onOptionButtonClick();

		void onRoutePlanButtonClick();

		void onShareLocationButtonClick();

	}

	private BottomMenuListener listener;

	private Button optionButton;

	private Button routeButton;

	private Button shareButton;

	public SearchPOIDetailBottomControl(Context context) {
		this(context, (AttributeSet) null);
	}

	public SearchPOIDetailBottomControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchPOIDetailBottomControl(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs,
			int defStyle) {

		return R.layout.search_poi_detail_bottom_control;
	}

	protected void initViews() {

		// All three buttons must exist in the layout, since they are used below without null
		// checks.
		optionButton = (Button) findViewById(R.id.id_search_poi_detail_calvevel_fragment_activity_bottom_option_button);
		shareButton = (Button) findViewById(R.id.id_search_poi_detail_calvevel_fragment_activity_bottom_share_button);
		routeButton = (Button) findViewById(R.id.id_search_poi_detail_calvevel_fragment_activity_bottom_route_button);

		optionButton.setText(R.string.str_search_poi_bottom_control_options_title);
		shareButton.setText(R.string.str_quick_menu_share_location);
		routeButton.setText(R.string.str_quick_menu_route_search);

		optionButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		routeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks before setOnClickListener has supplied a listener are dropped.
		if (listener == null)
			return;

		if (v.getId() == R.id.id_search_poi_detail_calvevel_fragment_activity_bottom_option_button) {
			listener.onOptionButtonClick();

		} else if (v.getId() == R.id.id_search_poi_detail_calvevel_fragment_activity_bottom_share_button) {
			listener.onShareLocationButtonClick();

		} else if (v.getId() == R.id.id_search_poi_detail_calvevel_fragment_activity_bottom_route_button) {
			listener.onRoutePlanButtonClick();
		}
	}

	/**
	 * Overloads View.setOnClickListener by parameter type and stores the menu listener. Passing
	 * null stops all callbacks.
	 */
	public void setOnClickListener(BottomMenuListener listener) {
		this.listener = listener;
	}
}
