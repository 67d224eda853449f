/*
 * Abstract two-tab activity that shows POI search results in two PoiListFragment instances and
 * keeps the keyword, sort type, filter and subfilter as state shared by both tabs. Search requests
 * arriving through NaviEventHub overwrite that state and push it into each fragment. The hub's
 * list actions (select, page, list info) act on whichever tab is showing. The search-request
 * listener is registered in onCreate and the list-action listener in onResume, and both are
 * removed in onDestroy. Fragments report loads through the FilteringModeListener callbacks, which
 * count outstanding requests and publish the visible page of results to the hub once none remain;
 * subclasses supply defaults, location and item actions.
 */
package com.selbetix.obn.ui.search;

import com.selbetix.calvevel.R;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import app.api.SettingsStore;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.search.ko.POIItemKOR;
import com.selbetix.obn.ui.base.BaseTabFragmentActivity;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.search.list.PoiListFragment;

public abstract class SearchResultTabFragmentActivity extends BaseTabFragmentActivity implements ExpandRecyclerFragment.FilteringModeListener {

	/**
	 * Tab 0 fragment, built lazily with the boolean flag true; the field below is tab 1, built
	 * with false.
	 */
	private PoiListFragment singleLineFragment;
	private PoiListFragment naverFragment;

	/**
	 * null, -1 and empty values here mean unset and are replaced by subclass defaults when the
	 * first tab fragment is built.
	 */
	private String searchKeyword = null;
	private int sortType = -1;
	private String searchFilter = null;
	private String searchSubFilter = null;
	/**
	 * Copied into each fragment only when it is created, so it has to be set before the tabs are
	 * built; it also picks returnPickedPOI over onNeedToRP on item clicks.
	 */
	private boolean poiPickingMode = false;

	/**
	 * Incremented on every data request and decremented on every load or failure; results are
	 * published only at zero, and the sort menu is ignored while it is nonzero.
	 */
	int pendingDataCount = 0;

	public SearchResultTabFragmentActivity(int controlFlags) {
		super(controlFlags);
	}

	private NaviEventHub.SearchRequestListener searchRequestListener = new NaviEventHub.SearchRequestListener() {

		@Override
		public void onSearchRequest(String keyword, int sort, String filter, String subFilter) {

			searchKeyword = keyword;
			sortType = sort;
			searchFilter = filter;
			searchSubFilter = subFilter;

			// The fields are written before posting, so the runnable reads the latest request; if
			// a second request lands before it runs, both runs use the newer values.
			mViewPager.post(new Runnable() {

				@Override
				public void run() {
					setTitle(searchKeyword);
					if (singleLineFragment != null) {
						singleLineFragment.updateFragment(searchKeyword, sortType, searchFilter, searchSubFilter);
					}
					if (naverFragment != null) {
						naverFragment.updateFragment(searchKeyword, sortType, searchFilter, searchSubFilter);
					}

					// Rebuilds the options menu so the sort item title matches the new sortType.
					supportInvalidateOptionsMenu();
				}

			});
		}
	};

