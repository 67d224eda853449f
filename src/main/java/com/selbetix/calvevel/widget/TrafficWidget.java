/*
 * Shows a traffic summary image for one of the user's interest items on home-screen widgets,
 * together with a travel time, paging buttons and refresh controls. onReceive takes system widget
 * updates, boot, button clicks and the expiry alarm, and routes them two ways.
 * updateTrafficInformation and requestTrafficUpdate fetch new summary data. refreshWidgets and
 * onUpdate lead to updateSingleWidget and fillWidgetViews, which redraw from data the engine
 * already holds. fillWidgetViews picks a no-data, normal or refresh-needed layout; for the last
 * two it hands the half-built RemoteViews to BlurBitmapTask, which finishes and pushes them once
 * the image loads. Each widget's selected item index is stored through ObnUiHelper, while the
 * elapsedSeconds field carries data age from the update callbacks to drawing, and a 30-minute
 * alarm redraws stale widgets blurred.
 */
package com.selbetix.calvevel.widget;

import app.api.DownloadController2;
import app.api.TrafficSummaryApi;
import app.error.PendingIntents;
import app.calvevel.EngineManager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.selbetix.calvevel.OBNApplication;
import com.selbetix.calvevel.R;
import com.selbetix.obn.common.TrafficInfoItem;
import com.selbetix.obn.ui.utils.NetworkHelper;
import com.selbetix.obn.ui.utils.ObnUiHelper;
import com.selbetix.offboardnavi.DispatcherActivity;

import java.util.ArrayList;

/**
 * Instance fields keep the controllers and item list from the latest update, so the asynchronous
 * callbacks and the bitmap task can reuse them.
 */
public class TrafficWidget extends AppWidgetProvider {

    /**
     * Used both as the Intent action and as the extra key under which buildDetailIntent stores
     * WIDGET_REGIST_TRAFFIC_SUMMARY, so DispatcherActivity receives the same string in both
     * places.
     */
    public static final String ACTION_WIDGET = "com.selbetix.offboardnavi.action.WIDGET";
    public static final int WIDGET_REGIST_TRAFFIC_SUMMARY =7;            // 교통 요약 영상 등록
    /**
     * Extras on the detail intent: the boolean flag is always true, and
     * WIDGET_FAVORITE_TRAFFIC_INDEX carries the widget's current item index, or -1 from the
     * no-data layout.
     */
    public static final String INTENT_CALLED_FROM_WIDGET = "INTENT_CALLED_FROM_WIDGET";
    public static final String WIDGET_FAVORITE_TRAFFIC_INDEX = "favoriteIndex";

    /**
     * Values for scheduleExpiry's flag; any other value makes it do nothing.
     */
    private static final int STOP_ALARM = 0;
    private static final int START_ALARM = 1;

    // 교통 정보 만료 주기 (30분)
    private static final int TRAFFIC_INFO_EXPIRED_TIME = 1000 * 60 * 30;

    // 다음 교통 요약영상 요청 주기 (515초)
    private static final int TRAFFIC_INFO_UPDATE_CYCLE = 500+15;


    /**
     * WIDGET_UPDATE_EXPIRED is the action of the expiry alarm set by scheduleExpiry; the update,
     * next and prev actions are matched in onReceive's switch.
     */
    public static final String WIDGET_UPDATE_EXPIRED = "com.selbetix.mappyobn.EVENT_UPDATE_EXPIRED";
    public static final String WIDGET_UPDATE_VIEW = "com.selbetix.mappyobn.EVENT_UPDATE_VIEW";
    public static final String WIDGET_NEXT_BTN_CLICKED = "com.selbetix.mappyobn.EVENT_NEXT_BTN_CLICKED";
    public static final String WIDGET_PREV_BTN_CLICKED = "com.selbetix.mappyobn.EVENT_PREV_BTN_CLICKED";
    public static final String WIDGET_SB_PREV_BTN_CLICKED = "com.selbetix.mappyobn.EVENT_SB_PREV_BTN_CLICKED";
    public static final String WIDGET_SB_NEXT_BTN_CLICKED = "com.selbetix.mappyobn.EVENT_SB_NEXT_BTN_CLICKED";
    /**
     * Background of iv_lock while summary data is shown; showMessage uses a different dark shade
     * and the no-data layout uses transparent.
     */
    public static final int SMARTBULLETIN_COLOR_BLUE = 0xFF344C68;

    /**
     * Values for showMessage's flag argument; callers pass a literal 0, the same value as
     * ERROR_NEED_TO_REFRESH, which takes the default branch that only wires the refresh click.
     */
    private static final int ERROR_NEED_TO_REFRESH = 0;
    private static final int ERROR_RESTRICT_BACKGROUND_DATA = 1;
    private static final int ERROR_POWER_SAVING = 2;

