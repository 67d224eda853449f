/*
 * Builds the product information screen as a grid list of rows. onCreate reads the category,
 * column count and a flag from the fragment arguments. onActivityCreated then collects the app
 * version, several download data versions, the device ID, a licence link and three provider logo
 * rows into ProductInfoItem objects, in that order. It hands them to a ProductInfoAdapter, which
 * it sets on the grid. The adapter picks a row layout from each item's itemType and binds its
 * fields. For clickable rows it stores the item as the view tag, so a tap starts that item's
 * intent.
 */
package com.selbetix.obn.ui.setting.list;

import app.api.DownloadController2;
import app.api.LocationHelper;
import app.device.DebugLog;
import app.calvevel.EngineManager;
import app.calvevel.ProductConfig;
import com.selbetix.obn.ui.setting.SettingItem;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetix.obn.ui.base.grid.GridAdapter;
import com.selbetix.obn.ui.base.grid.GridRecyclerAdapter;
import com.selbetix.obn.ui.base.grid.GridRecyclerFragment;
import com.selbetix.obn.ui.setting.SettingOpenSourceInfoActivity;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.ArrayList;

public class ProductInfoFragment extends GridRecyclerFragment {

    //region item type
    protected final static int ITEM_LOGO = 10;
    /**
     * These constants also serve as RecyclerView view types, through getItemViewType, so they must
     * stay distinct. createItemView gives any value other than the first three the text info
     * layout.
     */
    protected final static int ITEM_LOGO_NEXT = ITEM_LOGO + 1;
    protected final static int ITEM_NEXT = ITEM_LOGO + 2;
    protected final static int ITEM_TEXT_INFO = ITEM_LOGO + 3;
    //endregion

    protected int mCategoryCode;
    protected boolean mShowLocalMapVersion;
    protected ProductInfoListener mListener;

    protected GridAdapter mAdapter;

    /**
     * Passes false for showLocalMapVersion.
     */
    public static ProductInfoFragment newInstance(int categoryCode, int columnCount) {
        return newInstance(categoryCode, columnCount, false);
    }

    /**
     * The Bundle keys written here must match the keys onCreate reads back, or the defaults below
     * stay in force.
     */
    public static ProductInfoFragment newInstance(int categoryCode, int columnCount, boolean showLocalMapVersion) {
        ProductInfoFragment fragment = new ProductInfoFragment();
        Bundle args = new Bundle();
        args.putInt("category_code", categoryCode);
        args.putInt("list_column_count", columnCount);
        args.putBoolean("show_local_map_version", showLocalMapVersion);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stays 2 only when the fragment has no arguments at all. If the arguments lack the key,
     * onCreate sets it to 0, and onActivityCreated then clamps it.
     */
    private int columnCount = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mCategoryCode stays 0, and the simple category check further down
        // compares against that 0.
        if (getArguments() != null) {
            mCategoryCode = getArguments().getInt("category_code");
            columnCount = getArguments().getInt("list_column_count");
            mShowLocalMapVersion = getArguments().getBoolean("show_local_map_version");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the grid valid: a count of 0 or less, for example from a missing argument key,
        // becomes a single column.
        if (columnCount < 1)
            columnCount = 1;

        // This listener only logs. Rows that open a screen get their own click handling from the
        // adapter's onClick, set in bindItem.
        mTestAdapter = new ProductInfoAdapter(getActivity(), columnCount, new GridRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                DebugLog.d("ViewHolder", "OnViewHolderClick " + position);
            }
        });


        // These values are shown if the package lookup below throws NameNotFoundException.
        String appVersionName = "0.0";
        int appVersionCode = 0;

