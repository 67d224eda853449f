/*
 * Search entry screen that chooses its behaviour from launch extras: widget launch, POI picking,
 * add-waypoint and recent-destination modes. The static builders write those extras.
 * readIntentExtras copies some into fields during onCreate, and isPoiPickMode, getRpType, onResume
 * and onBackPressed read the rest from getIntent() each time. In widget mode most actions start
 * DispatcherActivity with ACTION_WIDGET and an int code, then finish. In picking or add-waypoint
 * mode, actions start child screens for result, and the chosen POI travels back through setResult
 * under "poi_item". Supermarket POIs first get close-day info, which may route through a
 * closed-day popup.
 */
package com.selbetix.calvevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.api.BackOfficeController2;
import app.api.MapController2;
import app.api.RouteGuidance;
import app.api.SettingsStore;
import app.error.Logger;
import app.login.AppPreferences;
import app.share.LocationShareHelper;

import com.selbetix.obn.OBNManager;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.calvevel.CalvevelPrivateController;
import com.selbetix.obn.search.ko.POIItemKOR;
import com.selbetix.obn.ui.search.SearchMainFragmentActivity;
import com.selbetix.obn.ui.utils.ObnUiHelper;
import com.selbetix.offboardnavi.DispatcherActivity;
import com.selbetix.offboardnavi.intro.CalvevelIntroActivity;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.share.InputDialogFragment;
import app.calvevel.NaviEventHub;

public class SearchMainActivity extends SearchMainFragmentActivity {
	/**
	 * Shared request code for every child screen whose result may carry a "poi_item" or a
	 * "location" extra; onActivityResult handles all of them in one branch, whichever screen
	 * answered.
	 */
	private static final int REQUEST_SEARCH_RESULT = 1001;
	/**
	 * Request code for the closed-day popup; on RESULT_OK its data is passed back unchanged as
	 * this activity's own result.
	 */
	private static final int REQUEST_CLOSED_POI_POPUP_RESULT = 1030;

	public static final int WIDGET_SEARCH_RESULT = 1;
	/**
	 * Used both as the dispatcher intent's action and as the key of the int extra telling the
	 * dispatcher what to do: 0 from startRouteInfo, 1 from searchKeyword, 8 from the IDS button, 9
	 * from address, 10 from favorites, 11 from category buttons.
	 */
	public static final String ACTION_WIDGET = "com.selbetix.offboardnavi.action.WIDGET";
	/**
	 * Key under which searchKeyword hands the typed query to the dispatcher in widget mode.
	 */
	public static final String CALVEVEL_EXTERNAL_EXTRA_VALUE = "com.selbetix.calvevel.extra.EXTRA_VALUE";
	public static final String INTENT_RECENT_DESTINATION_MODE = "recent_destination_mode";
	public static final String INTENT_CALLED_FROM_WIDGET = "INTENT_CALLED_FROM_WIDGET";
	/**
	 * Read by isPoiPickMode; set to true by the picking builder and by
	 * getSearchMainActivityFromAddWaypoint, so add-waypoint launches are also picking launches.
	 */
	public static final String INTENT_POI_PICKING_MODE  = "poi_picking_mode";
	public static final String INTENT_LOCATION = "location";
	public static final String INTENT_IS_SELECT_POI_MODE_KEY = "INTENT_IS_SELECT_POI_MODE_KEY";


	public static final String INTENT_CALL_BY_ADD_WAYPOINT_ACTIVITY  = "INTENT_CALL_BY_ADD_WAYPOINT_ACTIVITY";
	/**
	 * Int route point type forwarded to every pick screen; getRpType yields -1 when the extra is
	 * absent.
	 */
	public static final String INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE  = "INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE";


	/**
	 * Set once in readIntentExtras; when true, most user actions hand control to
	 * DispatcherActivity and finish this activity instead of opening screens directly.
	 */
	private boolean calledFromWidget;

	/**
	 * When true, category, favorite, address and map-select actions open pick screens for result
	 * and pass getRpType, so their answer comes back through REQUEST_SEARCH_RESULT.
	 */
	private boolean calledByAddWaypoint;

	/**
	 * Falls back to the last map position stored in settings when the intent has none, and can
	 * stay null; it is the reference location for keyword search and for map selection.
	 */
	Location location; //intent에서 받아오는 location

	/**
	 * Checked in onBackPressed; when true, back opens the main map instead of the default back
	 * handling.
	 */
	public static final String INTENT_MOVE_TO_MAIN_WHEN_BACK_PRESSED = "INTENT_MOVE_TO_MAIN_WHEN_BACK_PRESSED";
	//intent 복귀시 키보드를 노출시킬것인지 여부 전달 받는 key
	public static final String INTENT_SHOW_KEYBOARD = "INTENT_SHOW_KEYBOARD";


