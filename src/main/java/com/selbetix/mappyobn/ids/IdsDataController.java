package com.selbetix.mappyobn.ids;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.RequestAltRoutePlan;
import com.selbetix.ids.protocol.commands.RequestAltRoutePlanResponse;
import com.selbetix.ids.protocol.commands.RequestCurrentStatus;
import com.selbetix.ids.protocol.commands.RequestCurrentStatusResponse;
import com.selbetix.ids.protocol.commands.RequestDrivingStatus;
import com.selbetix.ids.protocol.commands.RequestDrivingStatusResponse;
import com.selbetix.ids.protocol.commands.RequestHomeRouteStatus;
import com.selbetix.ids.protocol.commands.RequestHomeRouteStatusResponse;
import com.selbetix.ids.protocol.commands.data.RouteOption;
import com.selbetix.obn.rg.RGDrivingStatus;
import com.selbetix.obn.rp.RouteDiffInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.calvevel.NavigationManager;
import app.controller.CommandController;
import app.error.Logger;

/**
 * Answers the server's questions about the drive: driving status, current status, the state of
 * the guided route, and an alternative route with another option. The values come from the app
 * through the listeners; the alternative route is planned by the app and waited for up to 20
 * seconds, as ActionController waits for its listeners.
 */
public class IdsDataController implements CommandController {

    private static final long WAIT_SECONDS = 20L;

    private DataControllerListener drivingStatusListener;
    private DataControllerCallback altRoutePlanListener;

    public void setDrivingStatusListener(DataControllerListener listener) {
        this.drivingStatusListener = listener;
    }

    public void setAltRoutePlanListener(DataControllerCallback listener) {
        this.altRoutePlanListener = listener;
    }

    @Override
    public IdsCommand process(IdsCommand command) {
        try {
            if (command instanceof RequestDrivingStatus) {
                return answerDrivingStatus((RequestDrivingStatus) command);
            } else if (command instanceof RequestCurrentStatus) {
                return answerCurrentStatus((RequestCurrentStatus) command);
            } else if (command instanceof RequestHomeRouteStatus) {
                return answerHomeRouteStatus((RequestHomeRouteStatus) command);
            } else if (command instanceof RequestAltRoutePlan) {
                return answerAltRoutePlan((RequestAltRoutePlan) command);
            }
        } catch (Exception e) {
            // A missing engine controller behind a listener ends here; the server gets no answer.
            e.printStackTrace();
        }
        return null;
    }

    private NavigationManager.NaviStatus naviStatus() {
        return drivingStatusListener != null ? drivingStatusListener.onNaviStatusRequest() : null;
    }

    private IdsCommand answerDrivingStatus(RequestDrivingStatus request) {
        RequestDrivingStatusResponse response = new RequestDrivingStatusResponse();
        response.setAction(request.getAction());
        RGDrivingStatus status = drivingStatusListener != null ? drivingStatusListener.onDrivingStatusRequest() : null;
        if (status == null) {
            response.setStatus("fail");
            return response;
        }

        Calendar eta = Calendar.getInstance();
        eta.add(Calendar.SECOND, status.remainSeconds);
        response.setStatus("success");
        response.setEtaHour(eta.get(Calendar.HOUR_OF_DAY));
        response.setEtaMin(eta.get(Calendar.MINUTE));
        response.setEtaGmt(TimeZone.getDefault().getOffset(eta.getTimeInMillis()) / (60 * 60 * 1000));
        response.setTravelHour(status.drivenTimeSeconds / 3600);
        response.setTravelMin(status.drivenTimeSeconds % 3600 / 60);
        response.setTravelTotalDist(status.totalDistanceMeter / 1000.0);
        response.setTravelCurrentDist(status.drivenMeter / 1000.0);
        response.setTravelRemainDist(status.distanceMeter / 1000.0);

        NavigationManager.NaviStatus naviStatus = naviStatus();
        if (naviStatus != null) {
            response.setRouteOption(new RouteOption(RouteOptionConverter.convertRouteOptionToIds(naviStatus.currentRouteOption), null));
        }
        return response;
    }

