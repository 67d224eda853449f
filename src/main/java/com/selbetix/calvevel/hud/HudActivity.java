/*
 * Shows live route guidance on a landscape heads-up screen that stays on and hides the soft
 * navigation bar. rgListener receives the engine's route-guidance callbacks and writes turn icons,
 * direction text, distances, speed, safety-camera state and an arrival summary into views. Those
 * views must first be looked up by bindViews. locationListener only passes GPS validity on to
 * setGPSInvalidReason, which switches between the speed readouts and GPS status icons. onCreate
 * registers both listeners and then calls notifyAllInfo so current values arrive at once;
 * onDestroy removes them, while a minute-tick receiver and onPostResume keep the clock text
 * current.
 */
package com.selbetix.calvevel.hud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbetix.calvevel.R;
import com.selbetix.obn.common.GPSLocation;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.rg.RGHighWayRemainInfo;
import com.selbetix.obn.rg.RGRemainInfo;
import com.selbetix.obn.rg.RGSafeInfo;
import com.selbetix.obn.rg.RGTurnPointInfo;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.rg.RGSafeControl;
import com.selbetix.obn.ui.utils.NavImageResources;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import app.api.LocationController2;
import app.api.RouteGuidance;
import app.listener.LocationListener;
import app.listener.RouteGuidanceAdapter;
import app.listener.RouteGuidanceListener;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import app.calvevel.NavigationManager;
import app.calvevel.ProductConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The whole content layout can be flipped around its horizontal axis (rotationX 0 or 180). Several
 * handlers toggle it, and onCreate starts it at 180.
 */
public class HudActivity extends BaseFragmentActivity {
    private static final String PREF_HUD_OPTION = "pref_hud_option";
    private static final String HUD_OPTION_ROTATION = "hud_option_rotation";
    private static final String HUD_OPTION_MODE = "hud_option_mode";

    ViewGroup routeDetailLayout, arrivalLayout;
    RGSafeControl safeControl;
    RelativeLayout rotatableLayout, noRouteLayout;
    ViewGroup routeLayout;
    TextView clockTimeText, clockAmPmText, arrivalTimeText, arrivalDistanceText;
    private ImageView gpsIcon;
    private ImageView gpsSubIcon;
    ImageView turnIconView, nextTurnIconView;
    TextView distanceValueText, distanceUnitText;
    TextView speedTextPrimary, speedLabelPrimary, speedTextSecondary, speedLabelSecondary;
    TextView nextDistanceValueText, nextDistanceUnitText;
    TextView turnNameText;

    /**
     * Counts updateRemainTime calls; only every fifth call advances clockState.
     */
    private int updateCounter = 0;
    /**
     * Cycles 0, 1, 2, then back to 0, one step per fifth remain-info update.
     */
    private int clockState = 0;

    /**
     * Orientation the device had when onCreate ran, read before landscape is forced; the
     * flip-screen button uses it to choose the orientation to request before finishing.
     */
    int orientation = Configuration.ORIENTATION_UNDEFINED;

    /**
     * Last recorded turn icon and distance. The initial -1 and Integer.MAX_VALUE make the first
     * onTurnPointChanged always record a turn, because its icon differs from -1.
     */
    int lastTurnIcon = -1;
    int lastTurnDistance = Integer.MAX_VALUE;

    TurnIconResourceProvider turnIconProvider = new TurnIconResourceProvider();
    /**
     * Posted after a 5 s delay by onClickRotate and by the system-UI listener. Each poster removes
     * any pending copy first, so only one hide is ever queued.
     */
    Runnable hideSystemUiRunnable = new Runnable() {
        @Override
        public void run() {
            hideSystemUi();
        }
    };

    public HudActivity() {
        super(0);
    }

