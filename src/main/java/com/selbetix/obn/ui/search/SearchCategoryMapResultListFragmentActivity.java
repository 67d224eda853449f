/*
 * Abstract map-and-list screen for category search results: a SearchCategoryResultListFragment
 * holds the items, and each item is also drawn as a numbered map symbol, with the chosen one using
 * a highlighted image. Loads finish in onDataLoaded or onDataLoadFailed, which call selectItem3,
 * loadItemList and updateMapSymbols. List clicks, symbol taps and NaviEventHub list actions all
 * write the shared selectedItem/selectedItemIndex pair. Search scope, sort order and the fuel/EV
 * filters live in the SearchCategoryManager singleton; the sorting callbacks and filter popups
 * change them, set refreshPending and reload the fragment 300 ms later, so the next onDataLoaded
 * selects item 0. While a reload or delayed scroll runs, mapTouchEnabled blocks input. Subclasses
 * supply the intent extras and carry out route planning, road view, detail and call actions.
 */
package com.selbetix.obn.ui.search;

import app.api.BackOfficeController2;
import app.api.FavoriteDestinationApi;
import app.api.LocationHelper;
import app.api.MapController2;
import app.api.RouteGuidance;
import app.api.SearchService;
import app.api.SettingsStore;
import app.device.DebugLog;
import app.listener.MapListener;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.calvevel.NaviEventHub;
import app.calvevel.ProductConfig;
import app.calvevel.SearchCategoryManager;
import app.calvevel.WaypointManager;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selbetix.obn.common.Area;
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
import com.selbetix.obn.ui.search.list.SearchCategoryResultListFragment;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.HashMap;
import java.util.List;

/**
 * Serves as the list fragment's listener, the map engine's MapListener and the sorting header's
 * callback target; the constructor only forwards its control flags to MapListFragmentActivity.
 */
public abstract class SearchCategoryMapResultListFragmentActivity extends MapListFragmentActivity implements ExpandRecyclerFragment.ExpandRecyclerListener, MapListener, SearchCategoryAroundSortingControl.SortingSelectListener {

    /**
     * Stored into the manager as the non-LPG brand mask by resetOilTypeSetting and
     * createListFragment when the car's oil type is EV, so the gasoline search that EV screens
     * fall back to is not brand-filtered.
     */
    public static final int CATEGORY_OIL_BRAND_ALL = 268435519;
    /**
     * LPG counterpart of the all-brands mask above, written at the same two places.
     */
    public static final int CATEGORY_LPG_BRAND_ALL = 268435535;

    /**
     * Comes from getCategoryCodeExtra in onCreate, and createListFragment fills it only if still
     * null; a NaviEventHub category request can replace it. It goes with every updateFragment call
     * and decides oil/LPG or EV handling throughout.
     */
    public String mCategoryCode;
    public String mCategoryName;
    protected RouteGuidance mRGController;
    protected MapController2 mMapController;
    protected BackOfficeController2 mBackOfficeController;
    protected SettingsStore mSettingController;
    protected FavoriteDestinationApi mUserDataController;
    /**
     * List index of the item last drawn with the selected-symbol image; highlightSelectedSymbol
     * and selectItem3 redraw that index with the normal image before highlighting another. It
     * starts at -1 and is updated by highlightSelectedSymbol and updateMapSymbols.
     */
    protected int mPrevSelectedItemIndex = -1;
    /**
     * Last selection, kept so comeBackSelectList can restore it after another screen returns;
     * hasRouteStatusUpdateFragment clears it before a reload, and onDataLoaded searches a new list
     * for a matching item.
     */
    private POIItem selectedItem;
    private int selectedItemIndex;
    /**
     * Snapshot of the fragment's full item list taken by loadItemList. A null value means nothing
     * has been loaded, and onMapSymbolTouched and onItemClicked return early in that case. onPause
     * and onDestroy use its size to remove symbols, and onResume redraws from it.
     */
    private List poiItems;
    /**
     * initialLoadPending is set once in onCreate; refreshPending is set before each reload.
     * onDataLoaded consumes whichever is set and selects item 0 instead of trying to restore an
     * earlier selection.
     */
    private boolean initialLoadPending;
    private boolean refreshPending;
    /**
     * Oil type in force when the screen was set up. When it is the EV value, resetOilTypeSetting
     * later restores the EV setting that createListFragment replaced with a gasoline search.
     */
    private int oilTypeSetting;
    /**
     * Set by onConfigurationChanged for EV screens and read only in createListFragment, so a
     * rebuilt list keeps oilTypeSetting at the EV value even though the manager now holds
     * gasoline.
     */
    private boolean oilTypeRestorePending;
    /**
     * Request slot taken from getRpRequestType in picking mode; isRPSameLocationCheck reads 0 as
     * start, 1 and 2 as waypoints and 3 as goal.
     */
    private int rpRequestType;
    /**
     * initialMapLevel is applied by onMapInit when non-zero; the two oil types are compared when
     * the oil filter popup closes to decide whether to reload.
     */
    private int initialMapLevel, oilTypeBeforeFilter, oilTypeAfterFilter;
    /**
     * Created once in createListFragment; most handlers check it for null because events can
     * arrive before that.
     */
    private SearchCategoryResultListFragment listFragment2;
    /**
     * The first two flags and routeSearchPending mark that the user left for another screen from a
     * selected item; onResume clears them and restores the selection. routeInfoAvailable records
     * whether a route existed at that moment, and hasRouteStatusUpdateFragment reloads only if it
     * did. The last two flags are passed to every updateCardControl call.
     */
    private boolean errorReportPending, selectionReturnPending, routeSearchPending, routeInfoAvailable, showFavoriteCardInfo, showStreetAddress;
    /**
     * In picking mode the action button validates the item against the current start, waypoints
     * and goal instead of calling onNeedToRP, and leaving to the main map stops route guidance in
     * the default navi mode.
     */
    private boolean poiPickingMode = false;
    protected int mSearchType = 1; // 0: 경로주변, 1: 현재위치, 2: 목적지
    /**
     * These three values are what the screen reports to NaviEventHub; mOilType is also returned in
     * the ListInfo built by onUpdateListInfo.
     */
    protected int mSortOption = 0;
    protected int mOilType = 1;
    protected int mBrandType = 0;
    private PopupWindow oilTypePopup;
    private View filterButtonLayout;
    private SearchCategoryAroundSortingControl sortingControl;
    private TextView skBrandView, gsBrandView, hyundaiBrandView, soilBrandView, nhBrandView, economicalBrandView, etcBrandView, e1BrandView;
    private ImageView nhDividerImage;
    /**
     * Slot-to-bit table chosen by initOilBrandViews for the current fuel. refreshOilBrandSelection
     * reuses it, so it can only run after the oil popup has been built.
     */
    private SparseIntArray brandBitMap;
    private boolean skBrandSelected, gsBrandSelected, hyundaiBrandSelected, soilBrandSelected, nhBrandSelected, economicalBrandSelected, etcBrandSelected, e1BrandSelected;
    private PopupWindow electricFilterPopup;
    private TextView dcChademoView, ac3View, dcComboView, acSlowView;
    private TextView gasolineView, dieselView, lpgView, premiumGasolineView;
    /**
     * oilBrandTypeSelected is the mask being edited in the oil popup, with -1 meaning "take the
     * manager's stored mask"; oilBrandTypeSaved is its value when the popup opened.
     * onSaveInstanceState persists the first, and onCreate reads it back.
     */
    private int oilBrandTypeSelected = -1, oilBrandTypeSaved = -1;
    /**
     * The three arrays share slot numbers 0..22 with the keys of evBrandBitMap;
     * showElectricFilterPopup fills the ids and views, and initEvBrandViews fills
     * operatorSelected.
     */
    private int[] operatorViewIds = new int[EV_BRAND_COUNT];
    private TextView[] operatorViews = new TextView[EV_BRAND_COUNT];
    /**
     * Being static and constant, it is initialized before the instance arrays above that use it as
     * their length.
     */
    private static final int EV_BRAND_COUNT = 23;
    /**
     * Boxed values that stay null until initEvBrandViews runs, so evBrandClickListener depends on
     * the popup having been initialized.
     */
    private Boolean[] operatorSelected = new Boolean[EV_BRAND_COUNT];
    /**
     * Same -1 and saved-snapshot scheme as the oil brand mask, for the EV connector mask and the
     * EV operator mask.
     */
    private int evChargeType = -1, evChargeTypeSaved = -1;
    private int evBrandType = -1, evBrandTypeSaved = -1;
    private SparseIntArray evChargeBitMap, evBrandBitMap;
    private boolean dcChademoSelected, ac3Selected, dcComboSelected, acSlowSelected;
    /**
     * Starts false, so dispatchTouchEvent drops all input until the first load completes or a
     * delayed scroll finishes.
     */
    private boolean mapTouchEnabled = false;
    /**
     * Each branch returns at once if the tapped fuel is already the manager's type. Otherwise it
     * marks the fuel views, switches the brand row between the oil and LPG layouts, stores the
     * type, and rebuilds the brand views for that fuel.
     */
    private View.OnClickListener oilTypeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final int id = v.getId();