	private NaviEventHub.ListActionListener listActionListener = new NaviEventHub.ListActionListener() {

		@Override
		public void onItemSelected(int position) {
			PoiListFragment fragment = (PoiListFragment) getCurrentFragment();
			fragment.setSelection(position);
		}

		@Override
		public void onChangeTab(int tabId) {
		}

		// Worked example with 5 visible rows and first visible row 10: going next gives offset 15,
		// and isNextGroup is true if movePage returned true or 15 is less than the item count;
		// going back gives isNextGroup true (10 > 0) and offset 5, while going back from row 3
		// gives -2, clamped to 0.
		@Override
		public void onNextPage(boolean isNext) {
			PoiListFragment fragment = (PoiListFragment) getCurrentFragment();

			int countPerPage = fragment.getVisibleListCount();
			int offset = fragment.findFirstVisibleItemPosition();

			// When movePage returns true the hub is not updated here; only a false return sends
			// the recomputed page to setSearchResult.
			boolean isAjaxBoardNext = fragment.movePage(isNext);
			boolean isNextGroup = false;
			if (isNext) {
				offset += countPerPage;
				isNextGroup = isAjaxBoardNext ? true : offset < fragment.getAllItem().size();
			}
			else {
				isNextGroup = offset > 0 ? true : false;
				offset -= countPerPage;
			}
			if (offset < 0) {
				offset = 0;
			}
			if (!isAjaxBoardNext) {
				NaviEventHub.getInstance().setSearchResult(isNextGroup, searchKeyword, sortType, offset, countPerPage, fragment.getAllItem());
			}
		}

		@Override
		public NaviEventHub.ListInfo onUpdateListInfo() {
			PoiListFragment fragment = (PoiListFragment) getCurrentFragment();
			// With no current fragment the hub receives null instead of list info.
			if (fragment == null) {
				return null;
			}
			NaviEventHub.ListInfo info = new NaviEventHub.ListInfo();
			info.countPerPage = fragment.getVisibleListCount();
			info.firstItemIndex = fragment.findFirstVisibleItemPosition();
			info.selectedItemIndex = fragment.getSelection();
			// Same activity type that onResume reports to the hub through setCurrentActivityType.
			info.activityType = 12;
			info.totalPOItems = fragment.getAllItem();

			return info;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title shows the subclass default keyword until a search request replaces it.
		setTitle(getDefaultKeyword());

		NaviEventHub.getInstance().addSearchRequestListener(searchRequestListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NaviEventHub.getInstance().removeSearchRequestListener(searchRequestListener);
		// The list-action listener is set on every resume but removed only here.
		NaviEventHub.getInstance().removeListActionListener(listActionListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.toolbar_sort, menu);

		// The item title names the current sort: 3 shows distance, any other value shows accuracy.
		if (sortType == 3) {
			menu.getItem(0).setTitle(R.string.str_option_sort_by_distance);
		}
		else {
			menu.getItem(0).setTitle(R.string.str_option_sort_by_accuracy);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		NaviEventHub.getInstance().setCurrentActivityType(12);
		NaviEventHub.getInstance().setListActionListener(listActionListener);
	}

	protected abstract int getListType();

	protected abstract String getSearchFilter();

	protected abstract String getSearchSubFilter();

	protected abstract String getDefaultKeyword();

	protected abstract int getDefaultSortType();

	protected abstract Location getLocation();

	protected abstract void onNeedToRP(final POIItem item);

	protected abstract void returnPickedPOI(final POIItem item);

	protected abstract void openGroupList(final POIItem item);

	protected abstract void openRegionSearch();

	protected abstract void showPOIDetail(final POIItem item);

	protected abstract void addPOIToFavorites(final POIItem item);

	protected abstract void showPOIOnMap(final POIItem item);

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public int onNeedTabCount() {
		// Position 0 is the first fragment; any other position gets the tab 1 fragment.
		return 2;
	}

	@Override
	public Fragment onNeedTabContentFragment(int position) {

		// The subfilter is not defaulted here, so it stays null until a search request sets it.
		if (TextUtils.isEmpty(searchKeyword)) {
			searchKeyword = getDefaultKeyword();
		}

		if (sortType == -1) {
			sortType = getDefaultSortType();
		}

		if (TextUtils.isEmpty(searchFilter)) {
			searchFilter = getSearchFilter();
		}

		Location location = getLocation();

		SettingsStore settingsController = EngineManager.getInstance().getSettingController();
		// Street-address search defaults to enabled when there is no settings store or the key is
		// absent.
		boolean searchAddressEnable = settingsController != null ? settingsController.getBooleanValue("SETTING_SEARCH_STREET_ADDRESS", true) : true;

		if (position == 0) {
			// Each fragment is created once and then reused for every later call; later parameter
			// changes reach it only through updateFragment.
			if (singleLineFragment == null) {
				singleLineFragment = PoiListFragment.newInstance(searchKeyword, searchFilter, sortType, getListType(), location, true, searchAddressEnable);
				singleLineFragment.setExpandRecyclerFragmentListener(this);
				singleLineFragment.setPOIPickingMode(poiPickingMode);
			}
			return singleLineFragment;
		}
		else {
			if (naverFragment == null) {
				naverFragment = PoiListFragment.newInstance(searchKeyword, searchFilter, sortType, getListType(), location, false, searchAddressEnable);
				naverFragment.setExpandRecyclerFragmentListener(this);
				naverFragment.setPOIPickingMode(poiPickingMode);
			}

			return naverFragment;
		}
	}

	@Override
	public String onNeedTabTitle(int position) {

		switch (position) {
			case 0:
				return getString(R.string.str_single_line_search);

			case 1:
				return getString(R.string.str_naver_search);
		}

		// Positions other than 0 and 1 get no title.
		return null;
	}

	@Override
	protected void onTabSelected(int position) {
		super.onTabSelected(position);
		// A tab that is shown with no items, is not already searching and reports server type 1 is
		// reloaded with the current sort, filter and subfilter; every other tab is left as it is.
		PoiListFragment fragment = (PoiListFragment) getCurrentFragment();
		if (fragment != null) {
			if (fragment.getAllItem().size() == 0) {
				if (fragment.isSearching() == false) {
					if (fragment.getServerType() == 1) {
						fragment.updateFragment(sortType, searchFilter, searchSubFilter);
					}
				}
			}
		}
	}

	@Override
	public void onDataRequested(ExpandRecyclerFragment fragment, boolean userSwipe) {
		pendingDataCount++;
		// Hands off to the no-op hook below, which subclasses may override; the same holds for the
		// load and failure hooks.
		onDataRequested(userSwipe);
	}

	@Override
	public void onDataLoaded(ExpandRecyclerFragment fragment) {
		pendingDataCount--;
		// A successful load publishes with nextGroup true and a failed one with false; either way
		// nothing is sent while other requests are still pending.
		refreshSearchResult(true);
		onDataLoaded();
	}

	@Override
	public void onDataLoadFailed(ExpandRecyclerFragment fragment, int error) {
		pendingDataCount--;
		refreshSearchResult(false);
		onDataLoadFailed(error);
	}

	public void onDataRequested(boolean userSwipe) {
	}

	public void onDataLoaded() {
	}

	public void onDataLoadFailed(int error) {
	}

	/**
	 * Publishes only when no request is pending and both fragments exist. It prefers tab 0 when
	 * that tab has items and switches the pager to it; otherwise it uses tab 1. The offset is the
	 * first visible row, and the page size is the visible row count.
	 */
	private void refreshSearchResult(boolean nextGroup) {
		if (pendingDataCount > 0) {
			return;
		}

		if (singleLineFragment == null || naverFragment == null) {
			return;
		}

		PoiListFragment currentFragment = singleLineFragment;

		if (currentFragment.getAllItem().size() == 0) {
			currentFragment = naverFragment;
		}
		else {
			mViewPager.setCurrentItem(0);
		}

		int offset = 0;
		int countPerPage = 0;

		if (currentFragment.getAllItem() != null && currentFragment.getAllItem().size() != 0) {
			countPerPage = currentFragment.getAllItem().size();
		}
		offset = currentFragment.findFirstVisibleItemPosition();
		// A negative first visible position, for example when no row is laid out, is reported as
		// offset 0 with no next group.
		if (offset < 0) {
			offset = 0;
			nextGroup = false;
		}
		countPerPage = currentFragment.getVisibleListCount();

		NaviEventHub.getInstance().setSearchResult(nextGroup, searchKeyword, sortType, offset, countPerPage, currentFragment.getAllItem());
	}

	/// 첫번째 탭을 기본 정렬 조건으로 업데이트
	public void updateSearchResult() {
		// Uses the subclass defaults directly; the stored sortType and searchFilter fields are not
		// changed.
		PoiListFragment fragment = singleLineFragment;
		if (fragment != null) {
			fragment.updateFragment(getDefaultSortType(), getSearchFilter(), getSearchSubFilter());
		}
	}

	@Override
	public void onGroupButtonClicked() {
		if (singleLineFragment != null) {
			// Flips grouping and reloads only tab 0, using the subclass filter values rather than
			// the stored searchFilter.
			singleLineFragment.setShowGroups(!singleLineFragment.getShowGroups());
			singleLineFragment.updateFragment(sortType, getSearchFilter(), getSearchSubFilter());
		}
	}

	@Override
	public void onRegionButtonClicked() {
		if (EngineManager.getInstance().getBackOfficeController() != null) {
			// The click id is recorded only when a back-office controller is available; the region
			// search opens either way.
			EngineManager.getInstance().getBackOfficeController().addClickInfo(21080);
		}
		openRegionSearch();
	}

	@Override
	public void onItemClicked(ExpandRecyclerFragment fragment, int position, Object poi) {

		if (poi != null) {
			// The double negation means the exact runtime class is POIItemKOR, so subclasses do
			// not match. Only group items with a non-empty GroupCode open the group list;
			// everything else falls through.
			if ((poi.getClass() != POIItemKOR.class) == false) {
				POIItemKOR poiItem = (POIItemKOR) poi;
				if (poiItem.IsGroupItem) {
					if (poiItem.GroupCode != null && poiItem.GroupCode.length() != 0) {
						openGroupList(poiItem);
						return;
					}
				}
			}
		}

		// Both branches cast to POIItem, so any non-group click ends in either picking or routing.
		if (poiPickingMode) {
			returnPickedPOI((POIItem) poi);
		}
		else {
			onNeedToRP((POIItem) poi);
		}
	}

	@Override
	public abstract void onItemLongClicked(final String mapStr, final int poiType);

	@Override
	public void onQuickMenuClicked(ExpandRecyclerFragment fragment, int id, Object poi) {

		// Ids 7, 8, 2 and 1 lead to routing, detail, map and favorites; any other id is ignored.
		if (id == 7) {
			onNeedToRP((POIItem) poi);

		}
		else if (id == 8) {
			showPOIDetail((POIItem) poi);

		}
		else if (id == 2) {
			showPOIOnMap((POIItem) poi);

		}
		else if (id == 1) {
			addPOIToFavorites((POIItem) poi);
		}
	}

	@Override
	public void onItemRemoved(ExpandRecyclerFragment fragment, int id, Object poi) {
	}

	public void setPOIPickingMode(boolean isPickingMode) {
		this.poiPickingMode = isPickingMode;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.id_menu_sort) {
			// While any load is pending, the tap is consumed and nothing changes.
			if (pendingDataCount != 0) {
				return true;
			}
			// Toggles between 3 and 1: a default of 1 goes to 3 (distance), and 3 goes back to 1
			// (accuracy); the title always names the new sort.
			if (sortType == 3) {
				item.setTitle(R.string.str_option_sort_by_accuracy);
				sortType = 1;
				if (EngineManager.getInstance().getBackOfficeController() != null) {
					EngineManager.getInstance().getBackOfficeController().addClickInfo(21090);
				}
			}
			else {
				item.setTitle(R.string.str_option_sort_by_distance);
				sortType = 3;
				if (EngineManager.getInstance().getBackOfficeController() != null) {
					EngineManager.getInstance().getBackOfficeController().addClickInfo(21070);
				}
			}

			if (singleLineFragment != null) {
				// Both tabs reload with the new sort and the stored filter; no subfilter is
				// passed.
				singleLineFragment.updateFragment(sortType, searchFilter);
			}

			if (naverFragment != null) {
				naverFragment.updateFragment(sortType, searchFilter);
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The hub list refresh runs 2000 ms after the configuration change, through the base class
		// handler.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				NaviEventHub.getInstance().refreshList();
			}
		}, 2000);
	}

	@Override
	public void onChildItemClicked(ExpandRecyclerFragment fragment, int groupPosition, int childPosition, Object poi) {
		// Only an exact POIItemKOR parent with a child list and a child position other than -1 is
		// handled; otherwise the click does nothing.
		if ((poi.getClass() != POIItemKOR.class) == false) {
			POIItemKOR item = (POIItemKOR) poi;
			if (childPosition != -1 && item.LowPOIList != null && childPosition <= item.LowPOIList.size()) {
				try {
					POIItemKOR findItem = item.LowPOIList.get(childPosition);
					POIItem cloneItem = findItem.getCloneItem();
					String choiceName = null;
					if (!TextUtils.isEmpty(item.BranchName)) {
						// For example, parent "Mall" with branch "East" and child "Gate A"
						// produces the name "Mall(East) [Gate A]"; without a branch the result is
						// "Mall [Gate A]".
						choiceName = item.Name + String.format("(%s)", item.BranchName);
					}
					else {
						choiceName = item.Name;
					}
					cloneItem.Name = String.format("%s [%s]", choiceName, cloneItem.Name);

					if (poiPickingMode) {
						returnPickedPOI(cloneItem);
					}
					else {
						onNeedToRP(cloneItem);
					}
				}
				catch (CloneNotSupportedException e) {
					// On this exception the trace is printed and nothing is picked or routed.
					e.printStackTrace();
				}
			}
		}
	}
}
