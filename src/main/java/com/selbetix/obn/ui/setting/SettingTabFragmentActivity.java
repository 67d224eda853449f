/*
 * Tabbed settings page. The static factory packs a SettingItem's title and category code, plus its
 * sub-items' titles and codes, into intent extras. onCreate reads them back, and
 * BaseTabFragmentActivity then asks for the tab count, tab titles and tab content through the
 * onNeed callbacks. getTabType maps each tab's category code to a page kind, and that kind picks
 * the fragment class to create. A route-option fragment reports its selected count through
 * onRouteOptionCountChanged; while that count is zero, back and opening the main map are blocked,
 * and back shows a prompt instead.
 */
package com.selbetix.obn.ui.setting;

import app.calvevel.NaviEventHub;
import com.selbetix.calvevel.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selbetix.obn.ui.base.BaseTabFragmentActivity;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.setting.list.BaseSettingListFragment;
import com.selbetix.obn.ui.setting.list.CategorySettingFragment;
import com.selbetix.obn.ui.setting.list.ProductInfoFragment;
import com.selbetix.obn.ui.setting.list.RouteOptionFragment;
import com.selbetix.obn.ui.setting.list.SettingOptionFragment;
import com.selbetix.obn.ui.setting.list.SettingVolumeFragment;
import com.selbetix.obn.ui.setting.list.SettingWebFragment;

import java.util.ArrayList;

public class SettingTabFragmentActivity extends BaseTabFragmentActivity implements RouteOptionFragment.RouteOptionListener {
	/**
	 * Page kinds returned by getTabType and tested in onNeedTabContentFragment; the values only
	 * need to be distinct.
	 */
	private static final int SETTING_TYPE_CHECK = 1;
	private static final int SETTING_TYPE_RADIO = 2;
	private static final int SETTING_TYPE_VOLUME = 3;
	private static final int SETTING_TYPE_RP_OPTION = 4;
	private static final int SETTING_TYPE_PRODUCT_INFO = 5;
	private static final int SETTING_TYPE_LEGAL = 6;
	private static final int SETTING_TYPE_TERMS = 7;
	private static final int SETTING_TYPE_CUSTOM = 8;
	private static final int SETTING_TYPE_GPS_LOG = 9;


	/**
	 * Used for any tab whose index has no entry in the sub-category code list.
	 */
	protected int mCategoryCode;
	protected ArrayList<String> mSubCategoryTitleList;
    protected ArrayList<Integer> mSubCategoryCodeList;
    /**
     * This and the flag below are passed only to ProductInfoFragment.
     */
    protected int mListColumnCount;
    protected boolean mShowLocalMapVersion;

	/**
	 * Starts at 2 so navigation is allowed until a route-option fragment reports a count; zero
	 * blocks back and the main map.
	 */
	private int routeOptionCount = 2;

	public SettingTabFragmentActivity() {
		super(SHOW_CONTROL_TITLE_BAR | SHOW_CONTROL_MENU_MAIN);
	}

	// Maps a category code to the kind of settings page shown for it.
	private int getTabType(int categoryCode) {
        // Any code without a case falls to SETTING_TYPE_CUSTOM, which gets a plain
        // BaseSettingListFragment.
        switch (categoryCode) {
			case SettingItem.SETTING_RP_OPTION:
				return SETTING_TYPE_RP_OPTION;

            case SettingItem.SETTING_HIPASS:
            case SettingItem.SETTING_MAP_DISPLAY:
			case SettingItem.SETTING_RG_SAFE:
			case SettingItem.SETTING_AUDIO_DUCKING:
			case SettingItem.SETTING_RP_PERIODIC:
			case SettingItem.SETTING_ADVANCE:
				return SETTING_TYPE_CHECK;

			case SettingItem.SETTING_CAR_TYPE:
			case SettingItem.SETTING_CAR_ICON:
			case SettingItem.SETTING_ADDRESS_TYPE:
            case SettingItem.SETTING_MAP_OIL_TYPE:
				return SETTING_TYPE_RADIO;

			case SettingItem.SETTING_RG_VOLUME:
                return SETTING_TYPE_VOLUME;
				
			case SettingItem.SETTING_PRODUCT_INFO:
			case SettingItem.SETTING_PRODUCT_INFO_SIMPLE:
				return SETTING_TYPE_PRODUCT_INFO;
				
			case SettingItem.SETTING_LEGAL:
				return SETTING_TYPE_LEGAL;
				
			case SettingItem.SETTING_TERMS:
				return SETTING_TYPE_TERMS;

			case SettingItem.SETTING_DEVELOPER_GPS:
				return SETTING_TYPE_GPS_LOG;

            case SettingItem.SETTING_DEVELOPER_LANGUAGE:
				return SETTING_TYPE_RADIO;

			case SettingItem.SETTING_DEVELOPER:
				return SETTING_TYPE_CHECK;

            default:
                return SETTING_TYPE_CUSTOM;
        }
    }
	
