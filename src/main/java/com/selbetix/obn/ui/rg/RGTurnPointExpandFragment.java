/*
 * Shows a route-guidance turn-point panel that a tap can swap for an expandable turn-by-turn list,
 * and an ILS control that takes priority over the list when the navigation manager reports it
 * showing. Guidance callbacks cache their data in fields and push it into two list controls that
 * serve as the pages of a ViewPager. A second page exists only while the secondary list reports a
 * service area, which drives the page count, the page indicator and the portrait heights.
 * applyVisibility decides which of the three views is shown from car sync, navi mode, the ILS flag
 * and the list state. Cached data and UI state can be copied out with getRGTurnPointExpandStatus
 * and into a new instance with setRGTurnPointExpandStatus, which must run before createContentView
 * so that it can replay them; onDestroyView undoes every registration made there.
 */
package com.selbetix.obn.ui.rg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bartoszlipinski.viewpropertyobjectanimator.ViewPropertyObjectAnimator;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.rg.RGHighWayRemainInfo;
import com.selbetix.obn.rg.RGHighwayInfo;
import com.selbetix.obn.rg.RGILSInfo;
import com.selbetix.obn.rg.RGRemainInfo;
import com.selbetix.obn.rg.RGTurnByTurnItemInfo;
import com.selbetix.obn.rg.RGTurnPointInfo;
import com.selbetix.obn.ui.base.SizeAwareFragment;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import app.api.RoutePlanner;
import app.listener.SettingListener;
import app.listener.RoutePlanAdapter;
import app.listener.RoutePlanListener;
import app.device.DebugLog;
import app.calvevel.NavigationManager;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;
import app.calvevel.EngineManager;
import app.api.SettingsStore;

