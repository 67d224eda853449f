/*
 * Base activity that shows the entry and exit list for one planned route, with an optional map and
 * an optional route summary. Subclasses pass the control flags to the constructor and choose the
 * route through getRouteIndex. onCreate picks the layout by SHOW_CONTROL_MAP, places the summary,
 * checks the route index against the planner's results, adds the list fragment and sets up the
 * map. onPostCreate then draws the overview route and the start and goal symbols. List clicks go
 * through selectListItem to highlight the turn on the map. openMainMap resets the map before
 * leaving.
 */
package com.selbetix.obn.ui.rp;

import app.api.MapController2;
import app.api.RoutePlanner;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.rp.RouteDetailInfo;
import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.map.MapFragment;

/**
 * 경로검색 결과 경로상세 진출입 리스트를 보여주는 액티비티 Fragment이다. 세 개의 Fragment를 포함한다.
 * {@link RouteDetailFragment}, {@link RPRouteSummaryControl},
 * map을 위한{@link MapFragment}로 구성된다. Control SHOW_CONTROL_MAP,
 * SHOW_CONTROL_SUMMARY를 이용해 포함할 Fragment을 선택할 수 있다.
 * SHOW_CONTROL_MAP를 설정한 경우
 * layout/rp_route_detail_map_fragment_activity.xml,
 * SHOW_CONTROL_MAP를 포함하지 않는 경우 layout/rp_route_detail_list_fragment_activity.xml 레이아웃을 사용한다.
 * 
 */
