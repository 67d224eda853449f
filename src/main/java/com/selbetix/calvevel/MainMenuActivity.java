/*
 * The main menu screen, which turns each menu callback of MainMenuFragmentActivity into starting
 * another screen, showing a dialog or asking for a permission. Login state, name, email and
 * profile image come from the CalvevelUser singleton, and search screens get the current location
 * from NavigationManager when a navi status exists. The login name is pushed to the menu again
 * after a configuration change and after the My Info or Settings screens return. Closing actions
 * call finish followed by overridePendingTransition(0,0), so the menu leaves without an animation.
 * Shortly after creation a delayed task stops route guidance when the navi mode is home.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.api.RouteGuidance;
import app.api.SettingsStore;
import app.login.CalvevelUser;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import app.calvevel.NavigationManager;

import com.selbetix.obn.OBNManager;
import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.GPSLocation;
import com.selbetix.obn.calvevel.CalvevelPrivateController;
import com.selbetix.obn.search.ko.POIItemKOR;
import com.selbetix.obn.ui.base.PermissionInfo;
import com.selbetix.obn.ui.main.MainMenuFragmentActivity;
import com.selbetix.obn.ui.popup.MessageDialogFragment;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.utils.ObnUiHelper;
import com.selbetix.obn.ui.utils.PreferenceHelper;

public class MainMenuActivity extends MainMenuFragmentActivity {
   /**
    * Request code for the IDSPermissionActivity launch; onActivityResult does not match it and
    * passes it on to the base class.
    */
   private static final int IDS_PERMISSION_REQ_CODE = 12346;
   public static final int MY_INFO_ACTIVITY_REQ_CODE = 100;
   public static final int SETTING_ACTIVITY_REQ_CODE = 200;

    public static Intent getMainMenuActivityIntent(Context context)
    {
        return new Intent(context,MainMenuActivity.class);
    }

    public MainMenuActivity()
    {
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
    }

    @Override
    protected boolean isLoggedIn()
    {
        return CalvevelUser.sharedInstance().loggedIn();
    }
    
    @Override
    protected void startSearch(String searchKeyword)
    {
   	    // Null when NavigationManager has no navi status; the search screens receive that null as
   	    // their location.
   	    GPSLocation location =
	   			NavigationManager.getInstance().getNaviStatus() != null ?
	   					NavigationManager.getInstance().getNaviStatus().currentLocation : null;
	   	
        // An empty or null keyword opens the search main screen; any other keyword goes straight
        // to the results for it.
        if (TextUtils.isEmpty(searchKeyword))
        {
        	startActivity(SearchMainActivity.getSearchMainActivityIntent(this, location));
        }
        else
        {
        	startActivity(SearchResultActivity.getSearchResultActivityIntent(this, searchKeyword, location));
        }
    }

    /**
     * A null item is ignored; a supermarket favorite with POIId above 1 first asks the private
     * controller for close-day info, and every other case opens route info for the favorite as it
     * is.
     */
    @Override
	protected void navigateToFavorite(final FavoriteItem item)
	{
		if ( item == null )
			return;

		if ( item.POIId > 1 && ObnUiHelper.isSupermarket(item))
		{
			CalvevelPrivateController ctrl = (CalvevelPrivateController) OBNManager.getInstance().getPrivateController(OBNManager.SERVICE_KOR_OBN);
			// Without the controller, route info opens for the plain favorite.
			if ( ctrl != null )
			{
				// The route info screen is started from the async callback, not from this method;
				// on success it gets a POIItemKOR copy carrying the close-day flag and day text,
				// on failure the plain favorite.
				ctrl.getPOICloseDayInfo(item.POIId, new CalvevelPrivateController.OnGetPOICloseDayInfoHandler() {
					@Override
					public void onResult(boolean result, int poiId, boolean isClosedDay, String closedDays)
					{
						if ( result )
						{
							POIItemKOR poiItem = new POIItemKOR(item);
							poiItem.IsCloseDay = isClosedDay;
							poiItem.CloseDays = closedDays;

							startActivity(RouteInfoActivity.getRouteInfoActivityIntent(MainMenuActivity.this, null, poiItem, false, false, 30180));
						}
						else
						{
							startActivity(RouteInfoActivity.getRouteInfoActivityIntent(MainMenuActivity.this, null, item, false, false, 30180));
						}
					}
				});
			}
			else
			{
				startActivity(RouteInfoActivity.getRouteInfoActivityIntent(this, null, item, false, false, 30180));
			}
		}
		else
		{
			startActivity(RouteInfoActivity.getRouteInfoActivityIntent(this, null, item, false, false, 30180));
		}
	}

    protected Bitmap getProfileBitmap()
    {
        return CalvevelUser.sharedInstance().getUserBitmap();
    }

    /**
     * An empty string while logged out keeps the menu's email field blank; the nickname getter
     * below follows the same rule.
     */
    protected String getLoginEmail()
    {
        return CalvevelUser.sharedInstance().loggedIn() ? CalvevelUser.sharedInstance().getEmail() : "";
    }

    protected String getLoginNickName()
    {
        return CalvevelUser.sharedInstance().loggedIn() ? CalvevelUser.sharedInstance().getNickName() : "";
    }

    @Override
    public void onCenterBtnClicked()
    {
        // Calling the call center needs the CALL_PHONE permission
        PermissionInfo[] checkPermissions =
                {
                    new PermissionInfo(android.Manifest.permission.CALL_PHONE,
                            getString(R.string.w_permission_ids_setting_desc))
                };

        // With CALL_PHONE held, a confirm dialog is shown; without it the permission is requested,
        // and a grant re-enters this method.
        if ( hasAllPermissions(checkPermissions))
        {
            MessageDialogFragment.newInstance(3
                    , getString(R.string.calvevel_callcenter)
                    , getString(R.string.calvevel_request_info)
                    , 0
                    , getString(R.string.call_center_dial)
                    , getString(R.string.w_action_cancel)
                    ,(new MessageDialogFragment.OnOkListener(){
                @Override
                public void onOk()
                {
                    try {
                        Uri telUri;
                        String phNo = getString(R.string.calvevel_request_center_num);
                        // Builds a "tel:" URI from the call center number resource for
                        // ACTION_CALL.
                        telUri = Uri.parse((new StringBuilder("tel:")).append(phNo).toString());
                        // ACTION_CALL needs CALL_PHONE at the moment of the call, so the
                        // permission is checked again when OK is tapped and the call is skipped if
                        // it is no longer granted.
                        if(androidx.core.content.ContextCompat.checkSelfPermission(MainMenuActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                            return;
                        Intent intent = new Intent(Intent.ACTION_CALL,telUri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }), new MessageDialogFragment.OnCancelListener(){
                @Override
                public void onCancel()
                {

                }
            }).show(getSupportFragmentManager(), "send_call");
        }
        else
        {
            // The first-request flag is kept under its own key for this call permission, read with
            // a default of true.
            boolean isFirstRequiestPermission = PreferenceHelper.getBooleanValue(this,"PERMISSION_FIRST_CHECK_CALL",true);
            requestPermissionsWithRationale(checkPermissions, getString(R.string.w_permission_ids_setting_permission_desc), getString(R.string.w_permission_required_error), isFirstRequiestPermission,new PermissionCallback() {
                @Override
                public void onGrantPermission() {
                    PreferenceHelper.setValue(MainMenuActivity.this,"PERMISSION_FIRST_CHECK_CALL",false);
                    // After a grant the method runs again, now passes hasAllPermissions and shows
                    // the call dialog.
                    onCenterBtnClicked();
                }

                @Override
                public void onDenyPermission() {
                    // A deny only records that the first request has happened; nothing else is
                    // shown.
                    PreferenceHelper.setValue(MainMenuActivity.this,"PERMISSION_FIRST_CHECK_CALL",false);
                }

                @Override
                public void showDialog(String message, boolean doNotAskAgain, final ConfirmCallback cb)
                {
                    // The OK listener forwards to the ConfirmCallback when one was given; the
                    // popup has no cancel listener of its own here.
                    PopupDialogFragment2.OkListener okListener = new PopupDialogFragment2.OkListener() {
                        @Override
                        public void onOk() {
                            if (cb != null)
                                cb.onOk();
                        }
                    };
                    PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK_CANCEL,message,okListener).show(getSupportFragmentManager(), "permission_check");
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);

        // Reapplies name, email and profile image after the base class handles the configuration
        // change.
        setLoginName(getLoginNickName(), getLoginEmail());
        setProfileImage(getProfileBitmap());
    }

    @Override
    public void onManualBtnClicked()
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://manual.example/NMproduct/Live/M/guide/index.mms"));
            startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onPartnerBtnClicked(){
        startActivity(PartnersAppActivity.getPartnersAppActivityIntent(this));
    }

    @Override
    public void onLaborBtnClicked(){
        startActivity(new Intent(this, CalvevelLabActivity.class));
    }

    @Override
    public void onNoticeBtnClicked(){
        startActivity(NoticeActivity.getNotificationActivityIntent(this));
    }

    @Override
    public void onSettingBtnClicked(){
        startActivityForResult(SettingMainActivity.getSettingMainActivity(this), SETTING_ACTIVITY_REQ_CODE);
    }

    @Override
    public void onTrafficBtnClicked(){
        startActivity(TrafficMainActivity.getTrafficMainActivity(this));
    }

    @Override
    public void onCommentBtnClicked(){
        startActivity(SendFeedbackActivity.getSendFeedbackActivityIntent(this));
    }

    @Override
    public void onSearchCategoryBtnClicked()
    {
        String prefix = getString(R.string.label_mark_cost);
        // Defaults hold when no settings controller exists or the oil type key is missing (default
        // 1); only an oil type of 5 switches the prefix and category id.
        String categoryId = "0xC300";

	    SettingsStore ctrl = EngineManager.getInstance().getSettingController();
	    if ( ctrl != null )
	    {
            int oilType = ctrl.getIntValue("SETTING_SEARCH_OIL_TYPE", 1);
            if ( oilType ==  5)
            {
                prefix = getString(R.string.label_mark_gas);
                categoryId= "0xC340";
            }
	    }

        RouteGuidance rg = EngineManager.getInstance().getRGController();
        // Type 0 only when route guidance exists, has route info and the default category is used;
        // for example an active route with oil type 5 gives category "0xC340" and so type 1.
        int type = rg!=null && rg.hasRouteInfo() && categoryId .equals("0xC300")?0:1;
        startActivity(SearchCategoryResultMapActivity.getSearchCategoryResultMapActivity(this
                , prefix
                , categoryId
                ,type
                ,true
                )
        );
    }

    @Override
    public void onNeedToChangeNaviMode(boolean mdrAvailable)
    {
        // Opens the main map and suppresses the transition animation for this switch.
        openMainMap();

        overridePendingTransition(0,0);
    }

    @Override
    public void onMainMenuFragmentHide()
    {
       // Hiding the menu fragment closes the whole screen.
       finish();

        overridePendingTransition(0,0);

    }

    @Override
    public void onBackPressed()
    {
        finish();

        overridePendingTransition(0,0);
    }

    @Override
    public void onSearchAddressBtnClicked()
    {
        // Location is the current navi status location, or null when there is no status.
        startActivity(SearchAddressActivity.getSearchAddressActivityIntent(this,NavigationManager.getInstance().getNaviStatus() != null ? NavigationManager.getInstance().getNaviStatus().currentLocation : null));
    }

    @Override
    public void onSearchMainBtnClicked()
    {
        startActivity(SearchMainActivity.getSearchMainActivityIntent(this,NavigationManager.getInstance().getNaviStatus() != null ? NavigationManager.getInstance().getNaviStatus().currentLocation : null));
    }

    @Override
    public void onFavoriteBtnClicked()
    {
        startActivity(FavoriteMainActivity.getFavoriteMainActivityIntent(this, NavigationManager.getInstance().getNaviStatus() != null ? NavigationManager.getInstance().getNaviStatus().currentLocation : null));
    }

    @Override
    public void onLoginBtnClicked()
    {
        // Logged-in users open My Info for a result with the loginOk extra and
        // FLAG_ACTIVITY_SINGLE_TOP; others get a yes/no popup whose yes goes back to the intro
        // screen and closes this one.
        if ( CalvevelUser.sharedInstance().loggedIn() )
        {
            Intent intent = new Intent(this, MyInfoActivity.class);
            intent.putExtra("loginOk", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, MY_INFO_ACTIVITY_REQ_CODE);
        }
        else
        {
            PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK_CANCEL
                    , getString(R.string.w_bluetooth_audio_ducking_description3)
                    , getString(R.string.calvevel_need_login_message)
                    , 0
                    , getString(R.string.w_action_yes)
                    , getString(R.string.w_action_no)
                    , new PopupDialogFragment2.OkListener()
            {
                        @Override
                        public void onOk()
                        {
                            startActivity(MainActivity.getBackToIntroIntent(MainMenuActivity.this));
                            finish();
                        }
                    }, new PopupDialogFragment2.CancelListener() {
                @Override
                public void onCancel() {

                }
            })
                    .show(getSupportFragmentManager(), "audio_ducking");
        }
    }

    @Override
    public void onMainSearchBarClicked()
    {
        // Uses getLastLocation instead of the navi status location that the other search entries
        // use.
        startActivity(SearchMainActivity.getSearchMainActivityIntent(this,NavigationManager.getInstance().getLastLocation()));
    }

    @Override
    public void onMainSearchBarNoPermission()
    {
        PermissionInfo[] checkPermissionInfos =
                {
                        new PermissionInfo(android.Manifest.permission.CALL_PHONE, getString(R.string.w_permission_ids_desc))
                };
        // Without the permission, IDSPermissionActivity is started for a result with the same
        // infos; with it, a TTS download is requested if no TTS exists, otherwise IDS starts and
        // the permission-changed flag is cleared.
        if ( !hasAllPermissions(checkPermissionInfos) )
        {
            Intent it = IDSPermissionActivity.getIDSPermissionActivity(this, checkPermissionInfos);

            startActivityForResult(it, IDS_PERMISSION_REQ_CODE);
        }
        else
        {
            if (!ObnUiHelper.existTTS())
            {
                NaviEventHub.getInstance().requestTTSDownload();
            }
            else
            {
                startActivity(MainActivity.getStartIDSIntent(this));
                NaviEventHub.getInstance().setIdsPermissionChanged(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both the My Info and Settings results refresh the login name; every result, matched or
        // not, is then passed to the base class.
        if ( requestCode == MY_INFO_ACTIVITY_REQ_CODE )
        {
            setLoginName(getLoginNickName(), getLoginEmail());
        }
        else if (requestCode == SETTING_ACTIVITY_REQ_CODE)
        {
            setLoginName(getLoginNickName(), getLoginEmail());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMainSearchBarAutoHide()
    {
    }

    @Override
    public void onMainSearchBarMenuClicked()
    {


        finish();
        overridePendingTransition(0,0);
    }

    @Override
    public void onMainSearchBarAroundMoreShowing()
    {

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // mHandler comes from the base class; the 100 ms delay runs the navi mode check after
        // creation finishes, and stopRG is called only in home mode.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                if ( NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_HOME )
                {
                    NavigationManager.getInstance().stopRG();
                }
            }
        }, 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Sets the title from the main menu string after the base class builds the screen.
        setTitle(R.string.w_menu_main);
    }

}
