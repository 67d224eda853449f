/*
 * Lists local map data. onCreate inflates the layout, sets the map-version title and puts a new
 * MapDataListFragment into the layout's container. Each resume reports activity type 80 to
 * NaviEventHub.
 */
package com.selbetix.obn.ui.setting;

import com.selbetix.calvevel.R;

import app.calvevel.NaviEventHub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.setting.list.MapDataListFragment;

public class SettingLocalMapVersionInfoActivity extends BaseFragmentActivity {

	public SettingLocalMapVersionInfoActivity() {
		super(SHOW_CONTROL_TITLE_BAR | SHOW_CONTROL_MENU_MAIN);
	}

	public static Intent getSettingLocalMapVersionInfoActivity(Context context) {
		return new Intent(context, SettingLocalMapVersionInfoActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_local_map_version_fragment_activity);
		setTitle(R.string.str_product_info_map_ver_title);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		MapDataListFragment mapDataFragment = MapDataListFragment.newInstance();
		// replace leaves this fragment as the only one in the container; when the activity is
		// re-created, the restored instance is swapped for the new one.
		transaction.replace(R.id.id_setting_local_map_version_fragment_layout, mapDataFragment);

		transaction.commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		NaviEventHub.getInstance().setCurrentActivityType(80);
	}
}