	public static Intent getSettingTabFragmentActivity(Context context, SettingItem item) {
        // Defaults to two columns with the local map version hidden.
        return getSettingTabFragmentActivity(context, item, 2, false);
	}

    public  static Intent getSettingTabFragmentActivity(Context context, SettingItem item, int listColumnCount, boolean showLocalMapVersion) {
        Intent intent = new Intent(context, SettingTabFragmentActivity.class);
        intent.putExtra("title", item.Title);
        intent.putExtra("category_code", item.Category);
        intent.putExtra("show_local_map_version", showLocalMapVersion);

        ArrayList<String> titles = new ArrayList<String>();
        ArrayList<Integer> categoryCodes = new ArrayList<Integer>();
        // Each sub-item becomes one tab in list order, so the title and code lists stay parallel
        // with one entry per sub-item.
        for (SettingItem subItem : item.ItemList) {
            titles.add(subItem.Title);
            categoryCodes.add(subItem.Category);
        }
        intent.putExtra("sub_category_title_list", titles);
        intent.putExtra("sub_category_code_list", categoryCodes);
        intent.putExtra("list_column_count", listColumnCount);

        return intent;
    }

	@Override
	protected void openMainMap() {
		// Ignored without any message while no route option is selected.
		if(routeOptionCount == 0) {
			return;
		}

		super.openMainMap();
	}

	@Override
	public void onBackPressed() {
		if(routeOptionCount == 0) {
			// Keeps the activity open and shows a prompt until at least one route option is
			// selected.
			PopupDialogFragment2 dialog = PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK, getString(R.string.str_select_route_option_message));

			dialog.show(getSupportFragmentManager(), "route_option");
			return;
		}

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The fields are filled before super.onCreate so they are ready if the base class asks
        // about tabs during its own setup.
        Intent intent = getIntent();
		String title = intent.getStringExtra("title");
        // Defaults to -1 when absent; it is then used only by tabs without a sub-category code,
        // which map to the custom page.
        mCategoryCode = intent.getIntExtra("category_code", -1);
        mSubCategoryTitleList = intent.getStringArrayListExtra("sub_category_title_list");
        mSubCategoryCodeList = intent.getIntegerArrayListExtra("sub_category_code_list");
        mListColumnCount = intent.getIntExtra("list_column_count", 2);
        mShowLocalMapVersion = intent.getBooleanExtra("show_local_map_version", false);
		super.onCreate(savedInstanceState);

		setTitle(title);
	}

	@Override
	protected int onNeedTabCount() {
		// No sub-category list means zero tabs.
		if(mSubCategoryTitleList != null) return mSubCategoryTitleList.size();
		return 0;
	}

	@Override
	protected String onNeedTabTitle(int tabIndex) {
		if(mSubCategoryTitleList != null) return mSubCategoryTitleList.get(tabIndex);
		return "";
	}

	@Override
	protected Fragment onNeedTabContentFragment(int tabIndex) {
		int category = mCategoryCode;
		// Falls back to the page's own category when the code list is too short; for example, with
		// codes [A, B], tab 2 uses mCategoryCode.
		if(mSubCategoryCodeList.size() > tabIndex) category = mSubCategoryCodeList.get(tabIndex);
		int type = getTabType(category);
		
		if (type == SETTING_TYPE_CHECK) {
			return CategorySettingFragment.newInstance(category);
		}
		else if (type == SETTING_TYPE_RADIO) {
			return SettingOptionFragment.newInstance(category);
		}
		else if (type == SETTING_TYPE_VOLUME) {
			return SettingVolumeFragment.newInstance(category);
		}
		else if (type == SETTING_TYPE_RP_OPTION) {
			// This activity is passed as the listener, so count changes reach
			// onRouteOptionCountChanged.
			return RouteOptionFragment.newInstance(category, this);
		}
		else if (type == SETTING_TYPE_PRODUCT_INFO) {
			return ProductInfoFragment.newInstance(category, mListColumnCount, mShowLocalMapVersion);
		}
		else if (type == SETTING_TYPE_LEGAL) {
			// Legal and terms tabs reuse SettingWebFragment with different URL string resources,
			// and unlike the legal notice activity they pass no callback.
			return SettingWebFragment.newInstance(getString(R.string.str_setting_legal_web_url));
		}
		else if (type == SETTING_TYPE_TERMS) {
			return SettingWebFragment.newInstance(getString(R.string.str_setting_terms_web_url));
		}
		else if (type == SETTING_TYPE_GPS_LOG) {
			// Created directly, with no category or other arguments.
			return new GpsLogFragment();
		}
		else {
            return new BaseSettingListFragment();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		NaviEventHub.getInstance().setCurrentActivityType(80);
	}

	@Override
	public void onRouteOptionCountChanged(int count) {
		// Only stored here; it takes effect at the next back press or main-map request.
		routeOptionCount = count;
	}
}
