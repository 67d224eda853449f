/*
 * Shows a small floating overlay that lists debug log lines, each with a time prefix, after a
 * first line naming the configured API server type, and lets the user drag the overlay around the
 * screen. onCreate picks window parameters for the platform level, restores the saved placement
 * and, when overlay permission is granted, adds the view. It then registers with the back-office
 * controller for log callbacks. Each drag step moves the window and recomputes two ratios that
 * place it within the free screen space, so a configuration change can re-place it proportionally.
 * onDestroy unregisters, saves the position and ratios, and removes the view.
 */
package com.selbetix.obn.ui.aot;

import app.api.BackOfficeController2;
import app.api.SettingsStore;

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
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.listener.DebugLogListener;

import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Runs as an unbound service: onBind returns null, so it is driven only by start and stop requests
 * plus the log listener callback.
 */
public class DebugConsoleService extends Service implements DebugLogListener {

    /**
     * Preference file and keys for this overlay; the drag position is stored both as pixels and as
     * ratios of the free screen span.
     */
    public static final String PREF_AOT = "PREF_AOT_DEBUG";
    public static final String PREF_AOT_X = "PREF_AOT_DEBUG_X";
    public static final String PREF_AOT_Y = "PREF_AOT_DEBUG_Y";
    public static final String PREF_AOT_RATIO_X = "PREF_AOT_DEBUG_RATIO_X";
    public static final String PREF_AOT_RATIO_Y = "PREF_AOT_DEBUG_RATIO_Y";

    private Handler handler;

    private View consoleView;
    private TextView debugTextView;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * The window size is fixed at 100 by 70 dp in onCreate rather than measured, and all clamping
     * and ratio math uses these values.
     */
    private int viewWidth, viewHeight;
    private int screenWidth, screenHeight;
    /**
     * Fractions of the free span, which is screen size minus window size (and minus the status bar
     * for y), so 0 means the left or top edge and 1 the right or bottom edge.
     */
    private float ratioX, ratioY;
    private int statusBarHeight;

    private float lastRawX;
    private float lastRawY;
    /**
     * Set on every touch down and cleared only when the release qualifies as a tap; the click
     * listener reads it.
     */
    private boolean pressed;

    private long touchDownTime;

    private BackOfficeController2 backOfficeController;

    SimpleDateFormat timeFormat = new SimpleDateFormat("[HH:mm:ss]");

    /**
     * Reads the display size before placing the window, because applyRatio needs the new screen
     * size to turn ratios back into pixels.
     */
    private void refreshLayout() {
        updateScreenSize();
        applyRatio();
    }

