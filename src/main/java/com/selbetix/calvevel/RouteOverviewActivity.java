/*
 * Shows the current route as an overview on the map, with a draggable route-info header and a
 * detailed route list in a bottom sheet. onCreate labels the route bubble from the current route
 * option, places the goal weather in the action button area and registers rpListener with the
 * route planner. onDestroy unregisters the listener and puts the map fragment back on
 * setDriveRoute. When the visible map rectangle changes, the overview is redrawn from the
 * remaining route's shape index. When route planning ends, the listener redraws the overview and
 * bubble and opens the list.
 */
package com.selbetix.calvevel;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.api.RoutePlanner;
import app.listener.RoutePlanAdapter;
import app.listener.RoutePlanListener;
import app.error.Logger;

import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.Weather;
import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.map.MapListFragmentActivity;
import com.selbetix.obn.ui.rp.RPGoalWeatherControl;
import com.selbetix.obn.ui.rp.RPRouteInfoDragControl;
import com.selbetix.obn.ui.rp.RouteInfoDetailListFragment;
import com.selbetix.obn.ui.utils.ObnUiHelper;
import com.selbetix.obn.ui.utils.NavImageResources;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.calvevel.NaviEventHub;

/*
 * 내용 : 루트 요약 보기
 */
public class RouteOverviewActivity extends MapListFragmentActivity implements RouteInfoDetailListFragment.RouteInfoDetailListener {
    String routeBubbleTitle = null;         // 경로 버블에 표시될 문자열
    /**
     * Built lazily by getHeaderControl and reset to null on configuration change, so that a new
     * control is made for the new layout.
     */
    RPRouteInfoDragControl routeInfoDragControl = null;
    NavImageResources optionTitleHelper = new NavImageResources();
    private RouteInfoDetailListFragment routeDetailListFragment;    // 상세경로 정보 리스트 Fragment

    /**
     * Replaced on every addGoalWeatherView call, but added to the layout only when goal weather is
     * known.
     */
    private RPGoalWeatherControl goalWeatherControl;

    /**
     * Captured once in onCreate; onDestroy removes rpListener through this same reference, so
     * registration and removal stay paired.
     */
    private RoutePlanner rpController;

    public RouteOverviewActivity() {
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If EngineManager reports an invalid instance, the failure and the result of
        // re-initialising the application instance are logged, and onCreate carries on either way.
        if (!EngineManager.isValidInstance()) {
            Logger.crashlytics(Log.VERBOSE, "RouteOverviewActivity", "onCreate invalid instance");
            Logger.crashlytics(Log.VERBOSE, "RouteOverviewActivity", "onCreate initInstance ret " + OBNApplication.getInstance().initInstance(true, null));
        }

        // The action button is hidden on this screen, and its click handler below is empty.
        if( mActionButton != null )
        {
            mActionButton.setVisibility(View.GONE);
        }
        setTitle(R.string.title_route_overview);

        {
            // Computed once here and reused after a configuration change and after route planning,
            // so the bubble keeps the option that was active when the screen opened.
            routeBubbleTitle = optionTitleHelper.getRPOptionTitleString(this, NavigationManager.getInstance().getNaviStatus().currentRouteOption);
        }

        mMapFragment.updateRouteBubble(routeBubbleTitle);

        addGoalWeatherView();

        rpController = EngineManager.getInstance().getRPController();
        if (rpController != null)
            rpController.addListener(rpListener);
    }

    /**
     * 목적지 기온 및 날씨 표시 (길안내 시작 버튼 맨 오른쪽)
     */
    private void addGoalWeatherView(){
        // Without the action button layout there is nowhere to place the weather, so no control is
        // created.
        if( mActionButtonLayout != null ) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // A non-zero value turns the rule on, which pins the weather control to the right edge
            // of the action button layout.
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);

            goalWeatherControl = new RPGoalWeatherControl(this);

            NavigationManager.NaviStatus naviStatus = NavigationManager.getInstance().getNaviStatus();
            if(naviStatus != null){
                Weather weatherInfo = naviStatus.goalWeather;

                if(weatherInfo != null) {
                    goalWeatherControl.setWeather(weatherInfo.RainfallProbability, weatherInfo.TemperatureCelsius, weatherInfo.WeatherKind);
                    mActionButtonLayout.addView(goalWeatherControl, lp);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Cleared before super, so any later getHeaderControl call builds a fresh control instead
        // of returning the one made for the old configuration.
        routeInfoDragControl = null;
        super.onConfigurationChanged(newConfig);

        if( mMapFragment != null )
        {
            mMapFragment.updateRouteBubble(routeBubbleTitle);
        }

        // Runs again because a new configuration needs its own weather control in the action
        // button layout.
        addGoalWeatherView();
    }

    @Override
    public void onNeedToExpand() {
        // Moves the bottom sheet to state 4 and, if the list fragment has been created, scrolls it
        // to item 1.
        setBottomSheetState(4);
        if (routeDetailListFragment != null)
            routeDetailListFragment.scrollToItem(1, true);
    }

    @Override
    public void onStartSimulButtonClicked() {

    }

    @Override
    public void onTelePhoneInfoCardClick(POIItem poiItem) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers activity type 31 with the event hub each time this screen comes to the front.
        NaviEventHub.getInstance().setCurrentActivityType(31);
    }

