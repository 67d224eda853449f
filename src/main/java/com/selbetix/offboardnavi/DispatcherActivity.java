/*
 * Acts as a launch trampoline: onCreate checks that external storage is mounted, forwards the
 * launching intent to the app's external service through dispatchIntent, and finishes at once with
 * no transition animation. If storage is not mounted, onCreate returns before dispatching and
 * before finish, so the activity stays open. A VIEW action passes its data URI, and a widget
 * action parses an obn_shortcut URI into extras on the launching intent and passes that whole
 * intent; both service intents are limited to this package by setPackage and carry request code
 * and payload under both the CALVEVEL_ and OBN_ keys.
 */
package com.selbetix.offboardnavi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import app.error.Logger;

import com.selbetix.calvevel.OBNExternalService;
import com.selbetix.obn.ui.base.BaseFragmentActivity;

public class DispatcherActivity extends BaseFragmentActivity {

    public DispatcherActivity() {
        super(0);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // LifeCycle Relative
    //////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.crashlytics(Log.VERBOSE, "Dispatcher", "onCreate");
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return;

        dispatchIntent();

        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles intents delivered to the running instance; no storage, null, VIEW, widget and
     * DISPATCHER_CLOSE intents all return early.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return;

        if (intent == null)
            return;

        // 이미 실행 중일 때 들어온 VIEW, WIDGET 인텐트는 처리하지 않음
        if (Intent.ACTION_VIEW.equals(intent.getAction())
                || OBNExternalService.ACTION_WIDGET.equals(intent.getAction())) {
            return;
        }

        if (intent.getBooleanExtra("DISPATCHER_CLOSE", false)) {
            return;
        }

        // CALVEVEL_ROUTE 요청은 여기서 별도로 처리하지 않음
        if ("com.selbetix.offboardnavi.action.CALVEVEL_ROUTE".equals(intent.getAction())) {
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Dispatch Intent
    ///////////////////////////////////////////////////////////////////////////////////////////
    private void dispatchIntent() {

        // getIntent gives the intent that started the activity; onNewIntent never calls this
        // method, so only the first launch is dispatched.
        Intent intent = getIntent();
        String action = intent.getAction();
        // VIEW is matched ignoring case, while the widget action below must match exactly.
        if (Intent.ACTION_VIEW.equalsIgnoreCase(action)) {
            Uri data = intent.getData();
            Intent serviceIntent = new Intent(OBNExternalService.OBN_EXTERNAL_SERVICE);
            serviceIntent.setPackage(getPackageName());
            serviceIntent.putExtra(OBNExternalService.CALVEVEL_REQ_EXTERNAL_SERVICE, OBNExternalService.OBN_VIEW_URL);
            serviceIntent.putExtra(OBNExternalService.OBN_REQ_EXTERNAL_SERVICE, OBNExternalService.OBN_VIEW_URL);
            // Without data the service still gets the VIEW request code, but no payload and no
            // INTENT_CALLED_FROM_WIDGET flag.
            if (data != null) {
                serviceIntent.putExtra("INTENT_CALLED_FROM_WIDGET", true);
                serviceIntent.putExtra(OBNExternalService.CALVEVEL_EXTERNAL_EXTRA_VALUE, data);
                serviceIntent.putExtra(OBNExternalService.OBN_EXTERNAL_EXTRA_VALUE, data);
            }
            startService(serviceIntent);
            Logger.crashlytics(Log.VERBOSE, "Dispatcher", "ACTION_VIEW");
        } else if (OBNExternalService.ACTION_WIDGET.equals(action)) {
            if (intent.getData() != null && intent.getDataString().startsWith("obn_shortcut://")) {
                try {
                    String data = intent.getDataString().replace("obn_shortcut://", "").trim();
                    String[] result = data != null ? data.split("/") : null;
                    // 필드가 더 많으면 "//O//B//N//" 구분자로 다시 나눔
                    if (result != null && result.length > 6) {
                         result = intent.getDataString().replace("obn_shortcut://", "").trim().split("//O//B//N//");
                    }

                    // Extras go onto the launching intent itself, which is forwarded whole below.
                    // The puts run in order, so on a bad number or fewer than six parts the catch
                    // keeps the extras set before the failure and the service is still started.
                    intent.putExtra(OBNExternalService.ACTION_WIDGET, Integer.parseInt(result[0].trim()));
                    intent.putExtra("INTENT_POI_ID", Integer.parseInt(result[1].trim()));
                    intent.putExtra("INTENT_POI_TITLE", result[2].trim());
                    intent.putExtra("INTENT_DEST_LON_KEY", Integer.parseInt(result[3].trim()));
                    intent.putExtra("INTENT_DEST_LAT_KEY", Integer.parseInt(result[4].trim()));
                    intent.putExtra("INTENT_POI_ADDRESS", result[5].trim());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Intent serviceIntent = new Intent(OBNExternalService.OBN_EXTERNAL_SERVICE);
            serviceIntent.setPackage(getPackageName());
            serviceIntent.putExtra(OBNExternalService.CALVEVEL_REQ_EXTERNAL_SERVICE, OBNExternalService.OBN_WIDGET);
            serviceIntent.putExtra(OBNExternalService.OBN_REQ_EXTERNAL_SERVICE, OBNExternalService.OBN_WIDGET);
            // The payload is the full launching intent, carrying any shortcut extras parsed above.
            serviceIntent.putExtra(OBNExternalService.CALVEVEL_EXTERNAL_EXTRA_VALUE, intent);
            serviceIntent.putExtra(OBNExternalService.OBN_EXTERNAL_EXTRA_VALUE, intent);
            startService(serviceIntent);
            Logger.crashlytics(Log.VERBOSE, "Dispatcher", "ACTION_WIDGET");
        } else if (intent.getBooleanExtra("IS_CALL_MARKET", false)) {
        }
    }
}
