/*
 * Shows a draggable floating overlay holding a simulation control widget that drives the engine's
 * GPS simulation from an NMEA file. onCreate picks window parameters for the platform level and
 * fetches the simulation and route-guidance controllers. It then registers for remaining-info
 * updates, restores the saved placement and adds the view when overlay permission is granted.
 * onStartCommand records the file to play and restarts the widget. From then on, the widget's
 * listener callbacks start, pause, stop or seek the simulation controller, and each remaining-info
 * change feeds the controller's current ratio back to the widget as progress. Placement is kept as
 * pixels and as ratios of the free screen span, and is saved in onDestroy.
 */
package com.selbetix.obn.ui.aot;

import app.api.RouteGuidance;
import app.api.SimulationControl;

import app.listener.RouteGuidanceAdapter;
import app.listener.RouteGuidanceListener;

import app.calvevel.EngineManager;

import com.selbetix.calvevel.R;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.selbetix.obn.rg.RGRemainInfo;
import com.selbetix.obn.ui.simul.SimulControl;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * Serves as both the service and the widget's listener; the callbacks at the end translate widget
 * events into simulation controller calls.
 */
public class GPSSimulService extends Service implements SimulControl.SimulControlListener {

    /**
     * Intent extra naming the NMEA file to simulate, read in onStartCommand.
     */
    public static final String INTENT_NMEA_FILE = "INTENT_NMEA_FILE";
    /**
     * These keys differ from the debug console's, so each overlay keeps its own saved placement.
     */
    public static final String PREF_AOT = "PREF_AOT_GPS_SIMUL";
    public static final String PREF_AOT_X = "PREF_AOT_GPS_SIMUL_X";
    public static final String PREF_AOT_Y = "PREF_AOT_GPS_SIMUL_Y";
    public static final String PREF_AOT_RATIO_X = "PREF_AOT_GPS_SIMUL_RATIO_X";
    public static final String PREF_AOT_RATIO_Y = "PREF_AOT_GPS_SIMUL_RATIO_Y";

    private Handler handler;

    private SimulControl simulControl;

    private View consoleView;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private int viewWidth, viewHeight;
    private int screenWidth, screenHeight;
    private float ratioX, ratioY;
    private int statusBarHeight;

    private float lastRawX;
    private float lastRawY;
    private boolean pressed;

    private long touchDownTime;

    private RouteGuidance rgController;
    private SimulationControl simulController;
    /**
     * Passed to startSimul on PLAY; each start command replaces it with a map holding the
     * NMEA_FILE path and NMEA_DR false.
     */
    private HashMap simulParams = new HashMap();

    SimpleDateFormat timeFormat = new SimpleDateFormat("[hh:mm:ss]");

    /**
     * On each total remaining-info change, copies the controller's current ratio into the widget's
     * progress. Both references are checked because the view, and with it the widget, may not
     * exist.
     */
    private RouteGuidanceListener remainInfoListener = new RouteGuidanceAdapter() {
        @Override
        public void onTotalRemainInfoChanged(RGRemainInfo remain) {
            super.onTotalRemainInfoChanged(remain);
            if (simulController != null && simulControl != null) {
                simulControl.updateProgress(simulController.getCurRatio());
            }
        }
    };


    private boolean debugEnabled = false;

    /**
     * The screen size is refreshed first because applyRatio places the window within the new
     * bounds.
     */
    private void refreshLayout() {
        updateScreenSize();
        applyRatio();
    }

