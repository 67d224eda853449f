/*
 * Shows the child address codes of one region as a clickable grid and reports progress, results
 * and clicks to an AddressCodeListener. The newInstance factories pack options into the arguments
 * Bundle. onActivityCreated sets the indexer and calls searchAddressCode, which reads those
 * arguments back and asks SearchService for the list. A successful result is kept in
 * mAllAddressCodes and drawn by showAddressCodeList, which rebuilds mAddressCodeList and a new
 * GridAdapter; setFilterKeyWord and changeLayout redraw from that stored list without searching
 * again. Clicks index into mAddressCodeList, so positions count the optional parent row.
 */
package com.selbetix.obn.ui.search.list;

import app.api.LocationHelper;
import app.api.SearchService;
import app.calvevel.EngineManager;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;

import com.selbetix.obn.common.AddressCode;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.ui.base.grid.GridAdapter;
import com.selbetix.obn.ui.base.grid.GridRecyclerFragment;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Needs an arguments Bundle, normally set by a newInstance factory, because searchAddressCode
 * reads getArguments() without a null check.
 */
public class AddressCodeListFragment extends GridRecyclerFragment implements GridAdapter.OnItemClickListener {

    public static final String ARGUMENTS_ADDRESS_CODE = "address_code";
    public static final String ARGUMENTS_ADDRESS_LEVEL = "address_level";
    public static final String ARGUMENTS_LOCATION = "location";
    /**
     * 현재 위치에서 가까운 광역시 표출
     */
    public static final String ARGUMENTS_NEAR_CITIES_COUNT = "near_cities_count";

    public static final String ARGUMENTS_SHOW_PARENT_ITEM = "show_parent_item";
    public static final String ARGUMENTS_USE_STREET_ADDRESS = "use_street_address";
    /**
     * Rows currently in the grid, in grid order; rebuilt on every draw so that a click position
     * always matches the adapter's names.
     */
    protected List<AddressCode> mAddressCodeList;
    /**
     * Overwritten by searchAddressCode from the arguments, and becomes null if the Bundle has no
     * address code key.
     */
    protected String mAddressCode = "9900000000";
    protected int mAddressLevel = 1;
    protected Context mContext;
    /**
     * Zero turns reordering off; a positive value moves that many items to the top, but only when
     * mLocation passes the location check.
     */
    protected int mNearCitiesCount = 0;
    protected LonLat mLocation;
    protected boolean mShowParentItem = false;
    protected SearchService mSearchController;
    protected LocationHelper mUtilController ;
    protected boolean mUseStreetAddress = false;
    /**
     * Set true as soon as any search result arrives, failed ones included, and again on each draw;
     * read through isValidData.
     */
    protected boolean mIsValid = false;
    /**
     * Read when the adapter is built, so a change only shows after the next call to
     * showAddressCodeList.
     */
    protected int mColumnCount = 2;
    protected Handler mHandler = new Handler();
    private GridAdapter mGridAdapter;
    private boolean mIndexerDisabled;
    /**
     * Last unfiltered list from the search service, kept so filtering and layout changes can
     * redraw without a new search; null until the first result arrives, and also stored when the
     * search fails.
     */
    private List mAllAddressCodes;
    private AddressCodeListener mListener;
    private boolean mListItemClickDisabled;

    /**
     * Both services are fetched once here; either may be null, and the code checks them before
     * use.
     */
    public AddressCodeListFragment() {
        mSearchController = EngineManager.getInstance().getSearchController();
        mUtilController = EngineManager.getInstance().getUtilsController();
    }

