/*
 * Base activity that wraps subclass screens in a shared frame of app bar, toolbar title, progress
 * bar and IDS indicator area, and connects it to the app-wide NaviEventHub and settings store.
 * onCreate optionally verifies permissions, sets the base layout and calls initViews. Subclasses
 * then call the overridden setContentView, which inflates their layout into the content area, so
 * onCreate must run first. Bit flags in mShowControls, set by the constructor and setControlFlag,
 * choose the title-bar style and whether the main-map menu is added. onResume registers hub
 * listeners, syncs the IDS look and checks for a rooted device; onPause unregisters them, so a
 * paused activity stops receiving hub events through them.
 */
package com.selbetix.obn.ui.base;

import app.api.DownloadController2;
import app.api.SettingsStore;
import app.listener.SettingListener;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.AppBarLayout;
import com.selbetix.obn.ui.main.MainMapFragmentActivity;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.utils.ObnUiHelper;
import com.selbetix.obn.ui.utils.PreferenceHelper;
import com.scottyab.rootbeer.RootBeer;

import java.util.ArrayList;

public abstract class BaseFragmentActivity extends AppCompatActivity implements SettingListener, NaviEventHub.ActivityActionListener {
    /**
     * Lets a caller show its own rationale dialog. showDialog gets the composed message and
     * whether the user must be sent to system settings, and the ConfirmCallback it is handed
     * launches the actual system request. onGrantPermission or onDenyPermission then follows from
     * onRequestPermissionsResult.
     */
    public interface PermissionCallback {
        void showDialog(String message, boolean isNeedToSetting, ConfirmCallback confirm);
        void onGrantPermission();
        void onDenyPermission();
    }

    /**
     * Passed to PermissionCallback.showDialog; calling onOk fires
     * ActivityCompat.requestPermissions for the permissions still missing.
     */
    public interface ConfirmCallback {
        void onOk();
    }

    /**
     * Bit flags combined in mShowControls and tested with a bitwise AND. SHOW_CONTROL_TITLE_BAR
     * shows the title with a back arrow, and SHOW_CONTROL_TITLE_BAR_ONLY_TITLE shows the title
     * without it. With neither set, initViews collapses the app bar; with both set, the back-arrow
     * style wins because it is tested first.
     */
    public static final int SHOW_CONTROL_TITLE_BAR = 0X00000001;
    public static final int SHOW_CONTROL_TITLE_BAR_ONLY_TITLE = 0X00000002;
    /**
     * When set, onCreateOptionsMenu inflates the toolbar_main menu, whose main-map item is handled
     * by openMainMap.
     */
    public static final int SHOW_CONTROL_MENU_MAIN = 0X01000000;

    protected ProgressBar mProgress;
    /**
     * Latest callback passed to requestPermissionsWithRationale; a later request replaces it, so
     * results go to whichever callback was registered last.
     */
    private PermissionCallback mPermissionCallback;

    /**
     * Both colors are resolved from the theme on first use and cached; zero means not yet
     * resolved.
     */
    private int mDefaultStatusBarColor;
    private int mIdsStatusBarColor;
    protected ViewGroup mIdsLayout;
    protected ImageButton mIdsButton;
    protected AppBarLayout mAppbar;
    protected Toolbar mToolbar;
    private RelativeLayout mTitleLayout;
    private RelativeLayout mContentLayout;
    protected TextView mTitleText;
    /**
     * Matched in onRequestPermissionsResult; results for any other request code are ignored here.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 888;
    /**
     * Current combination of SHOW_CONTROL_* bits; for example, flag 0x00000001 plus
     * SHOW_CONTROL_MENU_MAIN gives 0x01000001.
     */
    protected int mShowControls = 0;

    protected Handler mHandler = new Handler();
    /**
     * Untruncated title text. Each refit of the title (rotation, IDS button toggling, initViews)
     * starts again from this string rather than from the shortened text.
     */
    protected String mOrigTitleString;
    /**
     * Obtained from EngineManager in onCreate, listened to for setting changes, and released and
     * nulled in onDestroy.
     */
    SettingsStore mSettingController;
    protected boolean mIsDestroyed = false;
    /**
     * Pixel width the title was last fitted to. Zero means no truncation, and
     * onConfigurationChanged only refits when it is positive.
     */
    private int mTitleMaxWidth = 0;
    protected boolean mIsPaused = false;
    protected LayoutInflater mInflater;

