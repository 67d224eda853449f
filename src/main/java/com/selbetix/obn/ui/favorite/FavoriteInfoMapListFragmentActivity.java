/*
 * Runs a favorites screen that shows a favorite list in a bottom sheet next to a map and keeps one
 * selected entry in sync between the list, a map symbol and an info card. createListFragment
 * builds the list, and each finished load lands in onDataLoaded. That method applies the stored
 * sort option and then picks one of three paths: initial selection, reselection after a sort
 * change, or restoring the previous entry by value. Most selection paths end in selectItem2, which
 * records the index and item, marks the list, puts the POI on the map, fetches its details and
 * scrolls to it. The action button either checks the entry against the current route points and
 * adds it (picking mode) or hands it to onNeedToRP. Subclasses supply the abstract hooks for
 * adding, editing, calling and routing.
 */
package com.selbetix.obn.ui.favorite;

import app.api.FavoriteDestinationApi;
import app.api.LocationHelper;
import app.api.MapController2;
import app.api.SearchService;
import app.api.SettingsStore;
import app.listener.MapListener;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import app.calvevel.NavigationManager;
import app.calvevel.WaypointManager;
import com.selbetix.calvevel.R;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.search.ko.POIItemKOR;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.map.MapListFragmentActivity;
import com.selbetix.obn.ui.popup.MessageDialog;
import com.selbetix.obn.ui.popup.PopupDialogFragment;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.popup.ShortcutEditDialog;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the list, header, map and list-action callback target, so the fragments, the
 * header control and the map controller all call back into this one instance.
 */
public abstract class FavoriteInfoMapListFragmentActivity extends MapListFragmentActivity implements ExpandRecyclerFragment.ExpandRecyclerListener, FavoriteListFragment.FavoriteListListener, FavoriteAddControl.FavoriteAddControlListener, MapListener
{
	/**
	 * List positions 0 and 1 hold the home and office entries. Swipe and selection logic compares
	 * indices against these, and any index above FAVORITE_OFFICE is treated as a normal favorite.
	 */
	public static final int FAVORITE_HOME = 0;
	public static final int FAVORITE_OFFICE = 1;

	private FavoriteDestinationApi userDataController = null;
	private MapController2 mapController = null;
	/**
	 * Validates coordinates for nearly every selection decision. Most methods return early when it
	 * is null, so if onCreate cannot obtain it, selection does nothing.
	 */
	private LocationHelper utilsController = null;
	private FavoriteListFragment favoriteList = null;
	private FavoriteAddControl favoriteAddControl = null;
	/**
	 * Set through setPOIPickingMode. When true, the action button runs the same-location check and
	 * add path instead of onNeedToRP.
	 */
	private boolean poiPickingMode = false;
	/**
	 * True only when the last item passed to setAddFavoriteNormalItem was of normal type. While
	 * true it stops moveMapToCarIfInvalid from recentering the map, and a swipe removal resets it.
	 */
	private boolean normalItemAdded = false; // 일반즐겨찾기 추가 유무(초기 즐겨찾기 선택시 사용)
	/**
	 * Set by a swipe removal so the next onDataLoaded skips the index restore and the bottom sheet
	 * expansion, then cleared there.
	 */
	private boolean listRemoved = false; // 즐겨찾기 삭제 유무
	/**
	 * Set in onCreate and setAddFavoriteNormalItem, and consumed by the next onDataLoaded to run
	 * selectInitialValidItem once.
	 */
	private boolean initialSelectPending; // true = 첫 로드 시
	/**
	 * The selected entry, compared by identity in loadPoiDetailsForItem to decide whether a late
	 * detail result may still refresh the card.
	 */
	private POIItem selectedItem = null;
	/**
	 * Position of the selection, with -1 meaning none. It is adjusted on swipe removal so it keeps
	 * pointing at the same entry.
	 */
	private int selectedIndex;
	/**
	 * Read once in createListFragment with a default of true. It decides whether detail results
	 * supply the road-name address.
	 */
	private boolean useStreetAddress;
	private SettingsStore settingController;
	private int sortOption;
	/**
	 * Set by the three sort callbacks and consumed by the next onDataLoaded, which then calls
	 * reselectAfterSort.
	 */
	private boolean sortChanged = false;
	/**
	 * Set by a swipe edit so the next onPause removes the map symbol at once instead of after a
	 * delay.
	 */
	private boolean swipeEdited;

	private int routeSearchType;
    
