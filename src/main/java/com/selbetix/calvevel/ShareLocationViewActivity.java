/*
 * Shows one POI, passed in the launching intent, on a map with an info card, and offers recenter,
 * route, favorite toggle, road view, share and call actions. onCreate reads the "poi_item" extra,
 * centers the map fragment on it and registers a map-moving listener on the app-wide controller,
 * which onDestroy removes. onPostResume re-adds the POI symbol after a 100 ms delay, and onPause
 * removes all symbols, so the marker is rebuilt on every resume. The recenter button shows when
 * the map moves and hides on click or on resume.
 */
package com.selbetix.calvevel;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import app.api.MapController2;
import app.api.FavoriteDestinationApi;
import app.listener.MapListener;
import app.listener.MapListenerAdapter;
import app.share.LocationShareHelper;

import com.selbetix.calvevel.roadview.RoadViewRequester;
import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.base.PermissionInfo;
import com.selbetix.obn.ui.main.MainPoiInfoCardFragment;
import com.selbetix.obn.ui.map.MapFragment;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.search.SearchAddressCommonInfoCardHomeControl;
import com.selbetix.obn.ui.utils.ObnUiHelper;
import com.selbetix.obn.ui.utils.PreferenceHelper;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.calvevel.NaviEventHub;
import app.share.InputDialogFragment;
import app.api.BackOfficeController2;

public class ShareLocationViewActivity extends BaseFragmentActivity implements SearchAddressCommonInfoCardHomeControl.InfoCardHomeListener {
	
	// POI
	private POIItem poiItem;
	
	// Controller
	protected MapController2 mMapController;
	
	/**
	 * Null when the layout has no fragment with this id; in that case onCreate never wires the
	 * recenter and route buttons.
	 */
	protected MapFragment mMapFragment;
	
	// Control
	protected MainPoiInfoCardFragment mPOIInfoCardFragment;
	/**
	 * Looked up in onCreate and used there without a null check; the favorite callbacks check it
	 * before updating the card.
	 */
	private SearchAddressCommonInfoCardHomeControl searchControl;
	private ImageButton recenterButton;
	private Button routeButton;
	
	/**
	 * Holds only CALL_PHONE, which onTelePhoneInfoCardHomeClick checks before offering a call.
	 */
	private PermissionInfo[] permissions;
	
	// Listener
	private MapListener mapMovingListener = new MapListenerAdapter() {
		// Fires for any movement of the shared map, so the recenter button appears as soon as the
		// user pans away; the visibility check skips redundant setVisibility calls.
		@Override
		public void onMapMoving() {
			super.onMapMoving();
			if(recenterButton != null && recenterButton.getVisibility() != View.VISIBLE)
				recenterButton.setVisibility(View.VISIBLE);
		}
	};
	
