/*
 * Bottom bar with a single favorite toggle button whose label and selected state mirror the
 * favoriteStatus field. A tap flips the field, redraws the button and reports the new value to the
 * FavoriteListener. setFavoriteStatus lets the owner set the state from outside without triggering
 * the listener. Each constructor calls initViews after BaseControl, which looks up the views from
 * the layout returned by getLayoutResId.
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

public class TrafficSummaryViewBottomControl extends BaseControl {

	/**
	 * Receives the toggled state after the button has already been redrawn.
	 */
	public static interface FavoriteListener {
		void onFavoriteButtonClicked(boolean isSelected);
	}
	
	private FavoriteListener listener;
	private Context context;

	/**
	 * Boxed Boolean; the toggle and updateFavoriteView unbox it. Its false default means a control
	 * that has not been set shows the off label.
	 */
	private Boolean favoriteStatus = false;
	private RelativeLayout favoriteButton;
	private TextView favoriteText;
	private ImageView favoriteIcon;
	
    public TrafficSummaryViewBottomControl(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TrafficSummaryViewBottomControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TrafficSummaryViewBottomControl(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    @Override  
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
        return R.layout.traffic_summary_view_bottom_control;
        
    }

    protected void initViews() {
    	favoriteButton = (RelativeLayout)findViewById(R.id.id_traffic_summary_view_bottom_control_favorite_btn);
    	favoriteText = (TextView)findViewById(R.id.id_traffic_summary_view_bottom_control_favorite_text);
    	favoriteIcon = (ImageView)findViewById(R.id.id_traffic_summary_view_bottom_control_favorite_icon);
    	favoriteButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Order matters: the field is flipped and the view redrawn before notifying, so
				// the listener sees the new value and the button already reflects it. For example,
				// false becomes true, the on label is shown, and onFavoriteButtonClicked(true) is
				// sent.
				favoriteStatus = !favoriteStatus;
				updateFavoriteView();
				if (listener != null) {
					listener.onFavoriteButtonClicked(favoriteStatus);
				}
			}
		});
    }
    
	/**
	 * Only the text and the button's selected state change; favoriteIcon is not touched here, so
	 * any icon change must come from the layout's selector drawables reacting to setSelected.
	 */
	protected void updateFavoriteView() {
		if (!favoriteStatus) {
			favoriteText.setText(R.string.str_traffic_favorite_off);
			favoriteButton.setSelected(false);
		} else {
			favoriteText.setText(R.string.str_traffic_favorite_on);
			favoriteButton.setSelected(true);
		}
	}
	
	/**
	 * Redraws without calling the listener, so owners can sync the state on load or when the index
	 * changes without triggering add or remove calls.
	 */
	public void setFavoriteStatus(Boolean favoriteStatus) {
		this.favoriteStatus = favoriteStatus;
		updateFavoriteView();
	}
    
	public void setTrafficSummaryViewBottomControlListener(FavoriteListener listener) {
		this.listener = listener;
	}
	
    
}
