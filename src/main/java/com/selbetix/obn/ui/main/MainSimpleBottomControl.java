/*
 * Shows the bottom bar of the simple main screen: an address line with an icon, the
 * remaining-route info, a scroll button and a route-option button. updateRemainInfo passes data to
 * the remaining-info control and stores the current address, road name and goal name, and
 * mDisplayType picks which of them the address line shows. Between startAddressToggle and
 * stopAddressToggle, mToggleRunnable steps through those three on mHandler, pausing while the view
 * is detached. Clicks go to a BottomControlListener, and scroll-button clicks are throttled by a
 * minimum interval.
 */
package com.selbetix.obn.ui.main;

import app.calvevel.NavigationManager;
import com.selbetix.calvevel.R;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbetix.obn.rg.RGRemainInfo;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.rg.RGRemainInfoControl;
import com.selbetix.obn.ui.utils.PreferenceHelper;

public class MainSimpleBottomControl extends BaseControl implements View.OnClickListener {

    /**
     * Minimum gap in milliseconds between accepted scroll-button clicks while a route exists; the
     * next constant applies when there is none.
     */
    private static final long MIN_CLICK_HASROUTE_INTERVAL = 500;

    private static final long MIN_CLICK_INTERVAL = 2000;
    /**
     * Time of the previous scroll-button click on the uptimeMillis clock, counting ignored clicks
     * too.
     */
    private long mLastClickTime;

    /**
     * Values of mDisplayType, in the order mToggleRunnable steps through them.
     */
    private static final int DISPLAY_TYPE_GOAL = 0;
    private static final int DISPLAY_TYPE_ADDRESS = 1;
    private static final int DISPLAY_TYPE_ROADNAME = 2;

    private TextView mAddressText;
    private RelativeLayout mRouteInfoLayout;
    private ImageButton mRouteOptionButton;
    private RGRemainInfoControl mRemainInfoControl;
    private Button mScrollButton;
    private RelativeLayout mScrollLayout;
    private View mAddressLayout;
    private ImageView mAddressIcon;

    private BottomControlListener mListener;

    protected String mGoalName;
    protected String mCurrentAddress;
    protected String mCurrentRoadName;

    private TextView mDebugText;
    private int mDisplayType = DISPLAY_TYPE_ADDRESS;
    /**
     * Last values written by setCurrentAddress and updateRoadName, compared to skip repeats.
     */
    private String mLastAddress = "";
    private String mLastRoadName = "";

    /**
     * Bound to the looper of the thread that builds the view, so the toggle runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * True between startAddressToggle and stopAddressToggle, so onAttachedToWindow knows whether
     * to restart the cycle.
     */
    private boolean mToggling;
    // Cycles the address text between goal, current address and road name every 5 seconds
    Runnable mToggleRunnable = new Runnable() {
        @Override
        public void run() {
            // Steps modulo 3 and falls back to the goal when no road name is known: from address
            // (1) it goes to road name (2) only if one exists, else to goal (0).
            mDisplayType++;
            mDisplayType %= 3;
            if( mDisplayType == DISPLAY_TYPE_ROADNAME && TextUtils.isEmpty(mCurrentRoadName)){
                mDisplayType = DISPLAY_TYPE_GOAL;
            }
            if( mDisplayType == DISPLAY_TYPE_GOAL ) {
                mAddressText.setText(mGoalName);
                mAddressIcon.setBackgroundResource(R.drawable.ico_detination_drive);
            }
            else if( mDisplayType == DISPLAY_TYPE_ADDRESS ) {
                mAddressText.setText(mCurrentAddress);
                mAddressIcon.setBackgroundResource(R.drawable.ico_ccp_drive);
            }
            else if( mDisplayType == DISPLAY_TYPE_ROADNAME ){
                mAddressText.setText( mCurrentRoadName);
                mAddressIcon.setBackgroundResource(R.drawable.ico_roadname);
            }
            // Posts itself again, so the cycle lasts until its callbacks are removed.
            mHandler.postDelayed( mToggleRunnable, 5000);
        }
    };