    /**
     * mBackPressed is set after a back press and never cleared here; mStartedActivity is set by
     * the startActivity overrides and cleared in onResume.
     */
    private boolean mBackPressed = false;
    private boolean mStartedActivity = false;
    private RootBeer mRootDetector;

    /**
     * Subclasses pass their SHOW_CONTROL_* flags here; the main-menu bit is added when
     * ProductConfig enables the edit option menu.
     */
    public BaseFragmentActivity(int controlFlags) {
        mShowControls = controlFlags;
        mRootDetector = new RootBeer(this);
        if(ProductConfig.RouteListSettings.UseEditOptionMenu) {
            mShowControls |= SHOW_CONTROL_MENU_MAIN;
        }
    }

    /**
     * Measures the string's pixel bounds with a fresh Paint set to the title view's text size, so
     * mTitleText must already be bound.
     */
    private int measureTextWidth(String str) {
        Rect bounds = new Rect();
        Paint paint = new Paint();
        paint.setTextSize(mTitleText.getTextSize());
        paint.getTextBounds(str, 0, str.length(), bounds);
        return bounds.width();
    }

    /**
     * Screen width in pixels minus the value getPixelFromDIP returns for 170. It is recomputed on
     * each call, so it follows rotation.
     */
    private int getTitleMaxWidth() {
        int deviceWidth = getResources().getDisplayMetrics().widthPixels;
        return deviceWidth - ObnUiHelper.getPixelFromDIP(this, 170);
    }

    /**
     * Copies only the first menu item onto the custom toolbar views: its icon into the image view
     * if it has one, otherwise its title into the text view. The item is stored as the view's tag
     * so mMenuItemClickListener can pass it back to onOptionsItemSelected.
     */
    private void setupCustomMenu(Menu menu) {
        if(menu == null || menu.size() == 0) {
            return;
        }

        View.OnClickListener listener = mMenuItemClickListener;
        ImageView icon = (ImageView) findViewById(R.id.id_base_fragment_activity_toobar_menu_icon);
        TextView text = (TextView) findViewById(R.id.id_base_fragment_activity_toobar_menu_text);

        MenuItem item = menu.getItem(0);
        Drawable d = item.getIcon();
        if(d != null) {
            if(icon != null) {
                icon.setImageDrawable(d);
                icon.setVisibility(View.VISIBLE);
                icon.setOnClickListener(listener);
                icon.setTag(item);
            }
        } else {
            if(text != null) {
                text.setText(item.getTitle());
                text.setVisibility(View.VISIBLE);
                text.setOnClickListener(listener);
                text.setTag(item);
            }
        }
    }

