/*
 * Two-button popup that decides how the POI carried in its intent joins the route kept by
 * WaypointManager. The cancel button is labelled with the set-goal string and the OK button with
 * the add-waypoint string. Each button first reconciles waypoint slots 0 and 1 according to which
 * are passed. It then hands a mode to isRPSameLocationCheck, which either shows a same-location
 * toast or reopens this activity's own intent as RouteInfoActivity. Back presses and outside
 * touches finish with result code 3 and leave the route untouched.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.Toast;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.ui.popup.PopupDialogActivity;

import app.calvevel.WaypointManager;
import app.calvevel.EngineManager;
import app.api.LocationHelper;
import app.calvevel.NavigationManager;

public class WaypointPopupActivity extends PopupDialogActivity {
    /**
     * Copies the location, name, address, POI and three flag extras from prevIntent. When
     * prevIntent lacks them, INTENT_REQUEST_RP defaults to true and the other two flags to false.
     * SINGLE_TOP reuses an instance already on top of the task instead of stacking a second popup.
     */
    public static Intent getWaypointPopupActivityIntent(Context context, Intent prevIntent) {
        Intent intent = new Intent(context, WaypointPopupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("INTENT_START_LOCATION", (Parcelable) prevIntent.getParcelableExtra("INTENT_START_LOCATION"));
        intent.putExtra("INTENT_START_NAME", prevIntent.getStringExtra("INTENT_START_NAME"));
        intent.putExtra("INTENT_GOAL_LOCATION", (Parcelable) prevIntent.getParcelableExtra("INTENT_GOAL_LOCATION"));
        intent.putExtra("INTENT_GOAL_ADDRESS", prevIntent.getStringExtra("INTENT_GOAL_ADDRESS"));
        intent.putExtra("INTENT_POI_ITEM", (Parcelable) prevIntent.getParcelableExtra("INTENT_POI_ITEM"));
        intent.putExtra("INTENT_REQUEST_RP", prevIntent.getBooleanExtra("INTENT_REQUEST_RP", true));
        intent.putExtra("INTENT_ROUTE_COMPARE", prevIntent.getBooleanExtra("INTENT_ROUTE_COMPARE", false));
        intent.putExtra("INTENT_BACK_TO_MAIN_ACTIVITY", prevIntent.getBooleanExtra("INTENT_BACK_TO_MAIN_ACTIVITY", false));
        return intent;
    }

    /**
     * Returns false when either location is null or no LocationHelper is available, so a missing
     * location never counts as a match.
     */
    boolean isSameLocation(Location l1, Location l2) {
        if (l1 != null && l2 != null) {
            LocationHelper utilsController = EngineManager.getInstance().getUtilsController();
            if (utilsController != null) {
                return utilsController.isSameLocation(l1, l2);
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Compares the touch point with the decor view's hit rectangle. A touch outside it sets
        // result 3 and finishes the popup, but the event is still passed to the superclass.
        Rect dialog = new Rect();
        getWindow().getDecorView().getHitRect(dialog);
        if (!dialog.contains((int) event.getX(), (int) event.getY())) {
            setResult(3);
            finish();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        // Reconciles the waypoint slots before the goal changes. A single passed waypoint is
        // deleted. A passed first with a pending second is swapped, then item 2 is deleted. Two
        // passed waypoints are both deleted. deleteWaypointItem is called with 1 and 2, not the 0
        // and 1 used by getWaypoint. Any other combination, such as no waypoints or a pending
        // first waypoint, is left unchanged.
        Intent prevIntent = getIntent();
        POIItem poiItem = prevIntent.getParcelableExtra("INTENT_POI_ITEM");
        WaypointManager waypointManager = WaypointManager.getInstance(this);
        Waypoint waypoint1 = waypointManager.getWaypoint(0);
        Waypoint waypoint2 = waypointManager.getWaypoint(1);
        if (waypoint1 != null && waypoint2 == null && waypoint1.IsPassed) {
            waypointManager.deleteWaypointItem(1);
        } else if (!(waypoint1 == null || waypoint2 == null || !waypoint1.IsPassed || waypoint2.IsPassed)) {
            waypointManager.swapWaypoint();
            waypointManager.deleteWaypointItem(2);
        } else if (waypoint1 != null && waypoint2 != null && waypoint1.IsPassed && waypoint2.IsPassed) {
            waypointManager.deleteWaypointItem(1);
            waypointManager.deleteWaypointItem(2);
        }
        // Runs after the deletions above, so the mode 3 check sees the slots as they are now.
        isRPSameLocationCheck(3, poiItem);
        finish();
    }

    @Override
    protected void onOk() {
        super.onOk();
        Intent prevIntent = getIntent();
        POIItem poiItem = prevIntent.getParcelableExtra("INTENT_POI_ITEM");
        WaypointManager waypointManager = WaypointManager.getInstance(this);
        Waypoint waypoint1 = waypointManager.getWaypoint(0);
        Waypoint waypoint2 = waypointManager.getWaypoint(1);
        // Adjusts local copies only, to pick the mode below. WaypointManager changes only through
        // deleteWaypointItem(2) when both waypoints are passed. A passed first with no second, or
        // two passed waypoints, leaves no waypoints. A passed first with a pending second shifts
        // the second into the first. Any other combination keeps the values as read.
        if (waypoint1 == null || waypoint2 != null || !waypoint1.IsPassed) {
            if (waypoint1 == null || waypoint2 == null || waypoint1.IsPassed || waypoint2.IsPassed) {
                if (!(waypoint1 == null || waypoint2 == null || !waypoint1.IsPassed || waypoint2.IsPassed)) {
                    waypoint1 = waypoint2;
                    waypoint2 = null;
                } else if (waypoint1 != null && waypoint2 != null && waypoint1.IsPassed && waypoint2.IsPassed) {
                    waypointManager.deleteWaypointItem(2);
                    waypoint1 = null;
                    waypoint2 = null;
                }
            }
        } else {
            waypoint1 = null;
            waypoint2 = null;
        }
        // No waypoint selects mode 1 and one waypoint selects mode 2. With two pending waypoints
        // neither branch runs and the popup only closes. For example, slot 0 passed and slot 1
        // pending leaves one waypoint, so mode 2. isRPSameLocationCheck re-reads the slots from
        // WaypointManager instead of using these locals.
        if (waypoint1 == null && waypoint2 == null) {
            isRPSameLocationCheck(1, poiItem);
        } else if (waypoint1 != null && waypoint2 == null) {
            isRPSameLocationCheck(2, poiItem);
        }
        finish();
    }

    @Override
    protected String getMessageText() {
        return getString(R.string.waypoint_popup_message);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.waypoint_popup_title);
    }

    @Override
    protected int getButtonMask() {
        return 3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelButtonText(getString(R.string.waypoint_popup_set_goal));
        // The OK button's second argument comes from NavigationManager.IsWaypointAvaiable(), read
        // once when the popup is created.
        setOkButton(getString(R.string.waypoint_popup_add_waypoint), NavigationManager.getInstance().IsWaypointAvaiable());
        setSubMessage(getString(R.string.waypoint_popup_sub_message));
    }

    @Override
    public void onBackPressed() {
        // Back returns the same result code 3 as an outside touch and skips the cancel handling.
        setResult(3);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_OUTSIDE is consumed and closes the popup with result 3; every other action goes
        // to the superclass.
        if (event.getAction() != MotionEvent.ACTION_OUTSIDE) {
            return super.onTouchEvent(event);
        }
        setResult(3);
        finish();
        return true;
    }

    /**
     * Despite its name it returns nothing. It compares the POI's GuideLocation with the start,
     * goal or waypoint locations chosen by mode, and the first matching branch sets message. Any
     * mode other than 0 to 3 sets no message and launches nothing.
     */
    public void isRPSameLocationCheck(int mode, POIItem poiItem) {
        WaypointManager waypointManager = WaypointManager.getInstance(this);
        Location startLocation = waypointManager.getStartLocation();
        Location goalLocation = waypointManager.getGoalLocation();
        Waypoint waypoint1 = waypointManager.getWaypoint(0);
        Waypoint waypoint2 = waypointManager.getWaypoint(1);
        String message = "";
        // A null POI skips every comparison, so modes 1 to 3 go straight to RouteInfoActivity.
        if (poiItem != null) {
            if (mode == 0) {
                if (waypoint1 == null && waypoint2 == null && isSameLocation(poiItem.GuideLocation, goalLocation)) {
                    message = getString(R.string.waypoint_same_as_goal);
                } else if (waypoint1 != null && isSameLocation(poiItem.GuideLocation, waypoint1.Location)) {
                    message = getString(R.string.waypoint_same_as_start);
                }
            } else if (mode == 3) {
                if (waypoint1 == null && waypoint2 == null && isSameLocation(startLocation, poiItem.GuideLocation)) {
                    message = getString(R.string.waypoint_same_as_goal);
                } else if (waypoint1 != null && waypoint2 == null && isSameLocation(poiItem.GuideLocation, waypoint1.Location)) {
                    message = getString(R.string.waypoint_same_as_waypoint1);
                } else if (waypoint1 != null && waypoint2 != null && isSameLocation(poiItem.GuideLocation, waypoint2.Location)) {
                    message = getString(R.string.waypoint_same_as_waypoint2);
                }
            } else if (mode == 1) {
                if (waypoint1 != null && isSameLocation(startLocation, poiItem.GuideLocation)) {
                    message = getString(R.string.waypoint_same_as_start);
                } else if (waypoint1 == null && isSameLocation(poiItem.GuideLocation, startLocation)) {
                    message = getString(R.string.waypoint_same_as_start);
                } else if (waypoint1 != null && waypoint2 == null && isSameLocation(poiItem.GuideLocation, goalLocation)) {
                    message = getString(R.string.waypoint_same_as_waypoint1);
                } else if (waypoint1 == null && isSameLocation(poiItem.GuideLocation, goalLocation)) {
                    message = getString(R.string.waypoint_same_as_waypoint1);
                } else if (waypoint1 != null && waypoint2 != null && isSameLocation(poiItem.GuideLocation, waypoint2.Location)) {
                    message = getString(R.string.waypoint_same_as_waypoint);
                }
            } else if (mode == 2) {
                if (waypoint1 != null && waypoint2 == null && isSameLocation(waypoint1.Location, poiItem.GuideLocation)) {
                    message = getString(R.string.waypoint_same_as_waypoint);
                } else if (waypoint1 != null && waypoint2 != null && isSameLocation(waypoint1.Location, poiItem.GuideLocation)) {
                    message = getString(R.string.waypoint_same_as_waypoint);
                } else if (waypoint1 != null && waypoint2 != null && isSameLocation(goalLocation, poiItem.GuideLocation)) {
                    message = getString(R.string.waypoint_same_as_waypoint2);
                } else if (waypoint1 != null && waypoint2 == null && isSameLocation(goalLocation, poiItem.GuideLocation)) {
                    message = getString(R.string.waypoint_same_as_waypoint2);
                }
            }
        }
        // The chosen message text is never displayed; any non-empty message only triggers the one
        // generic toast and blocks the launch.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, getString(R.string.waypoint_same_location_toast), Toast.LENGTH_LONG).show();
        } else if (mode == 1 || mode == 2) {
            // setClass changes and returns this activity's own intent, so every extra copied by
            // getWaypointPopupActivityIntent is forwarded along with the waypoint-mode flag.
            Intent i = getIntent().setClass(this, RouteInfoActivity.class);
            i.putExtra("INTENT_WAYPOINT_MODE", true);
            startActivity(i);
        } else if (mode == 3) {
            Intent i = getIntent().setClass(this, RouteInfoActivity.class);
            i.putExtra("INTENT_WAYPOINT_MODE", true);
            i.putExtra("INTENT_CHANGE_GOAL_INFO", true);
            startActivity(i);
        }
    }
}