	/**
	 * Lets NaviEventHub drive this list from outside. It is registered in onResume and removed in
	 * onDestroy.
	 */
	private NaviEventHub.ListActionListener listActionListener = new NaviEventHub.ListActionListener()
    {
        @Override
        public void onChangeTab(int velue) {

        }

        @Override
        public void onItemSelected(int position) {

            try {
                // Any exception, such as a null list or a non-POIItem entry, is printed and
                // swallowed. If it fails at this lookup, the selection stays as it was.
                POIItem selectItem = (POIItem) favoriteList.getItem(position);
                selectedItem = selectItem;
                selectItem2(position, selectItem);
                showListItem(favoriteList, position);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onNextPage(boolean next) {
            // 음성리스트 : 다음페이지 / 이전페이지로 이동 처리
            moveListPage(favoriteList, next);
        }



        @Override
        public NaviEventHub.ListInfo onUpdateListInfo() {
            //방어로직
            if(favoriteList == null){
                return null;
            }

            // Snapshot of the visible page: rows per page, first visible row, selected row and
            // every loaded entry.
            NaviEventHub.ListInfo listInfo = new NaviEventHub.ListInfo();
            listInfo.countPerPage = favoriteList.getVisibleListCount();
            listInfo.firstItemIndex = favoriteList.findFirstVisibleItemPosition();
            listInfo.selectedItemIndex = favoriteList.getSelection();
            listInfo.totalPOItems = new ArrayList<>();
            // Same value that onResume passes to setCurrentActivityType.
            listInfo.activityType = 60;

            // A null list from the fragment yields an empty totalPOItems rather than null.
            List<FavoriteItem>poiItems = favoriteList.getAllItem();

            if(poiItems != null){
                for(FavoriteItem poiItem : poiItems){
                    listInfo.totalPOItems.add(poiItem);
                }
            }

            return listInfo;
        }
    };

	public FavoriteInfoMapListFragmentActivity()
    {
		// Asks the base screen for title bar, action button and main menu controls.
		super(SHOW_CONTROL_TITLE_BAR | SHOW_CONTROL_ACTION_BUTTON | SHOW_CONTROL_MENU_MAIN);
	}


	@Override
	protected void openMainMap() {

		// stopRG is skipped whenever the navigation mode is not NAVI_MODE_DEFAULT, so a running
		// guidance session survives leaving the picker.
		if (poiPickingMode == true && NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_DEFAULT)
        {
			// RG 미시작시에만 RG 종료
			NavigationManager.getInstance().stopRG();
		}

		// Removes map symbols with image index 507. The same call is repeated in clearSelection,
		// swipe removal, onBackPressed, onPause and onDestroy so the symbol does not outlive the
		// selection or the screen.
		if(mapController != null)
			mapController.removeMapSymbolByImageIndex(507, 1);
		super.openMainMap();
	}

	/**
	 * Returns false when either location is null or the utils controller is unavailable, so
	 * missing data never counts as a match.
	 */
	boolean isSameLocation(Location sCoordinate, Location eCoordinate)
    {
        boolean result = false;
        if (sCoordinate != null && eCoordinate != null) {
            LocationHelper utils = EngineManager.getInstance().getUtilsController();
            if (utils != null) {
                result = utils.isSameLocation(sCoordinate, eCoordinate);
            }
        }

        return result;
    }
	
	/**
	 * Compares the candidate's GuideLocation with the start, goal and first two waypoints from
	 * WaypointManager; routeSearchType chooses which ones. The first matching branch sets a
	 * message. Any message shows a warning and skips the add; no message calls addFavorite.
	 * Example: type 3 with one waypoint equal to the candidate sets the goal/way1 message, so a
	 * dialog shows and nothing is added. A null params or an unlisted type skips every check.
	 */
	public void isRPSameLocationCheck(int routeSearchType, POIItem params){

		WaypointManager wpMgr 	= WaypointManager.getInstance(this);
		Location startLocation 	= wpMgr.getStartLocation();
		Location goalLocation 	= wpMgr.getGoalLocation();
		Waypoint wp1			= wpMgr.getWaypoint(0);
		Waypoint wp2			= wpMgr.getWaypoint(1);

		String msgStr = "";
		if( params != null )
		{
			// Type 0 compares with the goal only when there are no waypoints; otherwise it
			// compares with the first waypoint.
			if (routeSearchType == 0)
			{
				if (wp1 == null && wp2 == null && isSameLocation(params.GuideLocation, goalLocation)) {
					msgStr = getString(R.string.str_error_same_rp_start_goal);
				} else if (wp1 != null && isSameLocation(params.GuideLocation, wp1.Location)) {
					msgStr = getString(R.string.str_error_same_rp_start_way1);
				}
			}
			else if (routeSearchType == 3)
			{
				// Type 3 compares with the start when there are no waypoints, otherwise with the
				// last waypoint present: the first when only one exists, the second when both do.
				if (wp1 == null && wp2 == null && isSameLocation(startLocation, params.GuideLocation)) {
					msgStr = getString(R.string.str_error_same_rp_start_goal);
				} else if (wp1 != null && wp2 == null && isSameLocation(params.GuideLocation, wp1.Location)) {
					msgStr = getString(R.string.str_error_same_rp_goal_way1);
				} else if (wp1 != null && wp2 != null && isSameLocation(params.GuideLocation, wp2.Location)) {
					msgStr = getString(R.string.str_error_same_rp_goal_way2);
				}
			}
			else if (routeSearchType == 1)
			{
				// Together with the next branch, type 1 always compares with the start first. It
				// then compares with the goal, unless both waypoints exist, in which case it
				// compares with the second waypoint.
				if (wp1 != null && isSameLocation(startLocation, params.GuideLocation)) {
					msgStr = getString(R.string.str_error_same_rp_start_way1);
				}
				else if ( wp1 == null && isSameLocation(params.GuideLocation, startLocation)) {
					msgStr = getString(R.string.str_error_same_rp_start_way1);
				}
				else if (wp1 != null && wp2 == null && isSameLocation(params.GuideLocation, goalLocation)) {
					msgStr = getString(R.string.str_error_same_rp_goal_way1);
				}
				else if (wp1 == null && isSameLocation(params.GuideLocation, goalLocation)) {
					msgStr = getString(R.string.str_error_same_rp_goal_way1);
				}
				else if (wp1 != null && wp2 != null && isSameLocation(params.GuideLocation, wp2.Location)) {
					msgStr = getString(R.string.str_error_same_rp_way1_way2);
				}
			}
			else if (routeSearchType == 2)
			{
				// Type 2 checks only when a first waypoint exists. It compares with that waypoint
				// first and then with the goal.
				if (wp1 != null && wp2 == null && isSameLocation(wp1.Location,params.GuideLocation)) {
					msgStr = getString(R.string.str_error_same_rp_way1_way2);
				}
				else if (wp1 != null && wp2 != null && isSameLocation(wp1.Location,params.GuideLocation)) {
					msgStr = getString(R.string.str_error_same_rp_way1_way2);
				}
				else if (wp1 != null && wp2 != null && isSameLocation(goalLocation,params.GuideLocation)) {
					msgStr = getString(R.string.str_error_same_rp_goal_way2);
				}
				else if (wp1 != null && wp2 == null && isSameLocation(goalLocation,params.GuideLocation)) {
					msgStr = getString(R.string.str_error_same_rp_goal_way2);
				}

			}
		}

		// msgStr only decides whether to warn. The dialog itself always shows the general
		// same-location text.
		if(TextUtils.isEmpty(msgStr) == false)
		{
			// The OK handler is empty, so closing the dialog leaves the favorite unadded and the
			// selection unchanged.
			PopupDialogFragment2 dialog = PopupDialogFragment2.newInstance(
					PopupDialogFragment2.SHOW_OK,
					getString(R.string.str_error_same_rp_location),
					new PopupDialogFragment2.OkListener() {

						@Override
						public void onOk() {

						}
					}, null
			);
			dialog.show(getSupportFragmentManager(), "rp_search_favorite_same_error");
		}
		else{
			addFavorite(params);
		}
	}

	/**
	 * The hooks below are implemented by subclasses; this class only decides which entry they
	 * receive and when.
	 */
	protected abstract void addFavorite(POIItem poiItem);
	protected abstract void callPhone(POIItem poiItem);
	protected abstract void showEditFavorite(FavoriteItem info);
	protected abstract void addFavoriteWithName(String name, POIItem poiItem);
	protected abstract void openFavoriteAdd(int type);
	protected abstract void reportError();
	protected abstract void onNeedToRP(POIItem poiItem);
	protected abstract void startNavigation(POIItem poiItem);
	protected abstract void showRouteOption(POIItem poiItem);
	protected abstract int getRouteSearchType();
	protected abstract Location getCurrentLocation();

	/**
	 * Creates and keeps the header control. applySortSetting and setPOIPickingMode use
	 * favoriteAddControl without a null check, so they rely on this having run first.
	 */
	@Override
	protected BaseControl getHeaderControl() {
		favoriteAddControl = new FavoriteAddControl(this);
		favoriteAddControl.setFavoriteAddControlListener(this);
		return favoriteAddControl;
	}

	/**
	 * Returns to the no-selection state: action button off, card hidden, map symbol removed, index
	 * -1, and the map centered on the car.
	 */
	private void clearSelection()
	{
		setEnabledActionButton(false);
		updateCardControl(null, View.GONE, useStreetAddress);
		if(mapController != null)
			mapController.removeMapSymbolByImageIndex(507, 1);
		selectedIndex = -1;
		selectedItem = null;
		if (mMapFragment != null)
		{
			mMapFragment.moveMap(mMapFragment.getCarLocation(), false);
		}
	}

	/**
	 * Recenters on the car only when home and office entries both exist, neither has a valid
	 * location, and no normal item was just added. It runs after every completed load.
	 */
	private void moveMapToCarIfInvalid()
	{
		if (favoriteList == null || utilsController == null)
			return;

		FavoriteItem imFvSearch = (FavoriteItem) favoriteList.getItem(0);
		FavoriteItem officeFvSearch = (FavoriteItem) favoriteList.getItem(1);
		if (!normalItemAdded && imFvSearch != null && utilsController.checkValidLocation(imFvSearch.GuideLocation) == false &&
				officeFvSearch != null && utilsController.checkValidLocation(officeFvSearch.GuideLocation) == false)
		{
			if (mMapFragment != null)
				mMapFragment.moveMap(mMapFragment.getCarLocation(), false);
		}
	}

	private void showPoiOnMap(POIItem poi)
	{
		if (mMapFragment == null || poi == null)
			return;
		mMapFragment.setPOIItem(poi);
	}

	/**
	 * Each sort callback does nothing if that option is already active. Otherwise it highlights
	 * the header choice, sets the option, marks sortChanged and reloads, so the next onDataLoaded
	 * calls reselectAfterSort.
	 */
	@Override
	public void onFavoritedNewestSortingSelectClicked() {
		if (favoriteAddControl != null && favoriteList != null && favoriteList.getSortOption() != 2) {
			favoriteAddControl.setFavoriteSortingSelected(true, false, false);
			favoriteList.setSortOption(2);
			sortChanged = true;
			favoriteList.getFavoriteList(false);
			setVisibilityCurrentPositionButton(View.GONE);			
		}
	}

	@Override
	public void onFavoriteHangeulSortingSelectClicked() {
		if (favoriteAddControl != null && favoriteList != null && favoriteList.getSortOption() != 1) {
			favoriteAddControl.setFavoriteSortingSelected(false, true, false);
			favoriteList.setSortOption(1);
			sortChanged = true;
			favoriteList.getFavoriteList(false);
			setVisibilityCurrentPositionButton(View.GONE);
		}		
	}

	@Override
	public void onFavoriteScheduleSortingSelectClicked() {
		if (favoriteAddControl != null && favoriteList != null && favoriteList.getSortOption() != 0) {
			favoriteAddControl.setFavoriteSortingSelected(false, false, true);
			favoriteList.setSortOption(0);
			sortChanged = true;
			favoriteList.getFavoriteList(false);
			setVisibilityCurrentPositionButton(View.GONE);
		}
		
	}

	/**
	 * Reads the stored option with a default of 2. Values other than 0, 1 or 2 leave the header
	 * and the list unchanged.
	 */
	private void applySortSetting() {
		if (settingController == null)
			return;
		
		sortOption = settingController.getIntValue("SETTING_FAVORITE_SORTING_OPTION", 2);
		if (sortOption == 2) {
			favoriteAddControl.setFavoriteSortingSelected(true, false, false);
			favoriteList.setSortOption(2);
		} else if (sortOption == 1) {
			favoriteAddControl.setFavoriteSortingSelected(false, true, false);
			favoriteList.setSortOption(1);
		} else if (sortOption == 0) {
			favoriteAddControl.setFavoriteSortingSelected(false, false, true);
			favoriteList.setSortOption(0);
		}
	}

	/**
	 * Reselects by the list's current selection index. Home or office is reselected only when its
	 * location is valid, and any index above office selects the entry at position 2. A selection
	 * of -1 selects nothing.
	 */
	private void reselectAfterSort() {
		if (favoriteList == null || utilsController == null)
			return;

		FavoriteItem imFvSearch = (FavoriteItem) favoriteList.getItem(0);
		FavoriteItem officeFvSearch = (FavoriteItem) favoriteList.getItem(1);

		// Closes any open swipe menu before the selection moves.
		favoriteList.smoothCloseSwipeMenu();

		if (favoriteList.getSelection() == FAVORITE_HOME)
		{
			if (imFvSearch != null && utilsController.checkValidLocation(imFvSearch.GuideLocation) == true )
			{
				setEnabledActionButton(true);
				selectItem2(FAVORITE_HOME, imFvSearch);
			}
		}
		else if (FAVORITE_OFFICE == favoriteList.getSelection())
		{
			if (officeFvSearch != null && utilsController.checkValidLocation(officeFvSearch.GuideLocation) == true)
			{
				setEnabledActionButton(true);
				selectItem2(FAVORITE_OFFICE, officeFvSearch);
			}
		}
		else if (FAVORITE_OFFICE < favoriteList.getSelection())
		{
			POIItem item = (POIItem) favoriteList.getItem(2);
			if (item != null)
			{
				setEnabledActionButton(true);
				selectItem2(2, item);
			}
		}
	}

	/**
	 * The runnable checks favoriteList again because it runs 600 ms later on mHandler.
	 */
	private void scrollToItemDelayed(int index, boolean animate) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (favoriteList != null)
					favoriteList.scrollToItem(index, animate);
			}
		}, 600);
	}

	/**
	 * Shows the card at once with the data the entry already has. A POIId of 0 stops there;
	 * otherwise the details are requested with the street-address flag. Results are copied into
	 * poi itself, so the list entry changes too. The card refreshes only if poi is still the
	 * selected object, so a late reply for an earlier selection cannot overwrite the card.
	 */
	private void loadPoiDetailsForItem(final int index, final POIItem poi) {
		if (poi == null)
			return;

		if (poi.POIId == 0) {
			updateCardControl(poi, View.GONE, useStreetAddress);
			return;
		}

		SearchService searchController = EngineManager.getInstance().getSearchController();
		updateCardControl(poi, View.GONE, useStreetAddress);

		if (searchController != null) {
			Bundle b = new Bundle();
			b.putInt("poi_id", poi.POIId);
			b.putBoolean("use_street_address", useStreetAddress);
			searchController.getPOIDetailInfo(b, new SearchService.PoiResultListener() {
				@Override
				public void onPOIResult(boolean success, POIItem returnPoi) {
					if (success != true || returnPoi == null) {
						if (poi != null && poi == selectedItem)
							updateCardControl(poi, View.GONE, useStreetAddress);
						return;
					}
					// For home (0) and office (1), a non-empty name is replaced on both objects by
					// the stored setting name and the branch name is cleared. The telephone is
					// always copied, and the address comes from roadNameAddress when street
					// addresses are on and the result is a POIItemKOR.
					if (index == 0) {
						if (settingController != null) {
							if (poi != null) {
								if (!TextUtils.isEmpty(poi.Name)) {
									String homeName = (String) settingController.getValue("SETTING_FAVORITE_HOME_NAME");
									poi.Name = returnPoi.Name = homeName;
									poi.BranchName = returnPoi.BranchName = "";
								}
								poi.Telephone = returnPoi.Telephone;
								if (useStreetAddress == true) {
									if (returnPoi instanceof POIItemKOR) {
										poi.Address = ((POIItemKOR) returnPoi).roadNameAddress;
									} else {
										poi.Address = returnPoi.Address;
									}
								} else {
									try {
										poi.Address = returnPoi.Address;
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					} else if (index == 1) {
						if (settingController != null) {
							if (poi != null) {
								if (!TextUtils.isEmpty(poi.Name)) {
									String officeName = (String) settingController.getValue("SETTING_FAVORITE_OFFICE_NAME");
									poi.Name = returnPoi.Name = officeName;
									poi.BranchName = returnPoi.BranchName = "";
								}

								poi.Telephone = returnPoi.Telephone;
								if (useStreetAddress == true) {
									if (returnPoi instanceof POIItemKOR) {
										poi.Address = ((POIItemKOR) returnPoi).roadNameAddress;
									} else {
										poi.Address = returnPoi.Address;
									}
								} else {
									try {
										poi.Address = returnPoi.Address;
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					} else {
						// Other entries take the name and branch from the result only when they
						// have no name, so a name the user gave is kept.
						if (poi != null && TextUtils.isEmpty(poi.Name)) {
							poi.Name = returnPoi.Name;
							poi.BranchName = returnPoi.BranchName;
						}
						if (poi != null) {
							poi.Telephone = returnPoi.Telephone;
							if (useStreetAddress == true) {
								if (returnPoi instanceof POIItemKOR) {
									poi.Address = ((POIItemKOR) returnPoi).roadNameAddress;
								} else {
									poi.Address = returnPoi.Address;
								}
							} else {
								try {
									poi.Address = returnPoi.Address;
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					}
					if (poi == selectedItem)
						updateCardControl(poi, View.GONE, useStreetAddress);
				}
			});
		}
	}

	/**
	 * Both home and office entries must exist; otherwise nothing is selected. A valid home wins,
	 * then a valid office, and when both are invalid the entry at position 2 is used if present.
	 * Example: home invalid and office valid gives selectItem2(1, office).
	 */
	private void selectInitialValidItem() {
		if (favoriteList == null || utilsController == null)
			return;
		FavoriteItem item0 = (FavoriteItem) favoriteList.getItem(0);
		FavoriteItem item1 = (FavoriteItem) favoriteList.getItem(1);

		if ((item0 != null && utilsController.checkValidLocation(item0.GuideLocation) == true && item1 != null && utilsController.checkValidLocation(item1.GuideLocation) == true)
				|| (item0 != null && utilsController.checkValidLocation(item0.GuideLocation) == true && item1 != null && utilsController.checkValidLocation(item1.GuideLocation) == false)) {
			setEnabledActionButton(true);
			selectItem2(0, item0);
		} else if (item0 != null && utilsController.checkValidLocation(item0.GuideLocation) == false && item1 != null && utilsController.checkValidLocation(item1.GuideLocation) == true) {
			setEnabledActionButton(true);
			selectItem2(1, item1);
		} else if (item0 != null && utilsController.checkValidLocation(item0.GuideLocation) == false && item1 != null && utilsController.checkValidLocation(item1.GuideLocation) == false) {
			POIItem item = (POIItem) favoriteList.getItem(2);
			if (item != null) {
				setEnabledActionButton(true);
				selectItem2(2, item);
			}
		}
	}

	/**
	 * The shared selection path. It records the index and item, sets a 130 dp top map padding,
	 * marks the list, places the symbol, loads details and scrolls after a delay. It does not
	 * enable the action button, so callers do that first.
	 */
	private void selectItem2(int index, POIItem poi) {
		if (favoriteList == null)
			return;
		if (poi == null)
			return;
		selectedIndex = index;
		selectedItem = poi;

		setMapPadding(0, ObnUiHelper.getPixelFromDIP(this, 130), 0, 0);
		favoriteList.setSelection(index);
		setFavoriteSymbolPOIItem(poi);
		loadPoiDetailsForItem(index, poi);
		scrollToItemDelayed(index, false);
	}

	/**
	 * Makes the next load run the initial selection again. normalItemAdded is true only for a
	 * normal-type item and stops the car recentering in that load.
	 */
	public void setAddFavoriteNormalItem(FavoriteItem item) {
		if (item.FavoriteType == FavoriteItem.FAVORITE_TYPE_NORMAL)
			normalItemAdded = true;
		else
			normalItemAdded = false;
		initialSelectPending = true;
	}

	/**
	 * Uses favoriteList directly, so it must not be called before createListFragment.
	 */
	public void refreshFavorieList()
	{
		favoriteList.getFavoriteList(false);
	}

	/**
	 * Replaces the remembered entry so the value match in onDataLoaded looks for the renamed item.
	 * Null is ignored.
	 */
	public void setPoiNameChangeComplete(FavoriteItem phItemRef) {
        if(phItemRef != null)
		selectedItem = phItemRef;
	}

	/**
	 * Enabling disables the header add button and relabels the action button to OK. Disabling only
	 * clears the flag and leaves both as they are.
	 */
	public void setPOIPickingMode(boolean enable) {
		poiPickingMode = enable;
		if (enable) {
    	    favoriteAddControl.setEnabledFavoriteAddButton(false);
			setActionTextRes(R.string.str_button_ok);
        }
	}

    public void setFavoriteSymbolPOIItem(POIItem poi) {
        if (mMapFragment == null || poi == null) {
            return;
        }

        mMapFragment.setPOIItem(poi);
    }

	@Override
	protected int getPeekHeight() {
		// 66 dp plus the favorite row height dimension, converted to pixels.
		return (int)(ObnUiHelper.getPixelFromDIP(this, 66) + getResources().getDimension(R.dimen.dim_favorite_list_height));
	}

	@Override
	protected Fragment createListFragment() {
		// Settings are read here because this runs before any load. Without a settings controller,
		// useStreetAddress keeps its default of false.
		settingController = EngineManager.getInstance().getSettingController();
		if (settingController != null)
			useStreetAddress = settingController.getBooleanValue("SETTING_SEARCH_STREET_ADDRESS", true);

		favoriteList = new FavoriteListFragment();
		favoriteList.setFavoriteListFragmentListener(this);
		favoriteList.setExpandRecyclerFragmentListener(this);
		// The list is built with the subclass's current location as its option and is in selection
		// mode.
		Bundle b = FavoriteListFragment.createOption(getCurrentLocation());
		favoriteList.setArguments(b);
		favoriteList.setSelectionMode(true);
		return favoriteList;
	}

	@Override
	protected int getTopPadding() {
		return ObnUiHelper.getPixelFromDIP(this, 49);
	}

	@Override
	protected void handleFilterClick(View button, String categoryName) {
		// Not used
    }

	/**
	 * Acts on the list's own selection, not on selectedItem. In picking mode it runs the
	 * same-location check before adding; otherwise it requests a route.
	 */
	@Override
	protected void onActionButtonClicked() {
		if (favoriteList == null)
			return;

		POIItem poiItem = (POIItem) favoriteList.getItem(favoriteList.getSelection());
		if (poiItem == null)
			return;

    	if (poiPickingMode == true)
    	{
	    	routeSearchType = getRouteSearchType();
			isRPSameLocationCheck(routeSearchType, poiItem);
		}
    	else
    	{
    		onNeedToRP(poiItem);
    	}
	}
	
	/**
	 * Centers the map on the selected entry's GuideLocation and hides the current-position button,
	 * because the map is already on the entry.
	 */
	@Override
	protected void onFitButtonClicked() {
		super.onFitButtonClicked();
		if (favoriteList == null)
			return;

		POIItem poiItem = (POIItem) favoriteList.getItem(favoriteList.getSelection());
		if (poiItem == null)
			return;

		if (mMapFragment != null) {
	    	mMapFragment.moveMap(poiItem.GuideLocation, true, false);
	    	setVisibilityCurrentPositionButton(View.GONE);
		}
    }

	@Override
	protected void onFavoriteAddClicked2() {
	}

	@Override
	public void onBackPressed() {
        if(mapController != null)
        	mapController.removeMapSymbolByImageIndex(507, 1);
        super.onBackPressed();

	}

	/**
	 * The action button stays off until a later selection enables it. The hub refresh is posted
	 * 2000 ms later.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (poiPickingMode) {
			if (favoriteAddControl != null)
				favoriteAddControl.setEnabledFavoriteAddButton(false);
		}

		setEnabledActionButton(false);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				NaviEventHub.getInstance().refreshList();
			}
		}, 2000);
	}

	/**
	 * Registers as a map listener, removed again in onDestroy. The screen starts with the action
	 * button off and the initial selection pending.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		userDataController = EngineManager.getInstance().getUserDataController();
        utilsController = EngineManager.getInstance().getUtilsController();

        mapController = EngineManager.getInstance().getMapController();

        if (mapController != null)
        	mapController.addListener(this);

		setEnabledActionButton(false);
		initialSelectPending = true;
	}

	/**
	 * The stored sort is applied before any selection so that indices refer to the sorted order.
	 * The first pending load, then a sort change, then the restore path are tried in that order,
	 * and only one of them runs per load.
	 */
	@Override
	public void onDataLoaded(ExpandRecyclerFragment fragment) {
		applySortSetting();
		
		if(initialSelectPending)
		{
			initialSelectPending = false;
			selectInitialValidItem();
		} else if (sortChanged) {
			sortChanged = false;
			reselectAfterSort();
		} else {
			// Finds the entry equal to selectedItem by location, guide location and name, plus
			// branch name when both have one. Entries whose branch-name emptiness differs never
			// match, and the last match wins. Example: an entry selected at index 5 that reloads
			// at index 3 sets selectedIndex to 3. With no match the old index stays.
			if(listRemoved == false)
			{
				List<FavoriteItem> items = favoriteList.getAllItem();
				if(selectedItem != null && items != null)
				{
					// Returning here also skips the car recentering, the bottom sheet expansion
					// and the listRemoved reset below.
					if(items.size() == 0)
						return;

					for(int i=0; i<items.size(); i++)
					{
						POIItem poiItem = items.get(i);
						if (poiItem != null)
						{
							if(!TextUtils.isEmpty(selectedItem.BranchName) && !TextUtils.isEmpty(poiItem.BranchName))
							{
								Location selectedLocation = poiItem.location;
								if (selectedLocation != null && selectedItem.location != null
										&& poiItem.location.equalLocation(selectedItem.location)
										&& poiItem.GuideLocation.equalLocation(selectedItem.GuideLocation)
										&& poiItem.Name.equals(selectedItem.Name)
										&& poiItem.BranchName.equals(selectedItem.BranchName))
								{
									selectedIndex = i;
								}
							}
							else if(TextUtils.isEmpty(selectedItem.BranchName) && TextUtils.isEmpty(poiItem.BranchName))
							{
								Location selectedLocation = poiItem.location;
								if (selectedLocation != null && selectedItem.location != null
										&& poiItem.location.equalLocation(selectedItem.location)
										&& poiItem.GuideLocation.equalLocation(selectedItem.GuideLocation)
										&& poiItem.Name.equals(selectedItem.Name))
								{
									selectedIndex = i;
								}
							}
						}
					}
				}
			}

			// A remembered index with a valid location is selected again; an invalid location or a
			// missing entry clears the selection.
			if (selectedIndex != -1) {
				POIItem item = (POIItem) favoriteList.getItem(selectedIndex);
				if (item != null) {
					if (utilsController != null && utilsController.checkValidLocation(item.GuideLocation) == true) {
						setEnabledActionButton(true);
						selectItem2(selectedIndex, item);
					} else {
						clearSelection();
					}
				}
				else
				{
					clearSelection();
				}
			}
		}
		
		moveMapToCarIfInvalid();
		setVisibilityCurrentPositionButton(View.GONE);

		// After a swipe removal the sheet expansion is skipped once and the flag is cleared.
		// Otherwise the state change is posted so it runs after the current work.
		if(listRemoved == true)
		{
			listRemoved = false;
		}
		else
		{

			mHandler.post(new Runnable()
			{
				@Override
				public void run() {
					setBottomSheetState(3);
				}
			});

		}

	}

	@Override
	public void onDataLoadFailed(ExpandRecyclerFragment fragment, int errCode) {
	}

	@Override
	public void onDataRequested(ExpandRecyclerFragment fragment, boolean keepExistingData) {
	}

	/**
	 * Undoes what onCreate and onResume registered and removes the map symbol.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mapController != null)
		{
			mapController.removeMapSymbolByImageIndex(507, 1);
			mapController.removeListener(this);
		}
		mapController = null;
		NaviEventHub.getInstance().removeListActionListener(listActionListener);
	}

	@Override
	protected void onErrorReportInfoCardClicked() {
		reportError();
	}

	/**
	 * selectedIndex, selectedItem and swipeEdited are set before the null check, so a null item
	 * still overwrites the remembered selection.
	 */
	@Override
	public void onFavorSwipeEditClicked(final int position, final Object favorItem) {

		FavoriteItem item = (FavoriteItem) favorItem;
		selectedIndex = position;
		selectedItem = item;
		swipeEdited = true;

		if (item == null)
			return;

		showEditFavorite(item);

		loadPoiDetailsForItem(position, item);

        setEnabledActionButton(true);
		selectListItem(position);
		setVisibilityCurrentPositionButton(View.GONE);

		if (isBottomSheetCollapsed())
			expandAndScrollToSelection();

	}

	@Override
	public void onFavoriteAddClicked() {
		openFavoriteAdd(0);
	}

	/**
	 * All Unicode separator characters are stripped only for the comparison. A normal entry (index
	 * above 1) may not take the home or office label. The original name is passed on, so a name of
	 * only spaces still reaches addFavoriteWithName, while an empty name does nothing.
	 */
	private void addFavoriteWithNameByFormat(final int index, final String strName, final FavoriteItem fvItem) {
		String strNameAdd = strName.replaceAll("\\p{Z}", "");
		
		if (index > FAVORITE_OFFICE && getString(R.string.str_favorite_home).equals(strNameAdd)) {
			MessageDialog dialog = MessageDialog.newInstance();
			dialog.setMessage(getString(R.string.str_favorite_nomal_list_no_change_name_home_message));
			dialog.setOkClickListener(new PopupDialogFragment.OnButtonClickListener() {
				
				@Override
				public void onClick(PopupDialogFragment fragment) {
					fragment.dismiss();
				}
			});
			dialog.show(getSupportFragmentManager(), "home_name_no_add_dialog"); }
		else if (index > FAVORITE_OFFICE && getString(R.string.str_favorite_office).equals(strNameAdd)) {
			MessageDialog dialog = MessageDialog.newInstance();
			dialog.setMessage(getString(R.string.str_favorite_nomal_list_no_change_name_office_message));
			dialog.setOkClickListener(new PopupDialogFragment.OnButtonClickListener() {
				
				@Override
				public void onClick(PopupDialogFragment fragment) {
					fragment.dismiss();
				}
			});
			dialog.show(getSupportFragmentManager(), "office_name_no_add_dialog");
		}
		else {
			if (!strName.equals(""))
				addFavoriteWithName(strName, fvItem);
		}
	}
	
	/**
	 * The shortcut dialog opens only for a valid location and is prefilled with the name and
	 * branch. Selection and details update even when the location is invalid.
	 */
	@Override
	public void onFavoriteSwipeHomeAddClicked(final int index, final Object favorItem) {
		FavoriteItem item = (FavoriteItem) favorItem;
		selectedIndex = index;
		selectedItem = item;
		if (item != null) {
			if (utilsController != null && utilsController.checkValidLocation(item.GuideLocation)) {
				final ShortcutEditDialog dialog = ShortcutEditDialog.newInstance(getString(R.string.str_favorite_add_home_screen), item.getNameWithBranch());
				dialog.setMNCommonEditDialogOnItemClickListener(new ShortcutEditDialog.ShortcutListener() {

					@Override
					public void onMakeShortcutButtonClick(String name) {
						addFavoriteWithNameByFormat(index, name, item);
					}
				});
				dialog.show(getSupportFragmentManager(), "favorite_home_add_dialog");
			}
		}

		if (item == null)
			return;

		loadPoiDetailsForItem(index, item);

        setEnabledActionButton(true);
		selectListItem(index);
		setVisibilityCurrentPositionButton(View.GONE);

		if (isBottomSheetCollapsed())
			expandAndScrollToSelection();
	}


	/**
	 * Removes the entry, hides the card and the map symbol, and blocks the next load from
	 * expanding the sheet. It then adjusts selectedIndex so it still points at the same entry.
	 */
	@Override
	public void onFavoriteSwipeRemoveListClicked(final int index) {

		if (favoriteList != null) {
			normalItemAdded = false;
			listRemoved = true; // 스와이프 삭제시 바텀시트 오픈 방지
			updateCardControl(null, View.GONE, useStreetAddress);

			favoriteList.removeSwipeFavoriteList(index);

			if (mapController != null)
				mapController.removeMapSymbolByImageIndex(507, 1);

			// 선택된 아이템에 따라서 처리
			if (FAVORITE_HOME == index || FAVORITE_OFFICE == index) {
				// 1. 일반즐겨찾기를 선택한 상태에서 홈, 직장 버튼
				if (selectedIndex > FAVORITE_OFFICE && (index == FAVORITE_HOME || index == FAVORITE_OFFICE)) {
					// Removing home or office keeps the same index for a normal selection; the
					// code treats the home and office positions as staying in place.
					selectListItem(selectedIndex);
				} // 2. 홈을 선택한 상태에서 직장버튼 / 직장을 선택한 상태에서 홈버튼
				else if ((selectedIndex == FAVORITE_HOME && index == FAVORITE_OFFICE) || (selectedIndex == FAVORITE_OFFICE && index == FAVORITE_HOME)) {
					selectListItem(selectedIndex);
				} // 3. 홈을 선택한 상태에서 홈버튼 / 직장을 선택한 상태에서 직장버튼
				else if ((selectedIndex == FAVORITE_HOME && index == FAVORITE_HOME) || (selectedIndex == FAVORITE_OFFICE && index == FAVORITE_OFFICE)) {
					setEnabledActionButton(false);
					selectListItem(-1);
					selectedIndex = -1;
					if (mMapFragment != null) {
						mMapFragment.moveMap(mMapFragment.getCarLocation(), false);
					}
				}

			} else { // 삭제할 아이템이 홈, 직장 버튼이 아닐 때

				if (selectedIndex == index) // 1. 선택된 항목이 삭제된 경우 -> 차량현재위치 중심 맵 이동, 액션버튼 비활성화
				{
					setEnabledActionButton(false);
					selectListItem(-1);
					selectedIndex = -1;
					if (mMapFragment != null)
						mMapFragment.moveMap(mMapFragment.getCarLocation(), false);
				} else if (selectedIndex > index) {
					// Entries after the removed one shift up by one. Example: selection 5 with 3
					// removed becomes 4.
					selectListItem(selectedIndex - 1);
					selectedIndex = selectedIndex - 1;
				}
				else if (selectedIndex < index)
				{
					selectListItem(selectedIndex);
				}

			}
		}

	}

	/**
	 * An entry with a valid location is selected directly, not through selectItem2. In picking
	 * mode an invalid home or office clears the selection. Otherwise tapping home or office opens
	 * the add screen with type 1 or 2 respectively and clears the list selection.
	 */
	@Override
	public void onItemClicked(final ExpandRecyclerFragment fragment, final int index, final Object data) {
		POIItem poi = (POIItem) data;
		if (poi == null || utilsController == null)
			return;

		if (utilsController.checkValidLocation(poi.GuideLocation) == true) {
			selectedIndex = index;
			selectedItem = poi;
			loadPoiDetailsForItem(index, poi);

			setEnabledActionButton(true);

			setFavoriteSymbolPOIItem(poi);
			setVisibilityCurrentPositionButton(View.GONE);

			if (isBottomSheetCollapsed()) {
				expandAndScrollToSelection();
			} else {
				scrollToItemDelayed(index, true);
			}

		} else if (poiPickingMode == true) {

			if (favoriteList != null && utilsController != null) {
				FavoriteItem imFvSearch = (FavoriteItem) favoriteList.getItem(0);
				FavoriteItem officeFvSearch = (FavoriteItem) favoriteList.getItem(1);

				if (index == FAVORITE_HOME) {
					if (imFvSearch != null && utilsController.checkValidLocation(imFvSearch.GuideLocation) == false) {
						clearSelection();
					}
				}
				else if (FAVORITE_OFFICE == index) {
					if (officeFvSearch != null && utilsController.checkValidLocation(officeFvSearch.GuideLocation) == false) {
						clearSelection();
					}
				}

			}

		} else {
			if (index == 0) {
				openFavoriteAdd(1);
			} else if (index == 1) {
				openFavoriteAdd(2);
			}
			selectListItem(-1);
		}

	}

	@Override
	public void onItemLongClicked(final String title, final int index) {
		// Not used
	}

	@Override
	public void onItemRemoved(final ExpandRecyclerFragment fragment, final int index, final Object item) {
		// Not used
	}

	@Override
	public void onMapCarSynced() {
		
	}

	@Override
	public void onMapInit() {
		
	}

	@Override
	public void onMapLevelChanged(int level, int option) {
		
	}

	@Override
	public void onMapLongTouched() {
		
	}

	@Override
	public void onMapMoved(final Location location, final int mode) {
		
	}

	/**
	 * While the map is dragged and the selected entry is valid, the current-position button is
	 * shown so the user can return.
	 */
	@Override
	public void onMapMoving() {
		
		if (favoriteList == null) {
			return;
		}

		POIItem poiItem = (POIItem) favoriteList.getItem(favoriteList.getSelection());
		if (poiItem == null)
			return;

        if (utilsController != null && utilsController.checkValidLocation(poiItem.GuideLocation)) {
        	setVisibilityCurrentPositionButton(View.VISIBLE);
        }
    }

	@Override
	public void onMapRouteHighlighted(int routeIndex) {
		
	}

	@Override
	public void onMapSizeChanged(int width, int height) {
		
	}

	@Override
	public void onMapSymbolTouched(int symbolId, Location location) {
		
	}

	@Override
	public void onMapTouched() {
		
	}

	/**
	 * Marks the list and shows the entry on the map without changing selectedIndex, selectedItem
	 * or the card.
	 */
	public void selectListItem(final int index)
    {
	    favoriteList.setSelection(index);

		POIItem selectItem = (POIItem) favoriteList.getItem(index);
		if (selectItem != null) {
			showPoiOnMap(selectItem);
		}
    }

	@Override
	public void onQuickMenuClicked(final ExpandRecyclerFragment fragment, final int index, final Object data) {
		// Not used
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		
		// After a swipe edit the symbol is removed at once; otherwise the removal waits 600 ms and
		// checks mapController again when it runs.
		if (swipeEdited) {
			swipeEdited = false;
			if (mapController != null)
				mapController.removeMapSymbolByImageIndex(507, 1);
		}
		else {
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (mapController != null)
						mapController.removeMapSymbolByImageIndex(507, 1);					
				}
			}, 600);			
		}
		if(favoriteList != null)
			favoriteList.smoothCloseSwipeMenu();
		setVisibilityCurrentPositionButton(View.GONE);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		
	}

	/**
	 * Registers the list listener with the same activity type used in onUpdateListInfo. It resets
	 * the top padding and the map level on each resume; mMapFragment is used without a null check.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		NaviEventHub.getInstance().setCurrentActivityType(60);
		NaviEventHub.getInstance().setListActionListener(listActionListener);

		setMapPadding(0, ObnUiHelper.getPixelFromDIP(this, 130), 0, 0);
		mMapFragment.setMapLevel(12, false);

	}

	@Override
	protected void onRoadViewClicked() {
		if (favoriteList == null)
			return;
		POIItem poiItem = (POIItem) favoriteList.getItem(favoriteList.getSelection());
        if (poiItem == null)
        	return;
        
        // Passes the list's selected entry, not selectedItem, to startNavigation.
        startNavigation(poiItem);
	}

	@Override
	protected void onShareClicked() {
		if (favoriteList == null)
			return;
		
		POIItem poiItem = (POIItem) favoriteList.getItem(favoriteList.getSelection());
        if (poiItem == null)
        	return;
        
        // Passes the list's selected entry to showRouteOption.
        showRouteOption(poiItem);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	public void onTelePhoneInfoCardClick(POIItem vo)
    {
		// Calls only when a telephone number is present.
		if (TextUtils.isEmpty(vo.Telephone) == false)
		{
			callPhone(vo);
		}
	}
	
    @Override
    public void onParcelDownloadProgressChanged(int progress) {
        
    }

}
