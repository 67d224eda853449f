/*
 * Shows route guidance for the next turn: its icon, distance and traffic image, an optional second
 * turn, a direction line, and a highway panel with a near and a far highway entry. setHighwayItems
 * and setWaypointInfo only store data, which updateHighwayInfo and updateTurnPoint read later.
 * updateHighwayInfo switches between the highway panel and the turn and direction layouts.
 * updateTurnPoint reads the highway panel's visibility to choose what it may show, so it sees the
 * mode set by the last updateHighwayInfo call. Taps on the root layout go to the
 * TurnPointListener.
 */
package com.selbetix.obn.ui.rg;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.rg.RGHighWayRemainInfo;
import com.selbetix.obn.rg.RGHighwayInfo;
import com.selbetix.obn.rg.RGTurnPointInfo;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.NavImageResources;
import app.calvevel.ProductConfig;

public class RGTurnPointControl extends BaseControl {
    public interface TurnPointListener{
        public void onTouched();
    }
    /**
     * Receives root-layout taps; may be null, in which case taps are ignored.
     */
    private TurnPointListener listener;
    public void setRGTurnPointControlListener(TurnPointListener turnlistener) {
        listener = turnlistener;
    }

    protected ImageView mTurn1Image = null;
    protected ImageView mTurn2Image = null;
    protected ImageView mDirectionImage = null;
    protected TextView mDirectionText = null;
    protected RGNumericControl mTurn1Dist = null;
    protected RGNumericControl mTurn2Dist = null;
    protected LinearLayout mHighwayLayout = null;
    protected ImageView mTurn1TrafficImage = null;
    protected ViewGroup mRootLayout = null;
    protected RelativeLayout mTurn1Layout = null;
    protected RelativeLayout mTurn2Layout = null;
    protected RelativeLayout mDirectionLayout = null;
    protected RGMiniHighwayControl mHighwayControlNear = null;
    protected RGMiniHighwayControl mHighwayControlFar = null;

    /**
     * When true, updateHighwayInfo leaves the highway layout hidden, and updateTurnPoint keeps
     * managing the direction layout, even while on a highway.
     */
    boolean keepDirection = false;

    /**
     * Drawables for traffic levels 0 to 4, read from the theme in initViews and indexed directly
     * by updateCurrentRGTrafficLevel.
     */
    protected int[] mTrafficLevelResource = new int[5];



    /**
     * Copy of the highway item array, indexed by the current highway index of an
     * RGHighWayRemainInfo.
     */
    private RGHighwayInfo[] highwayItems;
    private Waypoint startWaypoint;
    private Waypoint endWaypoint;
    private String waypointName;

