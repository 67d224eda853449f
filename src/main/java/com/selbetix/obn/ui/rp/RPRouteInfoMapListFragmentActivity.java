/*
 * A map-and-list screen for the route that the route planner has selected, built on
 * MapListFragmentActivity's overridable hooks. The header is an RPRouteInfoDragControl filled from
 * the engine's selected route. The list is a RouteInfoDetailListFragment, and the drag sheet's
 * peek height and top padding are given in dp. The inherited POI actions, such as share,
 * favorites, road view and filters, have empty bodies, so they do nothing on this screen.
 */
package com.selbetix.obn.ui.rp;

import app.api.RoutePlanner;
import app.calvevel.EngineManager;
import com.selbetix.calvevel.R;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.map.MapListFragmentActivity;
import com.selbetix.obn.ui.utils.NavImageResources;
import com.selbetix.obn.ui.utils.ObnUiHelper;

/**
 * This shows the route information
 */
public class RPRouteInfoMapListFragmentActivity extends MapListFragmentActivity {
    public RPRouteInfoMapListFragmentActivity() {
        // The constructor asks for a title bar and an action button, and onCreate hides the action
        // button again.
        super(SHOW_CONTROL_TITLE_BAR | SHOW_CONTROL_ACTION_BUTTON);
    }

    @Override
    protected void onFavoriteAddClicked2() {
    }

    @Override
    protected void onShareClicked() {
    }

    @Override
    protected void onErrorReportInfoCardClicked() {
    }

    @Override
    public void onTelePhoneInfoCardClick(POIItem item) {
    }

    @Override
    protected void onRoadViewClicked() {
    }

    @Override
    protected void handleFilterClick(View btn, String Keyword) {
    }

    @Override
    protected void onActionButtonClicked() {
    }

    /**
     * onCreate:
     * @param savedInstanceState 화면 restore
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the action button after the base setup so that only the title bar remains. The
        // null check covers the case where no button exists.
        if(mActionButton != null) {
            mActionButton.setVisibility(View.GONE);
        }
        this.setTitle(R.string.str_route_info);
    }


    /**
     * getHeaderControl:선택된 경로 정보를 보여주는 드래그 컨트롤
     */
    @Override
    protected BaseControl getHeaderControl() {
        RPRouteInfoDragControl rpRouteInfoDragControl = new RPRouteInfoDragControl(this);
        // Without a route planner or a selected route, the header is returned without any route
        // text or icon set.
        RoutePlanner rpc = EngineManager.getInstance().getRPController();
        if(rpc != null) {
            RouteInfo ri = rpc.getSelectedRouteInfo();
            if(ri != null) {
                // getRPOptionTitleText returns an int, which setRouteInfo uses as a string
                // resource id. The same plan type also selects the icon.
                rpRouteInfoDragControl.setRouteInfo(new NavImageResources()
                        .getRPOptionTitleText(this, ri.getRoutePlanType()), ri.getRoutePlanType());
            }
        }
        return rpRouteInfoDragControl;
    }

    /**
     * getPeekHeight:길찾기 기본 드래그 높이
     */
    @Override
    protected int getPeekHeight() {
        // 266 dp converted to pixels for the current screen density.
        return ObnUiHelper.getPixelFromDIP(this, 266);
    }

    /**
     * createListFragment:경로 상세 정보 목록 프래그먼트를 생성한다.
     */
    @Override
    protected Fragment createListFragment() {
        return RouteInfoDetailListFragment.newInstance(0, false, false);
    }

    /**
     * getTopPadding:길찾기 하단 드래그 화면의 top padding
     */
    @Override
    protected int getTopPadding() {
        // 49 dp, converted to pixels in the same way as the peek height.
        return ObnUiHelper.getPixelFromDIP(this, 49);
    }

}