            if (id == R.id.id_search_category_around_filter_oil_type_gasoline_text) {
                if (SearchCategoryManager.getInstance().getOilType() == SearchService.CATEGORY_OIL_TYPE_GASOLINE) {
                    return;
                }
                setOilTypeSelected(true, false, false, false);
                // Every non-LPG type shows the NH and economical brands with their divider and
                // hides E1; LPG does the opposite.
                setOilTypeViewsVisibility(View.VISIBLE, View.GONE);
                SearchCategoryManager.getInstance().setOilType(SearchService.CATEGORY_OIL_TYPE_GASOLINE);
                // Resetting to -1 makes initOilBrandViews read the stored mask for the new fuel,
                // because LPG and the other fuels keep separate masks (getLPGBrandType versus
                // getOilBrandType). That call also resets oilBrandTypeSaved, so the reload on
                // dismiss is triggered by the fuel change itself.
                oilBrandTypeSelected = -1;
                initOilBrandViews();

                nhBrandView.setSelected(nhBrandSelected);
                economicalBrandView.setSelected(economicalBrandSelected);
            } else if (id == R.id.id_search_category_around_filter_oil_type_diesel_text) {
                if (SearchCategoryManager.getInstance().getOilType() == SearchService.CATEGORY_OIL_TYPE_DIESEL) {
                    return;
                }
                setOilTypeSelected(false, true, false, false);
                setOilTypeViewsVisibility(View.VISIBLE, View.GONE);
                SearchCategoryManager.getInstance().setOilType(SearchService.CATEGORY_OIL_TYPE_DIESEL);
                oilBrandTypeSelected = -1;
                initOilBrandViews();

                nhBrandView.setSelected(nhBrandSelected);
                economicalBrandView.setSelected(economicalBrandSelected);
            } else if (id == R.id.id_search_category_around_filter_oil_type_lpg_text) {
                if (SearchCategoryManager.getInstance().getOilType() == SearchService.CATEGORY_OIL_TYPE_LPG) {
                    return;
                }
                setOilTypeSelected(false, false, true, false);
                setOilTypeViewsVisibility(View.GONE, View.VISIBLE);
                SearchCategoryManager.getInstance().setOilType(SearchService.CATEGORY_OIL_TYPE_LPG);
                oilBrandTypeSelected = -1;
                initOilBrandViews();

                e1BrandView.setSelected(e1BrandSelected);
            } else if (id == R.id.id_search_category_around_filter_oil_type_premium_gasoline_text) {
                if (SearchCategoryManager.getInstance().getOilType() == SearchService.CATEGORY_OIL_TYPE_HG_GASOLINE) {
                    return;
                }
                setOilTypeSelected(false, false, false, true);
                setOilTypeViewsVisibility(View.VISIBLE, View.GONE);
                SearchCategoryManager.getInstance().setOilType(SearchService.CATEGORY_OIL_TYPE_HG_GASOLINE);
                oilBrandTypeSelected = -1;
                initOilBrandViews();

                nhBrandView.setSelected(nhBrandSelected);
                economicalBrandView.setSelected(economicalBrandSelected);
            }
        }
    };

    /**
     * Clears the map symbols, stops guidance started for picking while in the default navi mode,
     * restores an EV oil setting, and marks the screen destroyed so late load callbacks return
     * early.
     */
    @Override
    protected void openMainMap() {
        if (mMapController != null) mMapController.removeAllMapSymbol();
        if (poiPickingMode) {
            NavigationManager navigationManager = NavigationManager.getInstance();
            if (navigationManager.getNaviMode() == NavigationManager.NAVI_MODE_DEFAULT) {
                navigationManager.stopRG();
            }
        }
        resetOilTypeSetting();
        mIsDestroyed = true;
        super.openMainMap();
    }

    /**
     * Runs 300 ms after onResume. It reselects the remembered item and redraws all symbols around
     * it, and does nothing if no item was selected.
     */
    public void comeBackSelectList() {
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (selectedItem == null || selectedItemIndex == -1) return;
                selectItem3(selectedItemIndex, selectedItem);
                loadItemList(selectedItemIndex);
            }
        }, 300);
    }

    /**
     * Each brand view toggles its flag and adds or subtracts a fixed weight to
     * oilBrandTypeSelected: 1, 2, 4, 8, 16, 32 and 64 for the listed brands, and a larger weight
     * for the etc view. Example: with a mask of 3 (first two brands on), tapping the second brand
     * off gives 3 - 2 = 1. newIndex is a one-element array so the dialog listener below can write
     * it.
     */
    private View.OnClickListener oilBrandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            final int[] newIndex = {0};

            if (id == R.id.id_search_category_around_filter_oil_brand_gas_station_sk_text) {
                if (skBrandSelected) {
                    skBrandView.setSelected(false);
                    skBrandSelected = false;
                    setUnderlineState(skBrandView, skBrandSelected);
                    newIndex[0] = oilBrandTypeSelected - 1;
                } else {
                    skBrandView.setSelected(true);
                    skBrandSelected = true;
                    setUnderlineState(skBrandView, skBrandSelected);
                    newIndex[0] = oilBrandTypeSelected + 1;
                }
            } else if (id == R.id.id_search_category_around_filter_oil_brand_gas_station_gs_text) {
                if (gsBrandSelected) {
                    gsBrandView.setSelected(false);
                    gsBrandSelected = false;
                    setUnderlineState(gsBrandView, gsBrandSelected);
                    newIndex[0] = oilBrandTypeSelected - 2;
                } else {
                    gsBrandView.setSelected(true);
                    gsBrandSelected = true;
                    setUnderlineState(gsBrandView, gsBrandSelected);
                    newIndex[0] = oilBrandTypeSelected + 2;
                }
            } else if (id == R.id.id_search_category_around_filter_oil_brand_gas_station_hyundai_text) {
                if (hyundaiBrandSelected) {
                    hyundaiBrandView.setSelected(false);
                    hyundaiBrandSelected = false;
                    setUnderlineState(hyundaiBrandView, hyundaiBrandSelected);
                    newIndex[0] = oilBrandTypeSelected - 4;
                } else {
                    hyundaiBrandView.setSelected(true);
                    hyundaiBrandSelected = true;
                    setUnderlineState(hyundaiBrandView, hyundaiBrandSelected);
                    newIndex[0] = oilBrandTypeSelected + 4;
                }
            } else if (id == R.id.id_search_category_around_filter_oil_brand_gas_station_soil_text) {
                if (soilBrandSelected) {
                    soilBrandView.setSelected(false);
                    soilBrandSelected = false;
                    setUnderlineState(soilBrandView, soilBrandSelected);
                    newIndex[0] = oilBrandTypeSelected - 8;
                } else {
                    soilBrandView.setSelected(true);
                    soilBrandSelected = true;
                    setUnderlineState(soilBrandView, soilBrandSelected);
                    newIndex[0] = oilBrandTypeSelected + 8;
                }
            } else if (id == R.id.id_search_category_around_filter_oil_brand_gas_station_nh_text) {
                if (nhBrandSelected) {
                    nhBrandView.setSelected(false);
                    nhBrandSelected = false;
                    setUnderlineState(nhBrandView, nhBrandSelected);
                    newIndex[0] = oilBrandTypeSelected - 16;
                } else {
                    nhBrandView.setSelected(true);
                    nhBrandSelected = true;
                    setUnderlineState(nhBrandView, nhBrandSelected);
                    newIndex[0] = oilBrandTypeSelected + 16;
                }
            } else if (id == R.id.id_search_category_around_filter_oil_brand_gas_station_economical_text) {
                if (economicalBrandSelected) {
                    economicalBrandView.setSelected(false);
                    economicalBrandSelected = false;
                    setUnderlineState(economicalBrandView, economicalBrandSelected);
                    newIndex[0] = oilBrandTypeSelected - 32;
                } else {
                    economicalBrandView.setSelected(true);
                    economicalBrandSelected = true;
                    setUnderlineState(economicalBrandView, economicalBrandSelected);
                    newIndex[0] = oilBrandTypeSelected + 32;
                }
            } else if (id == R.id.id_search_category_around_filter_oil_brand_gas_station_etc_text) {
                if (etcBrandSelected) {
                    etcBrandView.setSelected(false);
                    etcBrandSelected = false;
                    setUnderlineState(etcBrandView, etcBrandSelected);
                    newIndex[0] = oilBrandTypeSelected - 268435456;
                } else {
                    etcBrandView.setSelected(true);
                    etcBrandSelected = true;
                    setUnderlineState(etcBrandView, etcBrandSelected);
                    newIndex[0] = oilBrandTypeSelected + 268435456;
                }
            } else if (id == R.id.id_search_category_around_filter_oil_brand_gas_station_E1_text) {
                if (e1BrandSelected) {
                    e1BrandView.setSelected(false);
                    e1BrandSelected = false;
                    setUnderlineState(e1BrandView, e1BrandSelected);
                    newIndex[0] = oilBrandTypeSelected - 64;
                } else {
                    e1BrandView.setSelected(true);
                    e1BrandSelected = true;
                    setUnderlineState(e1BrandView, e1BrandSelected);
                    newIndex[0] = oilBrandTypeSelected + 64;
                }
            }

            // A zero mask is not committed, and oilBrandTypeSelected keeps the mask from before
            // the tap. The tag check shows at most one dialog. refreshOilBrandSelection then
            // re-reads the stored mask, so the brand just turned off is shown selected again and
            // its flag is restored.
            if (newIndex[0] == 0) {      // 브랜드 '선택' 미 선택시

                FragmentManager fm = getSupportFragmentManager();
                if (fm.findFragmentByTag("no_selected_brand_dialog") == null) {
                    MessageDialog dialog = MessageDialog.newInstance();
                    dialog.setMessage(getString(R.string.str_oil_option_message));
                    dialog.setOkClickListener(
                            new PopupDialogFragment.OnButtonClickListener() {
                                @Override
                                public void onClick(PopupDialogFragment dialog) {
                                    // OK writes the unchanged working mask back into the manager,
                                    // choosing the LPG or oil mask by the current fuel.
                                    newIndex[0] = oilBrandTypeSelected;
                                    oilBrandTypeSelected = newIndex[0];
                                    if (SearchCategoryManager.getInstance().getOilType() == SearchService.CATEGORY_OIL_TYPE_LPG) {
                                        SearchCategoryManager.getInstance().setLPGBrandType(oilBrandTypeSelected);
                                    } else {
                                        SearchCategoryManager.getInstance().setOilBrandType(oilBrandTypeSelected);
                                    }
                                    dialog.dismiss();
                                }
                            }
                    );
                    dialog.show(getSupportFragmentManager(), "no_selected_brand_dialog");
                }
                refreshOilBrandSelection();
            } else {
                // A non-zero mask goes straight into the manager, but the list reloads only when
                // the popup is dismissed.
                oilBrandTypeSelected = newIndex[0];
                if (SearchCategoryManager.getInstance().getOilType() == SearchService.CATEGORY_OIL_TYPE_LPG) {
                    SearchCategoryManager.getInstance().setLPGBrandType(oilBrandTypeSelected);
                } else {
                    SearchCategoryManager.getInstance().setOilBrandType(oilBrandTypeSelected);
                }
            }
        }
    };
    /**
     * Works like the oil brand listener with connector weights 1, 2, 4 and 8. Example: with mask 5
     * (first and third connectors), tapping the third connector off gives 5 - 4 = 1.
     */
    private View.OnClickListener evChargeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            final int[] newIndex = {0};

            if (id == R.id.id_search_category_around_filter_elec_connector_dc_cha_demo_text) {
                if (dcChademoSelected) {
                    dcChademoView.setSelected(false);
                    dcChademoSelected = false;
                    setUnderlineState(dcChademoView, dcChademoSelected);
                    newIndex[0] = evChargeType - 1;
                } else {
                    dcChademoView.setSelected(true);
                    dcChademoSelected = true;
                    setUnderlineState(dcChademoView, dcChademoSelected);
                    newIndex[0] = evChargeType + 1;
                }
            } else if (id == R.id.id_search_category_around_filter_elec_connector_ac_3_text) {
                if (ac3Selected) {
                    ac3View.setSelected(false);
                    ac3Selected = false;
                    setUnderlineState(ac3View, ac3Selected);
                    newIndex[0] = evChargeType - 2;
                } else {
                    ac3View.setSelected(true);
                    ac3Selected = true;
                    setUnderlineState(ac3View, ac3Selected);
                    newIndex[0] = evChargeType + 2;
                }
            } else if (id == R.id.id_search_category_around_filter_elec_connector_dc_combo_text) {
                if (dcComboSelected) {
                    dcComboView.setSelected(false);
                    dcComboSelected = false;
                    setUnderlineState(dcComboView, dcComboSelected);
                    newIndex[0] = evChargeType - 4;
                } else {
                    dcComboView.setSelected(true);
                    dcComboSelected = true;
                    setUnderlineState(dcComboView, dcComboSelected);
                    newIndex[0] = evChargeType + 4;
                }
            } else if (id == R.id.id_search_category_around_filter_elec_connector_ac_slow_text) {
                if (acSlowSelected) {
                    acSlowView.setSelected(false);
                    acSlowSelected = false;
                    setUnderlineState(acSlowView, acSlowSelected);
                    newIndex[0] = evChargeType - 8;
                } else {
                    acSlowView.setSelected(true);
                    acSlowSelected = true;
                    setUnderlineState(acSlowView, acSlowSelected);
                    newIndex[0] = evChargeType + 8;
                }
            }

            // As with brands, a zero connector mask is refused: the dialog is shown at most once,
            // and refreshEvChargeSelection restores the views from the manager's stored mask.
            if (newIndex[0] == 0) {      // 브랜드 '선택' 미 선택시

                FragmentManager fm = getSupportFragmentManager();

                if (fm.findFragmentByTag("no_selected_brand_dialog") == null) {
                    MessageDialog dialog = MessageDialog.newInstance();
                    dialog.setMessage(getString(R.string.str_ev_charge_option_message));
                    dialog.setOkClickListener(
                            new PopupDialogFragment.OnButtonClickListener() {
                                @Override
                                public void onClick(PopupDialogFragment dialog) {
                                    newIndex[0] = evChargeType;
                                    evChargeType = newIndex[0];
                                    SearchCategoryManager.getInstance().setEVChargeType(evChargeType);
                                    dialog.dismiss();
                                }
                            }
                    );
                    dialog.show(getSupportFragmentManager(), "no_selected_brand_dialog");
                }
                refreshEvChargeSelection();
            } else {
                // The new connector mask is stored immediately; the reload waits for the popup's
                // dismiss listener.
                evChargeType = newIndex[0];
                SearchCategoryManager.getInstance().setEVChargeType(evChargeType);
            }
        }
    };
    /**
     * Finds the tapped view's slot by a linear search of operatorViewIds, flips that slot's flag
     * and underline, then ORs in or masks out the slot's bit from evBrandBitMap. Example: if the
     * slot's bit were 4 and evBrandType were 5, turning it off gives 5 & ~4 = 1.
     */
    private View.OnClickListener evBrandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            final int[] newIndex = {0};
            int index = -1;

            for (int i = 0; i < operatorViewIds.length; i++) {
                if (id == operatorViewIds[i]) {
                    index = i;
                    break;
                }
            }

            // Views not listed in operatorViewIds are ignored.
            if (index == -1) return;

            operatorSelected[index] = !operatorSelected[index];
            operatorViews[index].setSelected(operatorSelected[index]);
            setUnderlineState(operatorViews[index], operatorSelected[index]);
            if (operatorSelected[index]) {
                newIndex[0] = evBrandType | evBrandBitMap.get(index);
            } else {
                newIndex[0] = evBrandType & ~evBrandBitMap.get(index);
            }

            // A zero operator mask is refused in the same way: one dialog, and
            // refreshEvBrandSelection restores the views from the manager's mask.
            if (newIndex[0] == 0) {      // 브랜드 '선택' 미 선택시

                FragmentManager fm = getSupportFragmentManager();

                if (fm.findFragmentByTag("no_selected_brand_dialog") == null) {
                    MessageDialog dialog = MessageDialog.newInstance();
                    dialog.setMessage(getString(R.string.str_ev_brand_option_message));
                    dialog.setOkClickListener(
                            new PopupDialogFragment.OnButtonClickListener() {
                                @Override
                                public void onClick(PopupDialogFragment dialog) {
                                    newIndex[0] = evBrandType;
                                    evBrandType = newIndex[0];
                                    SearchCategoryManager.getInstance().setEVBrandType(evBrandType);
                                    dialog.dismiss();
                                }
                            }
                    );
                    dialog.show(getSupportFragmentManager(), "no_selected_brand_dialog");
                }
                refreshEvBrandSelection();
            } else {
                evBrandType = newIndex[0];
                SearchCategoryManager.getInstance().setEVBrandType(evBrandType);
            }
        }
    };

    public SearchCategoryMapResultListFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    /**
     * While mapTouchEnabled is false this returns false without dispatching, so the whole screen
     * ignores input, not just the map.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mapTouchEnabled && super.dispatchTouchEvent(ev);
    }

    /**
     * Central selection step: it records the item, moves the list selection, refreshes the info
     * card and favorite icon, sets the action button, hides the current-position button, schedules
     * a 400 ms scroll, and posts the bottom sheet state change to run after the current message.
     */
    private void selectItem3(int selectIndex, POIItem poiItem) {
        if (listFragment2 == null) return;
        selectedItemIndex = selectIndex;
        selectedItem = poiItem;
        listFragment2.setSelection(selectIndex);
        updateCardControl(poiItem, showFavoriteCardInfo ? View.VISIBLE : View.GONE, showStreetAddress);
        updateFavoriteStatus();
        // An index of -1 means no selection: the action button is disabled and the previously
        // highlighted item is redrawn with its normal image.
        if (selectIndex == -1) {
            setEnabledActionButton(false);

            if (mMapController != null && this.poiItems != null) {
                mMapController.removeMapSymbolById(mPrevSelectedItemIndex);
                // Normal images run from 2218 and are capped at 2278. Example: index 5 gets 2223,
                // and every index from 60 up shares 2278.
                final int size = Math.min(mPrevSelectedItemIndex + 2218, 2278);
                final POIItemKOR symbolItem = (POIItemKOR) (this.poiItems.get(mPrevSelectedItemIndex));
                mMapController.addMapSymbol(mPrevSelectedItemIndex, size, symbolItem.GuideLocation, 1);
            }
        } else {
            setEnabledActionButton(true);
        }

        setVisibilityCurrentPositionButton(View.GONE);

        scrollToItemDelayed(selectIndex, false);

        mHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        setBottomSheetState(3);
                    }
                }
        );
    }

    /**
     * Copies the fragment's items into poiItems, redraws every symbol with the given index
     * highlighted, highlights it again through onPoiSelected, and refreshes the list header
     * through updateListInfo with code 0. An empty list leaves the map untouched.
     */
    private void loadItemList(int selectedIndex) {
        SearchCategoryResultListFragment fragment = listFragment2;
        if (fragment == null) return;
        poiItems = fragment.getAllItem();
        if (poiItems != null && poiItems.size() > 0) {
            updateMapSymbols(poiItems, selectedIndex);
            onPoiSelected(poiItems, selectedIndex);
            updateListInfo(true, poiItems, 0);
        }
    }

    /**
     * Takes the map controller from EngineManager rather than mMapController. It removes both the
     * old and new symbols, re-adds the old one with its normal image and the new one with the
     * selected image, centres the map on the new item and records it as the previous index. Any
     * exception is logged, and mPrevSelectedItemIndex is then left unchanged.
     */
    private void highlightSelectedSymbol(List listItems, int selectedSymbol) {

        MapController2 mapController = EngineManager.getInstance().getMapController();
        if (mapController == null || listItems == null) return;

        // 선택할 심볼과 이전 심볼을 삭제하고 다시 등록
        mapController.removeMapSymbolById(mPrevSelectedItemIndex);
        mapController.removeMapSymbolById(selectedSymbol);
        try {
            int size = Math.min(mPrevSelectedItemIndex + 2218, 2278);
            final POIItemKOR symbolItem = (POIItemKOR) (listItems.get(mPrevSelectedItemIndex));
            mapController.addMapSymbol(mPrevSelectedItemIndex, size, symbolItem.GuideLocation, 1);

            // Selected images run from 2157 and are capped at 2217. Example: index 3 gets 2160.
            size = Math.min(selectedSymbol + 2157, 2217);
            final POIItemKOR symbolItem2 = (POIItemKOR) (listItems.get(selectedSymbol));
            mapController.addMapSymbol(selectedSymbol, size, symbolItem2.GuideLocation, 1);
            if (mMapFragment != null) {
                mMapFragment.moveMap(symbolItem2.GuideLocation, true, true);
            }
            mPrevSelectedItemIndex = selectedSymbol;
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.error("Category", "Category : " + mCategoryName + "CategoryCode : " + mCategoryCode + "selectedSymbol + " + selectedSymbol);
        }
    }

    /**
     * Removes by image index instead of by symbol id, visiting every selected-image slot an item
     * count could use. Example: 3 items remove 2159, 2158 and 2157.
     */
    public void removeMapLargeSymbolByImageIndex(int itemSize) {
        MapController2 mapController = mMapController;
        if (mapController != null) {
            for (int i = itemSize - 1; i >= 0; i--) {
                final int imgIndex = Math.min(i + 2157, 2217);
                mapController.removeMapSymbolByImageIndex(imgIndex, 1);
            }
        }
    }

    /**
     * Same removal for the normal-image range. Example: 2 items remove 2219 and 2218.
     */
    public void removeMapSmallSymbolByImageIndex(int itemSize) {
        MapController2 mapController = mMapController;
        if (mapController != null) {
            for (int i = itemSize - 1; i >= 0; i--) {
                final int imgIndex = Math.min(i + 2218, 2278);
                mapController.removeMapSymbolByImageIndex(imgIndex, 1);
            }
        }
    }

    private void setOilTypeViewsVisibility(int oilVisibility, int lpgVisibility) {
        nhBrandView.setVisibility(oilVisibility);
        economicalBrandView.setVisibility(oilVisibility);
        nhDividerImage.setVisibility(oilVisibility);
        e1BrandView.setVisibility(lpgVisibility);
    }

    /**
     * Builds the slot-to-bit table in the same order as operatorViewIds. The starting mask is the
     * in-progress evBrandType if it is set, otherwise the manager's stored mask. That mask is
     * mirrored onto the operator views, which showElectricFilterPopup must have looked up first.
     */
    private void initEvBrandViews() {
        // 운영사 항목 인덱스별 비트값
        evBrandBitMap = new SparseIntArray();
        evBrandBitMap.put(0, SearchService.CATEGORY_EV_BRAND_MINISTRY_OF_ENVIRONMENT);
        evBrandBitMap.put(1, SearchService.CATEGORY_EV_BRAND_KEPCO);
        evBrandBitMap.put(2, SearchService.CATEGORY_EV_BRAND_KOREA_ELECTRIC_VEHICLE_SERVICE);
        evBrandBitMap.put(3, SearchService.CATEGORY_EV_BRAND_POSCO_ICT);
        evBrandBitMap.put(4, SearchService.CATEGORY_EV_BRAND_GNTEL);
        evBrandBitMap.put(5, SearchService.CATEGORY_EV_BRAND_EVERON);
        evBrandBitMap.put(6, SearchService.CATEGORY_EV_BRAND_KT);
        evBrandBitMap.put(7, SearchService.CATEGORY_EV_BRAND_HYUNDAI);
        evBrandBitMap.put(8, SearchService.CATEGORY_EV_BRAND_DEAGU_EIC);
        evBrandBitMap.put(9, SearchService.CATEGORY_EV_BRAND_KIA);
        evBrandBitMap.put(10, SearchService.CATEGORY_EV_BRAND_JEJU_ELECTRIC_VEHICLE_SERVICE);
        evBrandBitMap.put(11, SearchService.CATEGORY_EV_BRAND_DEAYOUNG_CHAEVI);
        evBrandBitMap.put(12, SearchService.CATEGORY_EV_BRAND_BMW);
        evBrandBitMap.put(13, SearchService.CATEGORY_EV_BRAND_JEJU_PROVINCIAL_OFFICE);
        evBrandBitMap.put(14, SearchService.CATEGORY_EV_BRAND_SIGNET);
        evBrandBitMap.put(15, SearchService.CATEGORY_EV_BRAND_STRAFFIC);
        evBrandBitMap.put(16, SearchService.CATEGORY_EV_BRAND_SEOUL_CITY);
        evBrandBitMap.put(17, SearchService.CATEGORY_EV_BRAND_SUWON_CITY);
        evBrandBitMap.put(18, SearchService.CATEGORY_EV_BRAND_ECARPLUG);
        evBrandBitMap.put(19, SearchService.CATEGORY_EV_BRAND_KLINELEX);
        evBrandBitMap.put(20, SearchService.CATEGORY_EV_BRAND_BOTARI);
        evBrandBitMap.put(21, SearchService.CATEGORY_EV_BRAND_BUSAN_ULSAN);
        evBrandBitMap.put(22, SearchService.CATEGORY_EV_BRAND_ETC);

        int type = SearchCategoryManager.getInstance().getEVBrandType();
        type = evBrandType != -1 ? evBrandType : type;
        // The bound size()-1 is inclusive, so all 23 slots, 0 through 22, are visited.
        for (int i = 0; i <= evBrandBitMap.size() - 1; i++) {
            final boolean isSelected = (evBrandBitMap.get(i) & type) != 0;
            operatorViews[i].setSelected(isSelected);
            operatorSelected[i] = isSelected;
            setUnderlineState(operatorViews[i], operatorSelected[i]);
        }
        // Both working and saved values get the starting mask, so the dismiss listener reloads
        // only if a tap changed it.
        evBrandType = evBrandTypeSaved = type;
    }

    /**
     * Connector keys run from 1 to 4 rather than from 0, which is why the loop starts at 1 and
     * goes up to size(). Each key maps to one of the four connector views.
     */
    private void initEvChargeViews() {
        evChargeBitMap = new SparseIntArray();
        evChargeBitMap.put(1, SearchService.CATEGORY_EV_CHARGE_DC_CHADEMO);
        evChargeBitMap.put(2, SearchService.CATEGORY_EV_CHARGE_AC3);
        evChargeBitMap.put(3, SearchService.CATEGORY_EV_CHARGE_DC_COMBO);
        evChargeBitMap.put(4, SearchService.CATEGORY_EV_CHARGE_AC_SLOW);

        int type = SearchCategoryManager.getInstance().getEVChargeType();
        type = evChargeType != -1 ? evChargeType : type;
        final SparseIntArray bitMap = evChargeBitMap;
        // Example: if the mask holds only the third and fourth connector bits, only the third and
        // fourth views end up selected and underlined.
        for (int i = 1; i <= bitMap.size(); i++) {
            final boolean isSelected = (bitMap.get(i) & type) != 0;
            if (i == 1) {
                dcChademoView.setSelected(isSelected);
                dcChademoSelected = isSelected;
                setUnderlineState(dcChademoView, dcChademoSelected);
            } else if (i == 2) {
                ac3View.setSelected(isSelected);
                ac3Selected = isSelected;
                setUnderlineState(ac3View, ac3Selected);
            } else if (i == 3) {
                dcComboView.setSelected(isSelected);
                dcComboSelected = isSelected;
                setUnderlineState(dcComboView, dcComboSelected);
            } else if (i == 4) {
                acSlowView.setSelected(isSelected);
                acSlowSelected = isSelected;
                setUnderlineState(acSlowView, acSlowSelected);
            }
        }
        evChargeType = evChargeTypeSaved = type;
    }

    /**
     * Holds two slot tables that share the brand bit constants. The oil table has seven slots,
     * with two brands only oil uses at slots 4 and 5; the LPG table has six, with its LPG-only
     * brand at slot 4 and etc moved to slot 5. The table for the current fuel is kept in
     * brandBitMap, and its slots are mirrored onto the brand views.
     */
    private void initOilBrandViews() {
        final int oilType = SearchCategoryManager.getInstance().getOilType();
        final SparseIntArray bitMap = new SparseIntArray();
        bitMap.put(0, SearchService.CATEGORY_OIL_BRAND_SK);
        bitMap.put(1, SearchService.CATEGORY_OIL_BRAND_GS);
        bitMap.put(2, SearchService.CATEGORY_OIL_BRAND_HYUNDAI);
        bitMap.put(3, SearchService.CATEGORY_OIL_BRAND_SOIL);
        bitMap.put(4, SearchService.CATEGORY_OIL_BRAND_NH);
        bitMap.put(5, SearchService.CATEGORY_OIL_BRAND_FRUGAL);
        bitMap.put(6, SearchService.CATEGORY_OIL_BRAND_ETC);

        final SparseIntArray lpgBitMap = new SparseIntArray();
        lpgBitMap.put(0, SearchService.CATEGORY_OIL_BRAND_SK);
        lpgBitMap.put(1, SearchService.CATEGORY_OIL_BRAND_GS);
        lpgBitMap.put(2, SearchService.CATEGORY_OIL_BRAND_HYUNDAI);
        lpgBitMap.put(3, SearchService.CATEGORY_OIL_BRAND_SOIL);
        lpgBitMap.put(4, SearchService.CATEGORY_OIL_BRAND_E1);
        lpgBitMap.put(5, SearchService.CATEGORY_OIL_BRAND_ETC);

        int type;
        if (oilType == SearchService.CATEGORY_OIL_TYPE_LPG) {
            type = SearchCategoryManager.getInstance().getLPGBrandType();
            // The working mask wins over the stored one once it is set, for example after onCreate
            // restores it from saved state.
            type = oilBrandTypeSelected != -1 ? oilBrandTypeSelected : type;
            brandBitMap = lpgBitMap;
        } else {
            type = SearchCategoryManager.getInstance().getOilBrandType();
            type = oilBrandTypeSelected != -1 ? oilBrandTypeSelected : type;
            brandBitMap = bitMap;
        }

        for (int i = 0; i < brandBitMap.size(); i++) {
            final boolean isSelected = (brandBitMap.get(i) & type) != 0;

            if (oilType == SearchService.CATEGORY_OIL_TYPE_LPG) {
                if (i == 0) {
                    skBrandView.setSelected(isSelected);
                    skBrandSelected = isSelected;
                    setUnderlineState(skBrandView, skBrandSelected);
                } else if (i == 1) {
                    gsBrandView.setSelected(isSelected);
                    gsBrandSelected = isSelected;
                    setUnderlineState(gsBrandView, gsBrandSelected);
                } else if (i == 2) {
                    hyundaiBrandView.setSelected(isSelected);
                    hyundaiBrandSelected = isSelected;
                    setUnderlineState(hyundaiBrandView, hyundaiBrandSelected);
                } else if (i == 3) {
                    soilBrandView.setSelected(isSelected);
                    soilBrandSelected = isSelected;
                    setUnderlineState(soilBrandView, soilBrandSelected);
                } else if (i == 4) {
                    e1BrandView.setSelected(isSelected);
                    e1BrandSelected = isSelected;
                    setUnderlineState(e1BrandView, e1BrandSelected);
                } else if (i == 5) {
                    etcBrandView.setSelected(isSelected);
                    etcBrandSelected = isSelected;
                    setUnderlineState(etcBrandView, etcBrandSelected);
                }
            } else {
                if (i == 0) {
                    skBrandView.setSelected(isSelected);
                    skBrandSelected = isSelected;
                    setUnderlineState(skBrandView, skBrandSelected);
                } else if (i == 1) {
                    gsBrandView.setSelected(isSelected);
                    gsBrandSelected = isSelected;
                    setUnderlineState(gsBrandView, gsBrandSelected);
                } else if (i == 2) {
                    hyundaiBrandView.setSelected(isSelected);
                    hyundaiBrandSelected = isSelected;
                    setUnderlineState(hyundaiBrandView, hyundaiBrandSelected);
                } else if (i == 3) {
                    soilBrandView.setSelected(isSelected);
                    soilBrandSelected = isSelected;
                    setUnderlineState(soilBrandView, soilBrandSelected);
                } else if (i == 4) {
                    nhBrandView.setSelected(isSelected);
                    nhBrandSelected = isSelected;
                    setUnderlineState(nhBrandView, nhBrandSelected);
                } else if (i == 5) {
                    economicalBrandView.setSelected(isSelected);
                    economicalBrandSelected = isSelected;
                    setUnderlineState(economicalBrandView, economicalBrandSelected);
                } else if (i == 6) {
                    etcBrandView.setSelected(isSelected);
                    etcBrandSelected = isSelected;
                    setUnderlineState(etcBrandView, etcBrandSelected);
                }
            }
        }
        // Saving both fields here is what lets the dismiss listener detect whether any brand tap
        // changed the mask.
        oilBrandTypeSelected = oilBrandTypeSaved = type;
    }

    /**
     * Records the fuel type at popup open for the dismiss comparison, then marks the matching fuel
     * view and picks the oil or LPG brand layout. A type outside the four cases leaves the views
     * as they are.
     */
    private void initOilTypeViews() {
        final int type = SearchCategoryManager.getInstance().getOilType();
        oilTypeBeforeFilter = type;
        if (type == SearchService.CATEGORY_OIL_TYPE_GASOLINE) {
            setOilTypeSelected(true, false, false, false);
            setOilTypeViewsVisibility(View.VISIBLE, View.GONE);
        } else if (type == SearchService.CATEGORY_OIL_TYPE_DIESEL) {
            setOilTypeSelected(false, true, false, false);
            setOilTypeViewsVisibility(View.VISIBLE, View.GONE);
        } else if (type == SearchService.CATEGORY_OIL_TYPE_LPG) {
            setOilTypeSelected(false, false, true, false);
            setOilTypeViewsVisibility(View.GONE, View.VISIBLE);
        } else if (type == SearchService.CATEGORY_OIL_TYPE_HG_GASOLINE) {
            setOilTypeSelected(false, false, false, true);
            setOilTypeViewsVisibility(View.VISIBLE, View.GONE);
        }
    }

    /**
     * 현재 카테고리의 타입별로 SortingControlView를 set해주는 함수
     */
    private void updateSortingControlVisibility() {
        // Oil/LPG categories with a route highlight the scope tab given by mSearchType, and
        // without a route they hide the scope row. For other categories with a route, the
        // route-around option is hidden and types 0 and 1 both highlight the current-position tab;
        // without a route, the sorting views are hidden, and in landscape the whole control is
        // too.
        if (mRGController == null || sortingControl == null) return;

        if (ObnUiHelper.isOilLPGCategory(mCategoryCode)) {
            if (mRGController.hasRouteInfo()) {
                if (mSearchType == 0) {
                    sortingControl.setSearchAroundSelected(false, true, false);
                } else if (mSearchType == 1) {
                    sortingControl.setSearchAroundSelected(true, false, false);
                } else if (mSearchType == 2) {
                    sortingControl.setSearchAroundSelected(false, false, true);
                }
            } else {
                sortingControl.showSearchCategoryAroundLayout(View.GONE);
            }
        } else {
            if (mRGController.hasRouteInfo()) {
                sortingControl.showSetRouteSearchCategoryAround(View.GONE);
                if (mSearchType == 0) {
                    sortingControl.setSearchAroundSelected(true, false, false);
                } else if (mSearchType == 1) {
                    sortingControl.setSearchAroundSelected(true, false, false);
                } else if (mSearchType == 2) {
                    sortingControl.setSearchAroundSelected(false, false, true);
                }
            } else {
                sortingControl.showSerchCategoryAroundSortingAllView(View.GONE);
                if (isLandscape()) {
                    sortingControl.setVisibility(View.GONE);
                } else {
                    sortingControl.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The three scope callbacks share one sequence: stop list scrolling, block input, mark a
     * refresh, disable the action button, highlight the tab, set mSearchType, then 300 ms later
     * show progress and reload. Nothing happens until the fragment and header control exist.
     */
    @Override
    public void onCurrentAroundSortingSelectClick() {
        if (listFragment2 != null && sortingControl != null) {
            listFragment2.setRecyclerViewScrollStop();
            mapTouchEnabled = false;
            refreshPending = true;
            setEnabledActionButton(false);
            sortingControl.setSearchAroundSelected(true, false, false);
            mSearchType = 1;
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showProgress(true);
                    SearchCategoryResultListFragment listFragment = listFragment2;
                    listFragment.updateFragment(mCategoryCode, mSearchType);
                }
            }, 300);
        }
    }

    @Override
    public void onRgAroundSortingSelectClick() {
        if (listFragment2 != null && sortingControl != null) {
            listFragment2.setRecyclerViewScrollStop();
            mapTouchEnabled = false;
            refreshPending = true;
            setEnabledActionButton(false);
            sortingControl.setSearchAroundSelected(false, true, false);
            // Route-around scope is 0; onChangeTab and updateSortingControlVisibility rely on the
            // same numbering.
            mSearchType = 0;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showProgress(true);
                    SearchCategoryResultListFragment listFragment = listFragment2;
                    listFragment.updateFragment(mCategoryCode, mSearchType);
                }
            }, 300);
        }
    }

    @Override
    public void onGoalAroundSortingSelectClick() {
        if (listFragment2 != null && sortingControl != null) {
            listFragment2.setRecyclerViewScrollStop();
            mapTouchEnabled = false;
            refreshPending = true;
            setEnabledActionButton(false);
            sortingControl.setSearchAroundSelected(false, false, true);
            mSearchType = 2;

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showProgress(true);
                    SearchCategoryResultListFragment listFragment = listFragment2;
                    listFragment.updateFragment(mCategoryCode, mSearchType);
                }
            }, 300);
        }
        // The back-office log entry (code 4002) is written even when the reload was skipped, since
        // it sits outside the null check.
        if (mBackOfficeController != null) mBackOfficeController.addMLPLog(4002, null);
    }

    /**
     * Only the oil brand mask is saved, and onCreate restores it into oilBrandTypeSelected.
     * Android's two-argument overload (persistAcrossReboots) calls this one too.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSelectedBrandType", oilBrandTypeSelected);
    }

    /**
     * Reloads only when the stored order differs from 0. Unlike the scope callbacks it does not
     * null-check the fragment or header control, so it assumes both already exist.
     */
    @Override
    public void onDistanceSortingSelectClick() {
        if (SearchCategoryManager.getInstance().getSortOrder() != 0) {
            listFragment2.setRecyclerViewScrollStop();
            mapTouchEnabled = false;
            refreshPending = true;
            setEnabledActionButton(false);
            sortingControl.setSortOptionSelected(true, false);
            SearchCategoryManager.getInstance().setSortOrder(0);

            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showProgress(true);
                    SearchCategoryResultListFragment listFragment = listFragment2;
                    listFragment.updateFragment(mCategoryCode, mSearchType);
                }
            }, 300);
        }
    }

    /**
     * Price order is 1; refreshSortOrderSelection and the NaviEventHub request handler use the
     * same numbering.
     */
    @Override
    public void onPriceSortingSelectClick() {
        if (SearchCategoryManager.getInstance().getSortOrder() != 1) {
            listFragment2.setRecyclerViewScrollStop();
            mapTouchEnabled = false;
            refreshPending = true;
            setEnabledActionButton(false);
            sortingControl.setSortOptionSelected(false, true);
            SearchCategoryManager.getInstance().setSortOrder(1);

            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showProgress(true);
                    SearchCategoryResultListFragment listFragment = listFragment2;
                    listFragment.updateFragment(mCategoryCode, mSearchType);
                }
            }, 300);
        }
    }

    /**
     * 다른 Activity에 다녀왔을 경우 호출 됨
     */
    public void hasRouteStatusUpdateFragment() {
        // Reloads only if a route existed when the action button was pressed. It forces
        // current-position scope and clears the remembered selection, so the refresh-driven
        // onDataLoaded selects item 0.
        if (!routeInfoAvailable) return;
        mapTouchEnabled = false;
        refreshPending = true;
        mSearchType = 1;
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (listFragment2 != null) {
                    selectedItem = null;
                    selectedItemIndex = -1;
                    showProgress(true);
                    SearchCategoryResultListFragment listFragment = listFragment2;
                    listFragment.updateFragment(mCategoryCode, mSearchType);
                }
            }
        }, 300);

    }

    /**
     * Checks the chosen POI against the current start, goal and waypoints for the requested slot;
     * the first matching rule sets a message. Any message shows a single OK dialog titled with
     * str_error_same_rp_location, and the specific message is only used to decide whether to show
     * it. With no match, the item goes to onRpItemSelected, which also happens for a null item.
     */
    public void isRPSameLocationCheck(int rpRequestType, POIItem poiItem) {
        WaypointManager wm = WaypointManager.getInstance(this);
        Location startLocation = wm.getStartLocation();
        Location goalLocation = wm.getGoalLocation();
        Waypoint passPoint1 = wm.getWaypoint(0);
        Waypoint passPoint2 = wm.getWaypoint(1);

        String message = "";
        if (poiItem != null) {

            // 0: 출발지, 1: 경유지1, 2: 경유지2, 3: 목적지
            if (rpRequestType == 0) {
                // Example: a start request with no waypoints whose POI matches the current goal is
                // refused as start equals goal.
                if (passPoint1 == null && passPoint2 == null && isSameLocation(poiItem.GuideLocation, goalLocation)) {
                    message = getString(R.string.str_error_same_rp_start_goal);
                } else if (passPoint1 != null && isSameLocation(poiItem.GuideLocation, passPoint1.Location)) {
                    message = getString(R.string.str_error_same_rp_start_way1);
                }
            } else if (rpRequestType == 3) {
                if (passPoint1 == null && passPoint2 == null && isSameLocation(startLocation, poiItem.GuideLocation)) {
                    message = getString(R.string.str_error_same_rp_start_goal);
                } else if (passPoint1 != null && passPoint2 == null && isSameLocation(poiItem.GuideLocation, passPoint1.Location)) {
                    message = getString(R.string.str_error_same_rp_goal_way1);
                } else if (passPoint1 != null && passPoint2 != null && isSameLocation(poiItem.GuideLocation, passPoint2.Location)) {
                    message = getString(R.string.str_error_same_rp_goal_way2);
                }
            } else if (rpRequestType == 1) {
                // For waypoint 1, the start is compared whether or not a first waypoint already
                // exists; with both waypoints set, the POI is also compared with waypoint 2.
                if (passPoint1 != null && isSameLocation(startLocation, poiItem.GuideLocation)) {
                    message = getString(R.string.str_error_same_rp_start_way1);
                } else if (passPoint1 == null && isSameLocation(poiItem.GuideLocation, startLocation)) {
                    message = getString(R.string.str_error_same_rp_start_way1);
                } else if (passPoint1 != null && passPoint2 == null && isSameLocation(poiItem.GuideLocation, goalLocation)) {
                    message = getString(R.string.str_error_same_rp_goal_way1);
                } else if (passPoint1 == null && isSameLocation(poiItem.GuideLocation, goalLocation)) {
                    message = getString(R.string.str_error_same_rp_goal_way1);
                } else if (passPoint1 != null && passPoint2 != null && isSameLocation(poiItem.GuideLocation, passPoint2.Location)) {
                    message = getString(R.string.str_error_same_rp_way1_way2);
                }
            } else if (rpRequestType == 2) {
                if (passPoint1 != null && passPoint2 == null && isSameLocation(passPoint1.Location, poiItem.GuideLocation)) {
                    message = getString(R.string.str_error_same_rp_way1_way2);
                } else if (passPoint1 != null && passPoint2 != null && isSameLocation(passPoint1.Location, poiItem.GuideLocation)) {
                    message = getString(R.string.str_error_same_rp_way1_way2);
                } else if (passPoint1 != null && passPoint2 != null && isSameLocation(goalLocation, poiItem.GuideLocation)) {
                    message = getString(R.string.str_error_same_rp_goal_way2);
                } else if (passPoint1 != null && passPoint2 == null && isSameLocation(goalLocation, poiItem.GuideLocation)) {
                    message = getString(R.string.str_error_same_rp_goal_way2);
                }
            }
        }

        if (!TextUtils.isEmpty(message)) {
            PopupDialogFragment2 pdf2 = PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK, getString(R.string.str_error_same_rp_location), new PopupDialogFragment2.OkListener() {
                @Override
                public void onOk() {
                }
            }, null);
            pdf2.show(getSupportFragmentManager(), "rp_search_category_same_error");
        } else {
            onRpItemSelected(poiItem);
        }
    }

    /**
     * Returns false when either location is null or the engine has no utils controller, so missing
     * data lets the request through rather than blocking it.
     */
    boolean isSameLocation(Location a, Location b) {
        if (a != null && b != null) {

            LocationHelper locationController = EngineManager.getInstance().getUtilsController();
            if (locationController != null) {
                return locationController.isSameLocation(a, b);
            }
        }
        return false;
    }

    protected abstract void onRpItemSelected(POIItem poiItem);

    protected abstract int getRpRequestType();

    /**
     * Takes the list selection. For a real item it sets routeSearchPending so onResume restores
     * the selection, records whether a route exists, hands the item to the picking check or to
     * onNeedToRP, and clears the map symbols. It then logs the choice to the back office as code
     * 4004 with the list position, POI id and distance.
     */
    @Override
    protected void onActionButtonClicked() {
        POIItem poiItem = null;
        int selectIndex = -1;
        if (listFragment2 != null) {
            listFragment2.setRecyclerViewScrollStop();
            selectIndex = listFragment2.getSelection();
            poiItem = (POIItem) listFragment2.getItem(selectIndex);
            if (poiItem != null) {
                routeSearchPending = true;
                if (mRGController != null) {
                    routeInfoAvailable = mRGController.hasRouteInfo();
                }
                if (poiPickingMode) {
                    rpRequestType = getRpRequestType();
                    isRPSameLocationCheck(rpRequestType, poiItem);
                } else {
                    onNeedToRP(poiItem);
                }

                MapController2 mapController = mMapController;
                if (mapController != null) {
                    mapController.removeAllMapSymbol();
                }
            }
        }

        LocationHelper locationController = EngineManager.getInstance().getUtilsController();
        if (mBackOfficeController != null && locationController != null && selectIndex != -1) {
            if (poiItem != null) {
                int distance = 0;
                if (poiItem instanceof POIItemKOR) {
                    distance = ((POIItemKOR) poiItem).disTance;
                }
                // Zero distance falls back to a computed one. Example: an item whose distance
                // field is 0 is measured from the manager's search location, or from the
                // navigation manager's last location when the manager has none.
                if (distance == 0) {
                    Location current = SearchCategoryManager.getInstance().getLocation();
                    if (current == null) {
                        current = NavigationManager.getInstance().getLastLocation();
                    }
                    distance = locationController.getDistanceMeter(poiItem.GuideLocation, current);
                }

                HashMap<String, Object> dic = new HashMap<>();
                dic.put("lo", selectIndex);
                dic.put("dp", poiItem.POIId);
                dic.put("dc", distance);
                mBackOfficeController.addMLPLog(4004, dic);
            }
        }
    }

    @Override
    public void onMapSizeChanged(int width, int height) {
    }

    @Override
    public void onMapCarSynced() {
    }

    @Override
    public void onMapInit() {
        MapController2 mapController = mMapController;
        if (mapController != null) {
            // A level of 0 means the extra carried no map level, so the engine's current level is
            // kept.
            if (initialMapLevel != 0) {
                mapController.setMapLevel(initialMapLevel, false);
            }
        }
    }

    @Override
    public void onMapLevelChanged(int oldLevel, int curLevel) {
    }

    @Override
    public void onMapMoving() {
        ExpandRecyclerFragment fragment = listFragment2;
        if (fragment != null) {
            // The current-position button appears only while an item is selected, so panning away
            // gives the user a way back to it.
            POIItem item = (POIItem) fragment.getItem(fragment.getSelection());
            if (item != null) {
                setVisibilityCurrentPositionButton(View.VISIBLE);
            }
        }
    }

    @Override
    public void onMapMoved(Location centerPoint, int overviewMode) {
    }

    @Override
    public void onMapTouched() {
    }

    @Override
    public void onMapRouteHighlighted(int highlight) {
    }

    protected abstract void onErrorReportDetail();

    @Override
    protected void onErrorReportInfoCardClicked() {
        // The flag makes onResume restore the selection after the subclass's error-report screen
        // returns.
        errorReportPending = true;
        onErrorReportDetail();
    }

    /**
     * Toggles the favorite state of the selected item through the user data controller. On a
     * successful add or remove the callback updates the favorite icon, shows a centred toast and
     * re-enables the favorite control; a failed result leaves the UI as it was.
     */
    @Override
    protected void onFavoriteAddClicked2() {

        if (mUserDataController == null) return;

        final int selectionIndex = listFragment2.getSelection();
        final POIItem item = (POIItem) listFragment2.getItem(selectionIndex);

        if (!mUserDataController.isFavoriteItem(item)) {
            if (mUserDataController != null) {
                if (item != null) {

                    FavoriteItem favoriteItem = new FavoriteItem(item);
                    favoriteItem.FavoriteType = FavoriteItem.FAVORITE_TYPE_NORMAL;

                    Bundle extra = new Bundle();
                    mUserDataController.addFavorite(favoriteItem, extra, new FavoriteDestinationApi.FavoriteResultListener() {
                        @Override
                        public void onFavoriteResult(boolean success, int code) {
                            if (success) {
                                setFavoriteOnOffStatus(true);
                                ObnUiHelper.makeToastAlignCenter(SearchCategoryMapResultListFragmentActivity.this, getString(R.string.str_favorite_add_message));
                                setFavoriteItemEnable(true);
                            }
                        }
                    });
                }
            }
        } else {

            final FavoriteItem favoriteItem = new FavoriteItem(item);
            favoriteItem.FavoriteType = FavoriteItem.FAVORITE_TYPE_NORMAL;


            mUserDataController.removeFavorite(new FavoriteItem[]{favoriteItem}, new FavoriteDestinationApi.FavoriteResultListener() {
                @Override
                public void onFavoriteResult(boolean success, int code) {
                    if (success) {
                        setFavoriteOnOffStatus(false);
                        ObnUiHelper.makeToastAlignCenter(SearchCategoryMapResultListFragmentActivity.this, getString(R.string.str_favorite_remove_message));
                        setFavoriteItemEnable(true);
                    }
                }
            });
        }
    }

    @Override
    public void onMapLongTouched() {
    }

    @Override
    public void onMapSymbolTouched(int imageIndex, Location pos) {

        final ExpandRecyclerFragment fragment = listFragment2;
        if (fragment == null) return;

        // The touched value is used directly as a list index; updateMapSymbols registers each
        // symbol with its list position as its id.
        POIItem poiItem = (POIItem) fragment.getItem(imageIndex);
        if (poiItems == null || poiItem == null) return;

        selectedItem = poiItem;
        selectedItemIndex = imageIndex;
        listFragment2.setSelection(imageIndex);

        // With the bottom sheet hidden the scroll is delayed 400 ms through scrollToItemDelayed;
        // otherwise the list scrolls at once.
        if (isBottomSheetHidden()) {
            scrollToItemDelayed(imageIndex, false);
        } else {
            listFragment2.scrollToItem(imageIndex);
        }

        onPoiSelected(poiItems, imageIndex);
        updateCardControl(poiItem, showFavoriteCardInfo ? View.VISIBLE : View.GONE, showStreetAddress);

        if (mMapFragment != null) {
            // Forces map level 12, the same level that onItemClicked and onResume use.
            if (mMapFragment.getMapLevel() != 12) {
                mMapFragment.setMapLevel(12, false);
            }
        }
        setVisibilityCurrentPositionButton(View.GONE);
    }

    /**
     * Moves the highlight to the chosen symbol, then syncs the favorite icon with the list's
     * current selection.
     */
    public void onPoiSelected(List<POIItem> listItems, int selectedSymbol) {

        highlightSelectedSymbol(listItems, selectedSymbol);
        updateFavoriteStatus();
    }

    @Override
    public void onDataLoadFailed(ExpandRecyclerFragment fragment, int resultCode) {
        // Set by openMainMap and onBackPressed, so a load that finishes after leaving is ignored.
        if (mIsDestroyed) return;
        setEnabledActionButton(false);
        // Progress is hidden 300 ms later, matching the delay used before the reloads start.
        mHandler.postDelayed(new Runnable() {
             @Override
             public void run() {
                 showProgress(false);
             }
         }, 300
        );

        // < 0 인경우 서버 에러
        if (resultCode < 0) {
            mapTouchEnabled = true;
            PopupDialogFragment2 pdf2 = PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK, getString(R.string.str_server_connection_failed), new PopupDialogFragment2.OkListener() {
                @Override
                public void onOk() {

                    MapController2 mapController = mMapController;
                    if (mapController != null) {
                        mapController.removeAllMapSymbol();
                    }
                    finish();
                }
            }, new PopupDialogFragment2.CancelListener() {
                @Override
                public void onCancel() {
                    finish();
                }
            });

            pdf2.show(getSupportFragmentManager(), "server_error");
        } else {
            if (listFragment2 == null || isFinishing() || mIsDestroyed) return;

            // A positive code clears the old symbols and passes the code to updateListInfo so the
            // subclass can show the reason; a zero code skips both steps.
            if (resultCode > 0) {
                // 기존 심볼을 삭제
                if (mMapController != null) {
                    mMapController.removeAllMapSymbol();
                }
                updateListInfo(true, poiItems, resultCode);
            }

            mapTouchEnabled = true;
            updateCardControl(null, showFavoriteCardInfo ? View.VISIBLE : View.GONE, showStreetAddress);

            // Example: an oil/LPG search around the route that returns nothing switches to
            // current-position scope, reloads and shows a toast. Any other failure is reported to
            // NaviEventHub as an empty result with start and size 0.
            if (ObnUiHelper.isOilLPGCategory(this.mCategoryCode) && mSearchType == 0) {
                sortingControl.setSearchAroundSelected(true, false, false);
                mSearchType = 1;
                listFragment2.updateFragment(mCategoryCode, mSearchType);
                showProgress(true);
                ObnUiHelper.makeToastAlignCenter(this, getString(R.string.str_category_route_based_no_result_retry_current_based), Toast.LENGTH_SHORT).show();
            } else {
                NaviEventHub.getInstance().setCategorySearchResult(false, mCategoryCode, mSortOption, mOilType, 0, 0, listFragment2.getAllItem());
            }
        }
    }

    @Override
    public void onDataLoaded(ExpandRecyclerFragment fragment) {
        // Progress is hidden before the destroyed check, so a late load still removes the spinner.
        showProgress(false);
        if (mIsDestroyed) return;
        if (initialLoadPending) {
            initialLoadPending = false;
            selectItem3(0, (POIItem) listFragment2.getItem(0));
            loadItemList(0);
        } else if (refreshPending) {
            refreshPending = false;
            selectItem3(0, (POIItem) listFragment2.getItem(0));
            loadItemList(0);
        } else {
            // With no pending flag, the earlier selection is looked up in the new list by
            // location, guide location, name and branch name. The loop does not stop, so the last
            // match wins; if nothing matches, selectedItemIndex keeps its earlier value.
            if (listFragment2 != null) {
                List listItem = listFragment2.getAllItem();
                // 이전에 선택된 항목을 새 목록에서 다시 찾아 선택
                if (selectedItem != null && listItem != null) {
                    for (int i = 0; i < listItem.size(); i++) {
                        POIItem item = (POIItem) listItem.get(i);
                        if (item != null && item.location != null && selectedItem.location != null
                                && item.location.equalLocation(selectedItem.location)
                                && item.GuideLocation.equalLocation(selectedItem.GuideLocation)
                                && item.Name.equals(selectedItem.Name)
                                && TextUtils.equals(item.BranchName, selectedItem.BranchName)) {
                            selectedItemIndex = i;
                        }
                    }
                }

                if (selectedItemIndex != -1) {
                    LocationHelper locationController = EngineManager.getInstance().getUtilsController();
                    POIItem item = (POIItem) listFragment2.getItem(selectedItemIndex);
                    // The item is reselected only if the engine considers its guide location
                    // valid.
                    if (item != null && locationController != null && locationController.checkValidLocation(item.GuideLocation)) {
                        selectItem3(selectedItemIndex, item);
                        loadItemList(selectedItemIndex);
                    }
                }
            }
        }

        // Reports up to 10 items from the first visible position to NaviEventHub, with found set
        // to whether the list holds any items.
        if (listFragment2 != null) {
            int listSize, startIndex, size;
            if (listFragment2.getAllItem() != null) {
                listSize = listFragment2.getAllItem().size();
            } else {
                listSize = 0;
            }
            startIndex = Math.max(0, listFragment2.findFirstVisibleItemPosition());
            size = 10;
            NaviEventHub.getInstance().setCategorySearchResult(listSize > 0, mCategoryCode, mSortOption, mOilType, startIndex, size, listFragment2.getAllItem());
        }
    }

    @Override
    public void onDataRequested(ExpandRecyclerFragment fragment, boolean firstRequest) {
    }

    /**
     * Ignored until a list has been loaded into poiItems. Otherwise it records the selection,
     * refreshes the card and highlight, enables the action button and zooms to level 12. A
     * collapsed sheet is expanded with the selection scrolled in; otherwise the list scrolls
     * smoothly after 400 ms.
     */
    @Override
    public void onItemClicked(ExpandRecyclerFragment fragment, int index, Object item) {
        POIItem poiItem = (POIItem) item;
        if (item == null || poiItems == null || poiItem == null) return;
        selectedItem = (POIItem) item;
        selectedItemIndex = index;
        updateCardControl((POIItem) item, showFavoriteCardInfo ? View.VISIBLE : View.GONE, showStreetAddress);
        onPoiSelected(poiItems, index);
        updateFavoriteStatus();
        setEnabledActionButton(true);

        if (mMapFragment.getMapLevel() != 12) {
            mMapFragment.setMapLevel(12, false);
        }
        setVisibilityCurrentPositionButton(View.GONE);

        if (isBottomSheetCollapsed()) {
            expandAndScrollToSelection();
        } else {
            scrollToItemDelayed(index, true);
        }
    }

    @Override
    public void onItemLongClicked(String url, int index) {
    }

    @Override
    public void onItemRemoved(ExpandRecyclerFragment fragment, int index, Object item) {
    }

    @Override
    public void onQuickMenuClicked(ExpandRecyclerFragment fragment, int action, Object item) {
    }

    @Override
    public void onParcelDownloadProgressChanged(int itemCount) {
    }

    @Override
    protected void onRoadViewClicked() {
        if (listFragment2 != null) {
            listFragment2.setRecyclerViewScrollStop();
            int selectionIndex = listFragment2.getSelection();
            POIItem item = (POIItem) listFragment2.getItem(selectionIndex);
            if (item != null) {
                // The flag makes onResume restore the selection when the subclass's road view
                // returns.
                selectionReturnPending = true;
                onRoadViewClicked(item);
            }
        }
    }

    @Override
    protected void onShareClicked() {
        if (listFragment2 != null) {
            int selectionIndex = listFragment2.getSelection();
            POIItem item = (POIItem) listFragment2.getItem(selectionIndex);
            if (item != null) {
                // Share is handed to the subclass as a detail-info click for the selected item.
                onDetailInfoClick(item);
            }
        }
    }

    protected abstract void onDetailInfoClick(POIItem poiItem);

    protected abstract int getMapLevelExtra();

    protected abstract void onRoadViewClicked(POIItem poiItem);

    protected abstract void onTelephoneCall(POIItem item);

    @Override
    public void onTelePhoneInfoCardClick(POIItem item) {
        // Only items with a non-empty telephone number are passed on to onTelephoneCall.
        if (!TextUtils.isEmpty(item.Telephone)) {
            onTelephoneCall(item);
        }
    }

    protected abstract void updateListInfo(boolean visible, List poiItems, int code);

    @Override
    protected int getTopPadding() {
        // Reserves 49 dp at the top, converted to pixels for this display.
        return ObnUiHelper.getPixelFromDIP(this, 49);
    }

    /**
     * Only for screens opened with the EV oil type. It puts a gasoline search with all-brand masks
     * into the manager, writes the EV value back to the car oil setting, and finally sets the
     * manager's oil type back to EV. It runs from openMainMap, onBackPressed and onDestroy, and
     * each run repeats the same writes.
     */
    private void resetOilTypeSetting() {
        if (oilTypeSetting == SettingsStore.CAR_OIL_TYPE_EV) {
            SearchCategoryManager.getInstance().setOilType(SearchService.CATEGORY_OIL_TYPE_GASOLINE);
            SearchCategoryManager.getInstance().setLPGBrandType(CATEGORY_LPG_BRAND_ALL);
            SearchCategoryManager.getInstance().setOilBrandType(CATEGORY_OIL_BRAND_ALL);
            if (mSettingController != null) {
                mSettingController.setValue("SETTING_CAR_OIL_TYPE", SettingsStore.CAR_OIL_TYPE_EV);
            }

            SearchCategoryManager.getInstance().setOilType(SettingsStore.CAR_OIL_TYPE_EV);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // oilTypeRestorePending is read only in createListFragment, so it is set first; a list
        // rebuild from here on keeps the EV marker.
        if (oilTypeSetting == SettingsStore.CAR_OIL_TYPE_EV) {
            oilTypeRestorePending = true;
        }

        super.onConfigurationChanged(newConfig);
        refreshSortOrderSelection();
        updateSortingControlVisibility();
        setCarFuelChargingTyped(mCategoryCode);
        setEnabledActionButton(false);

        // Dismissing the popups runs their dismiss listeners, which reload if the filter changed
        // before the rotation.
        if (oilTypePopup != null) {
            oilTypePopup.dismiss();
        }

        if (electricFilterPopup != null) {
            electricFilterPopup.dismiss();
        }

        if (mHandler != null) {
            // NaviEventHub is asked to refresh its list 2 s later.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NaviEventHub.getInstance().refreshList();
                }
            }, 2000);
        }
    }

    /**
     * Sets the favorite icon for the list's current selection. It returns without change when
     * nothing is selected, and expects listFragment2 to exist whenever the user data controller
     * does.
     */
    private void updateFavoriteStatus() {
        if (mUserDataController != null) {
            ExpandRecyclerFragment fragment = listFragment2;
            POIItem item = (POIItem) fragment.getItem(fragment.getSelection());
            if (item == null) return;
            if (mUserDataController.isFavoriteItem(item)) {
                setFavoriteOnOffStatus(true);
            } else {
                setFavoriteOnOffStatus(false);
            }
        }
    }

    /**
     * Selected filter options are shown underlined as well as selected. Only the underline paint
     * flag is changed, and other paint flags are kept.
     */
    private void setUnderlineState(TextView textView, boolean isSelected) {
        if (isSelected) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            textView.setPaintFlags(textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Marks exactly the fuel views passed as true, keeping their selected state and underline in
     * step.
     */
    private void setOilTypeSelected(boolean isGasoline, boolean isDiesel, boolean isLpg, boolean isPremiumGasoline) {
        gasolineView.setSelected(isGasoline);
        dieselView.setSelected(isDiesel);
        lpgView.setSelected(isLpg);
        premiumGasolineView.setSelected(isPremiumGasoline);

        setUnderlineState(gasolineView, isGasoline);
        setUnderlineState(dieselView, isDiesel);
        setUnderlineState(lpgView, isLpg);
        setUnderlineState(premiumGasolineView, isPremiumGasoline);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers this screen with NaviEventHub as activity type 51, the same value
        // onUpdateListInfo reports, and installs the list action listener that onDestroy removes.
        NaviEventHub.getInstance().setCurrentActivityType(51);
        NaviEventHub.getInstance().setListActionListener(listActionListener);

        updateFavoriteStatus();
        // A 130 dp top padding keeps map content clear of the header.
        int paddingTop = ObnUiHelper.getPixelFromDIP(this, 130);
        setMapPadding(0, paddingTop, 0, 0);

        // Symbols removed in onPause are redrawn here from the cached list.
        if (poiItems != null) {
            updateMapSymbols(poiItems, selectedItemIndex);
        }

        this.mMapFragment.setMapLevel(12, false);

        // The flags are cleared and input blocked before the delayed restore, so the restore runs
        // once per return.
        if (routeSearchPending || selectionReturnPending || errorReportPending) {
            errorReportPending = false;
            routeSearchPending = false;
            selectionReturnPending = false;
            mapTouchEnabled = false;
            comeBackSelectList();
        }
    }

    /**
     * Rebuilds the operator views from the manager's stored mask rather than evBrandType. Used
     * after a zero mask is refused, so it needs evBrandBitMap and the views from an open popup.
     */
    private void refreshEvBrandSelection() {
        int type = SearchCategoryManager.getInstance().getEVBrandType();
        for (int i = 0; i <= evBrandBitMap.size() - 1; i++) {
            final boolean isSelected = (evBrandBitMap.get(i) & type) != 0;
            operatorViews[i].setSelected(isSelected);
            operatorSelected[i] = isSelected;
            setUnderlineState(operatorViews[i], operatorSelected[i]);
        }
    }

    /**
     * Rebuilds the connector views and flags from the manager's stored mask, for the same refusal
     * case.
     */
    private void refreshEvChargeSelection() {
        int type = SearchCategoryManager.getInstance().getEVChargeType();
        final SparseIntArray bitMap = evChargeBitMap;
        for (int i = 1; i <= bitMap.size(); i++) {
            final boolean isSelected = (bitMap.get(i) & type) != 0;
            if (i == 1) {
                dcChademoView.setSelected(isSelected);
                dcChademoSelected = isSelected;
                setUnderlineState(dcChademoView, dcChademoSelected);
            } else if (i == 2) {
                ac3View.setSelected(isSelected);
                ac3Selected = isSelected;
                setUnderlineState(ac3View, ac3Selected);
            } else if (i == 3) {
                dcComboView.setSelected(isSelected);
                dcComboSelected = isSelected;
                setUnderlineState(dcComboView, dcComboSelected);
            } else if (i == 4) {
                acSlowView.setSelected(isSelected);
                acSlowSelected = isSelected;
                setUnderlineState(acSlowView, acSlowSelected);
            }
        }
    }

    protected abstract String getCategoryNameExtra();

    public void setShowFavoriteAddUpDateCardInfo(boolean show) {
        showFavoriteCardInfo = show;
    }

    protected abstract String getCategoryCodeExtra();

    protected abstract int getSearchTypeExtra();

    protected abstract int getSortOptionExtra();

    protected abstract int getOilTypeExtra();

    protected abstract int getBrandTypeExtra();

    protected abstract void onNeedToRP(POIItem item);

    /**
     * Sort orders other than 0 and 1 leave the control as it is; it expects sortingControl to
     * exist.
     */
    private void refreshSortOrderSelection() {
        if (SearchCategoryManager.getInstance().getSortOrder() == 0) {
            sortingControl.setSortOptionSelected(true, false);
        } else if (SearchCategoryManager.getInstance().getSortOrder() == 1) {
            sortingControl.setSortOptionSelected(false, true);
        }
    }

    /**
     * Shows the manager's stored mask for the current fuel using the table from the last
     * initOilBrandViews call, and does not touch oilBrandTypeSelected.
     */
    private void refreshOilBrandSelection() {
        final int oilType = SearchCategoryManager.getInstance().getOilType();

        int type;
        if (oilType == SearchService.CATEGORY_OIL_TYPE_LPG) {
            type = SearchCategoryManager.getInstance().getLPGBrandType();
        } else {
            type = SearchCategoryManager.getInstance().getOilBrandType();
        }

        for (int i = 0; i < brandBitMap.size(); i++) {
            final boolean isSelected = (brandBitMap.get(i) & type) != 0;

            if (oilType == SearchService.CATEGORY_OIL_TYPE_LPG) {
                if (i == 0) {
                    skBrandView.setSelected(isSelected);
                    skBrandSelected = isSelected;
                    setUnderlineState(skBrandView, skBrandSelected);
                } else if (i == 1) {
                    gsBrandView.setSelected(isSelected);
                    gsBrandSelected = isSelected;
                    setUnderlineState(gsBrandView, gsBrandSelected);
                } else if (i == 2) {
                    hyundaiBrandView.setSelected(isSelected);
                    hyundaiBrandSelected = isSelected;
                    setUnderlineState(hyundaiBrandView, hyundaiBrandSelected);
                } else if (i == 3) {
                    soilBrandView.setSelected(isSelected);
                    soilBrandSelected = isSelected;
                    setUnderlineState(soilBrandView, soilBrandSelected);
                } else if (i == 4) {
                    e1BrandView.setSelected(isSelected);
                    e1BrandSelected = isSelected;
                    setUnderlineState(e1BrandView, e1BrandSelected);
                } else if (i == 5) {
                    etcBrandView.setSelected(isSelected);
                    etcBrandSelected = isSelected;
                    setUnderlineState(etcBrandView, etcBrandSelected);
                }
            } else {
                if (i == 0) {
                    skBrandView.setSelected(isSelected);
                    skBrandSelected = isSelected;
                    setUnderlineState(skBrandView, skBrandSelected);
                } else if (i == 1) {
                    gsBrandView.setSelected(isSelected);
                    gsBrandSelected = isSelected;
                    setUnderlineState(gsBrandView, gsBrandSelected);
                } else if (i == 2) {
                    hyundaiBrandView.setSelected(isSelected);
                    hyundaiBrandSelected = isSelected;
                    setUnderlineState(hyundaiBrandView, hyundaiBrandSelected);
                } else if (i == 3) {
                    soilBrandView.setSelected(isSelected);
                    soilBrandSelected = isSelected;
                    setUnderlineState(soilBrandView, soilBrandSelected);
                } else if (i == 4) {
                    nhBrandView.setSelected(isSelected);
                    nhBrandSelected = isSelected;
                    setUnderlineState(nhBrandView, nhBrandSelected);
                } else if (i == 5) {
                    economicalBrandView.setSelected(isSelected);
                    economicalBrandSelected = isSelected;
                    setUnderlineState(economicalBrandView, economicalBrandSelected);
                } else if (i == 6) {
                    etcBrandView.setSelected(isSelected);
                    etcBrandSelected = isSelected;
                    setUnderlineState(etcBrandView, etcBrandSelected);
                }
            }
        }
    }

    // 일반 심볼 이미지 인덱스 2218~2278, 선택 심볼 이미지 인덱스 2157~2217
    private void updateMapSymbols(List listItems, int selectedSymbol) {
        // Clears every symbol, then adds the items in reverse order with their normal images. The
        // selected item is held back and added last with the selected image, after which it is
        // recorded as the previous selection and the map is centred on it. An index outside the
        // list draws no highlight and leaves mPrevSelectedItemIndex as it was.
        final MapController2 mapController = EngineManager.getInstance().getMapController();

        if (mapController == null) return;

        int count = listItems != null ? listItems.size() : 0;

        mapController.removeAllMapSymbol();

        POIItemKOR highlightedItem = null;
        if (count > 0) {
            for (int src = count - 1; src >= 0; src--) {
                final POIItemKOR symbolInfo = (POIItemKOR) listItems.get(src);
                if (selectedSymbol == src) {
                    highlightedItem = symbolInfo;
                } else {
                    final int imgIndex = Math.min(src + 2218, 2278);

                    mapController.addMapSymbol(src, imgIndex, symbolInfo.GuideLocation, 1);
                }
            }

            if (highlightedItem != null) {
                int imgIndex = Math.min(selectedSymbol + 2157, 2217);
                mapController.addMapSymbol(selectedSymbol, imgIndex, highlightedItem.GuideLocation, 1);
                mPrevSelectedItemIndex = selectedSymbol;
                computeFitArea(listItems);
                mapController.moveMap(highlightedItem.GuideLocation, true);
            }
        }
    }

    /**
     * Gathers guide locations for an area fit: lists of up to 2 items get one extra slot for the
     * car location, and longer lists use their first 10 items. Example: 2 items give [item0,
     * item1, car]; an empty list gives just [car]. Without a map controller that extra slot stays
     * null.
     */
    private Area computeFitArea(List<POIItem> klist) {
        Area resultARea = new Area();
        if (klist != null) {
            Location[] location;
            int count = klist.size();
            int nIndex = 0;
            if (count <= 2) {
                count++;
                location = new Location[count];
                for (int i = 0; i < klist.size(); i++) {
                    location[i] = klist.get(i).GuideLocation;
                    nIndex++;
                }
                MapController2 mapController = EngineManager.getInstance().getMapController();
                if (mapController != null) {
                    location[nIndex] = mapController.getCarLocation();
                }
            } else {
                if (count > 10) count = 10;
                location = new Location[count];
                for (int i = 0; i < count; i++) {
                    location[i] = klist.get(i).GuideLocation;
                }
            }
            resultARea = ObnUiHelper.findFitArea(location);
            return resultARea;
        }
        return resultARea;
    }

    @Override
    protected void onDestroy() {
        // Symbols are removed by image index, both ranges, for the last known list size. The map
        // listener is then unregistered, mMapController is cleared, an EV oil setting is restored
        // and both NaviEventHub listeners are removed.
        super.onDestroy();
        if (poiItems != null) {
            removeMapSmallSymbolByImageIndex(poiItems.size());
            removeMapLargeSymbolByImageIndex(poiItems.size());
        }
        MapController2 mc = mMapController;
        if (mc != null) {
            mc.removeListener(this);
        }
        mMapController = null;
        resetOilTypeSetting();
        NaviEventHub.getInstance().removeCategorySearchRequestListener(categorySearchListener);
        NaviEventHub.getInstance().removeListActionListener(listActionListener);
    }

    @Override
    protected void onPause() {
        // Symbols are removed before super.onPause and redrawn in onResume, so they do not stay on
        // the shared map while this screen is in the background.
        if (poiItems != null) {
            removeMapSmallSymbolByImageIndex(poiItems.size());
            removeMapLargeSymbolByImageIndex(poiItems.size());
        }

        super.onPause();

        setVisibilityCurrentPositionButton(View.GONE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After a route search started from this screen, the list is reloaded with
        // current-position scope and the sorting header is refreshed, since route availability may
        // have changed.
        if (routeSearchPending) {
            hasRouteStatusUpdateFragment();
            updateSortingControlVisibility();
        }
    }

    /**
     * Oil/LPG categories open the fuel and brand popup and EV categories the connector and
     * operator popup; other categories get no popup.
     */
    @Override
    protected void handleFilterClick(View anchor, String categoryCode) {
        if (ObnUiHelper.isOilLPGCategory(categoryCode)) {
            showOilFilterPopup(anchor);
        } else if (ObnUiHelper.isElectrincCategory(categoryCode)) {
            showElectricFilterPopup(anchor);
        }
    }

    /**
     * Inflates a new popup on each call. In portrait it spans the width and sits 70 dp above the
     * bottom. In landscape it is 300 dp wide and left-aligned. The view lookups must come before
     * initOilTypeViews and initOilBrandViews, which use them, and before the click listeners are
     * attached.
     */
    private void showOilFilterPopup(View anchor) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.search_category_around_filter_popup, null);
        ProductConfig.setTypeFace((ViewGroup) popupView);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            oilTypePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            int dpWidth = dpToPx(300);
            oilTypePopup = new PopupWindow(popupView, dpWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        oilTypePopup.setOutsideTouchable(true);
        oilTypePopup.setTouchable(true);
        oilTypePopup.setBackgroundDrawable(new BitmapDrawable());
        oilTypePopup.setFocusable(true);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int defaultsPopupY = dpToPx(70f);
            int popupY = defaultsPopupY;
            try {
                if (ObnUiHelper.hasSoftNavigation(this)) {
                    Point screenSize = ObnUiHelper.getRealScreenSize(this);
                    View root = findViewById(R.id.id_base_fragment_activity_root_layout);
                    if (root != null) {
                        // Adds the gap between the root layout's bottom and the real screen
                        // height, minus the status bar. Example: real height 2400 px, root bottom
                        // 2232 px and status bar 72 px add 96 px to the offset.
                        popupY += (screenSize.y - root.getBottom()) - ObnUiHelper.getStatusBarHeight(this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            oilTypePopup.showAtLocation(popupView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, popupY);
        } else {
            View rootView = findViewById(R.id.id_base_fragment_activity_root_layout);
            // Example: at density 2, a 1600 px root at screen x 0 gives 800 - 610 = 190 px from
            // the left.
            int xOffset = rootView != null ? rootView.getWidth() / 2 - dpToPx(305) : 0;
            int defaultXOffset = xOffset;
            int[] rootViewPos = new int[2];
            rootView.getLocationOnScreen(rootViewPos);
            defaultXOffset += rootViewPos[0];
            oilTypePopup.showAtLocation(popupView, Gravity.BOTTOM | Gravity.LEFT, defaultXOffset, dpToPx(60f));
        }

        //FilterButtonlayout blur-Background
        filterButtonLayout = findViewById(R.id.id_search_category_around_filter_button_layout);
        // The filter button row gets a themed blur colour while the popup is open; the dismiss
        // listener sets it back to transparent.
        filterButtonLayout.setBackgroundColor(getResources().getColor(getThemeResourceId(ResourceIds.search_category_around_filter_blur_background)));

        gasolineView = (TextView) popupView.findViewById(R.id.id_search_category_around_filter_oil_type_gasoline_text);
        dieselView = (TextView) popupView.findViewById(R.id.id_search_category_around_filter_oil_type_diesel_text);
        lpgView = (TextView) popupView.findViewById(R.id.id_search_category_around_filter_oil_type_lpg_text);
        premiumGasolineView = (TextView) popupView.findViewById(R.id.id_search_category_around_filter_oil_type_premium_gasoline_text);

        skBrandView = (TextView) popupView.findViewById(R.id.id_search_category_around_filter_oil_brand_gas_station_sk_text);
        gsBrandView = (TextView) popupView.findViewById(R.id.id_search_category_around_filter_oil_brand_gas_station_gs_text);
        hyundaiBrandView = (TextView) popupView.findViewById(R.id.id_search_category_around_filter_oil_brand_gas_station_hyundai_text);
        soilBrandView = (TextView) popupView.findViewById(R.id.id_search_category_around_filter_oil_brand_gas_station_soil_text);
        nhBrandView = (TextView) popupView.findViewById(R.id.id_search_category_around_filter_oil_brand_gas_station_nh_text);
        economicalBrandView = (TextView) popupView.findViewById(R.id.id_search_category_around_filter_oil_brand_gas_station_economical_text);
        etcBrandView = (TextView) popupView.findViewById(R.id.id_search_category_around_filter_oil_brand_gas_station_etc_text);
        e1BrandView = (TextView) popupView.findViewById(R.id.id_search_category_around_filter_oil_brand_gas_station_E1_text);
        nhDividerImage = (ImageView) popupView.findViewById(R.id.id_search_category_around_filter_oil_brand_gas_station_nh_divider_image);
        initOilTypeViews();
        initOilBrandViews();

        gasolineView.setOnClickListener(oilTypeClickListener);
        dieselView.setOnClickListener(oilTypeClickListener);
        lpgView.setOnClickListener(oilTypeClickListener);
        premiumGasolineView.setOnClickListener(oilTypeClickListener);

        skBrandView.setOnClickListener(oilBrandClickListener);
        gsBrandView.setOnClickListener(oilBrandClickListener);
        hyundaiBrandView.setOnClickListener(oilBrandClickListener);
        soilBrandView.setOnClickListener(oilBrandClickListener);
        nhBrandView.setOnClickListener(oilBrandClickListener);
        economicalBrandView.setOnClickListener(oilBrandClickListener);
        etcBrandView.setOnClickListener(oilBrandClickListener);
        e1BrandView.setOnClickListener(oilBrandClickListener);

        oilTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                oilTypeAfterFilter = SearchCategoryManager.getInstance().getOilType();
                // Reloads only if the fuel or the brand mask changed and the mask is non-zero. The
                // new fuel is also saved as the car oil type setting.
                if ((oilTypeBeforeFilter != oilTypeAfterFilter || oilBrandTypeSaved != oilBrandTypeSelected)
                        && oilBrandTypeSelected != 0) {
                    listFragment2.setRecyclerViewScrollStop();
                    refreshPending = true;
                    mapTouchEnabled = false;
                    if (mSettingController != null) {
                        mSettingController.setValue("SETTING_CAR_OIL_TYPE", oilTypeAfterFilter);
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showProgress(true);
                            SearchCategoryResultListFragment listFragment = listFragment2;
                            listFragment.updateFragment(mCategoryCode, mSearchType);
                        }
                    }, 300);
                }
                // Whether or not a reload happens, the filter button icon, selected state and row
                // background are restored.
                anchor.setBackgroundResource(R.drawable.drw_ico_category_filter);
                anchor.setSelected(false);
                filterButtonLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        });
    }

    /**
     * Built the same way as the oil popup but 340 dp wide in landscape, with the landscape offset
     * taken from a dimension resource. In landscape it is shown with the root view as parent. The
     * connector and operator views are looked up and listeners attached each time it opens.
     */
    private void showElectricFilterPopup(View anchor) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.search_category_around_electric_filter_popup, null);
        ProductConfig.setTypeFace((ViewGroup) popupView);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            electricFilterPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            int dpWidth = dpToPx(340);
            electricFilterPopup = new PopupWindow(popupView, dpWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        electricFilterPopup.setOutsideTouchable(true);
        electricFilterPopup.setTouchable(true);
        electricFilterPopup.setBackgroundDrawable(new BitmapDrawable());
        electricFilterPopup.setFocusable(true);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int defaultsPopupY = dpToPx(70f);
            int popupY = defaultsPopupY;
            try {
                if (ObnUiHelper.hasSoftNavigation(this)) {
                    Point screenSize = ObnUiHelper.getRealScreenSize(this);
                    View root = findViewById(R.id.id_base_fragment_activity_root_layout);
                    if (root != null) {
                        popupY += (screenSize.y - root.getBottom()) - ObnUiHelper.getStatusBarHeight(this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            electricFilterPopup.showAtLocation(popupView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, popupY);
        } else {
            View rootView = findViewById(R.id.id_base_fragment_activity_root_layout);
            int xOffset = rootView != null ? rootView.getWidth() / 2 - (int) getResources().getDimension(R.dimen.dim_search_category_filter_popup_land_y_offset) : 0;
            int defaultXOffset = xOffset;
            int[] rootViewPos = new int[2];
            rootView.getLocationOnScreen(rootViewPos);
            defaultXOffset += rootViewPos[0];
            electricFilterPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, defaultXOffset, dpToPx(60f));
        }

        //FilterButtonlayout blur-Background
        filterButtonLayout = findViewById(R.id.id_search_category_around_filter_button_layout);
        filterButtonLayout.setBackgroundColor(getResources().getColor(getThemeResourceId(ResourceIds.search_category_around_filter_blur_background)));

        dcChademoView = (TextView) popupView.findViewById(R.id.id_search_category_around_filter_elec_connector_dc_cha_demo_text);
        ac3View = (TextView) popupView.findViewById(R.id.id_search_category_around_filter_elec_connector_ac_3_text);
        dcComboView = (TextView) popupView.findViewById(R.id.id_search_category_around_filter_elec_connector_dc_combo_text);
        acSlowView = (TextView) popupView.findViewById(R.id.id_search_category_around_filter_elec_connector_ac_slow_text);

        // Slot order here must match the keys in initEvBrandViews, since a slot's view and its bit
        // share one index.
        operatorViewIds[0] = R.id.id_search_category_around_filter_elec_operator_environment_text;
        operatorViewIds[1] = R.id.id_search_category_around_filter_elec_operator_kepco_text;
        operatorViewIds[2] = R.id.id_search_category_around_filter_elec_operator_kevcs_plus_text;
        operatorViewIds[3] = R.id.id_search_category_around_filter_elec_operator_posco_ict_text;
        operatorViewIds[4] = R.id.id_search_category_around_filter_elec_operator_gntel_text;
        operatorViewIds[5] = R.id.id_search_category_around_filter_elec_operator_everon_text;
        operatorViewIds[6] = R.id.id_search_category_around_filter_elec_operator_kt_text;
        operatorViewIds[7] = R.id.id_search_category_around_filter_elec_operator_hyundai_text;
        operatorViewIds[8] = R.id.id_search_category_around_filter_elec_operator_deagu_eic_text;
        operatorViewIds[9] = R.id.id_search_category_around_filter_elec_operator_kia_text;
        operatorViewIds[10] = R.id.id_search_category_around_filter_elec_operator_jeju_car_service_text;
        operatorViewIds[11] = R.id.id_search_category_around_filter_elec_operator_daeyoung_chaevi_text;
        operatorViewIds[12] = R.id.id_search_category_around_filter_elec_operator_bmw_text;
        operatorViewIds[13] = R.id.id_search_category_around_filter_elec_operator_jeju_provincial_office_text;
        operatorViewIds[14] = R.id.id_search_category_around_filter_elec_operator_signet_text;
        operatorViewIds[15] = R.id.id_search_category_around_filter_elec_operator_straffic_text;
        operatorViewIds[16] = R.id.id_search_category_around_filter_elec_operator_seoul_city_text;
        operatorViewIds[17] = R.id.id_search_category_around_filter_elec_operator_suwon_city_text;
        operatorViewIds[18] = R.id.id_search_category_around_filter_elec_operator_ecarplug_text;
        operatorViewIds[19] = R.id.id_search_category_around_filter_elec_operator_klinelex_text;
        operatorViewIds[20] = R.id.id_search_category_around_filter_elec_operator_botrari_text;
        operatorViewIds[21] = R.id.id_search_category_around_filter_elec_operator_busan_ulsan_text;
        operatorViewIds[22] = R.id.id_search_category_around_filter_elec_operator_etc_text;

        for (int i = 0; i < EV_BRAND_COUNT; i++) {
            operatorViews[i] = (TextView) popupView.findViewById(operatorViewIds[i]);
        }
        initEvChargeViews();
        initEvBrandViews();

        dcChademoView.setOnClickListener(evChargeClickListener);
        ac3View.setOnClickListener(evChargeClickListener);
        dcComboView.setOnClickListener(evChargeClickListener);
        acSlowView.setOnClickListener(evChargeClickListener);
        for (int i = 0; i < EV_BRAND_COUNT; i++) {
            operatorViews[i].setOnClickListener(evBrandClickListener);
        }

        electricFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Reloads if either EV mask changed, unless both are zero.
                if ((evChargeTypeSaved != evChargeType || evBrandTypeSaved != evBrandType)
                        && (evChargeType != 0 || evBrandType != 0)) {
                    listFragment2.setRecyclerViewScrollStop();
                    refreshPending = true;
                    mapTouchEnabled = false;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showProgress(true);
                            SearchCategoryResultListFragment listFragment = listFragment2;
                            listFragment.updateFragment(mCategoryCode, mSearchType);
                        }
                    }, 300);
                }
                anchor.setBackgroundResource(R.drawable.drw_ico_category_filter);
                anchor.setSelected(false);
                filterButtonLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        });
    }

    /**
     * Truncates the converted value. Example: 70 dp at density 2.625 gives 183.75, returned as
     * 183.
     */
    private int dpToPx(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    /**
     * Blocks input, then 400 ms later scrolls the list and re-enables input. If the fragment is
     * gone by then, input stays blocked.
     */
    private void scrollToItemDelayed(final int index, final boolean smooth) {
        mapTouchEnabled = false;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listFragment2 != null) {
                    listFragment2.scrollToItem(index, smooth);
                    mapTouchEnabled = true;
                }
            }
        }, 400);
    }

    /**
     * Turning picking mode on relabels the action button as OK; turning it off leaves the label
     * unchanged.
     */
    public void setPOIPickingMode(boolean isPOIPickingMode) {
        poiPickingMode = isPOIPickingMode;
        if (poiPickingMode) {
            setActionTextRes(R.string.str_button_ok);
        }
    }

    @Override
    protected int getPeekHeight() {
        // Oil/LPG categories get a taller peek height, and having a route adds more. Example: an
        // oil category with a route uses 157 dp, and other categories without a route use 86 dp.
        if (ObnUiHelper.isOilLPGCategory(this.mCategoryCode)) {
            return !NavigationManager.getInstance().hasRouteInfo() ? ObnUiHelper.getPixelFromDIP(this, 106) : ObnUiHelper.getPixelFromDIP(this, 157);
        }
        return !NavigationManager.getInstance().hasRouteInfo() ? ObnUiHelper.getPixelFromDIP(this, 86) : ObnUiHelper.getPixelFromDIP(this, 123);
    }

    @Override
    protected BaseControl getHeaderControl() {
        // sortingControl stays null until the base class asks for the header, which is why several
        // callbacks null-check it.
        sortingControl = new SearchCategoryAroundSortingControl(this);
        sortingControl.setSearchCategoryAroundSortingListener(this);
        return sortingControl;
    }

    /**
     * Reads the street-address setting and controllers, fills the category code and title if
     * missing, then resolves oil type, sort order and brand into the manager before creating the
     * fragment once. Later calls keep the fragment and refresh it after 650 ms.
     */
    @Override
    protected Fragment createListFragment() {
        mSettingController = EngineManager.getInstance().getSettingController();
        if (mSettingController != null) {
            showStreetAddress = mSettingController.getBooleanValue("SETTING_SEARCH_STREET_ADDRESS", true);
        }

        mUserDataController = EngineManager.getInstance().getUserDataController();
        if (mCategoryCode == null) {
            mCategoryCode = getCategoryCodeExtra();
        }

        if (mCategoryName == null) {
            mCategoryName = getCategoryNameExtra();
            // The charging-station category name is swapped for the electric label in the title;
            // other names are used as they are.
            if (mCategoryName.equals(getString(R.string.str_search_around_charging_station))) {
                setTitle(mCategoryName.replace(getString(R.string.str_search_around_charging_station), getString(R.string.str_search_around_electric)));
            } else {
                setTitle(mCategoryName);
            }
        }

        int oilType = getOilTypeExtra();
        // An oil type extra of 0 means none was passed, and oil/LPG categories then read
        // SETTING_SEARCH_OIL_TYPE with a default of 1.
        if (oilType != 0) {
            mOilType = oilType;
            oilTypeSetting = oilType;
            SearchCategoryManager.getInstance().setOilType(mOilType);
            if (oilTypeRestorePending) {
                oilTypeRestorePending = false;
                oilTypeSetting = SettingsStore.CAR_OIL_TYPE_EV;
            } else {
                oilTypeSetting = oilType;
            }

            // For the EV value the search switches to gasoline with all brands, while
            // oilTypeSetting keeps EV so resetOilTypeSetting can restore it on exit.
            if (mOilType == SettingsStore.CAR_OIL_TYPE_EV) {
                SearchCategoryManager.getInstance().setOilType(SearchService.CATEGORY_OIL_TYPE_GASOLINE);
                SearchCategoryManager.getInstance().setLPGBrandType(CATEGORY_LPG_BRAND_ALL);
                SearchCategoryManager.getInstance().setOilBrandType(CATEGORY_OIL_BRAND_ALL);
                mOilType = SearchService.CATEGORY_OIL_TYPE_GASOLINE;
            }
        } else {
            if (mSettingController != null && ObnUiHelper.isOilLPGCategory(mCategoryCode)) {
                mOilType = mSettingController.getIntValue("SETTING_SEARCH_OIL_TYPE", 1);
                if (oilTypeRestorePending) {
                    oilTypeRestorePending = false;
                    oilTypeSetting = SettingsStore.CAR_OIL_TYPE_EV;
                } else {
                    oilTypeSetting = mOilType;
                }

                if (mOilType == SettingsStore.CAR_OIL_TYPE_EV) {
                    SearchCategoryManager.getInstance().setOilType(SearchService.CATEGORY_OIL_TYPE_GASOLINE);
                    SearchCategoryManager.getInstance().setLPGBrandType(CATEGORY_LPG_BRAND_ALL);
                    SearchCategoryManager.getInstance().setOilBrandType(CATEGORY_OIL_BRAND_ALL);
                    mOilType = SearchService.CATEGORY_OIL_TYPE_GASOLINE;
                }
            }
        }

        int sortOption = getSortOptionExtra();
        if (sortOption != 0) {
            mSortOption = sortOption;
            SearchCategoryManager.getInstance().setSortOrder(mSortOption);
        } else {
            mSortOption = SearchCategoryManager.getInstance().getSortOrder();
        }

        // The brand extra goes into the LPG or the oil mask according to the manager's oil type,
        // so it depends on the oil type having been resolved above.
        int brandType = getBrandTypeExtra();
        if (brandType != 0) {
            mBrandType = brandType;
            if (SearchCategoryManager.getInstance().getOilType() == SearchService.CATEGORY_OIL_TYPE_LPG) {
                SearchCategoryManager.getInstance().setLPGBrandType(mBrandType);
            } else {
                SearchCategoryManager.getInstance().setOilBrandType(mBrandType);
            }
        }

        if (listFragment2 == null) {
            // Paging and quick menus are off, the address line is hidden and selection mode is on;
            // this activity receives the fragment's load and click callbacks.
            listFragment2 = SearchCategoryResultListFragment.newInstance(mCategoryCode, mCategoryName, mSearchType);
            listFragment2.setUsePaging(false);
            listFragment2.setShowQuickMenu(false);
            listFragment2.setExpandRecyclerFragmentListener(this);
            listFragment2.setAddressTextViewVisibility(false);
            listFragment2.setIsOilInfoTypeCalvevel(true);
            listFragment2.setSelectionMode(true);
        } else {
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listFragment2 != null) {
                        listFragment2.updateFragment();
                    }
                }
            }, 650);
        }
        return listFragment2;
    }

    @Override
    public void onBackPressed() {
        MapController2 mapController = mMapController;
        if (mapController != null) {
            mapController.removeAllMapSymbol();
        }
        resetOilTypeSetting();
        mIsDestroyed = true;
        super.onBackPressed();
    }

    /**
     * Handles a category search request from NaviEventHub. It takes the sort order and category
     * code, takes brand and oil type only when positive, writes them to the manager with the brand
     * mask matching the resulting fuel, then reloads with the current scope. mSearchType is not
     * changed.
     */
    private NaviEventHub.CategorySearchRequestListener categorySearchListener = new NaviEventHub.CategorySearchRequestListener() {
        @Override
        public void onCateogrySearchRequest(String categoryCode, int searchSort, int oilBrand, int oilType) {
            mSortOption = searchSort;
            mCategoryCode = categoryCode;
            if (oilBrand > 0) {
                mBrandType = oilBrand;
                SearchCategoryManager.getInstance().setOilBrandType(oilBrand);
            }
            if (oilType > 0) {
                mOilType = oilType;
                SearchCategoryManager.getInstance().setOilType(oilType);
            }
            SearchCategoryManager.getInstance().setSortOrder(mSortOption);
            if (mOilType == SearchService.CATEGORY_OIL_TYPE_LPG) {
                SearchCategoryManager.getInstance().setLPGBrandType(mBrandType);
            } else {
                SearchCategoryManager.getInstance().setOilBrandType(mBrandType);
            }

            // runOnUiThread puts the reload and header updates on the UI thread, whatever thread
            // delivered the request.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshPending = true;
                    setEnabledActionButton(false);
                    listFragment2.updateFragment(mCategoryCode, mSearchType);
                    if (mSortOption == 0) {
                        sortingControl.setSortOptionSelected(true, false);
                    } else if (mSortOption == 1) {
                        sortingControl.setSortOptionSelected(false, true);
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Search type, category code and map level are read before super.onCreate, so they are
        // already set if the base setup calls overridden hooks that read them, such as
        // getPeekHeight or createListFragment.
        mSearchType = getSearchTypeExtra();
        mCategoryCode = getCategoryCodeExtra();
        initialMapLevel = getMapLevelExtra();

        super.onCreate(savedInstanceState);
        MapController2 mapController = EngineManager.getInstance().getMapController();
        mMapController = mapController;
        if (mapController != null) {
            mapController.addListener(this);
        }

        mBackOfficeController = EngineManager.getInstance().getBackOfficeController();
        if (mMapFragment != null) {
            Location carLocation = mMapFragment.getCarLocation();
            mMapFragment.moveMap(carLocation, false);
        }
        mRGController = EngineManager.getInstance().getRGController();

        // refreshSortOrderSelection dereferences sortingControl, so getHeaderControl must have run
        // during super.onCreate.
        refreshSortOrderSelection();
        updateSortingControlVisibility();
        showProgress(true);
        setCarFuelChargingTyped(mCategoryCode);

        if (savedInstanceState != null) {
            // A restored brand mask becomes the working mask, and initOilBrandViews prefers it
            // over the manager's stored value.
            oilBrandTypeSelected = savedInstanceState.getInt("mSelectedBrandType");
        }

        setEnabledActionButton(false);
        // The first onDataLoaded then selects item 0, and the listener registered here is removed
        // in onDestroy.
        initialLoadPending = true;
        NaviEventHub.getInstance().addCategorySearchRequestListener(categorySearchListener);
    }

    /**
     * Lets NaviEventHub page the list, switch scope tabs, select items and read the list state;
     * onResume installs it.
     */
    private NaviEventHub.ListActionListener listActionListener = new NaviEventHub.ListActionListener() {
        @Override
        public void onNextPage(boolean isNext) {
            moveListPage(listFragment2, isNext);
        }

        @Override
        public void onChangeTab(final int tabIndex) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listFragment2 == null) return;
                    try {
                        int index = tabIndex;
                        // Non-oil categories have no route tab in this numbering, so the tab index
                        // is shifted down by one and clamped at 0. Example: a non-oil tab 2
                        // becomes 1, which selects current-position scope.
                        if (!ObnUiHelper.isOilLPGCategory(mCategoryCode)) index--;
                        if (index < 0) index = 0;
                        if (sortingControl != null) {
                            if (index == 0) {
                                onRgAroundSortingSelectClick();
                            } else if (index == 1) {
                                onCurrentAroundSortingSelectClick();
                            } else if (index == 2) {
                                onGoalAroundSortingSelectClick();
                            }
                            DebugLog.info("SearchCategory", "onChangeTab " + index);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any exception, an empty, unsuccessful result is reported so
                        // NaviEventHub is not left waiting.
                        NaviEventHub.getInstance().setCategorySearchResult(false, mCategoryCode, mSortOption, mOilType, 0, 0, null);
                    }
                }
            });
        }

        @Override
        public void onItemSelected(final int itemIndex) {
            final ExpandRecyclerFragment fragment = listFragment2;
            if (fragment == null) return;
            try {
                // Selects the item, redraws the symbols around it and shows it in the list;
                // exceptions are only printed.
                POIItem item = (POIItem) fragment.getItem(itemIndex);
                selectedItem = item;
                selectItem3(itemIndex, selectedItem);
                loadItemList(itemIndex);
                showListItem(fragment, itemIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public NaviEventHub.ListInfo onUpdateListInfo() {
            final SearchCategoryResultListFragment fragment = listFragment2;
            if (fragment == null) return null;
            // Builds a snapshot of the list's visible count, first visible position, selection,
            // all items, activity type and oil type; it returns null while no fragment exists.
            NaviEventHub.ListInfo listInfo = new NaviEventHub.ListInfo();
            listInfo.countPerPage = fragment.getVisibleListCount();
            listInfo.firstItemIndex = fragment.findFirstVisibleItemPosition();
            listInfo.selectedItemIndex = fragment.getSelection();
            listInfo.totalPOItems = fragment.getAllItem();
            listInfo.activityType = 51;
            listInfo.oilType = mOilType;
            return listInfo;
        }
    };

    @Override
    protected void onFitButtonClicked() {
        super.onFitButtonClicked();
        ExpandRecyclerFragment fragment = listFragment2;
        if (fragment != null) {
            int index = fragment.getSelection();
            POIItem item = (POIItem) fragment.getItem(index);
            if (item != null) {
                if (mMapFragment != null) {
                    // After the base fit, the map is recentred on the selected item, if any, and
                    // the current-position button is hidden.
                    mMapFragment.moveMap(item.GuideLocation, true, false);
                    setVisibilityCurrentPositionButton(View.GONE);
                }
            }
        }
    }
}
