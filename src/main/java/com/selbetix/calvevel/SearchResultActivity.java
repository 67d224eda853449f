/*
 * Supplies the search inputs that the inherited search-result screen reads, and turns the user's
 * actions on a result into a phone call, a share, a route request or a point handed back to the
 * caller. The static factory methods pack keyword, location and mode flags into an intent, and
 * onCreate reads them back. The getSearch* overrides read either intent extras or the region
 * fields filled in when the region picker returns. In picking mode, setRoutePoint returns the
 * chosen POIItem as an activity result, sometimes after a closed-POI or transfer-parking popup
 * whose OK result onActivityResult forwards. A static Instance and static transfer-parking fields
 * let outside code reach the live screen and queue one transfer-parking search for the next
 * onResume.
 */
package com.selbetix.calvevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.selbetix.calvevel.roadview.RoadViewRequester;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.search.ko.POIItemKOR;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.base.PermissionInfo;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.search.SearchResultMapTabFragmentActivity;
import com.selbetix.obn.ui.utils.ObnUiHelper;
import com.selbetix.obn.ui.utils.PreferenceHelper;

import app.share.LocationShareHelper;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.error.Logger;
import app.share.InputDialogFragment;

public class SearchResultActivity extends SearchResultMapTabFragmentActivity
{
	/**
	 * fullAddress and addressCode stay null until the region picker (request code 100) returns OK.
	 * Until then getSearchRegion and getSearchKeyword return null.
	 */
	private String fullAddress;
	private String addressCode;
	private String keyword;
	private String selectButtonString;

	/**
	 * Becomes true only when the select-button text equals the title_select_location string. While
	 * true, setRoutePoint skips both popups and returns the item directly.
	 */
	private boolean isAddressSelectMode;

	/**
	 * These are static, so an UpdateTransferParking call made while no instance exists is still
	 * seen by the next instance's onResume, which clears them after one use.
	 */
	private static int mPOIId;
	private static boolean mTransferParking;

	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at this object. A newer
	 * instance created before an older one is destroyed therefore stays registered.
	 */
	private static SearchResultActivity Instance;

	private boolean showFavoriteButton = true;
	private boolean showShareButton = true;
	private boolean showRouteButton = false;
	private boolean isPoiPickingMode = false;

	/**
	 * getRoutePointType returns -1 when the launching intent lacks this extra.
	 */
	public final static String INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE = "INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE";

	/**
	 * When any of these codes comes back with RESULT_OK, onActivityResult passes the returned
	 * intent to this screen's caller and finishes.
	 */
	private static final int REQUEST_GROUP_SEARCH_RESULT = 1001;
	private static final int REQUEST_PICKUP_LOCATION_RESULT = 1021;
	private static final int REQUEST_CLOSED_POI_POPUP_RESULT = 1030;
	private static final int REQUEST_CLOSE_TRANSFER_PARKING_POPUP = 1031;
	/**
	 * Built in onCreate because getString needs a live context. callPoi relies on it already being
	 * set.
	 */
	PermissionInfo[] permissionInfos;

	/**
	 * Only records the request; the search itself runs in onResume, before super.onResume, and
	 * then both fields reset to false and 0.
	 */
	public static void UpdateTransferParking(int poiId, boolean isTransferParking)
	{
		mPOIId = poiId;
		mTransferParking = isTransferParking;
	}

	public static SearchResultActivity getInstance()
	{
		return Instance;
	}