    private void setupTouchListener() {
        consoleView.setOnTouchListener(new View.OnTouchListener() {

            // Window coordinates at touch down; the release handler measures how far the window
            // moved from them.
            int startX, startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        startX = layoutParams.x;
                        startY = layoutParams.y;
                        pressed = true;
                        consoleView.setSoundEffectsEnabled(false);
                        touchDownTime = System.currentTimeMillis();
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();

                        int[] winPos = getWindowPosition();
                        int x = winPos[0];
                        int y = winPos[1];

                        // With the window at x 0, a leftward move is zeroed; with maxX 780 and x
                        // 760, a move of +50 shrinks to +20.
                        float moveX = rawX - lastRawX;
                        int maxX = screenWidth - viewWidth;
                        if (x <= 0 && moveX < 0) {
                            moveX = 0;
                        } else if (maxX < x + moveX) {
                            moveX = maxX - x;
                        }

                        float moveY = rawY - lastRawY;
                        // The vertical bound excludes the status bar; a 2000 px screen, a 210 px
                        // window and a 60 px bar give maxY 1730.
                        int maxY = screenHeight - viewHeight - statusBarHeight;
                        if (y <= 0 && moveY < 0) {
                            moveY = 0;
                        } else if (maxY < y + moveY) {
                            moveY = maxY - y;
                        }
                        moveWindow(moveX, moveY);
                        // The ratio is taken from the position after this event's move is
                        // applied.
                        saveRatio();
                        // Keeping the latest raw point makes each MOVE apply only the delta since
                        // the previous event.
                        lastRawX = rawX;
                        lastRawY = rawY;
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        // a short touch that barely moved counts as a tap
                        long duration = System.currentTimeMillis() - touchDownTime;
                        // The distances come from window positions, not finger positions, so a
                        // drag pinned against an edge can still count as a tap; the limits are 10
                        // px per axis and 300 ms.
                        int moveX = Math.abs(startX - layoutParams.x);
                        int moveY = Math.abs(startY - layoutParams.y);
                        if (moveX <= 10 && moveY <= 10 && duration <= 300) {
                            pressed = false;
                            consoleView.setSoundEffectsEnabled(true);
                        }
                        touchDownTime = 0;
                    }
                    break;
                }
                // Not consuming the event leaves click handling to the view, which the click
                // listener relies on.
                return false;
            }
        });
        consoleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!pressed) {

                }
            }
        });
    }

    /**
     * Deltas are truncated to int, and both coordinates are floored at 0 before the window manager
     * gets the new layout.
     */
    private void moveWindow(float x, float y) {
        if (layoutParams != null) {
            if (layoutParams.x >= 0) {
                layoutParams.x += (int) x;
            }
            if (layoutParams.y >= 0) {
                layoutParams.y += (int) y;
            }
            if (layoutParams.x < 0) {
                layoutParams.x = 0;
            }
            if (layoutParams.y < 0) {
                layoutParams.y = 0;
            }
            windowManager.updateViewLayout(consoleView, layoutParams);
        }
    }

    /**
     * A 2000 px screen, a 210 px window and a 60 px status bar leave a span of 1730, so y 865
     * gives ratioY 0.5; if a size is zero, the old ratio stays.
     */
    private void saveRatio() {
        int x = layoutParams.x;
        int y = layoutParams.y;
        if (viewWidth > 0 && screenWidth > 0) {
            ratioX = (float) (x * 1.0 / (screenWidth - viewWidth * 1.0));
        }
        if (viewHeight > 0 && screenHeight > 0) {
            ratioY = (float) (y * 1.0 / (screenHeight - viewHeight * 1.0 - statusBarHeight));
        }
    }

    /**
     * Reverses saveRatio for the current screen size, clamping x to 0 through screenWidth minus
     * viewWidth; the window is updated only while the view exists.
     */
    private void applyRatio() {
        int x = (int) ((screenWidth - viewWidth) * ratioX);
        int y = (int) ((screenHeight - viewHeight - statusBarHeight) * ratioY);
        if (x < 0) {
            x = 0;
        }
        if (x > screenWidth - viewWidth) {
            x = screenWidth - viewWidth;
        }
        if (y < 0) {
            y = 0;
        }
        if (y > screenHeight - viewHeight) {
            y = screenHeight - viewHeight - statusBarHeight;
        }
        if (layoutParams != null) {
            layoutParams.x = x;
            layoutParams.y = y;
            if (consoleView != null) {
                windowManager.updateViewLayout(consoleView, layoutParams);
            }
        }
    }

    private void updateScreenSize() {
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Returns zeros when layoutParams is null.
     */
    private int[] getWindowPosition() {
        int[] window = new int[2];
        if (layoutParams != null) {
            window[0] = layoutParams.x;
            window[1] = layoutParams.y;
        }
        return window;
    }

    /**
     * Below Android O, TYPE_PHONE windows draw over other apps; non-focusable windows leave key
     * input and focus with the app underneath.
     */
    private WindowManager.LayoutParams createLegacyParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0,
                0,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        return params;
    }

    /**
     * Android O and later accept only TYPE_APPLICATION_OVERLAY for such windows; WRAP_CONTENT
     * sizes the window to the inflated layout.
     */
    private WindowManager.LayoutParams createParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0,
                0,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        return params;
    }

    /**
     * Returns early if the view already exists or overlay permission is lacking; then simulControl
     * stays null, and onStartCommand and the progress listener skip it. windowManager must already
     * be set, since addView runs here.
     */
    private void createView() {
        if (consoleView != null) {
            return;
        }

        if (!isValidOverlayPermission()) {
            return;
        }

        consoleView = View.inflate(this, R.layout.aot_gps_simul, null);
        simulControl = consoleView.findViewById(R.id.id_aot_gps_simul_simul_control);

        // Hides the close, simulation and repeat buttons and routes the widget's events to this
        // service.
        simulControl.showCloseButton(false);
        simulControl.showSimulButton(false);
        simulControl.showRepeatButton(false);
        simulControl.setSimulControlListener(this);

        windowManager.addView(consoleView, layoutParams);

        setupTouchListener();
    }

    /**
     * Reads the do-not-notify-again flag from the shared "PREF_PERMISSION" file; it is false when
     * unset.
     */
    public boolean doNotOverlayPermissionNotifyAgain(Context context) {
        SharedPreferences sp = context.getSharedPreferences("PREF_PERMISSION", MODE_PRIVATE);
        return sp.getBoolean("PREF_DO_NOT_AOT_PERMISSION_NOTIFY_AGAIN", false);
    }

    /**
     * Without this permission, createView adds no overlay.
     */
    public boolean isValidOverlayPermission() {
        return Settings.canDrawOverlays(this);
    }

    /**
     * Re-reads the screen size and re-places the window from its ratios, so after rotation it
     * keeps the same relative spot.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // 세로
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 가로
        }
        refreshLayout();
    }

    @Override
    public void onCreate() {
        // The theme comes before super.onCreate so inflated views pick it up.
        setTheme(R.style.CalvevelTheme);
        super.onCreate();

        handler = new Handler();

        statusBarHeight = ObnUiHelper.getStatusBarHeight(getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams = createParams();
        } else {
            layoutParams = createLegacyParams();
        }

        // The controllers are fetched before the view exists; either may be null, and each use
        // below checks for that.
        EngineManager engineMgr = EngineManager.getInstance();
        simulController = engineMgr.getSimulController();
        rgController = engineMgr.getRGController();
        if (rgController != null) {
            rgController.addListener(remainInfoListener);
        }

        viewWidth = ObnUiHelper.getPixelFromDIP(getApplicationContext(), 100);
        viewHeight = ObnUiHelper.getPixelFromDIP(getApplicationContext(), 70);

        updateScreenSize();

        // Stored pixels apply only when at least one is nonzero; refreshLayout at the end then
        // sets the position from the stored ratios, which default to 0 and put the window at the
        // top left.
        SharedPreferences sp = getSharedPreferences(PREF_AOT, MODE_PRIVATE);
        int beforeX = sp.getInt(PREF_AOT_X, 0);
        int beforeY = sp.getInt(PREF_AOT_Y, 0);
        ratioX = sp.getFloat(PREF_AOT_RATIO_X, 0);
        ratioY = sp.getFloat(PREF_AOT_RATIO_Y, 0);
        if (beforeX != 0 || beforeY != 0) {
            layoutParams.x = beforeX;
            layoutParams.y = beforeY;
        }

        // Obtained before createView, because addView needs it.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        createView();
        refreshLayout();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Removing the listener stops progress updates into a widget that is about to be removed,
        // and the controller references are dropped.
        super.onDestroy();

        if (rgController != null) {
            rgController.removeListener(remainInfoListener);
            rgController = null;
        }
        if (simulController != null) {
            simulController = null;
        }

        // commit stores the placement synchronously for the next onCreate.
        SharedPreferences sp = getSharedPreferences(PREF_AOT, MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(PREF_AOT_X, layoutParams.x);
        ed.putInt(PREF_AOT_Y, layoutParams.y);
        ed.putFloat(PREF_AOT_RATIO_X, ratioX);
        ed.putFloat(PREF_AOT_RATIO_Y, ratioY);
        ed.commit();

        // Removes the view only if one was added.
        if (consoleView != null) {
            windowManager.removeView(consoleView);
        }
    }

    /**
     * A null intent, which START_STICKY restarts can deliver, keeps the previous parameters.
     * Otherwise the file path is stored and the widget is stopped and started again; without a
     * view, only the parameters change.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_STICKY;
        }
        String nmeaFile = intent.getStringExtra(INTENT_NMEA_FILE);
        simulParams = new HashMap();
        simulParams.put("NMEA_FILE", nmeaFile);
        simulParams.put("NMEA_DR", false);
        if (this.simulControl != null) {
            this.simulControl.stopSimul();
            this.simulControl.startSimul();
        }

        return START_STICKY;
    }

    @Override
    public void onSimulCloseButtonClicked() {

    }

    /**
     * Stops the engine simulation when its controller is present.
     */
    @Override
    public void onSimulStopButtonClicked() {
        if (simulController != null) {
            simulController.stopSimul();
        }
    }

    @Override
    public void onSimulLayoutCollapsed(boolean collapsed) {

    }

    /**
     * Passes the widget's seek ratio straight to the controller's changePos.
     */
    @Override
    public void onSimulPosChanged(float ratio) {
        if (simulController != null) {
            simulController.changePos(ratio);
        }
    }

    @Override
    public void onSimulRepeatChanged(boolean isChecked) {

    }

    @Override
    public void onSimulStatusChanged(int status) {
        // Without a simulation controller, status changes have no effect.
        if (simulController == null) {
            return;
        }

        // PLAY starts the controller with simulParams and PAUSE pauses it. Any other status
        // is ignored.
        switch (status) {
            case SimulControl.SIMUL_STATUS_PLAY:
                simulController.getCurRatio();
                // simulParams holds the file from the latest start command; before any command it
                // is the empty map the field starts with.
                simulController.startSimul(simulParams);
                break;
            case SimulControl.SIMUL_STATUS_PAUSE:
                simulController.pauseSimul();
                break;
        }
    }

    @Override
    public void onSimulSpeedChanged(int delta) {

    }

}
