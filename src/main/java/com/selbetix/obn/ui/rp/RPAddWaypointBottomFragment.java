/*
 * Shows the address of the map centre above a quick menu of waypoint buttons, and turns a button
 * press into a waypoint request. createContentView inflates the layout, registers the fragment as
 * a map listener and wires the quick menu to it; onDestroyView unregisters it. Each onMapMoved
 * asks the map controller for the address of the new position and shows it. Each quick menu click
 * passes the item type, together with the map's current centre, to the WaypointQuickMenuListener.
 */
package com.selbetix.obn.ui.rp;

import app.api.MapController2;
import app.listener.MapListener;
import app.calvevel.EngineManager;
import com.selbetix.calvevel.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.ui.base.SizeAwareFragment;

public class RPAddWaypointBottomFragment extends SizeAwareFragment implements RPAddWaypointQuickMenuControl.QuickMenuListener, MapListener {
	
	private TextView addressTextView;
	private RPAddWaypointQuickMenuControl quickMenuControl;
	/**
	 * The arguments Bundle stays empty and the listener lives only in a field, so a fragment built
	 * without newInstance or the setter forwards no clicks.
	 */
	public static RPAddWaypointBottomFragment newInstance(WaypointQuickMenuListener waypointQuickMenuListener) {
		Bundle args = new Bundle();
		RPAddWaypointBottomFragment fragment = new RPAddWaypointBottomFragment();
		fragment.setArguments(args);
		fragment.setRPAddWaypointBottomFragmentListener(waypointQuickMenuListener);
		return fragment;
	}
	
	private WaypointQuickMenuListener waypointQuickMenuListener;

	private MapController2 mapController;
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mapController != null) {
			mapController.removeListener(this);
		}
		mapController = null;
	}
	
	public interface WaypointQuickMenuListener {
		public void onWaypointQuickMenuClicked(int type, Location location);
	}
	
	public void setRPAddWaypointBottomFragmentListener(WaypointQuickMenuListener waypointQuickMenuListener) {
		this.waypointQuickMenuListener = waypointQuickMenuListener;
	}

	@Override
	public void onItemClick(int type) {
		if (waypointQuickMenuListener != null) {
			// The location sent is read from the map centre at click time, not taken from the last
			// onMapMoved call.
			Location center = mapController.getCenterLocation();
			waypointQuickMenuListener.onWaypointQuickMenuClicked(type, center);
		}
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		View contentView = null;
		contentView = inflater.inflate(R.layout.rp_add_waypoint_bottom_fragment, null);
		
		mapController = EngineManager.getInstance().getMapController();
		mapController.addListener(this);
		
		
		addressTextView = (TextView) contentView.findViewById(R.id.id_rp_add_waypoint_bottom_fragment_address_text);
		quickMenuControl = (RPAddWaypointQuickMenuControl) contentView.findViewById(R.id.id_rp_add_waypoint_bottom_fragment_quick_menu);
		quickMenuControl.setRPAddWaypointQuickButtonListener(this);
		
		return contentView;
	}

	@Override
	public void onMapInit() {
	}

	@Override
	public void onMapSizeChanged(int width, int height) {
	}

	@Override
	public void onMapMoving() {
	}

	@Override
	public void onMapMoved(final Location location, int regionId) {
		if (addressTextView != null) {
			// The lookup answers through a callback; on a timeout the text view keeps the address
			// it showed before.
			mapController.getAddress(location, new MapController2.AddressCallback() {
				@Override
				public void onAddressResponse(Location location, String address, boolean isTimeOut) {
					if (!isTimeOut) {
						addressTextView.setText(address);
					}
				}
			});
		}
	}

	@Override
	public void onMapLongTouched() {
	}

	@Override
	public void onMapSymbolTouched(int id, Location location) {
	}

	@Override
	public void onMapTouched() {
	}

	@Override
	public void onMapRouteHighlighted(int id) {
	}

	@Override
	public void onMapLevelChanged(final int before, final int current) {
	}

	@Override
	public void onMapCarSynced() {
	}

	@Override
	public void onParcelDownloadProgressChanged(int rate) {
	}

}
