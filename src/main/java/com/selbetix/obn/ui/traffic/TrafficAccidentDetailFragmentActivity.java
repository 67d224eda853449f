/*
 * An abstract screen that shows a single accident on an embedded map, with its title, details and
 * address. Subclasses supply the accident through getAccidentData. onCreate reads it to centre the
 * map, place the accident's symbol and fill the detail control. This activity registers itself as
 * a listener on the engine's map controller and unregisters in onDestroy. When the user drags the
 * map, a car-sync button appears, and tapping it recentres on the accident and hides the button
 * again. The address is looked up once, one second after creation, and written to a separate text
 * view.
 */
package com.selbetix.obn.ui.traffic;

import app.api.MapController2;
import app.listener.MapListener;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import com.selbetix.calvevel.R;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selbetix.obn.common.AccidentData;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.map.MapFragment;
import com.selbetix.obn.ui.map.MapZoomControl;
import com.selbetix.obn.ui.utils.ObnUiHelper;

public abstract class TrafficAccidentDetailFragmentActivity extends BaseFragmentActivity implements
		MapFragment.MapBottomMenuListener, MapListener{

	/**
	 * The map fragment may be null if the layout lacks it, which onCreate checks but the click
	 * listener, the delayed task and onDestroy do not.
	 */
	protected MapFragment mMapFragment;
	private TrafficAccidentDetailControl detailControl;
	private TextView addressText;
	private TextView titleText;
	private MapZoomControl zoomControl;
	private ImageButton carSyncButton;
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the activity, so the
	 * delayed address lookup runs on that thread.
	 */
	private Handler handler = new Handler();



	public TrafficAccidentDetailFragmentActivity(int controlFlags) {
		super(controlFlags);
	}

	/**
	 * The value returned here is used both to add the marker and later to remove it, so any
	 * override must map the same type to the same value each time.
	 */
	protected int getAccidentSymbol(int type) {
		return ObnUiHelper.getMapSymbolForAccident(type);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.traffic_accident_detail_fragment_activity);

		detailControl = (TrafficAccidentDetailControl) findViewById(R.id.id_traffic_accident_detail_fragment_activity_traffic_accident_detail_control);
		addressText = (TextView) findViewById(R.id.id_traffic_accident_detail_fragment_activity_address_text);

		titleText = (TextView) findViewById(R.id.id_traffic_accident_detail_fragment_activity_title_text);

		mMapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(
				R.id.id_traffic_accident_detail_fragment_map_activity_map_fragment );

		// onCreate reads fields from the result directly, so getAccidentData must return a
		// non-null object here.
		AccidentData data = getAccidentData();

		final LonLat position = new LonLat(data.Lon, data.Lat);
		if (mMapFragment != null) {
			mMapFragment.setMapFragmentListener(TrafficAccidentDetailFragmentActivity.this);
			mMapFragment.initMap(position, false, 1);
			int t = getAccidentSymbol(data.Type);
			mMapFragment.setMapLevel(11, false);
			mMapFragment.removeAllSymbols();
			// The same symbol value is passed as both of the first two arguments, and onDestroy
			// removes the marker by that value.
			mMapFragment.addSymbol(t, t, position);
		}

		MapController2 mc = EngineManager.getInstance().getMapController();
		if (mc != null) {
			// Registration routes map callbacks such as onMapMoving to this activity, and it must
			// stay paired with the removeListener call in onDestroy.
			mc.addListener(this);
		}

		zoomControl = (MapZoomControl) findViewById(R.id.id_traffic_accident_detail_fragment_activity_zoom_control);

		carSyncButton = (ImageButton) findViewById(R.id.id_traffic_accident_detail_fragment_activity_car_sync_button);
		carSyncButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener captures the final position, so the button always returns to the
				// accident rather than to wherever the map was dragged.
				mMapFragment.moveMap(position, true);
				carSyncButton.setVisibility(View.GONE);
			}
		});

		if (mMapFragment != null) {
			mMapFragment.setCustomControl(zoomControl);
		}

		// getAddress returns the address string directly, and the lookup runs 1000 ms after
		// onCreate posts it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				String address = mMapFragment.getAddress(position );
				addressText.setText(address);

			}
		}, 1000);

		setTitle(R.string.str_traffic_category_accident);

		titleText.setText(data.Title);
		// This fills only time and description, while the address goes to the activity's own
		// addressText in the delayed task.
		detailControl.updateAccidentInformation(data);
	}

	@Override
	protected void onDestroy() {
		// The listener is removed before super.onDestroy so no map callback reaches a destroyed
		// activity.
		MapController2 mc = EngineManager.getInstance().getMapController();
		if (mc != null) {
			mc.removeListener(this);
		}
		super.onDestroy();
		// getAccidentData is called a second time here, so the subclass must still return data
		// with the same Type for the right symbol to be removed.
		mMapFragment.removeSymbolById (getAccidentSymbol(getAccidentData().Type));
	}

	protected abstract AccidentData getAccidentData();

	@Override
	protected void onResume() {
		super.onResume();
		NaviEventHub.getInstance().setCurrentActivityType( 70 );
	}

	/**
	 * All MapListener and bottom-menu callbacks except onMapMoving are deliberately empty.
	 */
	@Override
	public void onMapInit() {

	}

	@Override
	public void onMapSizeChanged(int width, int height) {

	}

	@Override
	public void onMapMoved(Location location, int level) {

	}


	@Override
	public void onMapTouched() {

	}

	@Override
	public void onMapLongTouched() {

	}

	@Override
	public void onMapSymbolTouched(int symbolId, Location touchPoint) {

	}

	@Override
	public void onMapLevelChanged(int before, int after) {

	}

	@Override
	public void onMapRouteHighlighted(int index) {

	}

	@Override
	public void onParcelDownloadProgressChanged(int count) {

	}

	@Override
	public void onMapCarSynced() {

	}

	@Override
	public void onMapBottomMenuFavoriteClicked(boolean selected) {

	}

	@Override
	public void onMapBottomMenuDetailButtonClicked() {

	}

	@Override
	public void onMapBottomMenuRPButtonClicked() {

	}

	@Override
	public void onMapMoving() {
		// The button is shown on any map movement and stays visible until the user taps it.
		if (carSyncButton.getVisibility() != View.VISIBLE) {
			carSyncButton.setVisibility(View.VISIBLE);
		}
	}

}
