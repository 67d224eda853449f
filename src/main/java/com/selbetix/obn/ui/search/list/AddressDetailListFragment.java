/*
 * Looks up the numbered addresses for a region code and lot numbers, and lists them with their
 * distance from a given location. newInstance packs the query into arguments. onActivityCreated
 * builds a QuickMenuAdapter driven by mDataSource and calls searchDetailAddress, which decodes the
 * Bundle, logs the request to the back office and asks SearchService. A successful result replaces
 * mAddressList, which mDataSource reads for counts, items and row binding. Progress and failure
 * are reported to mExpandRecyclerListener.
 */
package com.selbetix.obn.ui.search.list;

import app.api.BackOfficeController2;
import app.api.LocationHelper;
import app.api.SearchService;
import app.calvevel.EngineManager;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbetix.obn.common.AddressItem;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.base.list.QuickMenuAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressDetailListFragment extends ExpandRecyclerFragment {

    public static final String ARGUMENTS_ADDRESS = "address";
    public static final String ARGUMENTS_LOCATION = "location";
    public static final String ARGUMENTS_MAIN_UNIT = "address_major_code";
    public static final String ARGUMENTS_MOUNTAIN = "address_san";
    public static final String ARGUMENTS_REGION_CODE = "region_code";
    public static final String ARGUMENTS_STREET_ADDRESS = "use_street_address";
    public static final String ARGUMENTS_SUB_UNIT = "address_minor_code";
    /**
     * Null until the first successful result; the data source treats null as zero rows, except in
     * bindView.
     */
    protected List<AddressItem> mAddressList = null;
    protected String mAddress;
    protected String mAddressCode;
    protected Context mContext;
    protected boolean mIsMountain;
    protected boolean mIsStreetAddress;
    protected LonLat mLocation;
    /**
     * The lot numbers are sent in the back-office log; the service gets them through the Bundle
     * itself.
     */
    protected int mMajorNumber;
    protected int mMinorNumber;
    protected SearchService mSearchController;
    protected LocationHelper mUtilController ;
    private QuickMenuAdapter mListAdapter;
    /**
     * Defaults to 0, so the first row is drawn in the selected colour until setSelectPos is
     * called.
     */
    private int mSelectedPosition;

    public AddressDetailListFragment() {
        mSearchController = EngineManager.getInstance().getSearchController();
        mUtilController = EngineManager.getInstance().getUtilsController();
    }

    /**
     * The mountain flag is stored as the byte '0' or '1' rather than as a boolean.
     */
    public static AddressDetailListFragment newInstance(String address, String addressCode, int majorNumber, int minorNumber, boolean isMountainAddress, boolean isNewAddress, Location location) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENTS_ADDRESS, address);
        bundle.putString(ARGUMENTS_REGION_CODE, addressCode);
        bundle.putInt(ARGUMENTS_MAIN_UNIT, majorNumber);
        bundle.putInt(ARGUMENTS_SUB_UNIT, minorNumber);
        bundle.putBoolean(ARGUMENTS_STREET_ADDRESS, isNewAddress);
        byte b = (byte)'0';
        if (isMountainAddress) {
            b = (byte) '1';
        }
        bundle.putByte(ARGUMENTS_MOUNTAIN, b);
        bundle.putParcelable(ARGUMENTS_LOCATION, location);
        AddressDetailListFragment addressDetailFragment = new AddressDetailListFragment();
        addressDetailFragment.setArguments(bundle);
        return addressDetailFragment;
    }

    public List<AddressItem> getAllItem() {
        return mAddressList;
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        mContext = getActivity();
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(ResourceIds.list_item_poi_layout, typedValue, true);
        // mDataSource is a field initializer, so it already exists when the adapter is given it
        // here.
        mListAdapter = new QuickMenuAdapter(getContext(), typedValue.resourceId, false, 0);
        mListAdapter.setDataSource(mDataSource);
        setAdapter(mListAdapter);
        // The fragment's own arguments go straight to the search, so a later search can pass a
        // different Bundle.
        searchDetailAddress(getArguments());
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * Does nothing for a null Bundle. The same Bundle is passed whole to
     * SearchService.searchAddress, so the service reads its keys directly.
     */
    public void searchDetailAddress(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        this.mAddress = bundle.getString(ARGUMENTS_ADDRESS);
        this.mAddressCode = bundle.getString(ARGUMENTS_REGION_CODE);
        this.mMajorNumber = bundle.getInt(ARGUMENTS_MAIN_UNIT);
        this.mMinorNumber = bundle.getInt(ARGUMENTS_SUB_UNIT);
        // 48 is the code of '0', so any other byte means mountain, including the 0 that getByte
        // returns when the key is missing.
        if (bundle.getByte(ARGUMENTS_MOUNTAIN) == 48) {
            this.mIsMountain = false;
        } else {
            this.mIsMountain = true;
        }
        this.mIsStreetAddress = bundle.getBoolean(ARGUMENTS_STREET_ADDRESS);
        this.mLocation = (LonLat) bundle.getParcelable(ARGUMENTS_LOCATION);
        // Listeners hear about the request before it is sent.
        if (this.mExpandRecyclerListener != null) {
            this.mExpandRecyclerListener.onDataRequested(this, true);
        }
        // The request is logged with the region code, the two flags as 1 or 0, and both lot
        // numbers; nothing is logged when there is no back-office controller.
        final BackOfficeController2 backOfficeController = EngineManager.getInstance().getBackOfficeController();
        if (backOfficeController != null){
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("ad", mAddressCode);
            data.put("sa", mIsMountain==true ? 1:0);
            data.put("ju", mMajorNumber);
            data.put("bu", mMinorNumber);
            data.put("rd", mIsStreetAddress == true ? 1:0);
            backOfficeController.addMLPLog(5002, data);
        }

        this.mSearchController.searchAddress(bundle, new SearchService.AddressResultListener() {
            @Override
            public void onAddressResult(boolean success, int statusCode, List<AddressItem> results) {
                // The response is logged whenever results is not null, even when success is false.
                if (backOfficeController!= null && results != null)
                {
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("rc", statusCode);
                    data.put("nr", results.size());
                    backOfficeController.addMLPLog(5003, data);
                }
                // An empty result counts as a failure, and the rows from an earlier search stay on
                // screen.
                if (success == false || results == null || results.size() == 0) {
                    if (mExpandRecyclerListener != null) {
                        mExpandRecyclerListener.onDataLoadFailed(AddressDetailListFragment.this, statusCode);
                    }
                } else {
                    // Results replace the rows already shown, so calling this again does not
                    // duplicate them.
                    if (mAddressList == null) {
                        mAddressList = new ArrayList<AddressItem>(results);
                    } else {
                        mAddressList.clear();
                        mAddressList.addAll(results);
                    }
                    if (mExpandRecyclerListener != null) {
                        mExpandRecyclerListener.onDataLoaded(AddressDetailListFragment.this);
                    }
                    // The adapter is refreshed after onDataLoaded, so rows are redrawn from the
                    // new mAddressList.
                    mListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Only counts, item lookup and row binding do work. The total equals the current count, so
     * there is never a next page; the quick menu is off and the swipe menu is on for every row.
     */
    QuickMenuAdapter.QuickMenuDataSource mDataSource = new QuickMenuAdapter.QuickMenuDataSource() {
        @Override
        public void dataSetChanged(int keyCode) {

        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getCurrentItemCount() {
            return mAddressList != null ? mAddressList.size() : 0;
        }

        @Override
        public int getTotalItemCount() {
            return mAddressList != null ? mAddressList.size() : 0;
        }

        @Override
        public void loadNextPage() {

        }

        @Override
        public boolean quickMenuShow(int position) {
            return false;
        }

        @Override
        public void bindQuickView(QuickMenuAdapter.QuickMenuViewHolder view, int position) {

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
        public void closedQuickMenu(int position) {

        }

        @Override
        public String getString(int resId) {
            return null;
        }

        @Override
        public Object getItem(int position) {
            return mAddressList != null ? mAddressList.get(position) : null;
        }

        // Returns early when the fragment is detached. The holder is built once per row view and
        // cached in its tag, so the typeface is applied only on first use.
        @Override
        public void bindView(View view, int position) {

            if (getContext() == null) {
                return;
            }
            AddressItemViewHolder holder = (AddressItemViewHolder) view.getTag();
            AddressItem item = mAddressList.get(position);

            if (holder == null) {
                holder = new AddressItemViewHolder();
                holder.listItemName = view.findViewById(R.id.id_poi_item_name_text);
                holder.listItemAddress = view.findViewById(R.id.id_poi_item_addr_text);
                holder.listItemDistance = view.findViewById(R.id.id_poi_item_distance_text);
                holder.listItemIcon = view.findViewById(R.id.id_group_poi_item_image);
                holder.listItemTextLayout = view.findViewById(R.id.id_poi_item_text_layout);
                holder.listItemArrow = view.findViewById(R.id.id_group_poi_item_arrow);
                view.setTag(holder);
                ProductConfig.setTypeFace((ViewGroup) view);
            }
            holder.listItemTextLayout.setPadding(0, 0, 0, 0);
            String address;
            // Street addresses use the street numbers and lot addresses use MainUnit and SubUnit;
            // a sub number of 0 is left out, so 12 and 0 give "12" and 12 and 3 give "12-3".
            if (item.IsNewAddress) {
                if (item.StreetSubUnit == 0) {
                    address = String.format("%d", item.StreetMainUnit);
                } else {
                    address = String.format("%d-%d", item.StreetMainUnit, item.StreetSubUnit);
                }

            } else {
                if (item.SubUnit == 0) {
                    address = String.format("%d", item.MainUnit);
                } else {
                    address = String.format("%d-%d", item.MainUnit, item.SubUnit);
                }

                if (item.San == true) {
                    // The mountain prefix only goes on lot addresses; street addresses never get
                    // it.
                    address = String.format("%s %s", getStringOrEmpty(R.string.str_search_address_input_control_mt), address);
                }
            }
            holder.listItemName.setText(address);


            long distance ;
            // Without a location every row shows "0m".
            if (mLocation != null) {
                distance = mUtilController.getDistanceMeter(mLocation, (LonLat) item.Location) ;
            } else {
                distance = 0 ;
            }

            String distanceString;

            if (distance < 1000) {
                distanceString = String.format("%dm", distance);
            } else {
                // Subtracting about 0.05 before %.1f makes the value round down: 1290 m gives
                // 1.240001, shown as "1.2km", and 1999 m gives 1.949001, shown as "1.9km", where
                // plain rounding would show "2.0km".
                distanceString = String.format("%.1fkm",distance/1000.0f - 0.049999);
            }

            holder.listItemDistance.setText(String.format("%s", distanceString));

            int textColor = getResources().getColor(R.color.list_main_text_normal);
            // Only the row at mSelectedPosition gets the select colour; every other row is reset
            // to normal, since views are reused.
            if (mSelectedPosition == position) {
                textColor = getResources().getColor(R.color.list_main_text_select);
            }
            holder.listItemName.setTextColor(textColor);

            // Only name and distance are shown; the icon, address and arrow from the shared POI
            // row layout are hidden for every row.
            holder.listItemName.setVisibility(View.VISIBLE);
            holder.listItemIcon.setVisibility(View.GONE);
            holder.listItemAddress.setVisibility(View.GONE);
            holder.listItemDistance.setVisibility(View.VISIBLE);
            holder.listItemArrow.setVisibility(View.GONE);

        }
    };

    public void setSelectPos(int pos) {
        mSelectedPosition = pos;
    }

    /**
     * Caches the row's child views so bindView does not call findViewById again for a reused view.
     */
    static class AddressItemViewHolder {
        public TextView listItemAddress;
        public ImageView listItemArrow;
        public TextView listItemDistance;
        public ImageView listItemIcon;
        public TextView listItemName;
        public LinearLayout listItemTextLayout;
    }
}
