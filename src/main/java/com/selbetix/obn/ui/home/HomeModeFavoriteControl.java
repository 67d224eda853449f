/*
 * Shows two shortcut buttons for a saved home and office destination, each with a label, a
 * time-and-fare summary and an image, and forwards clicks and long clicks to a
 * FavoriteClickListener. Callers mark each slot valid or not through setHomeValid and
 * setOfficeValid, and fill its summary through setHomeRouteInfo and setOfficeRouteInfo; marking a
 * slot invalid hides its summary and drops its stored RouteInfo. A click locks further clicks for
 * 1000 ms through clickBlocked, which both onClick and onInterceptTouchEvent check, and a click on
 * a valid slot highlights that button through setGoalType. The highlight and plain backgrounds are
 * resolved once, in initViews.
 */
package com.selbetix.obn.ui.home;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.ObnUiHelper;

public class HomeModeFavoriteControl extends BaseControl implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Goal types 0, 1 and 2 for setGoalType; only 0 and 1 match a button, so passing 2 or any
     * other value gives both buttons the default background.
     */
    public static final int GOAL_TYPE_FAVORITE_HOME = 0;
    public static final int GOAL_TYPE_FAVORITE_OFFICE = GOAL_TYPE_FAVORITE_HOME + 1;
    public static final int GOAL_TYPE_RECENT_DEST = GOAL_TYPE_FAVORITE_OFFICE + 1;

    /**
     * 클릭 여부
     */

    private boolean clickBlocked = false;

    /**
     * While this is null, onClick returns early without starting the click lock, and long clicks
     * are not forwarded.
     */
    private FavoriteClickListener listener;
    private View homeButton;
    private View companyButton;

    public RouteInfo getHomeRouteInfo() {
        return homeRouteInfo;
    }

    public RouteInfo getOfficeRouteInfo() {
        return officeRouteInfo;
    }

    /**
     * Starts true, so before setHomeValid is called a home click is reported as valid and
     * highlights the button.
     */
    private boolean homeValid=true;

    public boolean isHomeValid() {
        return homeValid;
    }

    public boolean isOfficeValid() {
        return officeValid;
    }

    private boolean officeValid=true;

    private TextView homeTimeText;
    private TextView companyTimeText;

    private ImageView homeImage;
    private ImageView companyImage;

    private RouteInfo homeRouteInfo;
    private RouteInfo officeRouteInfo;

    private int selectedBackgroundRes;
    private int defaultBackgroundRes;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the control; it is used only to release the click lock.
     */
    private Handler handler = new Handler();

    // ===========================================================
    // Constructor & Initialize
    // ===========================================================
    public void setClearRouteInfo(){}

    public HomeModeFavoriteControl(Context context) {
        this(context ,null);
    }

    public HomeModeFavoriteControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors end here; initViews runs after the super constructor so the
     * layout's child views can be found.
     */
    public HomeModeFavoriteControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private TextView homeTextView;
    private TextView companyTextView;
    /**
     * Returns null for a null route, otherwise "time | fare" followed by the currency unit string.
     */
    private String formatRouteSummary(RouteInfo routeInfo) {
        if (routeInfo == null)
            return null;

        // The clamp writes into the caller's RouteInfo, so the object stored later keeps it too; a
        // 45 s estimate becomes 60 and is both shown and kept as 60.
        if (routeInfo.EstimatedTimeSecond < 60) {
            routeInfo.EstimatedTimeSecond = 60;
        }

        return String.format("%s | %s", ObnUiHelper.getElapsedTimeString(getContext(), routeInfo.EstimatedTimeSecond),
                ObnUiHelper.getDecimalStyleNumber(routeInfo.Fare) + getContext().getString(R.string.str_money_unit_won));
    }



    /**
     * initViews looks up child ids from this layout, so the ids it uses must exist in it or the
     * later setters will fail.
     */
    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int style) {
        return R.layout.home_mode_favorite_control;
    }

    protected void initViews() {
        homeButton = this.findViewById(R.id.id_home_mode_favorite_control_recentlist_home_btn);
        companyButton = this.findViewById(R.id.id_home_mode_favorite_control_recentlist_company_btn);

        homeButton.setOnClickListener(this);
        companyButton.setOnClickListener(this);

        homeButton.setOnLongClickListener(this);
        companyButton.setOnLongClickListener(this);

        homeTimeText = (TextView)findViewById(R.id.id_home_mode_favorite_control_recentlist_home_time);
        companyTimeText = (TextView)findViewById(R.id.id_home_mode_favorite_control_recentlist_company_time);
        homeTextView = (TextView)findViewById(R.id.id_home_mode_favorite_control_recentlist_home_text);
        companyTextView = (TextView)findViewById(R.id.id_home_mode_favorite_control_recentlist_company_text);

        homeImage = (ImageView)findViewById(R.id.id_home_mode_favorite_control_recentlist_home_image);
        companyImage = (ImageView)findViewById(R.id.id_home_mode_favorite_control_recentlist_company_image);

        // Highlight (round_sq1) and plain (round_sq2) backgrounds, resolved once through the theme
        // and reused by every setter.
        this.selectedBackgroundRes = getThemeResourceId(ResourceIds.round_sq1_background);
        this.defaultBackgroundRes = getThemeResourceId(ResourceIds.round_sq2_background);
    }

    // ===========================================================
    // Listener
    // ===========================================================

    public interface FavoriteClickListener {
        public void onFavoriteHomeButtonClicked(boolean valid);
        public void onFavoriteOfficeButtonClicked(boolean valid);
        public void onFavoriteHomeButtonLongClicked();
        public void onFavoriteOfficeButtonLongClicked();
    }

    public void setHomeModeFavoriteControlListener(FavoriteClickListener l){
        this.listener = l;
    }

    /**
     * While the click lock is set, every touch is intercepted, so the buttons receive no touch
     * events until the 1000 ms release runs; otherwise touches pass through.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.clickBlocked == true) {
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }

        if (clickBlocked == true) {
            return;
        }

        // The lock is set before the listener is called, so a second tap within 1000 ms is ignored
        // even if the listener takes time; the posted Runnable clears it.
        clickBlocked = true;

        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 클릭 차단 해제
                    clickBlocked = false;
                }
            },1000);
        }

        if (view == homeButton) {
            // The listener is told about every home click, with the valid flag, but the highlight
            // changes only for a valid slot.
            this.listener.onFavoriteHomeButtonClicked(homeValid);

            if (homeValid) {
                this.setGoalType(HomeModeFavoriteControl.GOAL_TYPE_FAVORITE_HOME);
            }
        } else if (view == companyButton) {
            this.listener.onFavoriteOfficeButtonClicked(officeValid);

            if (officeValid) {
                this.setGoalType(HomeModeFavoriteControl.GOAL_TYPE_FAVORITE_OFFICE);
            }
        }
    }

    /**
     * onLongClick callback
     */
    @Override
    public boolean onLongClick(View view){
        // Long clicks ignore the click lock and reach the listener only for a valid slot;
        // returning true for every view consumes the event, so no click follows a long click.
        if (view == homeButton) {
            if(homeValid && listener != null) {
                this.listener.onFavoriteHomeButtonLongClicked();
            }

        } else if (view == companyButton) {
            if(officeValid && listener != null) {
                this.listener.onFavoriteOfficeButtonLongClicked();
            }
        }
        return true;
    }

    // ===========================================================
    // Public Method
    // ===========================================================
    public void setGoalType(final int type) {
        // Posted to the view's message queue, so the background change runs on the UI thread after
        // the current event, not during this call.
        this.post(new Runnable() {
            @Override
            public void run() {
                homeButton.setBackgroundResource(type == HomeModeFavoriteControl.GOAL_TYPE_FAVORITE_HOME ? selectedBackgroundRes : defaultBackgroundRes);
                companyButton.setBackgroundResource(type == HomeModeFavoriteControl.GOAL_TYPE_FAVORITE_OFFICE ? selectedBackgroundRes : defaultBackgroundRes);
            }
        });
    }

    public void setHomeValid(boolean valid) {
        // Invalid shows the not-registered label, hides time and image, drops the highlight and
        // forgets the route; valid only restores the label, leaving time and image hidden until
        // setHomeRouteInfo runs.
        if (valid ==false){
            homeTextView.setText(R.string.str_not_regist_my_home);
            homeTimeText.setVisibility(GONE);
            homeImage.setVisibility(GONE);
            homeButton.setBackgroundResource(defaultBackgroundRes);
            homeRouteInfo=null;

        }
        else {
            homeTextView.setText(R.string.str_favorite_home);
        }
        homeValid=valid;
    }

    public void setOfficeValid(boolean valid) {
        if (valid ==false){
            companyTextView.setText(R.string.str_not_regist_company);
            companyTimeText.setVisibility(GONE);
            companyImage.setVisibility(GONE);
            companyButton.setBackgroundResource(defaultBackgroundRes);

            officeRouteInfo=null;

        }
        else {
            companyTextView.setText(R.string.str_favorite_office);
        }
        officeValid=valid;
    }

    /**
     * A null route is ignored and leaves the previous summary on screen; this setter does not
     * check or change homeValid.
     */
    public void setHomeRouteInfo(RouteInfo routeInfo) {
        if (routeInfo == null) {
            return;
        }

        if (homeTimeText != null) {
            this.homeTimeText.setText("");
            this.homeTimeText.setText(formatRouteSummary(routeInfo));
            homeTimeText.setVisibility(VISIBLE);
        }
        if (this.homeImage != null) {
            homeImage.setVisibility(VISIBLE);
        }

        if(homeTextView!=null){
            this.homeTextView.setText(R.string.str_favorite_home);
        }

        if (homeButton != null) {
            // A zero distance drops the highlight; any other distance leaves the current
            // background as it was.
            if (routeInfo.DistanceMeter == 0) {
                homeButton.setBackgroundResource(defaultBackgroundRes);
            }
            homeButton.requestLayout();
        }

        homeRouteInfo = routeInfo;
    }

    /**
     * Same steps as setHomeRouteInfo, applied to the office views and officeRouteInfo.
     */
    public void setOfficeRouteInfo(RouteInfo routeInfo) {
        if (routeInfo == null) {
            return;
        }

        if (companyTimeText != null) {
            this.companyTimeText.setText("");
            this.companyTimeText.setText(formatRouteSummary(routeInfo));
            companyTimeText.setVisibility(VISIBLE);
        }

        if (this.companyImage != null) {
            companyImage.setVisibility(VISIBLE);
        }


        if(companyTextView!=null){
            this.companyTextView.setText(R.string.str_favorite_office);
        }
        if (companyButton != null) {
            if (routeInfo.DistanceMeter == 0) {
                companyButton.setBackgroundResource(defaultBackgroundRes);
            }

            companyButton.requestLayout();
        }
        officeRouteInfo = routeInfo;
    }

}