	/**
	 * Moves the map back to the POI's guide location and hides the button until the next
	 * onMapMoving.
	 */
	private View.OnClickListener recenterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mMapFragment != null)
				mMapFragment.moveMap(poiItem.GuideLocation, true);
			
			if(recenterButton != null)
				recenterButton.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Opens route info for this POI; the constant 30180 is passed through unchanged.
	 */
	private View.OnClickListener routeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = RouteInfoActivity.getRouteInfoActivityIntent(ShareLocationViewActivity.this, poiItem, 30180);
			startActivity(intent);
		}
	};
	
	// Constructor
	public ShareLocationViewActivity() {
		// The two display flags are combined with bitwise OR into one mask for the base activity.
		super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
	}
	
	// Lifecycle
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_route_guide_location, false, true);
		
		super.initViews();
		
		setTitle(R.string.title_share_location_view);
		
		// Used as the required set by hasAllPermissions and requestPermissionsWithRationale in the
		// phone flow.
		permissions = new PermissionInfo[]{
				new PermissionInfo(Manifest.permission.CALL_PHONE, getString(R.string.msg_permission_call_phone))
		};
		
		// POI
		poiItem = getIntent().getParcelableExtra("poi_item");
        
        // findFragmentById returns null when no fragment has this id, so all map setup below is
        // skipped in that case.
        mMapFragment = (MapFragment)(getSupportFragmentManager().findFragmentById(R.id.map_route_guide_location));
        if (mMapFragment != null) {
            // Cleared here; onResume sets the real rect with a top inset once the fragment has a
            // size.
            mMapFragment.setMapVisibleRect(null);

            // Center Position
            mMapFragment.initMap(poiItem.GuideLocation, false, 1);
            mMapFragment.setMapControlVisibility(MapFragment.MAP_CONTROL_SCROLL_DISTANCE, View.INVISIBLE);

            // The controller comes from the app-wide EngineManager, so the listener added here
            // must be removed in onDestroy. Otherwise it keeps a reference to this activity.
            MapController2 controller = EngineManager.getInstance().getMapController();
        	// The controller is stored only when present, so onDestroy removes the listener only
        	// if it was actually added.
        	if(controller != null){
        		mMapController = controller;
        		mMapController.setMapVisibleRect(null);
        		mMapController.addListener(mapMovingListener);
        	}
        	
        	// Both buttons are wired only inside the map branch, since their actions need the map
        	// fragment or the POI on it.
        	recenterButton = (ImageButton)findViewById(R.id.btn_route_guide_location_recenter);
			if(recenterButton != null)
				recenterButton.setOnClickListener(recenterClickListener);
        	
			routeButton = (Button)findViewById(R.id.btn_route_guide_location_route);
			if(routeButton != null)
				routeButton.setOnClickListener(routeClickListener);
        }
        
        searchControl = (SearchAddressCommonInfoCardHomeControl)findViewById(R.id.controller_info_card_route_guide_location);
        searchControl.setSearchAddressCommonInfoCardHomeListener(this);
		// Fills the card from the POI before the favorite state is set, so the later on/off call
		// overrides whatever the card shows by default.
		searchControl.updateControl(poiItem, 0, false);
		searchControl.setMainInfoCardBottmItemEnabled(true);
        
        // Favorite
        FavoriteDestinationApi userDataController = EngineManager.getInstance().getUserDataController();
		// Without a user data controller the favorite indicator stays at the card's default.
		if (userDataController != null)
			searchControl.setFavoriteItemOnOffStatus(userDataController.isFavoriteItem(poiItem));
        
		// Stop route guidance in navi mode 4
		if(NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_HOME)
			NavigationManager.getInstance().stopRG();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// mMapController stays null when onCreate found no controller, and then no listener was
		// registered.
		if(mMapController != null)
			mMapController.removeListener(mapMovingListener);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Paired with the delayed setPOIItem in onPostResume, which puts the marker back.
		if(mMapFragment != null)
			mMapFragment.removeAllSymbols();
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
		
		// Reports this screen's type to the event hub on every resume; the value 82 is passed
		// through unchanged.
		NaviEventHub.getInstance().setCurrentActivityType(82);
		
		// 지도 표시 상태 설정
		if(mHandler != null) {
			// The 100 ms delay defers setting the zoom and the marker until after this resume
			// pass; mHandler comes from the base activity and nothing is scheduled when it is
			// null.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(mMapFragment != null) {
						mMapFragment.setMapLevel(12, false);
						mMapFragment.setPOIItem(poiItem);
					}
				}
			}, 100);
		}
		
		// Reset on each resume, so the button only reappears after the next map movement.
		if(recenterButton != null)
			recenterButton.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		ObnUiHelper.getPixelFromDIP(ShareLocationViewActivity.this, 130);
		
		if(mMapFragment != null) {
			// The theme dimension is cast to int, which drops the fraction: 16.7 becomes 16. Only
			// the top edge of the fragment's rect is replaced.
			int topInset = (int) getThemeDimension(R.attr.defaultCommonPadding);
			Rect rect = mMapFragment.getRect();
			rect.top = topInset;
			mMapFragment.setMapVisibleRect(rect);
		}
	}
	
	// Control Listener
	@Override
	public void onErrorReportInfoCardHomeClick() {
		startActivity(SendFeedbackActivity.getSendFeedbackActivityIntent(this));
	}
	
	@Override
	public void onFavoriteAddInfoCardHomeClick() {
		// Toggles by reading the current state first: a POI that is not a favorite is added,
		// otherwise it is removed. The card changes only when the async result succeeds.
		FavoriteDestinationApi userDataController = EngineManager.getInstance().getUserDataController();
		if (userDataController != null && poiItem != null) {

			boolean isFavorite = userDataController.isFavoriteItem(poiItem);
			
			// The same wrapper is built for both branches and always has FavoriteType 0.
			FavoriteItem favoriteItem = new FavoriteItem(poiItem);
			favoriteItem.FavoriteType = 0;
			if (!isFavorite) {
				userDataController.addFavorite(favoriteItem, new Bundle(), new FavoriteDestinationApi.FavoriteResultListener() {
					@Override
					public void onFavoriteResult(boolean result, int resultCode) {
						// The result can arrive after the activity is destroyed, and then no UI
						// work is done.
						if(mIsDestroyed)
							return;
						
						// On failure nothing changes and no toast is shown, so the indicator keeps
						// its old state.
						if (result) {
							if (searchControl != null) {
								searchControl.setFavoriteItemOnOffStatus(true);
								
								ObnUiHelper.makeToastAlignCenter(ShareLocationViewActivity.this, getString(R.string.msg_favorite_added));
								searchControl.setFavoriteItemEnable(true);
							}
						}
					}
				});
			} else {
				userDataController.removeFavorite(new FavoriteItem[] { favoriteItem }, new FavoriteDestinationApi.FavoriteResultListener() {
					@Override
					public void onFavoriteResult(boolean result, int resultCode) {
						if(mIsDestroyed)
							return;
						
						if (result) {
							if (searchControl != null) {
								// The mirror of the add branch: the indicator turns off and the
								// item is enabled again after the removal succeeds.
								searchControl.setFavoriteItemOnOffStatus(false);
								
								ObnUiHelper.makeToastAlignCenter(ShareLocationViewActivity.this, getString(R.string.msg_favorite_removed));
								searchControl.setFavoriteItemEnable(true);
							}
						}
					}
				});
			}
		}
	}
	
	@Override
	public void onRoadViewInfoCardHomeClick() {
		if(poiItem != null) {
			// Requests a panorama at the POI's location; nothing happens when no POI was passed
			// in.
			new RoadViewRequester(this).requestPano(poiItem.location, null);
		}
	}
	
	@Override
	public void onShareInfoCardHomeClick() {
		// The dialog is prefilled with the POI name, or gets null when there is no POI.
		InputDialogFragment itemPickerDialog = InputDialogFragment.newInstance(poiItem != null ? poiItem.Name : null);
		itemPickerDialog.setOnItemClickListener(new InputDialogFragment.OnItemClickListener() {
			@Override
			public void onItemClick(String name, int which) {
				if(poiItem != null) {
					// An empty or null name falls back to the POI name; "which" is the share
					// option the user chose and goes to LocationShareHelper unchanged.
					if(name == null || name.equals(""))
						name = poiItem.Name;
					
					LocationShareHelper.shareLocation(ShareLocationViewActivity.this, which, name, poiItem.location, poiItem.Address, poiItem.POIId);
				}
			}
		});
		itemPickerDialog.show(getSupportFragmentManager(), "share_location_dialog");
	}
	
	@Override
	public void onTelePhoneInfoCardHomeClick(final POIItem poi) {
		// When the permission is missing, it is requested and this call returns. On grant the
		// method calls itself again with the same poi, so the dial flow goes on. firstCheck
		// defaults to true and is set to false after the first grant or deny.
		if(!hasAllPermissions(permissions)) {
			boolean firstCheck = PreferenceHelper.getBooleanValue(this, "PERMISSION_FIRST_CHECK_CALL", true);
			requestPermissionsWithRationale(permissions, getString(R.string.title_permission_check), getString(R.string.msg_permission_check), firstCheck, new PermissionCallback() {
				@Override public void showDialog(String message, boolean finishAfter, final ConfirmCallback callback) {
					PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK_CANCEL, message, new PopupDialogFragment2.OkListener() {
						@Override public void onOk() {
							if(callback != null)
								callback.onOk();
						}
					}).show(getSupportFragmentManager(), "permission_check");
				}
				@Override public void onGrantPermission() {
					PreferenceHelper.setValue(ShareLocationViewActivity.this, "PERMISSION_FIRST_CHECK_CALL", Boolean.FALSE);
					onTelePhoneInfoCardHomeClick(poi);
				}
				@Override public void onDenyPermission() {
					PreferenceHelper.setValue(ShareLocationViewActivity.this, "PERMISSION_FIRST_CHECK_CALL", Boolean.FALSE);
				}
			});
			return;
		}
		
		// Log
		BackOfficeController2 bkController = EngineManager.getInstance().getBackOfficeController();
		// The search log is written only when both the controller and the POI exist; a null POI
		// stops the flow just after.
		if (bkController != null && poi != null)
			bkController.addPOISearch(20020, poi.POIId);
		if (poi == null)
			return;
		
		// Call
		PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK_CANCEL, 
				getString(R.string.msg_call_to_alert), new PopupDialogFragment2.OkListener() {
			@Override
			public void onOk() {
				// ACTION_DIAL opens the dialer with the number filled in, and the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:"+poi.Telephone));
				startActivity(intent); 
			} }).show(getSupportFragmentManager(), "call_phone");
		
	}
	
	// Getter Intent
	public static Intent getShareLocationViewActivityIntent(Context context, POIItem poiItem) {
		// Writes the POI under "poi_item", the key onCreate reads.
		Intent intent = new Intent(context, ShareLocationViewActivity.class);
		
		intent.putExtra("poi_item", poiItem);
		
		return intent;
	}
}
