/*
 * Lists POI search results for a region and location, lets rows expand into lower-rank sub-POIs,
 * and shows a quick menu. Its buttons are forwarded to the recycler listener or toggle favorites.
 * newInstance packs the region code, the location and optionally a street-address flag into the
 * arguments. onActivityCreated builds the QuickMenuAdapter from a theme-resolved row layout, then
 * calls loadInitialData, which sends those same arguments to SearchService mode 4 and fills
 * mPOIList. Sub-rows come from each POIItemKOR's LowPOIList, fetched through mode 2 when its size
 * differs from LowRankCnt, and each search ends in an adapter refresh plus a listener callback.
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

public class PoiSearchListFragment extends ExpandRecyclerFragment {

    /**
     * Argument keys; ARGUMENTS_POI_ID is also the key used in the sub-item search bundle.
     */
    public static final String ARGUMENTS_REGION_CODE = "region_code";
    public static final String ARGUMENTS_LOCATION = "location";
    public static final String ARGUMENTS_POI_ID = "poi_id";
    public static final String ARGUMENTS_IS_STREET_ADDRESS = "use_street_address";

    /**
     * Both controllers are fetched once, when the fragment is constructed.
     */
    protected SearchService mSearchController = EngineManager.getInstance().getSearchController();
    protected LocationHelper mUtilController = EngineManager.getInstance().getUtilsController();
    /**
     * Used for favorite lookups and toggles; each use checks it for null.
     */
    protected FavoriteDestinationApi mUserDataController = null;
    /**
     * Null until the first successful search. After that the same list object is cleared and
     * refilled, and the data source casts each entry to POIItemKOR.
     */
    protected List<POIItem> mPOIList = null;
    private QuickMenuAdapter mListAdapter;

    /**
     * Set in onActivityCreated and used to convert dip padding to pixels while binding.
     */
    protected Context mContext;

    /**
     * Both are read from the arguments in loadInitialData; mLocation is the origin for every
     * distance shown.
     */
    protected String mAddressCode;
    protected LonLat mLocation;

    public PoiSearchListFragment() {
        mUserDataController = EngineManager.getInstance().getUserDataController();
    }

    /**
     * Two levels: parent rows come from mPOIList and sub-rows from each parent's LowPOIList.
     */
    QuickMenuAdapter.SubItemDataSource mDataSource = new QuickMenuAdapter.SubItemDataSource() {
        @Override
        public String getString(int index) {
            return null;
        }

        @Override
        public Object getItem(int index) {
            if (mPOIList != null) {
                return mPOIList.get(index);
            }
            return null;
        }

        @Override
        public void loadNextPage() {

        }

        @Override
        public int getSubItemCount(int parentItemIndex) {

            // Returns LowRankCnt, the expected count, even before LowPOIList is loaded;
            // subItemReady reports when the rows actually exist.
            if (mPOIList.size() == 0) {
                return 0;
            }
            POIItemKOR sub = ((POIItemKOR) mPOIList.get(parentItemIndex));
            return sub.LowRankCnt;
        }

        @Override
        public void needToLoadSubItem(int parentItemIndex) {

            // Out-of-range or missing parents are ignored without notifying anyone.
            if (mPOIList == null || parentItemIndex >= mPOIList.size()) {
                return;
            }

            final POIItemKOR poiItem = (POIItemKOR) mPOIList.get(parentItemIndex);
            if (poiItem == null) {
                return;
            }
            ArrayList<POIItemKOR> subItemArray = poiItem.LowPOIList;
            // A fetch is made when the sub-list is absent or its size disagrees with LowRankCnt.
            // For example, LowRankCnt 5 with 3 loaded items triggers a request, while 5 of 5 only
            // refreshes the adapter.
            if (subItemArray == null || poiItem.LowRankCnt != subItemArray.size()) {
                Bundle params = new Bundle();
                // Search mode 2 is keyed only by the parent's POIId.
                params.putInt(ARGUMENTS_POI_ID, poiItem.POIId);

                mSearchController.extendedSearch(2, params,
                        new SearchService.SearchResultListener() {
                            @Override
                            public void onSearchResult(boolean succeed, int responseCode, int total, List<POIItem> itemList) {
                                // A failed or empty result leaves LowPOIList unchanged and reports
                                // onDataLoadFailed with the service's responseCode.
                                if (succeed && itemList != null && itemList.size() != 0) {
                                    if (poiItem.LowPOIList == null) {
                                        poiItem.LowPOIList = new ArrayList<POIItemKOR>();
                                    }
                                    // Results are appended to any items already in LowPOIList,
                                    // each cast to POIItemKOR.
                                    for (POIItem item : itemList) {
                                        poiItem.LowPOIList.add((POIItemKOR) item);
                                    }

                                    if (mExpandRecyclerListener != null) {
                                        mExpandRecyclerListener.onDataLoaded(PoiSearchListFragment.this);
                                    }

                                    if (mListAdapter != null) {
                                        mListAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if (mExpandRecyclerListener != null) {
                                        mExpandRecyclerListener.onDataLoadFailed(PoiSearchListFragment.this, responseCode);
                                    }
                                }

                            }
                        });

            } else {
                if (mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();
                }
            }

        }

        @Override
        public void needToUnLoadSubItem() {

        }

        @Override
        public boolean subItemReady(int parentItemIndex) {
            // Uses the same condition as needToLoadSubItem: ready only when LowPOIList exists and
            // its size equals LowRankCnt.
            if (mPOIList == null || parentItemIndex >= mPOIList.size()) {
                return false;
            }

            POIItemKOR sub = ((POIItemKOR) mPOIList.get(parentItemIndex));
            if (sub == null) {
                return false;
            }

            ArrayList<POIItemKOR> subItemArray = sub.LowPOIList;
            if (subItemArray == null || sub.LowRankCnt != subItemArray.size()) {
                return false;
            }

            return true;
        }

        @Override
        public void bindSubView(View view, int parentItemIndex, int subItemIndex) {

            PoiItemHolder theHolder = (PoiItemHolder) view.getTag();
            // subItemIndex must fall within the parent's loaded LowPOIList.
            ArrayList<POIItemKOR> itemList = ((POIItemKOR) mPOIList.get(parentItemIndex)).LowPOIList;

            if (theHolder == null) {
                theHolder = new PoiItemHolder();
                theHolder.listItemName = (TextView) view.findViewById(R.id.id_poi_item_name_text);
                theHolder.listItemAddress = (TextView) view.findViewById(R.id.id_poi_item_addr_text);
                theHolder.listItemDistance = (TextView) view.findViewById(R.id.id_poi_item_distance_text);
                theHolder.listItemTextLayout = (LinearLayout) view.findViewById(R.id.id_poi_item_text_layout);
                theHolder.listItemIcon = (ImageView) view.findViewById(R.id.id_group_poi_item_image);
            } else {
                view.setTag(theHolder);
            }

            theHolder.listItemName.setText(itemList.get(subItemIndex).Name);

            // Address and distance text are set only when a LocationHelper exists; mLocation is
            // passed as the origin.
            if (mUtilController != null) {
                long distance = mUtilController.getDistanceMeter(mLocation, (LonLat) itemList.get(subItemIndex).location);

                String distanceText;
                // Distances of 1000 m or more show in km to one decimal, cut off rather than
                // rounded. For example, 1980 m gives 1.98 - 0.049999 = 1.930001, printed as 1.9km.
                // Below 1000 the metres print as a whole number, e.g. 850m.
                if (distance >= 1000) {
                    distanceText = String.format("%.1fkm", distance / 1000.0F - 0.049999); // 0.049999를 빼준 이유는 반올림을 하지 않기 위함
                } else {
                    distanceText = String.format("%dm", distance);
                }

                theHolder.listItemAddress.setText(String.format("%s", itemList.get(subItemIndex).Address));
                theHolder.listItemDistance.setText(String.format("%s", distanceText));
            }

            // Sub-rows show only name and distance; address and icon are hidden.
            theHolder.listItemName.setVisibility(View.VISIBLE);
            theHolder.listItemIcon.setVisibility(View.GONE);
            theHolder.listItemAddress.setVisibility(View.GONE);
            theHolder.listItemDistance.setVisibility(View.VISIBLE);

            // layout
            theHolder.listItemTextLayout.setPadding(ObnUiHelper.getPixelFromDIP(mContext, 10), 0, 0, 0);
            // Sub-rows indent the text by 10dip and pad the distance 3dip on the left and 10dip on
            // the right.
            theHolder.listItemDistance.setPadding(ObnUiHelper.getPixelFromDIP(mContext, 3), 0, ObnUiHelper.getPixelFromDIP(mContext, 10), 0);

        }

        @Override
        public void bindView(View view, int index) {

            PoiItemHolder theHolder = (PoiItemHolder) view.getTag();
            POIItemKOR itemInfo = (POIItemKOR) mPOIList.get(index);

            // A missing tag means a fresh view: look up the views once, store the holder, and
            // apply the product typeface.
            if (theHolder == null) {
                theHolder = new PoiItemHolder();
                theHolder.listItemName = (TextView) view.findViewById(R.id.id_poi_item_name_text);
                theHolder.listItemAddress = (TextView) view.findViewById(R.id.id_poi_item_addr_text);
                theHolder.listItemDistance = (TextView) view.findViewById(R.id.id_poi_item_distance_text);
                theHolder.listItemIcon = (ImageView) view.findViewById(R.id.id_group_poi_item_image);
                theHolder.listItemTextLayout = (LinearLayout) view.findViewById(R.id.id_poi_item_text_layout);
                theHolder.listItemArrow = (ImageView) view.findViewById(R.id.id_group_poi_item_arrow);
                view.setTag(theHolder);

                ProductConfig.setTypeFace((ViewGroup)view);
            }

            // Parent rows set no text indent and 3dip/4dip distance padding on every bind.
            theHolder.listItemTextLayout.setPadding(0, 0, 0, 0);
            theHolder.listItemDistance.setPadding(ObnUiHelper.getPixelFromDIP(mContext, 3), 0, ObnUiHelper.getPixelFromDIP(mContext, 4), 0);

            String nameBranch;
            // BranchName is appended in parentheses unless it is empty or the literal string
            // "NULL"; e.g. Name "Cafe" with branch "Main" shows "Cafe(Main)".
            if (!TextUtils.isEmpty(itemInfo.BranchName) && !itemInfo.BranchName.equals("NULL")) {
                nameBranch = String.format("%s(%s)", itemInfo.Name, itemInfo.BranchName);
            } else {
                nameBranch = itemInfo.Name;
            }
            theHolder.listItemName.setText(nameBranch);

            // Without an origin or a LocationHelper the distance stays 0, and the row shows "0m".
            long distance = 0;
            if (mLocation != null && mUtilController != null) {
                distance = mUtilController.getDistanceMeter(mLocation, (LonLat) itemInfo.location);
            }

            String distanceText;
            // Uses the same km/m formatting as the sub-rows.
            if (distance >= 1000) {
                distanceText = String.format("%.1fkm", distance / 1000.0F - 0.049999); // 0.049999를 빼준 이유는 반올림을 하지 않기 위함
            } else {
                distanceText = String.format("%dm", distance);
            }

            theHolder.listItemAddress.setText(String.format("%s", itemInfo.Address));
            theHolder.listItemDistance.setText(String.format("%s", distanceText));

            // Parent rows show name, address and distance; the icon and arrow are hidden.
            theHolder.listItemName.setVisibility(View.VISIBLE);
            theHolder.listItemIcon.setVisibility(View.GONE);
            theHolder.listItemAddress.setVisibility(View.VISIBLE);
            theHolder.listItemDistance.setVisibility(View.VISIBLE);
            theHolder.listItemArrow.setVisibility(View.GONE);
        }

        @Override
        public int getItemViewType(int index) {
            return 0;
        }

        @Override
        public int getCurrentItemCount() {
            return (mPOIList != null) ? mPOIList.size() : 0;
        }

        @Override
        public int getTotalItemCount() {
            return (mPOIList != null) ? mPOIList.size() : 0;
        }

        @Override
        public void dataSetChanged(int adapterPosition) {

        }

        @Override
        public int swipeMenuItemShow(int adapterPosition) {
            return 0;
        }

        @Override
        public boolean swipeMenuShow(int adpaterPosition) {
            return false;
        }

        @Override
        public boolean quickMenuShow(int adapterPosition) {
            // Quick menu visibility for every row follows the RecentDestSettings product flag.
            if (ProductConfig.RecentDestSettings.ShowListQuickMenu) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void closedQuickMenu(int adapterPosition) {

        }

        @Override
        public void bindQuickView(QuickMenuAdapter.QuickMenuViewHolder holder, int position) {

            // The fifth quick button is hidden. The fourth shows the row item's favorite state,
            // which is re-read when toggleFavorite triggers notifyItemChanged.
            holder.quickFifthButton.setVisibility(View.GONE);

            if (mUserDataController != null) {
                POIItem item = (POIItem) getItem(position);
                if (mUserDataController.isFavoriteItem(item)) {
                    holder.quickFourthButton.setImageResource(getThemeResourceId(ResourceIds.search_recent_quick_menu_favorite_on_image));
                } else {
                    holder.quickFourthButton.setImageResource(getThemeResourceId(ResourceIds.search_recent_quick_menu_favorite_off_image));
                }

            }
        }

    };

    /**
     * View cache stored on each row's tag; listItemArrow is looked up only for parent rows.
     */
    static class PoiItemHolder {
        public TextView listItemName;
        public TextView listItemAddress;
        public TextView listItemDistance;
        public LinearLayout listItemTextLayout;
        public ImageView listItemIcon;
        public ImageView listItemArrow;
    }

    /**
     * Each dispatch helper forwards the row's item with a fixed menu id to the recycler listener.
     * It does nothing if the item or the listener is null.
     */
    private void dispatchQuickMenu7(int adapterPosition) {
        POIItem item = (POIItem) getItem(adapterPosition);
        if (item != null) {
            if (mExpandRecyclerListener != null) {
                mExpandRecyclerListener.onQuickMenuClicked(this, 7, item);
            }
        }
    }

    private void dispatchQuickMenu2(int adapterPosition) {
        POIItem item = (POIItem) getItem(adapterPosition);
        if (item != null) {
            if (mExpandRecyclerListener != null) {
                mExpandRecyclerListener.onQuickMenuClicked(this, 2, item);
            }
        }
    }

    private void dispatchQuickMenu8(int adapterPosition) {
        POIItem item = (POIItem) getItem(adapterPosition);
        if (item != null) {
            if (mExpandRecyclerListener != null) {
                mExpandRecyclerListener.onQuickMenuClicked(this, 8, item);
            }
        }
    }

    private QuickMenuAdapter.OnQuickButtonListener mQuickButtonHandler = new QuickMenuAdapter.OnQuickButtonListener() {
        @Override
        public void onQuickButonClicked(int adapterPosition, int quickMenuId, String phoneNum) {
            // Maps the adapter's button ids 0 to 2 onto menu ids 7, 2 and 8, and id 3 onto the
            // favorite toggle; other ids and phoneNum are ignored.
            switch (quickMenuId) {
                case 0:
                    dispatchQuickMenu7(adapterPosition);
                    break;
                case 1:
                    dispatchQuickMenu2(adapterPosition);
                    break;
                case 2:
                    dispatchQuickMenu8(adapterPosition);
                    break;
                case 3:
                    toggleFavorite(adapterPosition);
                    break;
            }
        }
    };

    private void toggleFavorite(final int adapterPosition) {
        // The current state decides the action: a favorite is removed, anything else is added.
        POIItem item = (POIItem) getItem(adapterPosition);
        if (item != null && mUserDataController != null) {
            boolean isFavorite = mUserDataController.isFavoriteItem(item);
            // Both paths send a FavoriteItem built from the POI.
            final FavoriteItem favoriteItem = new FavoriteItem(item);
            if (isFavorite) {
                mUserDataController.removeFavorite(new FavoriteItem[]{favoriteItem}, new FavoriteDestinationApi.FavoriteResultListener() {
                    @Override
                    public void onFavoriteResult(boolean succeed, int responseCode) {
                        // item 변경을 알리고, UI를 업데이트한다.
                        if (mListAdapter != null) {
                            // Refreshes only this row, whatever succeed is, so bindQuickView
                            // re-reads the favorite state and picks the on or off image.
                            mListAdapter.notifyItemChanged(adapterPosition);
                        }
                    }
                });

            } else {
                // No extra options are passed when adding.
                Bundle params = new Bundle();
                mUserDataController.addFavorite(favoriteItem, params, new FavoriteDestinationApi.FavoriteResultListener() {
                    @Override
                    public void onFavoriteResult(boolean succeed, int responseCode) {
                        // item 변경을 알리고, UI를 업데이트한다.
                        if (mListAdapter != null) {
                            mListAdapter.notifyItemChanged(adapterPosition);
                        }
                    }
                });
            }

        }
    }

    /**
     * Needs the arguments set by newInstance, since it reads the region code and location from
     * them.
     */
    private void loadInitialData() {

        // The arguments bundle itself is reused as the search parameters, so every key newInstance
        // stored is sent to the service.
        Bundle params = getArguments();
        mAddressCode = params.getString(ARGUMENTS_REGION_CODE);
        mLocation = (LonLat) params.getParcelable(ARGUMENTS_LOCATION);

        if (mExpandRecyclerListener != null) {
            // Within this method onDataRequested comes first, with userRequest true, before any
            // result or failure.
            mExpandRecyclerListener.onDataRequested(this, true);
        }

        // 리스트 요청
        if (mSearchController == null) {
            if (mExpandRecyclerListener != null) {
                // -1 is the response code reported when no search controller exists.
                mExpandRecyclerListener.onDataLoadFailed(this, -1);
            }
        } else {
            // Search mode 4. Results replace mPOIList, so a second call does not repeat the rows
            // already loaded.
            mSearchController.extendedSearch(4, params,
                    new SearchService.SearchResultListener() {
                        @Override
                        public void onSearchResult(boolean succeed, int responseCode, int total, List<POIItem> itemList) {
                            // A failed or empty result keeps any earlier mPOIList and reports the
                            // service's responseCode.
                            if (succeed && itemList != null && itemList.size() != 0) {
                                if (mPOIList == null) {
                                    // On first load the result is copied into a new ArrayList, so
                                    // later clear and addAll calls act on this fragment's own
                                    // list.
                                    mPOIList = new ArrayList<POIItem>(itemList);
                                } else {
                                    mPOIList.clear();
                                    mPOIList.addAll(itemList);
                                }

                                // The listener is notified before the adapter refresh.
                                if (mExpandRecyclerListener != null) {
                                    mExpandRecyclerListener.onDataLoaded(PoiSearchListFragment.this);
                                }

                                if (mListAdapter != null) {
                                    mListAdapter.notifyDataSetChanged();
                                }
                            } else {
                                if (mExpandRecyclerListener != null) {
                                    mExpandRecyclerListener.onDataLoadFailed(PoiSearchListFragment.this, responseCode);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Captured here because the bind methods need a Context for dip conversion.
        mContext = this.getActivity();

        TypedValue outValue = new TypedValue();
        // The row layout comes from a theme attribute, so the theme decides which layout is
        // inflated; passing true resolves references down to the final resource id.
        getContext().getTheme().resolveAttribute(ResourceIds.list_item_poi_layout, outValue, true);
        mListAdapter = new QuickMenuAdapter(getContext(), outValue.resourceId, R.layout.quick_menu_control);
        mListAdapter.setDataSource(mDataSource);
        // The adapter, data source and quick-button handler are set before setAdapter and before
        // loadInitialData, so the search callback finds mListAdapter ready to refresh.
        mListAdapter.setQuickButtonHandler(mQuickButtonHandler);

        setAdapter(mListAdapter);

        loadInitialData();

    }

    /**
     * The location is stored as a Parcelable and read back in loadInitialData as LonLat.
     */
    public static PoiSearchListFragment newInstance(String regionCode, Location location) {
        PoiSearchListFragment fragment = new PoiSearchListFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENTS_REGION_CODE, regionCode);
        args.putParcelable(ARGUMENTS_LOCATION, location);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds the street-address flag, which reaches the service through the reused arguments bundle.
     */
    public static PoiSearchListFragment newInstance(String regionCode, Location location, boolean isStreetAddress) {
        PoiSearchListFragment fragment = new PoiSearchListFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENTS_REGION_CODE, regionCode);
        args.putParcelable(ARGUMENTS_LOCATION, location);
        args.putBoolean(ARGUMENTS_IS_STREET_ADDRESS, isStreetAddress);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reattaches the existing adapter after a configuration change; the data is not reloaded.
        if (mListAdapter != null) {
            setAdapter(mListAdapter);
        }
    }
}
