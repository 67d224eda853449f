/*
 * Shows the user's favorite destinations in a list dialog and opens route info for the one tapped.
 * onCreate records whether a widget launched it, then either sends the user to the intro when
 * permissions are missing or loads the favorites. loadFavorites logs in first if the engine is not
 * ready and calls itself again on success. Otherwise it asks for up to 500 favorites, drops a home
 * or office entry that has no valid location, and fills the adapter. A tap goes straight to the
 * route info intent, or, for widget launches, through DispatcherActivity.
 */
package com.selbetix.calvevel.widget;

import app.api.FavoriteDestinationApi;
import app.api.LocationHelper;
import app.login.AppPreferences;
import app.calvevel.EngineManager;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.selbetix.calvevel.OBNApplication;
import com.selbetix.calvevel.OBNExternalService;
import com.selbetix.calvevel.R;
import com.selbetix.calvevel.RouteInfoActivity;
import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.ui.utils.ObnUiHelper;
import com.selbetix.offboardnavi.DispatcherActivity;
import com.selbetix.offboardnavi.intro.CalvevelIntroActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeWidgetPopupListDialogActivity extends PopupListDialogActivity {

	public static final int FAVORITE_LIST_DIALOG = 2030;
	public static final String INTENT_DIALOG_KIND_KEY = "INTENT_DIALOG_KIND_KEY";
	private int dialogKind;
	private FavoriteDestinationApi userDataController;
	/**
	 * Read in onCreate. When true, a tap is routed through DispatcherActivity and the dialog
	 * closes on pause.
	 */
	boolean calledFromWidget = false;

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			if (dialogKind == FAVORITE_LIST_DIALOG) {
				EngineManager.getInstance().getMapController();
				// The position indexes mFavoriteList, which is the same list the adapter shows, so
				// rows and items line up.
				RecentDestItem rd = RecentDestItem.fromPOI(mFavoriteList.get(position));
				Intent i = RouteInfoActivity.getRouteInfoActivityIntent(getApplicationContext(), rd, 30180);
				if (calledFromWidget) {
					// For widget launches, the route info intent goes as the INTENT_RP_INTENT
					// extra, with widget entry 0, so the dispatcher starts it.
					Intent intent = new Intent(HomeWidgetPopupListDialogActivity.this, DispatcherActivity.class);
					intent.setAction(OBNExternalService.ACTION_WIDGET);
					intent.putExtra("com.selbetix.offboardnavi.action.WIDGET", 0);
					intent.putExtra("INTENT_RP_INTENT", i);
					intent.putExtra(BaseHomeWidget.INTENT_CALLED_FROM_WIDGET,true);
					startActivity(intent);
				} else {
					startActivity(i);
					finish();
				}
			}
			// Every tap closes the dialog, including when dialogKind is not the favorite list.
			finish();
		}
	};

	@Override
	protected int getButtonCount() {
		return 3;
	}

	@Override
	protected String getDialogTitle() {
		return getString(R.string.favorite_list_title);
	}

	private void openIntro() {
		Intent intent = new Intent(HomeWidgetPopupListDialogActivity.this, CalvevelIntroActivity.class);
		// CLEAR_TASK together with NEW_TASK makes the intro the only activity in a fresh task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		calledFromWidget = getIntent().getBooleanExtra(BaseHomeWidget.INTENT_CALLED_FROM_WIDGET, false);
		// Without permissions the dialog never loads and closes at once, after handing over to the
		// intro.
		if (!ObnUiHelper.verifyPermissions(HomeWidgetPopupListDialogActivity.this)) {
			openIntro();
			finish();
		} else {
			loadFavorites();
		}
	}

	private FavoriteItem homeFavorite;
	private FavoriteListAdapter favoriteAdapter;
	private FavoriteItem officeFavorite;
	protected ArrayList<FavoriteItem> mFavoriteList;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A widget-launched dialog closes as soon as it leaves the foreground, so it does not
		// linger in a task.
		if (calledFromWidget) {
			finish();
		}
	}

	private void loadFavorites() {
		// Without the extra the kind is 0, so the favorites query below never runs.
		dialogKind = getIntent().getIntExtra(INTENT_DIALOG_KIND_KEY, 0);
		if (!EngineManager.isValidInstance()) {
			// Engine not ready yet: log in first and retry afterwards.
			OBNApplication.getInstance().initInstance(true, new OBNApplication.LoginCallback() {
				@Override
				public void onLoginResult(boolean login) {
					// A failed login does nothing more, and the dialog stays empty.
					if (login) {
						loadFavorites();
					}
				}

				@Override 
				public void onNeedToMoveIntro() {
					// Hands off to the login screen, started for a result on this activity.
					AppPreferences.startLoginActivityForResult(HomeWidgetPopupListDialogActivity.this, 0x1B59);
				}
			});
		} else {
			userDataController = EngineManager.getInstance().getUserDataController();
			// A null controller or another dialog kind skips the query entirely.
			if (dialogKind == FAVORITE_LIST_DIALOG && userDataController != null) {
				// 즐겨찾기 리스트 표시
				if (mFavoriteList == null) {
					// Created once per activity and reused; each result is appended to it.
					mFavoriteList = new ArrayList<>();
				}
				final Bundle messageData = new Bundle();
				messageData.putBoolean("OPTION_FAVORITE_INCLUDE_HOME_OFFICE", true);
				messageData.putInt("OPTION_PAGE", 1);
				// Asks for the first page of up to 500 items, home and office included, and forces
				// a refresh rather than a cached result.
				messageData.putInt("OPTION_COUNT", 500);
				messageData.putBoolean("OPTION_FORCE_UPDATE", true);
				userDataController.getFavoriteItems(messageData, new FavoriteDestinationApi.FavoriteListListener() {

					// Fetched once, when the listener is created, and used to check the home and
					// office locations.
					LocationHelper locationHelper = EngineManager.getInstance().getUtilsController();

					@Override
					public void onFavoriteListResult(boolean success, int total, List<FavoriteItem> list) {
						// When success is true, the list must hold at least two entries, or get(0) and
						// get(1) throw.
						if (success) {
							// The first two entries are home and office; they are listed only when set.
							homeFavorite = list.get(0);
							officeFavorite = list.get(1);
							// Example: the home entry has no valid location, the office entry has
							// one, and 3 more follow; the list then holds the office entry and the
							// 3 others, 4 in all.
							if (locationHelper.checkValidLocation(homeFavorite.GuideLocation)) {
								mFavoriteList.add(homeFavorite);
							}
							if (locationHelper.checkValidLocation(officeFavorite.GuideLocation)) {
								mFavoriteList.add(officeFavorite);
							}
							// Everything after the home and office slots is added in the order
							// returned.
							mFavoriteList.addAll(list.subList(2, list.size()));

							// An empty list only shows a toast; the dialog stays open with no
							// rows.
							if (mFavoriteList.size() == 0) {
								Toast.makeText(OBNApplication.getContext(), getString(R.string.tbt_no_favorite_destination), Toast.LENGTH_SHORT).show();
							}

							favoriteAdapter = new FavoriteListAdapter(HomeWidgetPopupListDialogActivity.this);
							favoriteAdapter.setFavoriteList(mFavoriteList);
							setupListAdapter(favoriteAdapter, mFavoriteList.size(), false);
							// The tap handler is attached only after the adapter is set, so
							// positions always refer to the loaded list.
							setupListClick(1, 0, itemClickListener);
						} else {
							// On failure the user sees a toast and the dialog closes.
							Toast.makeText(OBNApplication.getContext(), getString(R.string.favorite_query_fail), Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				});
			}
		}
	}
}
