/*
 * Shows a paged list of POI search results for a region, with a quick menu on each row for
 * favorites and other actions. newInstance packs the search parameters into the arguments bundle.
 * onActivityCreated builds a QuickMenuAdapter wired to dataSource and quickButtonHandler, then
 * starts a search at page 1. requestSearch sends the whole bundle, plus a page number, to the
 * search service, and its callback appends the results to mPOIList. The adapter's loadNextPage
 * request moves to the next page, and updateFragment swaps the region and starts over.
 * setPOIPickingMode must be called before onActivityCreated, because the quick menu layout is
 * picked there.
 */
package com.selbetix.obn.ui.search.list;

import app.api.FavoriteDestinationApi;
import app.api.LocationHelper;
import app.api.SearchService;
import app.calvevel.EngineManager;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources.Theme;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.search.ko.POIItemKOR;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.base.list.QuickMenuAdapter;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchListFragment2 extends ExpandRecyclerFragment {
	/**
	 * These keys are written by newInstance and read back in requestSearch; updateFragment
	 * overwrites the two region keys in place.
	 */
	public static final String ARGUMENTS_GROUP_ID = "group_id";
	public static final String ARGUMENTS_REGION_CODE = "region_code";
	public static final String ARGUMENTS_REGION_TEXT = "region_text";
	public static final String ARGUMENTS_LIST_COUNT = "list_count";
	public static final String ARGUMENTS_STREET_ADDRESS = "use_street_address";
	public static final String ARGUMENTS_LOCATION = "location"; 

	/**
	 * Null until onActivityCreated, which is why every callback checks it before notifying.
	 */
	private QuickMenuAdapter listAdapter;

	protected Context mContext;
	protected String mGroupId;
	protected String mAddressCode;
	protected String mAddressText;
	protected int mTotalCount;
	protected boolean mIsStreetAddress;
	/**
	 * Reference point for the distance column, reloaded from the arguments on each search; when it
	 * is null every row shows 0m.
	 */
	protected LonLat mLocation;
	
	protected SearchService mSearchController;
	protected LocationHelper mUtilController;
	protected FavoriteDestinationApi mUserDataController = null;
	/**
	 * Results from all loaded pages are appended here; the list is created lazily in the first
	 * search callback, and getCurrentItemCount and getItem treat null as empty.
	 */
	protected List<POIItem> mPOIList = null;
	/**
	 * Page number starting at 1, sent to the search service as "page_number".
	 */
	protected int mCurrentPage = 1;
	protected boolean mIsPoiPickingMode = false; 
	
	/**
	 * All three services come from the EngineManager singleton when the fragment is constructed.
	 */
	public PoiSearchListFragment2() {
		mSearchController = EngineManager.getInstance().getSearchController();
		mUtilController = EngineManager.getInstance().getUtilsController();
		mUserDataController = EngineManager.getInstance().getUserDataController();
	}
	
	public static PoiSearchListFragment2 newInstance(
			String groupId, 
			String regionCode, 
			String regionText, 
			int pageCount, 
			boolean isUseStreetAddress, 
			Location location) {
		// pageCount is never read back in this class, but the whole bundle is passed to
		// extendedSearch, so the search service receives it.
		Bundle arguments = new Bundle();
		arguments.putString(ARGUMENTS_GROUP_ID, groupId);
		arguments.putString(ARGUMENTS_REGION_CODE, regionCode);
		arguments.putString(ARGUMENTS_REGION_TEXT, regionText);
		arguments.putInt(ARGUMENTS_LIST_COUNT, pageCount);
		arguments.putBoolean(ARGUMENTS_STREET_ADDRESS, isUseStreetAddress);
		arguments.putParcelable(ARGUMENTS_LOCATION, location);

		PoiSearchListFragment2 f = new PoiSearchListFragment2();
		f.setArguments(arguments);
		return f;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();

		// Resolves the themed row layout attribute to a layout resource id, which is handed to the
		// adapter as the item layout.
		TypedValue out = new TypedValue();
		Theme theme = getContext().getTheme();
		theme.resolveAttribute(ResourceIds.list_item_poi_layout, out, true);

		setFilteringMode(true);
		if (mButton2 != null) {
			mButton2.setVisibility(View.GONE);
		}

		if(mIsPoiPickingMode) {
			listAdapter = new QuickMenuAdapter(getContext(), out.resourceId, R.layout.quick_menu_control_picking_mode);
		}else{
			listAdapter = new QuickMenuAdapter(getContext(), out.resourceId, R.layout.quick_menu_control);
		}
		
		listAdapter.setDataSource(dataSource);
		listAdapter.setQuickButtonHandler(quickButtonHandler);
		setAdapter(listAdapter);

		// Clears results from an earlier activity instance so the count starts at zero;
		// requestSearch(false) also resets the page to 1.
		if (mPOIList != null)
			mPOIList.clear();
		mTotalCount = 0;
		requestSearch(false);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Re-attaching the same adapter makes the list rebuild its views for the new configuration
		// while keeping the loaded results.
		if (listAdapter != null)
		{
			setAdapter(listAdapter);
		}
	}

	public void setPOIPickingMode(boolean enable)
	{
		mIsPoiPickingMode = enable ;
	}
	
	public void updateFragment(String regionCode, String regionText) {
		// Writes into the existing arguments bundle, so every later search, including next-page
		// requests, uses the new region.
		Bundle arguments = getArguments();
		arguments.putString(ARGUMENTS_REGION_CODE, regionCode);
		arguments.putString(ARGUMENTS_REGION_TEXT, regionText);

		// The rows are cleared and the adapter is notified before the new search, so old results
		// vanish at once instead of staying until the reply.
		if (mPOIList != null) {
			mPOIList.clear();
			if (listAdapter != null)
				listAdapter.notifyDataSetChanged();
		}
		mTotalCount = 0;
		mCurrentPage = 1;
		requestSearch(false);
	}
	
	/**
	 * Reads the current favorite state, then removes or adds the item. Either callback redraws
	 * only that row, whatever the result code, so bindQuickView reads the state again.
	 */
	private void toggleFavorite(int position) {
		final POIItem poiItem = (POIItem)getItem(position);
		if (poiItem == null) return;
		if (mUserDataController == null)
			return;
		boolean isFavorite = mUserDataController.isFavoriteItem(poiItem);
		final FavoriteItem favoriteItem = new FavoriteItem(poiItem);
		if (isFavorite) {
			mUserDataController.removeFavorite(new FavoriteItem[] { favoriteItem }, new FavoriteDestinationApi.FavoriteResultListener() {
				public void onFavoriteResult(boolean resultCode, int errorCode) {
					if (listAdapter != null)
						listAdapter.notifyItemChanged(position);
				}
			});
		}
		else {
			Bundle e = new Bundle();
			mUserDataController.addFavorite(favoriteItem, e, new FavoriteDestinationApi.FavoriteResultListener() {
				public void onFavoriteResult(boolean resultCode, int errorCode) {
					if (listAdapter != null)
						listAdapter.notifyItemChanged(position);
				}
			});
		}
	}

	/**
	 * The three notify helpers pass the row's item to the listener with fixed action codes: button
	 * index 0 sends 7, index 1 sends 2 and index 2 sends 8.
	 */
	private void notifyQuickMenuPrimary(int position) {
		final POIItem poiItem = (POIItem)getItem(position);
		if (poiItem != null)
			if (mExpandRecyclerListener != null)
				mExpandRecyclerListener.onQuickMenuClicked(this, 7, poiItem);
	}
	
	private void notifyQuickMenuSecond(int position) {
		final POIItem poiItem = (POIItem)getItem(position);
		if (poiItem != null)
			if (mExpandRecyclerListener != null)
				mExpandRecyclerListener.onQuickMenuClicked(this, 2, poiItem);
	}
	
	private void notifyQuickMenuEighth(int position) {
		final POIItem poiItem = (POIItem)getItem(position);
		if (poiItem != null)
			if (mExpandRecyclerListener != null)
				mExpandRecyclerListener.onQuickMenuClicked(this, 8, poiItem);
	}
	
	/**
	 * Caches a row's child views in the view's tag, so findViewById runs only once per recycled
	 * view.
	 */
	static class ItemViewHolder {
		public TextView  listItemName;
		public ImageView listItemIcon;
		public TextView  listItemAddress;
		public TextView  listItemDistance;
		public ImageView listItemArrow;
		public LinearLayout listItemTextLayout;
	}
	
	/**
	 * The adapter pulls row binding, counts, paging and quick menu visibility from here.
	 */
	QuickMenuAdapter.QuickMenuDataSource dataSource = new QuickMenuAdapter.QuickMenuDataSource() {
		@Override
		public void bindView(View view, int position) {
			ItemViewHolder viewHolder = (ItemViewHolder)view.getTag();
			POIItemKOR poiItem = (POIItemKOR)mPOIList.get(position);
			if (viewHolder == null) {
				viewHolder = new ItemViewHolder();
				viewHolder.listItemName = (TextView)view.findViewById(R.id.id_poi_item_name_text);
				viewHolder.listItemAddress = (TextView)view.findViewById(R.id.id_poi_item_addr_text);
				viewHolder.listItemDistance = (TextView)view.findViewById(R.id.id_poi_item_distance_text);
				viewHolder.listItemIcon = (ImageView)view.findViewById(R.id.id_group_poi_item_image);
				viewHolder.listItemTextLayout = (LinearLayout)view.findViewById(R.id.id_poi_item_text_layout);
				viewHolder.listItemArrow = (ImageView)view.findViewById(R.id.id_group_poi_item_arrow);
				view.setTag(viewHolder);
				// The product typeface is applied only when a view is bound for the first time.
				ProductConfig.setTypeFace((ViewGroup)view);
			}
			
			viewHolder.listItemTextLayout.setPadding(0, 0, 0, 0);	
			viewHolder.listItemDistance.setPadding(ObnUiHelper.getPixelFromDIP(mContext, 3), 0, ObnUiHelper.getPixelFromDIP(mContext, 4), 0);
			
			// An empty BranchName or the literal "NULL" shows Name alone; otherwise Name "Cafe"
			// and BranchName "Station" give "Cafe(Station)".
			String poiItemName = "";
			if (!TextUtils.isEmpty(poiItem.BranchName)) {
				if (!poiItem.BranchName.equals("NULL"))
					poiItemName = String.format("%s(%s)", poiItem.Name, poiItem.BranchName);
				else
					poiItemName = poiItem.Name;
			} 
			else {
				poiItemName = poiItem.Name;
			}
			viewHolder.listItemName.setText(poiItemName);
			
			long distance = 0;
			if (mLocation != null) {
				distance = mUtilController.getDistanceMeter(mLocation, poiItem.location);
			}
			String distString = "";
			// For example, 1234 m gives 1.234 - 0.049999 = 1.184, shown as "1.2km", and 1299 m
			// gives 1.249, also "1.2km". Below 1000, 850 shows as "850m".
			if (distance >= 1000) {
				// shown in km, rounded down to one decimal place
				distString = String.format("%.1fkm", distance / 1000.0f - 0.049999);
			} 
			else {
				distString = String.format("%dm", distance);
			}
			viewHolder.listItemAddress.setText(String.format("%s", poiItem.Address));
			viewHolder.listItemDistance.setText(String.format("%s", distString));
			
			// In this list the icon and the arrow are always hidden.
			viewHolder.listItemName.setVisibility(View.VISIBLE);
			viewHolder.listItemIcon.setVisibility(View.GONE);
			viewHolder.listItemAddress.setVisibility(View.VISIBLE);
			viewHolder.listItemDistance.setVisibility(View.VISIBLE);
			viewHolder.listItemArrow.setVisibility(View.GONE);
		}
		
		@Override
		public void bindQuickView(QuickMenuAdapter.QuickMenuViewHolder quickMenuHolder, int position) {
			// Without a favorites service, the quick view keeps its layout defaults.
			if (mUserDataController == null)
				return;

			// Outside picking mode the fifth button is hidden, and the fourth button's image shows
			// whether the row is a favorite; picking mode leaves its layout as inflated.
			if (!mIsPoiPickingMode) {
				quickMenuHolder.quickFifthButton.setVisibility(View.GONE);
				
				POIItem poiItem1 = (POIItem)getItem(position);
				if (mUserDataController.isFavoriteItem(poiItem1))
					quickMenuHolder.quickFourthButton.setImageResource(getThemeResourceId(ResourceIds.search_recent_quick_menu_favorite_on_image));
				else
					quickMenuHolder.quickFourthButton.setImageResource(getThemeResourceId(ResourceIds.search_recent_quick_menu_favorite_off_image));
			}
		}
		
		@Override
		public void dataSetChanged(int position) {
		}
		
		@Override
		public void loadNextPage() {
			// Called by the adapter when it wants more rows; requestSearch(true) moves to the next
			// page and appends.
			requestSearch(true);
		}
		
		@Override
		public int getCurrentItemCount() {
			return mPOIList != null ? mPOIList.size() : 0;
		}
		
		@Override
		public int getTotalItemCount() {
			// The total reported by the last search reply, which can be larger than the number of
			// rows loaded so far.
			return mTotalCount;
		}
		
		@Override public Object getItem(int position) {
			return mPOIList != null ? mPOIList.get(position) : null;
		}
		
		@Override public int getItemViewType(int position) {
			return 0;
		}

		@Override public boolean swipeMenuShow(int position) {
			return false;
		}

		@Override public int swipeMenuItemShow(int position) {
			return 0;
		}

		@Override public boolean quickMenuShow(int position) {
			// One product setting decides, for every row alike, whether the quick menu is shown.
			return ProductConfig.RecentDestSettings.ShowListQuickMenu;
		}
		
		@Override public String  getString(int position) {
			return null;
		}
		
		@Override public void closedQuickMenu(int position) {
		}
	};
	
	private QuickMenuAdapter.OnQuickButtonListener quickButtonHandler = new QuickMenuAdapter.OnQuickButtonListener() {
		
		@Override
		public void onQuickButonClicked(int position, int index, String message) {
			
			// In picking mode only button index 0 does anything, and it reports action code 1; the
			// other buttons are ignored.
			if(mIsPoiPickingMode ) {
				if(index == 0) {
					POIItem poiItem = (POIItem)getItem(position);
					if (mExpandRecyclerListener != null)
						mExpandRecyclerListener.onQuickMenuClicked(PoiSearchListFragment2.this, 1, poiItem);
				}
			}
			else {

			// Index 3 toggles the favorite locally instead of notifying the listener.
			switch (index) {
					case 0:
						notifyQuickMenuPrimary(position);
						break;
					case 1:
						notifyQuickMenuSecond(position);
						break;
					case 2:
						notifyQuickMenuEighth(position);
						break;
					case 3:
						toggleFavorite(position);
						break;
				}
			}
		}

		}; 
	
	private void requestSearch(boolean nextPage) {
		// A next-page call only advances the page. A fresh search resets it to 1 and relabels
		// button 1 as the district label, with the region text in parentheses when it is set.
		if (nextPage)
			mCurrentPage++;
		else {
			mCurrentPage = 1;

		String regionText = getArguments().getString(ARGUMENTS_REGION_TEXT, "") ;
		if( "".equals(regionText) )
			setButton1Text( getStringOrEmpty(R.string.str_option_set_district) ) ;
		else{
			setButton1Text( String.format("%s(%s)", getStringOrEmpty(R.string.str_option_set_district), regionText) ) ;
		}	
		}
		
		// The page number is written into the shared arguments bundle, and the fields are reloaded
		// from it so they match what is sent to extendedSearch.
		Bundle arguments = getArguments();
		arguments.putInt("page_number", mCurrentPage);
		mGroupId = arguments.getString(ARGUMENTS_GROUP_ID);
		mAddressCode = arguments.getString(ARGUMENTS_REGION_CODE);
		mAddressText = arguments.getString(ARGUMENTS_REGION_TEXT);
		mIsStreetAddress = arguments.getBoolean(ARGUMENTS_STREET_ADDRESS);
		mLocation = arguments.getParcelable( ARGUMENTS_LOCATION );	
		
		// Sent before the search so the listener can show a loading state.
		if (mExpandRecyclerListener != null)
			mExpandRecyclerListener.onDataRequested(this, true);
		
		mSearchController.extendedSearch(1, arguments, new SearchService.SearchResultListener() {
			public void onSearchResult(boolean resultCode, int errorCode, int totalCount, List<POIItem> items) {
				// Overwritten on every reply, including failed ones.
				mTotalCount = totalCount;
				if (mPOIList == null) {
					mPOIList = new ArrayList<POIItem>();
				}
				// Success needs both a true result code and a positive total; if items is null or
				// empty the reply still counts as loaded, but nothing is appended.
				if (resultCode && totalCount > 0) {
					if (items != null && items.size() > 0)
						mPOIList.addAll(items);
					if (mExpandRecyclerListener != null)
						mExpandRecyclerListener.onDataLoaded(PoiSearchListFragment2.this);
				}
				else {
					// Rolls back a failed next-page request so the next loadNextPage asks for the
					// same page again; if page 3 fails, the counter returns to 2 and the retry
					// requests 3.
					if (nextPage)
						mCurrentPage--;
					if (mExpandRecyclerListener != null)
						mExpandRecyclerListener.onDataLoadFailed(PoiSearchListFragment2.this, errorCode);
				}
				// Every reply triggers a full refresh, so appended rows and count changes both
				// show.
				if (listAdapter != null)
					listAdapter.notifyDataSetChanged();
			};
		});
	}
}
