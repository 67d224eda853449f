/*
 * Connects to the navigation app over a chosen connector, authenticates, and then offers
 * asynchronous requests for route guidance, route planning, search, favorites and OBD, each gated
 * by permission. init gets a connector from MAIConnectManager, registers mCallback and starts the
 * connection. The first onConnected sends an auth packet, and its reply stores a permission
 * bitmask and a service id. Request methods check a bit of that mask and usually the connector
 * state, build an event, wrap it in an MAIPacket with a result callback and pass the bytes to the
 * connector. Replies and unsolicited events are posted through mHandler, so listeners run on the
 * thread that called init.
 */
package com.selbetix.mai;

import android.content.Context;
import android.os.Handler;

import com.selbetix.mai.connect.MAIConnectManager;
import com.selbetix.mai.connect.MAIConnector;
import com.selbetix.mai.connect.MAIConnectorCallback;
import com.selbetix.mai.connect.auth.MAIAuthUtil;
import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.core.MAIOnResultListener;
import com.selbetix.mai.event.MAIEventBase;
import com.selbetix.mai.event.app.MAIEventAppStatus;
import com.selbetix.mai.event.app.MAIEventAuth;
import com.selbetix.mai.event.obd.MAIEventOBDAlert;
import com.selbetix.mai.event.obd.MAIEventOBDInfo;
import com.selbetix.mai.event.obd.OBDInfo;
import com.selbetix.mai.event.rg.MAIEventRG;
import com.selbetix.mai.event.rg.MAIEventRGCancel;
import com.selbetix.mai.event.rg.MAIEventStartRGBroadcast;
import com.selbetix.mai.event.rg.MAIEventStopRGBroadcast;
import com.selbetix.mai.event.rp.MAIEventRP;
import com.selbetix.mai.event.rp.MAIEventRPInfo;
import com.selbetix.mai.event.search.MAIEventCategorySearch;
import com.selbetix.mai.event.search.MAIEventKeywordSearch;
import com.selbetix.mai.event.search.MAIEventSingleLineSearch;
import com.selbetix.mai.event.search.CalvevelPOI;
import com.selbetix.mai.event.ud.MAIEventAddFavorite;
import com.selbetix.mai.event.ud.MAIEventFavorites;
import com.selbetix.mai.event.ud.MAIEventRecentDestination;
import com.selbetix.mai.packet.MAIPacket;

import java.util.ArrayList;

/**
 * Expected order of use: call init, set listeners, then wait for onAuthSuccess before calling
 * feature methods. mPermission starts at 0, so every method that checks a permission bit returns
 * false until authentication succeeds.
 */
public class CalvevelAppInterface {
	/*
	 * 연결 타입
	 */
	public static final int CONNECTOR_TYPE_BLUETOOTH 	= 0;
	/**
	 * APP2APP is the only connection type for which init requires a non-null AuthInfo; with null,
	 * init returns false before replacing the connector.
	 */
	public static final int CONNECTOR_TYPE_APP2APP 		= 1;
	public static final int CONNECTOR_TYPE_WEAR 		= 2;

	/*
	 * 인증 결과 리스너
	 */
	public interface AuthResultListener {
		// 인증 성공
		void onAuthSuccess(int permission);

		// 인증 실패
		void onAuthFail(int resultCode, String message);
	}

	/**
	 * Receives exactly one callback per auth reply, posted through mHandler; a listener set after
	 * the reply has been handled receives nothing for that connection.
	 */
	private AuthResultListener mAuthListener;
	private AppStatusListener mAppStatusListener;

	/*
	 * calvevel 실행 상태 리스너
	 */
	public interface AppStatusListener {
		/**
		 * onCalvevelStarted and onCalvevelFinished come only from unsolicited status events
		 * handled in onResponse.
		 */
		void onCalvevelStarted();
		
		void onCalvevelFinished();
		
		/**
		 * onCalvevelAlreadyRunning and onCalvevelNotRunning come only from the status query that
		 * setAppStatusListener sends when it is given a non-null listener.
		 */
		void onCalvevelAlreadyRunning();
		
		void onCalvevelNotRunning();
	}
	
	/*
	 * 경로안내 관련 리스너
	 */
	public interface RouteGuideListener {
		// 경로안내 데이터 수신
		void onRouteGuideDataChanged(MAIEventRG routeGuideInfo);
	}

	/**
	 * Adds start and end callbacks that onResponse derives from remainDist transitions; a plain
	 * RouteGuideListener only receives the data callback.
	 */
	public interface RouteGuideV2Listener extends RouteGuideListener {
		void onRouteGuideStarted(boolean isSimul, String goalPointName);
		void onRouteGuideEnded();
	}

	public interface CancelRouteGuideListener {
		void onCancelRouteGuide(boolean success, int resultCode);
	}

	/*
	 * 경로 생성 관련 리스너
	 */
	public interface RequestRoutePlanListener {
		/**
		 * success is true exactly when the transport resultCode is RESULT_CODE_OK; the body result
		 * code is not consulted.
		 */
		void onRoutePlanResult(boolean success, int resultCode);
	}
	
