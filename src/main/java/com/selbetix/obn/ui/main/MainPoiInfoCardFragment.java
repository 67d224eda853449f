/*
 * Shows a card with the address of the place at the map center, or of the car position, and acts
 * on that place. onCreateView fills the card from the navigation status when the map is
 * car-synced, then asks the map controller for the center address and registers mapListener. Each
 * qualifying map move requests a new address, and responses for an earlier position are dropped.
 * Every response replaces destItem, which the favorite toggle and the forwarded card clicks then
 * use. onDestroyView unregisters the listener and drops the controller, which stops further
 * lookups.
 */
package com.selbetix.obn.ui.main;

import app.api.FavoriteDestinationApi;
import app.api.MapController2;
import app.listener.MapListener;
import app.listener.MapListenerAdapter;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import com.selbetix.calvevel.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.ui.base.BaseFragment;
import com.selbetix.obn.ui.search.SearchAddressCommonInfoCardHomeControl;
import com.selbetix.obn.ui.utils.ObnUiHelper;

public class MainPoiInfoCardFragment extends BaseFragment implements SearchAddressCommonInfoCardHomeControl.InfoCardHomeListener 
{
	public interface MainPoiInfoCardListener
	{
		void onErrorReportInfoCardClicked();
		void onShareInfoCardClicked(POIItem poi);
		void onTelePhoneInfoCardClicked(POIItem poi);
		void onRoadViewInfoCardClicked(POIItem poi);
	}

	SearchAddressCommonInfoCardHomeControl infoCardControl;
	MapController2 mapController;
	/**
	 * The place shown on the card. It stays null until the first address response arrives, so the
	 * click handlers check it first.
	 */
	RecentDestItem destItem;

	private MainPoiInfoCardListener listener;

	/**
	 * Registered in onCreateView and removed in onDestroyView, so it only reacts while the view
	 * exists.
	 */
	private MapListener mapListener = new MapListenerAdapter()
	{
		// The location of the latest address request. Later responses are checked against it.
		Location lastLocation = null;
		@Override
		public void onMapCarSynced()
		{
			super.onMapCarSynced();
		}

		@Override
		public void onMapMoved(Location location, int reason)
		{
			// Only reason 0 starts a lookup. A null controller, as after onDestroyView, also ends
			// the call here.
			if (reason != 0 || mapController == null)
			{
				return;
			}

			lastLocation = location;
			mapController.getAddress(lastLocation, new MapController2.AddressCallback()
			{
				@Override
				public void onAddressResponse(Location location, String addressString, boolean error)
				{
					// The response may arrive after the fragment has been detached, and the card
					// must not be touched then.
					if (!isAdded())
					{
						return;
					}

					// Ignore responses for an earlier map position
					if (lastLocation != location)
					{
						return;
					}

					// destItem is replaced before the checks, so click handlers see this place
					// even when its name is missing.
					destItem = RecentDestItem.fromLocation(location, addressString);

					// The block below runs whenever Name is non-null and re-enables the card. So a
					// null address with a non-null name ends up enabled and visible.
					if(destItem.Name == null || addressString == null)
					{
						infoCardControl.setMainInfoCardBottmItemEnabled(false);
						infoCardControl.setMainInfoCardNameItemVisibility(View.INVISIBLE);
					}

					if(infoCardControl != null && destItem.Name != null)
					{
						infoCardControl.setMainInfoCardBottmItemEnabled(true);
						infoCardControl.setMainInfoCardNameItemVisibility(View.VISIBLE);
						// The favorite state and the card refresh happen only when a user-data
						// controller is available.
						FavoriteDestinationApi favoriteDestinationApi = EngineManager.getInstance().getUserDataController();
						if (favoriteDestinationApi != null)
						{
							if(favoriteDestinationApi.isFavoriteItem(destItem))
								infoCardControl.setFavoriteItemOnOffStatus(true);
							else 
								infoCardControl.setFavoriteItemOnOffStatus(false);
							infoCardControl.updateControl(destItem, View.VISIBLE, false);
						}
					}
				}
			});
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.main_poi_info_card_fragment, container, false);
		infoCardControl = (SearchAddressCommonInfoCardHomeControl) view.findViewById(R.id.id_main_poi_info_card_fragment_card_control);
		infoCardControl.setSearchAddressCommonInfoCardHomeListener(this);

		// The card first shows the navigation status's current location and address. The center
		// lookup below can overwrite it when its response arrives.
		if(NavigationManager.getInstance().isCarSync() == true) //지도가 차량모드 상태일시...
		{
			NavigationManager.NaviStatus navistatus = NavigationManager.getInstance().getNaviStatus();
			RecentDestItem item = RecentDestItem.fromLocation(navistatus.currentLocation, navistatus.currentAddress);
			infoCardControl.updateControl(item, View.VISIBLE, false);
		}

		// Kept in a field so mapListener can use it and onDestroyView can unregister the listener.
		mapController = EngineManager.getInstance().getMapController();
		if (mapController != null)
		{
			mapController.addListener(mapListener);

			Location center = mapController.getCenterLocation();

			// Starts the first lookup for the map center. The card is updated with the result
			// before its enabled and favorite state are set, and updated again once the favorite
			// status is known.
			mapController.getAddress(center, new MapController2.AddressCallback() 
			{
				@Override
				public void onAddressResponse(Location location, String addressString, boolean error)
				{
					destItem = RecentDestItem.fromLocation(location, addressString);
					if (infoCardControl != null)
					{
						infoCardControl.updateControl(destItem, View.VISIBLE, false);
					}

					if(destItem.Name == null || addressString == null)
					{
						infoCardControl.setMainInfoCardBottmItemEnabled(false);
						infoCardControl.setMainInfoCardNameItemVisibility(View.INVISIBLE);
					}

					if(infoCardControl != null && destItem.Name != null)
					{
						infoCardControl.setMainInfoCardBottmItemEnabled(true);
						infoCardControl.setMainInfoCardNameItemVisibility(View.VISIBLE);
						FavoriteDestinationApi favoriteDestinationApi = EngineManager.getInstance().getUserDataController();
						if (favoriteDestinationApi != null)
						{
							if(favoriteDestinationApi.isFavoriteItem(destItem))
								infoCardControl.setFavoriteItemOnOffStatus(true);
							else 
								infoCardControl.setFavoriteItemOnOffStatus(false);
							infoCardControl.updateControl(destItem, View.VISIBLE, false);
						}
					}
				}
			});
		}

		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The listener is removed before the field is nulled. Nulling it also makes any late
		// onMapMoved call return.
		if (mapController != null)
		{
			mapController.removeListener(mapListener);
		}

		mapController = null;
	}