    /**
     * Sets no location, near-city count or parent flag, so the list keeps service order and has no
     * "all region" row.
     */
    public static AddressCodeListFragment newInstance(String addressCode, int addressLevel, boolean useStreetAddress) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENTS_ADDRESS_CODE, addressCode);
        bundle.putInt(ARGUMENTS_ADDRESS_LEVEL, addressLevel);
        bundle.putBoolean(ARGUMENTS_USE_STREET_ADDRESS, useStreetAddress);
        AddressCodeListFragment addressCodeListFragment = new AddressCodeListFragment();
        addressCodeListFragment.setArguments(bundle);
        return addressCodeListFragment;
    }

    public static AddressCodeListFragment newInstance(String addressCode, int addressLevel, boolean useStreetAddress, boolean showParentItem) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENTS_ADDRESS_CODE, addressCode);
        bundle.putInt(ARGUMENTS_ADDRESS_LEVEL, addressLevel);
        bundle.putBoolean(ARGUMENTS_USE_STREET_ADDRESS, useStreetAddress);
        bundle.putBoolean(ARGUMENTS_SHOW_PARENT_ITEM, showParentItem);
        AddressCodeListFragment addressCodeListFragment = new AddressCodeListFragment();
        addressCodeListFragment.setArguments(bundle);
        return addressCodeListFragment;
    }

    /**
     * Near-city reordering only happens if the parcelled location later passes
     * LocationHelper.checkValidLocation.
     */
    public static AddressCodeListFragment newInstance(String addressCode, int addressLevel, boolean useStreetAddress, Location location, int nearCitiesCount) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENTS_ADDRESS_CODE, addressCode);
        bundle.putInt(ARGUMENTS_ADDRESS_LEVEL, addressLevel);
        bundle.putBoolean(ARGUMENTS_USE_STREET_ADDRESS, useStreetAddress);
        bundle.putParcelable(ARGUMENTS_LOCATION, location);
        bundle.putInt(ARGUMENTS_NEAR_CITIES_COUNT, nearCitiesCount);
        AddressCodeListFragment addressCodeListFragment = new AddressCodeListFragment();
        addressCodeListFragment.setArguments(bundle);
        return addressCodeListFragment;
    }

    /**
     * Sets every argument key; the other factories write subsets of these keys.
     */
    public static AddressCodeListFragment newInstance(String addressCode, int addressLevel, boolean useStreetAddress, boolean showParentItem, Location location, int nearCitiesCount) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENTS_ADDRESS_CODE, addressCode);
        bundle.putInt(ARGUMENTS_ADDRESS_LEVEL, addressLevel);
        bundle.putBoolean(ARGUMENTS_USE_STREET_ADDRESS, useStreetAddress);
        bundle.putParcelable(ARGUMENTS_LOCATION, location);
        bundle.putInt(ARGUMENTS_NEAR_CITIES_COUNT, nearCitiesCount);
        bundle.putBoolean(ARGUMENTS_SHOW_PARENT_ITEM, showParentItem);
        AddressCodeListFragment addressCodeListFragment = new AddressCodeListFragment();
        addressCodeListFragment.setArguments(bundle);
        return addressCodeListFragment;
    }

    /**
     * Returns without change if the fragment is detached or list is null. Rows are built as an
     * optional parent item carrying mAddressCode, then the items (reordered or not), then a fresh
     * GridAdapter is set and onAddressCodeReceived is fired.
     */
    private void showAddressCodeList(List list) {
        if (isAdded() == false || list == null) {
            return;
        }
        mIsValid = true;
        if (mAddressCodeList == null) {
            mAddressCodeList = new ArrayList<AddressCode>();
        } else {
            mAddressCodeList.clear();
        }

        // The parent row goes first, so clicking position 0 selects the whole current region.
        if (mShowParentItem == true) {
            AddressCode parentItem = new AddressCode();
            parentItem.AddressName = getStringOrEmpty(R.string.str_search_all_region);
            parentItem.AddressCode = mAddressCode;
            mAddressCodeList.add(parentItem);
        }

        // Reordering needs both a valid location and a positive count; in every other case the
        // list keeps the order it came in.
        if (mUtilController != null && mUtilController.checkValidLocation(mLocation) == true) {
            if (mNearCitiesCount > 0) {
                ArrayList arrayList = moveNearCitiesToTop(list, mNearCitiesCount);
                // moveNearCitiesToTop returns null for an empty list, and then only the parent
                // row, if any, is left.
                if (arrayList != null) mAddressCodeList.addAll(arrayList);
            } else {
                mAddressCodeList.addAll(list);
            }
        } else {
            mAddressCodeList.addAll(list);
        }

        ArrayList<String> names = new ArrayList<String>();
        for (AddressCode addressCode : mAddressCodeList) {
            names.add(addressCode.AddressName);
        }

        // This check comes after the rows are built, so mAddressCodeList is already replaced even
        // when no grid is drawn.
        Activity activity = getActivity();
        if (activity == null) return;

        // A new adapter per draw lets a changed column count take effect.
        mGridAdapter = new GridAdapter(activity, mColumnCount);
        mGridAdapter.setImageTextArray(null, names);
        // One column uses the plain layout. Any other count uses the calvevel3 layout.
        if (mColumnCount == 1) {
            mGridAdapter.setLayoutInfo(R.layout.list_item_address_grid_text,
                    R.id.id_list_item_address_grid_text_text, 0, false);
        } else {
            mGridAdapter.setLayoutInfo(R.layout.list_item_address_grid_text_calvevel3,
                    R.id.id_list_item_address_grid_text_text_calvevel3, 0, false);
        }
        mGridAdapter.setOnItemClickListener(this);
        setAdapter(mGridAdapter);
        if (mListener != null) {
            mListener.onAddressCodeReceived();
        }
    }

    /**
     * Returns the count items the sort puts first, then the rest in their original order. For
     * example, with count = 2 and items A,B,C,D, if the sort puts C,A first the result is C,A,B,D.
     */
    private ArrayList moveNearCitiesToTop(List list, int count) {
        if (list == null) return null;
        int size = list.size();
        // The count is clamped, so asking for 5 near cities out of 3 items moves all 3.
        if (count > size) count = size;

        if (size == 0) return null;

        // copySource keeps the original order for the items that are not moved; sortSource is the
        // one that gets sorted.
        ArrayList copySource = new ArrayList<AddressCode>(list);
        ArrayList sortSource = new ArrayList<AddressCode>();
        ArrayList result = new ArrayList<AddressCode>();
        sortSource.addAll(list);
        if (mUtilController != null) {
            Iterator it = sortSource.iterator();
            while (it.hasNext()) {
                AddressCode next = (AddressCode) it.next();
                // Distance is written on the same AddressCode objects the caller passed in, so
                // those items keep the value.
                next.Distance = mUtilController.getDistanceMeter(mLocation, (LonLat) next.Location);
            }
        }
        // The order comes from AddressCode's natural ordering, applied after Distance has been
        // filled in.
        Collections.sort(sortSource);
        for (int i = 0; i < count; i++) {
            result.add(sortSource.get(i));
            // Removal uses equals and drops the first matching element from the remainder.
            copySource.remove(sortSource.get(i));
        }
        result.addAll(copySource);
        return result;
    }

    /**
     * Both orientation branches only store the column count. The redraw is posted 300 ms later on
     * the fragment's Handler; before the first result mAllAddressCodes is null and the redraw does
     * nothing.
     */
    public void changeLayout(int orientation, int columnCount) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setColumnCount(columnCount);
        } else {
            setColumnCount(columnCount);
        }
        mHandler.postDelayed(new Runnable() {
            public void run() {
                showAddressCodeList(mAllAddressCodes);
            }
        }, 300);
    }

    public String getAddressCode() {
        return mAddressCode;
    }

    public int getAddressLevel() {
        return mAddressLevel;
    }

    public boolean isValidData() {
        return mIsValid;
    }

    /**
     * The indexer is set before the search so that it applies to the first list shown.
     */
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.mContext = getActivity();
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(ResourceIds.list_item_poi_layout, typedValue, true);
        if (mIndexerDisabled == false) {
            setIndexerEnable(true);
        } else {
            setIndexerEnable(false);
        }
        searchAddressCode();
    }

    /**
     * position indexes mAddressCodeList, where 0 is the parent row when mShowParentItem is set.
     */
    public void onItemClicked(int position) {
        if (mListener != null && mListItemClickDisabled == false) {
            mListener.onAddressCodeItemClicked(position, mAddressCodeList.get(position), mUseStreetAddress);
        }
    }

    /**
     * Re-reads every field from the arguments on each call, so changes written by updateFragment
     * take effect here.
     */
    public void searchAddressCode() {
        Bundle arguments = getArguments();
        mAddressCode = arguments.getString(ARGUMENTS_ADDRESS_CODE);
        mAddressLevel = arguments.getInt(ARGUMENTS_ADDRESS_LEVEL, 1);
        mUseStreetAddress = arguments.getBoolean(ARGUMENTS_USE_STREET_ADDRESS);
        mLocation = (LonLat) arguments.getParcelable(ARGUMENTS_LOCATION);
        mNearCitiesCount = arguments.getInt(ARGUMENTS_NEAR_CITIES_COUNT, 0);
        mShowParentItem = arguments.getBoolean(ARGUMENTS_SHOW_PARENT_ITEM);
        // The flag is written into the fragment's own arguments Bundle, so it stays for later
        // calls, and that Bundle is passed to the search service.
        arguments.putBoolean("address_short_name", true);
        if (mListener != null) {
            mListener.onAddressCodeRequested();
        }
        if (mSearchController != null) {
            // The callback sets mIsValid and stores the list before it checks for success; on
            // failure the grid already shown is left as it is.
            mSearchController.searchAddressCode(mAddressCode, arguments, new SearchService.AddressCodeResultListener() {
                public void onAddressCodeResult(boolean success, int errorcode, List<AddressCode> list) {
                    mIsValid = true;
                    mAllAddressCodes = list;
                    // An empty list is reported as an error with the service's error code, the
                    // same as a failed search.
                    if (success == false || list == null || list.size() == 0) {
                        if (mListener != null) {
                            mListener.onAddressCodeError(errorcode);
                        }
                    } else {
                        showAddressCodeList(list);
                    }
                }
            });
        }
    }

    public void setAddressCodeResultListener(AddressCodeListener addressCodeListener) {
        mListener = addressCodeListener;
    }

    public void setColumnCount(int mColumnCount) {
        this.mColumnCount = mColumnCount;
    }

    /**
     * Filters mAllAddressCodes rather than the rows shown, so a filter can be narrowed and then
     * widened again. A null or empty keyword restores the full list, and nothing happens before
     * the first result. The result still passes through showAddressCodeList, so a parent row and
     * near-city reordering may still apply.
     */
    public void setFilterKeyWord(String keyword) {
        List arrayList = new ArrayList<AddressCode>();
        mAddressCodeList = new ArrayList<AddressCode>();
        if (mAllAddressCodes != null) {
            if (keyword == null || keyword.length() == 0) {
                arrayList = mAllAddressCodes;
            } else {
                String lowerCase = keyword.toString().toLowerCase();
                for (int i = 0; i < mAllAddressCodes.size(); i++) {
                    if (ObnUiHelper.matchInitialString(((AddressCode) mAllAddressCodes.get(i)).AddressName, lowerCase) == true) {
                        arrayList.add((AddressCode) mAllAddressCodes.get(i));
                    }
                }
            }
            showAddressCodeList(arrayList);
        }
    }

    public void setIndexerDiable(boolean disabled) {
        mIndexerDisabled = disabled;
    }

    public void setListItemClickDiable(boolean disabled) {
        mListItemClickDisabled = disabled;
    }

    public void setValidData(boolean valid) {
        mIsValid = valid;
    }

    /**
     * Forces the near-city count to 0, so later lists are not reordered; location and parent flag
     * keep their earlier argument values.
     */
    public void updateFragment(String addressCode, int addressLevel, boolean useStreetAddress) {
        Bundle arguments = getArguments();
        arguments.putString(ARGUMENTS_ADDRESS_CODE, addressCode);
        arguments.putInt(ARGUMENTS_ADDRESS_LEVEL, addressLevel);
        arguments.putBoolean(ARGUMENTS_USE_STREET_ADDRESS, useStreetAddress);
        arguments.putInt(ARGUMENTS_NEAR_CITIES_COUNT, 0);
        searchAddressCode();
    }

    /**
     * onAddressCodeRequested fires before the search is sent, onAddressCodeReceived after the grid
     * is set, and onAddressCodeError on a failed or empty result.
     */
    public interface AddressCodeListener {
        void onAddressCodeError(int errorCode);

        void onAddressCodeItemClicked(int position, AddressCode addressCode, boolean useStreetAddress);

        void onAddressCodeReceived();

        void onAddressCodeRequested();
    }
}