	/*
	 * 카테고리 검색 관련 리스너
	 */
	public interface CategorySearchListener {
		// 검색 결과 아이템 검색
		void onCategorySearchResult(boolean success, int resultCode, String resultMsg, 
				int totalCount, ArrayList<CalvevelPOI> resultList);
	}

	/*
	 * 주소 & 키워드 검색 결과 관련 리스너
	 */
	public interface SingleLineSearchListener {
		// 단일 필드 검색 결과 아이템 수신
		void onSingleLineSearchResult(boolean success, int resultCode, String resultMsg,
				int totalCount, ArrayList<CalvevelPOI> resultList);
	}

	public interface AddFavoriteListener {
		void onAddFavoriteResult(boolean success, int resultCode);
	}

	public interface FavoritesListener {
		void onFavoritesResult(boolean success, int resultCode, ArrayList<CalvevelPOI> resultList);
	}

	public interface RecentDestinationListener {
		void onRecentDestinationResult(boolean success, int resultCode, ArrayList<CalvevelPOI> resultList);
	}

	/**
	 * When the remote side sends an OBD info request, the handler thread calls getOBDInfo and
	 * sends its return value back as the response.
	 */
	public interface OBDListener {
		void onStart();

		void onStop();

		OBDInfo getOBDInfo();
	}

	/*
	 * 경로계획 정보 요청 관련 리스너
	 */
	public interface GetRoutePlaneSummaryListener {
		// 경로계획 정보를 수신
		void onRoutePlaneSummaryListener(boolean success, int resultCode, int totalDist, int totalTime);
	}

	/**
	 * Null before init and after destroy; every method that uses it null-checks it first.
	 */
	private MAIConnector mConnector;
	private AuthInfo mAuthInfo;
	/**
	 * Set only after init has assigned a connector; authenticate reads it to obtain the package
	 * name.
	 */
	private Context mContext;
	
	private OBDListener mOBDListener;

	private RouteGuideListener mRGListener;
	private Handler mHandler;
	/**
	 * Bitmask from the auth reply, where 0 means no permissions. Bit 1 gates route guide events
	 * and cancelRG, 2 gates requestRP, 4 gates the searches, 0x20 gates OBD and 0x40 gates
	 * favorites and recent destinations. Example: 0x25 = 0x20|4|1 allows guidance, search and OBD,
	 * but requestRP returns false because 0x25 & 2 = 0.
	 */
	private int mPermission = 0;
	/**
	 * Stops a repeated onConnected from authenticating twice; only destroy resets it, so the next
	 * connection authenticates again.
	 */
	private boolean mIsConnected = false;
	/**
	 * Stays -1 until an auth reply with event code 9000 arrives; requestRP copies it into each
	 * route plan request.
	 */
	private int mServiceId = -1;
	
	/**
	 * Lock guarding connector replacement in init and destroy and the sends in authenticate and
	 * many request methods.
	 */
	private Object mSyncObject = new Object();
	
	/**
	 * Read and written only inside runnables posted to mHandler, so start and end detection runs
	 * on one thread and in event order.
	 */
	private boolean mIsRGStarted = false;

