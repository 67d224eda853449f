/*
 * Shows a dialog that cannot be cancelled and has two tabs: one picks a single fuel type and the
 * other toggles station brands. The choice is saved when the fragment is destroyed. loadSettings
 * reads the fuel type and two brand bit masks from SettingsStore, one mask for LPG and one for
 * every other fuel. refreshLists turns them into CategoryItem rows, and the two GridAdapter
 * subclasses draw those rows. Clicks change oilType or the active mask first and then recompute
 * the row flags, so the masks, not the items, hold the real state. The bottom button closes the
 * dialog only when the active mask is non-zero, and onDestroy writes the values back and reports
 * the fuel type with its matching mask to the listener.
 */
package com.selbetix.obn.ui.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;

import app.calvevel.EngineManager;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;
import app.api.SearchService;
import app.api.SettingsStore;

import com.selbetix.obn.ui.base.grid.GridAdapter;
import com.selbetix.obn.ui.base.list.RecyclerView;

import java.util.ArrayList;

public class CategoryOptionDialogFragment extends DialogFragment {
    private SettingsStore settings;
    /**
     * Tab identifiers held in selectedTab; their values are only compared with each other.
     */
    private static final int FUEL_TYPE = 1000;
    private static final int BRAND_TYPE = 2000;
    private int selectedTab = FUEL_TYPE;
    /**
     * Working state changed by clicks: oilType is one fuel type constant and the two masks are
     * combined brand flags; only the mask that matches oilType is checked, toggled or reported.
     */
    private int oilType, oilBrandMask, lpgBrandMask;
    private int savedOilType, savedOilBrandMask, savedLpgBrandMask;
    /**
     * Index-to-constant tables built in loadSettings; positions follow the row order of the fuel
     * list and the brand string arrays, and brand index 0 is the "all" row.
     */
    private SparseIntArray oilCodes, lpgCodes, brandIndexes;
    private OilListAdapter oilAdapter;
    private BrandListAdapter brandAdapter;
    /**
     * The adapters read these fields on every bind, so a list replaced in refreshLists is picked
     * up after notifyDataSetChanged.
     */
    private ArrayList oilItems;
    private ArrayList brandItems;
    private RecyclerView oilListView;
    private RecyclerView brandListView;
    private Button cancelButton;
    private Button oilTabButton, brandTabButton;
    private CategoryOptionListener listener;
    /**
     * Shared by both tab buttons and the bottom button; any view that is not one of the two tabs
     * falls into the last branch.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if(v.getId() == R.id.id_popup_category_option_dialog_fragment_tab_btn_oil){
                // Pressing the tab that is already shown does nothing, so the lists are not
                // rebuilt for no reason.
                if(selectedTab == FUEL_TYPE)
                    return;

                selectedTab = FUEL_TYPE;
                // Resets the fuel rows' radio state from oilType before the fuel list is shown.
                refreshLists();
                oilListView.setVisibility(View.VISIBLE);
                brandListView.setVisibility(View.GONE);
                updateTabButtons();

            } else if(v.getId() == R.id.id_popup_category_option_dialog_fragment_tab_btn_brand){
                if(selectedTab == BRAND_TYPE)
                    return;

                selectedTab = BRAND_TYPE;
                // Rebuilding here is what makes the brand rows follow a fuel type chosen on the
                // other tab, because refreshLists picks the LPG or oil brand array from the
                // current oilType.
                refreshLists();
                oilListView.setVisibility(View.GONE);
                brandListView.setVisibility(View.VISIBLE);
                updateTabButtons();

            } else { // cancel button
                // Closing goes through validation instead of dismissing directly.
                confirmSelection();
            }
        }
    };

    /**
     * Lets the dialog close only when the mask for the current fuel type has at least one bit set.
     * With an empty mask, meaning no brand is chosen, an OK-only popup is shown and this dialog
     * stays open. Dismissing leads to onDestroy, where the values are saved and reported.
     */
    private void confirmSelection() {
        // oil type 3 uses the LPG brand mask, all others the oil brand mask
        if((oilType == SearchService.CATEGORY_OIL_TYPE_LPG && lpgBrandMask != 0) || (oilType != SearchService.CATEGORY_OIL_TYPE_LPG && oilBrandMask != 0))
        {
            dismissAllowingStateLoss();
        } else {
            PopupDialogFragment2 errorPopup = PopupDialogFragment2.newInstance(
                    PopupDialogFragment2.SHOW_OK,
                    getString(R.string.str_popup_option_at_least_one),
                    null,
                    null);
            errorPopup.show(getFragmentManager(), "error");
        }
    }