    /**
     * Read again from EngineManager before each use and may be null when the engine has no traffic
     * controller, which every caller checks before using it.
     */
    protected TrafficSummaryApi mTrafficController;
    protected DownloadController2 mDownloadController;

    /**
     * Interest summary items from the latest fetch, a raw list read by index and cast to
     * TrafficInfoItem.
     */
    private ArrayList trafficItems;
    /**
     * Created lazily with the receiving Context the first time a network check is needed.
     */
    private NetworkHelper networkHelper;

    /**
     * Age in seconds of the traffic data as last computed by an update callback; fillWidgetViews
     * compares it with TRAFFIC_INFO_UPDATE_CYCLE to choose the refresh-needed layout, and
     * requestTrafficUpdate resets it to 0 before redrawing.
     */
    private int elapsedSeconds = 0;



    /**
     * Bundles one widget's manager, id and partly built RemoteViews so the bitmap task can finish
     * and push them; blurEnabled selects the refresh-needed mode (blurred image, refresh overlay)
     * over the normal mode.
     */
    public class WidgetUpdateParams{
        AppWidgetManager appWidgetManager;
        int widgetId;
        RemoteViews views;
        boolean blurEnabled;


        public WidgetUpdateParams(AppWidgetManager appWidgetManager, int widgetId, RemoteViews views, boolean blurEnabled) {
            this.appWidgetManager = appWidgetManager;
            this.widgetId = widgetId;
            this.views = views;
            this.blurEnabled = blurEnabled;
        }
    }

    /**
     * onPreExecute runs on the main thread and may show the spinner, doInBackground blurs off the
     * main thread, and onPostExecute sets the bitmap and pushes the views. loadSummaryBitmap
     * creates one task per loaded bitmap.
     */
    class BlurBitmapTask extends AsyncTask<Void, Void, Boolean> {
        private Bitmap bitmap;
        private Context context;
        private WidgetUpdateParams params;

        public BlurBitmapTask(Context context, WidgetUpdateParams params, Bitmap bitmap) {
            this.params = params;
            this.context = context;
            this.bitmap = bitmap;
        }

