/*
 * Lets the user pick fuel-station brands as a bit mask and returns the choice as an activity
 * result. onCreate chooses the LPG or general brand list from the oil type, marks the list items
 * whose flags overlap the current mask, and shows a MultiChoiceDialog. Each checkbox change
 * rebuilds selectedBrandType. confirmSelection turns that into a result: an empty selection shows
 * a message, no change cancels, and a change returns the new mask. Dismissing the fragment
 * finishes the activity.
 */
package com.selbetix.obn.ui.popup;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import app.api.SearchService;
import app.calvevel.SearchCategoryManager;
import com.selbetix.calvevel.R;

import com.selbetix.obn.ui.base.BaseDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class PopupOilBrandSelectDialogActivity extends BaseDialog {
	/**
	 * -1 means nothing chosen yet. initialBrandType keeps the stored mask so an unchanged choice
	 * can be detected.
	 */
	int selectedBrandType = -1;
	int initialBrandType = -1;

	private void confirmSelection() {
		// A mask of 0 means every brand is unchecked, so the user is told instead of closing. The
		// tag lookup stops repeated taps from stacking duplicate message dialogs.
		if (selectedBrandType == 0) {
			String TAG_NO_BRAND_DIALOG_FRAGMENT = "no_selected_brand_dialog";
			if (getSupportFragmentManager().findFragmentByTag(TAG_NO_BRAND_DIALOG_FRAGMENT) == null) {
				MessageDialog dialog = MessageDialog.newInstance();
				dialog.setMessage(getString(R.string.str_oil_option_message));
				dialog.show(getSupportFragmentManager(), TAG_NO_BRAND_DIALOG_FRAGMENT);
			}
		} else {
			if (initialBrandType != -1 && initialBrandType == selectedBrandType) {
				setResult(RESULT_CANCELED, new Intent());
				finish();
			} else {
				Intent result = new Intent();
				result.putExtra("brand_type", selectedBrandType);
				setResult(RESULT_OK, result);
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_oil_brand_dialog_activity);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		findViewById(R.id.id_popup_oil_brand_dialog_background_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmSelection();
			}
		});

		// List index -> brand bit flag
		final SparseIntArray allOilBrandMap = new SparseIntArray();
		allOilBrandMap.put(0, SearchService.CATEGORY_OIL_BRAND_SK);
		allOilBrandMap.put(1, SearchService.CATEGORY_OIL_BRAND_GS);
		allOilBrandMap.put(2, SearchService.CATEGORY_OIL_BRAND_HYUNDAI);
		allOilBrandMap.put(3, SearchService.CATEGORY_OIL_BRAND_SOIL);
		allOilBrandMap.put(4, SearchService.CATEGORY_OIL_BRAND_NH);
		allOilBrandMap.put(5, SearchService.CATEGORY_OIL_BRAND_FRUGAL);
		allOilBrandMap.put(6, SearchService.CATEGORY_OIL_BRAND_ETC);

		final SparseIntArray lpgBrandMap = new SparseIntArray();
		lpgBrandMap.put(0, SearchService.CATEGORY_OIL_BRAND_SK);
		lpgBrandMap.put(1, SearchService.CATEGORY_OIL_BRAND_GS);
		lpgBrandMap.put(2, SearchService.CATEGORY_OIL_BRAND_HYUNDAI);
		lpgBrandMap.put(3, SearchService.CATEGORY_OIL_BRAND_SOIL);
		lpgBrandMap.put(4, SearchService.CATEGORY_OIL_BRAND_E1);
		lpgBrandMap.put(5, SearchService.CATEGORY_OIL_BRAND_ETC);

		ArrayList<Integer> checkedItems = new ArrayList<Integer>();
		if (savedInstanceState != null) {
			// A restored selection replaces the stored mask below, so a rotation keeps the user's
			// unsaved checks.
			selectedBrandType = savedInstanceState.getInt("mSelectedBrandType");
		}

		String[] brandNames;
		SparseIntArray brandMap;
		int brandType;
		// Oil type 3 selects the LPG list. The same test is repeated in the item listener, so the
		// two must stay in agreement.
		if (SearchCategoryManager.getInstance().getOilType() == 3) {
			brandType = SearchCategoryManager.getInstance().getLPGBrandType();
			initialBrandType = brandType;
			if (selectedBrandType != -1)
				brandType = selectedBrandType;
			brandNames = getResources().getStringArray(R.array.str_arry_category_lpg_brand_list);
			brandMap = lpgBrandMap;
		} else {
			brandType = SearchCategoryManager.getInstance().getOilBrandType();
			initialBrandType = brandType;
			if (selectedBrandType != -1)
				brandType = selectedBrandType;
			brandNames = getResources().getStringArray(R.array.str_arry_category_oil_brand_list);
			brandMap = allOilBrandMap;
		}

		for (int i = 0; i < brandMap.size(); i++) {
			// An item starts checked when its flag shares any bit with the mask. Example: a mask
			// holding the SK and HYUNDAI flags checks items 0 and 2.
			if ((brandMap.get(i) & brandType) != 0) {
				checkedItems.add(i);
			}
		}

		// Starting from the current mask means that closing without touching any checkbox counts
		// as unchanged and returns RESULT_CANCELED.
		selectedBrandType = brandType;

		MultiChoiceDialog fragment = MultiChoiceDialog.newInstance(checkedItems, new ArrayList<String>(Arrays.asList(brandNames)));

		fragment.setTitle(getString(R.string.str_option_brand));
		fragment.setCloseButtonClickListener(new PopupDialogFragment.OnButtonClickListener() {
			@Override
			public void onClick(PopupDialogFragment dialog) {
				confirmSelection();
			}
		});

		fragment.setDialogDismissListener(new PopupDialogFragment.OnDialogDismissListener() {
			@Override
			public void onDialogDismiss() {
				finish();
			}
		});

		fragment.setListener(new MultiChoiceDialog.MultiChoiceListener() {
			@Override
			public void onClick(MultiChoiceDialog dialog, ArrayList<Integer> checkedItemIds) {
				if (checkedItemIds == null)
					return;

				// The mask is rebuilt from scratch on each change by XOR-ing the flags of all
				// checked positions. Example: items 0 and 2 give SK ^ HYUNDAI, and an empty list
				// gives 0.
				int bitOr = 0;
				for (int i = 0; i < checkedItemIds.size(); i++) {
					int index = checkedItemIds.get(i);
					int brand = (SearchCategoryManager.getInstance().getOilType() == 3) ? lpgBrandMap.get(index) : allOilBrandMap.get(index);
					bitOr = bitOr ^ brand;
				}
				selectedBrandType = bitOr;
			}
		});

		fragment.setCanceledOnTouchOutside(false);
		fragment.setTouchModal(false);
		fragment.show(getSupportFragmentManager(), "popup_oil_brand_select_dialog");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the key that onCreate reads back, so the in-progress selection survives
		// recreation.
		outState.putInt("mSelectedBrandType", selectedBrandType);
	}

	public void onBackPressed() {
		super.onBackPressed();
	}
}
