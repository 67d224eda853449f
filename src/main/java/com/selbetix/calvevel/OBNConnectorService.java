/*
 * Connects external apps to the navigation engine over MAI connectors, answering their requests
 * and pushing live route-guidance data back to them. The binder stub lets the hosting app register
 * an app-to-app connector per package, announce start and finish, and subscribe to OBD
 * notifications through a remote callback list. Each connector's responses go through
 * dispatchEvent, which checks app permissions and then routes by event code to a handler that
 * replies with a response packet to each connected connector. Engine listeners collect guidance,
 * lane, highway and safety state into one shared event under stateLock, and each total-remain
 * update sends per-connector copies of it. onCreate (and later the binder's onStart) fetches the
 * engine controllers, so any handler may find them null and answer with an error code.
 */
package com.selbetix.calvevel;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.selbetix.mai.connect.MAIConnectManager;
import com.selbetix.mai.connect.MAIConnector;
import com.selbetix.mai.connect.MAIConnectorCallback;
import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.core.MAIJsonUtils;
import com.selbetix.mai.core.MAIOnResultListener;
import com.selbetix.mai.event.MAIEventBase;
import com.selbetix.mai.event.app.MAIEventAppStatus;
import com.selbetix.mai.event.app.MAIEventAuth;
import com.selbetix.mai.event.app.MAIEventFinish;
import com.selbetix.mai.event.obd.MAIEventOBDInfo;
import com.selbetix.mai.event.obd.MAIEventStartOBDBroadcast;
import com.selbetix.mai.event.obd.MAIEventStopOBDBroadcast;
import com.selbetix.mai.event.rg.MAIEventRG;
import com.selbetix.mai.event.rg.MAIEventRGCancel;
import com.selbetix.mai.event.rp.MAIEventFavoriteRP;
import com.selbetix.mai.event.rp.MAIEventRP;
import com.selbetix.mai.event.rp.MAIEventRPInfo;
import com.selbetix.mai.event.rp.MAIEventWeatherInfo;
import com.selbetix.mai.event.search.MAIEventCategorySearch;
import com.selbetix.mai.event.search.MAIEventKeywordSearch;
import com.selbetix.mai.event.search.MAIEventSingleLineSearch;
import com.selbetix.mai.event.search.CalvevelPOI;
import com.selbetix.mai.event.ud.MAIEventAddFavorite;
import com.selbetix.mai.event.ud.MAIEventFavorites;
import com.selbetix.mai.event.ud.MAIEventRecentDestination;
import com.selbetix.mai.packet.MAIPacket;
import com.selbetix.calvevel.notification.NotificationManager;
import com.selbetix.obn.OBNManager;
import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.GPSLocation;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.common.Weather;
import com.selbetix.obn.contents.ko.WeatherKOR;
import com.selbetix.obn.calvevel.CalvevelPrivateController;
import com.selbetix.obn.calvevel.struct.GetApplAuthChk01Result;
import com.selbetix.obn.rg.RGDrivingStatus;
import com.selbetix.obn.rg.RGHighWayRemainInfo;
import com.selbetix.obn.rg.RGHighwayInfo;
import com.selbetix.obn.rg.RGILSInfo;
import com.selbetix.obn.rg.RGLaneInfo;
import com.selbetix.obn.rg.RGRemainInfo;
import com.selbetix.obn.rg.RGSafeInfo;
import com.selbetix.obn.rg.RGTurnPointInfo;
import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.search.ko.POIItemKOR;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import app.listener.LocationListener;
import app.listener.RouteGuidanceAdapter;
import app.listener.RouteGuidanceListener;
import app.listener.RoutePlanListener;
import app.listener.WeatherListener;

import app.device.DebugLog;
import app.error.ErrorCodeMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.api.ContentsController2;
import app.api.FavoriteDestinationApi;
import app.api.LocationController2;
import app.api.LocationHelper;
import app.api.RouteGuidance;
import app.api.RoutePlanner;
import app.api.SearchService;
import app.api.SettingsStore;
import app.error.Logger;

/**
 * Clients reach it both by binding, where onBind returns the stub, and by start intents, where
 * onStartCommand maps three actions onto the same stub methods in-process.
 */
public class OBNConnectorService extends Service{
	/**
	 * Engine controllers taken from EngineManager in onCreate and fetched again in the binder's
	 * onStart; any of them can be null, so every handler that uses one checks it first and sends
	 * an error result instead of calling it.
	 */
	LocationHelper utilsController;
	SearchService searchController;
	LocationController2 locationController;
	RouteGuidance rgController;
	SettingsStore settingController;
	FavoriteDestinationApi userDataController;
	RoutePlanner rpController;
	ContentsController2 contentsController;

    /**
     * Created in onCreate after the engine check; if onCreate returns early because there is no
     * application instance, this stays null while the binder's onStart still reads it.
     */
    ServiceActionStore serviceActionStore;

	/**
	 * Registered connectors, added only by the runnable posted from initApp2AppConnector and
	 * emptied in onUnbind; every reply loop walks this list and sends only to entries whose state
	 * is STATE_CONNECTED.
	 */
	ArrayList<MAIConnector> connectors = new ArrayList<MAIConnector>();

	/**
	 * Raw turn points from the last onTurnPointChanged, kept so the per-connector broadcast can
	 * remap turn codes for some packages without touching the shared rgInfo.
	 */
	private RGTurnPointInfo curTurnPoint;
	private RGTurnPointInfo nextTurnPoint;
	/**
	 * The single shared guidance snapshot: each engine listener writes its own section while
	 * holding stateLock, and handleRGEvent and onTotalRemainInfoChanged read it when building
	 * outgoing packets.
	 */
	private MAIEventRG rgInfo = new MAIEventRG(MAIConst.BODY_TYPE_JSON);;
	/**
	 * Cached route-summary results for the home and office favorites: distance in metres, time in
	 * seconds, and the epoch-second time of the successful request; requestRoutePreview reuses
	 * them while time is non-zero and at most 60 seconds have passed.
	 */
	int homeDistance;
	int homeTime;
	int homeTimestamp;
	int officeDistance;
	int officeTime;
	int officeTimestamp;

	/**
	 * Last weather result and the epoch second it arrived; weatherTimestamp 0 or a null cache
	 * forces handleWeatherInfo to request fresh data.
	 */
	WeatherKOR cachedWeather;
	int weatherTimestamp;

	/**
	 * Serialises writes to rgInfo between the engine listener callbacks, the navigation-mode
	 * listener and the delayed speed reset.
	 */
	final private Object stateLock = new Object();

	/**
	 * Built with no Looper argument while the service object is constructed, so it posts to that
	 * thread's looper; connector registration and the delayed speed reset run there.
	 */
	Handler handler = new Handler();

    /**
     * Type codes handed to registered OBNConnectorServiceCallback clients by broadcastCallback;
     * the first is used for OBD info, the second for OBD alerts.
     */
    public static final int CALLBACKTYPE_OBDINFO = 1000;
	public static final int CALLBACKTYPE_OBDALERT = 1001;

