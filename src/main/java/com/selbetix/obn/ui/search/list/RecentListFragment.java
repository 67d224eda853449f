/*
 * Shows the user's recent destinations as a recycler list with a per-row quick menu and
 * swipe-to-delete. getRecentDestList asks the user data controller for a page of items, and its
 * callback replaces recentItems and notifies the adapter and mExpandRecyclerListener. The
 * anonymous data source reads recentItems to give the adapter its counts, row text and bound
 * views. Quick-button clicks are turned into action codes for the listener or into a favorite
 * toggle, and every delete path removes items through the controller and then reloads from page 1.
 * onActivityCreated must run first, because it builds the adapter, wires the data source and
 * starts the initial load.
 */
package com.selbetix.obn.ui.search.list;

import app.api.FavoriteDestinationApi;
import app.calvevel.EngineManager;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.base.list.QuickMenuAdapter;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class RecentListFragment extends ExpandRecyclerFragment {
    /**
     * Bundle key written by newInstance(boolean) and read in onActivityCreated; when the key is
     * absent, getBoolean yields false.
     */
    private static final String ARGUMENTS_POI_PICKING_MODE = "ARGUMENTS_POI_PICKING_MODE";
    /**
     * Built in onActivityCreated and null before then, so each async callback checks it before
     * notifying.
     */
    QuickMenuAdapter listAdapter = null;
    /**
     * Fetched from EngineManager in onActivityCreated and again on every load, then cleared in
     * onDestroy; the removal methods skip their work while it is null.
     */
    FavoriteDestinationApi userDataController = null;
    private int favoriteOnImageResId;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment;
     * setData uses it to delay scrolling.
     */
    Handler handler = new Handler();
    /**
     * One-based page index sent as OPTION_PAGE: a full reload resets it to 1 and append mode
     * increments it, so two append calls after a reload request pages 2 and then 3.
     */
    private int pageNumber = 1;
    private int pageSize = 50;
    /**
     * In picking mode only quick button 0 acts, and it is reported with action code 1.
     */
    private boolean poiPickingMode = false;
    /**
     * Holds RecentDestItem objects. A load callback or setData replaces it whole, and
     * setSortOption sorts it in place. It is null before the first load, and the data source
     * treats null as an empty list.
     */
    private List recentItems;
    /**
     * Both counts return the full list size, so the adapter sees every item as already loaded, and
     * loadNextPage requests nothing more.
     */
    public QuickMenuAdapter.QuickMenuDataSource mDataSource = new QuickMenuAdapter.QuickMenuDataSource() {
        // Formats a use time as month/day in the default locale and time zone; a time on March 5
        // gives "03/05".
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");

        @Override
        public int getCurrentItemCount() {
            if (RecentListFragment.this.recentItems != null) {
                return RecentListFragment.this.recentItems.size();
            }
            return 0;
        }

        @Override
        public int getTotalItemCount() {
            if (RecentListFragment.this.recentItems != null) {
                return RecentListFragment.this.recentItems.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (RecentListFragment.this.recentItems != null) {
                // List.get throws for a position outside 0 to size - 1.
                return RecentListFragment.this.recentItems.get(position);
            }
            return null;
        }

        @Override
        public String getString(int position) {
            // Appends the branch in parentheses with no space, so Name "Cafe" with BranchName
            // "Main" gives "Cafe(Main)". TextUtils.isEmpty treats a null or empty branch alike and
            // returns the bare name.
            String recentItem = ((RecentDestItem) getItem(position)).Name;
            if (!TextUtils.isEmpty(((RecentDestItem) getItem(position)).BranchName)) {
                return recentItem + String.format("(%s)", ((RecentDestItem) getItem(position)).BranchName);
            }
            return recentItem;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public void bindQuickView(QuickMenuAdapter.QuickMenuViewHolder holder, int position) {
            if (RecentListFragment.this.poiPickingMode) {
            }
        }

        @Override
        public void loadNextPage() {
        }

        @Override
        public boolean quickMenuShow(int idx) {
            // The result is the same for every row: a product setting must enable the menu and the
            // base-class flag mHideQuickMenu must be false.
            return ProductConfig.RecentDestSettings.ShowListQuickMenu && !RecentListFragment.this.mHideQuickMenu;
        }

        @Override
        public int swipeMenuItemShow(int idx) {
            // Every row reports one swipe menu item, and swipe is always enabled.
            return 1;
        }

        @Override
        public boolean swipeMenuShow(int idx) {
            return true;
        }

        @Override
        public void closedQuickMenu(int idx) {
        }

        @Override
        public void dataSetChanged(int idx) {
        }

        @Override
        public void bindView(View cell, int position) {
            RecentListItemHolder holder = (RecentListItemHolder) cell.getTag();
            // When the cell carries no holder, its child views are looked up and the product
            // typeface is applied to the whole row.
            if (holder == null) {
                holder = new RecentListItemHolder();
                holder.listItemIcon = (ImageView) cell.findViewById(R.id.id_recent_dest_list_icon);
                holder.listItemName = (TextView) cell.findViewById(R.id.id_recent_dest_list_text);
                holder.listItemAddress = (TextView) cell.findViewById(R.id.id_recent_dest_list_address_text);
                holder.listItemDate = (TextView) cell.findViewById(R.id.id_recent_item_date_text);
                holder.listItemTextLayout = (LinearLayout) cell.findViewById(R.id.id_recent_item_text_layout);
                ProductConfig.setTypeFace((ViewGroup) cell);
            } else {
                cell.setTag(holder);
            }
            // Reads the row straight from recentItems, which must hold a RecentDestItem at this
            // position.
            RecentDestItem item = (RecentDestItem) RecentListFragment.this.recentItems.get(position);
            holder.listItemName.setText(item.getNameWithBranch());
            holder.listItemIcon.setVisibility(View.GONE);
            // The address is set and shown in both branches; the date text is filled only when
            // ShowAddressInRecentDest is false.
            if (ProductConfig.RecentDestSettings.ShowAddressInRecentDest) {
                holder.listItemAddress.setText(item.Address);
                holder.listItemAddress.setVisibility(View.VISIBLE);
            } else {
                holder.listItemAddress.setText(item.Address);
                holder.listItemAddress.setVisibility(View.VISIBLE);
                // A time of 0 is treated as unset, and the date is left blank.
                if (item.UseTimeMiliSecond != 0) {
                    holder.listItemDate.setText(this.dateFormat.format(new Date(item.UseTimeMiliSecond)));
                } else {
                    holder.listItemDate.setText("");
                }
            }
            // When the address equals the displayed name it is hidden, overriding the visibility set
            // above.
            if (TextUtils.equals(item.getNameWithBranch(), item.Address)) {
                holder.listItemAddress.setVisibility(View.GONE);
            } else {
                holder.listItemAddress.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Maps the button index to an action code for mExpandRecyclerListener.onQuickMenuClicked.
     * Outside picking mode 0 gives 7, 1 gives 2 and 2 gives 8, 3 toggles the favorite state, and
     * any other index does nothing. Without a listener, the forwarded cases do nothing.
     */
    private QuickMenuAdapter.OnQuickButtonListener quickButtonHandler = new QuickMenuAdapter.OnQuickButtonListener() {
        @Override
        public void onQuickButonClicked(final int position, int idx, String btnString) {
            if (RecentListFragment.this.poiPickingMode) {
                if (idx == 0) {
                    POIItem poiItem = (POIItem) RecentListFragment.this.getItem(position);
                    if (RecentListFragment.this.mExpandRecyclerListener != null) {
                        RecentListFragment.this.mExpandRecyclerListener.onQuickMenuClicked(RecentListFragment.this, 1, poiItem);
                        return;
                    }
                    return;
                }
                return;
            }
            POIItem poiItem2 = (POIItem) RecentListFragment.this.getItem(position);
            switch (idx) {
                case 0:
                    if (RecentListFragment.this.mExpandRecyclerListener != null) {
                        RecentListFragment.this.mExpandRecyclerListener.onQuickMenuClicked(RecentListFragment.this, 7, poiItem2);
                        return;
                    }
                    return;
                case 1:
                    if (RecentListFragment.this.mExpandRecyclerListener != null) {
                        RecentListFragment.this.mExpandRecyclerListener.onQuickMenuClicked(RecentListFragment.this, 2, poiItem2);
                        return;
                    }
                    return;
                case 2:
                    if (RecentListFragment.this.mExpandRecyclerListener != null) {
                        RecentListFragment.this.mExpandRecyclerListener.onQuickMenuClicked(RecentListFragment.this, 8, poiItem2);
                        return;
                    }
                    return;
                case 3:
                    // The current favorite state decides between remove and add. Either callback
                    // rebinds only the clicked row through the captured position, whatever the
                    // result.
                    final boolean isFavorite = RecentListFragment.this.userDataController.isFavoriteItem(poiItem2);
                    final FavoriteItem favoriteItem = new FavoriteItem(poiItem2);
                    if (isFavorite) {
                        RecentListFragment.this.userDataController.removeFavorite(new FavoriteItem[]{favoriteItem}, new FavoriteDestinationApi.FavoriteResultListener() {
                            @Override
                            public void onFavoriteResult(boolean result, int errorCode) {
                                if (RecentListFragment.this.listAdapter != null) {
                                    RecentListFragment.this.listAdapter.notifyItemChanged(position);
                                }
                            }
                        });
                        return;
                    }
                    // addFavorite receives an empty option bundle.
                    Bundle option = new Bundle();
                    RecentListFragment.this.userDataController.addFavorite(favoriteItem, option, new FavoriteDestinationApi.FavoriteResultListener() {
                        @Override
                        public void onFavoriteResult(boolean result, int errorCode) {
                            if (RecentListFragment.this.listAdapter != null) {
                                RecentListFragment.this.listAdapter.notifyItemChanged(position);
                            }
                        }
                    });
                    return;
                default:
                    return;
            }
        }
    };
    private int favoriteOffImageResId;
    /**
     * Orders newest first. Use times of 200 and 100 make compare return -1, so 200 comes first.
     * Equal times return 0, and because Collections.sort is stable, those items keep their order.
     */
    private static final Comparator<RecentDestItem> mComparatorBySavedTime = new Comparator<RecentDestItem>() {
        public int compare(RecentDestItem a, RecentDestItem b) {
            if (a.UseTimeMiliSecond > b.UseTimeMiliSecond) {
                return -1;
            }
            return a.UseTimeMiliSecond < b.UseTimeMiliSecond ? 1 : 0;
        }
    };
    /**
     * Ascending by Name, ignoring case; the branch name plays no part.
     */
    private static final Comparator<RecentDestItem> mComparatorByName = new Comparator<RecentDestItem>() {
        public int compare(RecentDestItem a, RecentDestItem b) {
            return a.Name.compareToIgnoreCase(b.Name);
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The base-class global layout listener is registered only while the fragment is visible.
        if (hidden) {
            removeGlobalLayoutListener();
        } else {
            addGlobalLayoutListener();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // A fragment built without arguments keeps picking mode off.
        if (args != null) {
            this.poiPickingMode = args.getBoolean(ARGUMENTS_POI_PICKING_MODE);
        }
        // Tells the RecyclerView that adapter content changes do not alter its own size.
        this.mRecyclerView.setHasFixedSize(true);
        if (this.poiPickingMode) {
            this.listAdapter = new QuickMenuAdapter(getContext(), R.layout.list_recent_dest, true, 0);
        } else {
            this.listAdapter = new QuickMenuAdapter(getContext(), R.layout.list_recent_dest, true, 0);
        }
        // The data source and quick-button handler are attached before the adapter is handed to
        // the base class.
        this.listAdapter.setDataSource(this.mDataSource);
        this.listAdapter.setQuickButtonHandler(this.quickButtonHandler);
        setAdapter(this.listAdapter);
        this.userDataController = EngineManager.getInstance().getUserDataController();
        // Both favorite icon ids are resolved once from the current theme.
        this.favoriteOnImageResId = getThemeResourceId(ResourceIds.search_recent_quick_menu_favorite_on_image);
        this.favoriteOffImageResId = getThemeResourceId(ResourceIds.search_recent_quick_menu_favorite_off_image);
        // Initial full load, which requests page 1.
        getRecentDestList(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-attaches the existing adapter through the base class after a configuration change;
        // this is skipped if onActivityCreated has not built it yet.
        if (this.listAdapter != null) {
            setAdapter(this.listAdapter);
        }
    }

    /**
     * Even in append mode the result replaces recentItems rather than extending it. If the
     * controller is unavailable, the method returns after pageNumber has already changed and
     * before the listener is told a request started.
     */
    public void getRecentDestList(boolean appendMode) {
        if (appendMode) {
            this.pageNumber++;
        } else {
            this.pageNumber = 1;
        }
        this.userDataController = EngineManager.getInstance().getUserDataController();
        if (this.userDataController == null) {
            return;
        }
        if (this.mExpandRecyclerListener != null) {
            // The second argument is true for a full reload and false for append mode.
            this.mExpandRecyclerListener.onDataRequested(this, !appendMode);
        }
        Bundle loadOption = new Bundle();
        loadOption.putInt(FavoriteDestinationApi.OPTION_PAGE, this.pageNumber);
        loadOption.putInt(FavoriteDestinationApi.OPTION_COUNT, this.pageSize);
        // Forces a fresh fetch and leaves out home and office entries; the controller interprets
        // both options.
        loadOption.putBoolean(FavoriteDestinationApi.OPTION_FORCE_UPDATE, true);
        loadOption.putBoolean(FavoriteDestinationApi.OPTION_EXCLUDE_HOME_OFFICE, true);
        this.userDataController.getRecentDestinationItems(loadOption, new FavoriteDestinationApi.RecentDestinationListListener() {
            @Override
            public void onRecentDestinationListResult(boolean result, int errorCode, List<RecentDestItem> items) {
                if (result) {
                    // On success the list may still be null; the empty check below covers that
                    // case.
                    RecentListFragment.this.recentItems = items;
                    if (RecentListFragment.this.mExpandRecyclerListener != null) {
                        RecentListFragment.this.mExpandRecyclerListener.onDataLoaded(RecentListFragment.this);
                    }
                    if (RecentListFragment.this.listAdapter != null) {
                        RecentListFragment.this.listAdapter.notifyDataSetChanged();
                    }
                } else {
                    // On failure the list becomes empty and the adapter is refreshed before the
                    // listener receives the error code.
                    RecentListFragment.this.recentItems = new ArrayList();
                    if (RecentListFragment.this.listAdapter != null) {
                        RecentListFragment.this.listAdapter.notifyDataSetChanged();
                    }
                    if (RecentListFragment.this.mExpandRecyclerListener != null) {
                        RecentListFragment.this.mExpandRecyclerListener.onDataLoadFailed(RecentListFragment.this, errorCode);
                    }
                }
                // Shows the empty-list message in the center when there are no rows, and clears it
                // otherwise.
                if (RecentListFragment.this.recentItems == null || RecentListFragment.this.recentItems.size() == 0) {
                    RecentListFragment.this.setCenterText(R.string.str_recent_dest_empty);
                } else {
                    RecentListFragment.this.setCenterText("");
                }
            }
        });
    }

    @Override
    protected void deleteItems(Integer[] idx) {
        RecentDestItem[] items;
        // The base class handles its part first. The guard then rejects a null array, an empty
        // array or a null first index.
        super.deleteItems(idx);
        if (idx != null && idx.length > 0 && idx[0] != null) {
            List<RecentDestItem> deleteItems = new ArrayList<>();
            // Items are collected by position before the removal starts, so the positions refer to
            // the list as it stands now.
            for (Integer num : idx) {
                int position = num.intValue();
                RecentDestItem item = (RecentDestItem) getItem(position);
                deleteItems.add(item);
            }
            if (this.userDataController != null) {
                FavoriteDestinationApi favoriteDestinationApi = this.userDataController;
                items = (RecentDestItem[]) deleteItems.toArray(new RecentDestItem[0]);
                favoriteDestinationApi.removeRecentDestination(items, new FavoriteDestinationApi.RecentDestinationResultListener() {
                    @Override
                    public void onRecentDestinationResult(boolean result, int errorCode) {
                        // Reloads from page 1 whatever the removal result.
                        RecentListFragment.this.getRecentDestList(false);
                    }
                });
                return;
            }
            return;
        }
        // Reached only when no valid index was given; the toast is skipped while the fragment is
        // detached.
        if (getActivity() != null) {
            ObnUiHelper.makeToastAlignCenter(getActivity(), getString(R.string.str_err_select_no_item)).show();
        }
    }

    public void removeSelectedItem() {
        RecentDestItem[] loRemoveData;
        // Does nothing when there is no selection or no controller. After removal, the selection
        // is cleared with -1 and the list reloads, whatever the result.
        final RecentDestItem removeItem = (RecentDestItem) getSelectedItem();
        if (removeItem != null && this.userDataController != null) {
            loRemoveData = new RecentDestItem[]{removeItem};
            this.userDataController.removeRecentDestination(loRemoveData, new FavoriteDestinationApi.RecentDestinationResultListener() {
                @Override
                public void onRecentDestinationResult(boolean result, int errorCode) {
                    RecentListFragment.this.setListSelection(-1);
                    RecentListFragment.this.getRecentDestList(false);
                }
            });
        }
    }

    public void removeRecentItem(final int idx) {
        RecentDestItem[] loDest;
        final List<RecentDestItem> deleteItems = new ArrayList<>();
        // The item is captured before the async call so the listener receives the same object and
        // index even after a reload.
        final RecentDestItem item = (RecentDestItem) getItem(idx);
        deleteItems.add(item);
        if (this.userDataController != null) {
            FavoriteDestinationApi favoriteDestinationApi = this.userDataController;
            loDest = (RecentDestItem[]) deleteItems.toArray(new RecentDestItem[0]);
            favoriteDestinationApi.removeRecentDestination(loDest, new FavoriteDestinationApi.RecentDestinationResultListener() {
                @Override
                public void onRecentDestinationResult(boolean result, int errorCode) {
                    // On success the listener hears of the removal before the reload. On failure a
                    // short toast shows only while attached and when the string resolves to
                    // non-empty text.
                    if (result) {
                        if (RecentListFragment.this.mExpandRecyclerListener != null) {
                            RecentListFragment.this.mExpandRecyclerListener.onItemRemoved(RecentListFragment.this, idx, item);
                        }
                        RecentListFragment.this.getRecentDestList(false);
                    } else if (RecentListFragment.this.getContext() != null) {
                        String message = RecentListFragment.this.getStringOrEmpty(R.string.str_error_retry_rp_fail_9002);
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(RecentListFragment.this.getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void refreshList() {
        // Runs the base refresh, then a full reload from page 1.
        super.refreshList();
        getRecentDestList(false);
    }

    public QuickMenuAdapter getAdapter() {
        return this.listAdapter;
    }

    public void setData(List<RecentDestItem> puDest, int position) {
        // Stores the caller's list itself, so later sorting in setSortOption reorders that same
        // list.
        this.recentItems = puDest;
        if (this.recentItems == null || this.recentItems.size() == 0) {
            setCenterText(R.string.str_recent_dest_empty);
        } else {
            setCenterText("");
        }
        if (this.listAdapter != null) {
            this.listAdapter.notifyDataSetChanged();
            // A negative position clears the selection without scrolling. A position of 0 or more
            // scrolls there after a one-second delay, giving the rebind time to finish.
            this.listAdapter.setSelection(position);
            final int viewPosition = position;
            if (position >= 0) {
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RecentListFragment.this.scrollToItem(viewPosition, false);
                    }
                }, 1000L);
            }
        }
    }

    public List<RecentDestItem> getAllItem() {
        // Returns the live list, which may be null before the first load.
        return this.recentItems;
    }

    /**
     * The factory methods build fragments with an arguments bundle. This one records picking mode;
     * the no-argument one below leaves the flag absent, which means false.
     */
    public static RecentListFragment newInstance(boolean poiPickingMode) {
        Bundle args = new Bundle();
        args.putBoolean(ARGUMENTS_POI_PICKING_MODE, poiPickingMode);
        RecentListFragment fragment = new RecentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static RecentListFragment newInstance() {
        Bundle args = new Bundle();
        RecentListFragment fragment = new RecentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * removeSelectedItem passes -1 here to clear the selection.
     */
    public void setListSelection(int position) {
        if (this.listAdapter != null) {
            this.listAdapter.setSelection(position);
        }
    }

    @Override
    public void setSortOption(int sortOption) {
        // Runs the base logic first and then stops if nothing is loaded yet. Option 1 sorts by
        // name, 0 sorts by time, and any other value sorts nothing but still refreshes, scrolls to
        // the top and reports onDataLoaded.
        super.setSortOption(sortOption);
        if (this.recentItems == null) {
            return;
        }
        if (sortOption == 1) {
            Collections.sort(this.recentItems, mComparatorByName);
        } else if (sortOption == 0) {
            Collections.sort(this.recentItems, mComparatorBySavedTime);
        }
        if (this.listAdapter != null) {
            this.listAdapter.notifyDataSetChanged();
        }
        scrollToItem(0);
        if (this.mExpandRecyclerListener != null) {
            this.mExpandRecyclerListener.onDataLoaded(this);
        }
    }

    @Override
    public void onItemSwipeRemoveClick(int idx) {
        // A swipe deletion goes through the same single-item path as removeRecentItem.
        removeRecentItem(idx);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once this is cleared, the removal entry points do nothing because each of them checks
        // for null.
        this.userDataController = null;
    }

    /**
     * Caches a row's child views, found once in bindView and reused afterwards.
     */
    static class RecentListItemHolder {
        public TextView listItemAddress;
        public TextView listItemDate;
        public ImageView listItemIcon;
        public TextView listItemName;
        public LinearLayout listItemTextLayout;

        RecentListItemHolder() {
        }
    }
}
