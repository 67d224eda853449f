/*
 * A map-and-panel screen built on MapListFragmentActivity that shows one accident. The header
 * panel is a TrafficAccidentDetailControl filled from the subclass's getAccidentData. onCreate
 * centres the map on the accident at level 11, marks it with a POI symbol and sets the title. It
 * then requests the address asynchronously into the header, listens for map movement to reveal the
 * current-position button, and expands the panel 100 ms later. onConfigurationChanged repeats the
 * centring and the address request. The symbol with id 507 is removed on back press, on destroy
 * and when opening the main map. There is no list fragment.
 */
package com.selbetix.obn.ui.traffic;

import app.api.MapController2;
import app.listener.MapListener;
import app.listener.MapListenerAdapter;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import com.selbetix.calvevel.R;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selbetix.obn.common.AccidentData;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.map.MapFragment;
import com.selbetix.obn.ui.map.MapListFragmentActivity;
import com.selbetix.obn.ui.utils.ObnUiHelper;

public abstract class TrafficAccidentDetailMapFragmentActivity extends MapListFragmentActivity {
	private MapController2 mapController;
	/**
	 * The position stays null until onCreate sets it, which is why onFitButtonClicked checks it
	 * before moving the map.
	 */
	private LonLat position;
	private TrafficAccidentDetailControl detailControl;
	private Handler handler = new Handler();

	public TrafficAccidentDetailMapFragmentActivity(int controlFlags) {
		super(controlFlags);
	}

	protected int getAccidentSymbol(int type) {
		return ObnUiHelper.getMapSymbolForAccident(type);
	}

	@Override
	protected void onFitButtonClicked() {
		super.onFitButtonClicked();
		if (position != null) {
			mMapFragment.moveMap(position, true, false);
		}
		setVisibilityCurrentPositionButton(View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AccidentData data = getAccidentData();

		// The position is kept in a field because the fit button and onConfigurationChanged both
		// reuse it.
		position = new LonLat(data.Lon, data.Lat);
		int t = getAccidentSymbol(data.Type);
		mMapFragment.moveMap(position, false);
		mMapFragment.setMapLevel(11, false);
		mMapFragment.setMapPOISymbol(position);

		// An empty or null accident title falls back to the generic accident category string.
		if ( !TextUtils.isEmpty(data.Title) ) {
			setTitle(data.Title);
		} else {
			setTitle(R.string.str_traffic_category_accident);
		}

		// The callback passes the address straight to the header control, whatever resultCode
		// reports, and writes to whichever control getHeaderControl created last.
		mMapFragment.getAddress(position, new MapController2.AddressCallback() {
			@Override
			public void onAddressResponse(Location location, String address, boolean resultCode) {
				detailControl.updateAccidentAddress(address);
			}
		});

		mapController = EngineManager.getInstance().getMapController();
		if (mapController != null) {
			mapController.addListener(mapListener);
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The panel is expanded and scrolled 100 ms after creation rather than right away.
				expandAndScrollToSelection();
			}
		}, 100);

		// The current-position button starts hidden, and the mapListener shows it once the user
		// moves the map.
		setVisibilityCurrentPositionButton(View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if ( mMapFragment != null ) {
			// The same symbol id is also removed in onBackPressed and openMainMap, so each way of
			// leaving the screen clears it.
			mMapFragment.removeSymbolById( 507 );
		}

		if ( mapController != null ) {
			mapController.removeListener(mapListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		NaviEventHub.getInstance().setCurrentActivityType( 70 );
	}

	@Override
	public void onBackPressed() {
		if ( mMapFragment != null ) {
			mMapFragment.removeSymbolById( 507 );
		}

		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		mMapFragment.getAddress(position, new MapController2.AddressCallback() {
			@Override
			public void onAddressResponse(Location location, String address, boolean resultCode) {
				detailControl.updateAccidentAddress(address);
			}
		});

		mMapFragment.moveMap(position, false);
		mMapFragment.setMapLevel(11, false);
		mMapFragment.setMapPOISymbol(position);
	}

	/**
	 * Extends the adapter so that only onMapMoving needs overriding, and it reveals the
	 * current-position button whenever the map is dragged.
	 */
	private MapListener mapListener = new MapListenerAdapter() {
		@Override
		public void onMapMoving() {
			super.onMapMoving();
			setVisibilityCurrentPositionButton(View.VISIBLE);
		}
	};

	protected abstract AccidentData getAccidentData();

	@Override
	protected void onErrorReportInfoCardClicked() {

	}

	@Override
	protected int getPeekHeight() {
		// Converts a peek height of 117 dp to pixels for the current screen density.
		return ObnUiHelper.getPixelFromDIP(this, 117);
	}

	@Override
	protected BaseControl getHeaderControl() {
		// Each call builds a new control and replaces the field, so later address updates reach
		// only the newest header.
		detailControl = new TrafficAccidentDetailControl(this);
		AccidentData data = getAccidentData();
		detailControl.updateAccidentInformation( data );
		return detailControl;
	}

	@Override
	protected Fragment createListFragment() {
		// Returning null means this screen shows no list fragment below the header.
		return null;
	}

	@Override
	public void onTelePhoneInfoCardClick(POIItem data) {

	}

	@Override
	protected void handleFilterClick(View v, String filterCode) {

	}

	@Override
	protected void onShareClicked() {

	}

	@Override
	protected void onFavoriteAddClicked2() {

	}

	@Override
	protected void onRoadViewClicked() {

	}

	@Override
	protected void openMainMap() {
		if ( mMapFragment != null ) {
			mMapFragment.removeSymbolById(507);
		}

		super.openMainMap();
	}

	@Override
	protected int getTopPadding() {
		return ObnUiHelper.getPixelFromDIP(this, 49);
	}

	@Override
	protected int getAnchorPointHeight() {
		// The anchor sits 80 dp below mid-screen, so on a 1920 px tall display at density 3 it is
		// 960 + 240 = 1200 px.
		return (getResources().getDisplayMetrics().heightPixels / 2 ) + ObnUiHelper.getPixelFromDIP(this, 80);
	}
}
