/*
 * Lets the user pick which EV charge types and station brands to include, each held as a bitmask,
 * through a two-tab dialog. Each tab is a grid of checkable items whose first entry is an "all"
 * toggle. onCreateView loads the masks from the settings store, builds the item lists from string
 * arrays, then wires the adapters; that order matters because refreshLists needs the bit tables
 * and the adapter constructors read the list sizes. Item clicks edit a mask and resync the items'
 * checked flags from it. On destroy the masks are saved and passed to the listener.
 */
package com.selbetix.obn.ui.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import app.api.SearchService;
import app.api.SettingsStore;
import app.calvevel.EngineManager;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;

import com.selbetix.obn.ui.base.grid.GridAdapter;
import com.selbetix.obn.ui.base.list.RecyclerView;

import java.util.ArrayList;

public class EvCategoryOptionDialogFragment extends DialogFragment {

	/**
	 * Tab identifiers held in currentTab; only their being distinct matters to the switch in
	 * updateTabButtons.
	 */
	private static final int CHARGE_TYPE = 1000;
	private static final int BRAND_TYPE = 2000;

	public interface OnCategoryOptionChangedListener {
		public void onCategoryOptionChanged(int chargeTypeMask, int brandTypeMask);
	}

	/**
	 * One grid cell: the label shown and its checked state, which the sync methods rewrite from
	 * the current mask.
	 */
	class CategoryItem {
		String label;
		String subLabel;
		boolean selected;
		public CategoryItem(String label, boolean selected) {
			this.label = label; 
			this.selected = selected;
		}
		public void setSelected(boolean selected) { this.selected = selected; }
		public void toggle() { selected = !selected; }
		public CategoryItem(String label, String subLabel, boolean selected) {
			this.label = label; 
			this.subLabel = subLabel;
			this.selected = selected;
		}
	}

	private SettingsStore settings;

	private OnCategoryOptionChangedListener changeListener;
	/**
	 * Index 0 is the "all" item; index i (i >= 1) stands for bit table position i. refreshLists
	 * replaces both lists, and the adapters read these fields on every bind.
	 */
	private ArrayList chargeTypeItems;
	private ArrayList brandItems;

	private int currentTab = CHARGE_TYPE;

	/**
	 * Bit (position - 1) set means grid position is selected, e.g. charge mask 5 (0b0101) selects
	 * positions 1 and 3.
	 */
	private int chargeTypeMask;
	private int brandMask;

	/**
	 * Map grid position to its bit; SparseIntArray.get returns 0 for a missing key, so positions
	 * past the table add or clear nothing.
	 */
	private SparseIntArray chargeTypeBits;
	private SparseIntArray brandBits;

	private Button oilTabButton;
	private Button brandTabButton;
	private Button cancelButton;

	private RecyclerView chargeTypeList;
	private RecyclerView brandList;

	protected void setChangeListener(OnCategoryOptionChangedListener changeListener) {
		this.changeListener = changeListener;
	}

	/**
	 * The arguments bundle stays empty; the listener is kept only in a field of this instance.
	 */
	public static EvCategoryOptionDialogFragment newInstance(OnCategoryOptionChangedListener changeListener) {
		Bundle args = new Bundle();

		EvCategoryOptionDialogFragment fragment = new EvCategoryOptionDialogFragment();
		fragment.setArguments(args);
		fragment.setChangeListener(changeListener);

		return fragment;
	}