    /**
     * True only if at least one result exists and all are PERMISSION_GRANTED; an empty array,
     * which Android can deliver when a request is interrupted, counts as denial.
     */
    private boolean allGranted(int[] results) {
        if(results.length < 1) {
            return false;
        }

        for(int i : results) {
            if(i != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Resolves a theme attribute, following references, and converts it to pixels with the current
     * display metrics.
     */
    protected float getThemeDimension(int id) {
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(id, tv, true);
        return tv.getDimension(getResources().getDisplayMetrics());
    }

    /**
     * Returns the resource id the theme attribute points to; it stays 0 if the attribute cannot be
     * resolved.
     */
    protected int getThemeResourceId(int id) {
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(id, tv, true);
        return tv.resourceId;
    }

    /**
     * Binds the base layout's views, so it must run after the base layout is set in onCreate. The
     * toolbar becomes the support action bar before getSupportActionBar is read, and the bar is
     * then styled from mShowControls.
     */
    protected void initViews() {
        mContentLayout = (RelativeLayout) findViewById(R.id.id_base_fragment_activity_content_layout);
        mToolbar = (Toolbar) findViewById(R.id.id_base_fragment_activity_toolbar);
        mTitleText = (TextView) findViewById(R.id.id_base_fragment_activity_toolbar_title);
        mTitleLayout = (RelativeLayout) findViewById(R.id.id_base_fragment_activity_title_layout);
        mProgress = (ProgressBar)findViewById(R.id.id_base_activity_progress);
        setSupportActionBar(mToolbar);
        mAppbar = (AppBarLayout) findViewById(R.id.id_base_fragment_activity_appbar);
        mIdsButton = (ImageButton)findViewById(R.id.id_base_fragment_activity_ids_button);
        if(mIdsButton != null) {
            mIdsButton.setOnClickListener(mIdsButtonClickListener);
        }
        mIdsLayout = (ViewGroup)findViewById(R.id.id_base_fragment_activity_ids_layout);

        // If IDS is already running when the screen is built, its colors and indicator are applied
        // at once.
        if(NaviEventHub.getInstance().isActive()) {
            onStartIds();
        }
        ActionBar actionBar = getSupportActionBar();
        if((mShowControls& SHOW_CONTROL_TITLE_BAR) == SHOW_CONTROL_TITLE_BAR) {
            if(actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.drw_btn_back);
                actionBar.setHomeButtonEnabled(true);
            }
        } else if((mShowControls& SHOW_CONTROL_TITLE_BAR_ONLY_TITLE) == SHOW_CONTROL_TITLE_BAR_ONLY_TITLE) {
            if(actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        } else {
            // With no title flag, the app bar gets zero height and is hidden, so the content fills
            // the space.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppbar.getLayoutParams();
            params.height = 0;
            mAppbar.setLayoutParams(params);
            mAppbar.setVisibility(View.GONE);
        }

        // Reapplies any stored title to the freshly bound title view.
        if(mOrigTitleString != null) {
            setTitle(mOrigTitleString);
        }
    }

    protected boolean isLandscape() {
        Resources resources = getResources();
        return (resources != null && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    protected boolean isPortrait() {
        return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * With useSuper, it calls AppCompatActivity.onCreate directly and skips this class's setup;
     * otherwise it calls onCreate, which dispatches to the most-derived override.
     */
    protected void superOnCreate(Bundle savedInstanceState, boolean useSuper) {
        if(useSuper) {
            super.onCreate(savedInstanceState);
        } else {
            onCreate(savedInstanceState);
        }
    }

    /**
     * Starts IDS only when checkIDSAvaialable(true) reports it can run.
     */
    protected void onIdsButtonClicked() {
        if(NaviEventHub.getInstance().checkIDSAvaialable(true)) {
            NaviEventHub.getInstance().startIds();
        }
    }

    /**
     * Does nothing if no main activity class is registered. FLAG_ACTIVITY_CLEAR_TOP brings an
     * existing instance of that activity to the top by finishing those above it, and the intent
     * carries MOVE_TO_MAIN set to true. Going through the overridden startActivity also sets
     * mStartedActivity.
     */
    protected void openMainMap() {
        Class mainClass = EngineManager.getInstance().getMainActivityClass();
        if(mainClass == null) {
            return;
        }

        Intent intent = new Intent(BaseFragmentActivity.this, mainClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("MOVE_TO_MAIN", true);
        BaseFragmentActivity.this.startActivity(intent);
        NaviEventHub.getInstance().sendTouchEvent();
    }

    /**
     * Collects the permissions not yet granted and their distinct reasons, joins the reasons with
     * blank lines after message1, and appends message2 only when the user must be sent to
     * settings. The callback shows the dialog; nothing is requested unless it calls onOk.
     */
    protected void requestPermissionsWithRationale(final PermissionInfo[] permissionInfo, String message1, String message2,
                                                   boolean isSuppressSetting, PermissionCallback callback) {
        ArrayList<String> needAskPermissions = new ArrayList<>();
        ArrayList<String> allReasonStrings = new ArrayList<>();
        boolean shouldShowRationale = false;
        boolean shouldOpenSetting = false;
        for (PermissionInfo info : permissionInfo) {
            if (ContextCompat.checkSelfPermission(this, info.permission) != PackageManager.PERMISSION_GRANTED) {
                needAskPermissions.add(info.permission);
                if(!allReasonStrings.contains(info.reason)) {
                    allReasonStrings.add(info.reason);
                }

                // Android reports false for a denied permission both before the first request and
                // after the user chose not to be asked again; either case sets shouldOpenSetting.
                if(!ActivityCompat.shouldShowRequestPermissionRationale(this, info.permission)) {
                    shouldOpenSetting = true;
                } else {
                    shouldShowRationale = true;
                }
            }
        }
        boolean showIsNeedSettingDialog;
        String reason = "";
        // Example: reasons "A" and "B" become "A\n\nB". A single reason is used as is, and a
        // repeated reason appears once because duplicates were skipped above.
        if (allReasonStrings.size() == 1) {
            reason = allReasonStrings.get(0);
        } else {
            for (int i = 0; i < allReasonStrings.size(); i++) {
                reason += allReasonStrings.get(i);
                if (i < allReasonStrings.size() - 1) {
                    reason += "\n\n";
                }
            }
        }

        // The settings hint is shown only when it is not suppressed, no missing permission can
        // show a rationale, and at least one cannot. Example: one permission with a rationale and
        // one without gives false.
        showIsNeedSettingDialog = (!isSuppressSetting && !shouldShowRationale && shouldOpenSetting);
        String message = message1 + reason;
        if(showIsNeedSettingDialog) {
            message += "\n\n" + message2;
        }
        // Stored even when null, in which case later results are simply dropped.
        mPermissionCallback = callback;
        if(callback != null) {
            callback.showDialog(message, showIsNeedSettingDialog, new ConfirmCallback() {
                @Override
                public void onOk() {
                    // Only the permissions found missing above are requested, under the shared
                    // request code.
                    String[] permissionArray = new String[needAskPermissions.size()];
                    permissionArray = needAskPermissions.toArray(permissionArray);

                    ActivityCompat.requestPermissions(BaseFragmentActivity.this, permissionArray, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                }
            });
        }
    }

    /**
     * Posted to the button's message queue so the change runs on the UI thread. The field is
     * checked again inside because setIdsButtonVisible(false) may clear it before the runnable
     * runs.
     */
    protected void setIdsButtonEnabled(final boolean enabled) {
        if(mIdsButton != null) {
            mIdsButton.post(new Runnable() {
                @Override
                public void run() {
                    if(mIdsButton != null) {
                        mIdsButton.setEnabled(enabled);
                    }
                }
            });
        }
    }

    /**
     * A hidden button was dropped from mIdsButton, so showing it again looks it up anew.
     */
    protected void setIdsButtonVisible(final boolean visible) {
        if(visible && mIdsButton == null) {
            mIdsButton = (ImageButton)findViewById(R.id.id_base_fragment_activity_ids_button);
        }
        if(mIdsButton != null) {

            mIdsButton.post(new Runnable() {
                @Override
                public void run() {
                    if (mIdsButton != null) {
                        mIdsButton.setVisibility(visible ? View.VISIBLE : View.GONE);
                        // Hiding refits the title with width 0, which turns truncation off;
                        // showing refits it to the current maximum width.
                        if (!visible) {
                            setTitle(mOrigTitleString, 0);
                        } else {
                            setTitle(mOrigTitleString, getTitleMaxWidth());
                        }
                    }
                    // After hiding, the field is cleared, so onResume and setIdsButtonEnabled skip
                    // the button until it is shown again.
                    if (!visible) {
                        mIdsButton = null;
                    }
                }
            });
        }
    }

    /**
     * Sets or clears the given bits, then invalidates the options menu so onCreateOptionsMenu runs
     * again with the new flags. Title-bar bits read by initViews are not reapplied here.
     */
    protected void setControlFlag(int flag, boolean on) {
        if(on) {
            mShowControls |= flag;
        } else {
            mShowControls &= ~flag;
        }

        supportInvalidateOptionsMenu();
    }

    /**
     * Hides the plain title text and adds the view to the title layout. This works only when
     * SHOW_CONTROL_TITLE_BAR is set; otherwise it just prints a stack trace.
     */
    protected void addTitleBarView(View view, ActionBar.LayoutParams layoutParams) {
        if((mShowControls& SHOW_CONTROL_TITLE_BAR) == SHOW_CONTROL_TITLE_BAR) {
            mTitleText.setVisibility(View.GONE);
            mTitleLayout.setVisibility(View.VISIBLE);
            mTitleLayout.addView(view, layoutParams);
        } else if((mShowControls& SHOW_CONTROL_TITLE_BAR) == SHOW_CONTROL_TITLE_BAR) {
            mTitleText.setVisibility(View.GONE);
            mTitleLayout.setVisibility(View.VISIBLE);
            mTitleLayout.addView(view, layoutParams);
        } else {
            try {
                throw new Exception("Missing SHOW_CONTROL_TITLE_BAR");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * True if any listed permission can show a rationale; null input gives false.
     */
    protected boolean shouldShowRationale(PermissionInfo[] permissionInfo)
    {
        if(permissionInfo == null) {
            return false;
        }

        for(PermissionInfo info : permissionInfo) {
            if (shouldShowRequestPermissionRationale(info.permission)) {
                return true;
            }
        }

        return false;
    }

    protected void showProgress(boolean value) {
        if(mProgress != null) {
            mProgress.setVisibility(value ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * False for null input; an empty array gives true since no permission fails.
     */
    protected boolean hasAllPermissions(PermissionInfo[] permissionInfo) {
        if(permissionInfo == null) {
            return false;
        }

        for(PermissionInfo info : permissionInfo) {
            if(checkSelfPermission(info.permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch-down is reported to the hub before normal dispatch.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            NaviEventHub.getInstance().sendTouchEvent();
        }
        // Any exception thrown while dispatching is swallowed, and the event is reported as
        // unhandled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean isBackPressed() {
        return mBackPressed;
    }

    public boolean isStartedActivity() { return mStartedActivity; }

    /**
     * The flag is set after the default back handling, and the hub is notified of the interaction.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mBackPressed = true;
        NaviEventHub.getInstance().sendTouchEvent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only titles that were fitted to a width are refitted, using the width for the new
        // configuration.
        if(mTitleMaxWidth > 0) {
            setTitle(mOrigTitleString, getTitleMaxWidth());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses can override onNeedToCheckPermissionValidation to skip this check.
        if(onNeedToCheckPermissionValidation()) {
            if(!ObnUiHelper.verifyPermissions(this)) {
                finish();

                // schedule a relaunch of the app, then exit the process
                Context context = getApplicationContext();
                int mPendingIntentId = 123456;
                PendingIntent mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                System.exit(0);
                // Returning keeps the remaining setup from running on an activity that is already
                // finishing.
                return;
            }
        }
        // Registered so onSettingChanged can react; removed in onDestroy.
        mSettingController = EngineManager.getInstance().getSettingController();
        if (mSettingController != null) {
            mSettingController.addListener(this);
        }

        // Uses FULL_SENSOR when the stored auto-rotate setting is true (default true), otherwise
        // UNSPECIFIED. onSettingChanged applies the same rule later.
        if(ProductConfig.MenuSettings.UseAutoRotate && mSettingController != null) {
            if(mSettingController.getBooleanValue("SETTING_APP_USE_AUTO_ROTATE", true)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }

        // 화면
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mInflater = LayoutInflater.from(this);
        // super.setContentView is needed here because this class's own setContentView inflates
        // into mContentLayout, which exists only once the base layout is set. initViews must
        // follow.
        super.setContentView(R.layout.base_fragment_activity);
        // Volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mIsPaused = false;
        mIsDestroyed = false;
        initViews();

        mIsDestroyed = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if((mShowControls& SHOW_CONTROL_MENU_MAIN) == SHOW_CONTROL_MENU_MAIN) {
            getMenuInflater().inflate(R.menu.toolbar_main, menu);
        }

        // Without the custom menu, the default handling decides. With it, the first item is copied
        // onto the toolbar views and the menu is then cleared, so no native action items appear.
        if (!ProductConfig.MenuSettings.UseCustomMenu) {
            return super.onCreateOptionsMenu(menu);
        } else {
            setupCustomMenu(menu);
        }

        menu.clear();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Listener removal pairs with the registration in onCreate; both flags stay set so
        // subclass code can tell the activity is gone.
        super.onDestroy();

        if(mSettingController != null) {
            mSettingController.removeListener(this);
        }
        mSettingController = null;
        mIsDestroyed = true;
        mIsPaused = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The main-map item is checked first. Home, the toolbar back arrow, acts as back unless
        // the activity is destroyed, with exceptions swallowed. With the custom menu on, other
        // items are reported as unhandled.
        if (item.getItemId() == R.id.id_menu_mainmap) {
            openMainMap();
            return true;
        }

        int id = item.getItemId();
        if (id == android.R.id.home) {
            if(!mIsDestroyed) {
                try {
                    onBackPressed();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return true;
        }

        if (!ProductConfig.MenuSettings.UseCustomMenu) {
            return super.onOptionsItemSelected(item);
        }

        return false;
    }

    @Override
    protected void onPause() {
        // Unregisters what onResume registered, so the hub stops driving this activity's UI while
        // it is not in front.
        super.onPause();

        mIsPaused = true;
        NaviEventHub.getInstance().removeActivityActionListener(this);
        NaviEventHub.getInstance().removeNBestListener(mNBestListener);
        NaviEventHub.getInstance().setTTSDownloadListener(null);

    }

    @Override
    public void onRequestMoveBack() {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to the callback stored by the last requestPermissionsWithRationale call.
        if(requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            if(allGranted(grantResults)) {
                if(mPermissionCallback != null) {
                    mPermissionCallback.onGrantPermission();
                }
            } else {
                if(mPermissionCallback != null) {
                    mPermissionCallback.onDenyPermission();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Listeners registered here are removed in onPause.
        super.onResume();
        mIsPaused = false;
        mStartedActivity = false;
        NaviEventHub.getInstance().addActivityActionListener(this);
        NaviEventHub.getInstance().addNBestListener(mNBestListener);

        // Reports the concrete subclass's simple name as the current activity.
        if(EngineManager.getInstance().getBackOfficeController() != null) {
            String currentActivity = getClass().getSimpleName();
            EngineManager.getInstance().getBackOfficeController().setCurrentActivityName(currentActivity);
        }

        // The IDS button follows the USE_IDS preference, which defaults to visible.
        if(mIdsButton != null) {
            if (!PreferenceHelper.getBooleanValue(this, PreferenceHelper.USE_IDS, true)) {
                mIdsButton.setVisibility(View.GONE);
            } else {
                mIdsButton.setVisibility(View.VISIBLE);
            }
        }

        // The frame switches between IDS and normal colors only once the hub is initialized.
        if(NaviEventHub.getInstance().isInitialized()) {
            if (NaviEventHub.getInstance().isActive()) {
                onStartIds();
            } else {
                onStopIds();
            }
        }

        // Replaced on every resume and cleared on pause, so download prompts go to the activity in
        // front.
        NaviEventHub.getInstance().setTTSDownloadListener(new NaviEventHub.TtsDownloadListener() {
            @Override
            public void onNeedToDownloadTTS() {
                FragmentManager manager = getSupportFragmentManager();
                // The fragment tag prevents a second download dialog while one is showing.
                if(manager.findFragmentByTag("ids_tts_download") != null) {
                    return;
                }

                DownloadController2 downloadController = EngineManager.getInstance().getDownloadController();
                if(downloadController != null) {
                    // Status 3 shows one toast and status 4, 5 or 6 another, and in those cases no
                    // dialog is offered. Any other status, or a missing controller, falls through
                    // to the dialog.
                    int status = downloadController.getDownloadStatus(3, 0);
                    if(status == 3) {
                        Context context = BaseFragmentActivity.this;
                        Toast.makeText(context, context.getString(R.string.str_download_canceled_tts), Toast.LENGTH_SHORT).show();
                        return;
                    } else if(status == 4 ||
                            status == 6 ||
                            status == 5) {
                        Context context = BaseFragmentActivity.this;
                        Toast.makeText(context, context.getString(R.string.str_downloading_tts), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Confirming requests the same item that getDownloadStatus was asked about.
                PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_YES_NO,
                        getString(R.string.str_ids_tts_download),
                        new PopupDialogFragment2.OkListener() {
                            @Override
                            public void onOk() {
                                DownloadController2 downloadController = EngineManager.getInstance().getDownloadController();
                                if(downloadController != null) {
                                    downloadController.downloadItem(3, 0);
                                }
                            }
                        }).show(getSupportFragmentManager(), "ids_tts_download");
            }
        });

        // Both root checks must report a rooted device. The dialog cannot be dismissed by touching
        // outside, and both its OK and cancel actions finish the activity; the check runs on every
        // resume.
        if(mRootDetector.isRooted() && mRootDetector.isRootedWithoutBusyBoxCheck()) {
            PopupDialogFragment2.newInstance(1,
                    getString(R.string.str_popup_dialog_title),
                    getString(R.string.str_root_permission_error),
                    0,
                    getString(R.string.str_button_ok),
                    "",
                    new PopupDialogFragment2.OkListener() {
                        @Override
                        public void onOk() {
                            finish();
                        }
                    }, new PopupDialogFragment2.CancelListener() {
                        @Override
                        public void onCancel() {
                            finish();
                        }
                    }).setCanceledOnTouchOutside(false).show(getSupportFragmentManager(), "su_check");
        }
    }

    @Override
    public void onSettingChanged(String key, Object value) {
        if("SETTING_APP_USE_AUTO_ROTATE".equals(key) &&
            ProductConfig.MenuSettings.UseAutoRotate &&
                mSettingController != null) {
            if(mSettingController.getBooleanValue("SETTING_APP_USE_AUTO_ROTATE", true)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    @Override
    public void onStartIds() {
        // Wrapped in runOnUiThread so it can be called from any thread.
        BaseFragmentActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The color is resolved from the theme attribute once and then cached.
                if(mIdsStatusBarColor == 0) {
                    mIdsStatusBarColor = getResources().getColor(getThemeResourceId(R.attr.base_activity_ids_background));
                }

                getWindow().setStatusBarColor(mIdsStatusBarColor);
                if(mToolbar != null) {
                    mToolbar.setBackgroundColor(mIdsStatusBarColor);
                }

                // The main map activity takes only the colors, not the indicator view.
                if(BaseFragmentActivity.this instanceof MainMapFragmentActivity) {
                    return;
                }

                if(mIdsLayout != null) {
                    View indicator = NaviEventHub.getInstance().getIndicatorView();
                    if (indicator != null) {
                        if(mIdsLayout != null) {
                            // Existing children are removed first, so the hub's indicator view
                            // replaces earlier content instead of stacking on it.
                            mIdsLayout.removeAllViews();
                            mIdsLayout.addView(indicator);
                        }
                    }
                }
            }
        });
    }

    /**
     * Restores the default colors, resolved once from the theme, and empties the indicator area.
     * Unlike onStartIds, it runs on the calling thread.
     */
    @Override
    public void onStopIds() {
        if(mDefaultStatusBarColor == 0) {
            mDefaultStatusBarColor = getResources().getColor(getThemeResourceId(R.attr.main_search_bar_control_background));
        }
        getWindow().setStatusBarColor(mDefaultStatusBarColor);
        if(mToolbar != null) {
            mToolbar.setBackgroundColor(mDefaultStatusBarColor);
        }
        if(mIdsLayout != null) {
            mIdsLayout.removeAllViews();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onTouch() {}

    /**
     * Routes clicks to onIdsButtonClicked so subclasses can override the action.
     */
    protected View.OnClickListener mIdsButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onIdsButtonClicked();
        }
    };

    /**
     * Handles clicks on the custom toolbar views set up in setupCustomMenu by reading the MenuItem
     * from the view tag.
     */
    private View.OnClickListener mMenuItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MenuItem item = (MenuItem) v.getTag();
            if(item != null) {
                onOptionsItemSelected(item);
            }
        }
    };

    /**
     * An override returning false skips the permission check and forced relaunch in onCreate.
     */
    public boolean onNeedToCheckPermissionValidation() {
        return true;
    }

    @Override
    public void onWakeupIDS() {
    }

    @Override
    public void onScreenOff() {
    }

    @Override
    public void onAlert() {
    }

    /**
     * Inflates the subclass layout into the content area of the base frame rather than replacing
     * the window content, then applies the product typeface to the whole window. This requires
     * onCreate to have run.
     */
    @Override
    public void setContentView(int layoutResID) {
        mInflater.inflate(layoutResID, mContentLayout);
        ProductConfig.setTypeFace((ViewGroup) getWindow().getDecorView());
    }

    /**
     * Same as setContentView, but first makes the toolbar scroll off and snap back with the
     * content.
     */
    public void setScrollContentView(int layoutResID) {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        mToolbar.setLayoutParams(params);
        mInflater.inflate(layoutResID, mContentLayout);
        ProductConfig.setTypeFace((ViewGroup) getWindow().getDecorView());
    }

    @Override
    public void setTitle(int resourceId) {
        String title = getString(resourceId);
        mOrigTitleString = title;
        setTitle(title, getTitleMaxWidth());
    }

    /**
     * Both start methods mark that this activity launched another; onResume clears the mark.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        mStartedActivity = true;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        mStartedActivity = true;
    }

    /**
     * Returns display height minus the root layout's measured height, plus the app bar height if
     * requested. Example: a 2000 px display and an 1800 px root give 200, or 350 with a 150 px app
     * bar. Before layout, measured heights are 0; without the root view, it returns 0.
     */
    protected int getContentHeight(boolean withActionBar) {
        View rootView = findViewById(R.id.id_base_fragment_activity_root_layout);
        if(rootView != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int contentHeight = metrics.heightPixels;
            View v = rootView;
            contentHeight -= v.getMeasuredHeight();
            if (withActionBar) {
                contentHeight += mAppbar.getMeasuredHeight();
            }
            return contentHeight;
        } else {
            return 0;
        }
    }

    /**
     * needSuperSetContentView replaces the whole base frame with the given layout, so the toolbar
     * and content area bound in initViews are no longer shown. Otherwise the layout goes into the
     * content area, scrolling or not.
     */
    public void setContentView(int layoutResID, boolean isScrollType, boolean needSuperSetContentView) {
        if(needSuperSetContentView) {
            super.setContentView(layoutResID);
            ProductConfig.setTypeFace((ViewGroup) getWindow().getDecorView());
        } else {
            if (isScrollType) {
                setScrollContentView(layoutResID);
            } else {
                setContentView(layoutResID);
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (title != null) {
            mOrigTitleString = title.toString();
        }
        setTitle(title, getTitleMaxWidth());
    }

    /**
     * Null clears the activity title through super and leaves the toolbar text as it was.
     * Otherwise the text is fitted to titleMaxWidth and written to the toolbar title view only
     * when a title flag is set.
     */
    public void setTitle(CharSequence title, int titleMaxWidth) {
        if(title == null) {
            super.setTitle("");
            return;
        }

        if(mOrigTitleString == null) {
            mOrigTitleString = title.toString();
        }

        mTitleMaxWidth = titleMaxWidth;
        String text = title.toString();
        int width = measureTextWidth(text);
        boolean addSuffix = false;
        // shorten the title until it fits, ending it with an ellipsis
        if(text.length() > 1 && mTitleMaxWidth > 0) {
            // Example: with a 300 px maximum and "Navigation settings" at 360 px, characters are
            // removed from the end and spaces trimmed until the text plus an ellipsis measures
            // under 300, such as "Navigation set…".
            while(width >= mTitleMaxWidth) {
                text = text.substring(0, text.length()-1).trim();
                addSuffix = true;
                width = measureTextWidth(text + "\u2026");
            }
        }
        if(addSuffix){
            text += "\u2026";
        }
        if((mShowControls& SHOW_CONTROL_TITLE_BAR) == SHOW_CONTROL_TITLE_BAR) {
            if(mTitleText != null) {
                mTitleText.setText(text);
                // Both title styles use the same padding of 50 on each side.
                mTitleText.setPadding(ObnUiHelper.getPixelFromDIP(this, 50), 0, ObnUiHelper.getPixelFromDIP(this, 50), 0);
            }
        } else if((mShowControls& SHOW_CONTROL_TITLE_BAR_ONLY_TITLE) == SHOW_CONTROL_TITLE_BAR_ONLY_TITLE) {
            if(mTitleText != null) {
                mTitleText.setText(text);
                mTitleText.setPadding(ObnUiHelper.getPixelFromDIP(this, 50), 0, ObnUiHelper.getPixelFromDIP(this, 50), 0);
            }
        }
    }

    /**
     * Registered with the hub in onResume and removed in onPause; forwards n-best list events to
     * this activity's UI thread.
     */
    private NaviEventHub.NBestListener mNBestListener = new NBestBridge(this);
}