    /**
     * Maps an engine turn-icon code to a HUD drawable: currentTurn true picks the large
     * current-turn set, false the next-turn set. Codes 1 and 11 share one image pair, as do 2 and
     * 8. Any code not listed falls through and returns 0, which callers pass straight to
     * setImageResource.
     */
    class TurnIconResourceProvider extends NavImageResources {
        // Drawable ids: the first for the current turn, the second for the next turn
        @Override
        public int getTurnIconResource(int turnIcon, boolean currentTurn) {

            switch (turnIcon) {
                case 0:
                    return currentTurn ? R.drawable.hud_turn_current_0 : R.drawable.hud_turn_next_0;
                case 1:
                case 11:
                    return currentTurn ? R.drawable.hud_turn_current_1 : R.drawable.hud_turn_next_1;
                case 2:
                case 8:
                    return currentTurn ? R.drawable.hud_turn_current_2 : R.drawable.hud_turn_next_2;
                case 3:
                    return currentTurn ? R.drawable.hud_turn_current_3 : R.drawable.hud_turn_next_3;
                case 4:
                    return currentTurn ? R.drawable.hud_turn_current_4 : R.drawable.hud_turn_next_4;
                case 5:
                    return currentTurn ? R.drawable.hud_turn_current_5 : R.drawable.hud_turn_next_5;
                case 6:
                    return currentTurn ? R.drawable.hud_turn_current_6 : R.drawable.hud_turn_next_6;
                case 7:
                    return currentTurn ? R.drawable.hud_turn_current_7 : R.drawable.hud_turn_next_7;
                case 9:
                    return currentTurn ? R.drawable.hud_turn_current_9 : R.drawable.hud_turn_next_9;
                case 10:
                    return currentTurn ? R.drawable.hud_turn_current_10 : R.drawable.hud_turn_next_10;
                case 12:
                    return currentTurn ? R.drawable.hud_turn_current_12 : R.drawable.hud_turn_next_12;
                case 15:
                    return currentTurn ? R.drawable.hud_turn_current_15 : R.drawable.hud_turn_next_15;
                case 16:
                    return currentTurn ? R.drawable.hud_turn_current_16 : R.drawable.hud_turn_next_16;
                case 17:
                    return currentTurn ? R.drawable.hud_turn_current_17 : R.drawable.hud_turn_next_17;
                case 18:
                    return currentTurn ? R.drawable.hud_turn_current_18 : R.drawable.hud_turn_next_18;
                case 19:
                    return currentTurn ? R.drawable.hud_turn_current_19 : R.drawable.hud_turn_next_19;
                case 20:
                    return currentTurn ? R.drawable.hud_turn_current_20 : R.drawable.hud_turn_next_20;
                case 21:
                    return currentTurn ? R.drawable.hud_turn_current_21 : R.drawable.hud_turn_next_21;
                case 22:
                    return currentTurn ? R.drawable.hud_turn_current_22 : R.drawable.hud_turn_next_22;
                case 23:
                    return currentTurn ? R.drawable.hud_turn_current_23 : R.drawable.hud_turn_next_23;
                case 24:
                    return currentTurn ? R.drawable.hud_turn_current_24 : R.drawable.hud_turn_next_24;
                case 25:
                    return currentTurn ? R.drawable.hud_turn_current_25 : R.drawable.hud_turn_next_25;
                case 26:
                    return currentTurn ? R.drawable.hud_turn_current_26 : R.drawable.hud_turn_next_26;
                case 27:
                    return currentTurn ? R.drawable.hud_turn_current_27 : R.drawable.hud_turn_next_27;
                case 28:
                    return currentTurn ? R.drawable.hud_turn_current_28 : R.drawable.hud_turn_next_28;
                case 29:
                    return currentTurn ? R.drawable.hud_turn_current_29 : R.drawable.hud_turn_next_29;
                case 30:
                    return currentTurn ? R.drawable.hud_turn_current_30 : R.drawable.hud_turn_next_30;
                case 31:
                    return currentTurn ? R.drawable.hud_turn_current_31 : R.drawable.hud_turn_next_31;
                case 32:
                    return currentTurn ? R.drawable.hud_turn_current_32 : R.drawable.hud_turn_next_32;
                case 33:
                    return currentTurn ? R.drawable.hud_turn_current_33 : R.drawable.hud_turn_next_33;
                case 34:
                    return currentTurn ? R.drawable.hud_turn_current_34 : R.drawable.hud_turn_next_34;
                case 35:
                    return currentTurn ? R.drawable.hud_turn_current_35 : R.drawable.hud_turn_next_35;
                case 36:
                    return currentTurn ? R.drawable.hud_turn_current_36 : R.drawable.hud_turn_next_36;
                case 37:
                    return currentTurn ? R.drawable.hud_turn_current_37 : R.drawable.hud_turn_next_37;
                case 38:
                    return currentTurn ? R.drawable.hud_turn_current_38 : R.drawable.hud_turn_next_38;
                case 39:
                    return currentTurn ? R.drawable.hud_turn_current_39 : R.drawable.hud_turn_next_39;
                case 40:
                    return currentTurn ? R.drawable.hud_turn_current_40 : R.drawable.hud_turn_next_40;
                case 41:
                    return currentTurn ? R.drawable.hud_turn_current_41 : R.drawable.hud_turn_next_41;
                case 42:
                    return currentTurn ? R.drawable.hud_turn_current_42 : R.drawable.hud_turn_next_42;
                case 43:
                    return currentTurn ? R.drawable.hud_turn_current_43 : R.drawable.hud_turn_next_43;
                case 44:
                    return currentTurn ? R.drawable.hud_turn_current_44 : R.drawable.hud_turn_next_44;
                case 45:
                    return currentTurn ? R.drawable.hud_turn_current_45 : R.drawable.hud_turn_next_45;
                case 46:
                    return currentTurn ? R.drawable.hud_turn_current_46 : R.drawable.hud_turn_next_46;
                case 47:
                    return currentTurn ? R.drawable.hud_turn_current_47 : R.drawable.hud_turn_next_47;
                case 48:
                    return currentTurn ? R.drawable.hud_turn_current_48 : R.drawable.hud_turn_next_48;
                case 49:
                    return currentTurn ? R.drawable.hud_turn_current_49 : R.drawable.hud_turn_next_49;
                case 50:
                    return currentTurn ? R.drawable.hud_turn_current_50 : R.drawable.hud_turn_next_50;
                case 86:
                    return currentTurn ? R.drawable.hud_turn_current_86 : R.drawable.hud_turn_next_86;
                case 87:
                    return currentTurn ? R.drawable.hud_turn_current_87 : R.drawable.hud_turn_next_87;
                case 95:
                    return currentTurn ? R.drawable.hud_turn_current_95 : R.drawable.hud_turn_next_95;
                case 96:
                    return currentTurn ? R.drawable.hud_turn_current_96 : R.drawable.hud_turn_next_96;
                case 97:
                    return currentTurn ? R.drawable.hud_turn_current_97 : R.drawable.hud_turn_next_97;
                case 103:
                    return currentTurn ? R.drawable.hud_turn_current_103 : R.drawable.hud_turn_next_103;
                case 104:
                    return currentTurn ? R.drawable.hud_turn_current_104 : R.drawable.hud_turn_next_104;
                case 105:
                    return currentTurn ? R.drawable.hud_turn_current_105 : R.drawable.hud_turn_next_105;
            }
            return 0;
        }

    }