	IOBNConnectorService.Stub serviceBinder = new IOBNConnectorService.Stub() {
		@Override
		public void initWearConnector() throws RemoteException {
		}

		@Override
		public void initBTConnector() throws RemoteException {
		}

		@Override
		public void initApp2AppConnector(final String packName) throws RemoteException {

			DebugLog.error("Connector", "initApp2AppConnector start");

			final MAIConnector newConnector = MAIConnectManager.getConnector(OBNConnectorService.this.getApplicationContext(), MAIConnectManager.CONNECTOR_TYPE_APP2APP);

			handler.post(new Runnable() {
			@Override
			public void run() {


			for (MAIConnector connector : connectors) {
				DebugLog.error("Connector", "initApp2AppConnector 2");

				if(newConnector == connector) {
					DebugLog.error("Connector", "initApp2AppConnector return 1");
					return;
				}
				if (connector != null) {
					String packOld = connector.getPackageName();

					DebugLog.error("Connector", "initApp2AppConnector packOld : " + packOld );

					if(packName != null && packName.equals(packOld)) {
						DebugLog.error("Connector", "initApp2AppConnector skip");
						return;
					}
				}
			}

			DebugLog.error("Connector", "initApp2AppConnector 3");


			// The package name, ready() and the callback are all set before the connector joins
			// the list, so the broadcast loops never see a connector without its callback.
			newConnector.setPackageName(packName);
			newConnector.ready();
			newConnector.setCallback(new MAIConnectorCallback() {
				@Override
				public void onConnected() {

				}

				@Override
				public void onRequestFailed(int packetType) {

				}

				@Override
				public void onResponse(MAIEventBase mia) {
					// Passes the originating connector along so events such as start or stop RG
					// broadcast change only the flag of the connector that sent them.
					dispatchEvent(mia, newConnector);
				}

				@Override
				public void onConnectFailed(int errorCode) {

				}

				@Override
				public void onSendFailed(int errorCode) {

				}

				@Override
				public void onDebugMessage(String message) {

				}
			});

			DebugLog.error("Connector", "initApp2AppConnector 4 ");
			connectors.add(newConnector);

			DebugLog.error("Connector", "initApp2AppConnector add");
			}
			});
		}


		@Override
		public void onFinish() throws RemoteException {
			for (MAIConnector connector : connectors) {
				if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {

					MAIEventFinish ev = new MAIEventFinish(MAIConst.BODY_TYPE_JSON);
					MAIPacket packet = new MAIPacket(ev, MAIConst.PACKET_TYPE_SEND);

					connector.send(packet.getData());

					MAIEventAppStatus appStatus = new MAIEventAppStatus(MAIConst.BODY_TYPE_JSON);
					appStatus.status = MAIEventAppStatus.APP_STATUS_FINISHED;

					packet = new MAIPacket(appStatus, MAIConst.PACKET_TYPE_SEND);

					connector.send(packet.getData());
				}
			}

		}

		@Override
		public void onStart() throws RemoteException {
			for (MAIConnector connector : connectors) {
				if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {

					MAIEventAppStatus ev = new MAIEventAppStatus(MAIConst.BODY_TYPE_JSON);
					ev.status = MAIEventAppStatus.APP_STATUS_STARTED;

					MAIPacket packet = new MAIPacket(ev, MAIConst.PACKET_TYPE_SEND);

					connector.send(packet.getData());
				}
			}

			searchController = EngineManager.getInstance()
					.getSearchController();

			settingController = EngineManager.getInstance()
					.getSettingController();

			userDataController = EngineManager.getInstance()
					.getUserDataController();

			rpController = EngineManager.getInstance()
					.getRPController();

			contentsController = EngineManager.getInstance()
					.getContentsController();

			utilsController = EngineManager.getInstance()
					.getUtilsController();

			rgController = EngineManager.getInstance()
					.getRGController();

			// Guidance and navigation-mode listeners are registered here as well as in onCreate,
			// so they are attached even when onCreate found no engine.
			if(rgController != null)
				rgController.addListener(rgListener);

			NavigationManager.getInstance().addNaviModeListener(naviModeListener);

			// When the OBD setting is on, a fixed package and action pair is stored like any
			// authorised client's action, so the launch loop below starts it with the rest.
			if(settingController != null) {
				boolean isUseQFriendsForOBD = settingController.getBooleanValue("SETTING_APP_USE_QFRIENDS_USE_OBD", false);
				if(isUseQFriendsForOBD)
					serviceActionStore.addServiceAction("com.kia.kr.qfriends", "com.udtech.qfriends.CalvevelStarted");
			}

			// Each stored action is resolved with queryIntentServices; for every matching service
			// the same intent is made explicit with that service's component and started. A
			// failure to start one service, or to resolve one action, is printed and the loop
			// moves on, so one bad entry does not stop the others. An empty store yields a
			// zero-length array and nothing is launched.
			String []serviceActions = serviceActionStore.getAllAction();
			if(serviceActions != null) {
				if (serviceActions.length > 0) {
					for (String serviceAction : serviceActions) {
						Intent i = new Intent(serviceAction);
						try {
							List<ResolveInfo> list = getPackageManager().queryIntentServices(i, 0);

							if (list.size() > 0) {
								for (ResolveInfo resolveInfo : list) {
									ServiceInfo service_info = resolveInfo.serviceInfo;
									ComponentName cname = new ComponentName(service_info.applicationInfo.packageName, service_info.name);
									i.setComponent(cname);

									try {
										startService(i);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		@Override
		public boolean registCallback(OBNConnectorServiceCallback callback) throws RemoteException {
			if(callback != null) {
				return callbacks.register(callback);
			}
			return false;
		}

		@Override
		public boolean unregistCallback(OBNConnectorServiceCallback callback) throws RemoteException {
			if(callback != null) {
				return callbacks.unregister(callback);
			}
			return false;
		}

		@Override
		public void requestOBDStart() throws RemoteException {
			for (MAIConnector connector : connectors) {
				if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {

                    MAIEventStartOBDBroadcast ev = new MAIEventStartOBDBroadcast(MAIConst.BODY_TYPE_JSON);
                    MAIPacket packet = new MAIPacket(ev, MAIConst.PACKET_TYPE_SEND);
                    connector.send(packet.getData());
				}
			}
		}

		@Override
		public void requestGetOBDInfo() throws RemoteException {
			for (MAIConnector connector : connectors) {
				if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
					MAIEventOBDInfo ev = new MAIEventOBDInfo(MAIConst.BODY_TYPE_JSON);

					MAIPacket packet = new MAIPacket(ev, MAIConst.PACKET_TYPE_REQ);

					packet.setCallback(new MAIOnResultListener() {
						@Override
						public void onResult(MAIEventBase mia) {
							int type = mia.getPacketType();
							if(type == 1001) {
								broadcastCallback(CALLBACKTYPE_OBDINFO);
							}
						}
					});

					connector.send(packet.getData());
				}
			}
		}

		@Override
		public void requestOBDFinish() throws RemoteException {
			// Mirrors requestOBDStart with the stop event, sent as a plain send packet to each
			// connected connector.
			for (MAIConnector connector : connectors) {
				if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {

					MAIEventStopOBDBroadcast ev = new MAIEventStopOBDBroadcast(MAIConst.BODY_TYPE_JSON);
					MAIPacket packet = new MAIPacket(ev, MAIConst.PACKET_TYPE_SEND);

					connector.send(packet.getData());
				}
			}
		}

		@Override
		public void onWeatherInfoChanged() throws RemoteException {
			MAIEventWeatherInfo ev = new MAIEventWeatherInfo(MAIConst.BODY_TYPE_JSON);
			dispatchEvent(ev, null);
		}



	};

	/**
	 * Holds the remote OBD subscribers added by registCallback; the list drops a callback whose
	 * process dies.
	 */
	private RemoteCallbackList callbacks = new RemoteCallbackList();

	/**
	 * beginBroadcast fixes the set of callbacks for this pass and must be matched by
	 * finishBroadcast before another broadcast can begin. A RemoteException from one client is
	 * swallowed so the remaining clients are still called.
	 */
	private void broadcastCallback(final int type) {
		final int n = callbacks.beginBroadcast();
		for (int i=0; i<n; i++) {
			try {
				((OBNConnectorServiceCallback) callbacks.getBroadcastItem(i)).callbackOBNConnector(type);
			} catch (RemoteException e) {

			}
		}
		callbacks.finishBroadcast();
	}

	/**
	 * Scans running services for ones whose process name equals this package name and returns true
	 * as soon as one of them has at least one bound client; no ActivityManager, a null list or no
	 * match gives false.
	 */
	private boolean isCalvevelObnRunning() {
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		if(am != null) {
			List<ActivityManager.RunningServiceInfo> procList = am.getRunningServices(Integer.MAX_VALUE);
			if(procList != null) {
				if(procList.size() > 0) {
					for(ActivityManager.RunningServiceInfo proc : procList) {
						if(proc.process != null) {
							if(getPackageName().equals(proc.process)){
								if(proc.clientCount > 0)
									return true;
							}
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * NAVI_MODE_DEFAULT sets rgMode 11 with no route; simulation or live guidance sets rgMode 0
	 * with a route; any other mode leaves both fields as they were.
	 */
	private NavigationManager.NaviModeListener naviModeListener = new NavigationManager.NaviModeListener() {
		@Override
		public void onNaviModeChanged(int mode) {
			synchronized (stateLock) {

				if(mode == NavigationManager.NAVI_MODE_DEFAULT) {
					rgInfo.basicInfo.rgMode = 11;
					rgInfo.routeInfo.isRoute = false;
				} else if(mode == NavigationManager.NAVI_MODE_SIMUL || mode == NavigationManager.NAVI_MODE_RG) {
					rgInfo.basicInfo.rgMode = 0;
					rgInfo.routeInfo.isRoute = true;
				}
			}
		}

	};
	/**
	 * Maps two category ids to engine category codes; any other id yields the empty string, which
	 * handleCategorySearch turns into the invalid-category result.
	 */
	private String getCategoryCode(final int item) {
		String categoryCode = "";

		switch (item) {
			case 11000:
				categoryCode = "0xC600";
				break;
			case 11001:
				categoryCode = "1020602";
				break;
			default:
				break;
		}

		return categoryCode;
	}

	/**
	 * Replaces each section of the incoming event with the matching section object of rgInfo
	 * (references, not copies), so the reply sent by handleRGEvent carries the service's current
	 * guidance state instead of what the client sent.
	 */
	private MAIEventRG mergeRGInfo(MAIEventRG infoNew) {
		if(rgInfo==null)
			return infoNew;

		infoNew.basicInfo = rgInfo.basicInfo;
		infoNew.safeInfo = rgInfo.safeInfo;
		infoNew.curHighwayInfo = rgInfo.curHighwayInfo;
		infoNew.nextHighwayInfo = rgInfo.nextHighwayInfo;
		infoNew.curTurnInfo = rgInfo.curTurnInfo;
		infoNew.nextTurnInfo = rgInfo.nextTurnInfo;
		infoNew.directionInfo = rgInfo.directionInfo;
		infoNew.laneInfo = rgInfo.laneInfo;
		infoNew.routeInfo = rgInfo.routeInfo;

		return infoNew;
	}

	private RouteGuidanceListener rgListener = new RouteGuidanceAdapter() {

			//MODE LIST
			@Override
			public void onRGStarting() {
				synchronized (stateLock) {
					// Marks guidance as started with the same rgMode 0 that the navigation-mode
					// listener uses for guidance and simulation.
					rgInfo.basicInfo.rgMode = 0;
				}
			}

			//SUMMARY
			@Override
			public void onTotalRemainInfoChanged(RGRemainInfo remain) {
				// Does nothing unless the settings, guidance and utility controllers all exist,
				// since the broadcast below reads settings and converts locations.
				if (settingController == null || rgController == null || utilsController == null)
					return;

				// Remaining distance and time come from the engine update, totals from the current
				// driving status when one is available, and both ratio fields receive the same
				// remain.percent value.
				synchronized (stateLock) {
					if (remain != null) {
						RGDrivingStatus driveStatus = rgController
								.getDrivingStatus();

						rgInfo.basicInfo.remainDist = remain.distanceMeter;
						rgInfo.basicInfo.remainTime = remain.remainSeconds;
						rgInfo.basicInfo.curAddress = TextUtils
								.isEmpty(remain.currentAddress) ? ""
								: remain.currentAddress;

						if (driveStatus != null) {
							rgInfo.basicInfo.totDist = driveStatus.totalDistanceMeter;
							rgInfo.basicInfo.totTime = driveStatus.totalTimeSeconds;
						}

						rgInfo.basicInfo.distRatio = rgInfo.basicInfo.timeRatio = remain.percent;
					}
				}

				// Sends only to connectors that are connected, have asked for RG broadcasts via
				// the start-broadcast event, and hold permission bit 0x1 from authentication.
				DebugLog.debug("Connector", "onTotalRemainInfoChanged count=" + connectors.size());
				for (MAIConnector connector : connectors) {
					if (connector.getConnectState() == MAIConnector.STATE_CONNECTED && connector.getIsRGBroadcast() && (connector.getPermission() & 0x1) == 0x1) {
						// A copy of its own, so the connector's tweaks below stay out of the shared state.
						MAIEventRG rgInfo_temp = (MAIEventRG) MAIJsonUtils.getJsonObject(MAIConst.EVENT_CODE_RG, MAIJsonUtils.getJsonStr(rgInfo));
						// For this one package the copy also carries the car's current position,
						// converted to raw GPS longitude and latitude when the map location is
						// valid.
						if ("com.selbetix.maitest".equals(connector.getPackageName())) {
							final Location pos = EngineManager
									.getInstance()
									.getMapController()
									.getCarLocation();

							if (utilsController.checkValidLocation(pos)) {
								GPSLocation gpsLocation = utilsController
										.convertLocationToGpsLocation(pos);
								rgInfo_temp.basicInfo.longitude = gpsLocation.RawLongitude;
								rgInfo_temp.basicInfo.latitude = gpsLocation.RawLatitude;
							}
						}

						try {
							if (connector.getPackageName() != null) {
								// For packages with this prefix, a stored turn icon of 103 is sent
								// as code 104 and 104 as code 105; other icons, and other
								// packages, keep the code copied from rgInfo. The stored raw turn
								// points are checked rather than the copy's codes.
								if (connector.getPackageName().startsWith("com.ma.")) {
									if (curTurnPoint != null) {
										if (curTurnPoint.TurnIcon == 103)
											rgInfo_temp.curTurnInfo.code = 104;
										else if (curTurnPoint.TurnIcon == 104)
											rgInfo_temp.curTurnInfo.code = 105;
									}


									if (nextTurnPoint != null) {
										if (nextTurnPoint.TurnIcon == 103)
											rgInfo_temp.nextTurnInfo.code = 104;
										else if (nextTurnPoint.TurnIcon == 104)
											rgInfo_temp.nextTurnInfo.code = 105;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						MAIPacket packet = new MAIPacket(rgInfo_temp, MAIConst.PACKET_TYPE_SEND);
						// Turn distances are rounded down to whole tens of metres by integer
						// division, e.g. 127 becomes 120 and 9 becomes 0.
						rgInfo_temp.curTurnInfo.remainDist = (rgInfo_temp.curTurnInfo.remainDist / 10) * 10;
						rgInfo_temp.nextTurnInfo.remainDist = (rgInfo_temp.nextTurnInfo.remainDist / 10) * 10;

						// Wear connectors follow two settings: with wearable guidance off the copy
						// is marked unsupported and overSpeed is cleared; with it on the copy is
						// supported and overSpeed is cleared only when vibration is off. Every
						// other connector type is marked supported and keeps overSpeed.
						if(connector.getConnectorType() == MAIConnectManager.CONNECTOR_TYPE_WEAR) {
							boolean isUseWearableGuide = settingController.getBooleanValue("SETTING_APP_USE_WEARABLE_GUIDE", true);

							if(!isUseWearableGuide) {
								rgInfo_temp.basicInfo.isSupported = false;
								rgInfo_temp.safeInfo.overSpeed = 0;
							}
							else {
								rgInfo_temp.basicInfo.isSupported = true;

								boolean isUseWearableVibration = settingController.getBooleanValue("SETTING_APP_USE_WEARABLE_VIBRATION_NOTI", true);

								if(!isUseWearableVibration)
									rgInfo_temp.safeInfo.overSpeed = 0;
							}
						}
						else {
							rgInfo_temp.basicInfo.isSupported = true;
						}

						connector.send(packet.getData());
					}
				}

			}

			//TURN INFO
			@Override
			public void onTurnPointChanged(RGTurnPointInfo cur,
										   RGTurnPointInfo next) {
				synchronized (stateLock) {
					// The raw points are stored even when null, so the code remapping in the
					// broadcast stops once the engine reports no turn.
					curTurnPoint = cur;
					nextTurnPoint = next;

					if (cur != null) {
						rgInfo.curTurnInfo.code = cur.TurnIcon;
						rgInfo.curTurnInfo.remainDist = cur.RemainDistanceMeterToTurn;

						rgInfo.directionInfo.nodeName = TextUtils
								.isEmpty(cur.InterSectionName) ? ""
								: cur.InterSectionName;

						rgInfo.directionInfo.nearDirName = TextUtils
								.isEmpty(cur.NearDirName) ? ""
								: cur.NearDirName;
						rgInfo.directionInfo.farDirName = TextUtils
								.isEmpty(cur.FarDirName) ? "" : cur.FarDirName;
						// For turn code 50 the turn's fare is copied into the highway fee only
						// when no fee has been set yet and the fare is non-zero, so a fee already
						// taken from the highway data is not replaced.
						if (rgInfo.curTurnInfo.code == 50) {
							if (rgInfo.curHighwayInfo.fee == 0
									&& cur.Fare != 0)
								rgInfo.curHighwayInfo.fee = cur.Fare;
						}
						// A virtual-drive turn point forces the reported speed to 0.
						if(cur.VirtualDrive) {
							rgInfo.basicInfo.speed=0;
						}
					}

					if (next != null) {
						rgInfo.nextTurnInfo.code = next.TurnIcon;
						rgInfo.nextTurnInfo.remainDist = next.RemainDistanceMeterToTurn;
						if (rgInfo.nextTurnInfo.code == 50) {
							// The next highway's fee is filled from the next turn's fare only when
							// that highway's serviceType is 4 or 0 and its fee is still 0.
							if ((rgInfo.nextHighwayInfo.serviceType == 4 || rgInfo.nextHighwayInfo.serviceType == 0)
									&& rgInfo.nextHighwayInfo.fee == 0
									&& next.Fare != 0)
								rgInfo.nextHighwayInfo.fee = next.Fare;
						}
					}
				}
			}

			//HIGHWAY INFO
			@Override
			public void onHighWayInfoChanged(RGHighwayInfo[] highway) {
				// Only stores the array; rgInfo is updated from it on the next remain-info
				// callback.
				highwayInfos = highway;
			}


			//HIGHWAY REMAIN INFO
			private RGHighwayInfo[] highwayInfos;
			@Override
			public void onHighWayRemainInfoChanged(
					RGHighWayRemainInfo remain) {
				synchronized (stateLock) {
					if (remain != null) {
						if (remain.onHighWay) {
							if (highwayInfos != null) {
								int curIdx = remain.currentHighwayIndex;

								// An in-range index copies that entry into the current-highway
								// section, with null or empty names sent as ""; an out-of-range
								// index clears every field and leaves serviceData null.
								if(curIdx<highwayInfos.length){
									rgInfo.curHighwayInfo.remainDist = remain.currentHighwayRemainDistance;

									rgInfo.curHighwayInfo.fee = highwayInfos[curIdx].fee;
									rgInfo.curHighwayInfo.speed = highwayInfos[curIdx].sectionSpeed;
									rgInfo.curHighwayInfo.ioType = highwayInfos[curIdx].IOType;
									rgInfo.curHighwayInfo.serviceType = highwayInfos[curIdx].serviceType;

									rgInfo.curHighwayInfo.name = TextUtils
											.isEmpty(highwayInfos[curIdx].name) ? ""
											: highwayInfos[curIdx].name;
									rgInfo.curHighwayInfo.nearName = TextUtils
											.isEmpty(highwayInfos[curIdx].nearDirName) ? ""
											: highwayInfos[curIdx].nearDirName;
									rgInfo.curHighwayInfo.farName = TextUtils
											.isEmpty(highwayInfos[curIdx].farDirName) ? ""
											: highwayInfos[curIdx].farDirName;

									// Each service entry is a hexadecimal string parsed to an int,
									// e.g. "1A" becomes 26; exactly SACount entries are read.
									rgInfo.curHighwayInfo.serviceData = new int[highwayInfos[curIdx].SACount];
									for (int i = 0; i < highwayInfos[curIdx].SACount; i++)
										rgInfo.curHighwayInfo.serviceData[i] = Integer
												.parseInt(
														highwayInfos[curIdx].serviceData[i],
														16);
								}
								else {
									rgInfo.curHighwayInfo.remainDist = 0;

									rgInfo.curHighwayInfo.fee =0;
									rgInfo.curHighwayInfo.speed = 0;
									rgInfo.curHighwayInfo.ioType = 0;
									rgInfo.curHighwayInfo.serviceType = 0;

									rgInfo.curHighwayInfo.name = "";
									rgInfo.curHighwayInfo.nearName ="";
									rgInfo.curHighwayInfo.farName = "";

									rgInfo.curHighwayInfo.serviceData = null;
								}

								// The next highway is the entry after the current one. Its
								// distance adds the current remaining distance to the gap between
								// the two entries' distances to goal, e.g. 1200 + (50000 − 42000)
								// = 9200 metres. When no entry follows, the next-highway section
								// is cleared.
								curIdx++;
								if (curIdx < highwayInfos.length) {
									rgInfo.nextHighwayInfo.remainDist = (remain.currentHighwayRemainDistance  + (highwayInfos[curIdx - 1].distanceMeterToGoal - highwayInfos[curIdx].distanceMeterToGoal));


									rgInfo.nextHighwayInfo.fee = highwayInfos[curIdx].fee;
									rgInfo.nextHighwayInfo.speed = highwayInfos[curIdx].sectionSpeed;
									rgInfo.nextHighwayInfo.ioType = highwayInfos[curIdx].IOType;
									rgInfo.nextHighwayInfo.serviceType = highwayInfos[curIdx].serviceType;

									rgInfo.nextHighwayInfo.name = highwayInfos[curIdx].name;
									rgInfo.nextHighwayInfo.nearName = highwayInfos[curIdx].nearDirName;
									rgInfo.nextHighwayInfo.farName = highwayInfos[curIdx].farDirName;

									rgInfo.nextHighwayInfo.serviceData = new int[highwayInfos[curIdx].SACount];
									for (int i = 0; i < highwayInfos[curIdx].SACount; i++)
										rgInfo.nextHighwayInfo.serviceData[i] = Integer
												.parseInt(
														highwayInfos[curIdx].serviceData[i],
														16);


								} else {
									rgInfo.nextHighwayInfo.remainDist = 0;

									rgInfo.nextHighwayInfo.fee = 0;
									rgInfo.nextHighwayInfo.speed = 0;
									rgInfo.nextHighwayInfo.ioType = 0;
									rgInfo.nextHighwayInfo.serviceType = 0;

									rgInfo.nextHighwayInfo.name = "";
									rgInfo.nextHighwayInfo.nearName = "";
									rgInfo.nextHighwayInfo.farName = "";
									rgInfo.nextHighwayInfo.serviceData = null;
								}
							}
						}
					}
				}
			}



			//LANE INFO
			@Override
			public void onLaneInfoChanged(RGLaneInfo lane) {
				synchronized (stateLock) {
					// The lane count is reset to 0 first so a rejected update reports no lanes;
					// the update is used only when the item array is strictly longer than
					// laneCount and laneCount is not negative, e.g. a count of 3 needs at least 4
					// items. When rejected, the old remaining distance and items stay in place.
					rgInfo.laneInfo.laneCnt = 0;
					if (lane != null && lane.mLaneItem != null
							&& lane.mLaneItem.length > lane.laneCount
							&& lane.laneCount >= 0) {
						rgInfo.laneInfo.laneCnt = lane.laneCount;

						rgInfo.laneInfo.remainDist = lane.remainDistMeter;

						// A fresh item array of exactly laneCount entries is built, and each
						// item's fields are copied one by one from the engine's lane item at the
						// same index.
						rgInfo.laneInfo.items = new MAIEventRG.LaneInfoItem[rgInfo.laneInfo.laneCnt];
						for (int i = 0; i < rgInfo.laneInfo.laneCnt; i++) {
							rgInfo.laneInfo.items[i] = rgInfo.new LaneInfoItem();

							rgInfo.laneInfo.items[i].validLane = lane.mLaneItem[i].mValidLane;
							rgInfo.laneInfo.items[i].recommendLane = lane.mLaneItem[i].mRecommendLane;

							rgInfo.laneInfo.items[i].pocketLane = lane.mLaneItem[i].mPocketLane;
							rgInfo.laneInfo.items[i].increaseLane = lane.mLaneItem[i].mIncreaseLane;
							rgInfo.laneInfo.items[i].busLane = lane.mLaneItem[i].mBusLane;
							rgInfo.laneInfo.items[i].facil = lane.mLaneItem[i].mFacil;

							rgInfo.laneInfo.items[i].planCodeR = lane.mLaneItem[i].mPlanCode_r;
							rgInfo.laneInfo.items[i].planCodeS = lane.mLaneItem[i].mPlanCode_s;
							rgInfo.laneInfo.items[i].planCodeL = lane.mLaneItem[i].mPlanCode_l;
							rgInfo.laneInfo.items[i].planCodeU = lane.mLaneItem[i].mPlanCode_u;

							rgInfo.laneInfo.items[i].encourgeCodeR = lane.mLaneItem[i].mEncourgeCode_r;
							rgInfo.laneInfo.items[i].encourgeCodeS = lane.mLaneItem[i].mEncourgeCode_s;
							rgInfo.laneInfo.items[i].encourgeCodeL = lane.mLaneItem[i].mEncourgeCode_l;
							rgInfo.laneInfo.items[i].encourgeCodeU = lane.mLaneItem[i].mEncourgeCode_u;

							rgInfo.laneInfo.items[i].highPass = lane.mLaneItem[i].mHighPass;
						}
					}
				}
			}

			//SAFE INFO
			@Override
			public void onSafeInfoChanged(RGSafeInfo safe) {
				// A null update leaves the previous safety data unchanged.
				synchronized (stateLock) {
					if (safe != null) {
						rgInfo.safeInfo.limitSpeed = safe.SpeedLimit;
						rgInfo.safeInfo.remainDist = safe.RemainDistance;
						rgInfo.safeInfo.remainTime = safe.RemainTime;
						rgInfo.safeInfo.avrSpeed = safe.AverageSpeed;

						rgInfo.safeInfo.overSpeed = safe.IsOverSpeed ? 1 : 0;
						// Camera and non-camera alerts share IconType: a camera alert puts it in
						// cameraCode and sets safeCode to 255, any other alert does the reverse.
						if (safe.IsCamera) {
							rgInfo.safeInfo.cameraCode = safe.IconType;
							rgInfo.safeInfo.safeCode = 255;
						} else {
							rgInfo.safeInfo.cameraCode = 255;
							rgInfo.safeInfo.safeCode = safe.IconType;
						}
					}
				}
			}

			//ARRIVED
			@Override
			public void onArrived(int nYaw, int yawCode) {
				// Marks arrival with rgMode 6, zeroes both start fields, stores nYaw multiplied by
				// 1000 as endTime and yawCode as endMovedDist.
				synchronized (stateLock) {
					rgInfo.basicInfo.rgMode = 6;

					rgInfo.routeInfo.startTime = 0;
					rgInfo.routeInfo.endTime = nYaw * 1000;

					rgInfo.routeInfo.startMovedDist = 0;
					rgInfo.routeInfo.endMovedDist = yawCode;
				}
			}

			@Override
        	public void onSpeedChanged(int speed) {
        		synchronized (stateLock) {
        			rgInfo.basicInfo.speed = speed;
        		}
        	}

			@Override
			public void onAddressChanged(int province, String address) {
				synchronized (stateLock) {
					rgInfo.basicInfo.curAddress = TextUtils
							.isEmpty(address) ? "" : address;
				}
			}

			@Override
			public void onILSInfoChanged(RGILSInfo ilsInfo) {

			}

		};

	private LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationValidChanged(boolean valid, int reason) {
			// When the location becomes invalid the speed is zeroed at once and again 1000 ms
			// later on the handler, so a speed update that arrives in that second is overwritten
			// with 0.
			if(!valid) {
				synchronized (stateLock) {
					rgInfo.basicInfo.speed = 0;
				}
				if(handler != null) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							synchronized (stateLock) {
								rgInfo.basicInfo.speed = 0;
							}
						}
					}, 1000);
				}
			}
		}

		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onLocationTimeout() {
			// A location timeout zeroes the reported speed but leaves the rest of the guidance
			// state as it was.
			synchronized (stateLock) {
				rgInfo.basicInfo.speed = 0;
			}
		}

	};


	/**
	 * Makes sure the engine instance exists, logs the event (and, for the auth event code 9000,
	 * its package and device fields), then checks the app's runtime permissions before routing
	 * anything. Logging failures are printed and ignored.
	 */
	private void dispatchEvent(MAIEventBase event, MAIConnector connector) {
		DebugLog.info("Connector", "processMAIEvent ");

		if (!EngineManager.isValidInstance()) {
			OBNApplication.getInstance().initInstance(true, null);
		}

		try {
			Logger.crashlytics(event.toString());
			if(event.getEventCode() == 9000) {
				MAIEventAuth eventAuth = (MAIEventAuth) event;
				Logger.crashlytics(eventAuth.packageName + ", " + this.getApplicationInfo().packageName + ", " + eventAuth.deviceSerial +  ", " + eventAuth.deviceModelName + ", " + eventAuth.deviceUserKey + ", ");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try {
			Context appContext = OBNApplication.getContext();

			// Without the required permissions the sending connector gets permission 0 and its own
			// event echoed as a response, the app's launch activity is started, and the event is
			// not processed further; any exception in this check also ends the dispatch.
			if(!ObnUiHelper.verifyPermissions(appContext)) {
				DebugLog.debug("OBNConnectorService _processAuthEvent", "Need Permission");

				if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
					connector.setPermission(0);
					connector.send(new MAIPacket(event, MAIConst.PACKET_TYPE_RESP).getData());
				}

				PackageManager packageManager = appContext.getPackageManager();
				Intent intent = packageManager.getLaunchIntentForPackage(appContext.getPackageName());

				appContext.startActivity(intent);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		int code = event.getEventCode();
		// Keyword searches are not answered here: the keyword is handed to OBNExternalService as a
		// foreground-service start with kind "poi", and a start failure is only printed.
		if (code == MAIConst.EVENT_CODE_KEYWORD_SEARCH) {
			MAIEventKeywordSearch keywordSearch = (MAIEventKeywordSearch) event;
			String query = keywordSearch.keyword;

			Intent externalIntent = new Intent(this, OBNExternalService.class);
			externalIntent.setAction(OBNExternalService.CALVEVEL_EXTERNAL_SERVICE);
			externalIntent.putExtra(OBNExternalService.CALVEVEL_REQ_EXTERNAL_SERVICE, 65536);
			externalIntent.putExtra("com.selbetix.calvevel.extra.EXTRA_KIND", "poi");
			externalIntent.putExtra(OBNExternalService.CALVEVEL_EXTERNAL_EXTRA_VALUE, query);

			try {
				ContextCompat.startForegroundService(this, externalIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (code == MAIConst.EVENT_CODE_RG) {
			handleRGEvent((MAIEventRG) event);
		} else if (code == MAIConst.EVENT_CODE_RG_CANCEL) {
			handleRGCancel((MAIEventRGCancel) event);
		} else if (code == MAIConst.EVENT_CODE_RP) {
			handleRPEvent((MAIEventRP) event);
		} else if (code == MAIConst.EVENT_CODE_FAVORITE_RP) {
			// Favorite routing also goes to OBNExternalService with kind "favorite": home sends
			// value 0, company sends value 1, and any other type sends no value extra.
			MAIEventFavoriteRP favoriteRP = (MAIEventFavoriteRP) event;
			int type = favoriteRP.favoriteType;

            Intent externalIntent = new Intent(this, OBNExternalService.class);
            externalIntent.setAction(OBNExternalService.CALVEVEL_EXTERNAL_SERVICE);
            externalIntent.putExtra(OBNExternalService.CALVEVEL_REQ_EXTERNAL_SERVICE, 65536);
            externalIntent.putExtra("com.selbetix.calvevel.extra.EXTRA_KIND", "favorite");
			if (type == MAIEventFavoriteRP.FAVORITE_TYPE_HOME) {
				externalIntent.putExtra(OBNExternalService.CALVEVEL_EXTERNAL_EXTRA_VALUE, 0);
			} else if (type == MAIEventFavoriteRP.FAVORITE_TYPE_COMPANY) {
				externalIntent.putExtra(OBNExternalService.CALVEVEL_EXTERNAL_EXTRA_VALUE, 1);
			}
			try {
				ContextCompat.startForegroundService(this, externalIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (code == MAIConst.EVENT_CODE_RP_SUMMARY) {
			handleFavoriteRPInfo((MAIEventRPInfo)event);
		} else if (code == MAIConst.EVENT_CODE_WEATHER) {
			handleWeatherInfo((MAIEventWeatherInfo) event);
		} else if (code == 9000) {
			handleAuth((MAIEventAuth)event);
		} else if(code == MAIConst.EVENT_CODE_ADD_FAVORITE) {
			handleAddFavorite((MAIEventAddFavorite) event);
		} else if(code == MAIConst.EVENT_CODE_START_RG_BROADCAST) {
			// These two codes only flip the sending connector's broadcast flag, which
			// onTotalRemainInfoChanged and handleRGEvent check before sending guidance.
			connector.setIsRGBroadcast(true);
		} else if(code == MAIConst.EVENT_CODE_STOP_RG_BROADCAST) {
			connector.setIsRGBroadcast(false);
		} else if(code == MAIConst.EVENT_CODE_APP_STATUS) {
			handleAppStatus((MAIEventAppStatus)event);
		} else if(code == MAIConst.EVENT_CODE_FINISH) {
			handleFinish((MAIEventFinish) event);
		} else if(code == MAIConst.EVENT_CODE_OBD_INFO) {
			// OBD info and alert events reach the remote callbacks only when the packet is a plain
			// send; requests and responses with these codes are ignored.
			int type = event.getPacketType();
			if(type == MAIConst.PACKET_TYPE_SEND) {
				broadcastCallback(CALLBACKTYPE_OBDINFO);
			}
		} else if(code == MAIConst.EVENT_CODE_OBD_ALERT) {
			int type = event.getPacketType();
			if(type == MAIConst.PACKET_TYPE_SEND) {
				broadcastCallback(CALLBACKTYPE_OBDALERT);
			}
		} else if (code == MAIConst.EVENT_CODE_RECENT_DESTINATION) {
			handleRecentDestinations((MAIEventRecentDestination) event);
		} else if (code == MAIConst.EVENT_CODE_FAVORITES) {
			handleFavorites((MAIEventFavorites) event);
		} else if (code == MAIConst.EVENT_CODE_CATEGORY_SEARCH) {
			handleCategorySearch((MAIEventCategorySearch) event);
		} else if (code == MAIConst.EVENT_CODE_SINGLE_LINE_SEARCH) {
			handleSingleLineSearch((MAIEventSingleLineSearch) event);
		}
	}

	private void handleAddFavorite(final MAIEventAddFavorite item) {

		// Missing controllers or a missing POI answer every connected connector with the
		// invalid-POI result and stop before any conversion.
		if(userDataController == null || utilsController == null || item.item == null) {
			for (MAIConnector connector : connectors) {
				if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
					item.bodyResultCode = MAIEventAddFavorite.BODY_RESULT_CODE_ERR_INVALID_POI;
					MAIPacket packet = new MAIPacket(item, MAIConst.PACKET_TYPE_RESP);
					connector.send(packet.getData());
				}
			}
			return;
		}

		// Client coordinates are raw GPS longitude and latitude and are converted to engine LonLat
		// before validation and storage.
		final LonLat center = utilsController.convertLocationToLonLat(new GPSLocation(item.item.centerLon, item.item.centerLat));
		final LonLat guide = utilsController.convertLocationToLonLat(new GPSLocation(item.item.guideLon, item.item.guideLat));

		int resultCode = MAIEventAddFavorite.BODY_RESULT_CODE_ERR_INVALID_POI;

		if (item.item != null) {
			resultCode = MAIEventAddFavorite.BODY_RESULT_CODE_OK;
		}

		// The checks below run one after another and each failure overwrites resultCode, so the
		// last failing check wins: type, then duplicate, then address length, then name length,
		// then position. For example an unknown type on a duplicate entry reports the invalid-type
		// code.
		if (!utilsController.checkValidLocation(center)) {
			resultCode = MAIEventAddFavorite.BODY_RESULT_CODE_ERR_INVALID_CENTER_POSITION;
		} else if (!utilsController.checkValidLocation(guide)) {
			resultCode = MAIEventAddFavorite.BODY_RESULT_CODE_ERR_INVALID_GUIDE_POSITION;
		}

		// Names and addresses of 50 characters or more are rejected; 49 is the longest accepted.
		if(item.item.poiName.length() >= 50)
			resultCode = MAIEventAddFavorite.BODY_RESULT_CODE_ERR_INVALID_NAME_LENGTH;

		if(item.item.address.length() >= 50)
			resultCode = MAIEventAddFavorite.BODY_RESULT_CODE_ERR_INVALID_ADDRESS_LENGTH;


		FavoriteItem favoriteItem = new FavoriteItem();

		favoriteItem.Name = item.item.poiName;
		favoriteItem.Address = item.item.address;
		favoriteItem.POIId = item.item.poiId;
		favoriteItem.location = center;
		favoriteItem.GuideLocation = guide;

		if(userDataController.isFavoriteItem(favoriteItem)) {
			resultCode = MAIEventAddFavorite.BODY_RESULT_CODE_ERR_DUPLICATE;
		}

		// Only types 1, 2 and 3 are accepted; 3 is stored as favorite type 0, while 1 and 2 are
		// stored unchanged.
		int type = item.favoriteType;
		if(type != 1 && type != 2 && type != 3)
			resultCode  = MAIEventAddFavorite.BODY_RESULT_CODE_ERR_INVALID_TYPE;


		if(type == 3)
			type = 0;

		favoriteItem.FavoriteType = type;

		if(resultCode == MAIEventAddFavorite.BODY_RESULT_CODE_OK) {

			Bundle option = new Bundle();

			// The favorite is added asynchronously; its listener reports OK on success and the
			// invalid-POI code on failure to every connected connector, not only the one that
			// asked.
			userDataController.addFavorite(favoriteItem, option, new FavoriteDestinationApi.FavoriteResultListener(){

				@Override
				public void onFavoriteResult(boolean success, int positionInFavoriteList) {
					for (MAIConnector connector : connectors) {
						if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
							item.bodyResultCode = success ? MAIEventAddFavorite.BODY_RESULT_CODE_OK : MAIEventAddFavorite.BODY_RESULT_CODE_ERR_INVALID_POI;
							MAIPacket packet = new MAIPacket(item, MAIConst.PACKET_TYPE_RESP);
							connector.send(packet.getData());
						}

					}
				}
			});

		}
		else {
			for (MAIConnector connector : connectors) {
				if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
					item.bodyResultCode = resultCode;
					MAIPacket packet = new MAIPacket(item, MAIConst.PACKET_TYPE_RESP);
					connector.send(packet.getData());
				}

			}

		}

	}

	/**
	 * Answers by overwriting the status in the received event and echoing it as a response:
	 * RUNNING when isCalvevelObnRunning finds a bound client, NOT_RUNNING otherwise.
	 */
	private void handleAppStatus(final MAIEventAppStatus appStatus){

		if(isCalvevelObnRunning()) {
			for (MAIConnector connector : connectors) {
				if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {

					appStatus.status = MAIEventAppStatus.APP_STATUS_RUNNING;
					MAIPacket packet = new MAIPacket(appStatus, MAIConst.PACKET_TYPE_RESP);
					connector.send(packet.getData());
				}
			}
		}
		else {
			for (MAIConnector connector : connectors) {
				if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {

					appStatus.status = MAIEventAppStatus.APP_STATUS_NOT_RUNNING;
					MAIPacket packet = new MAIPacket(appStatus, MAIConst.PACKET_TYPE_RESP);
					connector.send(packet.getData());
				}
			}
		}
	}

	private void handleAuth(final MAIEventAuth auth){

		final String packageName = auth.packageName;
		// The own package name with every "2" character removed is what is sent to the auth check
		// as the host package.
		final String calvevelPackageName = this.getApplicationInfo().packageName.replace("2", "");

		String deviceSerial = auth.deviceSerial;
		String deviceModelName = auth.deviceModelName;
		String deviceUserKey = auth.deviceUserKey;


		// the auth key itself is not written to the log
		DebugLog.debug("Connector", String.format("Auth %s, package %s comPackage %s", TextUtils.isEmpty(auth.authKey) ? "" : "****", calvevelPackageName, packageName));

		// Auth goes through the private controller registered under index 1; without it the event
		// is answered with result code 1001 and packet type 1001 to each connector whose state
		// equals 3, and nothing else happens.
		CalvevelPrivateController pc = (CalvevelPrivateController) OBNManager
				.getInstance().getPrivateController(1);

		if (pc == null) {
			for (MAIConnector connector : connectors) {
				if (connector.getConnectState() == 3) {
					auth.bodyResultCode = 1001;
					connector.send(new MAIPacket(auth, 1001).getData());
				}
			}

			return;
		}

		// With a non-empty auth key the key, both package names and the device fields are checked
		// remotely; without one only the client's package name is looked up. Both paths end the
		// same way in their listeners.
		if (!TextUtils.isEmpty(auth.authKey)) {
			pc.getApplAuthChk01(auth.authKey,
					calvevelPackageName,
					packageName,
					deviceSerial,
					deviceModelName,
					deviceUserKey,
					new CalvevelPrivateController.OnGetAppAuthChk01Handler() {
						@Override
						public void onResult(final boolean ok,
											 final GetApplAuthChk01Result result) {

							DebugLog.debug("Connector", String.format("Auth resultCode 0x%x result.authType %d", result.resultCode, result.authType));
							for (MAIConnector connector : connectors) {
								if (connector.getConnectState() == 3) {
									if (packageName != null) {
										if (packageName.equals(connector.getPackageName())) {

											// The granted authType becomes both the permission in
											// the reply and the connector's stored permission; bit
											// 0x1 later gates guidance broadcasts and bit 0x2
											// gates route-plan requests. Only connectors whose
											// package equals the requesting package are updated
											// and answered.
											connector.setPermission(auth.permission = result.authType);

											MAIPacket packet = new MAIPacket(auth, 1001);
											connector.send(packet.getData());


											// A positive grant with a launch action stores that
											// action under the client's package, so the binder's
											// onStart will start that service on later launches.
											if (result.authType > 0 && !TextUtils.isEmpty(auth.serviceLaunchAction)) {
												serviceActionStore.addServiceAction(packageName, auth.serviceLaunchAction);
											}
										}


									}

								}
							}
						}
					});
		} else {
			pc.getMAIAuthPermission(packageName,
					new CalvevelPrivateController.OnGetMAIAuthPermission() {
						@Override
						public void onResult(final boolean ok,
											 final int result) {

							DebugLog.debug("Connector", "_processAuthEvent " + ok + " " + result);
							for (MAIConnector connector : connectors) {
								if (connector.getConnectState() == 3) {
									if (packageName != null) {
										if (packageName.equals(connector.getPackageName())) {
											// Same as the key-based path: the returned value is
											// both the reply's permission and the connector's
											// stored permission, and a positive value stores the
											// launch action.
											auth.permission = result;
											connector.setPermission(result);

											MAIPacket packet = new MAIPacket(auth, 1001);

											connector.send(packet.getData());

											if (result > 0 && !TextUtils.isEmpty(auth.serviceLaunchAction)) {
												serviceActionStore.addServiceAction(packageName, auth.serviceLaunchAction);
											}
										}
									}
								}
							}
						}
					});

		}
	}

	private void handleCategorySearch(final MAIEventCategorySearch search){

		// Without a search or utility controller every connected connector gets the server-error
		// result and no search runs.
		if(searchController == null || utilsController == null) {
			for (MAIConnector connector : connectors) {
				if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
					search.bodyResultCode = MAIEventCategorySearch.BODY_RESULT_CODE_ERR_SERVER_ERROR;
					MAIPacket packet = new MAIPacket(search, MAIConst.PACKET_TYPE_RESP);
					connector.send(packet.getData());
				}
			}
			return;
		}

		final LonLat datum = utilsController.convertLocationToLonLat(new GPSLocation(
				search.datumPointLon, search.datumPointLat));

		// Validation runs in order and each failure overwrites resultCode, so the last failing
		// check wins: radius, list count, page number, position, then category. Accepted ranges
		// are page 0 to 9999, 1 to 50 results per page, and radius 1 to 50.
		String catCode = getCategoryCode(search.catetoryId);

		int resultCode = MAIEventCategorySearch.BODY_RESULT_CODE_OK;

		if (TextUtils.isEmpty(catCode))
			resultCode = MAIEventCategorySearch.BODY_RESULT_CODE_ERR_INVALID_CATEGORY_CODE;

		if (!utilsController.checkValidLocation(datum)) {
			resultCode = MAIEventCategorySearch.BODY_RESULT_CODE_ERR_INVALID_POSITION;
		}

		if (search.pageNumber < 0 || search.pageNumber > 9999) {
			resultCode = MAIEventCategorySearch.BODY_RESULT_CODE_ERR_INVALID_PAGE_NO;
		}

		if (search.countPerPage < 1 || search.countPerPage > 50) {
			resultCode = MAIEventCategorySearch.BODY_RESULT_CODE_ERR_INVALID_LIST_COUNT;
		}

		if (search.radius < 1 || search.radius > 50) {
			resultCode = MAIEventCategorySearch.BODY_RESULT_CODE_ERR_INVALID_RADIUS;
		}

		if (resultCode == MAIEventCategorySearch.BODY_RESULT_CODE_OK) {

			Bundle option = new Bundle();
			option.putParcelable("location", datum);
			option.putInt("list_count", search.countPerPage);
			// The engine receives the page number plus one, e.g. a client page of 0 is requested
			// as page 1.
			option.putInt("page_number", search.pageNumber + 1);
			option.putInt("radius", search.radius);

			searchController.searchCategory(catCode, option, new SearchService.SearchResultListener() {
				@Override
				public void onSearchResult(boolean requestSuccess, int errorCode, int totalCount, List<POIItem> resultList) {
					// A null result list means the request failed and is reported as a server
					// error with a user error message mapped from errorCode; an empty list or a
					// zero total is reported as no result.
					if (resultList != null) {

						if (resultList.size() == 0 || totalCount == 0) {
							for (MAIConnector connector : connectors) {
								if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
									search.bodyResultCode = MAIEventCategorySearch.BODY_RESULT_CODE_ERR_NO_RESULT;
									MAIPacket packet = new MAIPacket(search, MAIConst.PACKET_TYPE_RESP);
									connector.send(packet.getData());
								}
							}
						} else {
							// The result list is rebuilt inside the connector loop, so each
							// connected connector receives the same converted list. Each POI is
							// cast to the Korean POI type; a non-empty branch name makes the name
							// "Name(Branch)", and both the center and guide points are converted
							// to raw GPS.
							for (MAIConnector connector : connectors) {
								if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {

									search.totalCount = totalCount;
									search.resultList = new ArrayList<CalvevelPOI>();
									for(POIItem item : resultList) {
										com.selbetix.obn.search.ko.POIItemKOR korPOI = (POIItemKOR)item;
										if(search.resultList == null)
											search.resultList = new ArrayList<CalvevelPOI>();

										CalvevelPOI poi = new CalvevelPOI();

										if(!TextUtils.isEmpty(korPOI.BranchName))
											poi.poiName = String.format("%s(%s)", korPOI.Name, korPOI.BranchName);
										else
											poi.poiName = korPOI.Name;

										poi.address = korPOI.Address;

										GPSLocation poiPoint = utilsController.convertLocationToGpsLocation(korPOI.location);
										GPSLocation poiGuidePoint = utilsController.convertLocationToGpsLocation(korPOI.GuideLocation);

										poi.centerLon = poiPoint.RawLongitude;
										poi.centerLat = poiPoint.RawLatitude;

										poi.guideLon = poiGuidePoint.RawLongitude;
										poi.guideLat = poiGuidePoint.RawLatitude;

										poi.poiId = korPOI.POIId;

										search.resultList.add(poi);

									}

									MAIPacket packet = new MAIPacket(search, MAIConst.PACKET_TYPE_RESP);
									connector.send(packet.getData());
								}
							}
						}

					} else {
						for (MAIConnector connector : connectors) {
							if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
								search.bodyResultCode = MAIEventCategorySearch.BODY_RESULT_CODE_ERR_SERVER_ERROR;
								search.resultMsg = ErrorCodeMapper.convertToUserErrorCode(errorCode);
								MAIPacket packet = new MAIPacket(search, MAIConst.PACKET_TYPE_RESP);
								connector.send(packet.getData());
							}
						}
					}
				}

			});
		} else {
			for (MAIConnector connector : connectors) {
				if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
					search.bodyResultCode = resultCode;
					MAIPacket packet = new MAIPacket(search, MAIConst.PACKET_TYPE_RESP);
					connector.send(packet.getData());
				}
			}
		}

	}


	/**
	 * Without the user-data controller every connected connector gets the no-result code.
	 */
	private void handleRecentDestinations(final MAIEventRecentDestination event) {

		if(userDataController == null) {
            for (MAIConnector connector : connectors) {
                if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
					event.bodyResultCode = MAIEventRecentDestination.BODY_RESULT_CODE_ERR_NO_RESULT;
                    MAIPacket packet = new MAIPacket(event, MAIConst.PACKET_TYPE_RESP);
                    connector.send(packet.getData());
                }
            }
            return;
        }


		// Asks for the first page of up to 50 recent destinations, forcing a fresh load.
		Bundle option = new Bundle();

		option.putInt("OPTION_PAGE", 1);
		option.putInt("OPTION_COUNT", 50);
		option.putBoolean("OPTION_FORCE_UPDATE", true);
		userDataController.getRecentDestinationItems(option, new FavoriteDestinationApi.RecentDestinationListListener(){

			@Override
			public void onRecentDestinationListResult(boolean success, int totalCount, List<RecentDestItem> list) {

                // The success flag is not consulted: a null or empty list simply produces the
                // no-result code, and each returned item is sent with its center and guide
                // converted to raw GPS.
                event.resultList = new ArrayList<CalvevelPOI>();

                if(list != null) {
                    for(com.selbetix.obn.common.RecentDestItem item: list) {

                        GPSLocation center = utilsController.convertLocationToGpsLocation(item.location);
                        GPSLocation guide = utilsController.convertLocationToGpsLocation(item.GuideLocation);

                        CalvevelPOI calvevelPOI = new CalvevelPOI(item.Name, item.Address, item.POIId, center.RawLongitude, center.RawLatitude, guide.RawLongitude, guide.RawLatitude);

                        event.resultList.add(calvevelPOI);

                    }
                }

                if(!event.resultList.isEmpty())
					event.bodyResultCode = MAIEventRecentDestination.BODY_RESULT_CODE_OK;
                else
					event.bodyResultCode = MAIEventRecentDestination.BODY_RESULT_CODE_ERR_NO_RESULT;

                for (MAIConnector connector : connectors) {
                    if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
                        MAIPacket packet = new MAIPacket(event, MAIConst.PACKET_TYPE_RESP);
                        connector.send(packet.getData());
                    }
                }


			}

		});
	}

	private void handleFavorites(final MAIEventFavorites event) {

		// Same fallback as recent destinations: no user-data controller means a no-result reply to
		// every connected connector.
		if(userDataController == null) {
			for (MAIConnector connector : connectors) {
				if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
					event.bodyResultCode = MAIEventFavorites.BODY_RESULT_CODE_ERR_NO_RESULT;
					MAIPacket packet = new MAIPacket(event, MAIConst.PACKET_TYPE_RESP);
					connector.send(packet.getData());
				}
			}
			return;
		}

		event.resultList = new ArrayList<CalvevelPOI>();

		// Requests up to 500 favorites on the first page, including the home and office entries,
		// with a forced refresh.
		Bundle option = new Bundle();
		option.putBoolean("OPTION_FAVORITE_INCLUDE_HOME_OFFICE", true);
		option.putInt("OPTION_PAGE", 1);
		option.putInt("OPTION_COUNT", 500);
		option.putBoolean("OPTION_FORCE_UPDATE", true);

		userDataController.getFavoriteItems(option, new FavoriteDestinationApi.FavoriteListListener() {
			@Override
			public void onFavoriteListResult(boolean success, int type, List<FavoriteItem> list) {

				for(FavoriteItem item : list) {

					GPSLocation center = utilsController.convertLocationToGpsLocation(item.location);
					GPSLocation guide = utilsController.convertLocationToGpsLocation(item.GuideLocation);


					// Only favorites whose center and guide positions both convert to valid
					// locations are sent; the result is OK when at least one survives, otherwise
					// no-result.
					if(utilsController.checkValidLocation(center) && utilsController.checkValidLocation(guide)) {
                        CalvevelPOI calvevelPOI = new CalvevelPOI(item.Name, item.Address, item.POIId, center.RawLongitude, center.RawLatitude, guide.RawLongitude, guide.RawLatitude);
                        event.resultList.add(calvevelPOI);
                    }

				}

				if(!event.resultList.isEmpty())
					event.bodyResultCode = MAIEventFavorites.BODY_RESULT_CODE_OK;
				else
					event.bodyResultCode = MAIEventFavorites.BODY_RESULT_CODE_ERR_NO_RESULT;

				for (MAIConnector connector : connectors) {
					if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
						MAIPacket packet = new MAIPacket(event, MAIConst.PACKET_TYPE_RESP);
						connector.send(packet.getData());
					}
				}
			}
		});

	}

	/**
	 * Brings the main activity to the front with the close extra set; FLAG_ACTIVITY_NEW_TASK is
	 * required because the activity is started from a service context.
	 */
	private void handleFinish(MAIEventFinish event) {
		Intent mainIntent = new Intent(this, MainActivity.class);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_NEW_TASK);
		mainIntent.putExtra("MAIN_ACTIVITY_CLOSE", true);
		startActivity(mainIntent);
	}

	private void handleRGCancel(MAIEventRGCancel event) {

		// With no navigation instance each connected connector gets the deactivated code;
		// otherwise the code is no-route when there is no route, or OK after guidance is stopped,
		// and that one code is sent to each connected connector.
		if(!NavigationManager.isValidInstance()) {
			for (MAIConnector connector : connectors) {
				if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
					event.bodyResultCode = MAIEventRGCancel.BODY_RESULT_CODE_ERR_DEACTIVATED;
					connector.send(new MAIPacket(event, MAIConst.PACKET_TYPE_RESP).getData());
				}
			}
		}
		else {
			NavigationManager naviController = NavigationManager.getInstance();
			if(!naviController.hasRouteInfo()) {
				event.bodyResultCode = MAIEventRGCancel.BODY_RESULT_CODE_ERR_NO_ROUTE;
			}
			else {
				naviController.stopRG();
				event.bodyResultCode = MAIEventRGCancel.BODY_RESULT_CODE_OK;
			}

			for (MAIConnector connector : connectors) {
				if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
					connector.send(new MAIPacket(event, MAIConst.PACKET_TYPE_RESP).getData());
				}
			}
		}

	}

	private void handleRGEvent(MAIEventRG event) {
		// The merged event reuses the client's event object with the shared guidance sections
		// attached, and goes out as a response only to connected connectors that have broadcasting
		// on and permission bit 0x1.
		MAIEventRG infoNew = mergeRGInfo(event);

		DebugLog.error("Connector", "_processRGEvent " + connectors.size());
		for (MAIConnector connector : connectors) {
			if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
				if(connector.getIsRGBroadcast()) {
					if(((connector.getPermission() & 0x1) == 0x1)) {
						MAIPacket packet = new MAIPacket(infoNew, MAIConst.PACKET_TYPE_RESP);
						connector.send(packet.getData());
					}
				}
			}
		}
	}

	/**
	 * For each connected connector holding permission bit 0x2 the event is echoed back and the
	 * destination is handed to OBNExternalService as kind "lonlat", so the external service is
	 * started once per qualifying connector.
	 */
	private void handleRPEvent(MAIEventRP event) {
		for (MAIConnector connector : connectors) {
			if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
				if(((connector.getPermission() & 0x2) == 0x2)) {
					MAIPacket packet = new MAIPacket(event, MAIConst.PACKET_TYPE_RESP);
					connector.send(packet.getData());

                    Intent externalIntent = new Intent(this, OBNExternalService.class);
                    externalIntent.setAction(OBNExternalService.CALVEVEL_EXTERNAL_SERVICE);
					externalIntent.putExtra(OBNExternalService.CALVEVEL_REQ_EXTERNAL_SERVICE, 65536);
                    externalIntent.putExtra("com.selbetix.calvevel.extra.EXTRA_KIND", "lonlat");
                    // The coordinate array is ordered latitude first, then longitude.
                    externalIntent.putExtra(OBNExternalService.CALVEVEL_EXTERNAL_EXTRA_VALUE,
                            new double[] {event.latitude, event.longitude});

					try {
						ContextCompat.startForegroundService(this, externalIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Looks up the home or office favorite matching the requested type and hands it, together with
	 * that destination's cached summary, to requestRoutePreview. If several favorites match, a
	 * preview is requested for each; if none match or the list is null, requestRoutePreview is
	 * called with a null item and answers no-item.
	 */
	private void handleFavoriteRPInfo(final MAIEventRPInfo event){

		final int favoriteType = event.favoriteType;

		Bundle option = new Bundle();
		option.putBoolean("OPTION_FAVORITE_INCLUDE_HOME_OFFICE", true);
		option.putInt("OPTION_PAGE", 1);
		option.putInt("OPTION_COUNT", 500);
		option.putBoolean("OPTION_FORCE_UPDATE", true);

		// The fail result is sent before any lookup when the user-data controller is missing.
		if(userDataController == null) {
			event.bodyResultCode = MAIEventRPInfo.BODY_RESULT_CODE_FAIL;
			for (MAIConnector connector : connectors) {
				if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
					MAIPacket packet = new MAIPacket(event, MAIConst.PACKET_TYPE_RESP);
					connector.send(packet.getData());
				}
			}

			return;
		}

		userDataController.getFavoriteItems(option, new FavoriteDestinationApi.FavoriteListListener() {
			@Override
			public void onFavoriteListResult(boolean success, int type, List<FavoriteItem> list) {
				boolean found = false;
				if(list != null)
				for(FavoriteItem item : list) {
					if(favoriteType == MAIEventRPInfo.FAVORITE_TYPE_HOME && item.FavoriteType == FavoriteItem.FAVORITE_TYPE_HOME) {
						found = true;
						OBNConnectorService.this.requestRoutePreview(event, item, OBNConnectorService.this.homeDistance, OBNConnectorService.this.homeTime, OBNConnectorService.this.homeTimestamp);
					}
					else if(favoriteType == MAIEventRPInfo.FAVORITE_TYPE_COMPANY && item.FavoriteType == FavoriteItem.FAVORITE_TYPE_OFFICE) {
						found = true;
						OBNConnectorService.this.requestRoutePreview(event, item, OBNConnectorService.this.officeDistance, OBNConnectorService.this.officeTime, OBNConnectorService.this.officeTimestamp);
					}
				}
				if(!found)
					OBNConnectorService.this.requestRoutePreview(event, null, 0, 0, 0);
			}
		});

	}

	/**
	 * now is taken in epoch seconds and is the value stored as the cache timestamp after a
	 * successful request.
	 */
	private void requestRoutePreview(final MAIEventRPInfo event, FavoriteItem item, final int distance, final int time, final int timestamp) {

		final int favoriteType = event.favoriteType;
		final int now = (int) (System.currentTimeMillis() / 1000);

		final Location curPosition = EngineManager.getInstance()
				.getMapController() != null ? EngineManager.getInstance()
				.getMapController().getCarLocation() : null;

		// No car position, no favorite, no utility controller or an invalid guide location all end
		// in the no-item result.
		if(curPosition == null || item == null || utilsController == null || !utilsController.checkValidLocation(item.GuideLocation)) {
			for (MAIConnector connector : connectors) {
				if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
					event.bodyResultCode = MAIEventRPInfo.BODY_RESULT_CODE_NO_ITEM;
					MAIPacket packet = new MAIPacket(event, MAIConst.PACKET_TYPE_RESP);
					connector.send(packet.getData());
				}
			}
			return;
		}

		// a cached result is reused for up to 60 seconds
		if(time != 0 && (now -timestamp) <= 60) {

			// A cache hit sends the cached distance and time without setting bodyResultCode, so
			// the reply keeps whatever code the event arrived with. With timestamp 1000, a request
			// at second 1060 uses the cache and one at 1061 requests again.
			for (MAIConnector connector : connectors) {
				if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {

					DebugLog.debug("[OBNExt]", String.format("_processRPInfo1 - Cache %d %d %d", favoriteType, distance, time));

					event.distance = distance;
					event.time = time;

					MAIPacket packet = new MAIPacket(event, MAIConst.PACKET_TYPE_RESP);
					connector.send(packet.getData());
				}
			}
			return;
		}

		if (rpController == null) {

			event.bodyResultCode = MAIEventRPInfo.BODY_RESULT_CODE_FAIL;
			for (MAIConnector connector : connectors) {
				if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
					MAIPacket packet = new MAIPacket(event, MAIConst.PACKET_TYPE_RESP);
					connector.send(packet.getData());
				}
			}
			return;
		}

		// Requests a summary from the car's current position to the favorite's guide location; the
		// null argument passes no extra options.
		rpController.requestRPSummary(curPosition, item.GuideLocation, null, new RoutePlanListener() {

			@Override
			public void onRPRequesting(int routeType, int requestId) {
			}

			@Override
			public void onGoalInfoChanged(Location goalLocation,
										  String goalName) {
			}

			@Override
			public void onStartInfoChanged(Location startLocation,
										   String startName) {
			}

			@Override
			public void onWaypointInfoChanged(int index, Waypoint waypoint) {

			}

			@Override
			public void onWaypointRemoved(int index) {

			}

			@Override
			public void onRouteCleared() {

			}

			@Override
			public void onRouteSelected(int routeIndex) {

			}

			@Override
			public void onRPError(int requestId, int errorCode,
								  String strError) {
				// A planning error sends the fail code and leaves the cached home and office
				// values as they were.
				event.bodyResultCode = MAIEventRPInfo.BODY_RESULT_CODE_FAIL;
				for (MAIConnector connector : connectors) {
					if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
						MAIPacket packet = new MAIPacket(event, MAIConst.PACKET_TYPE_RESP);
						connector.send(packet.getData());
					}
				}


			}

			@Override
			public void onRPEnded(int routeType,
								  boolean isSuccess, int periodCode, RouteInfo[] routeInfos) {

				// Only the first route of a successful result is used; its distance and time are
				// cached under home or office according to the requested type, while any other
				// type is answered without caching. No routes or a failed plan gives the no-item
				// code.
				if (isSuccess && routeInfos != null
						&& routeInfos.length > 0) {

					event.distance = routeInfos[0].DistanceMeter;
					event.time = routeInfos[0].EstimatedTimeSecond;

					if(favoriteType == MAIEventRPInfo.FAVORITE_TYPE_HOME) {
						DebugLog.debug("[OBNExt]", String.format("_processRPInfo1 - Home %d %d %d", now, event.distance, event.time));
						OBNConnectorService.this.homeTimestamp = now;
						OBNConnectorService.this.homeDistance = event.distance;
						OBNConnectorService.this.homeTime = event.time;
					}
					else if(favoriteType == MAIEventRPInfo.FAVORITE_TYPE_COMPANY) {
						DebugLog.debug("[OBNExt]", String.format("_processRPInfo1 - Office %d %d %d", now, event.distance, event.time));
						OBNConnectorService.this.officeTimestamp = now;
						OBNConnectorService.this.officeDistance = event.distance;
						OBNConnectorService.this.officeTime = event.time;
					}

					for (MAIConnector connector : connectors) {
						if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
							event.bodyResultCode = MAIEventRPInfo.BODY_RESULT_CODE_OK;
							MAIPacket packet = new MAIPacket(event, MAIConst.PACKET_TYPE_RESP);
							connector.send(packet.getData());
						}
					}
				}
				else {
					for (MAIConnector connector : connectors) {
						if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
							event.bodyResultCode = MAIEventRPInfo.BODY_RESULT_CODE_NO_ITEM;
							MAIPacket packet = new MAIPacket(event, MAIConst.PACKET_TYPE_RESP);
							connector.send(packet.getData());
						}
					}
				}
			}

		});

	}

	private void handleWeatherInfo(final MAIEventWeatherInfo event) {

		// Without the route planner, or without a current route (see the final else), every
		// connected connector gets the fail code, because the weather lookup needs the route's
		// goal.
		if(rpController == null) {
			for (MAIConnector connector : connectors) {
				if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
					event.bodyResultCode = MAIEventWeatherInfo.BODY_RESULT_CODE_FAIL;
					MAIPacket packet = new MAIPacket(event, MAIConst.PACKET_TYPE_RESP);
					connector.send(packet.getData());
				}
			}
			return;
		}

		final RouteInfo[] routes = rpController.getRPInfo();
		if (routes != null) {
			final int now = (int) (System.currentTimeMillis() / 1000);

			// The goal name is set on the reply before the cache decision, so cached and fresh
			// replies both carry it.
			event.adminName = rpController.getGoalName();
			// the cached weather is reused for up to 60 seconds
			if(weatherTimestamp == 0 || cachedWeather == null || now-weatherTimestamp > 60) {

				// A fresh lookup needs the contents controller; without it the reply is the fail
				// code and the cache is left untouched.
				if(contentsController == null) {
					for (MAIConnector connector : connectors) {
						if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
							event.bodyResultCode = MAIEventWeatherInfo.BODY_RESULT_CODE_FAIL;
							MAIPacket packet = new MAIPacket(event, MAIConst.PACKET_TYPE_RESP);
							connector.send(packet.getData());
						}
					}
					return;
				}

				// Weather is asked for the expected arrival time, now plus the first route's
				// estimated seconds; multiplying by 1000L keeps the millisecond sum in long, e.g.
				// 1800 seconds gives a time 30 minutes ahead. The goal's admin code is passed as a
				// decimal string.
				contentsController.getWeatherInfo(new Date(System.currentTimeMillis() + routes[0].EstimatedTimeSecond * 1000L),
						String.valueOf(routes[0].GoalAdminCode), new WeatherListener() {

							@Override
							public void onWeatherInfoReceived(boolean success, Weather w) {

								// Success stores the result and its time as the new cache and
								// copies every field into the reply; failure clears the cache, so
								// the next request fetches again, and sets the fail code.
								if (success) {
									final WeatherKOR weatherKOR = (WeatherKOR) w;

									OBNConnectorService.this.cachedWeather = weatherKOR;
									OBNConnectorService.this.weatherTimestamp = now;

									event.humidity = weatherKOR.humidity;
									event.maxTemperature = weatherKOR.maxTemperature;
									event.minTemperature = weatherKOR.minTemperature;
									event.rainFall = weatherKOR.rainFall;
									event.rainProb = weatherKOR.rainProb;
									event.resultCode = weatherKOR.result;
									event.snowFall = weatherKOR.snowFall;
									event.temperature = weatherKOR.temperature;
									event.weatherCode = weatherKOR.weatherCode;
									event.windDir = weatherKOR.windDir;
									event.windSpeed = weatherKOR.windSpeed;
								} else {
									OBNConnectorService.this.cachedWeather = null;
									OBNConnectorService.this.weatherTimestamp = 0;

									event.bodyResultCode = MAIEventWeatherInfo.BODY_RESULT_CODE_FAIL;
								}

								for (MAIConnector connector : connectors) {
									if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
										MAIPacket packet = new MAIPacket(event, MAIConst.PACKET_TYPE_RESP);
										connector.send(packet.getData());
									}
								}
							}
						});
			}
			else {

				// Within the cache window the cached fields are copied into the reply for each
				// connected connector without another lookup.
				for (MAIConnector connector : connectors) {
					if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {

						final WeatherKOR weatherKOR = cachedWeather;

						event.humidity = weatherKOR.humidity;
						event.maxTemperature = weatherKOR.maxTemperature;
						event.minTemperature = weatherKOR.minTemperature;
						event.rainFall = weatherKOR.rainFall;
						event.rainProb = weatherKOR.rainProb;
						event.resultCode = weatherKOR.result;
						event.snowFall = weatherKOR.snowFall;
						event.temperature = weatherKOR.temperature;
						event.weatherCode = weatherKOR.weatherCode;
						event.windDir = weatherKOR.windDir;
						event.windSpeed = weatherKOR.windSpeed;

						MAIPacket packet = new MAIPacket(event, MAIConst.PACKET_TYPE_RESP);
						DebugLog.debug("[OBNExt]", String.format("MAIWeather - %s", packet.toString()));

						connector.send(packet.getData());

					}
				}
			}
		} else {
			for (MAIConnector connector : connectors) {
				if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
					event.bodyResultCode = MAIEventWeatherInfo.BODY_RESULT_CODE_FAIL;
					MAIPacket packet = new MAIPacket(event, MAIConst.PACKET_TYPE_RESP);
					connector.send(packet.getData());
				}
			}
		}

	}

	private void handleSingleLineSearch(final MAIEventSingleLineSearch search) {

		// Without the search or utility controller every connected connector gets the no-result
		// code.
		if(searchController == null || utilsController == null) {
			for (MAIConnector connector : connectors) {
				if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
					search.bodyResultCode = MAIEventSingleLineSearch.BODY_RESULT_CODE_ERR_NO_RESULT;
					MAIPacket packet = new MAIPacket(search, MAIConst.PACKET_TYPE_RESP);
					connector.send(packet.getData());
				}
			}
			return;
		}

		final LonLat datum = utilsController.convertLocationToLonLat(new GPSLocation(
				search.currentLon, search.currentLat));

		// As in category search, each failed check overwrites resultCode, so the last one wins:
		// sort order, list count, page number, position, then keyword. Accepted values are a
		// non-empty keyword, page 0 to 9999, 1 to 50 results per page, and sort order 1 to 4.
		int resultCode = MAIEventSingleLineSearch.BODY_RESULT_CODE_OK;

		if(TextUtils.isEmpty(search.keyword))
			resultCode = MAIEventSingleLineSearch.BODY_RESULT_CODE_ERR_INVALID_KEYWORD;

		if (!utilsController.checkValidLocation(datum)) {
			resultCode = MAIEventSingleLineSearch.BODY_RESULT_CODE_ERR_INVALID_POSITION;
		}

		if (search.pageNumber < 0 || search.pageNumber > 9999) {
			resultCode = MAIEventSingleLineSearch.BODY_RESULT_CODE_ERR_INVALID_PAGE_NO;
		}

		if (search.countPerPage < 1 || search.countPerPage > 50) {
			resultCode = MAIEventSingleLineSearch.BODY_RESULT_CODE_ERR_INVALID_LIST_COUNT;
		}

		if (search.sortOrder < 1 || search.sortOrder > 4) {
			resultCode = MAIEventSingleLineSearch.BODY_RESULT_CODE_ERR_INVALID_SORT_ORDER;
		}

		if(resultCode == MAIEventSingleLineSearch.BODY_RESULT_CODE_OK) {
			Bundle option = new Bundle();
			option.putInt("sort_order", search.sortOrder);
			option.putInt("list_count", search.countPerPage);
			// The engine's page numbering is one higher than the client's, e.g. page 0 is sent as
			// 1; search_engine is fixed at 1.
			option.putInt("page_number", search.pageNumber + 1);
			option.putParcelable("location", datum);
			option.putInt("search_engine", 1);

			searchController.searchPOI(search.keyword, option,
					new SearchService.SearchResultListener() {
						@Override
						public void onSearchResult(boolean success, int errorCode, int totalCount,
												   List<POIItem> resultList) {
							// A null list becomes a server error with a mapped user message, an
							// empty list or zero total becomes no-result, and otherwise each
							// connected connector receives the same converted list, built exactly
							// as in the category search.
							if (resultList != null) {

								if (resultList.size() == 0 || totalCount == 0) {
									for (MAIConnector connector : connectors) {
										if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {

											search.bodyResultCode = MAIEventSingleLineSearch.BODY_RESULT_CODE_ERR_NO_RESULT;
											MAIPacket packet = new MAIPacket(search, MAIConst.PACKET_TYPE_RESP);
											connector.send(packet.getData());

										}
									}
								} else {
									for (MAIConnector connector : connectors) {
										if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {

											search.totalCount = totalCount;
											search.resultList = new ArrayList<CalvevelPOI>();
											for(POIItem item : resultList) {
												com.selbetix.obn.search.ko.POIItemKOR korPOI = (POIItemKOR)item;

												if(search.resultList == null)
													search.resultList = new ArrayList<CalvevelPOI>();

												CalvevelPOI poi = new CalvevelPOI();

												if(!TextUtils.isEmpty(korPOI.BranchName))
													poi.poiName = String.format("%s(%s)", korPOI.Name, korPOI.BranchName);
												else
													poi.poiName = korPOI.Name;

												poi.address = korPOI.Address;

												GPSLocation poiPoint = utilsController.convertLocationToGpsLocation(korPOI.location);
												GPSLocation poiGuidePoint = utilsController.convertLocationToGpsLocation(korPOI.GuideLocation);

												poi.centerLon = poiPoint.RawLongitude;
												poi.centerLat = poiPoint.RawLatitude;

												poi.guideLon = poiGuidePoint.RawLongitude;
												poi.guideLat = poiGuidePoint.RawLatitude;

												poi.poiId = korPOI.POIId;

												search.resultList.add(poi);

											}

											MAIPacket packet = new MAIPacket(search, MAIConst.PACKET_TYPE_RESP);
											connector.send(packet.getData());
										}
									}

								}
							} else {
								for (MAIConnector connector : connectors) {
									if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
										search.bodyResultCode = MAIEventSingleLineSearch.BODY_RESULT_CODE_ERR_SERVER_ERROR;
										search.resultMsg = ErrorCodeMapper.convertToUserErrorCode(errorCode);
										MAIPacket packet = new MAIPacket(search, MAIConst.PACKET_TYPE_RESP);
										connector.send(packet.getData());
									}
								}
							}


						}

					});


		}
		else {
			for (MAIConnector connector : connectors) {
				if (connector.getConnectState() == MAIConnector.STATE_CONNECTED) {
					search.bodyResultCode = resultCode;
					MAIPacket packet = new MAIPacket(search, MAIConst.PACKET_TYPE_RESP);
					connector.send(packet.getData());
				}
			}
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		DebugLog.error("OBN", "MAIConnectorService onBind");


		return serviceBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		if (!EngineManager.isValidInstance()) {

			OBNApplication application = OBNApplication.getInstance();
			if(application == null)
				return;

			application.initInstance(true, null);
		}

        // Must be created before any binder onStart call, which reads the stored actions.
        serviceActionStore = new ServiceActionStore(this.getApplicationContext());

		searchController = EngineManager.getInstance().getSearchController();
		settingController = EngineManager.getInstance()
				.getSettingController();

		userDataController = EngineManager.getInstance().getUserDataController();

		rpController = EngineManager.getInstance().getRPController();

		contentsController = EngineManager.getInstance().getContentsController();
		utilsController = EngineManager.getInstance().getUtilsController();
		rgController = EngineManager.getInstance().getRGController();
		// Guidance and location listeners feed rgInfo; they are removed again in onDestroy.
		if(rgController != null)
			rgController.addListener(rgListener);

		locationController = EngineManager.getInstance().getLocationController();
		if(locationController != null)
			locationController.addListener(locationListener);

		NavigationManager.getInstance().addNaviModeListener(
				naviModeListener);

		DebugLog.error("OBN", "MAIConnectorService onCreate");

		// On Android 8.0 (API 26) and later the service goes to the foreground with the shared
		// notification right after setup.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForeground(NotificationManager.NOTIFICATION_ID, NotificationManager.getInstance(this).create());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Foreground is dropped along with its notification, then the listeners added in onCreate
		// are removed, so the engine stops calling into the destroyed service.
		if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
			stopForeground(true);
		}