public abstract class RPRouteDetailFragmentActivity extends BaseFragmentActivity implements MapFragment.MapBottomMenuListener,
		ExpandRecyclerFragment.ExpandRecyclerListener {

	/**
	 * Bit flags tested with & against mShowControls and combined with |, e.g. SHOW_CONTROL_MAP |
	 * SHOW_CONTROL_SUMMARY is 0x108000.
	 */
	protected static final int SHOW_CONTROL_MAP = 0x8000;
	protected static final int SHOW_CONTROL_SUMMARY = 0x100000;
	protected static final int SHOW_CONTROL_SUMMARY_TITLE_BAR = 0x200000;

	protected RouteDetailFragment mRouteDetailListFragment;
	protected MapFragment mMapFragment;
	protected RPRouteSummaryControl mRouteSummaryControl;

	public RPRouteDetailFragmentActivity(int controlFlags) {
		super(controlFlags);
	}

	/**
	 * Index into the planner's getRPInfo array; onCreate finishes the activity when it is not
	 * below the array length.
	 */
	protected abstract int getRouteIndex();

	@Override
	protected void openMainMap() {
		// With no route loaded, guidance is stopped and the map symbols are cleared before the
		// main map opens.
		if (!NavigationManager.getInstance().getNaviStatus().hasRouteInfo) {
			NavigationManager.getInstance().stopRG();
			if (mMapFragment != null)
				mMapFragment.removeAllSymbols();
		}
		// Turn arrow and drive route are reset on the map controller before the base class opens
		// the main map.
		MapController2 mapController = EngineManager.getInstance().getMapController();
		if (mapController != null) {
			mapController.setTurnArrow(-1, -1);
			mapController.setDriveRoute();
		}

		super.openMainMap();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((mShowControls & SHOW_CONTROL_MAP) == SHOW_CONTROL_MAP)
			setContentView(R.layout.rp_route_detail_map_fragment_activity);
		else
			setContentView(R.layout.rp_route_detail_list_fragment_activity);

		// The title-bar flag wins over SHOW_CONTROL_SUMMARY: when both are set, the summary is
		// created for the title bar and the layout's summary view is never looked up.
		if ((mShowControls & SHOW_CONTROL_SUMMARY_TITLE_BAR) == SHOW_CONTROL_SUMMARY_TITLE_BAR) {
			mRouteSummaryControl = new RPRouteSummaryControl(this);
			addTitleBarView(mRouteSummaryControl,
					new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		} else if ((mShowControls & SHOW_CONTROL_SUMMARY) == SHOW_CONTROL_SUMMARY)
			mRouteSummaryControl = (RPRouteSummaryControl) findViewById(R.id.id_rp_route_detail_fragment_activity_summary);

		RoutePlanner planner = EngineManager.getInstance().getRPController();
		// Finishing here skips the rest of setup, so the list fragment and map fields stay null.
		if (planner == null) {
			finish();
			return;
		}
		RouteInfo[] routeInfo = planner.getRPInfo();
		// With 2 routes and getRouteIndex() returning 2, the check fails and the activity
		// finishes.
		if (routeInfo == null || routeInfo.length <= getRouteIndex()) {
			finish();
			return;
		}

		if (mRouteSummaryControl != null)
			mRouteSummaryControl.setRouteInfo(routeInfo[getRouteIndex()]);

		mRouteDetailListFragment = RouteDetailFragment.newInstance(getRouteIndex());
		mRouteDetailListFragment.setExpandRecyclerFragmentListener(this);
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction fTransaction = fManager.beginTransaction();
		fTransaction.replace(R.id.id_rp_route_detail_fragment_activity_list_layout, mRouteDetailListFragment);
		fTransaction.commit();

		if ((mShowControls & SHOW_CONTROL_MAP) == SHOW_CONTROL_MAP) {
			mMapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.id_rp_route_detail_fragment_activity_map_fragment);
			if (mMapFragment != null) {
				mMapFragment.setMapFragmentListener(this);
				mMapFragment.initMap(1);
			}
		} else {
			// Without the map flag, the map container is hidden if the layout has one; the null
			// check covers a layout that lacks it.
			View mapLayout = findViewById(R.id.id_rp_route_detail_fragment_activity_map_layout);
			if (mapLayout != null)
				mapLayout.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the turn arrow this screen drew while selecting list items.
		if (mMapFragment != null)
			mMapFragment.clearTurnArrow();
	}

	@Override
	public void onDataLoadFailed(ExpandRecyclerFragment fragment, int errorCode) {
	}

	@Override
	public void onDataLoaded(ExpandRecyclerFragment fragment) {
	}

	@Override
	public abstract void onItemLongClicked(String menu, int position);

	@Override
	public void onItemRemoved(ExpandRecyclerFragment fragment, int index, Object removedItem) {
	}

	@Override
	public void onDataRequested(ExpandRecyclerFragment fragment, boolean clearList) {
	}

	/**
	 * The first selection jumps to the item without animation and sets map level 11; later
	 * selections only pan, with animation.
	 */
	boolean initialMapLevelSet = false;

	@Override
	public void onItemClicked(ExpandRecyclerFragment fragment, int index, Object selectedItem) {
		selectListItem(index);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (mMapFragment != null) {

			// Runs after onCreate, so mMapFragment is already set when the map flag is on.
			mMapFragment.setOverviewRoute(true, null, true, getRouteIndex());
			mMapFragment.addStartGoalMapSymbol();
		}
	}

	public void selectListItem(int index) {
		// With selection mode off, list clicks change neither the list nor the map.
		if (!ProductConfig.RouteListSettings.UseSelectionMode)
			return;

		mRouteDetailListFragment.setSelection(index);
		RouteDetailInfo item = (RouteDetailInfo) mRouteDetailListFragment.getItem(index);
		if (item != null && mMapFragment != null) {
			// Points the turn arrow at the selected item's vertex on the current route.
			mMapFragment.setTurnArrowIndex(getRouteIndex(), item.eVertexId);

			if (!initialMapLevelSet) {
				mMapFragment.moveMap(item.LonLat, false);
				mMapFragment.setMapLevel(11, false);
				initialMapLevelSet = true;
			} else {
				mMapFragment.moveMap(item.LonLat, true);

			}

		}
	}

	@Override
	public void onMapBottomMenuDetailButtonClicked() {
	}

	@Override
	public void onMapBottomMenuFavoriteClicked(boolean isFav) {
	}

	@Override
	public void onMapBottomMenuRPButtonClicked() {
	}

	@Override
	public void onQuickMenuClicked(ExpandRecyclerFragment fragment, int position, Object object) {
	}

}
