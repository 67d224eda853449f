/*
 * Shows a small floating window over other apps while this app is in the background, filled with
 * the current turn icon, distance and direction text from route guidance callbacks. The foreground
 * listener hides the window when the app comes forward and hands over to showForegroundView. The
 * route guidance listener creates the window lazily on its first qualifying turn-point update and
 * then refreshes it on each later one. The window can be dragged within screen borders, and its
 * position is kept as a fraction of the free screen area. That fraction is saved in shared
 * preferences on destroy, restored on create and reapplied on each configuration change.
 * Subclasses supply the foreground view, the tap action and the overlay permission guide.
 */
package com.selbetix.obn.ui.aot;

import app.api.RouteGuidance;

import app.listener.RouteGuidanceAdapter;

import app.calvevel.NavigationManager;

import app.calvevel.EngineManager;
import app.calvevel.ProductConfig;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import app.listener.RouteGuidanceListener;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbetix.obn.rg.RGSafeInfo;
import com.selbetix.obn.rg.RGTurnPointInfo;
import com.selbetix.obn.ui.rg.RGNumericControl;
import com.selbetix.obn.ui.utils.NavImageResources;
import com.selbetix.obn.ui.utils.ObnUiHelper;

public abstract class AOTBaseService extends Service
{
    /**
     * Created in onCreate and used only to post the delayed turn-info request when the two
     * background checks disagree.
     */
    private Handler handler;
    private WindowManager windowManager;
    /**
     * Shared by dragging, moveBy and applyRatioPosition; with TOP|LEFT gravity, x and y are the
     * window's offset from the top-left corner in pixels.
     */
    private WindowManager.LayoutParams layoutParams;

    private int screenWidth;
    private int screenHeight;
    /**
     * Start as 342x90 dp and are replaced by dimension resources once the view is added; the drag
     * borders and the ratio math depend on them.
     */
    private int layoutWidth;
    private int layoutHeight;
    /**
     * Fractions of the free area (screen size minus window size), normally 0 to 1, so the window
     * keeps its relative place when the screen size changes.
     */
    private float ratioX;
    private float ratioY;

    /**
     * Last raw pointer position; it is moved forward on every move event so each step measures
     * only the new movement.
     */
    private float touchStartX;
    private float touchStartY;
    /**
     * Subtracted from the vertical free area so the window is not pushed under the bottom edge by
     * the status bar's height.
     */
    private int statusBarHeight;
    /**
     * Set true on every touch down and cleared only by a short, still touch, so the click listener
     * opens the navi view only for taps.
     */
    private boolean isDragging;
    private long touchDownTime;

    private RouteGuidance rgController;
    private RGNumericControl numericControl;
    /**
     * Flipped on each turn-point update while over speed, so the background alternates from one
     * update to the next.
     */
    private boolean overSpeedBlink;

    private RelativeLayout aotLayout;
    private ImageView turnIcon;
    private TextView directionText;
    private TextView distanceText;
    private TextView noRgText;
    private View tbtLayer;
    /**
     * Limits the permission guide to once per background phase; it is reset when the app comes to
     * the foreground.
     */
    private boolean permissionNotified = false;

    /**
     * Resolved from theme attributes; if any of the three is 0, updateBackground draws its own
     * shape instead.
     */
    private int backgroundNormalRes;
    private int backgroundFixedRes;
    private int backgroundWarningRes;

    /**
     * The file name and the keys under which the window position and ratios are saved and
     * restored.
     */
    public static final String PREF_AOT = "PREF_AOT";
    public static final String PREF_AOT_X = "PREF_AOT_X";
    public static final String PREF_AOT_Y = "PREF_AOT_Y";
    public static final String PREF_AOT_RATIO_X = "PREF_AOT_RATIO_X";
    public static final String PREF_AOT_RATIO_Y = "PREF_AOT_RATIO_Y";

