/*
 * Shows the current address during guidance and can alternate it with the destination name.
 * setCurrentAddress and setGoalName store the two texts. startToggle hides the plain address line
 * and shows an info layout, whose text and icon toggleRunnable switches every 5 seconds through
 * the Handler. stopToggle cancels that loop and brings the address line back.
 */
package com.selbetix.obn.ui.rg;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetix.calvevel.R;

import com.selbetix.obn.ui.base.BaseControl;

/**
 * 길안내 중 현재 주소를 표시하는 컨트롤 입니다.
 */
public class RGAddressControl extends BaseControl {
    protected TextView mDriveInfoText;
    protected TextView mAddressText;
    protected ImageView mIconImage;
    protected View mDriveInfoLayout;
    
    protected String mCurrentAddress;
    protected String mGoalName;
    
    private boolean showGoalName = true; //목적지 이름을 보여주는지 여부
    /**
     * new Handler() binds to the looper of the thread that builds the view, so toggleRunnable runs
     * on that thread.
     */
    private Handler handler = new Handler();
    
    public RGAddressControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs,
            int defStyle) {
        return R.layout.rg_address_control;
    }

    protected void initViews() {
    	mDriveInfoLayout = findViewById(R.id.id_rg_address_control_info_layout);
    	mIconImage = (ImageView)findViewById(R.id.id_rg_address_control_ico);
    	mDriveInfoText = (TextView)findViewById(R.id.id_rg_address_control_drive_info_text);
    	mAddressText = (TextView)findViewById(R.id.id_rg_address_control_address_text);
    }

    /**
     * 현재 위치 주소를 설정합니다.
     * 
     * @param address 현재 위치 주소
     */
    public void setCurrentAddress(String address) {
        this.mCurrentAddress = address;
        // The address line updates at once. The toggling info text picks up the new address only
        // at its next tick.
        mAddressText.setText(address);
    }
    
    /**
     * 목적지 이름을 설정합니다.
     * 
     * @param goalName 목적지 이름
     */
    public void setGoalName(String goalName) {
        // The name is only stored. It appears at the next toggle tick that shows the goal name.
        mGoalName = goalName;
    }
    
    public void setRGAddressImg()
    {
    	// The icon stays hidden only until the next toggle tick, which makes it visible again.
    	mIconImage.setVisibility(View.GONE);
    }
    
    public void startToggle()
    {
    	// The flag is set to false because run flips it first, so the first tick shows the goal
    	// name. Removing pending callbacks before posting stops a repeated start from running two
    	// loops.
    	showGoalName = false;
    	handler.removeCallbacks(toggleRunnable);
    	handler.post(toggleRunnable);

    	mDriveInfoLayout.setVisibility(View.VISIBLE);
    	mAddressText.setVisibility(View.GONE);
    }
    
    public void stopToggle()
    {
    	handler.removeCallbacks(toggleRunnable);
    	
    	mDriveInfoLayout.setVisibility(View.GONE);
    	mAddressText.setVisibility(View.VISIBLE);
    }
    
    /**
     * 5초마다 실행되는 Runnable
     */
    Runnable toggleRunnable = new Runnable() {
        
        public void run() {
            // Runs alternate between the goal name and the current address, and each run
            // reschedules itself 5000 ms later until stopToggle removes it.
            showGoalName = !showGoalName;
            
            
            mIconImage.setVisibility(View.VISIBLE);
            // 목적지 이름을 보여줌
            if(showGoalName) {
            	mDriveInfoText.setText(mGoalName);
            	mIconImage.setBackgroundResource(R.drawable.ico_loc_destination);
            } else // 현재 위치 주소를 보여줌
            {
                mDriveInfoText.setText(mCurrentAddress);
                mIconImage.setBackgroundResource(R.drawable.ico_loc_here);
            }
            
            handler.postDelayed(toggleRunnable, 5000);
        }
    };
    
    public RGAddressControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RGAddressControl(Context context) {
        this(context, null);
    }
}