	/**
	 * Handles connection-level notifications and unsolicited events; per-request replies go to the
	 * callbacks attached to each packet instead.
	 */
	private MAIConnectorCallback mCallback = new MAIConnectorCallback() {
		@Override
		public void onConnected() {
			// A second onConnected is ignored until destroy clears the flag, so a connector that
			// reports the connection again does not trigger a second auth request.
			if(mIsConnected)
				return;
			
			mIsConnected = true;
			authenticate();
		}

		@Override
		public void onResponse(final MAIEventBase event) {
			int eventCode = event.getEventCode();
			// Event codes without a case are dropped silently.
			switch (eventCode) {
			case MAIConst.EVENT_CODE_RG:
				// Route guide events are discarded unless permission bit 1 is set, even when a
				// listener is registered.
				if ((mPermission & 1) == 1) {
					if(mHandler != null && mRGListener != null) {
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								MAIEventRG rgEvent = (MAIEventRG)event;
								// Example with remainDist values 0, 500, 300, 0: the first 0
								// reports nothing, 500 reports start and sets the flag, 300
								// reports nothing, and the last 0 reports end and clears it. The
								// data callback fires for all four events, after any start or end
								// callback.
								if(!mIsRGStarted) {
									if(rgEvent.basicInfo.remainDist > 0) {
										mIsRGStarted = true;
										if(mRGListener instanceof RouteGuideV2Listener) {
											((RouteGuideV2Listener)mRGListener).onRouteGuideStarted(rgEvent.basicInfo.isSimul, rgEvent.routeInfo.goalName);
										}
									}
								}
								else {
									if(rgEvent.basicInfo.remainDist == 0) {
										mIsRGStarted = false;
										if(mRGListener instanceof RouteGuideV2Listener) {
											((RouteGuideV2Listener)mRGListener).onRouteGuideEnded();
										}
									}
								}
								
								mRGListener.onRouteGuideDataChanged((MAIEventRG)event);
							}
						});
					}
				}
				break;
			case MAIConst.EVENT_CODE_APP_STATUS:
				if(mHandler != null && mAppStatusListener != null) {
					// Only the STARTED and FINISHED statuses are forwarded here; any other status
					// value is ignored.
					if(event.resultCode == MAIConst.RESULT_CODE_OK) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								int status = ((MAIEventAppStatus)event).status;
								if(status == MAIEventAppStatus.APP_STATUS_STARTED)
									mAppStatusListener.onCalvevelStarted();
								else if(status == MAIEventAppStatus.APP_STATUS_FINISHED)
									mAppStatusListener.onCalvevelFinished();
							}
						});
					}
				}
				break;
			case MAIConst.EVENT_CODE_START_OBD_BROADCAST:
				if (mHandler != null && mOBDListener != null && event.resultCode == MAIConst.RESULT_CODE_OK) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mOBDListener.onStart();
						}
					});
				}
				break;
			case MAIConst.EVENT_CODE_STOP_OBD_BORADCAST:
				if (mHandler != null && mOBDListener != null && event.resultCode == MAIConst.RESULT_CODE_OK) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mOBDListener.onStop();
						}
					});
				}
				break;
			case MAIConst.EVENT_CODE_OBD_INFO:
				if ((mPermission & 0x20) == 0x20) {
					if (mHandler != null && mOBDListener != null && event.resultCode == MAIConst.RESULT_CODE_OK) {
						// Only request packets are answered. The incoming event object is reused:
						// its obdInfo is filled from the listener and it is sent back as
						// PACKET_TYPE_RESP.
						if(event.getPacketType() == MAIConst.PACKET_TYPE_REQ) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									MAIEventOBDInfo response = (MAIEventOBDInfo) event;
									response.obdInfo = mOBDListener.getOBDInfo();
									MAIPacket packet = new MAIPacket(response, MAIConst.PACKET_TYPE_RESP);
									byte[] byteArr = packet.getData();
									if (mConnector != null)
										mConnector.request(byteArr);
								}
							});
						}
					}
				}
				break;
			}
		}
		
		// Debug and failure notifications are ignored, so a failed send produces no listener
		// callback from here.
		@Override
		public void onDebugMessage(String msg) {
		}
		
		@Override
		public void onSendFailed(int errorCode) {

		}

		@Override
		public void onRequestFailed(int errorCode) {
		}

		@Override
		public void onConnectFailed(int errorCode) {

		}
	};
		
	/*
	 * 권한 확인 패킷을 생성하여 요청
	 * 주의) mConnector.connected() 성공 시에만 가능
	 */
	private void authenticate() {
		// Always sends the package name. The AuthInfo fields are added only when AuthInfo is
		// non-null, so a one-way init sends the package name alone.
		String myPackageName = MAIAuthUtil.getPackageName(mContext);
		
		MAIEventAuth authEvent = new MAIEventAuth(1000);
		authEvent.packageName = myPackageName;
		if(mAuthInfo != null) {
			authEvent.authKey = mAuthInfo.AuthKey;
			authEvent.serviceLaunchAction = mAuthInfo.ServiceLaunchAction;
			authEvent.deviceModelName = mAuthInfo.DeviceModelName;
			authEvent.deviceSerial = mAuthInfo.DeviceSerial;
			authEvent.deviceUserKey = mAuthInfo.DeviceUserKey;
		}
		
		MAIPacket packet = new MAIPacket(authEvent, 1000);
		packet.setCallback(new MAIOnResultListener() {
			@Override
			public void onResult(MAIEventBase event) {
				// An event code of 9000 copies permission and service id from the reply; any other
				// code sets permission to 0 and leaves mServiceId unchanged.
				if(event.getEventCode() == 9000) {
					mPermission = ((MAIEventAuth)event).permission;
					mServiceId = ((MAIEventAuth)event).serviceId;
				}
				else 
					mPermission = 0;
				
				if(mHandler != null && mAuthListener != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Failure is decided by the stored bitmask, not by the reply code, so
							// a 9000 reply that carries permission 0 is still reported as
							// onAuthFail(0, ...).
							if(mPermission == 0)
								mAuthListener.onAuthFail(0, "no permissions");
							else
								mAuthListener.onAuthSuccess(mPermission);
						}
					});
				}
			}
		});
		
		synchronized (mSyncObject) {
			if(mConnector != null)
				mConnector.request(packet.getData());
		}
	}
	
	/*
	 * 인스턴스 생성 후 라이브러리 사용에 필요한 리소스를 초기화한다.
	 * 인증 : 양방향 연결 필요
	 * 
	 * @param context			Context
	 * @param connType			연결 타입
	 * @param connInfo			연결 시, 전달할 정보(ex. bluetooth는 BT 주소)
	 * @return					초기화 성공 여부 (비블로킹)
	 */
	public boolean init(Context context, int connType, String connInfo, AuthInfo authInfo) {
		synchronized (mSyncObject) {

			// new Handler() binds to the Looper of the calling thread, so init must run on a
			// thread with a Looper, and every posted listener callback runs there. Calling init
			// again replaces the handler.
			mHandler = new Handler();

			mAuthInfo = authInfo;
			
			// 알 수 없는 타입이면 기존 mConnector를 그대로 사용
			switch (connType) {
		        case CONNECTOR_TYPE_BLUETOOTH:
		        	mConnector = MAIConnectManager.getConnector(context, MAIConnectManager.CONNECTOR_TYPE_BLUETOOTH);
		            break;
		        case CONNECTOR_TYPE_APP2APP:
		        	// Returns before the connector, callback and context change, but mHandler and
		        	// mAuthInfo have already been replaced at this point.
		        	if(authInfo == null)
		        		return false;
		        	mConnector = MAIConnectManager.getConnector(context, MAIConnectManager.CONNECTOR_TYPE_APP2APP);
		            break;
				case CONNECTOR_TYPE_WEAR:
					mConnector = MAIConnectManager.getConnector(context, MAIConnectManager.CONNECTOR_TYPE_WEAR);
					break;
		    }
			
			// The callback is registered before connect so that an early onConnected still reaches
			// mCallback and triggers authentication.
			mConnector.setCallback(mCallback);
			mContext = context;
			// Returns only the result of starting the connection; authentication completes later
			// through AuthResultListener.
			return mConnector.connect(connInfo);
		}
	}
	
	/**
	 * Same as the four-argument init with no AuthInfo, which makes init return false for
	 * CONNECTOR_TYPE_APP2APP.
	 */
	public boolean init(Context context, int connType, String connInfo) {
		return init(context, connType, connInfo, null);
	}
	
	/*
	 * 인스턴스 생성 후 라이브러리 사용에 필요한 리소스를 초기화한다.
	 * 인증 : 일방향 연결 필요(ex. Bluetooth)
	 * 
	 * @param context			Context
	 * @param connType			연결 타입
	 * @return					초기화 성공 여부 (비블로킹)
	 */
	public boolean init(Context context, int connType) {
		// Passes null connection info and null AuthInfo to the full init.
		return init(context, connType, null, null);
	}
	
	/*
	 * mConnector 반환 및 리소스 초기화
	 */
	public void destroy() {
		synchronized (mSyncObject) {
			// Clearing the flag lets the next onConnected, after a later init, send authentication
			// again.
			mIsConnected = false;
			
			if(mConnector != null)
				mConnector.disconnect();
			mConnector = null;
		}
	}
	
	/*
	 * 항상 true를 반환한다.
	 */
	public boolean isRunning() {
		return true;
	}
	
	/*
	 * onAuthSuccess일 경우, 기능 요청
	 */
	
	/*
	 * 경로안내 데이터를 요청하기 위해 엠비전 서비스에 연결한다.
	 * 주의) RouteGuideListener를 등록한 후에 호출할 것
	 * 권한 : 경로안내
	 */
	public void bindRouteGuide() {
		// Sent as PACKET_TYPE_SEND with no result callback and no permission or connection check;
		// incoming route guide events are then handled by the EVENT_CODE_RG case in onResponse.
		MAIEventStartRGBroadcast event = new MAIEventStartRGBroadcast(MAIConst.BODY_TYPE_JSON);

		MAIPacket packet = new MAIPacket(event, MAIConst.PACKET_TYPE_SEND);
		byte[] byteArr = packet.getData();
		if(mConnector != null)
			mConnector.request(byteArr);
	}

	/**
	 * A true result means only that the request was queued; the outcome arrives through the
	 * listener on the handler thread.
	 */
	public boolean cancelRG(final CancelRouteGuideListener cancelRouteGuideListener) {
		if ((mPermission & 1) != 1) {
			return false;
		}

		if (mConnector == null || mConnector.getConnectState() != MAIConnector.STATE_CONNECTED) {
			return false;
		}

		final MAIEventRGCancel requestEvent = new MAIEventRGCancel(MAIConst.BODY_TYPE_JSON);

		final MAIPacket requestPacket = new MAIPacket(requestEvent, MAIConst.PACKET_TYPE_REQ);
		requestPacket.setCallback(new MAIOnResultListener() {
			@Override
			public void onResult(MAIEventBase event) {
				if(mHandler == null || cancelRouteGuideListener == null)
					return;

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Success is judged by the body result code; the transport resultCode is
						// not checked in this callback.
						if(event.bodyResultCode == MAIEventRGCancel.BODY_RESULT_CODE_OK) {
							cancelRouteGuideListener.onCancelRouteGuide(true, MAIEventRGCancel.BODY_RESULT_CODE_OK);
						}
						else {
							cancelRouteGuideListener.onCancelRouteGuide(false, event.bodyResultCode);
						}
					}
				});
			}
		});

		synchronized (mSyncObject) {
			if(mConnector != null)
				mConnector.request(requestPacket.getData());
		}

		return true;
	}

	/*
	 * 카테고리 검색을 요청한다.
	 * 권한 : 검색
	 * 
	 * @return 					성공 여부 (비블로킹)
	 */
	public boolean categorySearch(int searchRadius,
			double searchLon, double searchLat, int catetoryId,
			int currentPage, int countPerPage, final CategorySearchListener listener) {
		if ((mPermission & 4) != 4) {
			return false;
		}
		
		if (mConnector == null || mConnector.getConnectState() != MAIConnector.STATE_CONNECTED) {
			return false;
		}
 		
		final MAIEventCategorySearch requestEvent = new MAIEventCategorySearch(MAIConst.BODY_TYPE_JSON);
		requestEvent.radius = searchRadius;
		requestEvent.catetoryId = catetoryId;
		requestEvent.datumPointLat = searchLat;
		requestEvent.datumPointLon = searchLon;
		// Callers pass 1-based page numbers and the request carries 0-based ones, so currentPage 1
		// is sent as pageNumber 0.
		requestEvent.pageNumber = currentPage - 1;
		requestEvent.countPerPage = countPerPage;

		final MAIPacket requestPacket = new MAIPacket(requestEvent, MAIConst.PACKET_TYPE_REQ);
		// The callback is registered together with the value 30000 through setCallbackWithTime.
		requestPacket.setCallbackWithTime(new MAIOnResultListener() {
			@Override
			public void onResult(MAIEventBase event) {
				if(event instanceof MAIEventCategorySearch) {
					final MAIEventCategorySearch reply = (MAIEventCategorySearch)event;
					// On transport success the result is posted to the handler thread. On
					// transport failure, or when mHandler is null, the listener is called directly
					// on the thread that delivered the reply.
					if(mHandler != null && listener != null && event.resultCode == MAIConst.RESULT_CODE_OK) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if(reply.resultList != null && reply.bodyResultCode == MAIEventCategorySearch.BODY_RESULT_CODE_OK) {
									// Results are copied into new CalvevelPOI objects, so the
									// listener never holds the instances owned by the event.
									ArrayList<CalvevelPOI> poiList = new ArrayList<CalvevelPOI>();
									for(CalvevelPOI poi : reply.resultList) {
										poiList.add(new CalvevelPOI(poi.poiName, poi.address, poi.poiId,
												poi.centerLon, poi.centerLat, poi.guideLon, poi.guideLat));
									}
									listener.onCategorySearchResult(true, MAIEventCategorySearch.BODY_RESULT_CODE_OK, null,
											reply.totalCount, poiList);
								}
								else {
									listener.onCategorySearchResult(false, reply.bodyResultCode,
											reply.resultErrorMessage, 0, null);
								}
							}
						});
					}
					else if(listener != null) {
						// A reply of the expected type that failed the check above is reported
						// with its transport resultCode and error message.
						listener.onCategorySearchResult(false, reply.resultCode,
								reply.resultErrorMessage, 0, null);
					}
				}
				else if(listener != null) {
					// A reply of another event type is reported with its own resultCode and
					// resultMsg.
					listener.onCategorySearchResult(false, event.resultCode, event.resultMsg,
							0, null);
				}
			}
		}, 30000);

		synchronized (mSyncObject) {
			if(mConnector != null)
				mConnector.request(requestPacket.getData());
		}
		
		return true;
	}

	/*
	 * 키워드 검색을 요청한다.
	 * 권한 : 검색
	 * 
	 * @param keyword			검색할 키워드
	 * @return 					성공 여부 (비블로킹)
	 */
	public boolean search(String keyword) {
		if((mPermission & 4) != 4) {
			return false;
		}
		
		if (mConnector == null || mConnector.getConnectState() != MAIConnector.STATE_CONNECTED) {
			return false;
		}
		
		// The keyword request is passed to send with no callback, so this method returns no search
		// results to the caller.
		MAIEventKeywordSearch event = new MAIEventKeywordSearch(MAIConst.BODY_TYPE_JSON);
		event.keyword = keyword;
		
		MAIPacket packet = new MAIPacket(event, MAIConst.PACKET_TYPE_REQ);
		synchronized (mSyncObject) {
			if(mConnector != null)
				mConnector.send(packet.getData());
		}
		
		return true;
	}

	public boolean singleLineSearch(String keyword, int searchType, double searchLon, double searchLat,
			int pageNumber, int countPerPage, final SingleLineSearchListener singleLineSearchListener) {
		if ((mPermission & 4) != 4) {
			return false;
		}

		if (mConnector == null || mConnector.getConnectState() != MAIConnector.STATE_CONNECTED) {
			return false;
		}

		final MAIEventSingleLineSearch requestEvent = new MAIEventSingleLineSearch(MAIConst.BODY_TYPE_JSON);
		requestEvent.keyword = keyword;
		requestEvent.sortOrder = searchType;
		requestEvent.currentLon = searchLon;
		requestEvent.currentLat = searchLat;
		// Uses the same 1-based to 0-based page conversion as categorySearch; searchType is sent
		// as the sort order.
		requestEvent.pageNumber = pageNumber - 1;
		requestEvent.countPerPage = countPerPage;

		final MAIPacket requestPacket = new MAIPacket(requestEvent, MAIConst.PACKET_TYPE_REQ);
		requestPacket.setCallbackWithTime(new MAIOnResultListener() {
			@Override
			public void onResult(MAIEventBase event) {
				if(event instanceof MAIEventSingleLineSearch) {
					final MAIEventSingleLineSearch reply = (MAIEventSingleLineSearch)event;
					if(mHandler != null && singleLineSearchListener != null && event.resultCode == MAIConst.RESULT_CODE_OK) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if(reply.resultList != null && reply.bodyResultCode == MAIEventSingleLineSearch.BODY_RESULT_CODE_OK) {
									ArrayList<CalvevelPOI> poiList = new ArrayList<CalvevelPOI>();
									for(CalvevelPOI poi : reply.resultList) {
										poiList.add(new CalvevelPOI(poi.poiName, poi.address, poi.poiId,
												poi.centerLon, poi.centerLat, poi.guideLon, poi.guideLat));
									}
									singleLineSearchListener.onSingleLineSearchResult(true, MAIEventSingleLineSearch.BODY_RESULT_CODE_OK, null,
											reply.totalCount, poiList);
								}
								else {
									singleLineSearchListener.onSingleLineSearchResult(false, reply.bodyResultCode,
											reply.resultErrorMessage, 0, null);
								}
							}
						});
					}
					else if(singleLineSearchListener != null) {
						singleLineSearchListener.onSingleLineSearchResult(false, reply.resultCode,
								reply.resultErrorMessage, 0, null);
					}
				}
				else if(singleLineSearchListener != null) {
					singleLineSearchListener.onSingleLineSearchResult(false, event.resultCode, event.resultMsg,
							0, null);
				}
			}
		}, 30000);

		synchronized (mSyncObject) {
			if(mConnector != null)
				mConnector.request(requestPacket.getData());
		}

		return true;
	}
	/*
	 * 지정한 좌표로 경로계획 요청을 한다.
	 * 권한 : 경로계획
	 * 
	 * @param lon				요청할 경유지의 경도
	 * @param lat				요청할 경유지의 위도
	 * @return 					성공 여부 (비블로킹)
	 */
	public boolean requestRP(double lon, double lat, final RequestRoutePlanListener listener) {
		if((mPermission & 2) != 2) {
			return false;
		}
		
		if (mConnector == null || mConnector.getConnectState() != MAIConnector.STATE_CONNECTED) {
			return false;
		}
		
		MAIEventRP event = new MAIEventRP(MAIConst.BODY_TYPE_JSON);
		event.longitude = lon;
		event.latitude = lat;
		// Copies the service id stored by authentication.
		event.serviceId = mServiceId;
		
		MAIPacket packet = new MAIPacket(event, MAIConst.PACKET_TYPE_REQ);
		packet.setCallback(new MAIOnResultListener() {
			@Override
			public void onResult(MAIEventBase event) {
				if(mHandler == null || listener == null)
					return;
				
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onRoutePlanResult(event.resultCode == MAIConst.RESULT_CODE_OK, event.resultCode);
					}
				});
			}
		});
		
		synchronized (mSyncObject) {
			if(mConnector != null)
				mConnector.request(packet.getData());
		}
		
		return true;
	}

	public boolean addFavorite(CalvevelPOI item, int favoriteType,
							   final AddFavoriteListener listener) {
		if ((mPermission & 0x40) != 0x40) {
			return false;
		}

		if (mConnector == null || mConnector.getConnectState() != MAIConnector.STATE_CONNECTED) {
			return false;
		}

		// Checked after the permission and connection checks, so a null item also returns false.
		if (item == null) {
			return false;
		}

		final MAIEventAddFavorite requestEvent = new MAIEventAddFavorite(MAIConst.BODY_TYPE_JSON);
		requestEvent.item = item;
		requestEvent.favoriteType = favoriteType;

		final MAIPacket requestPacket = new MAIPacket(requestEvent, MAIConst.PACKET_TYPE_REQ);
		requestPacket.setCallback(new MAIOnResultListener() {
			@Override
			public void onResult(MAIEventBase event) {
				if (event instanceof MAIEventAddFavorite) {
					final MAIEventAddFavorite reply = (MAIEventAddFavorite) event;
					// On a failed transport result the listener is called directly with the body
					// result code, without going through mHandler.
					if (mHandler == null || listener == null
							|| event.resultCode != MAIConst.RESULT_CODE_OK) {
						if (listener != null)
							listener.onAddFavoriteResult(false, reply.bodyResultCode);

						return;
					}

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							int resultCode = reply.bodyResultCode;
							if(resultCode == MAIEventAddFavorite.BODY_RESULT_CODE_OK)
								listener.onAddFavoriteResult(true, MAIEventAddFavorite.BODY_RESULT_CODE_OK);
							else
								listener.onAddFavoriteResult(false, resultCode);
						}
					});
				}
				else if (listener != null)
					listener.onAddFavoriteResult(false, event.resultCode);
			}
		});

		synchronized (mSyncObject) {
			if(mConnector != null)
				mConnector.request(requestPacket.getData());
		}

		return true;
	}

	public boolean requestFavorites(final FavoritesListener listener) {
		if ((mPermission & 0x40) != 0x40) {
			return false;
		}

		if (mConnector == null || mConnector.getConnectState() != MAIConnector.STATE_CONNECTED) {
			return false;
		}

		final MAIEventFavorites requestEvent = new MAIEventFavorites(MAIConst.BODY_TYPE_JSON);

		final MAIPacket requestPacket = new MAIPacket(requestEvent, MAIConst.PACKET_TYPE_REQ);
		requestPacket.setCallback(new MAIOnResultListener() {
			@Override
			public void onResult(MAIEventBase event) {
				if (event instanceof MAIEventFavorites) {
					final MAIEventFavorites reply = (MAIEventFavorites) event;
					if (mHandler == null || listener == null
							|| event.resultCode != MAIConst.RESULT_CODE_OK) {
						if (listener != null)
							listener.onFavoritesResult(false, reply.resultCode, null);

						return;
					}

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							int resultCode = reply.bodyResultCode;
							// A reply with an OK body code but a null list is still reported as a
							// failure.
							if(resultCode == MAIEventFavorites.BODY_RESULT_CODE_OK) {
								if(reply.resultList != null) {
									ArrayList<CalvevelPOI> poiList = new ArrayList<CalvevelPOI>();
									for(CalvevelPOI poi : reply.resultList) {
										// Copies each entry into a new CalvevelPOI before handing
										// the list to the listener, as the search callbacks do.
										poiList.add(new CalvevelPOI(poi.poiName, poi.address, poi.poiId,
												poi.centerLon, poi.centerLat, poi.guideLon, poi.guideLat));
									}
									listener.onFavoritesResult(true, MAIEventFavorites.BODY_RESULT_CODE_OK, poiList);
								}
								else {
									listener.onFavoritesResult(false, reply.bodyResultCode, null);
								}
							}
							else
								listener.onFavoritesResult(false, resultCode, null);
						}
					});
				}
				else if (listener != null)
					listener.onFavoritesResult(false, event.resultCode, null);
			}
		});

		synchronized (mSyncObject) {
			if(mConnector != null)
				mConnector.request(requestPacket.getData());
		}

		return true;
	}

	/**
	 * Follows the same pattern as requestFavorites: bit 0x40, a type check on the reply and direct
	 * listener calls when the transport fails.
	 */
	public boolean requestRecentDestination(final RecentDestinationListener listener) {
		if((mPermission & 0x40) != 0x40) {
			return false;
		}

		if (mConnector == null || mConnector.getConnectState() != MAIConnector.STATE_CONNECTED) {
			return false;
		}

		MAIEventRecentDestination event = new MAIEventRecentDestination(MAIConst.BODY_TYPE_JSON);

		MAIPacket packet = new MAIPacket(event, MAIConst.PACKET_TYPE_REQ);
		packet.setCallback(new MAIOnResultListener() {
			@Override
			public void onResult(MAIEventBase event) {
				if(event instanceof MAIEventRecentDestination) {
					final MAIEventRecentDestination reply = (MAIEventRecentDestination) event;
					if (mHandler == null || listener == null
							|| event.resultCode != MAIConst.RESULT_CODE_OK) {
						if (listener != null)
							listener.onRecentDestinationResult(false, reply.bodyResultCode, null);

						return;
					}

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if(reply.resultList != null && reply.bodyResultCode == MAIEventRecentDestination.BODY_RESULT_CODE_OK) {
								ArrayList<CalvevelPOI> poiList = new ArrayList<CalvevelPOI>();
								for(CalvevelPOI poi : reply.resultList) {
									poiList.add(new CalvevelPOI(poi.poiName, poi.address, poi.poiId,
											poi.centerLon, poi.centerLat, poi.guideLon, poi.guideLat));
								}

								listener.onRecentDestinationResult(true, MAIEventRecentDestination.BODY_RESULT_CODE_OK, poiList);
							}
							else
								listener.onRecentDestinationResult(false, reply.bodyResultCode, null);
						}
					});
				}
				else if (listener != null)
					listener.onRecentDestinationResult(false, event.resultCode, null);
			}
		});

		// This request is sent without taking mSyncObject, unlike the neighbouring request
		// methods.
		if(mConnector != null)
			mConnector.request(packet.getData());

		return true;
	}

	/**
	 * Performs no permission or connection check and returns nothing. A reply whose event code is
	 * not EVENT_CODE_RP_SUMMARY is dropped, so the listener is not called for it.
	 */
	public void requestFavoriteRPInfo(int favoriteType, final GetRoutePlaneSummaryListener listener) {
		MAIEventRPInfo event = new MAIEventRPInfo(MAIConst.BODY_TYPE_JSON);
		event.favoriteType = favoriteType;

		MAIPacket packet = new MAIPacket(event, MAIConst.PACKET_TYPE_REQ);
		packet.setCallback(new MAIOnResultListener() {
			@Override
			public void onResult(final MAIEventBase maiEventBase) {
				if(mHandler == null || listener == null || maiEventBase.getEventCode() != MAIConst.EVENT_CODE_RP_SUMMARY) {
					return;
				}

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						int resultCode = maiEventBase.resultCode;
						if(resultCode == MAIConst.RESULT_CODE_OK && maiEventBase instanceof MAIEventRPInfo) {
							MAIEventRPInfo event = (MAIEventRPInfo) maiEventBase;
							// On success the body result code is passed along with the distance
							// and time from the reply; on failure the transport code is passed
							// with zeros.
							listener.onRoutePlaneSummaryListener(true, event.bodyResultCode, event.distance, event.time);
						}
						else
							listener.onRoutePlaneSummaryListener(false, resultCode, 0, 0);
					}
				});
			}
		});

		synchronized (mSyncObject) {
			if(mConnector != null)
				mConnector.send(packet.getData());
		}
	}

	/**
	 * Checks only bit 0x20 and a non-null argument, not the connection state, and pushes the
	 * caller's data as an unsolicited SEND packet.
	 */
	public boolean syncOBD(OBDInfo obdInfo) {
		if ((mPermission & 0x20) != 0x20 || obdInfo == null) {
			return false;
		}

		MAIEventOBDInfo event = new MAIEventOBDInfo(MAIConst.BODY_TYPE_JSON);
		event.obdInfo = obdInfo;

		MAIPacket packet = new MAIPacket(event, MAIConst.PACKET_TYPE_SEND);

		synchronized (mSyncObject) {
			if(mConnector != null)
				mConnector.send(packet.getData());
		}

		return true;
	}

	/**
	 * Sends an alert with no reply callback; true means the packet was handed to the connector,
	 * not that it was delivered.
	 */
	public boolean sendOBDAlert(int errCode, String errMsg) {
		if ((mPermission & 0x20) != 0x20) {
			return false;
		}

		if (mConnector == null || mConnector.getConnectState() != MAIConnector.STATE_CONNECTED) {
			return false;
		}

		MAIEventOBDAlert event = new MAIEventOBDAlert(MAIConst.BODY_TYPE_JSON);
		event.errCode = errCode;
		event.errMsg = errMsg;

		MAIPacket packet = new MAIPacket(event, MAIConst.PACKET_TYPE_SEND);

		synchronized (mSyncObject) {
			if(mConnector != null)
				mConnector.send(packet.getData());
		}

		return true;
	}

	/*
	 * 경로안내를 해제한다.
	 */
	public void unbindRouteGuide() {
		// Sent with no permission or connection check, mirroring bindRouteGuide; mIsRGStarted is
		// not changed here.
		MAIEventStopRGBroadcast event = new MAIEventStopRGBroadcast(MAIConst.BODY_TYPE_JSON);
		byte[] byteArr = new MAIPacket(event, MAIConst.PACKET_TYPE_SEND).getData();
		if(mConnector != null)
			mConnector.request(byteArr);
	}
	
	public void setAuthResultListener(AuthResultListener listener) {
		mAuthListener = listener;
	}
	
	/**
	 * Replacing the listener does not reset mIsRGStarted, so a new RouteGuideV2Listener may
	 * receive an end callback without having seen a start.
	 */
	public void setRouteGuideListener(RouteGuideListener listener) {
		mRGListener = listener;
	}

	public void setOBDListener(OBDListener listener) {
		mOBDListener = listener;
	}

	public void setAppStatusListener(AppStatusListener listener) {
		mAppStatusListener = listener;
		// Passing a non-null listener immediately queries the current status; passing null only
		// clears the field. If init has not run, mConnector is null and no query is sent.
		if(mAppStatusListener != null) {
			MAIEventAppStatus event = new MAIEventAppStatus(MAIConst.BODY_TYPE_JSON);
			MAIPacket packet = new MAIPacket(event, MAIConst.PACKET_TYPE_REQ);
			packet.setCallback(new MAIOnResultListener() {
				@Override
				public void onResult(MAIEventBase event) {
					if(mHandler != null && mAppStatusListener != null && event.resultCode == MAIConst.RESULT_CODE_OK) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								int status = ((MAIEventAppStatus)event).status;
								// Only the RUNNING and NOT_RUNNING statuses are forwarded; the
								// STARTED and FINISHED statuses from this reply are ignored.
								if(status == MAIEventAppStatus.APP_STATUS_RUNNING)
									mAppStatusListener.onCalvevelAlreadyRunning();
								else if(status == MAIEventAppStatus.APP_STATUS_NOT_RUNNING)
									mAppStatusListener.onCalvevelNotRunning();
							}
						});
					}
				}
			});
			byte[] byteArr = packet.getData();
			if(mConnector != null)
				mConnector.request(byteArr);
		}
	}
}
