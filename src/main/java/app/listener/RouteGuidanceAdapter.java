/*
 * Implements every RouteGuidanceListener callback as a no-op, so a subclass can react to chosen
 * guidance events, such as turn points or arrival, and ignore the rest.
 */
package app.listener;

import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.rg.RGCongestionInfo;
import com.selbetix.obn.rg.RGHighWayRemainInfo;
import com.selbetix.obn.rg.RGHighwayInfo;
import com.selbetix.obn.rg.RGILSInfo;
import com.selbetix.obn.rg.RGLaneInfo;
import com.selbetix.obn.rg.RGMapSafeIconInfo;
import com.selbetix.obn.rg.RGRemainInfo;
import com.selbetix.obn.rg.RGSafeInfo;
import com.selbetix.obn.rg.RGTurnByTurnItemInfo;
import com.selbetix.obn.rg.RGTurnPointInfo;

/**
 * Abstract with no abstract members, so a concrete or anonymous subclass is needed to create an
 * instance.
 */
public abstract class RouteGuidanceAdapter implements RouteGuidanceListener {

    @Override
    public void onRGStarting() {
    }

    @Override
    public boolean onWaypointArriving(int requestId, Waypoint info, int dist) {
        // This is the only callback here that returns a value; without an override it always
        // answers false, which the interface describes as the event not being handled.
        return false;
    }

    @Override
    public void onWaypointArrived(int requestId, Waypoint info) {
    }

    @Override
    public void onArrived(int requestId, int dist) {
    }

    @Override
    public void onDerouting() {
    }

    /**
     * Overrides match parameters by position, so the first int is the value the interface calls
     * state, even though it is named type here.
     */
    @Override
    public void onRGVoiceStateChanged(int type, int state, boolean manual) {
    }

    @Override
    public void onSpeedChanged(int speed) {
    }

    @Override
    public void onAddressChanged(int type, String address) {
    }

    @Override
    public void onTurnPointChanged(RGTurnPointInfo current,
                                   RGTurnPointInfo remain) {
    }

    @Override
    public void onTotalRemainInfoChanged(RGRemainInfo info) {
    }

    /**
     * Array arguments here and in the turn-by-turn callback are never read, so null or empty
     * arrays pass through without effect.
     */
    @Override
    public void onHighWayInfoChanged(RGHighwayInfo[] infos) {
    }

    @Override
    public void onLaneInfoChanged(RGLaneInfo info) {
    }

    @Override
    public void onTurnByTurnListChanged(RGTurnByTurnItemInfo[] list) {
    }

    @Override
    public void onCongestionInfoChanged(RGCongestionInfo info) {
    }

    @Override
    public void onILSInfoChanged(RGILSInfo info) {
    }

    @Override
    public void onSafeInfoChanged(RGSafeInfo info) {
    }

    @Override
    public void onHighWayRemainInfoChanged(RGHighWayRemainInfo info) {
    }

    @Override
    public void onSafeIconOnMapChanged(RGMapSafeIconInfo info) {
    }
}