    public MainSimpleBottomControl(Context context) {
        this(context, null);
    }

    public MainSimpleBottomControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainSimpleBottomControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void updateRoadName(String roadName) {
        mCurrentRoadName = roadName;
        // The text is rewritten only when the road name changed and the road name is the type on
        // screen; an empty name leaves the previous text.
        if ((mLastRoadName == null) || (!mLastRoadName.equals(roadName))) {
            mLastRoadName = roadName;
            if( mDisplayType == DISPLAY_TYPE_ROADNAME ) {
                if (!TextUtils.isEmpty(mCurrentRoadName)) {
                    mAddressText.setText(mCurrentRoadName);
                    mAddressIcon.setBackgroundResource(R.drawable.ico_roadname);
                }
            }
        }
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
        return R.layout.main_simple_bottom_control;
    }

    protected void initViews() {
        mAddressLayout = findViewById(R.id.id_main_simple_bottom_control_address_layout);
        mAddressIcon = (ImageView)findViewById(R.id.id_main_simple_bottom_control_address_ico);
        mAddressText = (TextView) findViewById(R.id.id_main_simple_bottom_control_address_text);
        mRouteInfoLayout = (RelativeLayout) findViewById(R.id.id_main_simple_bottom_control_route_info_layout);
        mRouteOptionButton = (ImageButton) findViewById(R.id.id_main_simple_bottom_control_route_option_button);
        mRemainInfoControl = (RGRemainInfoControl) findViewById(R.id.id_main_simple_bottom_control_remain_info_control);
        mScrollLayout = (RelativeLayout) findViewById(R.id.id_main_simple_bottom_control_scroll_layout);
        mScrollButton = (Button) findViewById(R.id.id_main_simple_bottom_control_scroll_button);

        if (mScrollButton != null)
            mScrollButton.setOnClickListener(this);

        if (mRouteOptionButton != null)
            mRouteOptionButton.setOnClickListener(this);

        // The debug text is looked up only with SHOW_DEBUG on; otherwise mDebugText stays null and
        // updateRemainInfo skips it.
        boolean showDebug = PreferenceHelper.getBooleanValue(getContext(), "SHOW_DEBUG", false);
        if (showDebug) {
            mDebugText = (TextView) findViewById(R.id.id_main_simple_bottom_control_debug_text);
        }
    }

    @Override
    public void onClick(View view) {
        BottomControlListener listener = mListener;
        if (listener == null) return;

        if (view == mScrollButton) {

            // The gap is measured from the previous click even if that one was ignored: with no
            // route, clicks at 0, 1500 and 3000 ms are each 1500 ms apart, so the last two are
            // dropped.
            long now = SystemClock.uptimeMillis();
            long pass = now - mLastClickTime;
            mLastClickTime = now;

            // With a route the throttle is 500 ms instead of 2000 ms, allowing faster repeats.
            boolean hasRoute = NavigationManager.getInstance().getNaviStatus().hasRouteInfo;
            if( !hasRoute ){
                if( pass <= MIN_CLICK_INTERVAL ) return;
            }
            else {
                if( pass <= MIN_CLICK_HASROUTE_INTERVAL ) return;
            }
            mListener.onScrollButtonClicked();
        } else if (view == mRouteOptionButton) {
            listener.onRouteOptionButtonClicked();
        }
    }

    /**
     * Empty addresses are dropped; the text changes only when the address is new or forceUpdate is
     * set, and only while the address is the type on screen, otherwise just mLastAddress is
     * updated.
     */
    public void setCurrentAddress(String address, boolean forceUpdate) {
        if( TextUtils.isEmpty(address)) return;

        if (mAddressText == null) return;

        if ((mLastAddress == null) || (!mLastAddress.equals(address)) || forceUpdate) {
            mLastAddress = address;
            if( mDisplayType == DISPLAY_TYPE_ADDRESS ) {
                mAddressText.setText(address);
                mAddressIcon.setBackgroundResource(R.drawable.ico_ccp_drive);
            }
        }
    }

