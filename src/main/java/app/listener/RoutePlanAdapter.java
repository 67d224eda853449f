/*
 * Gives each RoutePlanListener callback an empty body, so a subclass overrides only the
 * route-planning events it handles, such as results or errors.
 */
package app.listener;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.rp.RouteInfo;

public abstract class RoutePlanAdapter implements RoutePlanListener {

    @Override
    public void onWaypointInfoChanged(int index, Waypoint info) {
    }

    @Override
    public void onWaypointRemoved(int index) {
    }

    @Override
    public void onStartInfoChanged(Location loc, String text) {
    }

    @Override
    public void onGoalInfoChanged(Location loc, String text) {
    }

    @Override
    public void onRPRequesting(int routeType, int requestId) {
    }

    /**
     * The results array is ignored unless this is overridden, so a null or empty array causes no
     * error here.
     */
    @Override
    public void onRPEnded(int routeType, boolean isSuccess, int periodCode, RouteInfo[] infos) {
    }

    @Override
    public void onRouteSelected(int index) {
    }

    @Override
    public void onRPError(int requestId, int errorCode, String msg) {
    }

    @Override
    public void onRouteCleared() {
    }
}