    private AotInitializer.AppStateListener foregroundListener = new AotInitializer.AppStateListener()
    {
        @Override
        public void onBecameForeground()
        {
            Log.e("AOT", "onBecame Foreground");

            // The floating window is hidden while the app's own screen is showing.
            if (aotLayout != null)
            {
                aotLayout.setVisibility(View.GONE);
            }

            showForegroundView();

            // Reset here so the permission guide may appear again after the next move to the
            // background.
            permissionNotified = false;
        }

        @Override
        public void onBecameBackground()
        {
            Log.e("AOT", "onBecame Background");

            // rgController is null when no controller existed at create time, after addAotView
            // failed, or after onDestroy.
            if (rgController == null)
            {
                return;
            }
            // Without a route, or in NAVI_MODE_SIMUL mode, there is nothing to show, so the window
            // stays hidden.
            if (!rgController.hasRouteInfo() || NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_SIMUL)
            {
                if (aotLayout != null)
                {
                    aotLayout.setVisibility(View.GONE);
                }
                return;
            }

            if (rgController != null)
            {
                rgController.notifyAllInfo();
            }
        }
    };

    /**
     * Turns guidance callbacks into view updates; onSafeInfoChanged stores speed and camera state
     * in the fields below, and the next onTurnPointChanged reads them when picking the background.
     */
    private RouteGuidanceListener rgListener = new RouteGuidanceAdapter()
    {
        public NavImageResources mResourceMan = new NavImageResources();
        public boolean mIsOverSpeed = false;
        // Starts true, so a blink before any safe info arrives uses the camera background.
        public boolean mIsFixedCamera = true;

        @Override
        public void onTurnPointChanged(RGTurnPointInfo curPoint, RGTurnPointInfo nextPoint)
        {
            // Gates run in order: route and mode, the initializer's background flag, the helper's
            // background check, overlay permission, then view creation; a failure at any gate
            // returns before the turn views are touched.
            if (!rgController.hasRouteInfo() || NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_SIMUL)
            {
                if(aotLayout != null)
                {
                    aotLayout.setVisibility(View.GONE);
                }
                return;
            }

            boolean isBackground = AotInitializer.get().isBackground();
            if (!isBackground)
            {
                return;
            }

            // A second check: when it still reports foreground, the turn info is requested again
            // after 100 ms instead of drawing now.
            isBackground = ObnUiHelper.isBackground(AOTBaseService.this);
            if (!isBackground)
            {
                if (handler != null)
                {
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (rgController != null)
                            {
                                rgController.notifyTurnInfo();
                            }
                        }
                    }, 100);
                }
                return;
            }

            // Without permission, a user opt-out silences the guide; otherwise the guide is shown
            // once and permissionNotified blocks repeats.
            if (!isValidOverlayPermission())
            {
                if(doNotOverlayPermissionNotifyAgain(AOTBaseService.this))
                {
                    return;
                }

                if (!permissionNotified)
                {
                    showOverlayPermissionGuide();
                    permissionNotified = true;
                }
                return;
            }

            // Creates the window only on first use; it is still null afterwards if adding it
            // failed, and in that case the listener has also been detached.
            addAotView();
            if (aotLayout == null)
            {
                return;
            }

            String direction = "";
            if (curPoint != null)
            {
                // The local name matches the turnIcon field, so the field is reached through
                // AOTBaseService.this below.
                int turnIcon = mResourceMan.getTurnIconResource(curPoint.TurnIcon, true);
                if (AOTBaseService.this.turnIcon != null)
                {
                    AOTBaseService.this.turnIcon.setImageResource(turnIcon);
                }

                if (distanceText != null)
                {
                    distanceText.setText(ObnUiHelper.getDistanceString(curPoint.RemainDistanceMeterToTurn, true));
                }

                if (numericControl != null)
                {
                    numericControl.setDistanceMeter(curPoint.RemainDistanceMeterToTurn);
                }

                // NearDirName is used unless it is empty or the turn icon is one of the four
                // listed codes; FarDirName, when present, is put in front with a comma. Example:
                // Far "A" and Near "B" give "A,B"; with an empty Far the result is just "B".
                if (!TextUtils.isEmpty(curPoint.NearDirName) &&
                        curPoint.TurnIcon != 48 &&
                        curPoint.TurnIcon != 49 &&
                        curPoint.TurnIcon != 95 &&
                        curPoint.TurnIcon != 50)
                {
                    boolean far_dir_name = !TextUtils.isEmpty(curPoint.FarDirName);
                    direction = (far_dir_name ? curPoint.FarDirName + "," : "") + curPoint.NearDirName;
                }
                else
                {
                    // Fallback order: intersection name, then far direction name, then a generic
                    // string for the turn icon if the product setting allows it; otherwise
                    // direction stays empty.
                    boolean intersection_name = !TextUtils.isEmpty(curPoint.InterSectionName);
                    boolean far_dir_name = !TextUtils.isEmpty(curPoint.FarDirName);
                    if (intersection_name)
                    {
                        direction = curPoint.InterSectionName;
                    }
                    else if (far_dir_name)
                    {
                        direction = curPoint.FarDirName;
                    }
                    else if (ProductConfig.RouteGuidanceSettings.FillTurnPointDescrptionWhenDirectionStringEmpty)
                    {
                        direction = NavImageResources.getTurnStringResource(AOTBaseService.this, curPoint.TurnIcon);
                    }
                }

                // An empty direction hides the text view with GONE so it takes up no space.
                if (TextUtils.isEmpty(direction))
                {
                    AOTBaseService.this.directionText.setText("");
                    AOTBaseService.this.directionText.setVisibility(View.GONE);
                }
                else
                {
                    AOTBaseService.this.directionText.setText(direction);
                    AOTBaseService.this.directionText.setVisibility(View.VISIBLE);
                }

                // Example: three updates while over speed give true, false, true; the first update
                // that is not over speed resets the flag to false.
                if (mIsOverSpeed)
                {
                    overSpeedBlink = !overSpeedBlink;
                }
                else
                {
                    overSpeedBlink = false;
                }

                // Blink on with a fixed camera picks the fixed background, blink on without one
                // picks the warning background, and blink off picks the normal one.
                updateBackground(overSpeedBlink, mIsFixedCamera);

                // The window was added as INVISIBLE, so it first appears here, after its content
                // has been filled.
                aotLayout.setVisibility(View.VISIBLE);
            }

            // Turn-by-turn views only in navi modes 1 and 2, otherwise the no-guidance text
            int naviMode = NavigationManager.getInstance().getNaviMode();
            // This block runs even when curPoint is null, so the per-view visibility follows the
            // navi mode while the window's own visibility is left as it was.
            if (naviMode == NavigationManager.NAVI_MODE_RG || naviMode == NavigationManager.NAVI_MODE_SIMUL)
            {
                noRgText.setVisibility(View.GONE);

                // The direction view is shown again only when it holds text, which keeps the
                // empty-direction hiding above in force.
                if (!TextUtils.isEmpty(AOTBaseService.this.directionText.getText().toString()))
                {
                    AOTBaseService.this.directionText.setVisibility(View.VISIBLE);
                }
                if (distanceText != null)
                {
                    distanceText.setVisibility(View.VISIBLE);
                }
                if (numericControl != null)
                {
                    numericControl.setVisibility(View.VISIBLE);
                }
                turnIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                noRgText.setVisibility(View.VISIBLE);

                directionText.setVisibility(View.GONE);
                if (distanceText != null)
                {
                    distanceText.setVisibility(View.GONE);
                }
                if (numericControl != null)
                {
                    numericControl.setVisibility(View.GONE);
                }
                turnIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void onSafeInfoChanged(RGSafeInfo safeInfo)
        {
            // Any IconType outside 150 to 164 counts as a fixed camera. Example: 149 and 165 give
            // true, 150 and 164 give false; a null safeInfo clears both flags.
            if (safeInfo != null)
            {
                mIsOverSpeed = safeInfo.IsOverSpeed;
                mIsFixedCamera = (safeInfo.IconType < 150 || safeInfo.IconType >= 165);
            }
            else
            {
                mIsOverSpeed = false;
                mIsFixedCamera = false;
            }
        }
    };

    /**
     * Returning null means clients cannot bind; the service works only when started.
     */
    @Override
    public IBinder onBind(Intent bindIntent)
    {
        return null;
    }

    /**
     * Subclass hooks: shown when the app comes to the foreground, run on a tap that was not a
     * drag, and shown when overlay permission is missing.
     */
    protected abstract void showForegroundView();
    protected abstract void openNaviView();
    protected abstract void showOverlayPermissionGuide();

    /**
     * Reads the user's opt-out from a separate preference file; a missing value counts as false,
     * which allows the guide.
     */
    public boolean doNotOverlayPermissionNotifyAgain(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences("PREF_PERMISSION", Context.MODE_PRIVATE);
        return pref.getBoolean("PREF_DO_NOT_AOT_PERMISSION_NOTIFY_AGAIN", false);
    }


    @Override
    public void onCreate()
    {
        // Applied first because resolveThemeResource looks attributes up in this theme.
        setTheme(R.style.CalvevelTheme);

        super.onCreate();

        handler = new Handler();
        statusBarHeight = ObnUiHelper.getStatusBarHeight(getApplicationContext());

        // From Android O, overlay windows must use TYPE_APPLICATION_OVERLAY; earlier versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            layoutParams = createOverlayLayoutParams();
        }
        else
        {
            layoutParams = createPhoneLayoutParams();
        }

        layoutWidth = ObnUiHelper.getPixelFromDIP(getApplicationContext(), 342);
        layoutHeight = ObnUiHelper.getPixelFromDIP(getApplicationContext(), 90);

        readScreenSize();

        // Example of a restore: a saved ratioX of 0.5 on a 1080 px wide screen with a 900 px
        // window gives x = 90 once refreshLayout runs.
        SharedPreferences sharedPreferences = getSharedPreferences(PREF_AOT, MODE_PRIVATE);
        int leftMargin = sharedPreferences.getInt(PREF_AOT_X, 0);
        int topMargin = sharedPreferences.getInt(PREF_AOT_Y, 0);
        ratioX = sharedPreferences.getFloat(PREF_AOT_RATIO_X, 0);
        ratioY = sharedPreferences.getFloat(PREF_AOT_RATIO_Y, 0);

        // These saved pixel values are applied only if either one is non-zero, and refreshLayout
        // just below recomputes x and y from the ratios, so the ratios decide the starting
        // position.
        if (leftMargin != 0 || topMargin != 0)
        {
            layoutParams.x = leftMargin;
            layoutParams.y = topMargin;
        }

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        refreshLayout();

        // Without a controller no listener is registered, and the window is never created or
        // filled.
        rgController = EngineManager.getInstance().getRGController();
        if (rgController != null)
        {
            rgController.addListener(rgListener);
        }

        // A registration failure is swallowed; the service then gets no foreground or background
        // events.
        try
        {
            AotInitializer.get().addListener(foregroundListener);
        }
        catch (Exception err)
        {
            // registration failures are ignored
        }
    }

    @Override
    public void onDestroy()
    {
        // release resources
        super.onDestroy();

        // commit writes the values synchronously before the window and listeners are released.
        SharedPreferences pref = getSharedPreferences(PREF_AOT, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PREF_AOT_X, layoutParams.x);
        editor.putInt(PREF_AOT_Y, layoutParams.y);
        editor.putFloat(PREF_AOT_RATIO_X, ratioX);
        editor.putFloat(PREF_AOT_RATIO_Y, ratioY);
        editor.commit();

        // Only a window that was actually added is removed from the window manager.
        if (aotLayout != null)
        {
            windowManager.removeView(aotLayout);
        }

        if (rgController != null)
        {
            rgController.removeListener(rgListener);
        }

        // Cleared so that any later foreground or background callback sees no controller and stops
        // early.
        rgController = null;

        try
        {
            AotInitializer.get().removeListener(foregroundListener);
        }
        catch (Exception err)
        {
            // unregistration failures are ignored
        }
    }

    /**
     * Screen metrics are read again before repositioning, because the free area depends on the
     * current width and height.
     */
    private void refreshLayout()
    {
        readScreenSize();
        applyRatioPosition();
    }

    private void readScreenSize()
    {
        Context context = getApplicationContext();
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * NOT_FOCUSABLE leaves key input to the apps underneath, LAYOUT_NO_LIMITS lets the window
     * reach beyond the screen bounds, and TRANSLUCENT allows a see-through background.
     */
    private WindowManager.LayoutParams createPhoneLayoutParams()
    {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                0, 0, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        return params;
    }

    /**
     * Same flags and gravity as the older variant; only the window type differs.
     */
    private WindowManager.LayoutParams createOverlayLayoutParams()
    {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        return params;
    }

    /**
     * Returns at once if the window already exists; the layout comes from a theme attribute, or
     * from a built-in layout when the attribute resolves to 0.
     */
    private void addAotView()
    {
        if (aotLayout != null)
        {
            return;
        }

        int aot_resID = resolveThemeResource(ResourceIds.aot_layout);
        if (aot_resID == 0)
        {
            aot_resID = R.layout.aot_main_view_calvevel3;
        }

        aotLayout = (RelativeLayout) View.inflate(this, aot_resID, null);
        aotLayout.setVisibility(View.INVISIBLE);

        // If the window cannot be added, the layout is dropped and the guidance listener is
        // removed, so no further updates try to build the window.
        try
        {
            windowManager.addView(aotLayout, layoutParams);
        }
        catch (Exception e)
        {
            aotLayout = null;
            e.printStackTrace();

            if (rgController != null)
            {
                rgController.removeListener(rgListener);
            }

            rgController = null;
            return;
        }

        tbtLayer = aotLayout.findViewById(R.id.id_aot_tbt_layer);
        turnIcon = (ImageView) aotLayout.findViewById(R.id.id_aot_tbt_icon);
        distanceText = (TextView) aotLayout.findViewById(R.id.id_aot_tbt_distance_tv);
        directionText = (TextView) aotLayout.findViewById(R.id.id_aot_tbt_direction_tv);
        numericControl = aotLayout.findViewById(R.id.id_aot_tbt_distance_numeric_control);
        noRgText = (TextView) aotLayout.findViewById(R.id.id_aot_no_rg_textview);

        // Any of these may be 0 when the theme does not define it, which switches updateBackground
        // to its drawn fallback.
        backgroundNormalRes = resolveThemeResource(ResourceIds.aot_background_normal);
        backgroundFixedRes = resolveThemeResource(ResourceIds.aot_background_fixed);
        backgroundWarningRes = resolveThemeResource(ResourceIds.aot_background_warning);

        ProductConfig.setTypeFace(aotLayout);

        // The window size now comes from dimension resources, so the drag borders and ratio math
        // match the inflated layout.
        Resources resources = getResources();
        if (resources != null)
        {
            layoutWidth = (int) resources.getDimension(R.dimen.dim_aot_width);
            layoutHeight = (int) resources.getDimension(R.dimen.dim_aot_height);
        }

        bindTouchListeners();
    }

    /**
     * The touch listener returns false so the click listener still receives the gesture;
     * isDragging decides whether that click opens the navi view.
     */
    private void bindTouchListeners()
    {
        aotLayout.setOnTouchListener(new View.OnTouchListener()
        {
            int startX;
            int startY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                switch (motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // startX and startY keep the position at touch down, so the total
                        // displacement can be measured when the finger lifts.
                        touchStartX = motionEvent.getRawX();
                        touchStartY = motionEvent.getRawY();
                        startX = layoutParams.x;
                        startY = layoutParams.y;
                        isDragging = true;
                        aotLayout.setSoundEffectsEnabled(false);
                        touchDownTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float currentX = motionEvent.getRawX();
                        float currentY = motionEvent.getRawY();
                        // Each step is clamped against the borders. Example: screen 1080, window
                        // 900 gives rightBorder 180; at oldX 150 a move of +50 is cut to +30,
                        // ending at x 180.
                        int[] position = getPosition();
                        int oldX = position[0];
                        int oldY = position[1];
                        float movingX = currentX - touchStartX;
                        float movingY = currentY - touchStartY;
                        int rightBorder = screenWidth - layoutWidth;
                        // At the left or top edge only further negative movement is stopped;
                        // moveBy also clamps any negative result to 0.
                        if (oldX <= 0 && movingX < 0)
                        {
                            movingX = 0;
                        }
                        else if (rightBorder < oldX + movingX)
                        {
                            movingX = rightBorder - oldX;
                        }
                        int bottomBorder = screenHeight - layoutHeight - statusBarHeight;
                        if (oldY <= 0 && movingY < 0)
                        {
                            movingY = 0;
                        }
                        else if (bottomBorder < oldY + movingY)
                        {
                            movingY = bottomBorder - oldY;
                        }
                        moveBy(movingX, movingY);
                        // The ratios are taken from the position after this step's move is
                        // applied.
                        updateRatios();
                        // The start point advances even when the move was clamped, so pulling back
                        // toward the screen takes effect at once.
                        touchStartX = currentX;
                        touchStartY = currentY;
                        break;
                    case MotionEvent.ACTION_UP:
                        // a short touch without movement counts as a click
                        long touchDuration = System.currentTimeMillis() - touchDownTime;
                        // Example: 8 px of movement in 250 ms counts as a tap and clears
                        // isDragging; 12 px or 400 ms leaves isDragging true, so the click opens
                        // nothing.
                        int deltaX = Math.abs(startX - layoutParams.x);
                        int deltaY = Math.abs(startY - layoutParams.y);
                        if (deltaX <= 10 && deltaY <= 10 && touchDuration <= 300)
                        {
                            isDragging = false;
                            aotLayout.setSoundEffectsEnabled(true);
                        }
                        touchDownTime = 0;
                        break;
                }
                return false;
            }
        });

        aotLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!isDragging)
                {
                    openNaviView();
                }
            }
        });
    }

    /**
     * Returns {0, 0} when layoutParams is null.
     */
    private int[] getPosition()
    {
        int[] location = new int[2];
        if(layoutParams != null)
        {
            location[0] = layoutParams.x;
            location[1] = layoutParams.y;
        }

        return location;
    }

    /**
     * Casting to int truncates toward zero, so a step of 0.7 px moves nothing; any negative result
     * is clamped to 0 before the window is updated.
     */
    private void moveBy(float deltaX, float deltaY)
    {
        try
        {
            if (layoutParams != null)
            {
                if (layoutParams.x >= 0)
                {
                    layoutParams.x += (int) deltaX;
                }
                if (layoutParams.y >= 0)
                {
                    layoutParams.y += (int) deltaY;
                }
                if (layoutParams.x < 0)
                {
                    layoutParams.x = 0;
                }
                if (layoutParams.y < 0)
                {
                    layoutParams.y = 0;
                }
                windowManager.updateViewLayout(aotLayout, layoutParams);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    // Stores the window position as a fraction of the free screen area
    private void updateRatios()
    {
        // Example: x 90 on a 1080 px screen with a 900 px window gives ratioX = 90 / 180 = 0.5.
        int currentX = layoutParams.x;
        int currentY = layoutParams.y;

        if (layoutWidth > 0 && screenWidth > 0)
        {
            ratioX = (float) (currentX * 1.0 / (screenWidth - layoutWidth));
        }
        if (layoutHeight > 0 && screenHeight > 0)
        {
            ratioY = (float) (currentY * 1.0 / (screenHeight - layoutHeight - statusBarHeight));
        }
    }

    // Restores the window position from the stored ratios
    private void applyRatioPosition()
    {
        // Example: ratio 0.5 after rotation to a 2340 px width with a 900 px window gives x = 720;
        // the result is then clamped into the free area.
        int newX = (int) ((screenWidth - layoutWidth) * ratioX);
        int newY = (int) ((screenHeight - layoutHeight - statusBarHeight) * ratioY);
        if (newX < 0)
        {
            newX = 0;
        }
        if (newX > (screenWidth - layoutWidth))
        {
            newX = screenWidth - layoutWidth;
        }
        if (newY < 0)
        {
            newY = 0;
        }
        if (newY > (screenHeight - layoutHeight))
        {
            newY = screenHeight - layoutHeight - statusBarHeight;
        }
        // Before the window exists only the parameters change, and addAotView later adds the
        // window with them.
        if (layoutParams != null)
        {
            layoutParams.x = newX;
            layoutParams.y = newY;
            if (aotLayout != null)
            {
                windowManager.updateViewLayout(aotLayout, layoutParams);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        int orientation = newConfig.orientation;

        // Screen size can change with the configuration, so the position is rebuilt from the saved
        // ratios.
        refreshLayout();
    }

    /**
     * flag is the blink state and isCamera the fixed-camera state; without theme backgrounds a
     * rounded shape with a 3 dp stroke and 5 dp corners is drawn, its fill chosen from both
     * values.
     */
    private void updateBackground(boolean flag, boolean isCamera)
    {
        int resourceID;
        boolean useDefaultBackground = backgroundNormalRes == 0 || backgroundFixedRes == 0 || backgroundWarningRes == 0;
        if (useDefaultBackground)
        {
            Context context = getApplicationContext();
            int strokeWidth = ObnUiHelper.getPixelFromDIP(context, 3);
            int cornerRadius = ObnUiHelper.getPixelFromDIP(context, 5);
            int strokeColor = Color.parseColor("#808080");
            int fillColor = Color.parseColor("#CC000000");
            if (flag)
            {
                if (isCamera)
                {
                    fillColor = Color.parseColor("#CCFF0000");
                }
                else
                {
                    fillColor = Color.parseColor("#CC0000FF");
                }
            }
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(fillColor);
            shape.setCornerRadius(cornerRadius);
            shape.setStroke(strokeWidth, strokeColor);
            tbtLayer.setBackgroundDrawable(shape);
        }
        else
        {
            if (flag)
            {
                if (isCamera)
                {
                    resourceID = backgroundFixedRes;
                }
                else
                {
                    resourceID = backgroundWarningRes;
                }
            }
            else
            {
                resourceID = backgroundNormalRes;
            }
            tbtLayer.setBackgroundResource(resourceID);
        }
    }

    /**
     * resolveAttribute follows references, and resourceId stays 0 when the attribute cannot be
     * resolved, which callers treat as a missing resource.
     */
    protected int resolveThemeResource(int resId)
    {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(resId, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Hides the window and its parts; each view is null-checked because the window may not have
     * been created yet.
     */
    public void hideLayout()
    {
        try
        {
            if (aotLayout != null)
            {
                aotLayout.setVisibility(View.GONE);
            }
            if (tbtLayer != null)
            {
                tbtLayer.setVisibility(View.GONE);
            }
            if (directionText != null)
            {
                directionText.setVisibility(View.GONE);
            }
            if (numericControl != null)
            {
                numericControl.setVisibility(View.GONE);
            }
            if (distanceText != null)
            {
                distanceText.setVisibility(View.GONE);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Settings.canDrawOverlays reports whether this app may draw over other apps.
     */
    public boolean isValidOverlayPermission()
    {
        if (!Settings.canDrawOverlays(this))
        {
            return false;
        }
        return true;
    }
}