        /**
         * Returns a blurred mutable copy of source, or source itself if any step throws. The
         * overlay background is cleared to transparent when blurring starts and set to the
         * translucent 0x33000000 on failure, so an unblurred image is still dimmed.
         * ScriptIntrinsicBlur accepts a radius above 0 up to 25, and the caller passes 10.
         */
        private Bitmap blurBitmap(Context context, Bitmap source, int blurRadius) {

            RenderScript renderScript = null;
            Bitmap outBitmap;

            try {
                outBitmap = source.copy(source.getConfig(), true);
                params.views.setInt(R.id.widget_refresh, "setBackgroundColor", 0x00000000);
                // The RenderScript context is created for each call and destroyed in finally,
                // whether the blur succeeds or throws.
                renderScript = RenderScript.create(context);

                // The output allocation has the same type as the input, so copyTo can write the
                // result back into the same-size copy.
                Allocation inAlloc = Allocation.createFromBitmap(renderScript, source, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                Allocation outAlloc = Allocation.createTyped(renderScript, inAlloc.getType());
                // U8_4 is the element for 8-bit four-channel pixels, the layout of ARGB_8888
                // bitmaps.
                ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

                script.setRadius(blurRadius);
                script.setInput(inAlloc);
                script.forEach(outAlloc);
                outAlloc.copyTo(outBitmap);

            } catch (Exception e) {
                params.views.setInt(R.id.widget_refresh, "setBackgroundColor", 0x33000000);
                outBitmap = source;
            } finally {
                if (renderScript != null) {
                    renderScript.destroy();
                }
            }

            return outBitmap;
        }

        /**
         * Always returns true; bitmap is replaced with the blurred version only in refresh-needed
         * mode.
         */
        protected Boolean runBlur(Void... params) {

            if (bitmap != null && this.params.blurEnabled){
                bitmap = blurBitmap(context, bitmap, 10);
            }
            return true;
        }

        /**
         * In normal mode it first swaps the spinner for the update button, then sets the image and
         * pushes the widget by one of two paths.
         */
        protected void showResult(Boolean result) {
            if (!this.params.blurEnabled){
                this.params.views.setViewVisibility(R.id.widget_progress, View.GONE);
                this.params.views.setViewVisibility(R.id.widget_contents, View.INVISIBLE);
                this.params.views.setViewVisibility(R.id.widget_update_btn, View.VISIBLE);
            }
            if (result && bitmap != null) {
                this.params.views.setImageViewBitmap(R.id.widget_detail, bitmap);

                if (this.params.blurEnabled){
                    this.params.views.setViewVisibility(R.id.widget_progress, View.GONE);
                    this.params.views.setViewVisibility(R.id.widget_refresh, View.VISIBLE);
                    this.params.views.setOnClickPendingIntent(R.id.widget_refresh, buildUpdateIntent(context));
                    this.params.views.setViewVisibility(R.id.widget_next_btn, View.GONE);
                    this.params.views.setViewVisibility(R.id.widget_prev_btn, View.GONE);
                    this.params.views.setTextViewText(R.id.widget_text, context.getString(R.string.need_to_refresh));
                    // A partial update merges these changes into what the widget already shows,
                    // while updateAppWidget replaces the whole view set.
                    this.params.appWidgetManager.partiallyUpdateAppWidget(this.params.widgetId, this.params.views);
                }else{

                    // Normal mode requests summary data again only to read the travel time, and
                    // pushes all the views when that callback fires.
                    mTrafficController.updateTrafficSummaryData(new TrafficSummaryApi.UpdateTrafficSummaryListener() {
                        @Override
                        public void onUpdateTrafficSummaryDataResult(boolean isOK, int isFinalDestArrivedOrResultCode, int TTA, int timestamp) {

                            // TTA packs minutes and seconds as decimal digits: 1234 gives second
                            // 34 and minute (1234-34)%10000/100 = 12, shown as "12:34"; for 123456
                            // the %10000 drops the leading 12, giving "34:56".
                            if (TTA > 0) {
                                int second = TTA % 100;
                                int minute = (TTA - second) % 10000 / 100;
                                params.views.setTextViewText(R.id.widget_tta_value, String.format("%02d:%02d", minute, second));
                            } else {
                                // A zero or negative TTA clears the field.
                                params.views.setTextViewText(R.id.widget_tta_value, "");
                            }
                            params.appWidgetManager.updateAppWidget(params.widgetId, params.views);
                        }
                    });
                }
            } else {
                // showMessage rebuilds the whole layout and also cancels the expiry alarm.
                showMessage(context, this.params.widgetId, R.string.need_to_refresh, 0);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return runBlur(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showResult(result);
        }

        /**
         * In normal mode it pushes a full update with the spinner and content visible and the
         * update button hidden while the image loads.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (!params.blurEnabled){
                params.views.setViewVisibility(R.id.widget_progress, View.VISIBLE);
                params.views.setViewVisibility(R.id.widget_contents, View.VISIBLE);
                params.views.setViewVisibility(R.id.widget_update_btn, View.INVISIBLE);
                params.appWidgetManager.updateAppWidget(params.widgetId, params.views);
            }
        }
    };



    /**
     * Requests the summary bitmap for the item at validIndex, which must already be in range
     * through getValidIndex. A load error or a null bitmap ends here, so views is never pushed and
     * the widget keeps its last state.
     */
    private void loadSummaryBitmap(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId, final RemoteViews views, int validIndex , final ArrayList items , final boolean blurEnabled){

        EngineManager.getInstance().getTrafficController().getTrafficSummaryBitmap(((TrafficInfoItem)items.get(validIndex)).SummaryID, new TrafficSummaryApi.TrafficSummaryBitmapListener() {
            @Override
            public void onLoadError(String summaryID) {
            }

            @Override
            public void onTrafficSummaryBitmap(Bitmap bitmap) {
                if (bitmap != null){
                    new BlurBitmapTask(context,new WidgetUpdateParams(appWidgetManager, appWidgetId, views, blurEnabled),bitmap).execute();
                }
            }
        });
    }

    /**
     * Stores the current index plus moveIndex (1 or -1) without wrapping; getValidIndex wraps it
     * on the next draw, which requestTrafficUpdate starts for this widget. If the id extra is
     * missing, -1 makes requestTrafficUpdate target all widgets. Exceptions are printed and
     * dropped.
     */
    private void moveWidgetIndex(Context context ,Intent intent, int moveIndex){

        try {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            int currentIndex = ObnUiHelper.getTrafficWidgetIndex(context, appWidgetId);
            ObnUiHelper.setTrafficWidgetIndex(context, appWidgetId,currentIndex + moveIndex);
            requestTrafficUpdate(context, appWidgetId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Corrects an out-of-range stored index and saves it back: any index at or past the end resets
     * to 0, and any negative index goes to the last item. With 3 items, 3 becomes 0 and -1 becomes
     * 2. Callers pass a non-empty list, because items.get on the result follows.
     */
    protected int getValidIndex(Context context, ArrayList items, int appWidgetId){
        int validOrInValidIndex = ObnUiHelper.getTrafficWidgetIndex(context, appWidgetId);
        if(validOrInValidIndex >= items.size()){
            validOrInValidIndex = 0;
            ObnUiHelper.setTrafficWidgetIndex(context,appWidgetId, 0);
        }else if(validOrInValidIndex < 0){
            validOrInValidIndex = items.size()-1;
            ObnUiHelper.setTrafficWidgetIndex(context,appWidgetId, validOrInValidIndex);
        }
        return validOrInValidIndex;
    }

    /**
     * The request code is the widget id, so each widget keeps its own pending intents. Next and
     * prev share that code but differ by action, so neither replaces the other.
     * FLAG_UPDATE_CURRENT refreshes the id extra.
     */
    protected PendingIntent buildNavPendingIntent(Context context, int appWidgetId, boolean nextAction) {

        Intent intent = null;
        if (nextAction){
            intent = new Intent(WIDGET_NEXT_BTN_CLICKED);
        }else{
            intent = new Intent(WIDGET_PREV_BTN_CLICKED);
        }
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setClass(context, TrafficWidget.class);

        return PendingIntents.getPendingIntentGetBroadcastMutable(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Opens the battery saver settings; if building that intent throws, it falls back to the app
     * management settings.
     */
    protected PendingIntent buildBatterySettingsIntent(Context context) {
        Intent intent;
        try {
            intent = new Intent();
            intent.setAction(Settings.ACTION_BATTERY_SAVER_SETTINGS);

        } catch (Exception e) {
            intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

        }

        return PendingIntents.getPendingIntentGetActivityImmutable(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Click target of the refresh overlay and the update button. onReceive maps this custom action
     * to requestTrafficUpdate for every widget, and request code 0 gives all widgets the same
     * pending intent.
     */
    protected PendingIntent buildUpdateIntent(Context context) {
        Intent intent = new Intent("com.selbetix.mappyobn.EVENT_UPDATE_TRAFFIC_WIDGET");
        intent.putExtra("updateBtnClicked", true);
        intent.setClass(context, TrafficWidget.class);
        return PendingIntents.getPendingIntentGetBroadcastMutable(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Points the background-data settings screen at this package through a package: URI, or falls
     * back to app management settings if building it throws.
     */
    protected PendingIntent buildBackgroundDataIntent(Context context) {
        Intent intent;
        try {
            intent = new Intent();
            intent.setAction(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } catch (Exception e) {
            intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

        }

        return PendingIntents.getPendingIntentGetActivityImmutable(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Using validIndex as the request code gives a distinct pending intent per item index, so a
     * detail tap opens the item that widget was showing.
     */
    protected PendingIntent buildDetailIntent(Context context, int validIndex) {

        Intent intent = new Intent(context, DispatcherActivity.class);
        intent.setAction(ACTION_WIDGET);
        intent.putExtra(ACTION_WIDGET, WIDGET_REGIST_TRAFFIC_SUMMARY);
        intent.putExtra(INTENT_CALLED_FROM_WIDGET, true);
        intent.putExtra(WIDGET_FAVORITE_TRAFFIC_INDEX, validIndex);
        return PendingIntents.getPendingIntentGetActivityImmutable(context, validIndex, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * second is a data age in seconds: 515 or more counts as due, and 514 does not.
     */
    protected boolean isUpdateCycleDue(int second){
        return (second >= TRAFFIC_INFO_UPDATE_CYCLE);
    }

    /**
     * Replaces the widget with a message state built on a fresh layout. The expiry alarm is
     * cancelled first, so no expired redraw follows the message.
     */
    protected void showMessage(Context context, int appWidgetId, int message_id, int flag) {
        scheduleExpiry(context, STOP_ALARM);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
        ComponentName componentName = new ComponentName(context, getClass());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

        // Only the refresh overlay and the message remain visible; the content, buttons and
        // travel-time labels are hidden.
        views.setViewVisibility(R.id.widget_refresh, View.VISIBLE);
        views.setViewVisibility(R.id.widget_detail, View.INVISIBLE);
        views.setViewVisibility(R.id.widget_next_btn, View.INVISIBLE);
        views.setViewVisibility(R.id.widget_prev_btn, View.INVISIBLE);
        views.setViewVisibility(R.id.widget_update_btn, View.INVISIBLE);
        views.setViewVisibility(R.id.widget_tta_postfix, View.INVISIBLE);
        views.setViewVisibility(R.id.widget_tta_label, View.INVISIBLE);
        views.setViewVisibility(R.id.widget_info_layout, View.INVISIBLE);
        views.setViewVisibility(R.id.widget_progress, View.GONE);
        views.setTextViewText(R.id.widget_text, context.getString(message_id));
        // The flag decides where tapping the message text leads (background-data or battery
        // settings). In every case, tapping the refresh overlay requests an update.
        if (flag == ERROR_RESTRICT_BACKGROUND_DATA) {
            views.setOnClickPendingIntent(R.id.widget_text, buildBackgroundDataIntent(context));
            views.setOnClickPendingIntent(R.id.widget_refresh, buildUpdateIntent(context));
            views.setViewVisibility(R.id.widget_refresh_hint, View.GONE);

        } else if (flag == ERROR_POWER_SAVING) {
            views.setOnClickPendingIntent(R.id.widget_text, buildBatterySettingsIntent(context));
            views.setOnClickPendingIntent(R.id.widget_refresh, buildUpdateIntent(context));
            views.setViewVisibility(R.id.widget_refresh_hint, View.GONE);

        } else {
            views.setOnClickPendingIntent(R.id.widget_refresh, buildUpdateIntent(context));
        }
        views.setInt(R.id.iv_lock, "setBackgroundColor", 0xFF2D425A);
        // A negative id updates every widget of this provider; otherwise only the given one is
        // updated.
        if (appWidgetId < 0) {

            for (int i = 0, length = appWidgetIds.length; i < length; i++) {
                appWidgetManager.updateAppWidget(appWidgetIds[i], views);
            }

        } else {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Redraws one widget from data the traffic controller already holds, without requesting new
     * data, and returns silently when permissions are missing. updateAppWidget is called only when
     * fillWidgetViews returns true for the no-data layout; in the data layouts BlurBitmapTask
     * pushes the views after the image loads.
     */
    protected void updateSingleWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        // 권한 체크
        if(!ObnUiHelper.verifyPermissions(context)) { return; }

        if(networkHelper == null){ networkHelper = new NetworkHelper(context); }

        mTrafficController = EngineManager.getInstance().getTrafficController();

        // Initializes the engine if needed, then reads the controller again so it comes from the
        // initialized instance.
        if(!EngineManager.isValidInstance()) {
            OBNApplication.getInstance().initInstance(true, null);
        }
        mTrafficController = EngineManager.getInstance().getTrafficController();

        if (mTrafficController != null) {

            trafficItems = mTrafficController.getInterestSummaryItems();
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
            boolean result = fillWidgetViews(context, appWidgetManager, appWidgetId, views, trafficItems);
            if (result) {
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }

        }
    }
    /**
     * Sets or cancels one RTC_WAKEUP alarm that fires WIDGET_UPDATE_EXPIRED 1,800,000 ms (30
     * minutes) from now. Both branches build an equal intent with request code 0, so cancel finds
     * the alarm set earlier, and a new set replaces a pending one.
     */
    protected void scheduleExpiry(Context context, int flag) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(WIDGET_UPDATE_EXPIRED);
        intent.setClass(context, TrafficWidget.class);
        PendingIntent pendingIntent = PendingIntents.getPendingIntentGetBroadcastMutable(context, 0, intent, 0);
        if (flag == START_ALARM) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + TRAFFIC_INFO_EXPIRED_TIME), pendingIntent);

        } else if (flag == STOP_ALARM) {
            alarmManager.cancel(pendingIntent);

        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive already dispatches standard widget broadcasts (ACTION_APPWIDGET_UPDATE
        // to onUpdate, the disabled broadcast to onDisabled), so for ACTION_APPWIDGET_UPDATE a
        // redraw runs before the switch also calls updateTrafficInformation.
        super.onReceive(context, intent);

        String action = intent.getAction();
        // Broadcasts without an action are ignored.
        if (action == null){ return; }


        // 권한 체크 - 없을 경우 메시지 표시 및 메인화면 이동
        if(!ObnUiHelper.verifyPermissions(context)) {
            // -1 puts the permission message on every widget before the app's launch activity is
            // started.
            showMessage(context, -1, R.string.need_permission_message, 0);
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            context.startActivity(launchIntent);
            return;
        }

        // Updates and boot fetch new data, the update button fetches for all widgets, next/prev
        // move one widget's index, the view action only redraws, and the alarm redraws in
        // refresh-needed mode.
        switch (action) {
            case WIDGET_UPDATE_VIEW: {
                refreshWidgets(context,-1);
                break;
            }

            case WIDGET_NEXT_BTN_CLICKED: {
                moveWidgetIndex(context,intent,1);
                break;
            }
            case WIDGET_PREV_BTN_CLICKED: {
                moveWidgetIndex(context,intent,-1);
                break;
            }
            case Intent.ACTION_BOOT_COMPLETED: {
                updateTrafficInformation(context);
                break;
            }
            case "com.selbetix.mappyobn.EVENT_UPDATE_TRAFFIC_WIDGET": {
                requestTrafficUpdate(context,-1);
                break;
            }
            case AppWidgetManager.ACTION_APPWIDGET_UPDATE: {
                updateTrafficInformation(context);
                break;
            }
            case WIDGET_UPDATE_EXPIRED: {

                // If the widgets are already marked expired there is nothing to do. The flag is
                // cleared only after updateTrafficInformation gets a successful fetch.
                if(ObnUiHelper.isTrafficWidgetExpired(context)){ return; }

                if(!EngineManager.isValidInstance()) {
                    OBNApplication.getInstance().initInstance(true, null);
                }

                TrafficSummaryApi tsApi = EngineManager.getInstance().getTrafficController();
                // Without a controller or with isTPEGDataIntialized false, it returns without
                // marking the data expired.
                if(tsApi == null || !tsApi.isTPEGDataIntialized()){ return; }


                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ComponentName componentName = new ComponentName(context, getClass());
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

                trafficItems = tsApi.getInterestSummaryItems();
                // Each widget's current item is reloaded blurred with the refresh overlay, and the
                // expired flag is set only when items exist; with an empty list the state is left
                // unchanged.
                if (trafficItems != null && trafficItems.size() > 0) {

                    for (int i = 0, length = appWidgetIds.length; i < length; i++) {
                        int validIndex = getValidIndex(context, trafficItems ,appWidgetIds[i]);
                        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
                        loadSummaryBitmap(context,appWidgetManager, appWidgetIds[i],views, validIndex, trafficItems , true);
                    }
                    ObnUiHelper.setTrafficWidgetExpired(context, true);
                }
                break;
            }
        }
    }

    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);


        // 권한 체크 - 없을 경우 메시지 표시 및 메인화면 이동
        if(!ObnUiHelper.verifyPermissions(context)) {
            showMessage(context, -1, R.string.need_permission_message, 0);
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            context.startActivity(launchIntent);
            return;
        }

        if(!EngineManager.isValidInstance()) {
            OBNApplication.getInstance().initInstance(true, null);
        }

        for (int i = 0, length = appWidgetIds.length; i < length; i++) {
            updateSingleWidget(context, appWidgetManager, appWidgetIds[i]);
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        scheduleExpiry(context, STOP_ALARM);
    }


    /**
     * Fetches new summary data for all widgets and then redraws them, or shows an error message
     * chosen from the network state and result code.
     */
    protected void updateTrafficInformation(final Context context) {

        int currentTime = (int)(System.currentTimeMillis()/1000);

        if(!EngineManager.isValidInstance()) {
            OBNApplication.getInstance().initInstance(true, null);
        }

        TrafficSummaryApi trafficController = EngineManager.getInstance().getTrafficController();

        if(trafficController == null){ return; }

        final int trafficSummaryTime = (int)(trafficController.getTrafficSummaryRequestedTime()/1000);

        // Both times are truncated to whole seconds, so a request started in the same second (for
        // example 1000.2 s and 1000.9 s, a difference of 0) redraws from current data instead of
        // sending another request.
        if(currentTime - trafficSummaryTime < 1){

            Log.e("traffic", "updateTrafficInformation - skip");
            onUpdate(context, AppWidgetManager.getInstance(context), AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, getClass())));
            return;
        }

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, getClass());
        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

        trafficItems = trafficController.getInterestSummaryItems();
        // The spinner is shown only when items exist; each push uses a fresh RemoteViews holding
        // only the progress change, and updateAppWidget replaces the widget's view set with it.
        if (trafficItems != null && trafficItems.size() > 0) {

            for (int i = 0, length = appWidgetIds.length; i < length; i++) {

                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
                views.setViewVisibility(R.id.widget_progress, View.VISIBLE);
                appWidgetManager.updateAppWidget(appWidgetIds[i], views);
            }
        }

        trafficController.updateTrafficSummaryData(new TrafficSummaryApi.UpdateTrafficSummaryListener() {
            @Override
            public void onUpdateTrafficSummaryDataResult(boolean isOK, int isFinalDestArrivedOrResultCode, int TTA, int timestamp) {
                // On success it redraws everything, clears the expired flag and cancels and sets
                // the alarm again, so the 30-minute window starts from this fetch.
                if (isOK) {
                    onUpdate(context, AppWidgetManager.getInstance(context), AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, TrafficWidget.this.getClass())));

                    ObnUiHelper.setTrafficWidgetExpired(context, false);
                    scheduleExpiry(context, STOP_ALARM);
                    scheduleExpiry(context, START_ALARM);
                } else {

                    if(networkHelper == null){ networkHelper = new NetworkHelper(context); }

                    // Data age from the callback's timestamp, kept for fillWidgetViews; for
                    // example, currentTime 10,000 with timestamp 9,400 gives 600, which
                    // isUpdateCycleDue treats as due.
                    elapsedSeconds = currentTime - timestamp;

                    // Offline with data at least 515 seconds old shows the network message and
                    // stops.
                    if(!networkHelper.isConnectedNetwork() && isUpdateCycleDue(elapsedSeconds)){
                        showMessage(context, -1, R.string.need_to_network_refresh, 0);
                        return;
                    }

                    // On Android 7.0 and later, result code -6 is checked against background data
                    // restriction first, then power saving; each shows a message whose text opens
                    // the matching settings screen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (isFinalDestArrivedOrResultCode == -6) {
                            if (networkHelper.isRestrictBackgroundData()) {
                                showMessage(context, -1, R.string.need_to_remove_background_limits, ERROR_RESTRICT_BACKGROUND_DATA);
                                return;

                            } else {
                                if(networkHelper.isPowerSavingMode(context)) {
                                    showMessage(context, -1, R.string.need_to_power_saving_disable, ERROR_POWER_SAVING);
                                    return;
                                }
                            }
                        }
                    }
                    // Any other failure falls back to the generic update-failed message.
                    showMessage(context, -1, R.string.appwidget_update_failed, 0);
                }
            }
        });
    }

    /**
     * Neither path requests new data: a negative id redraws all widgets through onUpdate, and any
     * other id redraws just that widget.
     */
    protected void refreshWidgets(Context context,int appWidgetId) {
        if(appWidgetId < 0) {
            onUpdate(context, AppWidgetManager.getInstance(context), AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, getClass())));
        }else{
            updateSingleWidget(context,AppWidgetManager.getInstance(context),appWidgetId);
        }
    }

    /**
     * Shows the spinner, then requests new summary data and decides from the result whether a
     * plain redraw is enough or a full updateTrafficInformation is needed. An appWidgetId of -1
     * targets all widgets.
     */
    protected void requestTrafficUpdate(final Context context, int appWidgetId) {

        if (!EngineManager.isValidInstance()){
            OBNApplication.getInstance().initInstance(true, null);

        }
        mTrafficController = EngineManager.getInstance().getTrafficController();
        if (mTrafficController == null) return;

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetId == -1){
            ComponentName componentName = new ComponentName(context, getClass());
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            for (int i = 0, length = appWidgetIds.length; i < length; i++) {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
                views.setViewVisibility(R.id.widget_progress, View.VISIBLE);
                appWidgetManager.updateAppWidget(appWidgetIds[i], views);
            }
        }
        else{
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
            views.setViewVisibility(R.id.widget_progress, View.VISIBLE);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }

        // Copied to a final local so the anonymous listener can read it.
        final int appWidgetIdWhen = appWidgetId;

        mTrafficController.updateTrafficSummaryData(new TrafficSummaryApi.UpdateTrafficSummaryListener() {

            // Captured when the listener is created, just before the request, so elapsedSeconds
            // measures data age against the moment the request started.
            int requestTime = (int)(System.currentTimeMillis()/1000);

            @Override
            public void onUpdateTrafficSummaryDataResult(boolean isOK, int isFinalDestArrivedOrResultCode, int TTA, int timestamp) {

                elapsedSeconds = requestTime - timestamp;

                // A non-zero TTA with data younger than 515 seconds only redraws: requestTime
                // 10,000 and timestamp 9,600 give 400, a redraw, while 9,400 gives 600 and
                // updateTrafficInformation sends another request. Resetting elapsedSeconds to 0
                // first makes fillWidgetViews draw the normal layout unless a failure path sets it
                // again.
                if(TTA != 0 && !isUpdateCycleDue(elapsedSeconds)){
                    elapsedSeconds = 0;
                    refreshWidgets(context, appWidgetIdWhen);
                }else{
                    elapsedSeconds = 0;
                    updateTrafficInformation(context);
                }
            }
        });
    }

    /**
     * Fills views for one widget and returns true only when the caller should push them now, which
     * is the no-data layout. In both data layouts it returns false and leaves pushing to
     * BlurBitmapTask. If either controller is null it returns false without touching views.
     */
    protected boolean fillWidgetViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId, RemoteViews views, ArrayList items) {

        mDownloadController = EngineManager.getInstance().getDownloadController();

        boolean ret = false;

        if (mTrafficController == null || mDownloadController == null) {
            return ret;
        }

        boolean tpegInit = mTrafficController.isTPEGDataIntialized();
        boolean bFavorites = (items != null && items.size() > 0);

        views.setViewVisibility(R.id.widget_detail, View.VISIBLE);
        // Clears any dim tint left on the overlay by a failed blur.
        views.setInt(R.id.widget_refresh, "setBackgroundColor", 0x00000000);

        // The data layouts need isTPEGDataIntialized true, at least one item and
        // existDownloadItem(4, 0) true; otherwise the no-data layout is drawn.
        if (tpegInit && bFavorites && mDownloadController.existDownloadItem(4, 0)) {
            views.setInt(R.id.iv_lock, "setBackgroundColor", SMARTBULLETIN_COLOR_BLUE);
            // Data at least 515 seconds old gets the refresh-needed layout: the overlay requests
            // an update, paging is hidden and the image loads blurred.
            if(isUpdateCycleDue(elapsedSeconds)){

                views.setViewVisibility(R.id.widget_refresh, View.VISIBLE);
                views.setOnClickPendingIntent(R.id.widget_refresh, buildUpdateIntent(context));
                views.setViewVisibility(R.id.widget_next_btn, View.INVISIBLE);
                views.setViewVisibility(R.id.widget_prev_btn, View.INVISIBLE);
                views.setViewVisibility(R.id.widget_progress, View.GONE);
                int validIndex = getValidIndex(context,items ,appWidgetId);
                views.setTextViewText(R.id.widget_destname, ((TrafficInfoItem) items.get(validIndex)).Name);
                loadSummaryBitmap(context, appWidgetManager, appWidgetId, views, validIndex , items , true);

            }else{
                views.setViewVisibility(R.id.widget_refresh, View.GONE);
                // Paging buttons appear only with two or more items, since a single item would
                // wrap onto itself.
                if (items.size() < 2) {
                    views.setViewVisibility(R.id.widget_next_btn, View.INVISIBLE);
                    views.setViewVisibility(R.id.widget_prev_btn, View.INVISIBLE);
                } else {
                    views.setViewVisibility(R.id.widget_next_btn, View.VISIBLE);
                    views.setViewVisibility(R.id.widget_prev_btn, View.VISIBLE);
                }
                views.setViewVisibility(R.id.widget_update_btn, View.VISIBLE);
                views.setViewVisibility(R.id.widget_tta_postfix, View.VISIBLE);
                views.setViewVisibility(R.id.widget_tta_label, View.VISIBLE);
                views.setViewVisibility(R.id.widget_info_layout, View.VISIBLE);
                views.setViewVisibility(R.id.widget_progress, View.GONE);

                int validIndex = getValidIndex(context,items ,appWidgetId);
                views.setTextViewText(R.id.widget_destname, ((TrafficInfoItem) items.get(validIndex)).Name);
                views.setOnClickPendingIntent(R.id.widget_next_btn, buildNavPendingIntent(context,appWidgetId,true));
                views.setOnClickPendingIntent(R.id.widget_prev_btn, buildNavPendingIntent(context,appWidgetId,false));
                views.setOnClickPendingIntent(R.id.widget_update_btn, buildUpdateIntent(context));
                views.setOnClickPendingIntent(R.id.widget_detail, null);
                views.setOnClickPendingIntent(R.id.widget_detail, buildDetailIntent(context, validIndex));
                loadSummaryBitmap(context,appWidgetManager, appWidgetId,views, validIndex , items , false);

            }
        } else {
            // No-data layout: a placeholder drawable, a detail tap with index -1 and a transparent
            // lock background; the expiry alarm is cancelled since there is no data to expire.
            views.setViewVisibility(R.id.widget_refresh, View.GONE);
            views.setImageViewResource(R.id.widget_detail, R.drawable.main_btn_layer_list_1solid);
            views.setViewVisibility(R.id.widget_next_btn, View.INVISIBLE);
            views.setViewVisibility(R.id.widget_prev_btn, View.INVISIBLE);
            views.setViewVisibility(R.id.widget_update_btn, View.INVISIBLE);
            views.setViewVisibility(R.id.widget_tta_postfix, View.GONE);
            views.setViewVisibility(R.id.widget_tta_label, View.GONE);
            views.setViewVisibility(R.id.widget_info_layout, View.GONE);
            views.setViewVisibility(R.id.widget_progress, View.GONE);


            views.setOnClickPendingIntent(R.id.widget_detail, buildDetailIntent(context, -1));

            views.setInt(R.id.iv_lock, "setBackgroundColor", 0x00000000);
            scheduleExpiry(context, STOP_ALARM);
            ret = true;
        }

        return ret;
    }

}
