/*
 * Wraps the interest-section layout returned by getLayoutResId, letting callers set its title text
 * and show or hide its arrow button, and forwarding taps on the root layout to a registered
 * InterestSectionListener. Each of the three constructors passes its arguments to BaseControl
 * first and then calls initViews. The view lookups in initViews therefore rely on the layout being
 * in place once the super constructor returns.
 */
package com.selbetix.obn.ui.traffic;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbetix.obn.ui.base.BaseControl;

public class TrafficSummaryInterestSectionControl extends BaseControl {

	/**
	 * Callback contract for the section's owner; initViews wires only the root layout's click to
	 * onInterestSectionTouched.
	 */
	public static interface InterestSectionListener {
		void onInterestSectionTouched();
		void onTitleTouched();
		void onListButtonTouched();
	}
	
	private Context context;
	private RelativeLayout rootLayout;
	private TextView titleView;
	private ImageView arrowButton;
	/**
	 * May stay null; the click handler checks it, so taps before a listener is set are ignored.
	 */
	private InterestSectionListener listener;

    public TrafficSummaryInterestSectionControl(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TrafficSummaryInterestSectionControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TrafficSummaryInterestSectionControl(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
        return R.layout.traffic_summary_view_interest_section_control;
    }

    /**
     * Caches the child views by id; setTitleText and setInterestListBtnVisibility use these fields
     * and would fail if the ids were missing from the layout.
     */
    protected void initViews() {
    	arrowButton = (ImageView)findViewById(R.id.id_traffic_summary_interest_section_control_arrow_btn);
    	titleView = (TextView)findViewById(R.id.id_traffic_summary_interest_section_control_title);

    	rootLayout =  (RelativeLayout)findViewById(R.id.id_traffic_summary_view_interest_section_control_root_layout);
    	// Reads the listener field at click time rather than capturing it, so a listener set after
    	// construction still receives taps.
    	rootLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onInterestSectionTouched();
				}
			}
		});
    }    

    /**
     * Hidden uses GONE rather than INVISIBLE, so the arrow gives up its space in the
     * RelativeLayout instead of leaving a blank gap.
     */
    public void setInterestListBtnVisibility(boolean visible) {
    	if (visible) {
    		arrowButton.setVisibility(View.VISIBLE);
    	} else {
    		arrowButton.setVisibility(View.GONE);
    	}
    }
    
    public void setTitleText(String title) {
    	titleView.setText(title);
    }
    
    public void setTrafficSummaryInterestSectionControlListener(InterestSectionListener listener) {
    	this.listener = listener;
    }
    
}
