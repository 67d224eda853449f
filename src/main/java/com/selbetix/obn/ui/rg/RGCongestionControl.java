/*
 * Shows a traffic-jam panel built from an RGCongestionInfo and format strings: a title, the
 * distance to the end of the jam and the time through it. setCongestionInfo fills the three texts
 * and keeps the info. getVoiceMessasge later turns that info into a spoken sentence, and returns
 * null before any info has been set.
 */
package com.selbetix.obn.ui.rg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selbetix.calvevel.R;

import com.selbetix.obn.rg.RGCongestionInfo;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.ObnUiHelper;

public class RGCongestionControl extends BaseControl {
    /**
     * Holds the last info passed to setCongestionInfo. A call with null keeps the previous one.
     */
    private RGCongestionInfo congestionInfo;
    protected TextView mTitleText;
    protected TextView mTimeText;
    protected TextView mDistanceText;
    
    public RGCongestionControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs,
            int defStyle) {
        return R.layout.rg_congestion_control;
    }

    protected void initViews() {
        mTitleText = (TextView)findViewById(R.id.id_rg_congestion_title_text);
        mTimeText = (TextView)findViewById(R.id.id_rg_congestion_time_text);
        mDistanceText = (TextView)findViewById(R.id.id_rg_congestion_distance_text);
    }
    
    public String getVoiceMessasge() {
    	String message;
    	
    	if( congestionInfo == null )
    		return null;
    	
    	String str_know_all = ObnUiHelper.getDistanceString( congestionInfo.RemainDistanceToEnd, true);
    	// Converts seconds to whole minutes, rounding down, with a minimum of 1: 45 s gives 1 and
    	// 150 s gives 2.
    	int time_know_all = congestionInfo.RemainTimeToEnd / 60;
    	if( time_know_all <= 0 )
    		time_know_all = 1;
    	message = String.format(getContext().getString(R.string.str_congestion_message_all), str_know_all, time_know_all);

    	// Replaces the " m" unit with a spelled-out word for metres, so the voice reads it in
    	// full.
    	message = message.replace(" m", " 미터");
    	
    	return message;
    }

    public void setCongestionInfo(RGCongestionInfo info) {
        if(info == null)
            return;
        
        String str_title;
        int distance_target = info.RemainDistanceToStart; // 정체 시작까지 남은 거리
        int distance_all = info.RemainDistanceToEnd; // 정체 끝까지 남은 거리
        int time_all = info.RemainTimeToEnd; // 정체 끝까지 남은 시간

        // A positive distance to the start means the jam is still ahead, so the title includes
        // that distance. Zero or less selects the title for being inside the jam.
        if( distance_target > 0 ) // 정체진입 상태
        {
        	String str_distance_target = ObnUiHelper.getDistanceString(distance_target, true);
        	
            str_title = String.format(getContext().getString(R.string.str_congestion_title1), str_distance_target);
        }
        else // 정체 중인 상태
        {
            str_title = getContext().getString(R.string.str_congestion_title2);
        }

        String str_know_all = ObnUiHelper.getDistanceString(distance_all);
        String str_all = String.format(getContext().getString(R.string.str_congestion_message2), str_know_all);

        // Raising anything under 60 s to 60 keeps the shown count at 1 minute or more: 30 s shows
        // 1 and 150 s shows 2.
        if( time_all < 60 ) // 1 분 이하가 없도록 한다.
        	time_all = 60;
        
        String str_time = String.format(getContext().getString(R.string.str_congestion_message5), time_all / 60);
        
        // Each text is written only if its view exists in the layout, so a subclass layout may
        // leave some out.
        if(mTitleText != null)
            mTitleText.setText(str_title);
        
        if(mDistanceText != null)
            mDistanceText.setText(str_all);
        
        if(mTimeText != null)
            mTimeText.setText(str_time);
        
        this.congestionInfo = info;
    }

    public RGCongestionControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RGCongestionControl(Context context) {
        this(context, null);
    }
}