    /**
     * ACTION_TIME_TICK arrives once per minute, so the clock is refreshed on each minute change.
     * It is registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateDateTime();
        }
    };

    private RouteGuidanceListener rgListener = new RouteGuidanceAdapter() {
        public NavImageResources mResourceMan = new NavImageResources();
        // Updated from highway remain info, but none of the shown rendering reads it.
        boolean isOnHighWay = false;
        boolean isOverSpeedShown = false;

        @Override
        public void onArrived(final int start2goalRemainSec, final int start2goalRemainDist) {
            super.onArrived(start2goalRemainSec, start2goalRemainDist);

            // In simulation mode the arrival summary is never shown.
            if (NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_SIMUL)
                return;

            arrivalLayout.setVisibility(View.VISIBLE);

            // Splits the remaining seconds into whole hours and minutes; leftover seconds are
            // dropped. Example: 3725 s gives 1 h, 125 s left, 2 min, shown as "01:02".
            long rlTime = start2goalRemainSec;
            long rlHour = rlTime / 3600;
            rlTime = start2goalRemainSec - (rlHour * 3600);
            long rlMin = rlTime / 60;

            String rlTimeStr = String.format("%s : %02d:%02d", getString(R.string.ARRIVAL_INFO_TIME), rlHour, rlMin);
            arrivalTimeText.setText(rlTimeStr);
            arrivalDistanceText.setText(String.format("%s : %s", getString(R.string.ARRIVAL_INFO_REMAIND), ObnUiHelper.getDistanceString(start2goalRemainDist)));

            // The arrival panel hides itself 15 s after it is shown. A second arrival inside that
            // window posts another hide without cancelling the first.
            arrivalLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    arrivalLayout.setVisibility(View.GONE);
                }
            }, 15000);
        }

        @Override
        public void onAddressChanged(final int nNowFacilityId, final String strAddr) {
        }

        @Override
        public void onHighWayRemainInfoChanged(RGHighWayRemainInfo rgHighWayRemainInfo) {
            // A null update keeps the previous highway flag.
            if (rgHighWayRemainInfo != null) {
                isOnHighWay = rgHighWayRemainInfo.onHighWay;
            }
        }

        @Override
        public void onSafeInfoChanged(RGSafeInfo info) {
            // The camera panel is visible only when the info is both Visible and IsCamera; a null
            // info always hides it.
            if (info != null) {
                safeControl.updateSafeInfo(info);
                safeControl.setVisibility(info.Visible && info.IsCamera ? View.VISIBLE : View.GONE);

                if (!isOverSpeedShown) {
                    if (info.IsOverSpeed) {
                        isOverSpeedShown = true;
                    }
                } else {
                    isOverSpeedShown = !isOverSpeedShown;
                }
            } else {
                safeControl.setVisibility(View.GONE);
            }
        }

        @Override
        public void onSpeedChanged(final int speedMPS) {
            updateSpeed(speedMPS);
        }

        @Override
        public void onTotalRemainInfoChanged(RGRemainInfo rgRemainInfo) {
            // Routes with no route info switch to the no-route panel even when remain data is
            // present. The remain data only feeds updateRemainTime's counter.
            if (rgRemainInfo != null) {
                updateRemainTime(rgRemainInfo.distanceMeter, rgRemainInfo.remainSeconds);
            }

            if (!NavigationManager.getInstance().getNaviStatus().hasRouteInfo) {
                routeLayout.setVisibility(View.GONE);
                noRouteLayout.setVisibility(View.VISIBLE);
                routeDetailLayout.setVisibility(View.GONE);
            } else {
                routeLayout.setVisibility(View.VISIBLE);
                noRouteLayout.setVisibility(View.GONE);
                routeDetailLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onTurnPointChanged(RGTurnPointInfo turnInfo, RGTurnPointInfo nextTurnInfo) {
            // turnInfo is dereferenced without a null check, so callers must always pass a current
            // turn. A record is taken when the icon changes or the remaining distance grows.
            // Example: last 300 m, now 450 m.
            if (shouldUpdateTurn(turnInfo.TurnIcon, turnInfo.RemainDistanceMeterToTurn)) {

                lastTurnDistance = turnInfo.RemainDistanceMeterToTurn;
                lastTurnIcon = turnInfo.TurnIcon;
            }

            if (turnInfo.IsValid) {

                String szDirection = null;

                // For codes 48, 49, 50 and 95, or when no near name exists, the near and far
                // direction names are not joined. Otherwise the text is "far,near", e.g.
                // FarDirName "A" and NearDirName "B" give "A,B", or just the near name when there
                // is no far name.
                if (!TextUtils.isEmpty(turnInfo.NearDirName) &&
                        turnInfo.TurnIcon != 48 && turnInfo.TurnIcon != 49 && turnInfo.TurnIcon != 95 && turnInfo.TurnIcon != 50) {

                    if (!TextUtils.isEmpty(turnInfo.FarDirName)) {
                        szDirection = turnInfo.FarDirName + "," + turnInfo.NearDirName;
                    } else {
                        szDirection = turnInfo.NearDirName;
                    }
                } else {

                    // Fallback order is intersection name, then far direction name, then either
                    // the turn's generic text or an empty string, depending on the product
                    // setting. An empty string hides the turn name in updateTurnText.
                    if (!TextUtils.isEmpty(turnInfo.InterSectionName)) {
                        szDirection = turnInfo.InterSectionName;
                    } else if (!TextUtils.isEmpty(turnInfo.FarDirName)) {
                        szDirection = turnInfo.FarDirName;
                    } else {
                        if (ProductConfig.RouteGuidanceSettings.FillTurnPointDescrptionWhenDirectionStringEmpty)
                            szDirection = NavImageResources.getTurnStringResource(HudActivity.this, turnInfo.TurnIcon);
                        else
                            szDirection = "";
                    }
                }

                updateTurnText(turnInfo.TurnIcon, szDirection);
            }

            // A missing or invalid next turn hides its icon. INVISIBLE keeps its layout space so
            // the surrounding views do not shift.
            if (nextTurnInfo != null && nextTurnInfo.IsValid) {

                updateNextTurnIcon(nextTurnInfo.TurnIcon, nextTurnInfo.RemainDistanceMeterToTurn);
            } else {

                if (nextTurnIconView != null) nextTurnIconView.setVisibility(View.INVISIBLE);
            }

            // The route/no-route panel switch is repeated here so turn updates also correct it. It
            // is skipped if views were never bound.
            if (noRouteLayout != null) {
                if (NavigationManager.getInstance().getNaviStatus().hasRouteInfo) {
                    routeLayout.setVisibility(View.VISIBLE);
                    noRouteLayout.setVisibility(View.GONE);
                    routeDetailLayout.setVisibility(View.VISIBLE);
                } else {
                    routeLayout.setVisibility(View.GONE);
                    noRouteLayout.setVisibility(View.VISIBLE);
                    routeDetailLayout.setVisibility(View.GONE);
                }
            }
            // Without a next turn point, only the current distance is refreshed and the
            // next-distance texts are hidden.
            if (nextTurnInfo != null)
                updateDistance(turnInfo.RemainDistanceMeterToTurn, nextTurnInfo.RemainDistanceMeterToTurn);
            else
                updateDistance(turnInfo.RemainDistanceMeterToTurn, 0);
        }
    };

    /**
     * Only validity changes are acted on; position updates and timeouts are ignored.
     */
    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location loc) {
        }

        @Override
        public void onLocationTimeout() {

        }

        @Override
        public void onLocationValidChanged(boolean valid, int invalidReason) {
            setGPSInvalidReason(invalidReason);
        }

    };

    private RouteGuidance rgController;
    private LocationController2 locationController;

    /**
     * Builds an explicit intent for starting this screen; no extras are added.
     */
    public static Intent getHudActivityIntent(Context context) {
        return new Intent(context, HudActivity.class);
    }

    /**
     * Returns true when the turn icon differs from the last recorded one or the distance went up.
     * A distance that shrinks or stays the same on the same icon means the same approach
     * continues. Example: last icon 3 at 200 m, now icon 3 at 150 m, so false.
     */
    private boolean shouldUpdateTurn(int turnIcon, int remainDistanceMeterToTurn) {
        if (lastTurnIcon != turnIcon)
            return true;

        if (lastTurnDistance < remainDistanceMeterToTurn)
            return true;

        return false;
    }

    /**
     * 180 degrees around X shows the content upside-down and mirrored top to bottom; 0 shows it
     * normally.
     */
    private void setLayoutRotationX(float rotation) {
        rotatableLayout.setRotationX(rotation);
    }

    /**
     * An empty or null name hides the text but keeps its space. The current-turn icon is always
     * replaced, even when the text is hidden.
     */
    private void updateTurnText(int turnIcon, String turnNameString) {
        if (turnNameString != null && !TextUtils.isEmpty(turnNameString)) {
            turnNameText.setVisibility(View.VISIBLE);
            turnNameText.setText(turnNameString);
        } else {
            turnNameText.setVisibility(View.INVISIBLE);
        }

        turnIconView.setImageResource(turnIconProvider.getTurnIconResource(turnIcon, true));
    }

    private void updateNextTurnIcon(int turnIcon, int remainDistanceToTurn) {
        // Icon -1 or a distance of exactly 0 hides the next-turn icon rather than showing a stale
        // one.
        if (turnIcon == -1 || remainDistanceToTurn == 0) {
            nextTurnIconView.setVisibility(View.INVISIBLE);
            return;
        }

        nextTurnIconView.setVisibility(View.VISIBLE);
        nextTurnIconView.setImageResource(turnIconProvider.getTurnIconResource(turnIcon, false));
    }

    private void updateRemainTime(int distance, int time) {
        // Only runs on calls 0, 5, 10, … of updateCounter. On every third such call it builds a
        // Calendar shifted forward by the remaining time and resets clockState to 0. Neither
        // distance nor the computed Calendar reach any view.
        if (updateCounter % 5 == 0) {
            if (clockState == 0) {
                clockState = 1;
            } else if (clockState == 1) {
                clockState = 2;
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + time);
                clockState = 0;
            }
        }
        updateCounter++;
    }

    /**
     * The engine value is shown as an integer with no unit conversion, on both speed readouts.
     */
    private void updateSpeed(int speedMPS) {
        speedTextPrimary.setText(String.valueOf(speedMPS));
        speedTextSecondary.setText(String.valueOf(speedMPS));
    }

    private void updateDateTime() {
        // "h:mm" is a 12-hour clock without a leading zero and "a" gives the marker. English
        // locale makes it "AM"/"PM". Example: 13:05 shows "1:05" and "PM".
        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm");
        clockTimeText.setText(timeFormat.format(new Date(System.currentTimeMillis())));
        SimpleDateFormat amPmFormat = new SimpleDateFormat("a", Locale.ENGLISH);
        clockAmPmText.setText(amPmFormat.format(new Date(System.currentTimeMillis())));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Handles three view ids. Flip-screen requests the orientation recorded at creation and then
     * closes the activity. Rotation toggles the layout flip. Both rotation and body re-hide the
     * soft navigation bar where the device has one.
     */
    public void onClickHudOption(View view) {
        switch (view.getId()) {
            case R.id.button_flip_screen:
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                finish();
                break;
            case R.id.button_rotation:
                if (ObnUiHelper.hasSoftNavigation(this)) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
                setLayoutRotationX(rotatableLayout.getRotationX() > 0 ? 0f : 180f);
                break;
            case R.id.body:
                if (ObnUiHelper.hasSoftNavigation(this)) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
                break;
        }
    }

    public void onClickRotate(View view) {
        // Toggle: any positive rotation goes to 0, otherwise to 180. The bar-hiding runnable is
        // re-armed, so the bars hide 5 s after the last tap.
        setLayoutRotationX(rotatableLayout.getRotationX() > 0 ? 0f : 180f);

        mHandler.removeCallbacks(hideSystemUiRunnable);
        mHandler.postDelayed(hideSystemUiRunnable, 5 * 1000);
    }

    public void onCloseClicked(View view) {
        finish();
    }

    /**
     * Must run after setContentView and before any listener can fire, because every update method
     * writes to these fields without binding them itself.
     */
    private void bindViews() {
        turnIconView = (ImageView) findViewById(R.id.image_turn_icon);
        nextTurnIconView = (ImageView) findViewById(R.id.image_next_turn_icon);
        distanceValueText = (TextView) findViewById(R.id.text_distance_value);
        distanceUnitText = (TextView) findViewById(R.id.text_distance_unit);
        speedTextPrimary = (TextView) findViewById(R.id.text_speed);
        speedLabelPrimary = (TextView) findViewById(R.id.text_speed_label);
        gpsIcon = (ImageView) findViewById(R.id.image_gps_icon);
        speedTextSecondary = (TextView) findViewById(R.id.text_speed_2);
        speedLabelSecondary = (TextView) findViewById(R.id.text_speed_label_2);
        gpsSubIcon = (ImageView) findViewById(R.id.image_gps_sub_icon);
        routeDetailLayout = (ViewGroup) findViewById(R.id.layout_route_detail);
        nextDistanceValueText = (TextView) findViewById(R.id.text_next_distance_value);
        nextDistanceUnitText = (TextView) findViewById(R.id.text_next_distance_unit);
        turnNameText = (TextView) findViewById(R.id.text_turn_name);
        safeControl = (RGSafeControl) findViewById(R.id.safe_control);
        rotatableLayout = (RelativeLayout) findViewById(R.id.hud_activity_content_layout);
        noRouteLayout = (RelativeLayout) findViewById(R.id.text_no_route);
        clockTimeText = (TextView) findViewById(R.id.clock_text);
        clockAmPmText = (TextView) findViewById(R.id.clock_ampm_text);
        routeLayout = (ViewGroup) findViewById(R.id.layout_route);
        arrivalLayout = (ViewGroup) findViewById(R.id.button_expand);
        arrivalTimeText = (TextView) findViewById(R.id.button_dashboard_realtime);
        arrivalDistanceText = (TextView) findViewById(R.id.button_dashboard_time);
    }

    private void hideSystemUi() {
        // Only devices with on-screen navigation get the hide flag; it has no effect otherwise.
        if (ObnUiHelper.hasSoftNavigation(this)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The base class is initialised through superOnCreate rather than the plain onCreate.
        super.superOnCreate(savedInstanceState, true);

        setContentView(R.layout.activity_hud, false, true);

        // Keeps the display from sleeping while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        hideSystemUi();

        // Orientation is captured before landscape is forced; otherwise the flip button would
        // always see landscape.
        orientation = getResources().getConfiguration().orientation;
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Views are bound before the listeners are added, so callbacks never find null view
        // fields.
        bindViews();

        rgController = EngineManager.getInstance().getRGController();
        if (rgController != null) {
            rgController.addListener(rgListener);
        }

        locationController = EngineManager.getInstance().getLocationController();
        if (locationController != null) {
            locationController.addListener(locationListener);

            // Seeds the GPS icons from the last known location. Only GPSLocation carries an
            // invalid reason; other location types leave the speed views in their layout state.
            Location loc = this.locationController.getLastLocation();
            if (loc != null) {
                if (loc instanceof GPSLocation) {
                    GPSLocation gpLoc = (GPSLocation) loc;
                    int invalidReson = gpLoc.InvalidReason;
                    setGPSInvalidReason(invalidReson);
                }
            }
        }

        // Starts flipped; the first toggle returns the layout to 0 degrees.
        setLayoutRotationX(180f); /** default */


        // Runs after listeners and views are ready so the engine's current guidance state fills
        // the screen at once.
        if (rgController != null) {
            rgController.notifyAllInfo();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver, filter);

        View decorView = getWindow().getDecorView();
        if (null != decorView) {
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // VISIBLE means the system bars reappeared. This also toggles the layout
                    // rotation and schedules the bars to hide again after 5 s.
                    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                        // Toggle rule is the same as onClickRotate.
                        setLayoutRotationX(rotatableLayout.getRotationX() > 0 ? 0f : 180f);
                        mHandler.removeCallbacks(hideSystemUiRunnable);
                        mHandler.postDelayed(hideSystemUiRunnable, 5 * 1000);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Each listener is removed before its controller reference is cleared so the engine stops
        // calling back into a destroyed activity.
        super.onDestroy();

        if (rgController != null) {
            rgController.removeListener(rgListener);
        }

        rgController = null;

        if (locationController != null) {
            locationController.removeListener(locationListener);
        }

        locationController = null;

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // so teardown continues even then.
        try {
            unregisterReceiver(timeTickReceiver);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reports this activity type to the event hub each time the screen resumes.
        NaviEventHub.getInstance().setCurrentActivityType(86);

        // The back-office controller is optional; when present it receives the class's simple
        // name, "HudActivity".
        if (EngineManager.getInstance().getBackOfficeController() != null) {
            String actName = this.getClass().getSimpleName();
            EngineManager.getInstance().getBackOfficeController().setCurrentActivityName(actName);
        }

        // Refreshes the clock immediately on resume, because the tick receiver only fires at the
        // next minute change.
        updateDateTime();
    }

    @Override
    public void onTouch() {
        super.onTouch();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Reasons 2 and 3 each show a matching pair of status icons and hide all four speed views. Any
     * other value hides the icons and shows speed. Nothing happens before the GPS icons are bound,
     * but the speed views are not null-checked.
     */
    public void setGPSInvalidReason(int invalidReason) {

        if (gpsIcon != null && gpsSubIcon != null) {
            if (invalidReason == 2) {
                gpsIcon.setImageResource(R.drawable.hud_gps_searching);
                gpsSubIcon.setImageResource(R.drawable.hud_gps_searching_sub);

                gpsIcon.setVisibility(View.VISIBLE);
                gpsSubIcon.setVisibility(View.VISIBLE);

                speedTextPrimary.setVisibility(View.GONE);
                speedLabelPrimary.setVisibility(View.GONE);
                speedTextSecondary.setVisibility(View.GONE);
                speedLabelSecondary.setVisibility(View.GONE);


            } else if (invalidReason == 3) {
                gpsIcon.setImageResource(R.drawable.hud_gps_tunnel);
                gpsSubIcon.setImageResource(R.drawable.hud_gps_tunnel_sub);

                gpsIcon.setVisibility(View.VISIBLE);
                gpsSubIcon.setVisibility(View.VISIBLE);

                speedTextPrimary.setVisibility(View.GONE);
                speedLabelPrimary.setVisibility(View.GONE);
                speedTextSecondary.setVisibility(View.GONE);
                speedLabelSecondary.setVisibility(View.GONE);

            } else {
                gpsIcon.setVisibility(View.GONE);
                gpsSubIcon.setVisibility(View.GONE);

                speedTextPrimary.setVisibility(View.VISIBLE);
                speedLabelPrimary.setVisibility(View.VISIBLE);
                speedTextSecondary.setVisibility(View.VISIBLE);
                speedLabelSecondary.setVisibility(View.VISIBLE);

            }
        }
    }

    public void updateDistance(int distanceMeter, int nextDistanceMeter) {
        // Negative distances are clamped to 0. A next distance of 0 then hides the next-distance
        // texts.
        if (distanceMeter < 0) distanceMeter = 0;
        if (nextDistanceMeter < 0) nextDistanceMeter = 0;

        // Relies on formatDistance always returning "value unit" separated by a single space, so
        // index 1 is the unit.
        String[] dmArray = formatDistance(distanceMeter).split(" ");
        distanceValueText.setText(dmArray[0]);
        distanceUnitText.setText(dmArray[1]);
        if (nextDistanceMeter != 0) {
            String[] nextDmArray = formatDistance(nextDistanceMeter).split(" ");
            nextDistanceValueText.setText(nextDmArray[0]);
            nextDistanceUnitText.setText(nextDmArray[1]);
            nextDistanceValueText.setVisibility(View.VISIBLE);
            nextDistanceUnitText.setVisibility(View.VISIBLE);
        } else {
            nextDistanceValueText.setVisibility(View.INVISIBLE);
            nextDistanceUnitText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * At 1000 m and above it returns kilometres; below it returns metres rounded down to tens.
     */
    private String formatDistance(int distance) {
        String text = null;
        float kilometers;
        // Integer division: 999 m gives 0 and takes the metre branch, 1000 m gives 1 and takes the
        // kilometre branch.
        if (distance / 1000 > 0) {
            kilometers = distance / 1000.0F;

            // From 100 km upward the fraction is cut off, e.g. 123456 m gives "123 km".
            if (kilometers >= 100.0F)
                text = String.format("%d", ((int) kilometers)) + " " + "km";
            else {
                // Subtracting 0.049999 turns %.1f's rounding into truncation to one decimal.
                // Example: 1550 m is 1.55 - 0.049999 = 1.500001, giving "1.5 km". The Korean
                // locale keeps '.' as the decimal separator.
                text = String.format(Locale.KOREA, "%.1f", kilometers - 0.049999) + " " + "km";
            }
        } else {
            // Drops the last digit, then appends "0". Example: 987 m gives 98, shown as "980 m"; 5
            // m gives 0, shown as "0 m".
            distance /= 10;
            if (distance <= 0) {
                text = String.format("%d", distance) + " " + "m";
            } else {
                text = String.format("%d0", distance) + " " + "m";
            }
        }
        return text;
    }

}