    public void setMainSimpleBottomControlListener(BottomControlListener listener) {
        mListener = listener;
    }

    /**
     * Takes a View visibility constant as is.
     */
    public void setVisibilityRGImage(int visibility) {
        mAddressIcon.setVisibility(visibility);
    }

    /**
     * Returns early when the route layout or the address text is missing; each flag maps true to
     * VISIBLE and false to GONE.
     */
    public void showRouteInfoLayout(boolean shouldShowRouteInfo, boolean shouldShowAddress) {
        if (mRouteInfoLayout == null || mAddressText == null)
            return;

        mRouteInfoLayout.setVisibility(shouldShowRouteInfo ? View.VISIBLE : View.GONE);
        mAddressLayout.setVisibility(shouldShowAddress ? View.VISIBLE : View.GONE);
    }

    public void showScrollLayout(boolean shouldShowScroll, boolean shouldShowAddress) {
        if (mScrollLayout == null || mAddressText == null)
            return;

        mScrollLayout.setVisibility(shouldShowScroll ? View.VISIBLE : View.GONE);
        mAddressLayout.setVisibility(shouldShowAddress ? View.VISIBLE : View.GONE);
    }

    /**
     * Setting the type to road name makes the immediate first run step to goal, so the cycle opens
     * on the goal name; the road name stays cleared until updateRoadName supplies one.
     */
    public void startAddressToggle(){
        mCurrentRoadName = null;
        mDisplayType = DISPLAY_TYPE_ROADNAME;
        mToggling = true;
        mHandler.removeCallbacks(mToggleRunnable);
        mHandler.post(mToggleRunnable);
    }

    public void stopAddressToggle(){
        mToggling = false;
        mHandler.removeCallbacks(mToggleRunnable);
        // Back to the address type, so setCurrentAddress writes the text again.
        mDisplayType = DISPLAY_TYPE_ADDRESS;
    }

    /**
     * Restarts the cycle 5 seconds after reattaching if toggling was on; removing first prevents
     * two chains.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mToggling) {
            mHandler.removeCallbacks(mToggleRunnable);
            mHandler.postDelayed(mToggleRunnable, 5000);
        }
    }

    /**
     * Stops the cycle while detached; mToggling is kept so that attaching again resumes it.
     */
    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mToggleRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Only stores the value; it appears when the cycle reaches its type.
     */
    public void updateCurrentAddress(String currentAddress){
        mCurrentAddress = currentAddress;
    }

    public void updateGoalName(String goalName){
        mGoalName = goalName;
    }

    /**
     * The remaining info goes to the child control when it exists; the address, road name and goal
     * are stored only when the address text exists.
     */
    public void updateRemainInfo(RGRemainInfo remainInfo, String destName) {
        if (mRemainInfoControl != null)
            mRemainInfoControl.updateRemainInfo(remainInfo);

        if (mAddressText != null) {
            updateCurrentAddress( remainInfo.currentAddress);
            updateRoadName(remainInfo.currentRoadName);
            updateGoalName( destName );
        }

        if (mDebugText != null) {
            if (remainInfo != null) {
                // Shows the current route shape index.
                mDebugText.setText("idx " + remainInfo.currenRouteShapeIdx);
            }
        }
    }



    public interface BottomControlListener {
        /**
         * 길 안내하기 버튼 클릭 시 호출됨.
         */
        void onScrollButtonClicked();

        /**
         * 경로 교통정보 / 선호도/회피도로 설정창을 보여주는 버튼을 클릭했을 때 호출됨.
         */
        void onRouteOptionButtonClicked();
    }
}