	public SearchResultActivity()
	{
		super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_ACTION_BUTTON | SHOW_CONTROL_TITLE_BAR);
	}

	/**
	 * The only factory that sets sort_option. Intents from the other factories fall back to 3 in
	 * getSearchType.
	 */
	public static Intent getSearchResultActivityIntent(Context c, String keyword, Location l, int sortOption)
	{
		Intent i = new Intent(c, SearchResultActivity.class);
		i.putExtra("keyword", keyword);
		i.putExtra("location", l);
		i.putExtra("sort_option", sortOption);
		return i;
	}

	/**
	 * Picking-mode intent that also carries a route point type for getRoutePointType.
	 */
	public static Intent getSearchResultActivityIntent(Context c, String keyword, Location location, boolean pickingMode, int rpPointType)
	{
		Intent i = new Intent(c, SearchResultActivity.class);
		i.putExtra("keyword", keyword);
		i.putExtra("location", location);
		i.putExtra("poi_picking_mode", pickingMode);
		i.putExtra(INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE, rpPointType);
		return i;
	}

	/**
	 * Always enables picking mode. If selectButtonString equals the title_select_location string,
	 * onCreate also enables address-select mode.
	 */
	public static Intent getSearchResultPickActivityIntent(Context c, String keyword, Location l, String selectButtonString)
	{
		Intent i = new Intent(c, SearchResultActivity.class);
		i.putExtra("keyword", keyword);
		i.putExtra("location", l);
		i.putExtra("select_button_string", selectButtonString);
		i.putExtra("poi_picking_mode", true);
		return i;
	}

	public static Intent getSearchResultActivityIntent(Context c, String keyword, Location l)
	{
		Intent i = new Intent(c, SearchResultActivity.class);
		i.putExtra("keyword", keyword);
		i.putExtra("location", l);
		i.putExtra("poi_picking_mode", false);
		return i;
	}

	@Override
	protected Location getSearchLocation()
	{
		// Returns null when the intent carries no location.
		return getIntent().getParcelableExtra("location");
	}

	@Override
	protected String getSearchKeyword()
	{
		return addressCode;
	}

	@Override
	protected String getSearchRegion()
	{
		return fullAddress;
	}

	@Override
	protected String getSearchTitle()
	{
		return getIntent().getStringExtra("keyword");
	}

	@Override
	protected int getSearchType()
	{
		// Example: an intent from getSearchResultPickActivityIntent has no sort_option, so this
		// returns 3.
		return getIntent().getIntExtra("sort_option", 3);
	}

	/**
	 * Two paths. Without CALL_PHONE granted, it asks for permission with a rationale. With it
	 * granted, it logs the POI to the back office and asks for confirmation before opening the
	 * dialer.
	 */
	@Override
	protected void callPoi(final POIItem poiItem)
	{
		if (!hasAllPermissions(permissionInfos))
		{
			// Defaults to true until either permission callback stores false, so the flag tells
			// the request whether this is the first attempt.
			boolean isFirst = PreferenceHelper.getBooleanValue(this, "PERMISSION_FIRST_CHECK_CALL", true);
			this.requestPermissionsWithRationale(permissionInfos, this.getString(R.string.dialog_permission_rationale_title), this.getString(R.string.dialog_permission_rationale_body), isFirst, new BaseFragmentActivity.PermissionCallback()
			{
				@Override
				public void onDenyPermission()
				{
					PreferenceHelper.setValue(SearchResultActivity.this, "PERMISSION_FIRST_CHECK_CALL", false);
				}

				@Override
				public void onGrantPermission()
				{
					PreferenceHelper.setValue(SearchResultActivity.this, "PERMISSION_FIRST_CHECK_CALL", false);
					// After a grant, the flow continues through onTelePhoneInfoCardClick rather
					// than the confirmation popup in the else branch.
					onTelePhoneInfoCardClick(poiItem);
				}

				@Override
				public void showDialog(String body, boolean isFirst, final BaseFragmentActivity.ConfirmCallback confirmCallback)
				{
					// Only OK reaches confirmCallback; dismissing the rationale dialog any other
					// way never confirms the request.
					PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK_CANCEL, body, new PopupDialogFragment2.OkListener()
					{
						@Override
						public void onOk()
						{
							if (confirmCallback != null)
								confirmCallback.onOk();
						}

					}).show(getSupportFragmentManager(), "permission_check");
				}
			});
		}
		else
		{
			// report the call to the back office
			if (EngineManager.getInstance().getBackOfficeController() != null && poiItem != null)
				EngineManager.getInstance().getBackOfficeController().addPOISearch(20020, poiItem.POIId);
			// The back-office report runs before confirmation, so it is sent even if the user
			// cancels the popup.
			PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK_CANCEL, getString(R.string.msg_phone_call), new PopupDialogFragment2.OkListener()
			{
				@Override
				public void onOk()
				{
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call.
					Intent i = new Intent(Intent.ACTION_DIAL);
					i.setData(Uri.parse("tel:" + poiItem.Telephone));
					startActivity(i);
				}
			}).show(getSupportFragmentManager(), "call_phone");
		}

	}

	@Override
	protected void showErrorReport()
	{
		startActivity(SendFeedbackActivity.getSendFeedbackActivityIntent(this));
	}

	@Override
	protected int getSearchRadius()
	{
		return 20;
	}

	/**
	 * Check order matters. A closed-day supermarket (POIId above 1) gets the closed-POI popup.
	 * Otherwise a transfer-parking item gets the parking popup. Otherwise the item returns at
	 * once. Example: a supermarket that is both closed that day and transfer parking shows only
	 * the closed-POI popup.
	 */
	@Override
	protected void setRoutePoint(POIItem poiItem)
	{
		Intent data = new Intent();

		POIItemKOR item = null;

		if (poiItem instanceof POIItemKOR)
			item = (POIItemKOR)poiItem;

		if(item != null)
		{
			data.putExtra("poi_item", poiItem);
			if (item.POIId > 1 && ObnUiHelper.isSupermarket(item) && item.IsCloseDay && isAddressSelectMode == false)
			{
				startActivityForResult(RPClosedPOIPopupActivity.getClosedPOIPopupActivityForPickPOIModeIntent(this, data), REQUEST_CLOSED_POI_POPUP_RESULT);
			}
			else if (item.isTransferParking && isAddressSelectMode == false)
			{
				startActivityForResult(RPTransferParkingPopupDialogActivity.getTransferParkingPopupActivityForPickPOIModeIntent(this, data), REQUEST_CLOSE_TRANSFER_PARKING_POPUP);
			}
			else
			{
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		}
		else
		{
			// A null item or one that is not a POIItemKOR returns RESULT_CANCELED with no data.
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected int getRoutePointType()
	{
		return getIntent().getIntExtra(INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE, -1);
	}

	@Override
	protected void addWaypointItem(POIItem poiItem)
	{
		if (poiItem != null)
		{
			// Only requests a panorama for the item's location, with a null second argument; no
			// waypoint is stored here.
			RoadViewRequester requester = new RoadViewRequester(this);
			requester.requestPano(poiItem.location, null);
		}
	}

	@Override
	protected void showRegionSelect()
	{
		Intent intent = SearchAddressSelectActivity.getSearchAddressSelectActivity(this, getSearchLocation());
		// Request code 100 is the one matched in onActivityResult to update the region fields.
		startActivityForResult(intent, 100);
	}

	@Override
	protected void showPoiDetail(final POIItem poiItem)
	{
		// With a null poiItem the dialog still opens, but onItemClick does nothing.
		String poiName = (poiItem != null) ? poiItem.Name : null;
		InputDialogFragment dialog = InputDialogFragment.newInstance(poiName);
		dialog.setOnItemClickListener(new InputDialogFragment.OnItemClickListener()
		{

			@Override
			public void onItemClick(String street, int shareType)
			{
				if(poiItem != null)
				{
					String locationName = poiItem.Name;
					// Example: a null or empty street keeps poiItem.Name, while any non-empty
					// street replaces it as the shared name.
					if(street != null && !street.equals(""))
					{
						locationName = street;
					}
					LocationShareHelper.shareLocation(SearchResultActivity.this, shareType, locationName, poiItem.location, poiItem.Address, poiItem.POIId);
				}
			}
		});
		dialog.show(getSupportFragmentManager(), "share_location_dialog");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 100)
		{
			String area_all = data.getStringExtra("full_address");
			data.getStringExtra("area");
			addressCode = data.getStringExtra("address_code");
			fullAddress = area_all;
			// The sort option is reset to 3 and updateSearchResult runs after both fields change,
			// so the inherited getters see the new region.
			setSortingOption(3);
			updateSearchResult();
		}
		else if (requestCode == REQUEST_GROUP_SEARCH_RESULT && resultCode == Activity.RESULT_OK)
		{
			setResult(Activity.RESULT_OK, data);
			finish();
		}
		else if (requestCode == REQUEST_PICKUP_LOCATION_RESULT && resultCode == Activity.RESULT_OK)
		{
			setResult(Activity.RESULT_OK, data);
			finish();
		}
		else if (requestCode == REQUEST_CLOSED_POI_POPUP_RESULT && resultCode == Activity.RESULT_OK)
		{
			setResult(Activity.RESULT_OK, data);
			finish();
		}
		else if (requestCode == REQUEST_CLOSE_TRANSFER_PARKING_POPUP && resultCode == Activity.RESULT_OK)
		{
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Repeats the onCreate picking-mode chrome changes after a configuration change.
		if (isPoiPickingMode)
		{
			setControlFlag(SHOW_CONTROL_MENU_MAIN, false);
			setIdsButtonVisible(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Instance = this;

		// If the engine is not a valid instance, it is re-initialised. The returned flag is only
		// logged and the screen continues either way.
		if (!EngineManager.isValidInstance())
		{
			Logger.crashlytics(Log.VERBOSE, "SearchResultActivity", "onCreate invalid instance");

			boolean ret = OBNApplication.getInstance().initInstance(true, null);
			Logger.crashlytics(Log.VERBOSE, "SearchResultActivity", "onCreate initInstance ret " + ret);
		}

		permissionInfos = new PermissionInfo[] { new PermissionInfo(android.Manifest.permission.CALL_PHONE, getString(R.string.noti_permission_phone)) };

		Intent i = getIntent();
		keyword = i.getStringExtra("keyword");
		isPoiPickingMode = i.getBooleanExtra("poi_picking_mode", false);
		selectButtonString = i.getStringExtra("select_button_string");

		// Picking mode is set before the title and control flags are applied.
		setPOIPickingMode(isPoiPickingMode);

		setTitle(keyword);

		if (isPoiPickingMode)
		{
			setControlFlag(SHOW_CONTROL_MENU_MAIN, false);
			setIdsButtonVisible(false);
		}

		// Example: a non-null button text that differs from title_select_location leaves
		// isAddressSelectMode at its default false and never calls
		// setShowFavoriteAddUpDateCardInfo.
		if(selectButtonString != null)
		{
			if(selectButtonString.equals(getString(R.string.title_select_location)))
			{
				isAddressSelectMode = true;
				setShowFavoriteAddUpDateCardInfo(false);
			}
		}
		else
		{
			isAddressSelectMode = false;
			setShowFavoriteAddUpDateCardInfo(true);
		}

		// stop route guidance when it is running
		if (NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_HOME)
			NavigationManager.getInstance().stopRG();
	}

	@Override
	public void onDataLoadFailed(ExpandRecyclerFragment fragment, int errorCode)
	{
		super.onDataLoadFailed(fragment, errorCode);
	}

	@Override
	public void onDataLoaded(ExpandRecyclerFragment fragment)
	{
		super.onDataLoaded(fragment);
	}

	@Override
	public void onDataRequested(ExpandRecyclerFragment fragment, boolean userAction)
	{
		super.onDataRequested(fragment, userAction);
	}

	@Override
	protected void onNeedToRP(POIItem poiItem)
	{
		// A null item is ignored. Otherwise the route-info screen opens with the code 30040.
		if (poiItem == null)
			return;
		else
			startActivity(RouteInfoActivity.getRouteInfoActivityIntent(this, poiItem, 30040));
	}

	@Override
	public void onQuickMenuClicked(ExpandRecyclerFragment fragment, int menuId, Object item)
	{
		super.onQuickMenuClicked(fragment, menuId, item);
	}

	@Override
	protected void onResume()
	{
		// The pending request is consumed before super.onResume, so each UpdateTransferParking
		// call triggers at most one search.
		if (mTransferParking)
		{
			requestSearchTransferParking(mPOIId);
			mTransferParking = false;
			mPOIId = 0;
		}

		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		if (Instance == this)
			Instance = null;
		super.onDestroy();
	}
}
