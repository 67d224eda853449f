/*
 * A compact congestion panel that reuses the parent's text filling. It adds a distance-to-start
 * number and an icon, both chosen by whether the jam has been entered.
 */
package com.selbetix.obn.ui.rg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import com.selbetix.obn.rg.RGCongestionInfo;

public class RGCongestionMiniControl extends RGCongestionControl {
    private RGNumericControl distanceToStartControl;
    private ImageView iconImage;
    
    private int iconResource;
    private int iconResource2;

    public RGCongestionMiniControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs,
            int defStyle) {
        return R.layout.rg_congestion_mini_control;
    }

    /**
     * The parent constructor already dispatches to this override, so the parent's initViews never
     * runs for this class and mTitleText stays null. The parent's setCongestionInfo then skips the
     * title.
     */
    @Override
    protected void initViews() {
        mTimeText = (TextView)findViewById(R.id.id_rg_congestion_time_text);
        mDistanceText = (TextView)findViewById(R.id.id_rg_congestion_distance_text);
        iconImage = (ImageView)findViewById(R.id.id_rg_congestion_icon);
    	distanceToStartControl = (RGNumericControl)findViewById(R.id.id_rg_congestion_distance_to_start_text);
    	
    	iconResource = getThemeResourceId(ResourceIds.rg_congestion_control_icon);
    	iconResource2 = getThemeResourceId(ResourceIds.rg_congestion_control_icon2);
    }
    
    @Override
    public void setCongestionInfo(RGCongestionInfo info) {
        // The parent fills the time and distance texts and stores the info. A null info returns
        // early from both methods.
        super.setCongestionInfo(info);

    	if( info == null )
    		return;
    	
        if(distanceToStartControl != null) {
        	
        	if( !info.Entered )
        	{
        		// The distance is rounded down to a multiple of 10 metres before display, so 347
        		// becomes 340. It is shown only before the jam is entered.
        		distanceToStartControl.setDistanceMeter(info.RemainDistanceToStart / 10 * 10);
        		distanceToStartControl.setVisibility(View.VISIBLE);
        	}
        	else
        	{
        		distanceToStartControl.setVisibility(View.GONE);
        	}
        }

		// The icon follows the Entered flag, while the parent's title tests RemainDistanceToStart.
		if( info.Entered )
			iconImage.setImageResource(iconResource);
		else
			iconImage.setImageResource(iconResource2);
    }

    public RGCongestionMiniControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RGCongestionMiniControl(Context context) {
        this(context, null);
    }
}