    private IdsCommand answerCurrentStatus(RequestCurrentStatus request) {
        NavigationManager.NaviStatus naviStatus = naviStatus();
        if (naviStatus == null) {
            return new RequestCurrentStatusResponse(request.getAction(), "fail", null, false, null);
        }
        return new RequestCurrentStatusResponse(request.getAction(), "success", naviStatus.currentAddress,
                naviStatus.hasRouteInfo, naviStatus.hasRouteInfo ? naviStatus.goalName : null);
    }

    private IdsCommand answerHomeRouteStatus(RequestHomeRouteStatus request) {
        NavigationManager.NaviStatus naviStatus = naviStatus();
        if (naviStatus == null || !naviStatus.hasRouteInfo || naviStatus.remainInfo == null) {
            return new RequestHomeRouteStatusResponse(request.getAction(), "fail", null, "00:00", 0);
        }
        String eta = formatEta(naviStatus.remainInfo.remainSeconds);
        return new RequestHomeRouteStatusResponse(request.getAction(), "success", naviStatus.goalName, eta,
                naviStatus.remainInfo.distanceMeter / 1000.0);
    }

    private IdsCommand answerAltRoutePlan(RequestAltRoutePlan request) throws InterruptedException {
        if (altRoutePlanListener == null) {
            return null;
        }
        final RequestAltRoutePlanResponse[] responses = new RequestAltRoutePlanResponse[1];
        final CountDownLatch latch = new CountDownLatch(1);
        final String action = request.getAction();
        final int option = request.getOption();

        altRoutePlanListener.onAltRoutePlanRequested(ActionController.convertRouteOption(option), new AltRouteCallback() {
            @Override
            public void onResponseRouteInfo(boolean success, RouteDiffInfo routeDiffInfo) {
                RequestAltRoutePlanResponse response = new RequestAltRoutePlanResponse();
                response.setAction(action);
                response.setOption(option);
                if (success && routeDiffInfo != null) {
                    Calendar eta = Calendar.getInstance();
                    eta.add(Calendar.SECOND, routeDiffInfo.EstimatedTimeSecond);
                    response.setStatus("success");
                    response.setEtaHour(eta.get(Calendar.HOUR_OF_DAY));
                    response.setEtaMin(eta.get(Calendar.MINUTE));
                    response.setEtaTime(formatEta(routeDiffInfo.EstimatedTimeSecond));
                    // The changes are signed against the route being guided: minutes and km.
                    response.setEtaChange(String.valueOf(routeDiffInfo.DiffTimeSecond / 60));
                    response.setDistance(routeDiffInfo.DistanceMeter / 1000.0);
                    response.setDistanceChange(String.format(Locale.US, "%.1f", routeDiffInfo.DiffDistanceMeter / 1000.0));
                    response.setFee(routeDiffInfo.Fare);
                } else {
                    response.setStatus("fail");
                }
                responses[0] = response;
                latch.countDown();
            }
        });

        if (!latch.await(WAIT_SECONDS, TimeUnit.SECONDS)) {
            Logger.e(IdsDataController.class.getSimpleName(), "requestAltRoutePlan timed out");
            return null;
        }
        return responses[0];
    }

    private static String formatEta(int remainSeconds) {
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + remainSeconds * 1000L));
    }

    /**
     * The app's driving state; called on the dispatcher's thread.
     */
    public interface DataControllerListener {
        RGDrivingStatus onDrivingStatusRequest();

        NavigationManager.NaviStatus onNaviStatusRequest();
    }

    /**
     * Plans an alternative route with the given engine route option.
     */
    public interface DataControllerCallback {
        void onAltRoutePlanRequested(int rpOption, AltRouteCallback callback);
    }

    public interface AltRouteCallback {
        void onResponseRouteInfo(boolean success, RouteDiffInfo routeDiffInfo);
    }
}
