/*
 * Receives outside requests as intents on the IntentService worker thread and turns them into
 * activity launches. The request code and each extra can arrive under a calvevel key or an
 * offboardnavi key; the calvevel key is read first and the other is the fallback. Code 0x10000
 * routes by kind to a home or office favorite, a POI name or a lon/lat pair, all sent through
 * DispatcherActivity. OBN_VIEW_URL and OBN_WIDGET forward to the intro or main activity, depending
 * on whether the engine instance is valid. Launches go out as immutable PendingIntents, and on
 * Android O and later the work runs with a foreground notification.
 */
package com.selbetix.calvevel;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selbetix.calvevel.notification.NotificationManager;
import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.offboardnavi.DispatcherActivity;
import com.selbetix.offboardnavi.intro.CalvevelIntroActivity;
import app.api.FavoriteDestinationApi;
import app.api.LocationHelper;
import app.error.PendingIntents;
import app.calvevel.EngineManager;

import java.util.List;

public class OBNExternalService extends IntentService {

    /**
     * Both service action constants hold the same string, so either name matches the action check
     * in onHandleIntent.
     */
    public static final String OBN_EXTERNAL_SERVICE = "com.selbetix.offboardnavi.CALVEVEL_OBN_EXTERNAL_SERVICE";
    public static final String CALVEVEL_EXTERNAL_SERVICE = "com.selbetix.offboardnavi.CALVEVEL_OBN_EXTERNAL_SERVICE";

    /**
     * Extra keys that carry the request code; the calvevel key is used whenever it yields a value
     * other than -1.
     */
    public static final String OBN_REQ_EXTERNAL_SERVICE = "com.selbetix.offboardnavi.action.REQUEST_TO_OBN";
    public static final String CALVEVEL_REQ_EXTERNAL_SERVICE = "com.selbetix.calvevel.action.REQUEST_TO_MAPPYSMART";

    /**
     * Request codes that forward the caller's data to the intro or main activity.
     */
    public static final int OBN_VIEW_URL = 0x100000;
    public static final int OBN_WIDGET = 0x110000;

    /**
     * Keys for the request payload, whose type depends on the code and kind: int, String, double
     * array, Parcelable or Intent.
     */
    public static final String OBN_EXTERNAL_EXTRA_VALUE = "com.selbetix.offboardnavi.extra.EXTRA_VALUE";
    public static final String CALVEVEL_EXTERNAL_EXTRA_VALUE = "com.selbetix.calvevel.extra.EXTRA_VALUE";
    /**
     * Used both as the action and as an int extra on launched intents; the extra is 0 for favorite
     * and lon/lat launches and 1 for POI launches.
     */
    public static final String ACTION_WIDGET = "com.selbetix.offboardnavi.action.WIDGET";