    @Override
    protected void onMapVisibleRectChanged(Rect mapVisibleRect)
    {
        super.onMapVisibleRectChanged(mapVisibleRect);

        // 개요 경로 영역 재설정 및 다시 표시
        NavigationManager.NaviStatus ns = NavigationManager.getInstance().getNaviStatus();
        // Stays 0 when there is no navigation status or no remaining-route info.
        int routeShapeIndex = 0;
        if( ns != null )
        {
            if(ns.remainInfo != null )
            {
                routeShapeIndex = ns.remainInfo.currenRouteShapeIdx;
            }
        }

        if( mMapFragment != null )
        {
            mMapFragment.setOverviewRoute(true, mMapVisibleRect, true, 0, routeShapeIndex);

        }

        // Stored after drawing; onRPEnded passes this field when it redraws the overview.
        mMapVisibleRect = mapVisibleRect;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if( mMapFragment != null )
        {
            mMapFragment.setDriveRoute();
        }

        if (rpController != null)
            rpController.removeListener(rpListener);
    }

    @Override
    protected BaseControl getHeaderControl()
    {
        // Reuses the cached control. When a route planner and a selected route both exist, the
        // header gets that route's option title text and plan type; otherwise it is returned
        // without route info.
        if( routeInfoDragControl == null )
        {
            routeInfoDragControl = new RPRouteInfoDragControl(this);
            routeInfoDragControl.changeLayout(false);
            RoutePlanner rpc = EngineManager.getInstance().getRPController();
            if( rpc != null )
            {
                RouteInfo ri = rpc.getSelectedRouteInfo();
                if( ri != null )
                {
                    routeInfoDragControl.setRouteInfo( optionTitleHelper.getRPOptionTitleText(this, ri.getRoutePlanType()), ri.getRoutePlanType() );
                }
            }
        }

        return routeInfoDragControl;
    }

    @Override
    protected int getPeekHeight()
    {
        // Peek height of the bottom sheet, 126 dp, converted to pixels for this device.
        return ObnUiHelper.getPixelFromDIP(this, 126);
    }

    @Override
    protected Fragment createListFragment() {
        // Kept in a field so that onNeedToExpand can scroll it; the activity registers itself to
        // receive the list's expand, simulation and phone card callbacks.
        routeDetailListFragment = RouteInfoDetailListFragment.newInstance(0, false, false);
        routeDetailListFragment.setRPRouteInfoDetailListFragmentListener(this);
        return routeDetailListFragment;
    }

    @Override
    protected int getTopPadding() {
        // Top padding of 49 dp, in pixels.
        return ObnUiHelper.getPixelFromDIP(this, 49);
    }

    @Override
    protected void handleFilterClick(View anchor, String subCategoryCode) {
    }

    @Override
    protected void onShareClicked() {
    }

    @Override
    protected void onFavoriteAddClicked2() {
    }

    @Override
    protected void onRoadViewClicked() {
    }

    @Override
    protected void onActionButtonClicked() {
    }

    @Override
    protected void onErrorReportInfoCardClicked() {
    }

    private RoutePlanListener rpListener = new RoutePlanAdapter()
    {
        @Override
        public void onRPEnded(int routeType, boolean isSuccess, int periodCode, RouteInfo[] routeInfoList)
        {
            // Runs whether isSuccess is true or false. The overview and bubble are redrawn only
            // when a selected route exists, but the list is shown and the bottom sheet set to
            // state 5 in every case.
            super.onRPEnded(routeType, isSuccess, periodCode, routeInfoList);

            RoutePlanner rpc = EngineManager.getInstance().getRPController();
            if( rpc != null )
            {
                RouteInfo ri = rpc.getSelectedRouteInfo();
                if( ri != null)
                {
                    if (mMapFragment != null) {
                        mMapFragment.setOverviewRoute(false, mMapVisibleRect, true);
                        mMapFragment.showRouteBubble(true, false, routeBubbleTitle, null);
                    }
                }
            }
            showListFragment();
            setBottomSheetState(5);
        }

        @Override
        public void onRouteSelected(int selectedIndex)
        {
            // Only passes the index on to the adapter.
            super.onRouteSelected(selectedIndex);
        }
    };
}