		if(rgController != null)
			rgController.removeListener(rgListener);

		if(locationController != null)
			locationController.removeListener(locationListener);


		NavigationManager.getInstance().removeNaviModeListener(
				naviModeListener);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugLog.error("OBN", "MAIConnectorService onStartCommand");

		if(intent != null) {
			if("com.selbetix.offboardnavi.action.WEAR_CONNECTOR".equals(intent.getAction())) {
				try {
					serviceBinder.initWearConnector();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		if(intent != null) {
			if("com.selbetix.offboardnavi.action.BLUETOOTH_CONNECTOR".equals(intent.getAction())) {
				try {
					serviceBinder.initBTConnector();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		if(intent != null) {
			if("com.selbetix.offboardnavi.action.APP2APP_CONNECTOR".equals(intent.getAction())) {
				try {
					String packageName = intent.getStringExtra("package");

					serviceBinder.initApp2AppConnector(packageName);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}


		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if(connectors != null) {
			for (MAIConnector connector : connectors) {
				connector.setCallback(null);
			}

			connectors.clear();
		}

		return super.onUnbind(intent);
	}

    /**
     * Keeps one launch action per client package in the private preferences file "MAI_SERVICE",
     * keyed by package name, so a later action for the same package replaces the earlier one.
     */
    class ServiceActionStore {
        String prefsName = "MAI_SERVICE";
        Context context;

        public ServiceActionStore(Context context) {
            this.context = context;
        }

        /**
         * commit() writes synchronously, so the action is stored before the auth callback returns.
         */
        public void addServiceAction(String packageName, String action) {

            SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(packageName, action);
            editor.commit();
        }

        /**
         * Returns the stored action strings in no defined order; an empty store gives a
         * zero-length array.
         */
        public String [] getAllAction() {
            SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            Collection <?> actionMap = pref.getAll().values();
			String []actions = new String[actionMap.size()];
			actionMap.toArray(actions);
            return actions;
        }

    }
}
