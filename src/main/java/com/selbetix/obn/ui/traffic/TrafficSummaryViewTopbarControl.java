/*
 * Top bar control showing a title and holding a list button, with taps on the root layout
 * forwarded to a TopbarListener. Each constructor calls BaseControl and then initViews, which
 * looks up the root layout, list button and title from the layout returned by getLayoutResId.
 */
package com.selbetix.obn.ui.traffic;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbetix.obn.ui.base.BaseControl;

public class TrafficSummaryViewTopbarControl extends BaseControl {
	/**
	 * Callback contract for the bar's owner; initViews wires only the root layout's click to
	 * onTopbarTouched.
	 */
	public static interface TopbarListener {
		void onTopbarTouched();
		void onTitleTouched();
		void onListButtonTouched();
	}
	
	private Context context;
	private Button listButton;
	private RelativeLayout rootLayout;
	private TextView titleView;
	private TopbarListener listener;
	
	public TrafficSummaryViewTopbarControl(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public TrafficSummaryViewTopbarControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public TrafficSummaryViewTopbarControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	@Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
		return R.layout.traffic_summary_view_topbar_control;
	}
	
	/**
	 * Caches child views by id; setTitleText depends on titleView being found here.
	 */
	protected void initViews() {
		rootLayout = (RelativeLayout)findViewById(R.id.id_traffic_summary_view_topbar_control_root_layout);
		listButton = (Button)findViewById(R.id.id_traffic_summary_view_topbar_control_list_btn);
		titleView = (TextView)findViewById(R.id.id_traffic_summary_view_topbar_control_title);
		
		// Reads the listener field at click time and ignores the tap while none is set, so a
		// listener can be attached after construction.
		rootLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTopbarTouched();
				}
			}
		});

	}
	
	/**
	 * Replaces the title text directly; callers must call this after construction because
	 * initViews sets titleView.
	 */
	public void setTitleText(String title) {
		titleView.setText(title);
	}
	
	/**
	 * Replaces any previous listener; passing null stops forwarding of topbar taps.
	 */
	public void setTrafficSummaryViewTopbarControlListener(TopbarListener listener) {
		this.listener = listener;
	}
}