        try {
            // Looks up this app's own package with no extra flags, which is enough for versionName
            // and versionCode.
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            appVersionName = packageInfo.versionName;
            appVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The controller may be null; each data version block below then keeps its default text.
        DownloadController2 downloadController2 = EngineManager.getInstance().getDownloadController();

        ArrayList<Object> items = new ArrayList<>();

        {
            String appInfo = String.format("%s", appVersionName);
            String appVersionTitle = getString(R.string.str_product_info_app_ver_title);
            items.add(new ProductInfoItem(ITEM_TEXT_INFO, appInfo, appVersionTitle));
        }

        {
            String appInfo = String.format("%s", appVersionCode);
            String appVersionTitle = getString(R.string.str_product_info_release_date_title);
            items.add(new ProductInfoItem(ITEM_TEXT_INFO, appInfo, appVersionTitle));
        }

        {
            // Here the default is an empty string, and a version of 0 is still passed to
            // convertEpochTime. The blocks below instead keep the not-installed text when the
            // version is 0.
            String strRouteDBVer = "";

            if (downloadController2 != null) {
                int nVer = downloadController2.getDownloadItemVersion(8, 0);
                strRouteDBVer = ObnUiHelper.convertEpochTime(nVer);
            }
            String akroadVerTitle = getString(R.string.str_product_info_parcel_ver_title);
            items.add(new ProductInfoItem(ITEM_TEXT_INFO, strRouteDBVer, akroadVerTitle));
        }

        {
            // The not-installed text stays unless the controller returns a non-zero version, which
            // is then shown as an epoch time.
            String strStaticModelingVer = getString(R.string.str_product_info_data_not_install);

            if (downloadController2 != null) {
                int nVer = downloadController2.getDownloadItemVersion(2, 0);
                if (nVer != 0) {
                    strStaticModelingVer = ObnUiHelper.convertEpochTime(nVer);
                }
            }

            // In the simple category this row is left out, although its value has already been
            // looked up.
            if (mCategoryCode != SettingItem.SETTING_PRODUCT_INFO_SIMPLE) {
                String akroadVerTitle = getString(R.string.str_product_info_3d_modeling_ver_title);
                items.add(new ProductInfoItem(ITEM_TEXT_INFO, strStaticModelingVer, akroadVerTitle));
            }
        }

        // This version is looked up but not added to the list
        {
            String strStaticModelingVer = getString(R.string.str_product_info_data_not_install);

            if (downloadController2 != null) {
                int nVer = downloadController2.getDownloadItemVersion(4, 0);
                if (nVer != 0) {
                    strStaticModelingVer = ObnUiHelper.convertEpochTime(nVer);
                }
            }
        }

        {
            // Same rule as above: 0 or a missing controller shows the not-installed text.
            String strSafetyCamVer = getString(R.string.str_product_info_data_not_install);

            if (downloadController2 != null) {
                int nVer = downloadController2.getDownloadItemVersion(6, 0);
                if (nVer != 0) {

                    strSafetyCamVer = ObnUiHelper.convertEpochTime(nVer);
                }
            }
            String safetyCamVerTitle = getString(R.string.str_product_info_camera_ver_title);
            items.add(new ProductInfoItem(ITEM_TEXT_INFO, strSafetyCamVer, safetyCamVerTitle));
        }

        String deviceId = "";
        // If the helper is null, the row shows an empty device ID.
        LocationHelper locationHelper = EngineManager.getInstance().getUtilsController();
        if (locationHelper != null) {
            // The two-line split below needs an ID of at least 19 characters. For a 36-character
            // ID, the first line gets 19 characters and the second gets 17.
            deviceId = locationHelper.getUUID(getContext()).toUpperCase();
            // Split the ID over two lines
            deviceId = deviceId.substring(0, 19) + "\n" + deviceId.substring(19, deviceId.length());
        }
        String deviceIdTitle = getString(R.string.str_device_id);
        items.add(new ProductInfoItem(ITEM_TEXT_INFO, deviceId, deviceIdTitle));

        {
            String settingOpenSourceLicenseTitle = getString(R.string.str_open_source_license_title);
            // This is the only row in the list that carries an intent, so it is the only one whose
            // tap opens a screen.
            items.add(new ProductInfoItem(ITEM_NEXT, settingOpenSourceLicenseTitle)
                    .addIntent(SettingOpenSourceInfoActivity.getSettingCompanyInfoActivityIntent(getActivity())));

        }


        {
            String productLocalContentsListTitle = getString(R.string.str_product_info_local_contents);
            int nResId = R.drawable.logo_hyundai;
            // The logo rows pass 0 as nextImageResId, which replaces the theme arrow default;
            // ITEM_LOGO binding never reads that field anyway.
            items.add(new ProductInfoItem(ITEM_LOGO, productLocalContentsListTitle, nResId, 0));
        }

        {
            String weatherIs = getString(R.string.str_product_info_oil_price);
            int nResId = R.drawable.logo_oil;
            items.add(new ProductInfoItem(ITEM_LOGO, weatherIs, nResId, 0));
        }

        {
            String weatherIs = getString(R.string.str_product_info_weather_provider_title);
            int nResId = R.drawable.logo_weather;
            items.add(new ProductInfoItem(ITEM_LOGO, weatherIs, nResId, 0));
        }

        // The list is given to the adapter before it is attached, so the first layout already
        // holds every row.
        mTestAdapter.setList(items);
        setAdapter(mTestAdapter);
    }

    /**
     * This is an inner, non-static class, because the nextImageResId initialiser calls the
     * fragment's getThemeResourceId; items can only be built through a fragment instance. Field
     * initialisers run before the constructor bodies, so the four-argument constructor overwrites
     * that theme arrow.
     */
    public class ProductInfoItem {
        public int itemType = ITEM_NEXT;
        public String title = "";
        public int logoImageResId = 0;
        public String detail = "";
        public int nextImageResId = getThemeResourceId(ResourceIds.list_next_arrow);
        public Intent intent = null;

        /**
         * Returns this so the call can be chained onto a constructor, as the licence row does.
         */
        public ProductInfoItem addIntent(Intent i) {
            this.intent = i;
            return this;
        }