	/**
	 * Control flags are OR-ed bits for the base class; readIntentExtras later clears
	 * SHOW_CONTROL_MENU_MAIN in picking and add-waypoint modes.
	 */
	public SearchMainActivity() {
		super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_AUTO_RECENT_COMPLETE | SHOW_CONTROL_SEARCH_INPUT_WITH_VOICE | SHOW_CONTROL_TITLE_BAR);
	}

	//앱위젯 검색 인텐트
	public static Intent getSearchMainActivityFromWidgetIntent(Context context, boolean flagSelectPoi) {
		Intent i = new Intent(context, SearchMainActivity.class);
		i.putExtra(INTENT_CALLED_FROM_WIDGET, true);
		i.putExtra(INTENT_IS_SELECT_POI_MODE_KEY,flagSelectPoi);
		return i;
	}

	/**
	 * 검색 메인 액티비티를 호출한다.
	 */
	public static Intent getSearchMainActivityIntent(Context context, Location poi, boolean reset_location) {
		// reset_location is stored as the POI-picking flag, so passing true makes isPoiPickMode
		// return true for the new screen.
		Intent intent = new Intent(context, SearchMainActivity.class);
		intent.putExtra(INTENT_LOCATION, poi);
		intent.putExtra(INTENT_POI_PICKING_MODE,reset_location);
		return intent;
	}

	/**
	 * 검색 메인 액티비티를 호출한다.
	 */
	public static Intent getSearchMainActivityIntent(Context context, Location poi) {
		// Plain search launch: picking mode stays off.
		return getSearchMainActivityIntent(context,poi,false);
	}



	/**
	 * keyboard 노출여부 key/#value
	 */

	public static Intent getSearchMainActivityIntentMoveToMain(Context context,Location poi, boolean isShowAppBar, boolean isShowKeyboard) {
		// The isShowAppBar argument is stored under the back-to-main key, so it decides what back
		// does, while isShowKeyboard controls the delayed keyboard.
		Intent intent = getSearchMainActivityIntent(context,poi);
		intent.putExtra(INTENT_MOVE_TO_MAIN_WHEN_BACK_PRESSED,isShowAppBar);
		intent.putExtra(INTENT_SHOW_KEYBOARD,isShowKeyboard);
		return intent;
	}
	/**
	 * 검색 메인 최근 이동지 액티비티를 호출한다.
	 */
	public static Intent getSearchMainRecentDestinationActivityIntent(Context context, Location poi) {
		Intent intent = getSearchMainActivityIntent(context, poi);
		// The keyboard flag is forced to false so neither readIntentExtras nor onResume schedules
		// the keyboard on the history screen, where the input is hidden.
		intent.putExtra(INTENT_RECENT_DESTINATION_MODE, true);
		intent.putExtra(INTENT_SHOW_KEYBOARD, false);
		return intent;
	}

	/**
	 * 검색 결과 중에서 POI를 선택하기 위해 사용되는 Intent를 반환한다.
	 */
	public static Intent getSearchResultPickingActivityIntent(Context context, Location sourceLocation, String selectButtonString) {
		Intent intent = getSearchMainActivityIntent(context, sourceLocation);
		intent.putExtra(INTENT_POI_PICKING_MODE,true);
		intent.putExtra("select_button_string", selectButtonString);
		return intent;
	}

	public static Intent getSearchMainActivityFromAddWaypoint(Context context, Location location,int rpPointType) {
		// Passing true as the third argument puts add-waypoint launches in picking mode as well.
		Intent i = getSearchMainActivityIntent(context, location,true);
		i.putExtra(INTENT_CALL_BY_ADD_WAYPOINT_ACTIVITY,true);
		i.putExtra(INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE, rpPointType);
		return i;
	}

	@Override
	protected int getRpType() {
		// Returns -1 for any launch not built by getSearchMainActivityFromAddWaypoint.
		return getIntent().getIntExtra(INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE, -1);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.crashlytics(Log.VERBOSE, "SearchMain", "onCreate");

		// Permission check comes before reading extras; without permissions the intro replaces the
		// task and the early return skips all later setup.
		if(!ObnUiHelper.verifyPermissions(this)) {
			startIntro();
			finish();

			Logger.crashlytics(Log.VERBOSE, "SearchMain", "no permission go to Intro");
			return;
		}

		// Fills location, calledFromWidget and calledByAddWaypoint, which the block below and
		// every later handler read.
		readIntentExtras();

		// On a widget launch, or when EngineManager has no valid instance, the recent list is
		// detached until initInstance reports back, and is attached again only in the login
		// callback.
		if(calledFromWidget || !EngineManager.isValidInstance() ) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(mRecentListFragment);
			fragmentTransaction.commit();
			mRecentListFragment.hideQuickMenu();	
			OBNApplication.getInstance().initInstance(true, new OBNApplication.LoginCallback() {

				@Override
				public void onLoginResult(boolean isLoginSuccess) {
					// The callback can arrive after the activity started finishing; touching
					// fragments then is skipped.
					if (isFinishing() || mIsDestroyed)
						return;

					// Flushes the earlier remove before the replace, so the list fragment is
					// re-added onto a settled fragment state; commitAllowingStateLoss lets this
					// run even after state was saved.
					getSupportFragmentManager().executePendingTransactions();
					FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
					fragmentTransaction.replace(R.id.id_search_main_fragment_activity_list_layout, mRecentListFragment);
					fragmentTransaction.commitAllowingStateLoss();
					mRecentListFragment.refreshList();	
				}

				@Override
				public void onNeedToMoveIntro() {
					// Login is started for result with code 7001.
					AppPreferences.startLoginActivityForResult(SearchMainActivity.this, 7001);

				}
			});
		}

		// The back-office log entry is written only when the controller exists; a null controller
		// skips it.
		BackOfficeController2 bc2 = EngineManager.getInstance().getBackOfficeController();
		if (bc2 != null)
		{
			bc2.addMLPLog(3001, null);
		}
	}



	private void startIntro() {
		Intent intent = new Intent(this, CalvevelIntroActivity.class);
		// NEW_TASK with CLEAR_TASK clears the current task so the intro becomes its only activity;
		// onCreate also finishes this one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);	
	}

	private void readIntentExtras() {
		Intent i = getIntent();
		// May be null; filled from saved settings below.
		location = i.getParcelableExtra(INTENT_LOCATION);
		calledFromWidget = i.getBooleanExtra(INTENT_CALLED_FROM_WIDGET, false);
		calledByAddWaypoint = i.getBooleanExtra(INTENT_CALL_BY_ADD_WAYPOINT_ACTIVITY, false);
		// Add-waypoint mode shows the map-select button and hides the menu button.
		if (calledByAddWaypoint) {
			showMapSelectAddWaypointBtn(0);
			setMenuButtonVisible(false);
		}



		// Fallback to the stored map position. Both coordinates must be nonzero: with lon 0 (the
		// default when unset) and any lat, location stays null.
		if (location == null) {
			SettingsStore settingsController = EngineManager.getInstance().getSettingController();
			if (settingsController != null) {

				int lon = settingsController.getIntValue("SETTING_MAP_LAST_POSITION_LON", 0);
				int lat = settingsController.getIntValue("SETTING_MAP_LAST_POSITION_LAT", 0);
				if (lon != 0 && lat != 0) {
					location = new LonLat(lon, lat);
				}
			}
		}

		boolean isRecentDestinationMode = i.getBooleanExtra(INTENT_RECENT_DESTINATION_MODE, false);

		// History mode changes the title and hides the search input entirely.
		if (!isRecentDestinationMode){
			setTitle(R.string.route_search_header_1);
		} else{
			setTitle(R.string.open_history);	
			mSearchInputControl.setVisibility(View.GONE);
		}
		// The voice button is hidden in every mode.
		mSearchInputControl.hideVoiceButton();

		// horizontal 모드에서는 키보드 보이지 않도록한다.
		Configuration config = this.getResources().getConfiguration();
		boolean isShowKeyboard = i.getBooleanExtra(INTENT_SHOW_KEYBOARD,true);
		// Keyboard is shown only in portrait and when the extra is true (default true); the 500 ms
		// delay is cancelled by onPause and onBackPressed and re-posted by onResume.
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT && isShowKeyboard) {
			mHandler.postDelayed(showKeyboardTask, 500); // 키보드 타이머로 띄운다.
		}

		// Picking and add-waypoint modes drop the main menu and the IDS button.
		if (isPoiPickMode()  || calledByAddWaypoint) {
			setControlFlag(SHOW_CONTROL_MENU_MAIN, false);
			setIdsButtonVisible(false);
		}
	}

	/**
	 * Returns true only after handing the category to the dispatcher with code 11 and finishing;
	 * callers must return at once then, and on false continue with their normal flow.
	 */
	private boolean sendCategoryToWidget(final String category, final String cateCode) {
		if (calledFromWidget) {
			Intent i = new Intent(SearchMainActivity.this, DispatcherActivity.class);
			i.setAction(ACTION_WIDGET);
			i.putExtra(ACTION_WIDGET, 11);
			i.putExtra("INTENT_SEARCH_CATEGORY_NAME", category);
			i.putExtra("INTENT_SEARCH_CATEGORY_CODE", cateCode);
			i.putExtra(INTENT_CALLED_FROM_WIDGET, true);
			startActivity(i);
			finish();
			return true;
		}
		return false;
	}

	private void startRouteInfo(final POIItem p) {
		// The route-info intent is built first so that in widget mode it can be nested in the
		// dispatcher intent under "INTENT_RP_INTENT".
		Intent i = RouteInfoActivity.getRouteInfoActivityIntent(this, p, 30040);
		if (calledFromWidget) {
			Intent dispatcher = new Intent(this, DispatcherActivity.class);
			dispatcher.setAction(ACTION_WIDGET);
			dispatcher.putExtra(ACTION_WIDGET, 0);
			dispatcher.putExtra("INTENT_RP_INTENT", i);
			dispatcher.putExtra(INTENT_CALLED_FROM_WIDGET, true);
			startActivity(dispatcher);
			finish();
		}
		else {
			// Outside widget mode the route screen opens on top and this activity stays.
			startActivity(i);
		}
	}


	/**
	 * Kept in a field so removeCallbacks can cancel the very instance that was posted.
	 */
	private Runnable showKeyboardTask = new Runnable() {
		@Override
		public void run() {
			if(mSearchInputControl != null )
				mSearchInputControl.showKeyboard();
		}
	};

	@Override
	protected void onIdsButtonClicked() {
		// Widget mode sends code 8 to the dispatcher instead of running the base IDS action.
		if(calledFromWidget) {
			Intent i = new Intent(SearchMainActivity.this, DispatcherActivity.class);
			i.setAction(ACTION_WIDGET);
			i.putExtra(ACTION_WIDGET, 8);
			i.putExtra(INTENT_CALLED_FROM_WIDGET, true);
			startActivity(i);
			finish();
		}
		else {
			super.onIdsButtonClicked();
		}		
	}

	@Override
	protected void openMainMap() {
		// In widget mode the dispatcher gets only the action, with no int code extra.
		if(calledFromWidget) {
			Intent i = new Intent(this, DispatcherActivity.class);
			i.setAction(ACTION_WIDGET);
			startActivity(i);
			finish();
		}
		else {
			super.openMainMap();
		}
	}

	@Override
	protected boolean isPoiPickMode() {
		// Reads the extra fresh each call; false when there is no intent or the extra is missing.
		boolean pickmode = false;
		if (getIntent() != null && getIntent().getBooleanExtra(INTENT_POI_PICKING_MODE, false))
			pickmode = true;
		return pickmode;
	}

	@Override
	protected void onItemSelectButtonClicked(POIItem poiItem) // 선택 버튼 클릭 
	{
		// Base handling runs first, then the item is returned with RESULT_OK and the activity
		// ends.
		super.onItemSelectButtonClicked(poiItem);

		Intent i = new Intent();
		i.putExtra("poi_item", poiItem);
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	@Override
	protected void onPoiPicked(POIItem p) {
		// A null POI cancels picking; a supermarket with a positive id above 1 waits for close-day
		// info before returning; any other POI is returned at once.
		Logger.crashlytics(Log.VERBOSE, "SearchMain", "onNeedToPickPOI");

		final POIItem poi = p;
		if (p != null) {

			// Final so the asynchronous close-day callback can fill the same result intent.
			final Intent pickIntent = new Intent();

			if (p.POIId > 1 && ObnUiHelper.isSupermarket(poi))
			{
				final CalvevelPrivateController pc = (CalvevelPrivateController)OBNManager.getInstance().getPrivateController(OBNManager.SERVICE_KOR_OBN);
				if (pc != null) {
					pc.getPOICloseDayInfo(poi.POIId, new CalvevelPrivateController.OnGetPOICloseDayInfoHandler() {

						@Override
						public void onResult(boolean bResult, int cVendor, boolean bIsCloseDay, String closeDays) {

							// On a successful lookup the POI is copied into a POIItemKOR carrying
							// the close-day fields; a failed lookup returns the original POI
							// unchanged.
							if (bResult) {
								POIItemKOR kor = new POIItemKOR(poi);
								kor.IsCloseDay = bIsCloseDay;
								kor.CloseDays = closeDays;
								pickIntent.putExtra("poi_item", kor);

								if (bIsCloseDay) {
									// A POI closed today goes through the popup with the prepared
									// result; the popup's RESULT_OK is forwarded in
									// onActivityResult.
									Intent i = RPClosedPOIPopupActivity.getClosedPOIPopupActivityForPickPOIModeIntent(SearchMainActivity.this, pickIntent);
									startActivityForResult(i, REQUEST_CLOSED_POI_POPUP_RESULT);	
								}
								else {
									setResult(Activity.RESULT_OK, pickIntent);
									finish();
								}
							} else {
								pickIntent.putExtra("poi_item", poi);
								setResult(Activity.RESULT_OK, pickIntent);
								finish();
							}
						}});
				}
			}
			else
			{
				pickIntent.putExtra("poi_item", poi);
				setResult(Activity.RESULT_OK, pickIntent);
				finish();
			}	
		}
		else {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void searchKeyword(String query) {
		// Widget mode forwards the query with code 1 and finishes.
		if(calledFromWidget) {
			Intent i = new Intent(this, DispatcherActivity.class);
			i.setAction(ACTION_WIDGET);
			i.putExtra(ACTION_WIDGET, 1);
			i.putExtra(INTENT_CALLED_FROM_WIDGET, calledFromWidget);
			i.putExtra(CALVEVEL_EXTERNAL_EXTRA_VALUE, query);
			startActivity(i);			
			finish();
		}
		else {
			// Normal search logs the portal query and click, then opens results without waiting;
			// picking mode opens results for result with the rp type so a chosen POI comes back
			// here.
			if (!mPoiPickMode) {
				BackOfficeController2 bc2 = EngineManager.getInstance().getBackOfficeController();
				if (bc2 != null) {
					bc2.createPortalSearch(query, (byte)0); 
					bc2.addClickInfo(21060);
				}
				Intent i =  SearchResultActivity.getSearchResultActivityIntent(this, query,location);
				startActivity(i);
			} else {
				Intent i =  SearchResultActivity.getSearchResultActivityIntent(this, query,location,true,getRpType());
				startActivityForResult(i,REQUEST_SEARCH_RESULT);
			}
		}
	}

	@Override
	protected void onQuickMenuRouteOption(final POIItem p) //공유하기 옵션
	{
		// The share dialog is prefilled with the POI name, or nothing when there is no POI.
		InputDialogFragment newDialog = InputDialogFragment.newInstance(p != null ? p.Name : null);	
		newDialog.setOnItemClickListener(new InputDialogFragment.OnItemClickListener() {
			@Override
			public void onItemClick(String shareName, int shareItem) {
				Location loc = null;
				String address = null;
				String name = null;
				int id = 0;
				// Nothing is shared for a null POI; an empty or null typed name keeps the POI's
				// own name.
				if (p != null) {
					loc = p.location;
					address = p.Address;
					name = p.Name;
					id = p.POIId;

					if (shareName != null && !shareName.equals(""))
						name = shareName;
					LocationShareHelper.shareLocation(SearchMainActivity.this, shareItem, name, loc, address, id);
				}
			}
		});
		newDialog.show(getSupportFragmentManager(), "share_location_dialog");
	}

	@Override
	protected void onQuickMenuFavorite(POIItem p)//즐겨찾기 추가 팝업
	{

		// Started under REQUEST_SEARCH_RESULT, so a returned "poi_item" ends this activity through
		// returnPoi.
		if(p != null) {
			Intent i = null;
			i = MapPickupLocationActivity.getAddWaypointIntent(SearchMainActivity.this, p, true);
			startActivityForResult(i, REQUEST_SEARCH_RESULT);
		}		
	}

	@Override
	protected void onQuickMenuDetail(POIItem p)//상세보기 팝업
	{
		Intent i = ShareLocationViewActivity.getShareLocationViewActivityIntent(this, p);
		startActivity(i);
	}


	@Override
	protected void onPause() {
		// Cancels any pending keyboard task and hides the keyboard so it cannot appear while the
		// screen is paused.
		super.onPause();
		Logger.crashlytics(Log.VERBOSE, "SearchMain", "onPause");
		if(mSearchInputControl != null ) {
			mHandler.removeCallbacks(showKeyboardTask);
			mSearchInputControl.hideKeyboard();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// 100 ms after creation, route guidance is stopped if the navigation mode is home.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				NavigationManager naviController = NavigationManager.getInstance();
				if (naviController.getNaviMode() == NavigationManager.NAVI_MODE_HOME)
					naviController.stopRG();
			}
		}, 100);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_SEARCH_RESULT: // 목록에서 선택후 결과를 가지고 아이템 선택
			if (resultCode == Activity.RESULT_OK) {

				// A returned POI ends the activity; otherwise a bare "location" is turned into a
				// POI below.
				POIItem item = data.getParcelableExtra("poi_item");
				if (item != null)		{
					returnPoi(item);
				}
				else {
					Location location = data.getParcelableExtra("location");

					if(location != null) {
						final MapController2 mcController = EngineManager.getInstance().getMapController();		
						if(mcController != null) {
							// Progress stays visible until the address lookup answers; a canceled
							// lookup leaves the screen as it is.
							showProgress(true);
							mcController.getAddress(location, new MapController2.AddressCallback() {	
								@Override
								public void onAddressResponse(Location location,
										String address, boolean canceled) {
									showProgress(false);
									if(!canceled) {
										// The address serves as both name and address, and the one
										// location fills both GuideLocation and location before
										// the item takes the normal picked-POI path.
										POIItem poiItem = new POIItem();
										poiItem.Address = address;
										poiItem.Name = address;
										poiItem.GuideLocation = location;
										poiItem.location = location;

										onPoiPicked(poiItem);	
									}
								}
							});	
						}
					}
				}
			}		
			break;
		case REQUEST_CLOSED_POI_POPUP_RESULT: {
			if (resultCode == Activity.RESULT_OK) {
				// The popup's data already holds the "poi_item" prepared in onPoiPicked.
				setResult(Activity.RESULT_OK, data);
				finish();	
			}
		}
		}
	}

	@Override
	public void onBackPressed() {
		// With the back-to-main flag, back opens the main map, which in widget mode goes through
		// the dispatcher.
		if(getIntent().getBooleanExtra(INTENT_MOVE_TO_MAIN_WHEN_BACK_PRESSED,false)){
			openMainMap();
		}else{
			// Cancels the pending keyboard so it cannot pop up after leaving.
			if (mSearchInputControl != null) {
				mHandler.removeCallbacks(showKeyboardTask);
				mSearchInputControl.hideKeyboard();
			}

			super.onBackPressed();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}





	@Override
	public void onStopIds() {
		// Makes the search input visible whenever IDS stops, even in history mode where
		// readIntentExtras hid it.
		super.onStopIds();
		if(mSearchInputControl != null) {
			mSearchInputControl.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onNeedToRP(final POIItem dest) {
		// A null destination is ignored; supermarkets get close-day info first, the same way
		// onPoiPicked does, and every path ends in startRouteInfo, which handles widget mode.
		if(dest == null)
			return;
		Logger.crashlytics(Log.VERBOSE, "SearchMain", "onNeedToRP");

		final POIItem poi = dest;
		if (poi.POIId > 1 && ObnUiHelper.isSupermarket(poi))
		{
			final CalvevelPrivateController pc = (CalvevelPrivateController)OBNManager.getInstance().getPrivateController(OBNManager.SERVICE_KOR_OBN);
			if (pc != null) {
				pc.getPOICloseDayInfo(dest.POIId, new CalvevelPrivateController.OnGetPOICloseDayInfoHandler() {
					@Override
					public void onResult(boolean bResult, int cVendor, boolean bIsCloseDay, String closeDays) {

						if (bResult) {
							POIItemKOR kor = new POIItemKOR(poi);
							kor.IsCloseDay = bIsCloseDay;
							kor.CloseDays = closeDays;
							startRouteInfo(kor);
						} else {
							startRouteInfo(poi);
						}
					}});
			}
		}
		else
			startRouteInfo(poi);
	}

	@Override
	protected void onResume() {
		// History mode reports activity type 11; the recent list is refreshed on every resume.
		super.onResume();
		Logger.crashlytics(Log.VERBOSE, "SearchMain", "onResume");

		if(getIntent().getBooleanExtra(INTENT_RECENT_DESTINATION_MODE, false)) {
			NaviEventHub.getInstance().setCurrentActivityType(11);
		}

		if(mRecentListFragment != null) {
			mRecentListFragment.refreshList();	
		}

		Configuration config = this.getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT && getIntent().getBooleanExtra(INTENT_SHOW_KEYBOARD, true)) {
			// Removes any pending task first so only one keyboard task is ever queued.
			mHandler.removeCallbacks(showKeyboardTask);
			mHandler.postDelayed(showKeyboardTask, 500); // 키보드 타이머로 띄운다.
		}
	}

	@Override
	public void onGasStationButton(String key) {
		// routeState is 0 only when a route exists and key equals "0xC300"; with a route and any
		// other key, or no route, it is 1. Example: route present, key "0xC301" gives 1.
		int routeState;

		RouteGuidance rgController = EngineManager.getInstance().getRGController();
		if(rgController != null && rgController.hasRouteInfo()) {

			if(key != null && key.equals("0xC300")) {
				routeState = 0;
			}
			else {
				routeState = 1;
			}
		}
		else {
			routeState = 1;	
		}

		// Widget mode hands the category off and stops here.
		if (sendCategoryToWidget(getString(R.string.btn_search_station), key)) {
			return;
		}

		if(calledByAddWaypoint) {
			// 경유지 추가로 호출되었을 때 경유지 추가별 검색 결과 지도 화면을 호출한다.
			Intent tmp = SearchCategoryResultMapActivity.getSearchCategoryResultPickActivityIntent(this, getString(R.string.btn_search_station), key, routeState, true, getRpType());
			startActivityForResult(tmp, REQUEST_SEARCH_RESULT);
		}else{ 
			// 일반적으로 카테고리 별 검색 결과 화면을 호출한다.
			Intent i = SearchCategoryResultMapActivity.getSearchCategoryResultMapActivity(this, getString(R.string.btn_search_station), key, routeState, true);
			startActivity(i);
		}
	}	@Override

	public void onParkingButton(String key) {
		// Unlike gas stations, any existing route gives routeState 0 whatever the key; mart, food,
		// repair, hotel, hospital and bank follow this same rule.
		int routeState;

		RouteGuidance rgController = EngineManager.getInstance().getRGController();
		if(rgController != null && rgController.hasRouteInfo()) {
			routeState = 0;
		}
		else {
			routeState = 1;	
		}

		if (sendCategoryToWidget(getString(R.string.btn_search_park), key)) {
			return;
		}

		if(calledByAddWaypoint) {
			// 경유지 추가로 호출되었을 때 경유지 추가별 검색 결과 지도 화면을 호출한다.
			Intent tmp = SearchCategoryResultMapActivity.getSearchCategoryResultPickActivityIntent(this, getString(R.string.btn_search_park), key, routeState, true, getRpType());
			startActivityForResult(tmp, REQUEST_SEARCH_RESULT);
		}else{ 
			// 일반적으로 카테고리 별 검색 결과 화면을 호출한다.
			Intent i = SearchCategoryResultMapActivity.getSearchCategoryResultMapActivity(this, getString(R.string.btn_search_park), key, routeState, true);
			startActivity(i);
		}
	}	@Override

	public void onMartButton(String key) {

		// Same flow as parking: route decides routeState, widget hands off, add-waypoint picks for
		// result, otherwise a plain category map opens.
		int routeState;

		RouteGuidance rgController = EngineManager.getInstance().getRGController();
		if(rgController != null && rgController.hasRouteInfo()) {
			routeState = 0;
		}
		else {
			routeState = 1;	
		}

		if (sendCategoryToWidget(getString(R.string.btn_search_mart), key)) {
			return;
		}

		if(calledByAddWaypoint) {
			// 경유지 추가로 호출되었을 때 경유지 추가별 검색 결과 지도 화면을 호출한다.
			Intent tmp = SearchCategoryResultMapActivity.getSearchCategoryResultPickActivityIntent(this, getString(R.string.btn_search_mart), key, routeState, true, getRpType());
			startActivityForResult(tmp, REQUEST_SEARCH_RESULT);
		}else{ 
			// 일반적으로 카테고리 별 검색 결과 화면을 호출한다.
			Intent i = SearchCategoryResultMapActivity.getSearchCategoryResultMapActivity(this, getString(R.string.btn_search_mart), key, routeState, true);
			startActivity(i);
		}
	}	@Override

	public void onFoodButton(String key) {

		// Same flow as parking, for the food category.
		int routeState;

		RouteGuidance rgController = EngineManager.getInstance().getRGController();
		if(rgController != null && rgController.hasRouteInfo()) {
			routeState = 0;
		}
		else {
			routeState = 1;	
		}

		if (sendCategoryToWidget(getString(R.string.btn_search_food), key)) {
			return;
		}

		if(calledByAddWaypoint) {
			// 경유지 추가로 호출되었을 때 경유지 추가별 검색 결과 지도 화면을 호출한다.
			Intent tmp = SearchCategoryResultMapActivity.getSearchCategoryResultPickActivityIntent(this, getString(R.string.btn_search_food), key, routeState, true, getRpType());
			startActivityForResult(tmp, REQUEST_SEARCH_RESULT);
		}else{ 
			// 일반적으로 카테고리 별 검색 결과 화면을 호출한다.
			Intent i = SearchCategoryResultMapActivity.getSearchCategoryResultMapActivity(this, getString(R.string.btn_search_food), key, routeState, true);
			startActivity(i);
		}
	}

	@Override
	public void onRepairButton(String key) {

		// Same flow as parking, for the repair category.
		int routeState;

		RouteGuidance rgController = EngineManager.getInstance().getRGController();
		if(rgController != null && rgController.hasRouteInfo()) {
			routeState = 0;
		}
		else {
			routeState = 1;	
		}

		if (sendCategoryToWidget(getString(R.string.btn_search_repair), key)) {
			return;
		}

		if(calledByAddWaypoint) {
			// 경유지 추가로 호출되었을 때 경유지 추가별 검색 결과 지도 화면을 호출한다.
			Intent tmp = SearchCategoryResultMapActivity.getSearchCategoryResultPickActivityIntent(this, getString(R.string.btn_search_repair), key, routeState, true, getRpType());
			startActivityForResult(tmp, REQUEST_SEARCH_RESULT);
		}else{ 
			// 일반적으로 카테고리 별 검색 결과 화면을 호출한다.
			Intent i = SearchCategoryResultMapActivity.getSearchCategoryResultMapActivity(this, getString(R.string.btn_search_repair), key, routeState, true);
			startActivity(i);
		}
	}	@Override

	public void onHotelButton(String key) {

		// Same flow as parking, for the lodging category.
		int routeState;

		RouteGuidance rgController = EngineManager.getInstance().getRGController();
		if(rgController != null && rgController.hasRouteInfo()) {
			routeState = 0;
		}
		else {
			routeState = 1;	
		}

		if (sendCategoryToWidget(getString(R.string.btn_search_lodging), key)) {
			return;
		}

		if(calledByAddWaypoint) {
			// 경유지 추가로 호출되었을 때 경유지 추가별 검색 결과 지도 화면을 호출한다.
			Intent tmp = SearchCategoryResultMapActivity.getSearchCategoryResultPickActivityIntent(this, getString(R.string.btn_search_lodging), key, routeState, true, getRpType());
			startActivityForResult(tmp, REQUEST_SEARCH_RESULT);
		}else{ 
			// 일반적으로 카테고리 별 검색 결과 화면을 호출한다.
			Intent i = SearchCategoryResultMapActivity.getSearchCategoryResultMapActivity(this, getString(R.string.btn_search_lodging), key, routeState, true);
			startActivity(i);
		}
	}	@Override

	public void onHospitalButton(String key) {

		// Same flow as parking, for the hospital category.
		int routeState;

		RouteGuidance rgController = EngineManager.getInstance().getRGController();
		if(rgController != null && rgController.hasRouteInfo()) {
			routeState = 0;
		}
		else {
			routeState = 1;	
		}

		if (sendCategoryToWidget(getString(R.string.btn_search_hospital), key)) {
			return;
		}

		if(calledByAddWaypoint) {
			// 경유지 추가로 호출되었을 때 경유지 추가별 검색 결과 지도 화면을 호출한다.
			Intent tmp = SearchCategoryResultMapActivity.getSearchCategoryResultPickActivityIntent(this, getString(R.string.btn_search_hospital), key, routeState, true, getRpType());
			startActivityForResult(tmp, REQUEST_SEARCH_RESULT);
		}else{ 
			// 일반적으로 카테고리 별 검색 결과 화면을 호출한다.
			Intent i = SearchCategoryResultMapActivity.getSearchCategoryResultMapActivity(this, getString(R.string.btn_search_hospital), key, routeState, true);
			startActivity(i);
		}
	}	@Override

	public void onBankButton(String key) {

		// Same flow as parking, for the bank category.
		int routeState;

		RouteGuidance rgController = EngineManager.getInstance().getRGController();
		if(rgController != null && rgController.hasRouteInfo()) {
			routeState = 0;
		}
		else {
			routeState = 1;	
		}

		if (sendCategoryToWidget(getString(R.string.btn_search_bank), key)) {
			return;
		}

		if(calledByAddWaypoint) {
			// 경유지 추가로 호출되었을 때 경유지 추가별 검색 결과 지도 화면을 호출한다.
			Intent tmp = SearchCategoryResultMapActivity.getSearchCategoryResultPickActivityIntent(this, getString(R.string.btn_search_bank), key, routeState, true, getRpType());
			startActivityForResult(tmp, REQUEST_SEARCH_RESULT);
		}else{ 
			// 일반적으로 카테고리 별 검색 결과 화면을 호출한다.
			Intent i = SearchCategoryResultMapActivity.getSearchCategoryResultMapActivity(this, getString(R.string.btn_search_bank), key, routeState, true);
			startActivity(i);
		}
	}	@Override

	public void onElectrincButton(String key) {
		// Like gas stations, routeState is 0 only with a route and key "0xC340"; any other key
		// gives 1.
		int routeState;

		RouteGuidance rgController = EngineManager.getInstance().getRGController();
		if(rgController != null && rgController.hasRouteInfo() && key != null && key.equals("0xC340")) {
			routeState = 0;
		}
		else {
			routeState = 1;	
		}

		if (sendCategoryToWidget(getString(R.string.btn_search_electric), key)) {
			return;
		}

		if(calledByAddWaypoint) {
			// 경유지 추가로 호출되었을 때 경유지 추가별 검색 결과 지도 화면을 호출한다.
			Intent tmp = SearchCategoryResultMapActivity.getSearchCategoryResultPickActivityIntent(this, getString(R.string.btn_search_electric), key, routeState, true, getRpType());
			startActivityForResult(tmp, REQUEST_SEARCH_RESULT);
		}else{ 
			// 일반적으로 카테고리 별 검색 결과 화면을 호출한다.
			Intent i = SearchCategoryResultMapActivity.getSearchCategoryResultMapActivity(this, getString(R.string.btn_search_electric), key, routeState, true);
			startActivity(i);
		}
	}

	@Override
	public void onMapSelectAddWaypointButton() {
		// Uses the intent or settings location, else the last known location; the map-select
		// screen opens only in add-waypoint mode.
		Location reference = this.location;
		if(reference == null)
			reference = NavigationManager.getInstance().getLastLocation();
		if(calledByAddWaypoint) {
			Intent i = MapSelectLocationActivity.getMapAddWaypointIntent(this, reference, false, getRpType());		
			if(i != null) {
				startActivityForResult(i, REQUEST_SEARCH_RESULT);
			}			
		}
	}

	@Override
	public void onFavoriteLinkButton() {
		// Widget mode sends code 10; add-waypoint opens favorites for result; otherwise favorites
		// opens with CLEAR_TOP and NEW_TASK and nothing comes back here.
		Location loc = NavigationManager.getInstance().getLastLocation();

		if(calledFromWidget) {
			Intent i = new Intent(this, DispatcherActivity.class);
			i.setAction(ACTION_WIDGET);
			i.putExtra(ACTION_WIDGET, 10);
			i.putExtra(INTENT_CALLED_FROM_WIDGET, true);
			startActivity(i);
			finish();
		}
		else if(calledByAddWaypoint) {
			Intent i = FavoriteMainActivity.getFavoriteMainPickActivityIntent(this, loc, getRpType());
			if(i != null) {
				startActivityForResult(i, REQUEST_SEARCH_RESULT);
			}
		}
		else {
			Intent i = FavoriteMainActivity.getFavoriteMainActivityIntent(this, loc);
			if(i != null) {
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);

				startActivity(i);
			}
		}		
	}

	@Override
	public void onSearchAddressLinkButton() {
		// Same branching as favorites, with code 9 for the dispatcher.
		Location loc = NavigationManager.getInstance().getLastLocation();

		if(calledFromWidget) {
			Intent i = new Intent(this, DispatcherActivity.class);
			i.setAction(ACTION_WIDGET);
			i.putExtra(ACTION_WIDGET, 9);
			i.putExtra(INTENT_CALLED_FROM_WIDGET, true);
			startActivity(i);
			finish();
		}
		else if(calledByAddWaypoint) {
			Intent i = SearchAddressActivity.getSearchAddressPickActivityIntent(this, loc, getRpType());
			if(i != null) {
				startActivityForResult(i, REQUEST_SEARCH_RESULT);
			}
		}
		else {
			Intent i = SearchAddressActivity.getSearchAddressActivityIntent(this, loc);
			if(i != null) {
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);

				startActivity(i);
			}
		}		
	}

	// 선택된 POI를 결과로 돌려주고 종료한다.
	protected void returnPoi(POIItem item) {
		// A null item leaves the activity open with no result set.
		Intent intent = new Intent();
		if (item != null) {
			intent.putExtra("poi_item", item);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