    public OBNExternalService() {
        super("OBNExternalService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // -1 means no code was found under either key; it matches no case and ends in default.
        int requestCode = -1;
        if (intent == null) return;

        // On O and later the work runs in the foreground, with the notification built by
        // NotificationManager.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NotificationManager.NOTIFICATION_ID, NotificationManager.getInstance(this).create());
        }

        String action = intent.getAction();

        // Intents without an action are ignored, and only OBN_EXTERNAL_SERVICE is processed below.
        if(action == null) return;
        ///////////////////////////////////////////////////////
        // process intent
        ///////////////////////////////////////////////////////
        if(action.equals(OBNExternalService.OBN_EXTERNAL_SERVICE)) {
            // intent category
            requestCode = intent.getIntExtra(CALVEVEL_REQ_EXTERNAL_SERVICE, -1);
            // The offboardnavi key is read only when the calvevel key gave nothing.
            if ( requestCode == -1 )
                requestCode = intent.getIntExtra(OBN_REQ_EXTERNAL_SERVICE, -1);

            switch(requestCode) {
                // 0x10000 launches by destination kind: favorite, poi or lonlat.
                case 0x10000:
                {
                    String extra_kind = intent.getStringExtra("com.selbetix.calvevel.extra.EXTRA_KIND");
                    if(extra_kind == null)
                        extra_kind = intent.getStringExtra("com.selbetix.offboardnavi.extra.EXTRA_KIND");

                    // Any exception in these branches is printed and ends the request without a
                    // launch.
                    try {
                        if(extra_kind.equals("favorite")) {
                            // 0 selects the home favorite and 1 the office favorite; any other
                            // value matches no item.
                            int favoriteType = intent.getIntExtra(CALVEVEL_EXTERNAL_EXTRA_VALUE, -1);
                            if(favoriteType == -1)
                                favoriteType = intent.getIntExtra(OBN_EXTERNAL_EXTRA_VALUE, -1);

                            final FavoriteDestinationApi favoriteController = EngineManager.getInstance().getUserDataController();
                            final LocationHelper utilsController = EngineManager.getInstance().getUtilsController();

                            if(favoriteController != null && utilsController != null) {
                                Bundle options = new Bundle();
                                // Asks for up to 500 items on page 1, including home and office,
                                // and forces a refresh.
                                options.putBoolean("OPTION_FAVORITE_INCLUDE_HOME_OFFICE", true);
                                options.putInt("OPTION_PAGE", 1);
                                options.putInt("OPTION_COUNT", 500);
                                options.putBoolean("OPTION_FORCE_UPDATE", true);
                                // The listener runs later and reads this final copy of the type.
                                final int _favoriteType = favoriteType;

                                favoriteController.getFavoriteItems(options, new FavoriteDestinationApi.FavoriteListListener() {
                                    @Override
                                    public void onFavoriteListResult(boolean isSuccess, int resultCode, List<FavoriteItem> modifiedList) {
                                        // Each item that matches the requested type launches its
                                        // own route.
                                        for(FavoriteItem item : modifiedList) {
                                            if(item.FavoriteType == FavoriteItem.FAVORITE_TYPE_HOME && _favoriteType == 0) {
                                                handleFavoriteItem(OBNExternalService.this, intent, item);
                                            }
                                            else if(item.FavoriteType == FavoriteItem.FAVORITE_TYPE_OFFICE && _favoriteType == 1) {
                                                handleFavoriteItem(OBNExternalService.this, intent, item);
                                            }
                                        }

                                    }
                                });
                            }

                        }
                        else if(extra_kind.equals("poi")) {

                            String poiName = intent.getStringExtra(CALVEVEL_EXTERNAL_EXTRA_VALUE);
                            if(poiName == null)
                                poiName = intent.getStringExtra(OBN_EXTERNAL_EXTRA_VALUE);

                            // A missing or empty name ends the request without a launch.
                            if(poiName == null || TextUtils.isEmpty(poiName))
                                return;

                            SearchResultActivity.getSearchResultActivityIntent(getApplicationContext(), poiName, EngineManager.getInstance().getLocationController().getLastLocation());

                            // The service intent itself is reused. Its class and action are
                            // replaced, and INTENT_RP_INTENT is removed so that no route intent
                            // supplied by the caller reaches DispatcherActivity.
                            intent.setClass(getApplicationContext(), DispatcherActivity.class);
                            intent.setAction(ACTION_WIDGET);
                            intent.putExtra(ACTION_WIDGET, 1);
                            intent.removeExtra("INTENT_RP_INTENT");
                            intent.putExtra("INTENT_CALLED_FROM_WIDGET", true);
                            intent.putExtra(CALVEVEL_EXTERNAL_EXTRA_VALUE, poiName);

                            // The POI and lon/lat paths share request code 1234 and target, so
                            // with FLAG_UPDATE_CURRENT a new send replaces the extras of a pending
                            // one.
                            PendingIntent pintent = PendingIntents.getPendingIntentGetActivityImmutable(getApplicationContext(), 1234, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                            try {
                                pintent.send();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else if(extra_kind.equals("lonlat"))
                        {
                            // The array is passed on unchanged as INTENT_RP_LONLAT.
                            double[] lonlat = intent.getDoubleArrayExtra(CALVEVEL_EXTERNAL_EXTRA_VALUE);

                            if(lonlat == null)
                                lonlat = intent.getDoubleArrayExtra(OBN_EXTERNAL_EXTRA_VALUE);

                            if(lonlat == null)
                                return;

                            intent.setClass(getApplicationContext(), DispatcherActivity.class);
                            intent.setAction(ACTION_WIDGET);
                            intent.putExtra(ACTION_WIDGET, 0);
                            intent.putExtra("INTENT_CALLED_FROM_WIDGET", true);
                            intent.putExtra("INTENT_RP_LONLAT", lonlat);
                            intent.removeExtra("INTENT_RP_INTENT");

                            PendingIntent pintent = PendingIntents.getPendingIntentGetActivityImmutable(getApplicationContext(), 1234, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                            try {
                                pintent.send();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    break;
                }
                case OBNExternalService.OBN_VIEW_URL:
                {
                    // Before the engine instance is valid the request goes to
                    // CalvevelIntroActivity; otherwise it goes to MainActivity.
                    if(!EngineManager.isValidInstance())
                    {
                        intent.setClass(getApplicationContext(), CalvevelIntroActivity.class);
                    }else {
                        intent.setClass(getApplicationContext(), MainActivity.class);
                    }
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.putExtra(CALVEVEL_EXTERNAL_EXTRA_VALUE, (Parcelable) intent.getParcelableExtra(CALVEVEL_EXTERNAL_EXTRA_VALUE));
                    intent.putExtra(OBN_EXTERNAL_EXTRA_VALUE, (Parcelable) intent.getParcelableExtra(OBN_EXTERNAL_EXTRA_VALUE));
                    // These flags bring an existing activity instance in a task to the front
                    // instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // OBN_VIEW_URL and OBN_WIDGET share request code 4442.
                    PendingIntent pintent = PendingIntents.getPendingIntentGetActivityImmutable(getApplicationContext(), 4442, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    try {
                        pintent.send();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                }
                case OBNExternalService.OBN_WIDGET:
                {
                    // The extra holds a whole Intent, which is retargeted and sent in place of the
                    // service intent.
                    Intent extra_value = intent.getParcelableExtra(CALVEVEL_EXTERNAL_EXTRA_VALUE);
                    if(extra_value == null)
                        extra_value = intent.getParcelableExtra(OBN_EXTERNAL_EXTRA_VALUE);
                    if(extra_value == null)
                        break;

                    if(!EngineManager.isValidInstance())
                    {
                        extra_value.setClass(getApplicationContext(), CalvevelIntroActivity.class);
                    }else {
                        extra_value.setClass(getApplicationContext(), MainActivity.class);
                    }
                    extra_value.setAction(ACTION_WIDGET);
                    extra_value.putExtra("INTENT_CALLED_FROM_WIDGET", true);
                    extra_value.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    PendingIntent pintent = PendingIntents.getPendingIntentGetActivityImmutable(getApplicationContext(), 4442, extra_value, PendingIntent.FLAG_UPDATE_CURRENT);
                    try {
                        pintent.send();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                default:
                    break;
            }
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Removes the notification started at the top of the method.
            stopForeground(true);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only delegates; IntentService queues each intent for onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Static bridge from the anonymous favorite listener to the private launcher.
     */
    static void handleFavoriteItem(OBNExternalService instance, Intent intent, FavoriteItem favoriteItem) {
        instance.launchFavoriteRoute(intent, favoriteItem);
    }

    private void launchFavoriteRoute(Intent intent, FavoriteItem favoriteItem) {
        final LocationHelper utilsController = EngineManager.getInstance().getUtilsController();
        // Nothing is launched for a null item, a missing utils controller, or a location that
        // checkValidLocation rejects.
        if(favoriteItem == null ||
                utilsController == null
                || !utilsController.checkValidLocation(favoriteItem.location))
            return;

        // The route info intent built here is nested as INTENT_RP_INTENT inside the dispatcher
        // intent; 30180 is passed on unchanged.
        Intent intentRouteInfo = RouteInfoActivity.getRouteInfoActivityIntent(this, null, favoriteItem, false, false, 30180);

        intent.setClass(getApplicationContext(), DispatcherActivity.class);
        intent.setAction(ACTION_WIDGET);
        intent.putExtra(ACTION_WIDGET, 0);
        intent.putExtra("INTENT_RP_INTENT", intentRouteInfo); // activity intent
        intent.putExtra("INTENT_CALLED_FROM_WIDGET", true);

        // Uses request code 0, which is separate from the 1234 used by the POI and lon/lat paths.
        PendingIntent pintent = PendingIntents.getPendingIntentGetActivityImmutable(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT );
        try {
            pintent.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