	@Override
	public void onErrorReportInfoCardHomeClick()
	{
		if (listener != null)
		{
			listener.onErrorReportInfoCardClicked();
		}
	}

	@Override
	public void onFavoriteAddInfoCardHomeClick()
	{
		FavoriteDestinationApi favoriteDestinationApi = EngineManager.getInstance().getUserDataController();
		if (favoriteDestinationApi == null)
		{
			return;
		}

		if(destItem == null)
			return;

		if(favoriteDestinationApi.isFavoriteItem(destItem) != true)
		{
			if(destItem != null)
			{
				FavoriteItem item = new FavoriteItem(destItem);
				item.FavoriteType = FavoriteItem.FAVORITE_TYPE_NORMAL;
				favoriteDestinationApi.addFavorite(item, new Bundle(), new FavoriteDestinationApi.FavoriteResultListener()
				{
					@Override
					public void onFavoriteResult(boolean result, int errorCode)
					{
						if(!isAdded())
						{
							return;
						}
						else if(result == true)
						{
							if(infoCardControl != null)
							{
								infoCardControl.setFavoriteItemOnOffStatus(true);
								ObnUiHelper.makeToastAlignCenter(getContext(), getStringOrEmpty(R.string.str_favorite_add_message));
								infoCardControl.setFavoriteItemEnable(true);
							}
						}
					}
				});
			}
		}
		else
		{
			FavoriteItem item = new FavoriteItem(destItem);
			item.FavoriteType = FavoriteItem.FAVORITE_TYPE_NORMAL;
			// removeFavorite takes an array, so the single item is wrapped in one.
			FavoriteItem[] items = {item};
			favoriteDestinationApi.removeFavorite(items, new FavoriteDestinationApi.FavoriteResultListener()
			{
				@Override
				public void onFavoriteResult(boolean result, int errorCode)
				{
					if(!isAdded())
					{
						return;
					}
					else if(result == true)
					{
						if(infoCardControl != null)
						{
							infoCardControl.setFavoriteItemOnOffStatus(false);
							ObnUiHelper.makeToastAlignCenter(getContext(), getStringOrEmpty(R.string.str_favorite_remove_message));
							infoCardControl.setFavoriteItemEnable(true);
						}						
					}
				}
			});
		}
	}

	@Override
	public void onRoadViewInfoCardHomeClick()
	{
		if (listener != null && destItem != null)
		{
			listener.onRoadViewInfoCardClicked(destItem);
		}
	}

	@Override
	public void onShareInfoCardHomeClick()
	{
		if (listener != null && destItem != null)
		{
			listener.onShareInfoCardClicked(destItem);
		}
	}

	@Override
	public void onTelePhoneInfoCardHomeClick(POIItem poi)
	{
		// Forwards destItem, the place the card currently shows.
		if (listener != null && destItem != null)
		{
			listener.onTelePhoneInfoCardClicked(destItem);
		}
	}

	/**
	 * The forwarded clicks are dropped while no listener is set.
	 */
	public void setMainPOIInfoCardFragmentListener(MainPoiInfoCardListener listener)
	{
		this.listener = listener;
	}
}
