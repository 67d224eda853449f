/*
 * Abstract settings home screen that shows subclass-supplied setting items as a grid of titles and
 * opens the one that is tapped. onCreate finds the grid fragment declared in the layout, attaches
 * a GridAdapter with this activity as click listener, and fills it with the titles of the non-null
 * items from getSettingItems. A tap starts the item's own intent or a SettingTabFragmentActivity
 * built from the item. A long-press counter on the title adds an extra "." cell whose tap opens a
 * developer tab page.
 */
package com.selbetix.obn.ui.setting;

import app.calvevel.NaviEventHub;
import com.selbetix.calvevel.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.base.grid.GridAdapter;
import com.selbetix.obn.ui.base.grid.GridRecyclerFragment;

import java.util.ArrayList;

public abstract class SettingMainFragmentActivity extends BaseFragmentActivity implements GridAdapter.OnItemClickListener {

	protected GridRecyclerFragment mGridFragment;
	/**
	 * Taps are mapped onto this array by grid position, so indexes line up only when the array
	 * holds no null entries, because nulls are left out of the titles.
	 */
	private SettingItem[] settingItems;

	private GridAdapter gridAdapter;

	public SettingMainFragmentActivity(int controlFlags) {
		super(controlFlags);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_main_fragment_activity);
		setTitle(R.string.str_setting_title);

		mGridFragment = (GridRecyclerFragment) getSupportFragmentManager().findFragmentById(R.id.id_setting_main_fragment_activity_grid);

		gridAdapter = new GridAdapter(this, 2);
		gridAdapter.setLayoutInfo(R.layout.list_item_setting, R.id.id_list_item_setting_text, 0, false);

		gridAdapter.setOnItemClickListener(this);
		mGridFragment.setAdapter(gridAdapter);


		settingItems = getSettingItems();

		ArrayList<String> textList = new ArrayList<>();
		for (SettingItem item : settingItems) {
			if (item != null) {
				textList.add(item.Title);
			}
		}
		gridAdapter.setTextList(textList);

		// The third long press on the title appends a hidden developer settings entry.
		mTitleText.setOnLongClickListener(new View.OnLongClickListener() {
			// The counter lives in this listener instance, so it starts again at zero each time
			// onCreate runs.
			int clickCount = 0;
			@Override
			public boolean onLongClick(View v) {
				clickCount++;
				// Only the exact third press rebuilds the list; later presses skip this branch, so
				// the dot entry is added once.
				if (clickCount == 3) {
					// Reloads the items so the array used by onItemClicked matches the refreshed
					// titles.
					settingItems = getSettingItems();


					ArrayList<String> textList = new ArrayList<>();
					for (SettingItem item : settingItems) {
						if (item != null) {
							textList.add(item.Title);
						}
					}
					// This entry sits at index settingItems.length, which onItemClicked treats as
					// the developer entry.
					textList.add(".");
					gridAdapter.setTextList(textList);
					gridAdapter.notifyDataSetChanged();
				}

				// Returning false leaves the long press unconsumed, so other handling of the event
				// still runs.
				return false;
			}
		});
	}

	@Override
	public void onItemClicked(int itemIndex) {
		// An index at or past the array end means the appended "." cell; for example, with 5
		// items, index 5 opens the developer page.
		if (itemIndex < settingItems.length) {
			SettingItem item = settingItems[itemIndex];

			Intent intent = item.intent;

			// An item without its own intent opens a tab page listing its sub-items.
			if (intent == null) {
				intent = SettingTabFragmentActivity.getSettingTabFragmentActivity(this, item);
			}
			startActivity(intent);
		} else {
			{
				// Built on each tap, with three tabs for general developer, language and GPS
				// options; getTabType in SettingTabFragmentActivity maps them to check, radio and
				// GPS-log pages.
				SettingItem root = new SettingItem("Developer Setting");
				root.addCategory(new SettingItem("Developer Setting", SettingItem.SETTING_DEVELOPER));
				root.addCategory(new SettingItem("Language", SettingItem.SETTING_DEVELOPER_LANGUAGE));
				root.addCategory(new SettingItem("GPS", SettingItem.SETTING_DEVELOPER_GPS));

				Intent intent = SettingTabFragmentActivity.getSettingTabFragmentActivity(this, root);
				startActivity(intent);
			}
		}
	}

	/**
	 * Called in onCreate and again on the third title long-press; null entries are skipped in the
	 * grid.
	 */
	protected abstract SettingItem[] getSettingItems();
	
	@Override
	protected void onResume() {
		super.onResume();
		NaviEventHub.getInstance().setCurrentActivityType(80);
	}
}
