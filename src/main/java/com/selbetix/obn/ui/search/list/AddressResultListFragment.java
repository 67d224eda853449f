/*
 * Shows the places found for one address as a list with per-row quick-menu buttons. newInstance
 * packs the address fields (region code, main and sub numbers, mountain flag, street-address flag,
 * reference location) into the fragment arguments. onActivityCreated builds the adapter, attaches
 * dataSource and quickButtonHandler, and then calls loadPoiList. loadPoiList reads those arguments
 * back and passes the whole bundle to the search service. The search callback fills mPOIList,
 * which dataSource and the quick-button actions then read, while the fragment listener hears of
 * the request, failure or load and of each forwarded quick-menu choice.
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
import android.content.res.Resources;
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

public class AddressResultListFragment extends ExpandRecyclerFragment {
    /**
     * Bundle keys shared by newInstance and loadPoiList; the mountain flag is stored under its key
     * as the byte '1' or '0', not as a boolean.
     */
    public static final String ARGUMENTS_REGION_CODE = "region_code";
    public static final String ARGUMENTS_MAIN_UNIT = "address_major_code";
    public static final String ARGUMENTS_SUB_UNIT = "address_minor_code";
    public static final String ARGUMENTS_MOUNTAIN = "address_san";
    public static final String ARGUMENTS_LOCATION = "location";
    public static final String ARGUMENTS_STREET_ADDRESS = "use_street_address";

    /**
     * Stays null until onActivityCreated, so onConfigurationChanged, the search callback and the
     * favorite callbacks all check it before use.
     */
    private QuickMenuAdapter listAdapter;

    protected String mAddressCode;
    protected int mMajorNumber;
    protected int mMinorNumber;
    protected boolean mIsMountain;
    protected boolean mIsStreetAddress;
    protected LonLat mLocation;

    protected FavoriteDestinationApi mUserDataController = null;
    protected SearchService mSearchController;
    protected LocationHelper mUtilController;

    protected Context mContext;

    /**
     * Null until the first successful search; the data source reports zero rows while it is null.
     */
    protected List<POIItem> mPOIList = null;

    /**
     * Built once per row view by bindView and kept as the view's tag, so later binds of that view
     * skip the findViewById lookups.
     */
    static class ItemViewHolder {
        public TextView listItemName;
        public TextView listItemAddress;
        public TextView listItemDistance;
        public ImageView listItemIcon;
        public LinearLayout listItemTextLayout;
        public ImageView listItemArrow;
    }

    /**
     * Android recreates fragments through this public no-argument constructor, which is why inputs
     * travel in the arguments bundle. Each controller comes from the EngineManager singleton and
     * may be null; every use checks for null first.
     */
    public AddressResultListFragment() {
        mSearchController = EngineManager.getInstance().getSearchController();
        mUtilController = EngineManager.getInstance().getUtilsController();
        mUserDataController = EngineManager.getInstance().getUserDataController();
    }

    public static AddressResultListFragment newInstance(String regionCode, int major, int minor, boolean isMountain, boolean isStreetAddress, Location location) {
        Bundle args = new Bundle();
        args.putString(ARGUMENTS_REGION_CODE, regionCode);
        args.putInt(ARGUMENTS_MAIN_UNIT, major);
        args.putInt(ARGUMENTS_SUB_UNIT, minor);
        args.putBoolean(ARGUMENTS_STREET_ADDRESS, isStreetAddress);
        // The '0' start value is overwritten by both branches below.
        byte ismountain = '0';
        if (isMountain) {
            ismountain = '1';
        } else {
            ismountain = '0';
        }

        args.putByte(ARGUMENTS_MOUNTAIN, ismountain);
        args.putParcelable(ARGUMENTS_LOCATION, location);

        AddressResultListFragment fragment = new AddressResultListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * mContext must be set before any row is bound, because bindView uses it to convert dip
     * padding into pixels.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getActivity();

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        // With resolveRefs true, resourceId holds the themed row layout; quick-menu rows always
        // use R.layout.quick_menu_control.
        theme.resolveAttribute(ResourceIds.list_item_poi_layout, typedValue, true);

        listAdapter = new QuickMenuAdapter(getContext(), typedValue.resourceId, R.layout.quick_menu_control);
        listAdapter.setDataSource(dataSource);
        listAdapter.setQuickButtonHandler(quickButtonHandler);

        setAdapter(listAdapter);

        // Runs after setAdapter, so a search result arriving later finds listAdapter set and can
        // refresh the list.
        loadPoiList();
    }

    /**
     * Hands the same adapter to setAdapter again, so the rows already loaded are kept; does
     * nothing if the change arrives before onActivityCreated has built it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (listAdapter != null) {
            setAdapter(listAdapter);
        }
    }

    /**
     * Copies the arguments into fields (bindView reads mLocation for distances) and reports the
     * request to the listener with true. With no search controller it reports failure code -1
     * without searching.
     */
    private void loadPoiList() {
        Bundle params = getArguments();
        mAddressCode = params.getString(ARGUMENTS_REGION_CODE);
        mMajorNumber = params.getInt(ARGUMENTS_MAIN_UNIT);
        mMinorNumber = params.getInt(ARGUMENTS_SUB_UNIT);
        byte ismountain = params.getByte(ARGUMENTS_MOUNTAIN);
        // Any byte other than '0' reads as mountain, including the default 0 that getByte returns
        // when the key is absent.
        if (ismountain == '0') {
            mIsMountain = false;
        } else {
            mIsMountain = true;
        }
        mIsStreetAddress = params.getBoolean(ARGUMENTS_STREET_ADDRESS);
        mLocation = params.getParcelable(ARGUMENTS_LOCATION);

        if (mExpandRecyclerListener != null) {
            mExpandRecyclerListener.onDataRequested(this, true);
        }

        if (mSearchController == null) {
            if (mExpandRecyclerListener != null) {
                mExpandRecyclerListener.onDataLoadFailed(this, -1);
            }
            return;
        }

        mSearchController.extendedSearch(3, params, new SearchService.SearchResultListener() {

            @Override
            public void onSearchResult(boolean success, int errorCode, int searchType, List<POIItem> poiList) {
                // A null or empty list counts as a failure even when success is true, and the
                // service's errorCode is passed on. mPOIList keeps whatever an earlier load left
                // in it.
                if (!success || poiList == null || poiList.size() == 0) {
                    if (mExpandRecyclerListener != null) {
                        mExpandRecyclerListener.onDataLoadFailed(AddressResultListFragment.this, errorCode);
                    }
                } else {
                    // Results replace the earlier rows, so a second successful load does not repeat
                    // them. Copying the first result means the later clear and addAll never change
                    // the list handed to this callback.
                    if (mPOIList == null) {
                        mPOIList = new ArrayList<>(poiList);
                    } else {
                        mPOIList.clear();
                        mPOIList.addAll(poiList);
                    }

                    if (mExpandRecyclerListener != null) {
                        mExpandRecyclerListener.onDataLoaded(AddressResultListFragment.this);
                    }

                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Both counts equal the list size, so the whole result is one page and loadNextPage does
     * nothing. Every row gets the quick menu only if the product config enables it, and the swipe
     * menu is always off.
     */
    QuickMenuAdapter.QuickMenuDataSource dataSource = new QuickMenuAdapter.QuickMenuDataSource() {
        @Override
        public int getCurrentItemCount() {
            if (mPOIList == null)
                return 0;

            return mPOIList.size();
        }

        @Override
        public int getTotalItemCount() {
            if (mPOIList == null)
                return 0;

            return mPOIList.size();
        }

        // Returns null before the first load; a position past the end throws from List.get.
        @Override
        public Object getItem(int position) {
            if (mPOIList != null)
                return mPOIList.get(position);

            return null;
        }

        @Override
        public boolean quickMenuShow(int position) {
            return ProductConfig.RecentDestSettings.ShowListQuickMenu;
        }

        @Override
        public int swipeMenuItemShow(int position) {
            return 0;
        }

        @Override
        public boolean swipeMenuShow(int position) {
            return false;
        }

        @Override
        public String getString(int position) {
            return null;
        }

        // Each result is cast to POIItemKOR, so the search must return that subtype. mPOIList is
        // assumed non-null, since rows exist only when the count is above zero.
        @Override
        public void bindView(View view, int position) {
            ItemViewHolder holder = (ItemViewHolder) view.getTag();
            POIItem poi = (POIItemKOR) mPOIList.get(position);

            if (holder == null) {
                holder = new ItemViewHolder();
                holder.listItemName = (TextView) view.findViewById(R.id.id_poi_item_name_text);
                holder.listItemAddress = (TextView) view.findViewById(R.id.id_poi_item_addr_text);
                holder.listItemDistance = (TextView) view.findViewById(R.id.id_poi_item_distance_text);
                holder.listItemIcon = (ImageView) view.findViewById(R.id.id_group_poi_item_image);
                holder.listItemTextLayout = (LinearLayout) view.findViewById(R.id.id_poi_item_text_layout);
                holder.listItemArrow = (ImageView) view.findViewById(R.id.id_group_poi_item_arrow);

                view.setTag(holder);
                // apply the app typeface
                ProductConfig.setTypeFace((ViewGroup) view);
            }

            // Padding and visibility are set on every bind so a reused row keeps nothing from the
            // item it showed before.
            holder.listItemTextLayout.setPadding(0, 0, 0, 0);
            holder.listItemDistance.setPadding(ObnUiHelper.getPixelFromDIP(mContext, 3), 0, ObnUiHelper.getPixelFromDIP(mContext, 4), 0);

            String name = poi.Name;
            // The branch name goes in parentheses unless it is empty or the literal text "NULL":
            // Name "Station" with BranchName "East" gives "Station(East)".
            if (!TextUtils.isEmpty(poi.BranchName) && !poi.BranchName.equals("NULL")) {
                name = String.format("%s(%s)", poi.Name, poi.BranchName);
            }

            holder.listItemName.setText(name);

            // Without a location or utility controller the distance stays 0 and shows as "0m".
            long distance = 0;
            if (mLocation != null && mUtilController != null) {
                distance = mUtilController.getDistanceMeter(mLocation, (LonLat) poi.location);
            }

            String dstString = "";
            // From 1000 m upward the subtraction makes %.1f round down in effect: 1234 m gives
            // 1.184001, shown as "1.2km". 1260 m gives 1.210001, also "1.2km", where plain
            // rounding would give "1.3km". 1999 m gives "1.9km". Below 1000 m the whole metre
            // count is shown, such as "850m".
            if (distance >= 1000) {
                dstString = String.format("%.1fkm", distance / 1000.0f - 0.049999); // 50m 이하 앞의 값을 표시하지 않기 위해서 약 0.05 를 뺀다
            } else {
                dstString = String.format("%dm", distance);
            }

            // String.format prints a null address as the text "null".
            holder.listItemAddress.setText(String.format("%s", poi.Address));
            holder.listItemDistance.setText(String.format("%s", dstString));
            holder.listItemName.setVisibility(View.VISIBLE);
            holder.listItemIcon.setVisibility(View.GONE);
            holder.listItemAddress.setVisibility(View.VISIBLE);
            holder.listItemDistance.setVisibility(View.VISIBLE);
            holder.listItemArrow.setVisibility(View.GONE);
        }

        @Override
        public void closedQuickMenu(int position) {
        }

        @Override
        public void loadNextPage() {
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        // The fifth button is always hidden. The fourth button, which quick index 3 toggles, shows
        // the favorite on or off image from the current theme. With no user data controller it
        // keeps its layout image.
        @Override
        public void bindQuickView(QuickMenuAdapter.QuickMenuViewHolder holder, int position) {
            holder.quickFifthButton.setVisibility(View.GONE);
            if (mUserDataController != null) {
                POIItem favoriteItem = (POIItem) getItem(position);
                if (mUserDataController.isFavoriteItem(favoriteItem)) {
                    holder.quickFourthButton.setImageResource(getThemeResourceId(ResourceIds.search_recent_quick_menu_favorite_on_image));
                } else {
                    holder.quickFourthButton.setImageResource(getThemeResourceId(ResourceIds.search_recent_quick_menu_favorite_off_image));
                }
            }
        }

        @Override
        public void dataSetChanged(int totalItemCount) {

        }
    };

    /**
     * Maps quick index 0 to menu code 7, 1 to code 2, 2 to code 8 and 3 to the favorite toggle.
     * Any other index is ignored.
     */
    private QuickMenuAdapter.OnQuickButtonListener quickButtonHandler = new QuickMenuAdapter.OnQuickButtonListener() {

        @Override
        public void onQuickButonClicked(int position, int quickIndex, String quickTag) {
            switch (quickIndex) {
                case 0:
                    dispatchQuickMenu7(position);
                    break;
                case 1:
                    dispatchQuickMenu2(position);
                    break;
                case 2:
                    dispatchQuickMenu8(position);
                    break;
                case 3:
                    toggleFavorite(position);
                    break;
            }
        }

    };

    /**
     * Each dispatch method looks the row up through the fragment's getItem and forwards it with
     * its menu code. Nothing happens if the item is null or no listener is set.
     */
    private void dispatchQuickMenu8(final int position) {
        POIItem item = (POIItem) getItem(position);
        if (item != null) {
            if (mExpandRecyclerListener != null) {
                mExpandRecyclerListener.onQuickMenuClicked(this, 8, item);
            }
        }
    }

    private void dispatchQuickMenu7(final int position) {
        POIItem recentItem = (POIItem) getItem(position);
        if (recentItem != null) {
            if (mExpandRecyclerListener != null) {
                mExpandRecyclerListener.onQuickMenuClicked(this, 7, recentItem);
            }
        }
    }

    private void dispatchQuickMenu2(final int position) {
        POIItem item = (POIItem) getItem(position);
        if (item != null) {
            if (mExpandRecyclerListener != null) {
                mExpandRecyclerListener.onQuickMenuClicked(this, 2, item);
            }
        }
    }

    /**
     * Chooses add or remove from the item's stored state at click time. Both callbacks refresh the
     * row whether or not the call succeeded, so bindQuickView redraws the fourth button from
     * whatever state was stored.
     */
    private void toggleFavorite(final int position) {
        final POIItem poiitem = (POIItem) getItem(position);
        if (poiitem != null && mUserDataController != null) {
            final boolean isFavorite = mUserDataController.isFavoriteItem(poiitem);
            FavoriteItem item = new FavoriteItem(poiitem);

            if (isFavorite) {
                mUserDataController.removeFavorite(new FavoriteItem[]{
                        item}, new FavoriteDestinationApi.FavoriteResultListener() {
                    @Override
                    public void onFavoriteResult(boolean success, int errorCode) {
                        if (listAdapter != null) {
                            listAdapter.notifyItemChanged(position);
                        }
                    }
                });
            } else {
                // The add call gets an empty bundle, so no extra options are supplied with the new
                // favorite.
                Bundle params = new Bundle();

                mUserDataController.addFavorite(item, params, new FavoriteDestinationApi.FavoriteResultListener() {
                    @Override
                    public void onFavoriteResult(boolean success, int errorCode) {
                        if (listAdapter != null) {
                            listAdapter.notifyItemChanged(position);
                        }
                    }
                });
            }
        }
    }
}