    /**
     * Brand flag for a list position; SparseIntArray.get returns 0 for an index that loadSettings
     * did not put.
     */
    private int lpgCode(int index) {
        return lpgCodes.get(index);
    }

    private int oilCode(int index) {
        return oilCodes.get(index);
    }

    /**
     * Maps a fuel row position to its type constant, giving 0 for positions past the four mapped
     * rows.
     */
    private int indexToOilType(int index) {
        return brandIndexes.get(index);
    }

    /**
     * Reverse lookup by value; it returns -1 when oilType is none of the four mapped constants,
     * and then no fuel row is marked selected.
     */
    private int oilTypeToIndex(int oilType){
        return brandIndexes.indexOfValue(oilType);
    }

    /**
     * Returns before the lookup tables are built when no store is available; the list code that
     * runs after this uses those tables.
     */
    private void loadSettings() {
        if (settings == null) {
            return;
        }

        // get settings
        savedOilType = oilType = settings.getIntValue("SETTING_SEARCH_OIL_TYPE", SearchService.CATEGORY_OIL_TYPE_GASOLINE);
        // A default of 0 means no brand choice was stored; that case is replaced by a full mask
        // below.
        savedOilBrandMask = oilBrandMask = settings.getIntValue("SETTING_SEARCH_OIL_STATION_BRAND_TYPE", 0);
        savedLpgBrandMask = lpgBrandMask = settings.getIntValue("SETTING_SEARCH_LPG_STATION_BRAND_TYPE", 0);

        // mapping list index to oil type
        brandIndexes = new SparseIntArray();
        brandIndexes.put(0, SearchService.CATEGORY_OIL_TYPE_GASOLINE);
        brandIndexes.put(1, SearchService.CATEGORY_OIL_TYPE_DIESEL);
        brandIndexes.put(2, SearchService.CATEGORY_OIL_TYPE_LPG);
        brandIndexes.put(3, SearchService.CATEGORY_OIL_TYPE_HG_GASOLINE);

        // mapping list index to oil station brand flag
        oilCodes = new SparseIntArray();
        oilCodes.put(0, SearchService.CATEGORY_OIL_BRAND_ALL);
        oilCodes.put(1, SearchService.CATEGORY_OIL_BRAND_SK);
        oilCodes.put(2, SearchService.CATEGORY_OIL_BRAND_GS);
        oilCodes.put(3, SearchService.CATEGORY_OIL_BRAND_HYUNDAI);
        oilCodes.put(4, SearchService.CATEGORY_OIL_BRAND_SOIL);
        oilCodes.put(5, SearchService.CATEGORY_OIL_BRAND_NH);
        oilCodes.put(6, SearchService.CATEGORY_OIL_BRAND_FRUGAL);
        oilCodes.put(7, SearchService.CATEGORY_OIL_BRAND_ETC);
        // mapping list index to lpg station brand flag
        lpgCodes = new SparseIntArray();
        lpgCodes.put(0, SearchService.CATEGORY_OIL_BRAND_ALL);
        lpgCodes.put(1, SearchService.CATEGORY_OIL_BRAND_SK);
        lpgCodes.put(2, SearchService.CATEGORY_OIL_BRAND_GS);
        lpgCodes.put(3, SearchService.CATEGORY_OIL_BRAND_HYUNDAI);
        lpgCodes.put(4, SearchService.CATEGORY_OIL_BRAND_SOIL);
        lpgCodes.put(5, SearchService.CATEGORY_OIL_BRAND_E1);
        lpgCodes.put(6, SearchService.CATEGORY_OIL_BRAND_ETC);

        // nothing saved: select every brand
        if(lpgBrandMask == 0) {
            for(int i=0; i < lpgCodes.size(); i++){
                lpgBrandMask ^= lpgCodes.get(i);
            }
        }

        if(oilBrandMask == 0) {
            for(int i=0; i < oilCodes.size(); i++){
                oilBrandMask ^= oilCodes.get(i);
            }
        }
    }