    public RGTurnPointControl(Context context) {
        this(context, null);
    }
    public RGTurnPointControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * The other two constructors pass null attrs and a zero style down to this one, so initViews
     * always runs once per instance.
     */
    public RGTurnPointControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle){
        // A theme may name its own layout; a result of 0 means the attribute is not set, so the
        // default layout is used.
        int res = getThemeResourceId(R.attr.rg_turn_point_control_layout);
        if(res==0) {
            res = R.layout.rg_turn_point_control;
        }
        return res;
    }

    /**
     * Any of these lookups can yield null if the chosen layout lacks that id, which is why most
     * update methods test each view before using it.
     */
    protected void initViews(){
        mTurn1Image = (ImageView)findViewById(R.id.id_rg_turn_point_control_turn1_image);
        mTurn2Image = (ImageView)findViewById(R.id.id_rg_turn_point_control_turn2_image);
        mDirectionImage = (ImageView)findViewById(R.id.id_rg_turn_point_control_direction_icon);
        mDirectionText = (TextView)findViewById(R.id.id_rg_turn_point_control_direction_text);
        mDirectionLayout = (RelativeLayout)findViewById(R.id.id_rg_turn_point_control_direction_layout);

        mTurn1Dist  = (RGNumericControl)findViewById(R.id.id_rg_turn_point_control_turn1_dist);
        mTurn2Dist  = (RGNumericControl)findViewById(R.id.id_rg_turn_point_control_turn2_dist);
        mTurn1Layout = (RelativeLayout)findViewById(R.id.id_rg_turn_point_control_turn1_layout);
        mTurn2Layout = (RelativeLayout)findViewById(R.id.id_rg_turn_point_control_turn2_layout);

        mHighwayLayout = (LinearLayout)findViewById(R.id.id_rg_turn_point_control_highway_layout);

        mHighwayControlNear = (RGMiniHighwayControl)findViewById(R.id.id_rg_turn_point_highway_control_near);
        mHighwayControlFar = (RGMiniHighwayControl)findViewById(R.id.id_rg_turn_point_highway_control_far);

        mTurn1TrafficImage = (ImageView)findViewById(R.id.id_rg_turn_point_control_traffic_image);
        mTrafficLevelResource[0] = getThemeResourceId(R.attr.rg_turn_point_control_traffic_level_0);
        mTrafficLevelResource[1] = getThemeResourceId(R.attr.rg_turn_point_control_traffic_level_1);
        mTrafficLevelResource[2] = getThemeResourceId(R.attr.rg_turn_point_control_traffic_level_2);
        mTrafficLevelResource[3] = getThemeResourceId(R.attr.rg_turn_point_control_traffic_level_3);
        mTrafficLevelResource[4] = getThemeResourceId(R.attr.rg_turn_point_control_traffic_level_4);

        mRootLayout = (ViewGroup)findViewById(R.id.rg_turn_point_control_root_layout);
        if(mRootLayout!=null){
            mRootLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onTouched();
                    }
                }
            });
        }
    }
    /**
     * Resets to a blank state: clears the first turn image, sets its distance to 0 and hides the
     * second turn.
     */
    public void init(){
        if(mTurn1Image!=null) mTurn1Image.setImageResource(0);
        if(mTurn1Dist!=null) mTurn1Dist.setDistanceMeter(0);
        if(mTurn2Layout!=null) mTurn2Layout.setVisibility(View.GONE);
    }
    public boolean isHighwayControlFarVisible(){
        return mHighwayControlFar.getVisibility() == View.VISIBLE;
    }
    public boolean isHighwayMode(){
        return (mHighwayLayout!=null && mHighwayLayout.getVisibility()==View.VISIBLE);
    }
    public void setDistanceMeter(int distance){
        if(mTurn1Dist!=null) mTurn1Dist.setDistanceMeter(distance);
    }

    public void setHighwayItems(RGHighwayInfo[] items){
        // Cloning copies the array but shares its elements, so replacing entries in the caller's
        // array later has no effect here.
        if(items!=null) highwayItems = items.clone();
        else
            highwayItems = null;
    }

    public void setWaypointInfo(Waypoint startPoint, Waypoint endPoint, String name){
        startWaypoint = startPoint;
        endWaypoint = endPoint;
        waypointName = name;
    }


    /**
     * Expects a level from 0 to 4; any other value is outside the five-entry array and throws
     * ArrayIndexOutOfBoundsException.
     */
    public void updateCurrentRGTrafficLevel(int level){
        if(mTurn1TrafficImage==null) return;
        mTurn1TrafficImage.setImageResource(mTrafficLevelResource[level]);
    }

    /**
     * Shows the highway panel only when remainInfo says the car is on a highway and the current
     * index is inside highwayItems. Otherwise it runs the fallback after the labeled block.
     */
    public void updateHighwayInfo(RGHighWayRemainInfo remainInfo){
        // Without both mini controls the method changes nothing, leaving all layouts as they were.
        if(mHighwayControlFar==null || mHighwayControlNear==null){
            return;
        }

        // Leaving this block falls back to the non-highway layout
        fullChk:{
            if(remainInfo!=null && remainInfo.onHighWay){
                if(highwayItems!=null && highwayItems.length>remainInfo.currentHighwayIndex){

                }else{
                    break fullChk;
                }
            }else{
                break fullChk;
            }

            RGHighwayInfo nearInfo = highwayItems[remainInfo.currentHighwayIndex];
            if(highwayItems.length>remainInfo.currentHighwayIndex) {
                if(highwayItems.length>remainInfo.currentHighwayIndex+1) {
                    RGHighwayInfo farInfo = highwayItems[remainInfo.currentHighwayIndex + 1];
                    // Distance to the far entry is the gap between the two entries' distances to
                    // the goal plus what remains of the current section; for example near 5000,
                    // far 3000 and remaining 800 give 2800 metres.
                    int farDistance = (nearInfo.distanceMeterToGoal - farInfo.distanceMeterToGoal)
                            +remainInfo.currentHighwayRemainDistance;
                    // The speed of the entry after the far one, or -1 when the list has no third
                    // entry from the current index.
                    int fardfarSpeed = -1;
                    if(highwayItems.length>remainInfo.currentHighwayIndex+2) {
                        RGHighwayInfo fardfarInfo = highwayItems[remainInfo.currentHighwayIndex + 2];
                        fardfarSpeed = fardfarInfo.sectionSpeed;
                    }

                    // The far entry is shown only when it belongs to the same group as the near
                    // one.
                    if (nearInfo.groupNum == farInfo.groupNum) {
                        mHighwayControlFar.setVisibility(View.VISIBLE);
                        mHighwayControlFar.updateControl(farInfo.name, farInfo.serviceType, farInfo.sectionSpeed,
                                fardfarSpeed, farDistance);
                    }
                    else {
                        mHighwayControlFar.setVisibility(View.GONE);
                    }
                    mHighwayControlNear.setVisibility(View.VISIBLE);
                    mHighwayControlNear.updateControl(nearInfo.name, nearInfo.serviceType, nearInfo.sectionSpeed,
                            farInfo.sectionSpeed, remainInfo.currentHighwayRemainDistance);
                }else{
                    // With no next entry and 100 metres or less left, the highway panel is dropped
                    // and the fallback below runs.
                    if(remainInfo.currentHighwayRemainDistance<=100){
                        break fullChk;
                    }
                    mHighwayControlNear.setVisibility(View.VISIBLE);
                    mHighwayControlNear.updateControl(nearInfo.name, nearInfo.serviceType, nearInfo.sectionSpeed,
                            -1, remainInfo.currentHighwayRemainDistance);
                    mHighwayControlFar.setVisibility(View.GONE);
                }
                // With keepDirection true, control leaves the block normally and the fallback
                // below hides the highway layout, even though the mini controls were just updated.
                if(!keepDirection){
                    if(mHighwayLayout!=null) mHighwayLayout.setVisibility(View.VISIBLE);
                    mTurn2Layout.setVisibility(View.GONE);
                    mDirectionLayout.setVisibility(View.GONE);
                    return;
                }
            }else{
                break fullChk;
            }
        }

        // Fallback: hide the highway panel and bring back the direction layout only if it already
        // holds text.
        if(mHighwayLayout!=null) mHighwayLayout.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(mDirectionText.getText())){
            mDirectionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates the first turn from turnPointInfo and the second from turnPointInfo2, then fills the
     * direction line. A non-null but invalid first turn stops the update before anything changes.
     */
    public void updateTurnPoint(RGTurnPointInfo turnPointInfo, RGTurnPointInfo turnPointInfo2){
        if(mResourceMan==null)
            mResourceMan = new NavImageResources();

        if(turnPointInfo!=null){
            if(turnPointInfo.IsValid==false) return;

            int curIcon = mResourceMan.getTurnIconResource(turnPointInfo.TurnIcon, true);

            if(mTurn1Image!=null) mTurn1Image.setImageResource(curIcon);
            if(mTurn1Dist!=null) mTurn1Dist.setDistanceMeter(turnPointInfo.RemainDistanceMeterToTurn);
        }
        // Read from the view rather than from a field, so it reflects the last updateHighwayInfo
        // call.
        boolean isRGHighwayMode = (mHighwayLayout!=null && mHighwayLayout.getVisibility()==View.VISIBLE);

        // In highway mode the second turn is left untouched, because updateHighwayInfo has already
        // hidden it.
        if(mTurn2Layout!=null && isRGHighwayMode==false){
            if(turnPointInfo2!=null && turnPointInfo2.IsValid){
                mTurn2Layout.setVisibility(View.VISIBLE);
                int nextIcon = mResourceMan.getTurnIconResource(turnPointInfo2.TurnIcon, false);
                if(mTurn2Image!=null) mTurn2Image.setImageResource(nextIcon);
                if(mTurn2Dist!=null) mTurn2Dist.setDistanceMeter(turnPointInfo2.RemainDistanceMeterToTurn);
            }else {
                mTurn2Layout.setVisibility(View.GONE);
            }
        }

        String direction = "";
        int directionImgRes = 0;
        if(turnPointInfo!=null){

            // The near direction name is not shown for turn icons 48, 49, 95 and 50
            if(TextUtils.isEmpty(turnPointInfo.NearDirName) || turnPointInfo.TurnIcon==48 ||
                    turnPointInfo.TurnIcon==49 || turnPointInfo.TurnIcon==95 ||
                    turnPointInfo.TurnIcon==50){
                if(!TextUtils.isEmpty(turnPointInfo.InterSectionName)){
                    direction = turnPointInfo.InterSectionName;
                    directionImgRes = R.drawable.bx_intersection;
                }else if(!TextUtils.isEmpty(turnPointInfo.FarDirName)){
                    direction = turnPointInfo.FarDirName;
                    directionImgRes = R.drawable.bx_direction;
                }else{
                    if(ProductConfig.RouteGuidanceSettings.FillTurnPointDescrptionWhenDirectionStringEmpty)
                        direction = NavImageResources.getTurnStringResource(getContext(), turnPointInfo.TurnIcon);
                }
            }else{
                // Both names are joined with a bare comma here; the comma gets a following space
                // only when the text is set below. For example far "A" and near "B" become "A,B"
                // and display as "A, B".
                directionImgRes = R.drawable.bx_direction;
                if(TextUtils.isEmpty(turnPointInfo.FarDirName)){
                    direction = turnPointInfo.NearDirName;
                }else{
                    direction = turnPointInfo.FarDirName+","+turnPointInfo.NearDirName;
                }
            }

            // Turn icons 104, 105 and 103 show the names set through setWaypointInfo
            if(turnPointInfo.TurnIcon==104){
                if(startWaypoint!=null && !TextUtils.isEmpty(startWaypoint.Name)){
                    direction = startWaypoint.Name;
                }
            }else if(turnPointInfo.TurnIcon==105){
                if(endWaypoint!=null && !TextUtils.isEmpty(endWaypoint.Name)){
                    direction = endWaypoint.Name;
                }
            }else if(turnPointInfo.TurnIcon==103){
                if(!TextUtils.isEmpty(waypointName)){
                    direction = waypointName;
                }
            }
        }

        if(mDirectionImage!=null) mDirectionImage.setImageResource(directionImgRes);
        if(mDirectionText!=null){
            // setText runs only when the text differs, and setSelected(true) is applied along with
            // it.
            if(!mDirectionText.getText().toString().equals(direction)){
                if(direction!=null) direction = direction.replace(",", ", ");
                mDirectionText.setText(direction);
                mDirectionText.setSelected(true);
            }

            // In highway mode the direction layout keeps the GONE state set by updateHighwayInfo,
            // though its text and icon are still updated above.
            if(isRGHighwayMode && keepDirection==false) return;

            if(!TextUtils.isEmpty(direction)){
                mDirectionLayout.setVisibility(View.VISIBLE);
            }else{
                // A product setting chooses GONE, which frees the space, or INVISIBLE, which keeps
                // the layout's space.
                if(ProductConfig.RouteGuidanceSettings.HideDirectionLayoutWhenDirectionNameEmpty)
                    mDirectionLayout.setVisibility(View.GONE);
                else
                    mDirectionLayout.setVisibility(View.INVISIBLE);
            }
        }

     }
}