    private void setupTouchListener() {
        consoleView.setOnTouchListener(new View.OnTouchListener() {

            // Window coordinates at touch down, compared on release to tell a tap from a drag.
            int startX, startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN: {
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        startX = layoutParams.x;
                        startY = layoutParams.y;
                        pressed = true;
                        consoleView.setSoundEffectsEnabled(false);
                        touchDownTime = System.currentTimeMillis();
                    }break;
                    case MotionEvent.ACTION_MOVE: {
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();

                        int[] winPos = getWindowPosition();
                        int x = winPos[0];
                        int y = winPos[1];

                        // A move to the left is dropped while the window sits at x 0, and a move
                        // to the right is cut so the window stops at maxX; with screenWidth 1080,
                        // viewWidth 300, x 700 and a move of +120, maxX is 780 and moveX becomes
                        // 80.
                        float moveX = rawX - lastRawX;
                        int maxX = screenWidth - viewWidth;
                        if (x <= 0 && moveX < 0) {
                            moveX = 0;
                        } else if (maxX < x+moveX) {
                            moveX = maxX - x;
                        }

                        float moveY = rawY - lastRawY;
                        // The vertical limit also subtracts the status bar height, so the window's
                        // bottom stays within the screen area below the bar.
                        int maxY = screenHeight - viewHeight - statusBarHeight;
                        if (y <= 0 && moveY < 0) {
                            moveY = 0;
                        } else if (maxY < y+moveY) {
                            moveY = maxY - y;
                        }
                        moveWindow(moveX, moveY);
                        // The ratio is taken from the position after this event's move is
                        // applied.
                        saveRatio();
                        // Keeping the latest raw point makes each move apply only the change since
                        // the previous event, not since touch down.
                        lastRawX = rawX;
                        lastRawY = rawY;
                    }break;
                    case MotionEvent.ACTION_UP: {
                        // a short touch that barely moved counts as a tap
                        long duration = System.currentTimeMillis() - touchDownTime;
                        // These are window offsets, not finger offsets; a 250 ms touch that
                        // shifted the window 4 px clears pressed, while 350 ms or an 11 px shift
                        // leaves it set.
                        int moveX = Math.abs(startX-layoutParams.x);
                        int moveY = Math.abs(startY-layoutParams.y);
                        if (moveX <= 10 && moveY <= 10 && duration <= 300) {
                            pressed = false;
                            consoleView.setSoundEffectsEnabled(true);
                        }
                        touchDownTime =0;
                    }break;
                }
                // Returning false leaves the event to the view's own handling, so the click
                // listener below can still fire.
                return false;
            }
        });
        consoleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( !pressed ) {

                }
            }
        });
    }

    /**
     * Deltas are cast to int, dropping fractions, and both coordinates are floored at 0 before the
     * window manager receives the new layout.
     */
    private void moveWindow(float x, float y) {
        if ( layoutParams != null ) {
            if ( layoutParams.x >= 0 ) {
                layoutParams.x += (int)x;
            }
            if ( layoutParams.y >= 0 ) {
                layoutParams.y += (int)y;
            }
            if ( layoutParams.x < 0 ) {
                layoutParams.x= 0;
            }
            if ( layoutParams.y < 0 ) {
                layoutParams.y= 0;
            }
            windowManager.updateViewLayout(consoleView, layoutParams);
        }
    }

    /**
     * Divides the position by the free span; with screenWidth 1080 and viewWidth 300, x 390 gives
     * ratioX 390/780 = 0.5. If a size is zero, the previous ratio is kept.
     */
    private void saveRatio() {
        int x = layoutParams.x;
        int y = layoutParams.y;
        if ( viewWidth > 0 && screenWidth > 0 ) {
            ratioX = (float)(x*1.0/(screenWidth-viewWidth*1.0));
        }
        if ( viewHeight > 0 && screenHeight > 0 ) {
            ratioY = (float)(y*1.0/(screenHeight-viewHeight*1.0-statusBarHeight));
        }
    }

    /**
     * Turns ratios back into pixels for the current screen; after rotating to a width of 1920, the
     * same ratioX 0.5 gives x = (1920-300)*0.5 = 810. The window is updated only if the view
     * exists, because createView may have skipped it.
     */
    private void applyRatio() {
        int x = (int)((screenWidth-viewWidth)*ratioX);
        int y = (int)((screenHeight-viewHeight-statusBarHeight)*ratioY);
        if ( x < 0 ) x = 0;
        if ( x > screenWidth-viewWidth) x = screenWidth-viewWidth;
        if ( y < 0 ) y = 0;
        if ( y > screenHeight-viewHeight) y = screenHeight-viewHeight-statusBarHeight;
        if ( layoutParams != null ) {
            layoutParams.x = x;
            layoutParams.y = y;
            if ( consoleView != null ) {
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
     * Returns {0, 0} when no layout parameters exist.
     */
    private int[] getWindowPosition() {
        int[] window = new int[2];
        if ( layoutParams != null ) {
            window[0] = layoutParams.x;
            window[1] = layoutParams.y;
        }
        return window;
    }

    /**
     * Used below Android O, where TYPE_PHONE windows draw over other apps; FLAG_NOT_FOCUSABLE
     * keeps key input with the window beneath, and FLAG_LAYOUT_NO_LIMITS lets the window extend
     * past the screen bounds.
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
        // Top-left gravity makes layoutParams x and y offsets from the top-left corner, which the
        // clamping and ratio math assume.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        return params;
    }

    /**
     * Android O and later require TYPE_APPLICATION_OVERLAY for windows drawn over other apps; the
     * flags and gravity match the legacy parameters.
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
     * Does nothing if the view already exists or overlay permission is missing; in that case
     * consoleView and debugTextView stay null, and later code checks for that. windowManager must
     * be set before this runs, since addView is called here.
     */
    private void createView() {
        if ( consoleView != null ) {
            return;
        }

        if ( !isValidOverlayPermission() ) {
            return;
        }

        consoleView = View.inflate(this, R.layout.aot_debug_console, null);
        debugTextView = consoleView.findViewById(R.id.id_aot_debug_console_debug_text);
        // Lets the text view scroll its own content, which onDebugLog drives with scrollTo.
        debugTextView.setMovementMethod(new ScrollingMovementMethod());

        windowManager.addView(consoleView, layoutParams);

        // The first text line is a label chosen by the integer server-type setting: values 1 and 2
        // each select their own label, and any other value, including the default 0, keeps the
        // first.
        SettingsStore commonParam = EngineManager.getInstance().getSettingController();
        String svrType = "운영서버";
        if (commonParam.getIntValue("SETTING_APP_API_SERVER_TYPE", 0) == 1) {
            svrType = "검증서버";
        } else if (commonParam.getIntValue("SETTING_APP_API_SERVER_TYPE", 0) == 2) {
            svrType = "개발서버";
        }
        debugTextView.append(svrType);

        setupTouchListener();
    }

    /**
     * Reads a flag from the separate "PREF_PERMISSION" file and returns false when it was never
     * set.
     */
    public boolean doNotOverlayPermissionNotifyAgain(Context context) {
        SharedPreferences sp = context.getSharedPreferences("PREF_PERMISSION", MODE_PRIVATE);
        return sp.getBoolean("PREF_DO_NOT_AOT_PERMISSION_NOTIFY_AGAIN", false);
    }

    public boolean isValidOverlayPermission() {
        if (!Settings.canDrawOverlays(this)) {
            return false;
        }

        return true;
    }

    /**
     * Re-places the window after a change such as rotation, keeping its relative position through
     * the stored ratios.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if ( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ) {} else if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ) {}
        refreshLayout();
    }

    @Override
    public void onCreate() {
        // The theme is set before super.onCreate so that views inflated from this context use it.
        setTheme(R.style.CalvevelTheme);
        super.onCreate();

        handler = new Handler();

        statusBarHeight = ObnUiHelper.getStatusBarHeight(getApplicationContext());
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            layoutParams = createParams();
        } else {
            layoutParams = createLegacyParams();
        }

        viewWidth = ObnUiHelper.getPixelFromDIP(getApplicationContext(), 100);
        viewHeight = ObnUiHelper.getPixelFromDIP(getApplicationContext(), 70);

        updateScreenSize();

        // A saved pixel position is applied only when either coordinate is nonzero; refreshLayout
        // below then recomputes x and y from the saved ratios for the current screen, and those
        // ratios default to 0 when nothing was stored.
        SharedPreferences sp = getSharedPreferences(PREF_AOT, MODE_PRIVATE);
        int beforeX = sp.getInt(PREF_AOT_X, 0);
        int beforeY = sp.getInt(PREF_AOT_Y, 0);
        ratioX = sp.getFloat(PREF_AOT_RATIO_X, 0);
        ratioY = sp.getFloat(PREF_AOT_RATIO_Y, 0);
        if ( beforeX != 0 || beforeY != 0 ) {
            layoutParams.x = beforeX;
            layoutParams.y = beforeY;
        }

        // Must be fetched before createView, which adds the view through it.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        createView();
        refreshLayout();

        // Registering makes onDebugLog receive log lines; onDestroy undoes it.
        EngineManager engineMgr = EngineManager.getInstance();
        backOfficeController = engineMgr.getBackOfficeController();
        if (backOfficeController != null)
        	backOfficeController.addListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The append and scroll are posted to the text view's queue, so they run on its UI thread
     * whichever thread calls this; nothing is shown if the view was never created.
     */
    @Override
    public void onDebugLog(final String log) {
        if (debugTextView != null) {
            debugTextView.post(new Runnable() {
                @Override
                public void run() {
                    long now = System.currentTimeMillis();
                    String sTime = timeFormat.format(new Date(now));

                    debugTextView.append("\n" + sTime + " " + log);
                    // The top of the line after the last one equals the text's full height, so
                    // subtracting the view height gives the offset that puts the last line at the
                    // bottom; 20 lines of 40 px in a 280 px view give 520, and text that fits
                    // scrolls back to 0.
                    int bottom = debugTextView.getLayout().getLineTop(debugTextView.getLineCount()) - debugTextView.getHeight();
                    if (bottom > 0) {
                        debugTextView.scrollTo(0, bottom);
                    } else {
                        debugTextView.scrollTo(0, 0);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (backOfficeController != null) {
        	backOfficeController.removeListener(this);
        	backOfficeController = null;
        }

        // commit writes the placement synchronously, so the next onCreate can read it.
        SharedPreferences sp = getSharedPreferences(PREF_AOT, MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(PREF_AOT_X, layoutParams.x);
        ed.putInt(PREF_AOT_Y, layoutParams.y);
        ed.putFloat(PREF_AOT_RATIO_X, ratioX);
        ed.putFloat(PREF_AOT_RATIO_Y, ratioY);
        ed.commit();

        // Removes the view only if createView added one.
        if ( consoleView != null ) {
            windowManager.removeView(consoleView);
        }
    }
}