public class RGTurnPointExpandFragment extends RGTurnPointFragment
        implements RGTBTListControl.TBTListListener, NavigationManager.RGModeListener, SizeAwareFragment.FragmentSizeListener {
    /**
     * Obtained in createContentView, where settingListener is registered on it; onDestroyView
     * unregisters the listener and nulls this field.
     */
    private SettingsStore settingController;
    private RGRemainInfo remainInfo;
    /**
     * Holds a clone of the last list from onTurnByTurnListChanged, or the array as is after a
     * status restore; it is replayed in createContentView and pushed to both lists again when the
     * remaining distance grows.
     */
    private RGTurnByTurnItemInfo[] turnByTurnItems;
    /**
     * Page 0 of the pager; its item count gates expanding, and its service-area flag adds 17dp to
     * every portrait height.
     */
    private RGTBTListControl primaryTbtList;
    /**
     * Page 1 of the pager, built with setFilter(3); its hasSericeArea result decides
     * hasServiceArea and therefore whether this page exists.
     */
    private RGTBTListControl secondaryTbtList;
    private ViewPager pager;
    private View pageIndicator1;
    private View pageIndicator2;
    private ViewGroup pageIndicatorLayout;
    private View expandLayout;
    private ViewGroup backLayout;
    private View pageIndicatorBackground;
    private RoutePlanner turnPointController;
    protected RGResizableILSControl mILSControl;

    /**
     * Last selected pager page; saved in ExpandStatus and used in createContentView to reselect
     * page 1 after a restore.
     */
    private int pageIndex;
    /**
     * True while the list is expanded; every change in setExpandedState and on DEFAULT/HOME mode
     * is also published through NavigationManager.setTBTListShowing.
     */
    private boolean tbtShowing = false;
    /**
     * Drives pagerAdapter.getCount (2 when true, 1 when false) and whether the page indicator is
     * visible.
     */
    private boolean hasServiceArea = false;
    /**
     * -1 means no remaining-distance update has been seen yet, so the growth check in
     * onTotalRemainInfoChanged skips the first update.
     */
    private int remainDistanceMeter = -1;

    /**
     * These widths are static and so shared by every instance; onFramgentSizeCalculated writes
     * them and getWidth reads them, so a new instance reports the last measured sizes before it is
     * measured itself.
     */
    private static int mViewPagerLandWidth;
    private static int mILSLandWidth;
    private static int mTurnPointLandWidth;

    private ExpandStatus expandStatus;

    /**
     * Hides all three views unless the map is car-synced and the mode is SIMUL, RG or DEROUTE.
     * Inside that case a showing ILS wins: turn point and ILS visible, list hidden; otherwise the
     * turn point and the list are exclusive by isTbtShowing. Example: car sync on, RG mode, list
     * showing, no ILS gives turn point GONE, list VISIBLE, ILS GONE, and returns true. If a view
     * or the manager is missing, nothing changes and false is returned.
     */
    private boolean applyVisibility(boolean isCarSync, boolean isTbtShowing) {
        if (expandLayout == null)
            return false;
        if (mTurnPointControl == null)
            return false;
        if (mILSControl == null)
            return false;
        if (mNavigationManager == null)
            return false;

        int naviMode = mNavigationManager.getNaviMode();
        boolean isNaviLike = naviMode == NavigationManager.NAVI_MODE_SIMUL
                || naviMode == NavigationManager.NAVI_MODE_RG
                || naviMode == NavigationManager.NAVI_MODE_DEROUTE;
        boolean isIlsShowing = mNavigationManager.getILSShowing();
        boolean isTurnPointVisible = false;
        boolean isExpandVisible = false;
        boolean isIlsVisible = false;
        if (isCarSync && isNaviLike) {
            isTurnPointVisible = !isTbtShowing;
            isExpandVisible = isTbtShowing;
            if (isIlsShowing) {
                isTurnPointVisible = true;
                isExpandVisible = false;
                isIlsVisible = true;
            }
        }
        mTurnPointControl.setVisibility(isTurnPointVisible ? View.VISIBLE : View.GONE);
        expandLayout.setVisibility(isExpandVisible ? View.VISIBLE : View.GONE);
        mILSControl.setVisibility(isIlsVisible ? View.VISIBLE : View.GONE);
        // The cached ILS info is pushed again whenever the ILS becomes visible, so the control
        // shows the latest data that arrived while it was hidden.
        if (isIlsVisible && mRgIlsInfo != null) {
            mILSControl.updateILSInfo(mRgIlsInfo);
        }
        return isExpandVisible;
    }

    /**
     * Tap handler on the collapsed turn-point control; it prepares the list layout and then posts
     * the actual expansion.
     */
    private RGTurnPointControl.TurnPointListener turnPointTouchListener = new RGTurnPointControl.TurnPointListener() {
        @Override
        public void onTouched() {
            if (primaryTbtList.getListItemCount() <= 2) {
                return; // 항목이 2개 이하이면 화면 변경 하지 않음
            }
            if (backLayout != null)
                backLayout.setVisibility(View.GONE);
            if (pagerAdapter != null)
                pagerAdapter.notifyDataSetChanged();
            // In portrait the list is first shown at the folded height (91dp, or 108dp with a
            // service area), so the animation in setExpandedState grows it from there to 264dp or
            // 281dp.
            if (!isLandscape()) {
                showPageIndicator(hasServiceArea);
                if (expandLayout != null) {
                    ViewGroup.LayoutParams params = expandLayout.getLayoutParams();
                    int height = ObnUiHelper.getPixelFromDIP(getContext(), 91);
                    if (primaryTbtList.hasSericeArea())
                        height += ObnUiHelper.getPixelFromDIP(getContext(), 17);
                    params.height = height;
                    expandLayout.setLayoutParams(params);
                    expandLayout.setVisibility(View.VISIBLE);
                }
            }

            if (pager != null) {
                // Posting defers the expansion to a later turn of the message loop, after the
                // layout change requested above; the animation then starts from the folded height.
                pager.post(new Runnable() {
                    @Override
                    public void run() {
                        setExpandedState(true, true);
                        NavigationManager navigationManager = mNavigationManager;
                        // A showing ILS is closed both in the RG controller and in the manager
                        // flag, because while that flag is set applyVisibility keeps the list
                        // hidden.
                        if (navigationManager != null && navigationManager.getILSShowing()) {
                            mRGController.hideCurrentILS();
                            mNavigationManager.setILSShowing(false);
                        }
                    }
                });
            }
        }
    };

    /**
     * The two list controls themselves are the page objects, so isViewFromObject is an identity
     * check; position 0 is the primary list and any other position is the secondary list.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return hasServiceArea ? 2 : 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                container.addView(primaryTbtList);
                return primaryTbtList;
            } else {
                container.addView(secondaryTbtList);
                return secondaryTbtList;
            }
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            super.destroyItem(view, position, object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate the pages,
            // which is how a change in page count between 1 and 2 takes effect.
            return PagerAdapter.POSITION_NONE;
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float offset,
                                   int offsetPixels) {

        }

        // The newly selected list stops animating and jumps to its bottom, the indicator and
        // pageIndex follow the position, and onTBTListScrolled(true) hides the back layout to
        // match the scroll position.
        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                primaryTbtList.setAnimating(false);
                primaryTbtList.scrollToBottom();
            } else {
                secondaryTbtList.setAnimating(false);
                secondaryTbtList.scrollToBottom();
            }
            setPageIndex(position);
            pageIndex = position;
            onTBTListScrolled(true);
        }
    };

    private SettingListener settingListener = new SettingListener() {

        // Each key is re-read from the store with the same defaults used in createContentView and
        // applied to both lists; events that arrive before the lists exist are ignored.
        @Override
        public void onSettingChanged(String key, Object value) {
            if (primaryTbtList == null || secondaryTbtList == null) {
                return;
            }
            if ("SETTING_RG_NEXT_TURN_DISTANCE_FROM_CURRENT_LOCATION".equals(key)) {
                primaryTbtList.setNextTurnRemainDistance(settingController.getBooleanValue("SETTING_RG_NEXT_TURN_DISTANCE_FROM_CURRENT_LOCATION", true));
                secondaryTbtList.setNextTurnRemainDistance(settingController.getBooleanValue("SETTING_RG_NEXT_TURN_DISTANCE_FROM_CURRENT_LOCATION", true));
            }
            if ("SETTING_RG_TURN_POINT_METER_TRUNCATION".equals(key)) {
                primaryTbtList.setMeterTruncation(settingController.getIntValue("SETTING_RG_TURN_POINT_METER_TRUNCATION", 10));
                secondaryTbtList.setMeterTruncation(settingController.getIntValue("SETTING_RG_TURN_POINT_METER_TRUNCATION", 10));
            }
            if ("SETTING_CAR_OIL_TYPE".equals(key)) {
                primaryTbtList.setSelectedOilType(settingController.getIntValue("SETTING_CAR_OIL_TYPE", SettingsStore.CAR_OIL_TYPE_GASOLINE));
                secondaryTbtList.setSelectedOilType(settingController.getIntValue("SETTING_CAR_OIL_TYPE", SettingsStore.CAR_OIL_TYPE_GASOLINE));
            }
            if ("SETTING_MAP_ILS_SIZE_TYPE".equals(key)) {

                // Scaling is used only when the size type is 1 and the screen is portrait; the
                // cached ILS info is pushed again so the new scale takes effect at once.
                final boolean useScale = settingController != null && settingController.getIntValue("SETTING_MAP_ILS_SIZE_TYPE", 0) == 1
                        && !isLandscape();
                if (mILSControl != null) {
                    mILSControl.setUseScale(useScale);
                    if (mRgIlsInfo != null) {
                        mILSControl.updateILSInfo(mRgIlsInfo);
                    }
                }
            }
        }

    };

    /**
     * All three route-plan events just refresh the waypoint and goal display from the controller.
     */
    private RoutePlanListener turnPointListener = new RoutePlanAdapter() {

        @Override
        public void onWaypointInfoChanged(int index, Waypoint wp) {
            updateWaypointInfo();
        }

        @Override
        public void onGoalInfoChanged(Location testLocation, String name) {
            updateWaypointInfo();
        }

        @Override
        public void onWaypointRemoved(int index) {
            updateWaypointInfo();
        }
    };


    /**
     * Reads waypoints 0 and 1 and the goal name from the route planner and gives them to the
     * primary list and the turn-point control; the secondary list gets no waypoint info here.
     */
    private void updateWaypointInfo() {
        if (turnPointController == null) return;
        Waypoint wp1 = turnPointController.getWaypoint(0);
        Waypoint wp2 = turnPointController.getWaypoint(1);
        String name = turnPointController.getGoalName();
        if (primaryTbtList != null)
            primaryTbtList.setWaypointInfo(wp1, wp2, name);

        if (mTurnPointControl != null)
            mTurnPointControl.setWaypointInfo(wp1, wp2, name);
    }

    /**
     * Does nothing, and leaves tbtShowing unchanged, when the view, context or navigation manager
     * is missing. Expanding in portrait targets 264dp (281dp with a service area), either
     * animated, with the current page animating and the other page set to a pending scroll, or set
     * at once. Collapsing in portrait animates to 91dp (108dp) and recomputes visibility only when
     * the animation ends, so the turn point reappears after the fold. In landscape, visibility is
     * recomputed at once or the height becomes MATCH_PARENT.
     */
    void setExpandedState(boolean expand, boolean animation) {

        if ((expandLayout == null) || (getContext() == null)) {
            return;
        }

        if (mNavigationManager == null)
            return;

        if (expand) {

            mTurnPointControl.setVisibility(View.GONE);
            expandLayout.setVisibility(View.VISIBLE);
            showPageIndicator(hasServiceArea);

            if (!isLandscape()) {
                int dropdownHeight = ObnUiHelper.getPixelFromDIP(getContext(), 264);

                if (primaryTbtList.hasSericeArea())
                    dropdownHeight += ObnUiHelper.getPixelFromDIP(getContext(), 17);

                if (animation) {
                    ViewPropertyObjectAnimator.animate(expandLayout).height(dropdownHeight).start();


                    if (pager.getCurrentItem() == 0) {
                        primaryTbtList.setAnimating(true);
                        primaryTbtList.startAnimation();
                        secondaryTbtList.setPendingScroll();
                    } else {
                        secondaryTbtList.setAnimating(true);
                        secondaryTbtList.startAnimation();
                        primaryTbtList.setPendingScroll();
                    }
                } else {
                    ViewGroup.LayoutParams params = expandLayout.getLayoutParams();
                    params.height = dropdownHeight;
                    expandLayout.setLayoutParams(params);
                    // When the ILS is showing or the map is not car-synced, applyVisibility runs
                    // and may hide the list that was just shown; otherwise only the current page
                    // gets a pending scroll.
                    if (mNavigationManager != null && (mNavigationManager.getILSShowing() || !mNavigationManager.isCarSync())) {
                        applyVisibility(mNavigationManager.isCarSync(), true);
                    } else if (pager.getCurrentItem() == 0) {
                        primaryTbtList.setPendingScroll();
                    } else {
                        secondaryTbtList.setPendingScroll();
                    }
                }
            } else //Landscape
                if (!animation) {
                    applyVisibility(mNavigationManager.isCarSync(), true);
                } else {
                    try {
                        if (expandLayout != null) {
                            expandLayout.getHeight();
                            ViewGroup.LayoutParams params = expandLayout.getLayoutParams();
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            expandLayout.setLayoutParams(params);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            tbtShowing = true;
        } else {
            if (!isLandscape()) {
                primaryTbtList.setAnimating(true);
                secondaryTbtList.setAnimating(true);

                int foldHeight = ObnUiHelper.getPixelFromDIP(getContext(), 91);

                if (primaryTbtList.hasSericeArea())
                    foldHeight += ObnUiHelper.getPixelFromDIP(getContext(), 17);

                // Both lists are marked animating before the fold starts; the end listener checks
                // the manager again because onDestroyView may have nulled it while the animation
                // was running.
                ViewPropertyObjectAnimator.animate(expandLayout).height(foldHeight).addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (mNavigationManager != null) {
                            applyVisibility(mNavigationManager.isCarSync(), false);
                        }
                    }
                }).start();

            } else {
                if (mNavigationManager != null) {
                    applyVisibility(mNavigationManager.isCarSync(), false);
                }
            }
            tbtShowing = false;
        }
        // Published through the singleton rather than mNavigationManager, so this runs even when
        // that field is null.
        NavigationManager.getInstance().setTBTListShowing(tbtShowing);
    }

    /**
     * Takes a snapshot of the cached guidance data and UI state for setRGTurnPointExpandStatus on
     * another instance; the arrays and info objects are stored by reference, not copied.
     */
    public ExpandStatus getRGTurnPointExpandStatus() {

        ExpandStatus status = new ExpandStatus();
        status.rgIlsInfo = mRgIlsInfo;
        status.highwayInfos = mHighwayInfos;
        status.highwayRemainInfo = mHighwayRemainInfo;
        status.nearTurnInfo = mNearTurnInfo;
        status.farTurnInfo = mFarTurnInfo;
        status.rgRemainInfo = remainInfo;
        status.TBTShowing = tbtShowing;
        status.hasServiceArea = hasServiceArea;
        status.turnByTurnItemInfos = turnByTurnItems;

        status.remainDistanceMeter = remainDistanceMeter;
        status.pageIndex = pageIndex;

        return status;
    }

    /**
     * Reports the panel width: turn point plus ILS while the ILS is showing, else the pager width
     * while the list is expanded, else the turn-point width. Example: turn point 300px and ILS
     * 400px give 700px while the ILS shows. The manager is fetched lazily because onDestroyView
     * nulls it and this may be called outside the view's lifetime.
     */
    @Override
    public int getWidth() {
        if (mNavigationManager == null) {
            mNavigationManager = NavigationManager.getInstance();
        }
        return mNavigationManager.getILSShowing() ? (mTurnPointLandWidth + mILSLandWidth) : tbtShowing ? mViewPagerLandWidth : mTurnPointLandWidth;
    }

    /**
     * Unregisters from every source that createContentView registered with; the cached guidance
     * fields are kept so a recreated view can replay them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRGController != null) {
            mRGController.removeListener(this);
            mRGController = null;
        }

        if (turnPointController != null) {
            turnPointController.removeListener(turnPointListener);
            turnPointController = null;
        }

        if (mNavigationManager != null) {
            mNavigationManager.removeNaviModeListener(this);
            mNavigationManager.removeMapCarSyncListener(this);
            mNavigationManager.removeRGModeListener(this);
        }
        mNavigationManager = null;

        if (pager != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
        }

        if (settingController != null) {
            settingController.removeListener(settingListener);
            settingController = null;
        }

        if (mILSControl != null) {
            mILSControl.destroy();
            mILSControl = null;
        }

    }

    /**
     * The turn-point width comes from the theme even when paused or in portrait. In landscape the
     * list width is half the fragment width capped at 293dp; for example, a 1000px fragment at
     * density 2 gives min(500, 586) = 500px. The ILS takes the given width, and the map position
     * is recomputed because getWidth now reports different values.
     */
    @Override
    public void onFramgentSizeCalculated(int fragmentWidth, int width) {
        mTurnPointLandWidth = (int) getThemeDimension(R.attr.rg_turn_point_control_land_width);
        if (mIsPaused) {
            DebugLog.error("TurnPoint", "onFramgentSizeCalculated skip paused");
            return;
        }
        if (!isLandscape())
            return;

        if (expandLayout != null) {
            ViewGroup.LayoutParams lp = expandLayout.getLayoutParams();
            lp.width = Math.min(fragmentWidth / 2, ObnUiHelper.getPixelFromDIP(getContext(), 293));
            expandLayout.setLayoutParams(lp);
            mViewPagerLandWidth = lp.width;
        }

        if (mILSControl != null) {
            ViewGroup.LayoutParams lp = mILSControl.getLayoutParams();
            lp.width = width;
            mILSControl.setLayoutParams(lp);
            mILSLandWidth = width;
        }

        NavigationManager.getInstance().forceUpdateMapHorizontalPosition();
    }

    @Override
    public void onILSInfoChanged(RGILSInfo mRgIlsInfo) {
        // The info is cached before the early returns, so it can still be shown later by
        // applyVisibility, createContentView or a settings change.
        this.mRgIlsInfo = mRgIlsInfo;
        if (mNavigationManager == null)
            return;
        if (!mNavigationManager.isCarSync()) {
            return;
        }
        if (mILSControl != null) {
            // When the control reports that it could not take the info, the RG controller is asked
            // to hide the current ILS.
            if (!mILSControl.updateILSInfo(mRgIlsInfo)) {
                if (mRGController != null)
                    mRGController.hideCurrentILS();
            }
        }
    }

    /**
     * The argument is not used; visibility is recomputed from the manager's own ILS flag with the
     * current list state.
     */
    @Override
    public void onILSShowingChanged(boolean isShowing) {
        if (mNavigationManager != null)
            applyVisibility(mNavigationManager.isCarSync(), tbtShowing);
    }

    @Override
    public void onMapCarSync(boolean isCarSync) {
        // This happens only when the product config enables hiding the turn point on map movement;
        // otherwise a car-sync change does not alter visibility here.
        if (ProductConfig.RouteGuidanceSettings.HideRGTurnPointFragmentOnMapMoving)
            applyVisibility(isCarSync, tbtShowing);
    }

    @Override
    public void onNaviModeChanged(int naviMode) {

        // RG and DEROUTE recompute visibility in full. SIMUL only shows the turn point when the
        // list is collapsed and sets the ILS from its flag, leaving the list as it is. DEFAULT and
        // HOME reset both controls, clear the list state and then call applyVisibility, which
        // hides all three views because these modes are outside its set.
        switch (naviMode) {

            case NavigationManager.NAVI_MODE_RG:
            case NavigationManager.NAVI_MODE_DEROUTE:
                applyVisibility(mNavigationManager.isCarSync(), tbtShowing);
				break;
            case NavigationManager.NAVI_MODE_SIMUL:
                if (!tbtShowing)
                    mTurnPointControl.setVisibility(View.VISIBLE);
                mILSControl.setVisibility(mNavigationManager.getILSShowing() ? View.VISIBLE : View.GONE);
				break;

            case NavigationManager.NAVI_MODE_DEFAULT:
            case NavigationManager.NAVI_MODE_HOME:
                mTurnPointControl.setVisibility(View.INVISIBLE);
                mTurnPointControl.init();
                mILSControl.setVisibility(View.GONE);
                mILSControl.init();
				tbtShowing = false;
				NavigationManager.getInstance().setTBTListShowing(tbtShowing);
				applyVisibility(mNavigationManager.isCarSync(),tbtShowing);
				break;
		}
	}

	@Override
    public void onDerouting(boolean isOrigin) {

    }

    @Override
    public void onRGDisplayModeChanged(int mode) {

    }

    @Override
    public void onTBTListItemTouched() {
        // Touching any list item collapses the list with animation.
        setExpandedState(false, true);
    }

	@Override
    public void onTBTListScrolled(boolean toBottom) {
        // The back layout is shown only when the list is scrolled away from the bottom, and the
        // indicator background only when it is at the bottom.
        if (backLayout != null && pageIndicatorBackground != null) {
            backLayout.setVisibility(toBottom ? View.GONE : View.VISIBLE);
            pageIndicatorBackground.setVisibility(toBottom ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onTotalRemainInfoChanged(RGRemainInfo info) {
        super.onTotalRemainInfoChanged(info);
        remainInfo = info;

        // If the remaining distance grew since the last update (for example, 5000m then 5200m),
        // the cached list is pushed to both lists again before they take the new remaining info.
        if (remainDistanceMeter > 0 && turnByTurnItems != null) {
            if (remainDistanceMeter < info.distanceMeter) {
                primaryTbtList.setTurnByTurnItemInfoList(turnByTurnItems);
                secondaryTbtList.setTurnByTurnItemInfoList(turnByTurnItems);
            }
        }
        remainDistanceMeter = info.distanceMeter;

        boolean updated = false;

        // -1 is passed to the turn-point control as the traffic level when there is no primary
        // list.
        int type = -1;
        if (primaryTbtList != null) {
            updated = primaryTbtList.updateRemainInfo(info);
            type = primaryTbtList.getCurrentRGTrafficLevel(); // 색상설정
            if (primaryTbtList.getListItemCount() <= 2)
                setExpandedState(false, true);  // 2개 이하시 축소.
        }
        if (secondaryTbtList != null) {
            // The results are OR-ed, so the service-area check below runs when either list reports
            // a change.
            updated |= secondaryTbtList.updateRemainInfo(info);
        }

        if (mTurnPointControl != null)
            mTurnPointControl.updateCurrentRGTrafficLevel(type);

        if (updated) {
            boolean tempHasServiceArea = secondaryTbtList.hasSericeArea();

            // A changed service-area flag rebuilds the pages and the indicator; in portrait the
            // list height is set to 262dp (279dp when the primary list has a service area) without
            // animation.
            if (hasServiceArea != tempHasServiceArea) {
                hasServiceArea = tempHasServiceArea;
                pagerAdapter.notifyDataSetChanged();
                showPageIndicator(hasServiceArea);
                if (!isLandscape()) {
                    int dropdownHeight = ObnUiHelper.getPixelFromDIP(getContext(), 262);
                    if (primaryTbtList.hasSericeArea())
                        dropdownHeight += ObnUiHelper.getPixelFromDIP(getContext(), 17);

                    if (expandLayout != null) {
                        ViewGroup.LayoutParams params = expandLayout.getLayoutParams();
                        params.height = dropdownHeight;
                        expandLayout.setLayoutParams(params);
                    }
                }
            }
        }
    }

    @Override
    public void onTurnByTurnListChanged(RGTurnByTurnItemInfo[] items) {
        super.onTurnByTurnListChanged(items);

        // A shallow clone keeps later changes to the caller's array out of the cache; the element
        // objects are still shared.
        if (items != null)
            turnByTurnItems = items.clone();
        else
            turnByTurnItems = null;

        // Both lists get the same items, and the service-area flag is then taken from the
        // secondary list, so the second page appears or disappears with each new list.
        primaryTbtList.setTurnByTurnItemInfoList(turnByTurnItems);
        secondaryTbtList.setTurnByTurnItemInfoList(turnByTurnItems);

        int type = primaryTbtList.getCurrentRGTrafficLevel();

        if (mTurnPointControl != null)
            mTurnPointControl.updateCurrentRGTrafficLevel(type);

        boolean tempHasServiceArea = secondaryTbtList.hasSericeArea();

        if (hasServiceArea != tempHasServiceArea) {
            hasServiceArea = tempHasServiceArea;
            pagerAdapter.notifyDataSetChanged();
            showPageIndicator(hasServiceArea);
        }
    }

    @Override
    public void onTurnPointChanged(RGTurnPointInfo nearInfo, RGTurnPointInfo farInfo) {
        // The base class handles the turn points first, then both lists receive the same near and
        // far turn.
        super.onTurnPointChanged(nearInfo, farInfo);

        if (primaryTbtList != null)
            primaryTbtList.setTurnPointInfo(nearInfo, farInfo);

        if (secondaryTbtList != null)
            secondaryTbtList.setTurnPointInfo(nearInfo, farInfo);
    }

    @Override
	protected View createContentView(LayoutInflater inflater) {
		// The views start hidden and are revealed only by applyVisibility or by the restore below,
		// once the navigation state is known.
		View layout = inflater.inflate(R.layout.rg_turn_point_expand_fragment, null, false);

		mTurnPointControl = (RGTurnPointControl) layout.findViewById(R.id.id_rg_turn_point_expand_fragment_turn_point_control);
        mTurnPointControl.setVisibility(View.GONE);
        mTurnPointControl.setRGTurnPointControlListener(turnPointTouchListener);

		// Cached highway info is replayed, so a restored instance shows it before any new callback
		// arrives.
		if (mHighwayInfos != null)
			onHighWayInfoChanged(mHighwayInfos);

		pager = (ViewPager) layout.findViewById(R.id.id_rg_turn_point_expand_fragment_view_pager);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);

		expandLayout = layout.findViewById(R.id.id_rg_turn_point_expand_fragment_view_pager_layout);
        expandLayout.setVisibility(View.GONE);

		primaryTbtList = new RGTBTListControl(getContext());
        primaryTbtList.setRGTBTListControListener(this);

		secondaryTbtList = new RGTBTListControl(getContext());
        secondaryTbtList.setFilter(3);
        secondaryTbtList.setRGTBTListControListener(this);

		settingController = EngineManager.getInstance().getSettingController();

		if (settingController != null) {
            settingController.addListener(settingListener);
            primaryTbtList.setNextTurnRemainDistance(settingController.getBooleanValue("SETTING_RG_NEXT_TURN_DISTANCE_FROM_CURRENT_LOCATION", true));
            primaryTbtList.setMeterTruncation(settingController.getIntValue("SETTING_RG_TURN_POINT_METER_TRUNCATION", 10));
            primaryTbtList.setSelectedOilType(settingController.getIntValue("SETTING_CAR_OIL_TYPE", SettingsStore.CAR_OIL_TYPE_GASOLINE));
            secondaryTbtList.setNextTurnRemainDistance(settingController.getBooleanValue("SETTING_RG_NEXT_TURN_DISTANCE_FROM_CURRENT_LOCATION", true));
            secondaryTbtList.setMeterTruncation(settingController.getIntValue("SETTING_RG_TURN_POINT_METER_TRUNCATION", 10));
            secondaryTbtList.setSelectedOilType(settingController.getIntValue("SETTING_CAR_OIL_TYPE", SettingsStore.CAR_OIL_TYPE_GASOLINE));
        } else {
            primaryTbtList.setNextTurnRemainDistance(true);
            primaryTbtList.setMeterTruncation(10);
            secondaryTbtList.setNextTurnRemainDistance(true);
            secondaryTbtList.setMeterTruncation(10);
        }

        mILSControl = (RGResizableILSControl) layout.findViewById(R.id.id_rg_turn_point_expand_fragment_ils_control);
        mILSControl.setVisibility(View.GONE);
        // Tapping the ILS closes it in the RG controller and clears the manager flag; that flag
        // change is what reaches onILSShowingChanged.
        mILSControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRGController != null)
                    mRGController.hideCurrentILS();
                mNavigationManager.setILSShowing(false);
            }
        });

        final boolean useScale = settingController != null && settingController.getIntValue("SETTING_MAP_ILS_SIZE_TYPE", 0) == 1
                && !isLandscape();
        mILSControl.setUseScale(useScale);

        // The manager must be set here, before the replays below, because onILSShowingChanged and
        // applyVisibility return early or do nothing without it.
        mNavigationManager = NavigationManager.getInstance();
        if(mRgIlsInfo != null){
            mILSControl.updateILSInfo(mRgIlsInfo);
        }
        if (mNavigationManager.getILSShowing()) {
            onILSShowingChanged(true);
        }

        if (mHighwayRemainInfo != null) {
            onHighWayRemainInfoChanged(mHighwayRemainInfo);
        }

        // Turn points are replayed only when both the near and the far turn are cached.
        if (mNearTurnInfo != null && mFarTurnInfo != null) {
            onTurnPointChanged(mNearTurnInfo, mFarTurnInfo);
        }

        pageIndicatorLayout = (ViewGroup) layout.findViewById(R.id.id_rg_turn_point_expand_fragment_page_indicator_layout);
        pageIndicatorBackground = layout.findViewById(R.id.id_rg_turn_point_expand_fragment_page_indicator_background);
        pageIndicator1 = layout.findViewById(R.id.id_rg_turn_point_expand_fragment_page_indicator_1);
        pageIndicator2 = layout.findViewById(R.id.id_rg_turn_point_expand_fragment_page_indicator_2);
        backLayout = (ViewGroup) layout.findViewById(R.id.id_rg_turn_point_expand_fragment_back_layout);

        if (backLayout != null)
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backLayout.setVisibility(View.GONE);
                    if (pager.getCurrentItem() == 0) {
                        primaryTbtList.scrollToBottom();
                    } else {
                        secondaryTbtList.scrollToBottom();
                    }
                }
            });

		mRGController = EngineManager.getInstance().getRGController();
        if (mRGController != null) {
            // After registering, the controller is asked to send the current turn and ILS info
            // again, so this instance receives fresh callbacks in addition to the cached replay.
            mRGController.addListener(this);
            mRGController.notifyTurnInfo();
            mRGController.notifyILSInfo();
        }

        turnPointController = EngineManager.getInstance().getRPController();
        if (turnPointController != null) {
            turnPointController.addListener(turnPointListener);
        }

        // Replaying the list before the remaining info lets onTotalRemainInfoChanged see the item
        // count and service area of the restored list.
        if (turnByTurnItems != null) {
            onTurnByTurnListChanged(turnByTurnItems);
        }

        if (remainInfo != null) {
            onTotalRemainInfoChanged(remainInfo);
        }

        mNavigationManager.addNaviModeListener(this);
        mNavigationManager.addMapCarSyncListener(this);
        mNavigationManager.addRGModeListener(this);

        setFragmentSizeListener(this);

        // A restored expanded state is applied without animation only when the list has more than
        // two items; page 1 is reselected in a post, after the adapter can report two pages.
        if (tbtShowing && primaryTbtList.getListItemCount() > 2) {
            setExpandedState(true, false);
            if (pageIndex == 1 && pager != null) {
                pager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pager != null) {
                            pager.setCurrentItem(1);
                        }
                    }
                });
            }
        }

        ProductConfig.setTypeFace((ViewGroup) layout);
        updateWaypointInfo();

        return layout;
    }

    public void setPageIndex(int index) {
        // A resource id of 0 means the theme attribute did not resolve, and then the indicators
        // are left unchanged; an index other than 0 or 1 marks both as normal.
        int normal = getThemeResourceId(R.attr.rg_tbt_list_page_indicator_normal);
        int selected = getThemeResourceId(R.attr.rg_tbt_list_page_indicator_selected);
        if (pageIndicator1 != null && pageIndicator2 != null &&
                normal != 0 && selected != 0) {
            pageIndicator1.setBackgroundResource(index == 0 ? selected : normal);
            pageIndicator2.setBackgroundResource(index == 1 ? selected : normal);
        }
    }

    /**
     * Copies a snapshot into the cache fields; it must run before createContentView for the data
     * and the expanded state to be replayed. A null status leaves the current cache untouched, and
     * arrays are adopted by reference.
     */
    public void setRGTurnPointExpandStatus(ExpandStatus status) {
        this.expandStatus = status;
        if (status != null) {
            mRgIlsInfo = status.rgIlsInfo;
            mHighwayInfos = status.highwayInfos;
            mHighwayRemainInfo = status.highwayRemainInfo;
            mNearTurnInfo = status.nearTurnInfo;
            mFarTurnInfo = status.farTurnInfo;

            remainInfo = status.rgRemainInfo;
            tbtShowing = status.TBTShowing;
            hasServiceArea = status.hasServiceArea;
            turnByTurnItems = status.turnByTurnItemInfos;

            remainDistanceMeter = status.remainDistanceMeter;
            pageIndex = status.pageIndex;
            expandStatus = null;
        }
    }

    @Override
    protected boolean shouldRebuildOnConfigChange() {
        return false;
    }

    /**
     * Besides the indicator, the back layout's minimum height and top padding follow it: portrait
     * uses 49dp/10dp with the indicator and 32dp/8dp without it, landscape uses 43dp with 10dp or
     * 12dp.
     */
    public void showPageIndicator(boolean visible) {
        if (pageIndicatorLayout != null) {
            pageIndicatorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            pageIndicatorLayout.requestLayout();
        }

        if (backLayout != null) {
            int h;
            int padding;
            if (visible) {
                if (isLandscape()) {
                    h = ObnUiHelper.getPixelFromDIP(getContext(), 43);
                    padding = ObnUiHelper.getPixelFromDIP(getContext(), 10);
                } else {
                    h = ObnUiHelper.getPixelFromDIP(getContext(), 49);
                    padding = ObnUiHelper.getPixelFromDIP(getContext(), 10);
                }
            } else {
                if (isLandscape()) {
                    h = ObnUiHelper.getPixelFromDIP(getContext(), 43);
                    padding = ObnUiHelper.getPixelFromDIP(getContext(), 12);
                } else {
                    h = ObnUiHelper.getPixelFromDIP(getContext(), 32);
                    padding = ObnUiHelper.getPixelFromDIP(getContext(), 8);
                }
            }

            backLayout.setMinimumHeight(h);
            backLayout.setPadding(0, padding, 0, 0);
        }
    }

    /**
     * Plain holder whose fields match the fragment's cache fields one for one; it is filled by
     * getRGTurnPointExpandStatus and read by setRGTurnPointExpandStatus.
     */
    public static class ExpandStatus {
        public RGILSInfo rgIlsInfo;
        public RGHighwayInfo[] highwayInfos;
        public RGHighWayRemainInfo highwayRemainInfo;
        public RGTurnPointInfo nearTurnInfo;
        public RGTurnPointInfo farTurnInfo;
        public RGRemainInfo rgRemainInfo;
        public RGTurnByTurnItemInfo[] turnByTurnItemInfos;

        public boolean TBTShowing;
        public boolean hasServiceArea;
        public int remainDistanceMeter;
        public int pageIndex;
    }
}