    /**
     * Checks that each brand position from 1 to the end of brandItems has its flag in the active
     * mask, skipping position 0, the "all" row. It relies on brandItems having been built for the
     * current fuel type, so that its length matches the table in use.
     */
    private boolean isAllSelected() {
        if(oilType == SearchService.CATEGORY_OIL_TYPE_LPG) {
            for(int i=1; i<brandItems.size(); i++ ){
                if( (lpgCodes.get(i) & lpgBrandMask ) == 0) {
                    return false;
                }
            }
        } else {
            for(int i=1; i<brandItems.size(); i++ ){
                if( (oilCodes.get(i) & oilBrandMask ) == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Recomputes each brand row's flag from the active mask, then sets the "all" row from
     * isAllSelected; position is not used, and the whole list is refreshed. Example: if the oil
     * mask holds every flag except position 3's, row 3 is cleared and row 0 reads false.
     */
    private void updateSelection(ArrayList list, int position) {
        if(list == null) return;

        if(oilType == SearchService.CATEGORY_OIL_TYPE_LPG) {
            for(int i = 1; i < list.size(); i++) {
                boolean selected = (lpgCodes.get(i) & lpgBrandMask) != 0;
                ((CategoryItem)list.get(i)).setSelected(selected);
            }
        } else {
            for(int i = 1; i < list.size(); i++) {
                boolean selected = (oilCodes.get(i) & oilBrandMask) != 0;
                ((CategoryItem)list.get(i)).setSelected(selected);
            }
        }

        ((CategoryItem)list.get(0)).setSelected(isAllSelected());
    }

    /**
     * Writes the working values under the same keys that loadSettings reads; it is skipped when no
     * store is available.
     */
    private void saveSettings() {
        if (settings == null) {
            return;
        }

        // set
        settings.setValue("SETTING_SEARCH_OIL_TYPE", oilType);
        settings.setValue("SETTING_SEARCH_OIL_STATION_BRAND_TYPE", oilBrandMask);
        settings.setValue("SETTING_SEARCH_LPG_STATION_BRAND_TYPE", lpgBrandMask);
    }

    /**
     * Disables the button of the tab being shown, which together with the early returns in the
     * click handler keeps a tab from being chosen twice.
     */
    private void updateTabButtons() {
        switch (selectedTab){
            case FUEL_TYPE:
                oilTabButton.setEnabled(false);
                brandTabButton.setEnabled(true);
                break;
            case BRAND_TYPE:
                oilTabButton.setEnabled(true);
                brandTabButton.setEnabled(false);
                break;
        }
    }

    /**
     * Builds or refreshes both row lists from oilType and the masks, then passes them to the
     * adapters when those exist. On the first call from onCreateView the views and adapters are
     * still null, so only the lists are built. The adapter constructors then read the list sizes,
     * which is why this must run before they are created.
     */
    private void refreshLists() {
        int curOilType = oilTypeToIndex(oilType);

        // Fuel rows are created once from the string array; later calls only reset their
        // selection.
        if(oilItems == null) {
            oilItems = new ArrayList<CategoryItem>();
            String[] items = getResources().getStringArray(R.array.str_arry_category_oil_type_list);

            for(int i=0; i< items.length; i++) {
                oilItems.add(new CategoryItem(items[i], null, i==curOilType));
            }
        } else {
            for(int i=0; i<oilItems.size(); i++) {
                if(i==curOilType){
                    ((CategoryItem)oilItems.get(i)).setSelected(true);
                } else {
                    ((CategoryItem)oilItems.get(i)).setSelected(false);
                }
            }
        }

        if(oilListView != null) {
            oilListView.setAdapter(oilAdapter);
        }
        if(oilAdapter != null) {
            oilAdapter.setItemCount(oilItems.size());
            oilAdapter.notifyDataSetChanged();
        }

        // Brand rows are always rebuilt because the LPG and oil arrays can differ in their entries
        // and length.
        if(brandItems != null){
            brandItems.clear();
        }
        brandItems = new ArrayList<CategoryItem>();
        String[] items;
        if(oilType == SearchService.CATEGORY_OIL_TYPE_LPG){
            items = getResources().getStringArray(R.array.str_arry_category_lpg_brand_list);
        } else {
            items = getResources().getStringArray(R.array.str_arry_category_oil_brand_list);
        }

        boolean allSelected = true;
        // Starts at 1 so that row positions line up with the code tables, whose index 0 is the
        // "all" flag; row 0 is added last, once its state is known.
        for(int i=1; i<items.length; i++) {
            boolean selected;
            if(oilType == SearchService.CATEGORY_OIL_TYPE_LPG) {
                selected = (lpgCodes.get(i) & lpgBrandMask) != 0;
                brandItems.add(new CategoryItem(items[i], null, selected));
            } else {
                selected = (oilCodes.get(i) & oilBrandMask) != 0;
                brandItems.add(new CategoryItem(items[i], null, selected));
            }
            if(allSelected && !selected) {
                allSelected = false;
            }
        }
        // Example: if any brand row came out unchecked, allSelected is false and the "all" row at
        // position 0 is shown unchecked.
        brandItems.add(0, new CategoryItem(items[0], null, allSelected));

        if(brandListView != null) {
            brandListView.setAdapter(brandAdapter);
        }

        if(brandAdapter != null) {
            brandAdapter.setItemCount(brandItems.size());
            brandAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The bundle carries no values; the listener is handed over through the setter instead.
     */
    public static CategoryOptionDialogFragment newInstance(CategoryOptionListener listener) {
        // make bundle for arguments
        Bundle args = new Bundle();
        CategoryOptionDialogFragment fragment = new CategoryOptionDialogFragment();
        fragment.setArguments(args);
        fragment.setListener(listener);

        return fragment;
    }

    protected void setListener(CategoryOptionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Fetched before loadSettings and saveSettings, which both return early when it is null.
        settings = EngineManager.getInstance().getSettingController();

        // initialize dialog instance
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The back key and touches outside the dialog cannot dismiss it, so closing goes through
        // confirmSelection.
        this.setCancelable(false);

        // load settings;
        loadSettings();

        refreshLists();

        View rootView = inflater.inflate(R.layout.popup_category_option_dialog_fragment, container, false);

        TextView title = (TextView) rootView.findViewById(R.id.id_popup_category_option_dialog_fragment_title);
        title.setText(getString(R.string.str_option_set_brand_and_oil_type));

        cancelButton = (Button)rootView.findViewById(R.id.id_popup_category_option_dialog_fragment_cancel);
        cancelButton.setOnClickListener(tabClickListener);

        oilTabButton = (Button)rootView.findViewById(R.id.id_popup_category_option_dialog_fragment_tab_btn_oil);
        brandTabButton = (Button)rootView.findViewById(R.id.id_popup_category_option_dialog_fragment_tab_btn_brand);

        oilTabButton.setOnClickListener(tabClickListener);
        brandTabButton.setOnClickListener(tabClickListener);

        brandListView = (RecyclerView)rootView.findViewById(R.id.id_popup_category_option_dialog_fragment_tablist_listview_brand);
        oilListView = (RecyclerView)rootView.findViewById(R.id.id_popup_category_option_dialog_fragment_tablist_listview_oil);

        oilAdapter = new OilListAdapter();
        oilListView.setLayoutManager(new GridLayoutManager(getContext(), oilAdapter.getColumeCount()));
        oilListView.setAdapter(oilAdapter);
        oilAdapter.setOnItemClickListener(new GridAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                // Sets the fuel type and marks only the clicked row; the brand list is not touched
                // here and is rebuilt when the brand tab is opened.
                oilType = indexToOilType(position);
                for(int i=0; i<oilItems.size(); i++) {
                    if(i == position) {
                        ((CategoryItem) oilItems.get(i)).setSelected(true);
                    } else {
                        ((CategoryItem)oilItems.get(i)).setSelected(false);
                    }
                }
                oilAdapter.notifyDataSetChanged();
            }
        });
        oilAdapter.notifyDataSetChanged();

        brandAdapter = new BrandListAdapter();
        brandListView.setLayoutManager(new GridLayoutManager(getContext(), brandAdapter.getColumeCount()));
        brandListView.setAdapter(brandAdapter);
        brandAdapter.setOnItemClickListener(new GridAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                // The "all" row either clears or sets every brand flag for the active fuel type.
                // XOR can be used to clear because isAllSelected has just confirmed that each flag
                // is set, so toggling turns each one off.
                if(position == 0) { // "all" item clicked.
                    if(isAllSelected()) { // shall unselect
                        for(int i = 1; i < brandItems.size(); i++) {
                            if( oilType == SearchService.CATEGORY_OIL_TYPE_LPG) {
                                lpgBrandMask ^= lpgCode(i);
                            } else {
                                oilBrandMask ^= oilCode(i);
                            }
                        }
                    } else { // shall select
                        for(int i = 1; i < brandItems.size(); i++) {
                            if( oilType == SearchService.CATEGORY_OIL_TYPE_LPG) {
                                lpgBrandMask |= lpgCode(i);
                            } else {
                                oilBrandMask |= oilCode(i);
                            }
                        }
                    }
                } else {
                    // A single brand row toggles its own flag. Example: with all brands on,
                    // clicking position 2 clears that flag, and updateSelection then shows
                    // position 2 and the "all" row unchecked.
                    if(oilType == SearchService.CATEGORY_OIL_TYPE_LPG) {
                        lpgBrandMask ^= lpgCode(position);
                    } else {
                        oilBrandMask ^= oilCode(position);
                    }
                }
                updateSelection(brandItems, position);

                brandAdapter.notifyDataSetChanged();
            }
        });
        brandAdapter.notifyDataSetChanged();

        updateTabButtons();

        ProductConfig.setTypeFace((ViewGroup)rootView);

        return rootView;
    }

    /**
     * Saves and notifies once the fragment is gone, whatever route closed it; the listener gets
     * the LPG mask for LPG and the oil mask for any other fuel type.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        saveSettings();

        if(listener != null) {
            if(oilType == SearchService.CATEGORY_OIL_TYPE_LPG){
                listener.onCategoryOptionChanged(oilType, lpgBrandMask);
            } else {
                listener.onCategoryOptionChanged(oilType, oilBrandMask);
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Row model shared by both adapters; selected sets the checked state when a row is bound.
     */
    class CategoryItem {
        String label;
        String subText;
        boolean selected;

        public CategoryItem(String label, boolean selected) {
            this.label = label;
            this.selected = selected;
        }
        public CategoryItem(String label, String subText, boolean selected) {
            this.label = label;
            this.subText = subText;
            this.selected = selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void toggle() {
            selected = !selected;
        }
    }

    /**
     * Check-box grid over brandItems; its item count has to be reset through setItemCount whenever
     * the list is rebuilt, as refreshLists does.
     */
    class BrandListAdapter extends GridAdapter {
        public BrandListAdapter() {
            super(getActivity(), ProductConfig.RouteListSettings.GridColumnCount);
            setLayoutInfo(R.layout.list_item_setting_check, R.id.id_list_item_setting_check_text, 0, false);
            // brandItems must already exist at this point, so refreshLists has to run before this
            // adapter is created.
            mItemCount = brandItems.size();
            notifyDataSetChanged();
        }

        public void setItemCount(int count) {
            mItemCount = count;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResource, parent, false);
            return new BrandViewHolder(view);
        }

        class BrandViewHolder extends ItemViewHolder {

            private final CheckedTextView checkedText;
            private int position = 0;

            public BrandViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                checkedText = (CheckedTextView)view.findViewById(mTextResourceId);
            }

            @Override
            public void bindView(int position) {
                // Keeps the bound position so that a click can redraw this row.
                this.position = position;

                final CategoryItem item = ((CategoryItem)brandItems.get(position));
                checkedText.setText(item.label);
                checkedText.setChecked(item.selected);
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Redraws this row after the base click handling, so its check mark follows the
                // updated item.
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Radio-style grid over oilItems; at most one row is selected, the one whose index matches
     * oilType.
     */
    class OilListAdapter extends GridAdapter {

        public OilListAdapter() {
            super(getActivity(), ProductConfig.RouteListSettings.GridColumnCount);
            setLayoutInfo(R.layout.list_item_setting_radio, R.id.id_list_item_setting_radio_text, 0, false);
            mItemCount = oilItems.size();
            notifyDataSetChanged();
        }

        public void setItemCount(int count) {
            mItemCount = count;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(mLayoutResource, viewGroup, false);
            return new OilViewHolder(view);
        }

        class OilViewHolder extends ItemViewHolder {

            private int position = 0;
            private final TextView titleText;
            private CheckedTextView checkBox;
            private TextView subTextView;

            public OilViewHolder(final View view) {
                super(view);
                view.setOnClickListener(this);
                titleText = (TextView)view.findViewById(R.id.id_list_item_setting_radio_text);
                checkBox = (CheckedTextView)view.findViewById(R.id.id_list_item_setting_radio);
                subTextView = (TextView)view.findViewById(R.id.id_list_item_setting_sub_text);

                ProductConfig.setTypeFace((ViewGroup)view);
            }

            @Override
            public void bindView(int position) {
                this.position = position;

                final CategoryItem item  = ((CategoryItem)oilItems.get(position));
                if(titleText != null) {
                    titleText.setText(item.label);
                }

                if(checkBox != null) {
                    checkBox.setChecked(item.selected);
                }

                // The sub text stays hidden for every row built in refreshLists, since it passes
                // null.
                if(!TextUtils.isEmpty(item.subText)) {
                    subTextView.setVisibility(View.VISIBLE);
                    subTextView.setText(item.subText);
                } else {
                    subTextView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
            }
        }
    }

    /**
     * Receives the fuel type and the brand mask for that type once the dialog is destroyed.
     */
    public interface CategoryOptionListener {
        public void onCategoryOptionChanged(int oilType, int mask);
    }

}
