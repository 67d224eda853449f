/*
 * Shows keyword search results for points of interest as a paged, expandable list, where group
 * rows can open into sub-rows fetched on demand. The arguments Bundle holds the search settings
 * (keyword, location, region, sort order, page size, engine), and searchPOI passes the whole
 * Bundle with each request. Results collect in mPOIList, which the anonymous dataSource exposes to
 * QuickMenuAdapter for counting, binding and sub-item loading. Quick-menu taps either go to
 * mExpandRecyclerListener or toggle a favorite. onActivityCreated must run first to build the
 * adapter; the first search then starts from onRecyclerSizeChanged, and each updateFragment
 * variant resets paging and searches again.
 */
package com.selbetix.obn.ui.search.list;

import app.api.BackOfficeController2;
import app.api.FavoriteDestinationApi;
import app.api.LocationHelper;
import app.api.SearchService;
import app.listener.SearchListener;
import app.calvevel.EngineManager;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.search.ko.POIItemKOR;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.base.list.QuickMenuAdapter;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PoiListFragment extends ExpandRecyclerFragment {

    /**
     * Caches the row's child views; bindView stores it as the row View's tag, so the findViewById
     * lookups run only the first time a view is bound.
     */
    static class ViewHolder {
        public TextView listItemName;
        public TextView listItemAddress;
        public TextView listItemDistance;
        public ImageView listItemIcon;
        public ImageView listItemArrow;
        public LinearLayout listItemTextLayout;
        public ImageView listItemInclusion;
    }

    /**
     * Keys of the arguments Bundle. Because searchPOI sends this same Bundle to the search
     * controller, every value stored here goes out with each request, and the page number key is
     * rewritten before each one.
     */
    public static final String ARGUMENTS_KEYWORD = "ARGUMENTS_KEYWORD";
    public static final String ARGUMENTS_LOCATION = "location";
    public static final String ARGUMENTS_POI_ID = "poi_id";
    public static final String ARGUMENTS_LIST_COUNT = "list_count";
    public static final String ARGUMENTS_PAGE_NUMBER = "page_number";
    public static final String ARGUMENTS_SEARCH_ENGINE = "search_engine";
    public static final String ARGUMENTS_USE_STREET_ADDRESS = "use_street_address";
    public static final String ARGUMENTS_REGION_CODE = "region_code";
    public static final String ARGUMENTS_REGION_TEXT = "region_text";
    public static final String ARGUMENTS_SORT_ORDER = "sort_order";
    public static final String ARGUMENTS_SHOW_GROUPS = "show_groups";

    protected SearchService mSearchController;
    protected FavoriteDestinationApi mUserDataController = null;
    protected LocationHelper mUtilController;
    /**
     * Stays null until the first search reply or getAllItem creates it; onRecyclerSizeChanged and
     * refreshFragment read null as "no search has produced a list yet".
     */
    protected List<POIItem> mPOIList = null;
    protected String mSearchText;
    protected LonLat mLocation;
    protected Context mContext;
    /**
     * Total match count from the last search reply; it can exceed mPOIList.size() while later
     * pages are not loaded, and movePage and the scroll-to-bottom step clamp scroll targets with
     * it.
     */
    protected int mTotalCount;
    protected boolean mIsGroupPoiList = false;
    /**
     * One-based page counter: a next-page request raises it, a fresh search sets it back to 1, and
     * a failed next page lowers it again.
     */
    protected int mCurrentPage = 1;
    /**
     * Set from each successful reply by comparing the loaded count with the total; movePage stops
     * fetching once it is true.
     */
    protected boolean mIsLastPage = false;
    protected boolean mIsShowGroups = false;
    /**
     * Written only by searchListener, so it follows the controller's start, end and error events
     * rather than this fragment's own requests.
     */
    protected boolean mIsSearching = false;
    protected boolean mIsPoiPickingMode = false;

    /**
     * Guard that lets only one searchPOI request be in flight; it is released in the result
     * callback.
     */
    private boolean searchLocked = false;
    private QuickMenuAdapter listAdapter;
    private boolean nextPageStatus;

    public PoiListFragment() {
        // All three controllers come from the EngineManager singleton when the fragment is built;
        // later code checks the search and user-data controllers for null before use.
        mSearchController = EngineManager.getInstance().getSearchController();
        mUtilController = EngineManager.getInstance().getUtilsController();
        mUserDataController = EngineManager.getInstance().getUserDataController();
    }

    /**
     * isEngineOne is stored as engine 1, otherwise 2. Engine 1 turns on the filter bar setup in
     * onActivityCreated and result logging in searchPOI. This variant stores no region text.
     */
    public static PoiListFragment newInstance(String keyword, String regionCode, int sortOrder, int listCount, Location location, boolean isEngineOne, boolean useStreetAddress) {
        Bundle args = new Bundle();

        args.putString(PoiListFragment.ARGUMENTS_KEYWORD, keyword);
        args.putString(ARGUMENTS_REGION_CODE, regionCode);
        args.putInt(ARGUMENTS_SORT_ORDER, sortOrder);
        args.putInt(ARGUMENTS_LIST_COUNT, listCount);
        args.putParcelable(PoiListFragment.ARGUMENTS_LOCATION, location);

        if (isEngineOne) {
            args.putInt(PoiListFragment.ARGUMENTS_SEARCH_ENGINE, 1);
        } else {
            args.putInt(PoiListFragment.ARGUMENTS_SEARCH_ENGINE, 2);
        }
        args.putBoolean(ARGUMENTS_USE_STREET_ADDRESS, useStreetAddress);

        PoiListFragment fragment = new PoiListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Same as the other factory but also stores the region text shown with the region code.
     */
    public static PoiListFragment newInstance(String keyword, String regionCode, String regionText, int sortOrder, int listCount, Location location, boolean isEngineOne, boolean useStreetAddress) {
        Bundle args = new Bundle();

        args.putString(PoiListFragment.ARGUMENTS_KEYWORD, keyword);
        args.putString(ARGUMENTS_REGION_CODE, regionCode);
        args.putString(ARGUMENTS_REGION_TEXT, regionText);
        args.putInt(ARGUMENTS_SORT_ORDER, sortOrder);
        args.putInt(ARGUMENTS_LIST_COUNT, listCount);
        args.putParcelable(PoiListFragment.ARGUMENTS_LOCATION, location);

        if (isEngineOne) {
            args.putInt(PoiListFragment.ARGUMENTS_SEARCH_ENGINE, 1);
        } else {
            args.putInt(PoiListFragment.ARGUMENTS_SEARCH_ENGINE, 2);
        }
        args.putBoolean(ARGUMENTS_USE_STREET_ADDRESS, useStreetAddress);

        PoiListFragment fragment = new PoiListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Sets the existing adapter again so the recycler rebinds its rows for the new
        // configuration; before onActivityCreated there is no adapter and nothing happens.
        super.onConfigurationChanged(newConfig);
        if (listAdapter != null) {
            setAdapter(listAdapter);
        }
    }

    /**
     * Returns the engine value stored by newInstance (1 or 2), or 0 when the key is absent; the
     * fragment must have arguments.
     */
    public int getServerType() {
        return getArguments().getInt(ARGUMENTS_SEARCH_ENGINE);
    }

    /**
     * Never returns null. The list returned is the one the fragment itself edits, and a fresh
     * search replaces it with a new list, so a reference kept across searches goes stale. Calling
     * this before the first search makes mPOIList non-null, which onRecyclerSizeChanged then
     * treats as already searched.
     */
    public List<POIItem> getAllItem() {
        if (mPOIList == null) {
            mPOIList = new ArrayList<POIItem>();
        }

        return mPOIList;
    }

    public boolean getNextPageStatus() {
        return nextPageStatus;
    }

    public boolean getShowGroups() {
        return mIsShowGroups;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The row layout is read from a theme attribute, so the theme in use picks the layout
        // resource.
        mContext = getActivity();
        TypedValue tv = new TypedValue();
        getContext().getTheme().resolveAttribute(ResourceIds.list_item_poi_layout, tv, true);

        // Picking mode and normal mode build the adapter with the same arguments; the mode only
        // matters later, in quickButtonHandler.
        if (mIsPoiPickingMode)
            listAdapter = new QuickMenuAdapter(getContext(), tv.resourceId, false, 0);
        else
            listAdapter = new QuickMenuAdapter(getContext(), tv.resourceId, false, 0);

        // The adapter gets its counts, rows and sub-rows through dataSource and its button taps
        // through quickButtonHandler.
        listAdapter.setDataSource(dataSource);
        listAdapter.setQuickButtonHandler(quickButtonHandler);
        setAdapter(listAdapter);

        // Engine 1 shows the filter bar when the product setting allows it, with buttons weighted
        // 2 to 5 and the second button disabled. Other engines get the powered-by image and no
        // filter bar.
        if (getArguments().getInt(ARGUMENTS_SEARCH_ENGINE) == 1) {
            if (ProductConfig.RecentDestSettings.ShowFilterBar) {
                setFilteringMode(true);
                setButton1Weight(2);
                setButton2Weight(5);
                if (mButton2 != null) {
                    mButton2.setEnabled(false);
                }
            } else {
                setFilteringMode(false);
            }
        } else {
            showPoweredByImage(R.drawable.img_powered_by_naver_trans);
            setFilteringMode(false);
        }

        // Registered here and removed in onDestroy; the listener only keeps mIsSearching up to
        // date.
        if (mSearchController != null) {
            mSearchController.addListener(searchListener);
        }

    }

    @Override
    protected void onRecyclerSizeChanged(int w, int h) {
        super.onRecyclerSizeChanged(w, h);

        BaseBundle args = getArguments();

        if (args != null) {
            int listCount = args.getInt(ARGUMENTS_LIST_COUNT);

            args.putInt(ARGUMENTS_LIST_COUNT, listCount);
        }

        // The first search starts here, once the recycler has a size, no list exists yet and no
        // request holds the lock. Later size changes do not search again.
        if (mPOIList == null && !searchLocked) {
            searchPOI(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mSearchController != null) {
            mSearchController.removeListener(searchListener);
        }
    }

    /**
     * Closes any open quick menu and redraws the rows so the closed state shows.
     */
    public void closeChildMenu() {
        if (listAdapter != null) {
            listAdapter.closeQuickMenu();
            listAdapter.notifyDataSetChanged();
        }

    }

    /**
     * True whenever the counter has moved past page 1: while a next page is pending and also after
     * it loaded, until a fresh search or a failed next page brings it back to 1.
     */
    public boolean isNextPageLoading() {
        return (mCurrentPage > 1);
    }

    public boolean isSearching() {
        return mIsSearching;
    }

    /**
     * Tracks whether the search controller is busy. Start sets the flag; an error or an end clears
     * it.
     */
    private SearchListener searchListener = new SearchListener() {

        @Override
        public void onSearchStarted() {

            mIsSearching = true;

        }

        @Override
        public void onSearchError(int error) {

            mIsSearching = false;

        }

        @Override
        public void onSearchEnded(Bundle args) {

            getArguments().getInt(ARGUMENTS_SEARCH_ENGINE);

            mIsSearching = false;

        }

        @Override
        public void onAvailableGroup() {

            getArguments().getInt(ARGUMENTS_SEARCH_ENGINE);

        }
    };

    /**
     * Supplies the adapter with everything it shows: counts, rows, group sub-rows and paging.
     */
    QuickMenuAdapter.SubItemDataSource dataSource = new QuickMenuAdapter.SubItemDataSource() {

        @Override
        public int getCurrentItemCount() {

            // Zero before the first reply, so an unsearched list renders no rows.
            if (mPOIList != null)
                return mPOIList.size();
            return 0;
        }

        @Override
        public int getTotalItemCount() {
            return mTotalCount;
        }

        @Override
        public void loadNextPage() {
            // Marks the next-page state, then requests the following page. If a request is still
            // in flight, searchPOI drops this call but the status stays set.
            setNextPageStatus(true);
            searchPOI(true);
        }

        @Override
        public boolean quickMenuShow(int position) {
            return true;
        }

        @Override
        public boolean swipeMenuShow(int position) {
            return true;
        }

        @Override
        public int swipeMenuItemShow(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null when there is no list or the position is out of range; the caught
            // exception covers the out-of-range case.
            try {
                if (mPOIList != null)
                    return mPOIList.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public void dataSetChanged(int position) {
        }

        @Override
        public void closedQuickMenu(int position) {
        }

        @Override
        public int getSubItemCount(int position) {
            // Needs a non-null list whose items are POIItemKOR; the count comes from the item's
            // LowRankCnt, not from sub-items already loaded.
            if (mPOIList.size() == 0) {
                return 0;
            } else {
                return ((POIItemKOR) mPOIList.get(position)).LowRankCnt;
            }
        }

        @Override
        public void needToLoadSubItem(int position) {

            if (mPOIList == null || position >= mPOIList.size()) {
                return;
            }

            final POIItemKOR poiItem = (POIItemKOR) mPOIList.get(position);

            if (poiItem == null)
                return;

            // Example: LowRankCnt 3 with three entries in LowPOIList counts as complete, so no
            // request is sent.
            if (poiItem.LowPOIList != null && poiItem.LowRankCnt == poiItem.LowPOIList.size()) {
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                return;
            }

            Bundle args = new Bundle();
            args.putInt(ARGUMENTS_POI_ID, poiItem.POIId);

            if (mSearchController != null) {
                mSearchController.extendedSearch(2, args, new SearchService.SearchResultListener() {
                    @Override
                    public void onSearchResult(boolean success, int error, int total, List<POIItem> poiList) {

                        // A failed or empty reply changes nothing, and the list stays incomplete,
                        // so the next call asks again. A good reply is appended to any entries
                        // already there.
                        if (success && poiList != null && poiList.size() != 0) {

                            if (poiItem.LowPOIList == null) {
                                poiItem.LowPOIList = new ArrayList<POIItemKOR>();
                            }

                            for (POIItem item : poiList) {
                                poiItem.LowPOIList.add((POIItemKOR) item);
                            }

                            if (listAdapter != null) {
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void needToUnLoadSubItem() {
        }

        @Override
        public boolean subItemReady(int position) {

            if (mPOIList == null || position > mPOIList.size() - 1) {
                return false;
            }

            final POIItemKOR poiItem = (POIItemKOR) mPOIList.get(position);
            if (poiItem == null) {
                return false;
            }

            if (poiItem.LowPOIList != null && poiItem.LowRankCnt == poiItem.LowPOIList.size()) {
                return true;
            }

            return false;
        }

        @Override
        public void bindView(View v, int position) {

            ViewHolder holder = (ViewHolder) v.getTag();
            POIItemKOR item = (POIItemKOR) mPOIList.get(position);

            // Typeface setup runs only when the holder is created, not on every rebind.
            if (holder == null) {

                holder = new ViewHolder();
                holder.listItemName = (TextView) v.findViewById(R.id.id_poi_item_name_text);
                holder.listItemAddress = (TextView) v.findViewById(R.id.id_poi_item_addr_text);
                holder.listItemDistance = (TextView) v.findViewById(R.id.id_poi_item_distance_text);
                holder.listItemIcon = (ImageView) v.findViewById(R.id.id_group_poi_item_image);
                holder.listItemTextLayout = (LinearLayout) v.findViewById(R.id.id_poi_item_text_layout);
                holder.listItemArrow = (ImageView) v.findViewById(R.id.id_group_poi_item_arrow);
                holder.listItemInclusion = (ImageView) v.findViewById(R.id.id_poi_item_inclusion_image);
                v.setTag(holder);
                ProductConfig.setTypeFace((ViewGroup) v);
            }

            // Paddings are reset on every bind because bindSubView applies wider ones (10 dp) to
            // its rows.
            holder.listItemTextLayout.setPadding(0, 0, 0, 0);
            holder.listItemDistance.setPadding(ObnUiHelper.getPixelFromDIP(mContext, 3), 0, ObnUiHelper.getPixelFromDIP(mContext, 4), 0);
            // The row is drawn as a plain POI unless the item is a group with a non-empty
            // GroupCode; groups get the header layout in the else branch.
            if (!item.IsGroupItem || item.GroupCode == null || item.GroupCode.length() == 0) {

                if (mIsGroupPoiList && !item.Name.equals("")) {
                    holder.listItemName.setText(item.BranchName);
                } else {
                    holder.listItemName.setTextColor(mContext.getResources().getColor(R.color.list_main_text_normal));
                    String data;
                    // Builds "Name(BranchName)" unless the branch is empty or the literal text
                    // NULL. Example: Name "Cafe" and branch "Station" give "Cafe(Station)".
                    if (!TextUtils.isEmpty(item.BranchName) && !item.BranchName.equals("NULL")) {
                        data = String.format("%s(%s)", item.Name, item.BranchName);
                    } else {
                        data = item.Name;
                    }

                    SpannableStringBuilder sbNameBuilder = new SpannableStringBuilder(data);

                    String[] tokens = null;

                    // A keyword with spaces is split on spaces. Without spaces it splits at the
                    // first character whose digit-ness differs from the first character: "abc12"
                    // gives "abc" and "12", "12abc" gives "12" and "abc", "abc" stays one token.
                    if (!mSearchText.contains(" ") == true) {
                        // split the keyword where digits and non-digits meet
                        int dStartIndex = mSearchText.length();
                        for (int i = 0; i < dStartIndex; i++) {
                            char targetChar = mSearchText.charAt(i);
                            if (mSearchText.charAt(0) >= '0' && mSearchText.charAt(0) <= '9') {
                                if (targetChar < '0' || targetChar > '9') {
                                    tokens = new String[2];
                                    tokens[0] = mSearchText.substring(0, i);
                                    tokens[1] = mSearchText.substring(i, dStartIndex);
                                    String.format("[Search] token1 : %s, token2 : %s", tokens[0], tokens[1]);
                                    break;
                                }

                            } else {
                                if (targetChar >= '0' && targetChar <= '9') {
                                    tokens = new String[2];
                                    tokens[0] = mSearchText.substring(0, i);
                                    tokens[1] = mSearchText.substring(i, dStartIndex);
                                    String.format("[Search] token1 : %s, token2 : %s", tokens[0], tokens[1]);
                                    break;
                                }
                            }
                        }

                        if (tokens == null) {
                            tokens = new String[1];
                            tokens[0] = mSearchText;
                        }
                    } else {
                        tokens = mSearchText.split(" ");
                    }

                    // Neither path above leaves tokens null, so the name is set from the builder
                    // and colored with the blue selector list; the color step is skipped when
                    // getContext returns null.
                    if (tokens != null) {
                        holder.listItemName.setText(sbNameBuilder);
                        if (getContext() != null)
                            holder.listItemName.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.color_list_selector_blue));
                    } else {
                        holder.listItemName.setText(data);
                    }
                }

                // Uses the item's own distance when it is non-zero, otherwise computes it from
                // mLocation. With no location the distance stays 0 and shows as "0m".
                long distance = 0;

                if (mLocation != null) {
                    distance = (item.disTance != 0) ? item.disTance : mUtilController.getDistanceMeter(mLocation, (LonLat) item.location);
                }

                String d = "";
                // Below 1000 m the distance shows in whole meters. From 1000 m up it shows in km,
                // with 0.049999 subtracted so %.1f keeps the first decimal instead of rounding it:
                // 1580 m gives 1.530001 and shows as "1.5km".
                if (distance >= 1000) {
                    d = String.format("%.1fkm", distance / 1000.0f - 0.049999);
                } else {
                    d = String.format("%dm", distance);
                }

                holder.listItemAddress.setText(String.format("%s", item.Address));
                holder.listItemDistance.setText(String.format("%s", d));

                // A plain POI row shows name, address and distance and hides the group icon, the
                // arrow and the inclusion mark.
                holder.listItemName.setVisibility(View.VISIBLE);
                holder.listItemIcon.setVisibility(View.GONE);
                holder.listItemAddress.setVisibility(View.VISIBLE);
                holder.listItemDistance.setVisibility(View.VISIBLE);
                holder.listItemArrow.setVisibility(View.GONE);
                holder.listItemInclusion.setVisibility(View.GONE);

            } else {
                // The group header shows the group name followed by its sub-item count, e.g.
                // "Mart(4)".
                String gname = String.format("%s(%s)", item.GroupName, item.LowRankCnt);

                holder.listItemName.setTextColor(mContext.getResources().getColor(R.color.list_main_text_normal));

                SpannableStringBuilder sbBuilder = new SpannableStringBuilder(gname);

                // The match position is searched in the group label.
                int sIndex = gname.indexOf(mSearchText);
                // Only the first case-sensitive occurrence is styled, in the theme color and bold.
                // Example: keyword "Mart" in "Mart(4)" styles characters 0 to 4. No match leaves
                // the label plain.
                if (sIndex != -1) {
                    sbBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_theme_12)), sIndex, mSearchText.length() + sIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sbBuilder.setSpan(new StyleSpan(Typeface.BOLD), sIndex, mSearchText.length() + sIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                holder.listItemName.setText(sbBuilder);

                // A group header shows the icon and the arrow and hides address and distance.
                holder.listItemName.setVisibility(View.VISIBLE);
                holder.listItemIcon.setVisibility(View.VISIBLE);
                holder.listItemAddress.setVisibility(View.GONE);
                holder.listItemDistance.setVisibility(View.GONE);
                holder.listItemArrow.setVisibility(View.VISIBLE);
                holder.listItemInclusion.setVisibility(View.GONE);

            }
        }

        @Override
        public String getString(int stringId) {
            return null;
        }

        @Override
        public void bindQuickView(QuickMenuAdapter.QuickMenuViewHolder holderQuick, final int position) {
        }

        @Override
        public void bindSubView(View v, int position, int subPosition) {
            // Needs the group's LowPOIList to be loaded (see subItemReady), since subList is
            // indexed without a null check.
            ViewHolder holder = (ViewHolder) v.getTag();
            POIItemKOR groupItem = (POIItemKOR) mPOIList.get(position);
            ArrayList<POIItemKOR> subList = ((POIItemKOR) mPOIList.get(position)).LowPOIList;

            if (holder == null) {
                holder = new ViewHolder();
                holder.listItemName = (TextView) v.findViewById(R.id.id_poi_item_name_text);
                holder.listItemAddress = (TextView) v.findViewById(R.id.id_poi_item_addr_text);
                holder.listItemDistance = (TextView) v.findViewById(R.id.id_poi_item_distance_text);
                holder.listItemTextLayout = (LinearLayout) v.findViewById(R.id.id_poi_item_text_layout);
                holder.listItemIcon = (ImageView) v.findViewById(R.id.id_group_poi_item_image);
                holder.listItemInclusion = (ImageView) v.findViewById(R.id.id_poi_item_inclusion_image);
            } else {
                v.setTag(holder);
            }

            holder.listItemName.setText(subList.get(subPosition).Name);
            ProductConfig.setTypeFace((ViewGroup) v);
            holder.listItemName.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.color_list_selector_blue));

            String d;

            // A non-zero distance on the group item is used for every sub-row; otherwise each
            // sub-row's distance is computed from mLocation to its own location.
            long distance = (groupItem.disTance != 0) ? groupItem.disTance : mUtilController.getDistanceMeter(mLocation, (LonLat) subList.get(subPosition).location);

            if (distance >= 1000) {
                d = String.format("%.1fkm", distance / 1000.0f - 0.049999);
            } else {
                d = String.format("%dm", distance);
            }

            holder.listItemAddress.setText(String.format("%s", subList.get(subPosition).Address));
            holder.listItemDistance.setText(String.format("%s", d));

            // A sub-row shows its name, distance and inclusion mark, hides address and icon, is
            // indented 10 dp and has its name's compound drawables cleared.
            holder.listItemName.setVisibility(View.VISIBLE);
            holder.listItemIcon.setVisibility(View.GONE);
            holder.listItemAddress.setVisibility(View.GONE);
            holder.listItemDistance.setVisibility(View.VISIBLE);
            holder.listItemInclusion.setVisibility(View.VISIBLE);
            holder.listItemTextLayout.setPadding(ObnUiHelper.getPixelFromDIP(mContext, 10), 0, 0, 0);
            holder.listItemDistance.setPadding(ObnUiHelper.getPixelFromDIP(mContext, 3), 0, ObnUiHelper.getPixelFromDIP(mContext, 10), 0);
            holder.listItemName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    };


    /**
     * Replaces the list with the reply of extendedSearch type 6 for the given POI id. It runs
     * outside the searchLocked guard. Both branches clear the list and reset mTotalCount to 0 and
     * the page to 1; only the success branch then refills the list.
     */
    public void requestSearchLowPOIEtc(int nPOIID) {
        Bundle args = new Bundle();
        args.putInt(ARGUMENTS_POI_ID, nPOIID);

        if (mSearchController != null) {
            mSearchController.extendedSearch(6, args, new SearchService.SearchResultListener() {
                @Override
                public void onSearchResult(boolean success, int error, int total, List<POIItem> list) {

                    if (mPOIList == null) {
                        mPOIList = new ArrayList<POIItem>();
                    }

                    // A failed reply or a total of zero leaves an empty list and reports the error
                    // code to the listener.
                    if (!success || total <= 0) {
                        if (mPOIList != null) {
                            mPOIList.clear();
                        }
                        mTotalCount = 0;
                        mCurrentPage = 1;

                        if (mExpandRecyclerListener != null)
                            mExpandRecyclerListener.onDataLoadFailed(PoiListFragment.this, error);

                    } else {
                        if (mPOIList != null) {
                            mPOIList.clear();
                        }
                        mTotalCount = 0;
                        mCurrentPage = 1;

                        if (list != null && list.size() > 0) {
                            mPOIList.addAll(list);
                        }

                        if (mExpandRecyclerListener != null) {
                            mExpandRecyclerListener.onDataLoaded(PoiListFragment.this);
                        }

                    }
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                }

            });
        }
    }

    /**
     * Stores the new sort order. The region code is replaced only for orders 1 and 3; other orders
     * keep the stored region. The list is then cleared and paging reset before a fresh search. If
     * a request is still in flight, the searchLocked guard drops this search.
     */
    public void updateFragment(int sortOrder, String regionCode) {
        BaseBundle args = getArguments();

        args.putInt(ARGUMENTS_SORT_ORDER, sortOrder);

        switch (sortOrder) {
            case 1:
            case 3:
                args.putString(ARGUMENTS_REGION_CODE, regionCode);
                break;
        }

        if (mPOIList != null) {
            mPOIList.clear();

            if (listAdapter != null) {
                listAdapter.closeQuickMenu();
                listAdapter.notifyDataSetChanged();
            }
        }

        mTotalCount = 0;
        mCurrentPage = 1;

        searchPOI(false);
    }

    /**
     * For sort order 1 a fixed region code and the district label are stored instead of the given
     * region; other orders store the given code and text. The current show-groups flag is also
     * written into the arguments.
     */
    public void updateFragment(int sortOrder, String regionCode, String regionText) {
        BaseBundle args = getArguments();

        args.putInt(ARGUMENTS_SORT_ORDER, sortOrder);
        args.putBoolean(ARGUMENTS_SHOW_GROUPS, mIsShowGroups);

        if (sortOrder == 1) {
            args.putString(ARGUMENTS_REGION_CODE, "9900000000");
            args.putString(ARGUMENTS_REGION_TEXT, getStringOrEmpty(R.string.str_option_set_district));
        } else {
            args.putString(ARGUMENTS_REGION_CODE, regionCode);
            args.putString(ARGUMENTS_REGION_TEXT, regionText);
        }

        if (mPOIList != null) {
            mPOIList.clear();
            if (listAdapter != null) {
                listAdapter.closeQuickMenu();
                listAdapter.notifyDataSetChanged();
            }
        }

        mTotalCount = 0;
        mCurrentPage = 1;

        searchPOI(false);
    }

    /**
     * Sends no request; it reports the current list as loaded and redraws it, for use after
     * mPOIList was changed directly.
     */
    public void updateFragment() {

        if (mExpandRecyclerListener != null) {
            mExpandRecyclerListener.onDataLoaded(PoiListFragment.this);
        }

        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Like the sort-and-region variant, but also replaces the keyword. It does not write the
     * show-groups flag.
     */
    public void updateFragment(String keyword, int sortOrder, String regionCode, String regionText) {
        BaseBundle args = getArguments();

        args.putString(ARGUMENTS_KEYWORD, keyword);
        args.putInt(ARGUMENTS_SORT_ORDER, sortOrder);
        if (sortOrder == 1) {
            args.putString(ARGUMENTS_REGION_CODE, "9900000000");
            args.putString(ARGUMENTS_REGION_TEXT, getStringOrEmpty(R.string.str_option_set_district));
        } else {
            args.putString(ARGUMENTS_REGION_CODE, regionCode);
            args.putString(ARGUMENTS_REGION_TEXT, regionText);
        }
        if (mPOIList != null) {
            mPOIList.clear();
            if (listAdapter != null) {
                listAdapter.closeQuickMenu();
                listAdapter.notifyDataSetChanged();
            }
        }

        mTotalCount = 0;
        mCurrentPage = 1;

        searchPOI(false);
    }

    public void refreshFragment() {

        // Does nothing before the adapter exists or before a first result list exists; otherwise
        // it restarts from page 1.
        if (listAdapter == null || mPOIList == null) {
            return;
        }
        searchPOI(false);
    }

    /**
     * Scrolls by one screen of rows. It returns true only when moving down needed a next-page
     * request, even if the lock then dropped it; the scroll then happens in the search callback.
     */
    public boolean movePage(boolean toDown) {
        int visibleCount = getVisibleListCount();
        boolean retVal = false;

        // A visible count of -1 falls back to the page size stored in the arguments.
        visibleCount = (visibleCount == -1) ? getArguments().getInt(ARGUMENTS_LIST_COUNT) : visibleCount;

        int currentTop = findFirstVisibleItemPosition();
        int scrollObj;

        if (toDown) {
            if (mIsLastPage) {
                // On the last page the target is clamped to the final index. Example: top 40,
                // visible 8, total 45 gives min(44, 48) = 44.
                scrollObj = Math.min(mTotalCount - 1, currentTop + visibleCount);
                scrollToItem(scrollObj);
                mScrollItemIndex = -1;

            } else {
                // Fetches when the loaded rows end within the next screen. Example: top 10,
                // visible 8 and 18 loaded gives 17 <= 18, so the next page is fetched; with 20
                // loaded, 19 > 18, so it scrolls to row 18.
                if (dataSource.getCurrentItemCount() - 1 <= (currentTop + visibleCount)) {
                    searchPOI(true, true);
                    retVal = true;
                } else {
                    scrollObj = Math.min(mTotalCount - 1, currentTop + visibleCount);
                    scrollToItem(scrollObj);
                    mScrollItemIndex = -1;
                }
            }
        } else {
            // Scrolls up by one screen, never past row 0.
            scrollToItem(Math.max(0, currentTop - visibleCount));
        }

        return retVal;
    }


    /**
     * @param next is search request next page data ?
     */
    public void searchPOI(boolean next) {
        searchPOI(next, false);
    }

    /**
     * Set to true by dataSource.loadNextPage; getNextPageStatus reads it.
     */
    public void setNextPageStatus(boolean isNext) {
        this.nextPageStatus = isNext;
    }

    /**
     * Read on every quick-menu tap, so it can be changed at any time.
     */
    public void setPOIPickingMode(boolean isPP) {
        mIsPoiPickingMode = isPP;
    }

    /**
     * Written into the arguments only by the updateFragment variant that takes region text.
     */
    public void setShowGroups(boolean isShow) {
        mIsShowGroups = isShow;
    }


    private QuickMenuAdapter.OnQuickButtonListener quickButtonHandler = new QuickMenuAdapter.OnQuickButtonListener() {
        @Override
        public void onQuickButonClicked(int position, int menuType, String group) {
            // In picking mode only menu type 0 is handled; it reports the item with code 1. Other
            // types are ignored.
            if (mIsPoiPickingMode) {
                switch (menuType) {

                    case 0:
                        POIItem item = (POIItem) getItem(position);
                        if (mExpandRecyclerListener != null) {
                            mExpandRecyclerListener.onQuickMenuClicked(PoiListFragment.this, 1, item);
                        }
                        break;
                }
            } else {
                // In normal mode, types 0, 1 and 2 report the item with codes 7, 2 and 8, and type
                // 3 toggles the favorite.
                switch (menuType) {

                    case 0:
                        sendQuickMenuType7(position);
                        break;

                    case 1:
                        sendQuickMenuType2(position);
                        break;

                    case 2:
                        sendQuickMenuType8(position);
                        break;

                    case 3:
                        toggleFavorite(position);
                        break;

                }
            }
        }
    };

    /**
     * Reports the tapped item with code 2; nothing is sent if the item or the listener is missing.
     */
    private void sendQuickMenuType2(int position) {
        POIItem item = (POIItem) getItem(position);
        if (item != null) {
            if (mExpandRecyclerListener != null) {
                mExpandRecyclerListener.onQuickMenuClicked(PoiListFragment.this, 2, item);
            }
        }
    }

    /**
     * Reports the tapped item with code 7; nothing is sent if the item or the listener is missing.
     */
    private void sendQuickMenuType7(int position) {
        POIItem item = (POIItem) getItem(position);
        if (item != null) {
            if (mExpandRecyclerListener != null) {
                mExpandRecyclerListener.onQuickMenuClicked(PoiListFragment.this, 7, item);
            }
        }
    }

    /**
     * Reports the tapped item with code 8; nothing is sent if the item or the listener is missing.
     */
    private void sendQuickMenuType8(int position) {
        POIItem item = (POIItem) getItem(position);
        if (item != null) {
            if (mExpandRecyclerListener != null) {
                mExpandRecyclerListener.onQuickMenuClicked(PoiListFragment.this, 8, item);
            }
        }
    }

    /**
     * Removes the item from favorites if it is stored, otherwise adds it with an empty Bundle.
     * Either way the tapped row is redrawn when the reply arrives, whether or not it succeeded.
     */
    private void toggleFavorite(final int position) {

        if (mUserDataController == null)
            return;

        final POIItem item = (POIItem) getItem(position);
        if (item != null) {
            boolean isAdded = mUserDataController.isFavoriteItem(item);
            FavoriteItem favoriteItem = new FavoriteItem(item);
            if (isAdded) {
                mUserDataController.removeFavorite(new FavoriteItem[]{favoriteItem}, new FavoriteDestinationApi.FavoriteResultListener() {
                    @Override
                    public void onFavoriteResult(boolean success, int error) {
                        if (listAdapter != null) {
                            listAdapter.notifyItemChanged(position);
                        }
                    }
                });
            } else {
                Bundle args = new Bundle();
                mUserDataController.addFavorite(favoriteItem, args, new FavoriteDestinationApi.FavoriteResultListener() {
                    @Override
                    public void onFavoriteResult(boolean success, int error) {
                        if (listAdapter != null) {
                            listAdapter.notifyItemChanged(position);
                        }
                    }
                });

            }
        }

    }


    /**
     * Only one request runs at a time. searchLocked is set here and cleared only on an empty
     * keyword, a missing search controller or at the end of the result callback, so calls made
     * while a request is in flight are dropped, not queued.
     */
    public synchronized void searchPOI(boolean next, final boolean scrollToBottom) {

        // synchronized covers only the check and set of the lock; the lock is released later, in
        // the asynchronous result callback.
        if (searchLocked == true) {
            return;
        }

        searchLocked = true;

        // The page number is advanced before the request is sent and given back if that next
        // page fails. A non-next call always restarts at page 1.
        if (next)
            mCurrentPage++;
        else
            mCurrentPage = 1;

        // Taken before the request so the scroll-to-bottom step measures from the row that was on
        // top when the user asked.
        final int currentTop = findFirstVisibleItemPosition();
        final Bundle args = getArguments();
        // The page number goes into the shared arguments sent with the request. Location and
        // keyword are read back each time, so changes made by updateFragment take effect here.
        args.putInt(ARGUMENTS_PAGE_NUMBER, mCurrentPage);
        mLocation = (LonLat) args.getParcelable(ARGUMENTS_LOCATION);
        mSearchText = args.getString(ARGUMENTS_KEYWORD);

        // An empty keyword releases the lock and returns without notifying any listener.
        if (TextUtils.isEmpty(mSearchText)) {
            searchLocked = false;
            return;
        }


        if (mExpandRecyclerListener != null) {
            // The flag is true for a fresh search and false for a next page.
            mExpandRecyclerListener.onDataRequested(PoiListFragment.this, !next);
        }

        if (mSearchController == null) {
            if (mExpandRecyclerListener != null) {
                // A missing search controller is reported with error -9, and the lock is released.
                mExpandRecyclerListener.onDataLoadFailed(PoiListFragment.this, -9);
            }
            searchLocked = false;
            return;
        }


        mSearchController.searchPOI(mSearchText, args, new SearchService.SearchResultListener() {
            @Override
            public void onSearchResult(boolean success, int error, int total, final List<POIItem> list) {
                // Stored before the success check, so a failed reply also overwrites the total.
                mTotalCount = total;

                // Engine 1 replies are logged as event 3004 with the result code and the total.
                if (args != null && args.getInt(ARGUMENTS_SEARCH_ENGINE) == 1) {
                    BackOfficeController2 backOfficeController = EngineManager.getInstance().getBackOfficeController();
                    if (backOfficeController != null) {
                        HashMap<String, Object> dict = new HashMap<>();
                        dict.put("rc", error);
                        dict.put("nr", total);
                        backOfficeController.addMLPLog(3004, dict);
                    }
                }

                // A fresh search gets a new list even when it fails, so a failed fresh search
                // leaves the list empty; a next page appends to the existing list.
                if (mPOIList == null || !next) {
                    mPOIList = new ArrayList<POIItem>();
                }

                // On failure a next-page request gives its page number back. Error 0 is reported
                // as 8000 and error 2 as 8001; other codes pass through. mIsLastPage keeps its old
                // value.
                if (!success || total <= 0) {
                    if (next)
                        mCurrentPage--;
                    if (mExpandRecyclerListener != null) {
                        if (error == 0)
                            error = 8000;
                        else if (error == 2)
                            error = 8001;
                        mExpandRecyclerListener.onDataLoadFailed(PoiListFragment.this, error);
                    }
                } else {

                    if (list != null && list.size() > 0) {
                        mPOIList.addAll(list);
                    }

                    // Example: total 45 with 20 rows per page is marked as the last page once the
                    // third reply brings the list to 45.
                    if (mPOIList.size() >= total) {
                        mIsLastPage = true;
                    } else {
                        mIsLastPage = false;
                    }

                    // Scrolls one screen down, but not past the last row of the page just loaded,
                    // and not so far that the final screen is part-filled. Example: top 12,
                    // visible 8, page 2 of 20 gives min(39, 20) = 20, then min(45 - 8, 20) = 20.
                    if (scrollToBottom) {
                        int first = currentTop + getVisibleListCount();
                        int last = (mCurrentPage * getArguments().getInt(ARGUMENTS_LIST_COUNT)) - 1;
                        int scrollObj = Math.min(last, first);

                        if (mTotalCount > getVisibleListCount()) {
                            scrollObj = Math.min(mTotalCount - getVisibleListCount(), scrollObj);
                        }

                        scrollToItem(scrollObj);
                    }

                    if (mExpandRecyclerListener != null) {
                        mExpandRecyclerListener.onDataLoaded(PoiListFragment.this);
                    }
                }

                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }

                // Released only after the listeners have run and the adapter was told to redraw,
                // so a searchPOI call made from onDataLoaded or onDataLoadFailed is still dropped.
                searchLocked = false;
            }


        });

    }

}