        public ProductInfoItem(int itemType, String title) {
            this.itemType = itemType;
            this.title = title;
        }

        /**
         * The detail value comes before the title in the argument order, unlike the field order.
         */
        public ProductInfoItem(int itemType, String detail, String title) {
            this.itemType = itemType;
            this.title = title;
            this.detail = detail;
        }

        public ProductInfoItem(int itemType, String title, int resId, int nextImageResId) {
            this.itemType = itemType;
            this.title = title;
            this.logoImageResId = resId;
            this.nextImageResId = nextImageResId;
        }
    }

    /**
     * Works as an inner class so onClick can start activities through the enclosing fragment.
     */
    public class ProductInfoAdapter extends GridRecyclerAdapter implements View.OnClickListener {
        public ProductInfoAdapter(Context context, int columnCount, OnItemClickListener listener) {
            super(context, columnCount, listener);
        }

        @Override
        protected void bindItemView(Object item, ItemHolder viewHolder) {
            bindItem((ProductInfoItem)item, viewHolder);
        }

        @Override
        protected View createItemView(Context context, ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = null;

            // Each view type maps to its own layout, and anything unrecognised falls through to
            // the text info layout.
            if (viewType == ITEM_LOGO) {
                view = inflater.inflate(R.layout.list_item_setting_product_logo, parent, false);
            }
            else if (viewType == ITEM_LOGO_NEXT) {
                view = inflater.inflate(R.layout.list_item_setting_product_logo_next, parent, false);
            }
            else if (viewType == ITEM_NEXT) {
                 view = inflater.inflate(R.layout.list_item_setting_product_next, parent, false);
            }
            else {
                view = inflater.inflate(R.layout.list_item_setting_product_text_info, parent, false);
            }

            // Applies the product font to the inflated row; the cast assumes every row layout has
            // a ViewGroup as its root.
            ProductConfig.setTypeFace((ViewGroup)view);
            return view;
        }

        protected void bindItem(final ProductInfoItem item, ItemHolder holder) {
            // A null item leaves the recycled view showing whatever it was last bound to.
            if (item == null)
                return;

            switch (item.itemType) {
                case ITEM_LOGO: {
                    TextView tvTitle = (TextView)holder.getView(R.id.id_list_item_setting_product_logo_title);
                    ImageView imageView = (ImageView)holder.getView(R.id.id_list_item_setting_product_logo_image);
                    tvTitle.setText(item.title);
                    imageView.setImageResource(item.logoImageResId);
                    break;
                }
                case ITEM_LOGO_NEXT: {
                    TextView tvTitle = (TextView)holder.getView(R.id.id_list_item_setting_product_logo_next_title);
                    ImageView logoImageView = (ImageView)holder.getView(R.id.id_list_item_setting_product_logo_next_logo);
                    ImageView nextImageView = (ImageView)holder.getView(R.id.id_list_item_setting_product_logo_next_image);
                    tvTitle.setText(item.title);
                    logoImageView.setImageResource(item.logoImageResId);
                    nextImageView.setImageResource(item.nextImageResId);
                    // Only the two arrow row types get a tag and a click listener; logo and text
                    // rows stay unclickable. Because each type has its own layout and holder, a
                    // listener never leaks onto another type.
                    holder.getView().setTag(item);
                    holder.getView().setOnClickListener(this);
                    break;
                }
                case ITEM_NEXT: {
                    TextView tvTitle = (TextView)holder.getView(R.id.id_list_item_setting_product_next_title);
                    ImageView nextImageView = (ImageView)holder.getView(R.id.id_list_item_setting_product_next_image);
                    tvTitle.setText(item.title);
                    nextImageView.setImageResource(item.nextImageResId);
                    holder.getView().setTag(item);
                    holder.getView().setOnClickListener(this);
                    break;
                }
                case ITEM_TEXT_INFO: {
                    TextView tvTitle = (TextView)holder.getView(R.id.id_list_item_setting_product_text_info_title);
                    TextView tvDetail = (TextView)holder.getView(R.id.id_list_item_setting_product_text_info_detail);
                    tvTitle.setText(item.title);
                    tvDetail.setText(item.detail );
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The view type comes straight from the item, so the holders RecyclerView creates
            // always match the layouts chosen in createItemView.
            ProductInfoItem item = (ProductInfoItem)getItem(position);
            return item.itemType;
        }

        @Override
        public void onClick(View v) {
            // The tag is set in bindItem; a view without one returns here and does nothing.
            ProductInfoItem item = (ProductInfoItem)v.getTag();
            if (item == null)
                return;

            // An arrow row built without addIntent does nothing when tapped.
            if (item.intent != null) {
                ProductInfoFragment.this.startActivity(item.intent);
            }
        }
    }

    /**
     * Created in onActivityCreated; it is null before then.
     */
    protected ProductInfoAdapter mTestAdapter;

    public interface ProductInfoListener {
    }
}