	/**
	 * Shared by both tab buttons and the cancel button. Re-clicking the active tab returns early;
	 * switching tabs rebuilds both lists from the masks before swapping which list is visible.
	 */
	View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(view.getId() == R.id.id_popup_category_option_dialog_fragment_tab_btn_oil) {
				if (currentTab == CHARGE_TYPE) {
					return;
				}
				currentTab = CHARGE_TYPE;
				refreshLists();

				chargeTypeList.setVisibility(View.VISIBLE);
				brandList.setVisibility(View.GONE);
				updateTabButtons();
			}
			else if (view.getId() == R.id.id_popup_category_option_dialog_fragment_tab_btn_brand) {
				if (currentTab == BRAND_TYPE) {
					return;
				}
				currentTab = BRAND_TYPE;
				refreshLists();
				chargeTypeList.setVisibility(View.GONE);
				brandList.setVisibility(View.VISIBLE);
				updateTabButtons();
			}
			else if (view.getId() == R.id.id_popup_category_option_dialog_fragment_cancel) {
				dismissOrShowError();
			}
		}
	};

	/**
	 * The dialog is closed only when both masks have at least one bit; dismissing leads to
	 * onDestroy, which saves and reports the masks.
	 */
	private void dismissOrShowError() {
		if(brandMask == 0 || chargeTypeMask == 0) {
			// At least one item must be selected in each category
			PopupDialogFragment2 fragment = PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK,
					getString(R.string.str_popup_option_at_least_one), null, null);

			fragment.show(getFragmentManager(), "error");
		} else {
			dismissAllowingStateLoss();
		}
	}

	private ChargeTypeAdapter chargeTypeAdapter;
	private BrandAdapter brandAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		// May be null; loadSettings then keeps the zero masks and turns them into "all selected",
		// and saveSettings writes nothing.
		settings = EngineManager.getInstance().getSettingController();
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Back presses and outside taps do not close the dialog, so the cancel button's mask check
		// governs closing from the dialog itself.
		setCancelable(false);

		loadSettings();
		// The views and adapters are still null here, so this only builds the two item lists.
		refreshLists();

		View rootView = inflater.inflate(R.layout.popup_ev_category_option_dialog_fragment, container, false);
		TextView titleText = (TextView) rootView.findViewById(R.id.id_popup_category_option_dialog_fragment_title);
		titleText.setText(getString(R.string.str_option_set_ev_type_setting));

		cancelButton = (Button) rootView.findViewById(R.id.id_popup_category_option_dialog_fragment_cancel);
		cancelButton.setOnClickListener(tabClickListener);

		oilTabButton = (Button) rootView.findViewById(R.id.id_popup_category_option_dialog_fragment_tab_btn_oil);
		brandTabButton = (Button) rootView.findViewById(R.id.id_popup_category_option_dialog_fragment_tab_btn_brand);

		oilTabButton.setOnClickListener(tabClickListener);
		brandTabButton.setOnClickListener(tabClickListener);

		brandList = (RecyclerView) rootView.findViewById(R.id.id_popup_category_option_dialog_fragment_tablist_listview_brand);
		chargeTypeList = (RecyclerView) rootView.findViewById(R.id.id_popup_category_option_dialog_fragment_tablist_listview_oil);

		chargeTypeAdapter = new ChargeTypeAdapter();
		chargeTypeList.setLayoutManager(new GridLayoutManager(getContext(), chargeTypeAdapter.getColumeCount()));
		chargeTypeList.setAdapter(chargeTypeAdapter);

		chargeTypeAdapter.setOnItemClickListener(new GridAdapter.OnItemClickListener() {
			@Override
			public void onItemClicked(int position) {
				// Example with 4 charge types: mask 0b0101 is not all-selected, so it is set to
				// 0b1111; from 0b1111 each bit is XORed away, giving 0. Any other position flips
				// one bit, e.g. position 3 flips 1 << 2.
				if (position == 0) {
					// All item click
					if (isAllChargeTypesSelected()) {
						for(int i=1; i<chargeTypeItems.size(); i++) {
							chargeTypeMask = chargeTypeMask ^ chargeTypeBit(i);
						}
					}
					else {
						chargeTypeMask = 0;
						for(int i=1; i<chargeTypeItems.size(); i++) {
							chargeTypeMask = chargeTypeMask | chargeTypeBit(i);
						}
					}
				}
				else {
					chargeTypeMask = chargeTypeMask ^ chargeTypeBit(position);
				}
				// Item flags are derived from the mask rather than toggled, so the "all" item
				// stays consistent with the rest.
				syncChargeTypeItems(chargeTypeItems);
				chargeTypeAdapter.notifyDataSetChanged();
			}
		});

		chargeTypeAdapter.notifyDataSetChanged();

		brandAdapter = new BrandAdapter();
		brandList.setLayoutManager(new GridLayoutManager(getContext(),brandAdapter.getColumeCount()));
		brandList.setAdapter(brandAdapter);
		brandAdapter.setOnItemClickListener(new GridAdapter.OnItemClickListener() {
			@Override
			public void onItemClicked(int position) {
				if (position == 0) {
					// All item click
					if (isAllBrandsSelected()) {
						for(int i=1; i<brandItems.size(); i++) {
							brandMask = brandMask ^ brandBit(i);
						}
					}
					else {
						brandMask = 0;
						for(int i=1; i<brandItems.size(); i++) {
							brandMask = brandMask | brandBit(i);
						}
					}
				}
				else {
					brandMask = brandMask ^ brandBit(position);
				}
				syncBrandItems(brandItems);
				brandAdapter.notifyDataSetChanged();
			}
		});

		brandAdapter.notifyDataSetChanged();
		updateTabButtons();
		ProductConfig.setTypeFace((ViewGroup) rootView);

		return rootView;
	}

	/**
	 * Runs on every destruction of the fragment, so the listener gets the masks even when
	 * saveSettings skipped one because it was zero.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		saveSettings();
		if(changeListener != null) {
			changeListener.onCategoryOptionChanged(chargeTypeMask, brandMask);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private int chargeTypeBit(int position) {
		return chargeTypeBits.get(position);
	}

	private int brandBit(int position) {
		return brandBits.get(position);
	}

	/**
	 * Reads the stored masks only when a settings store exists. The bit tables are always built.
	 */
	private void loadSettings() {
		// When a key is missing, the ALL constants are the defaults.
		if (settings != null) {
			chargeTypeMask = settings.getIntValue("SETTING_EV_CHARGE_TYPE", SearchService.CATEGORY_EV_CHARGE_ALL);
			brandMask = settings.getIntValue("SETTING_EV_STATION_BRAND_TYPE", SearchService.CATEGORY_EV_BRAND_ALL);
		}

		chargeTypeBits = new SparseIntArray();
		chargeTypeBits.put(0, SearchService.CATEGORY_EV_CHARGE_ALL);
		// Charge positions 1..4 map to bits 1, 2, 4, 8; brand positions 1..8 map to 1 through 128
		// below.
		for(int i=0; i<4; i++) {
			chargeTypeBits.put(i+1, 1 << i);
		}
		
		brandBits = new SparseIntArray();
		brandBits.put(0, SearchService.CATEGORY_EV_BRAND_ALL);
		for(int i=0; i<8; i++) {
			brandBits.put(i+1, 1 << i);
		}

		// A zero mask becomes every bit: starting from 0 with distinct bits, XOR acts as OR,
		// giving 15 for charge types and 255 for brands. Position 0 is skipped.
		if(chargeTypeMask == 0) {
			for(int i=1; i<chargeTypeBits.size(); i++) {
				chargeTypeMask = chargeTypeMask ^ chargeTypeBits.get(i);
			}
		}
		if(brandMask == 0) {
			for(int i=1; i<brandBits.size(); i++) {
				brandMask = brandMask ^ brandBits.get(i);
			}
		}
	}

	/**
	 * Zero masks are not written, so the stored value keeps whatever it held before.
	 */
	private void saveSettings() {
		if (settings == null) {
			return;
		}

		if(chargeTypeMask != 0) {
			settings.setValue("SETTING_EV_CHARGE_TYPE", chargeTypeMask);
		}
		if(brandMask != 0) {
			settings.setValue("SETTING_EV_STATION_BRAND_TYPE",  brandMask);
		}
	}


	/**
	 * Checks positions 1 to size - 1; a list holding only the "all" item counts as fully selected.
	 */
	private boolean isAllChargeTypesSelected() {
		for(int i=1; i<chargeTypeItems.size(); i++) {
			if((chargeTypeBit(i) & chargeTypeMask) == 0) {
				return false;
			}
		}
		return true;
	}

	private boolean isAllBrandsSelected() {
		for(int i=1; i<brandItems.size(); i++) {
			if((brandBit(i) & brandMask) == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Assumes a non-empty list, since index 0 is read after the loop.
	 */
	private void syncChargeTypeItems(ArrayList items) {
		if(items == null) {
			return;
		}
		for(int i=1; i<items.size(); i++) {
			boolean bit = (chargeTypeBit(i) & chargeTypeMask) != 0;
			((CategoryItem) items.get(i)).setSelected(bit);
		}

		// All item's selected is logical AND : all items are selected or not
		((CategoryItem) items.get(0)).setSelected(isAllChargeTypesSelected());
	}

	private void syncBrandItems(ArrayList items) {
		if(items == null) {
			return;
		}
		for(int i=1; i<items.size(); i++) {
			boolean bit = (brandBit(i) & brandMask) != 0;
			((CategoryItem) items.get(i)).setSelected(bit);
		}

		// All item's selected is logical AND : all items are selected or not
		((CategoryItem) items.get(0)).setSelected(isAllBrandsSelected());
	}

	/**
	 * The active tab's button is disabled so it reads as current and cannot be clicked again.
	 */
	private void updateTabButtons() {
		switch (currentTab) {
			case CHARGE_TYPE:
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
	 * The first element of each string array is the "all" label; the other elements become items
	 * whose checked state comes from the mask. toggleValue ends up true only if every item is
	 * selected, e.g. charge mask 0b0111 leaves position 4 unchecked, so "all" is unchecked.
	 */
	private void refreshLists() {
		// 충전 타입
		String[] chargeTypeArray =  getResources().getStringArray(R.array.str_arry_category_ev_charge_list);
		chargeTypeItems = new ArrayList();
		boolean toggleValue = true;
		boolean isSelected = false;
		for(int i=1; i<chargeTypeArray.length; i++) {
			CategoryItem item;
			isSelected = ((chargeTypeBit(i) & chargeTypeMask) != 0);
			item = new CategoryItem(chargeTypeArray[i], null, isSelected);
			chargeTypeItems.add(item);
			if(toggleValue && isSelected == false)
			{
				toggleValue = false;
			}
		}
		chargeTypeItems.add(0, new CategoryItem(chargeTypeArray[0], null, toggleValue));

		// Null on the first call from onCreateView; later calls reattach the adapter and update
		// its separately stored count so the grid matches the rebuilt list.
		if(chargeTypeList != null)
			chargeTypeList.setAdapter(chargeTypeAdapter);

		if(chargeTypeAdapter != null)
		{
			chargeTypeAdapter.setItemCount(chargeTypeItems.size());
			chargeTypeAdapter.notifyDataSetChanged();
		}

		// 브랜드
		brandItems = new ArrayList();
		String[] brandArray =  getResources().getStringArray(R.array.str_arry_category_ev_brand_list);
		toggleValue = true;
		for(int i=1; i<brandArray.length; i++) {
			CategoryItem item;
			isSelected = ((brandBit(i) & brandMask) != 0);
			item = new CategoryItem(brandArray[i], null, isSelected);
			brandItems.add(item);
			if(toggleValue && isSelected == false)
			{
				toggleValue = false;
			}
		}
		brandItems.add(0 , new CategoryItem(brandArray[0], null, toggleValue));
		if(brandList != null)
			brandList.setAdapter(brandAdapter);

		if(brandAdapter != null)
		{
			brandAdapter.setItemCount(brandItems.size());
			brandAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The item count lives in mItemCount rather than being read from chargeTypeItems, so every
	 * rebuild of the list must be followed by setItemCount.
	 */
	class ChargeTypeAdapter extends GridAdapter {

		public ChargeTypeAdapter()
		{
			super(getActivity(), ProductConfig.RouteListSettings.GridColumnCount);
			setLayoutInfo(R.layout.list_item_setting_check, R.id.id_list_item_setting_check_text,0,false);

			mItemCount = chargeTypeItems.size();
			notifyDataSetChanged();
		}

		public void setItemCount(int cnt)
		{
			mItemCount = cnt;
		}

		@Override
		public ChargeTypeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(mLayoutResource,viewGroup,false);
			return new ChargeTypeViewHolder(view);
		}

		class ChargeTypeViewHolder extends ItemViewHolder {
			private final CheckedTextView checkedTextView;
			/**
			 * Set in bindView so the click handler refreshes the row this holder currently shows.
			 */
			private int position = 0;

			public ChargeTypeViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				checkedTextView = (CheckedTextView) itemView.findViewById(mTextResourceId);
			}

			@Override
			public void bindView(int position){
				this.position = position;

				CategoryItem gridItem = (CategoryItem) chargeTypeItems.get(position);
				checkedTextView.setText(gridItem.label);
				checkedTextView.setChecked(gridItem.selected);	
			}

			@Override
			public void onClick(View view) {
				super.onClick(view);

				// Redraws the clicked row after the base click handling.
				notifyItemChanged(position);
			}
		}



	}

	/**
	 * Mirrors ChargeTypeAdapter, reading brandItems instead; the same setItemCount rule applies.
	 */
	class BrandAdapter extends GridAdapter {

		public BrandAdapter()
		{
			super(getActivity(), ProductConfig.RouteListSettings.GridColumnCount);
			setLayoutInfo(R.layout.list_item_setting_check, R.id.id_list_item_setting_check_text,0,false);
			mItemCount = brandItems.size();
			notifyDataSetChanged();
		}

		public void setItemCount(int cnt)
		{
			mItemCount = cnt;
		}

		@Override
		public BrandViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(mLayoutResource,viewGroup,false);
			return new BrandViewHolder(view);
		}

		class BrandViewHolder extends ItemViewHolder{
			private final CheckedTextView checkedTextView;
			/**
			 * Set in bindView so the click handler refreshes the row this holder currently shows.
			 */
			private int position = 0;
			public BrandViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				checkedTextView = (CheckedTextView) itemView.findViewById(mTextResourceId);
			}

			@Override
			public void bindView(int position){
				this.position = position;

				CategoryItem gridItem = (CategoryItem) brandItems.get(position);
				checkedTextView.setText(gridItem.label);
				checkedTextView.setChecked(gridItem.selected);	
			}

			@Override
			public void onClick(View view) {
				super.onClick(view);

				notifyItemChanged(position);
			}

		}

	}

}
