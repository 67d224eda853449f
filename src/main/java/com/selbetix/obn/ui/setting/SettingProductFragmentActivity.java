/*
 * Product information screen: onCreate inflates a theme-resolved layout and title, then places a
 * ProductInfoFragment into the layout's container.
 */
package com.selbetix.obn.ui.setting;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.setting.list.ProductInfoFragment;

public class SettingProductFragmentActivity extends BaseFragmentActivity {
	private ProductInfoFragment productFragment;

	public SettingProductFragmentActivity() {
		super(SHOW_CONTROL_TITLE_BAR | SHOW_CONTROL_MENU_MAIN);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getThemeResourceId(ResourceIds.setting_product_fragment_activity_layout));
		// setTitle receives the theme-resolved id, so that id must name a string resource.
		setTitle(getThemeResourceId(ResourceIds.setting_product_info_title));

		// The arguments follow the order SettingTabFragmentActivity uses: category code 51, column
		// count 1, and the show-local-map-version flag set to true.
		productFragment = ProductInfoFragment.newInstance(51, 1, true);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.id_setting_product_activity_layout, productFragment);

		transaction.commit();
	}
}
