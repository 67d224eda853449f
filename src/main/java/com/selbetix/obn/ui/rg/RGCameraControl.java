/*
 * Shows a speed-camera warning built from an RGSafeInfo: the remaining distance, a speed-limit
 * image and a background image. initViews finds the three views and makes sure mResourceMan holds
 * a NavImageResources. updateSafeInfo uses that object to map the speed limit and the icon type to
 * drawable resources.
 */
package com.selbetix.obn.ui.rg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetix.calvevel.R;

import com.selbetix.obn.rg.RGSafeInfo;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.NavImageResources;
import com.selbetix.obn.ui.utils.ObnUiHelper;

public class RGCameraControl extends BaseControl {
    protected ImageView mSpeedLimitImage;
    protected ImageView mSpeedBackgroundImage;
    protected TextView mDistanceText;


    public RGCameraControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs,
            int defStyle) {
        return R.layout.rg_camera_control;
    }
    
    protected void initViews() {
        mDistanceText = (TextView)findViewById(R.id.id_rg_camera_control_remain_distance_text);
        mSpeedBackgroundImage = (ImageView)findViewById(R.id.id_rg_camera_control_speed_bg_image);
        mSpeedLimitImage = (ImageView)findViewById(R.id.id_rg_camera_control_speed_limit_image);
        
        // The object is created only when the inherited field is still null, so an instance set
        // earlier is kept.
        if(mResourceMan == null) mResourceMan = new NavImageResources();
    }
    
    public void updateSafeInfo(RGSafeInfo safeInfo) {
        // Expects a non-null safeInfo and all three views present in the layout. Each call
        // replaces the distance text and both images.
        mDistanceText.setText(ObnUiHelper.getDistanceString(safeInfo.RemainDistance));
        
        mSpeedLimitImage.setImageResource(mResourceMan.getCameraLimitSpeedResource(safeInfo.SpeedLimit, true));
        mSpeedBackgroundImage.setImageResource(mResourceMan.getSafeControlBackgroundResource(safeInfo.IconType));
    }

    public RGCameraControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RGCameraControl(Context context) {
        this(context, null);
    }
}
