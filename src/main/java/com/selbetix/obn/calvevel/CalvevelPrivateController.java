/*
 * Wraps blocking native server calls behind asynchronous Java methods: membership login and
 * sign-up, favorites and favorite groups, recent destinations, notices, customer reports and
 * several authorization checks. Most public methods start a worker thread named "Smart Link", make
 * one native call there and post a callback through mHandler, so the caller's handler runs on the
 * thread that built this controller. getUserPreferDestPOI and GetUvMapUseAuth instead call their
 * handler on the worker thread, and sendGCMReqId gives no callback at all. Account-scoped calls
 * read the SNS id and type from the shared mCalvevelLogin, which the login methods fill in first.
 * init must run before activate, and call timings are sent to the back office only once activate
 * has supplied a controller.
 */
package com.selbetix.obn.calvevel;

import app.api.BackOfficeController2;
import app.api.Controller;
import app.api.SettingsStore;
import app.device.DebugLog;
import app.device.DeviceInfo;

import android.content.Context;
import android.os.Handler;

import com.selbetix.obn.OBNManager;
import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.calvevel.struct.CustSuggestLabResult;
import com.selbetix.obn.calvevel.struct.GetApplAuthChk01Result;
import com.selbetix.obn.calvevel.struct.GetApplHashChkResult;
import com.selbetix.obn.calvevel.struct.GetApplLoginChk01Result;
import com.selbetix.obn.calvevel.struct.GetFavDataInfo01Result;
import com.selbetix.obn.calvevel.struct.GetFavDataInfo02Result;
import com.selbetix.obn.calvevel.struct.GetFavDataInfo03Result;
import com.selbetix.obn.calvevel.struct.GetFavDataInfo04Result;
import com.selbetix.obn.calvevel.struct.GetFavDataInfo05Result;
import com.selbetix.obn.calvevel.struct.GetFavDataInfo06Result;
import com.selbetix.obn.calvevel.struct.GetFavGrpInfo01Result;
import com.selbetix.obn.calvevel.struct.GetMAIAuthPermissionResult;
import com.selbetix.obn.calvevel.struct.GetOBNVerChkResult;
import com.selbetix.obn.calvevel.struct.GetRecentDestInfo01Result;
import com.selbetix.obn.calvevel.struct.GetRecentDestInfo02Result;
import com.selbetix.obn.calvevel.struct.GetRecentDestInfo03Result;
import com.selbetix.obn.calvevel.struct.GetUvMapUseAuthResult;
import com.selbetix.obn.calvevel.struct.CalvevelLogin;
import com.selbetix.obn.calvevel.struct.PPRResult;
import com.selbetix.obn.calvevel.struct.SetApplLoginDel01Result;
import com.selbetix.obn.calvevel.struct.SetApplLoginInst01Result;
import com.selbetix.obn.calvevel.struct.SetApplLoginUpdt01Result;
import com.selbetix.obn.calvevel.struct.SetFavDataInfoDel01Result;
import com.selbetix.obn.calvevel.struct.SetFavDataInfoDel02Result;
import com.selbetix.obn.calvevel.struct.SetFavDataInfoInst01Result;
import com.selbetix.obn.calvevel.struct.SetFavDataInfoInst02Result;
import com.selbetix.obn.calvevel.struct.SetFavDataInfoInst03Result;
import com.selbetix.obn.calvevel.struct.SetFavDataInfoInst04Result;
import com.selbetix.obn.calvevel.struct.SetFavDataInfoUpdt01Result;
import com.selbetix.obn.calvevel.struct.SetFavGrpInfoDel01Result;
import com.selbetix.obn.calvevel.struct.SetFavGrpInfoInst01Result;
import com.selbetix.obn.calvevel.struct.SetFavGrpInfoUpdt01Result;
import com.selbetix.obn.calvevel.struct.SetFavOrderInfoUpdt01Result;
import com.selbetix.obn.calvevel.struct.SetFavOrderInfoUpdt02Result;
import com.selbetix.obn.calvevel.struct.SetRecentDestInfoDel01Result;
import com.selbetix.obn.calvevel.struct.SetRecentDestInfoInst01Result;
import com.selbetix.obn.calvevel.struct.SetRecentDestInfoInst02Result;
import com.selbetix.obn.calvevel.struct.SetRecentDestInfoUpdt01Result;
import com.selbetix.obn.search.JSONObjectResult;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CalvevelPrivateController implements Controller {
	/**
	 * Set by init and read by activate to look up this service's back-office controller, so init
	 * has to run before activate.
	 */
	private int mServiceId;
	/**
	 * Null until activate runs. Every timing log below checks it first, so calls that finish
	 * before activation simply go unlogged.
	 */
	private BackOfficeController2 mBackOfficeController;
	/**
	 * Settings lookup fetched in init. Only the home/office padding in the favorite queries reads
	 * it, for display names, and each read is guarded against null.
	 */
	SettingsStore mSettingController;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs this controller. That thread must already have a Looper, and every callback
     * posted in this class runs on it.
     */
    Handler mHandler = new Handler();
    /**
     * Session identity shared across threads. The login methods write SnsId and SnsType on the
     * caller's thread, and worker threads read them when they call native code. A successful login
     * check or sign-up also stores the returned profile here.
     */
    CalvevelLogin mCalvevelLogin = new CalvevelLogin();   


    /**
     * Public int codes for app-version authorization states, numbered 0 to 6 from UNDER_MIN
     * through BLACKLIST.
     */
    public static final int APP_VERSION_AUTH_UNDER_MIN = 0;
    public static final int APP_VERSION_AUTH_MIN = 1;
    public static final int APP_VERSION_AUTH_LATEST = 2;
    public static final int APP_VERSION_AUTH_SCHEDULED = 3;
    public static final int APP_VERSION_AUTH_OVER_SCHEDULED = 4;
    public static final int APP_VERSION_AUTH_DISABLED = 5;
    public static final int APP_VERSION_AUTH_BLACKLIST = 6;
    
    /**
     * Public int codes for the app hash check outcome, 0 and 1.
     */
    public static final int APP_HASH_CRASHED = 0;
    public static final int APP_HASH_PASSED = 1;

	/**
	 * Callback shared by CustMapError and CustSuggest. Both set success to true only when the
	 * native ResultCode is 0, and the full result is passed along either way.
	 */
	public interface OnPPRHandler{
	    public void onResult(boolean success, PPRResult result);
	}
/**
 * 고객지원
 * @param category
 * @param type
 * @param lonlat 위치
 * @param poiid
 * @param msg 신고내용
 */
	public void CustMapError(final int category, final int type, final LonLat lonlat, final int poiid, String msg, final OnPPRHandler handler){
		// The report goes out from a fresh thread so that the native call never blocks the caller.
		// msg and lonlat are first read inside run, so both must be non-null, or the thread dies
		// before any callback is posted.
		new Thread("Smart Link"){
			@Override
			public void run(){
				// Doubles each single quote before sending, so a message like it's reaches native
				// code as it''s. All other characters pass through unchanged.
				final String message = msg.replaceAll("'", "''");
				// LonLat's Lon and Lat are handed over as ints, matching the native signature,
				// with no conversion in Java.
				final PPRResult result = nativeCustMapError(category, type, lonlat.Lon, lonlat.Lat, poiid, message);
				// With no handler the report is still sent; only the callback is skipped.
				if(handler != null){
					mHandler.post(new Runnable(){
						@Override
						public void run(){
							handler.onResult(result.ResultCode == 0, result);
						}
					});
				}
			}
		}.start();
	}

	
    /**
     * 고객지원
     * @param type
     * @param msg 신고내용
     */
    public void CustSuggest(int type, String msg, final OnPPRHandler handler){
        // Same flow as CustMapError without a location or category: escape quotes on the worker
        // thread, call native code, then post the outcome back through mHandler.
        new Thread("Smart Link"){
            @Override
            public void run(){
            	final String message = msg.replaceAll("'", "''");
                final PPRResult result = nativeCustSuggest(type, message);
                if(handler != null){
                    mHandler.post(new Runnable(){
                        @Override
                        public void run(){
                            handler.onResult(result.ResultCode == 0, result);
                        }
                    });
                }
            }
        }.start();
    }

	/**
	 * Callback for CustSuggestLab. success again means ResultCode 0.
	 */
	public interface OnCustomSuggestLabHandler{
	    public void onResult(boolean success, CustSuggestLabResult result);
	}
/**
 * 고객지원
 * @param msg 신고내용
 */
	public void CustSuggestLab(String msg, final OnCustomSuggestLabHandler handler){
		new Thread("Smart Link"){
			@Override
			public void run(){
				// The quote doubling is done inline here. A null msg throws on the worker thread,
				// and then no callback is posted.
				final CustSuggestLabResult result = nativeCustSuggestLab(msg.replaceAll("'", "''"));
				
				if(handler != null){
					mHandler.post(new Runnable(){
						@Override
						public void run(){
							handler.onResult(result.ResultCode == 0, result);
						}
					});
				}
			}
		}.start();
	}

   public interface OnGetAppHashChkHandler {
       public void onResult(boolean success, GetApplHashChkResult result);
   }
   
   /**
    * Sends only its two arguments and never reads or changes mCalvevelLogin, so it works before
    * any login.
    */
   public void GetApplHashChk(String hashKey, String companionPackageName, final OnGetAppHashChkHandler handler){
       DebugLog.d("SmartLink","GetApplHashChk : " + hashKey + ", " + companionPackageName);
       try{
           new Thread("Smart Link"){
        	   @Override
               public void run(){
                   final GetApplHashChkResult result = nativeGetApplHashChk(hashKey,companionPackageName);
                   if(handler != null){
                       mHandler.post(new Runnable(){
                           @Override
                           public void run(){
                               // This result type names its code field resultCode, in lower camel
                               // case, while the report results use ResultCode.
                               handler.onResult(result.resultCode == 0, result);
                           }
                       });
                   }
               }
           }.start();
       }
       catch(Error e){
           e.printStackTrace();
       }

   }

	/**
	 * Callback for GetApplAuthChk. It carries the version-check result type, and success means
	 * resultCode 0.
	 */
	public interface OnGetOBNVerChkHandler {
	    public void onResult(boolean success, GetOBNVerChkResult result);
	}
	
	/**
	 * App 업데이트 여부 확인. Intro 진입시 호출
	 */
	public void GetApplAuthChk(final OnGetOBNVerChkHandler handler){
		
		DebugLog.d("SmartLink", "SmartLink GetApplAuthChk Start ");
		
		new Thread("Smart Link"){
			@Override
			public void run(){
                // The clock is read right before and right after the native call, so the logged
                // duration covers only that call.
                long start = System.currentTimeMillis();
                final GetOBNVerChkResult result = nativeGetApplAuthChk();
                long end = System.currentTimeMillis();
                
                if(mBackOfficeController != null){
                    if(result.resultCode == 0){
                        // On success the update type is logged as text, for example UpdateType 2
                        // for an updateType of 2.
                        mBackOfficeController.setPerformanceLog("Intro", "Auth",  (end - start), String.format("UpdateType %d", result.updateType));
                    }
                    else{
                        // Any nonzero code is filed under the Error category as text, for example
                        // ErrorCode 3.
                        mBackOfficeController.setPerformanceLog("Error", "Intro-Auth",  (end - start), String.format("ErrorCode %d", result.resultCode));
                    }

                }
				// The back-office log is written before the callback is posted, so logging never
				// waits on the handler's thread.
				if(handler != null){
					mHandler.post(new Runnable(){
                        @Override
                        public void run(){
                            handler.onResult(result.resultCode == 0, result);
                        }
                    });
				}
			}
		}.start();
	}
	
   public interface OnGetAppAuthChk01Handler{
       public void onResult(boolean success, GetApplAuthChk01Result result);
   }
	
  /**
   * 앱 인증 확인
   */
   public void getApplAuthChk01(final String authKey, final String obnPackageName, final String companionPackageName, final String deviceSerial, final String deviceModelName, final String deviceUserKey, final OnGetAppAuthChk01Handler handler){
       
       DebugLog.d("SmartLink", "getApplAuthChk01 : " + companionPackageName);
       try{
           new Thread("Smart Link"){
               @Override
               public void run(){
                   // Marks the start of the timed native call. The duration is logged after the
                   // callback has been posted.
                   final long start = System.currentTimeMillis();
                   final GetApplAuthChk01Result result = nativeGetApplAuthChk01(authKey,obnPackageName,companionPackageName,deviceSerial,deviceModelName,deviceUserKey);
                   final long end = System.currentTimeMillis();
                   // The callback is queued before the timing is logged, and both read the same
                   // result object.
                   mHandler.post(new Runnable(){
                       @Override
                       public void run(){	
                           // A null handler or a null result means no callback at all, so a caller
                           // cannot tell these cases apart from a call still in flight.
                           if(handler != null){
                       		if(result!=null){
                       			boolean success = false;
                       			// For this check, success means resultCode 1, not 0 as in most
                       			// methods here. Code reading result.resultCode directly must apply
                       			// the same rule.
                       			if (result.resultCode == 1) success = true;
                       			handler.onResult(success, result);
                       		}
                       	}
                       }
                   });

                   if(mBackOfficeController != null){
                       // The back-office log files code 0 under MAI/AuthCheck, and any other code
                       // under Error along with the number.
                       if(result.resultCode == 0){
                           mBackOfficeController.setPerformanceLog("MAI", "AuthCheck",  (end - start), "");
                       }
                       else{
                           mBackOfficeController.setPerformanceLog("Error", "MAI-AuthCheck",  (end - start), String.format("ErrorCode %d", result.resultCode));
                       }
                   }
               }
           }.start();
       }
       catch(Error e){
           e.printStackTrace();
       }

   }
   
   /**
    * Delivers only the success flag and the Permission value; the rest of the native result is not
    * passed on.
    */
   public interface OnGetMAIAuthPermission {
	    public void onResult(boolean success, int permission);
	}
    /**
     * Hashes on the caller's thread and then sends only the hex digest to native code from a
     * worker thread. The callback is posted through mHandler.
     */
    public void getMAIAuthPermission(String authKeyHashSaltSHA1, final OnGetMAIAuthPermission handler) {
    	
	      // The fixed suffix MAI is appended to the given text before hashing, so the server
	      // receives the SHA-1 of that combined string.
	      String value = authKeyHashSaltSHA1 + "MAI";
	      StringBuffer sb = new StringBuffer();
		try {
			// getBytes uses the platform default charset, which on Android is UTF-8. The same
			// input text therefore always yields the same digest there.
			MessageDigest md = MessageDigest.getInstance("SHA1");
			byte[] b = md.digest(value.getBytes(Charset.defaultCharset()));
			for (int i = 0; i < b.length; i++) {
			    // Each byte becomes exactly two lowercase hex digits. Adding 0x100 forces a
			    // three-digit value and substring(1) drops the leading 1: for example, byte 0x0A
			    // gives 266, hex 10a, kept as 0a. A 20-byte SHA-1 digest therefore becomes 40
			    // characters.
			    sb.append(Integer.toString((b[i] & 0xFF) + 0x100, 16).substring(1));
			}
		} catch (Exception e) {
			// On failure the trace is printed and the request still goes out, carrying whatever
			// the buffer holds.
			e.printStackTrace();
		}
    	// The digest text is fixed before the thread starts, because the worker reads this final
    	// copy and not the buffer.
    	final String hash = sb.toString();
    	new Thread("Smart Link"){
    		@Override
    		public void run() {
    			final GetMAIAuthPermissionResult result = nativeGetMAIAuthPermission(hash);
    			mHandler.post(new Runnable(){
                    @Override
                    public void run(){	
                        if(handler != null){
                			boolean success = false;
                			// As in getApplAuthChk01, success here means ResultCode 1.
                			if (result.ResultCode == 1) success = true;
                			// The handler runs on mHandler's thread and receives the permission
                			// value even when success is false.
                			handler.onResult(success, result.Permission);
                    	}
                    }
                });
    		}
    	}.start();
    }

   /**
	 * Google Cloud Messaging 접수 완료시 ID를 Smartlink Server에 전송 
	 * @param regId
	 */
	public void sendGCMReqId(final String regId){
		// Fire and forget: there is no handler and no result, so a failed registration is never
		// reported to the caller.
		new Thread("Smart Link"){
			@Override
			public void run(){
				nativeSetPushRegID01(regId);
			}
		}.start();
	}

	
   public interface OnGetApplLoginChk01Handler {
       public void onResult(boolean success, GetApplLoginChk01Result result);
   }
   
 	/**
 	 * 기존 회원 인지 체크
 	 * @param snsId
 	 * @param snsType
 	 * @param handler
 	 */
   public void GetApplLoginChk01(final String snsId, final int snsType, final OnGetApplLoginChk01Handler handler){
       DebugLog.d("SmartLink", "GetApplLoginChk01 : " + snsId + ","  + snsType);
        // The identity is stored on the caller's thread before the worker starts. It stays set
        // even if the check fails, and any call started afterwards uses it.
        mCalvevelLogin.SnsId = snsId;
        mCalvevelLogin.SnsType = snsType;
       
        new Thread("Smart Link"){
           @Override
           public void run(){
               super.run();
               final GetApplLoginChk01Result result = nativeGetApplLoginChk01(snsId,snsType);
               // The profile is cached only for resultCode 0, and this happens before the handler
               // is posted, so the handler already sees the updated mCalvevelLogin.
               if(result.resultCode == 0){
            	 mCalvevelLogin.setLoginResult(result.name, result.nickName, result.email, result.ageGroup, result.drivingExp, result.drivingStyle, result.gender);
               }
               if(handler != null){
            	   mHandler.post(new Runnable(){
            		   @Override
            		   public void run(){
                           handler.onResult(result.resultCode == 0, result);
            		   }
            	   });
               }
           }
        }.start();
   }
   
   
   public interface OnSetApplLoginInst01Handler{
       public void onResult(boolean success, SetApplLoginInst01Result result);
   }
   
   /**
	 * OBN회원 가입
	*/
   
	public void SetApplLoginInst01(final String snsId, final int snsType, final String name, final String email
			                     , final int gender, final String nickName, final int ageGroup, final int drivingExp, final int drivingStyle,
			                       final OnSetApplLoginInst01Handler handler){
       
		DebugLog.d("SmartLink", "SetApplLoginInst01 : " + mCalvevelLogin.SnsId + "," + mCalvevelLogin.SnsType);
		// The new identity replaces the session one before the thread starts. The worker then
		// reads it back from mCalvevelLogin rather than from the parameters, so a later identity
		// change made before the worker runs would be sent instead.
		mCalvevelLogin.SnsId = snsId;
        mCalvevelLogin.SnsType = snsType;
        new Thread("Smart Link"){
           @Override
           public void run(){
               final long start = System.currentTimeMillis();
               
               // The worker's start time is sent as the request's log timestamp, in milliseconds
               // since the epoch.
               final SetApplLoginInst01Result result = nativeSetApplLoginInst01(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType, name, email, gender, nickName,
            		   ageGroup, drivingExp, drivingStyle,start);
               if(result.resultCode == 0)
               {
            	   // Only a successful sign-up stores the submitted profile. getCalvevelLogin
            	   // therefore shows the new member's details only after resultCode 0.
            	   mCalvevelLogin.setLoginResult(name, nickName, email, ageGroup, drivingExp, drivingStyle, gender);
               }
               if(handler != null){
            	   mHandler.post(new Runnable(){
            		   @Override
            		   public void run(){
		                   handler.onResult(result.resultCode == 0, result);
            		   }
            	   });
               }
           }
        }.start();
   }
   
   
   
	public interface OnSetApplLoginUpdt01Handler{
	    public void onResult(boolean success, SetApplLoginUpdt01Result result);
	}

   
	/**
	 * 회원 정보 수정
	 * @param snsId
	 * @param snsType
	 * @param handler
	 */
	public void SetApplLoginUpdt01(final String snsId, final int snsType, final String name, final String email
            , final int gender, final String nickName, final int ageGroup, final int drivingExp, final int drivingStyle,
              final OnSetApplLoginUpdt01Handler handler){
		// The identity is overwritten before the request whatever the outcome, the same as in
		// sign-up.
		mCalvevelLogin.SnsId = snsId;
		mCalvevelLogin.SnsType = snsType;
		
		DebugLog.d("SmartLink", "SetApplLoginUpdt01 : " + mCalvevelLogin.SnsId + "," + mCalvevelLogin.SnsType);
		
		new Thread("Smart Link"){
			@Override
			public void run(){
				final long start = System.currentTimeMillis();
				// Unlike the insert, a successful update does not refresh the cached profile in
				// mCalvevelLogin.
				final SetApplLoginUpdt01Result result = nativeSetApplLoginUpdt01(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType, name, email, gender, nickName,
                      ageGroup, drivingExp, drivingStyle,start);
				if(handler != null){
					mHandler.post(new Runnable(){
						@Override
						public void run(){
							handler.onResult(result.resultCode == 0, result);
						}
					});
				}
			}
		}.start();
	}
	

	public interface OnSetApplLoginDel01Handler{
	    public void onResult(boolean success, SetApplLoginDel01Result result);
	}

	
	/**
	 * Sends its own arguments instead of the session identity, and leaves mCalvevelLogin untouched
	 * even when the deletion succeeds.
	 */
	public void SetApplLoginDel01(final String snsId, final int snsType, final OnSetApplLoginDel01Handler handler){
		new Thread("Smart Link"){
			@Override
			public void run(){	
				final SetApplLoginDel01Result result = nativeSetApplLoginDel01(snsId, snsType);
				if(handler != null){
					mHandler.post(new Runnable(){
						@Override
						public void run(){
							handler.onResult(result.resultCode == 0, result);
						}
					});
				}
			}
		}.start();
	}
	
	
	
	public interface OnGetRecentDestInfo01Handler{
	    public void onResult(boolean success, GetRecentDestInfo01Result result);
	}
	/**
	 * 최근목적지 정보 List 조회
	 * @param totCount
	 * @param handler
	 */
    @Deprecated
	public void GetRecentDestInfo01(final int totCount, final OnGetRecentDestInfo01Handler handler) {
		DebugLog.d("SmartLink", "GetRecentDestInfo01 : " + mCalvevelLogin.SnsId + "," + mCalvevelLogin.SnsType + ", totCount : " + totCount);
		
		new Thread("Smart Link"){
			@Override
			public void run(){
				// totCount goes to native code as given, with no range check in Java.
				final GetRecentDestInfo01Result result = nativeGetRecentDestInfo01(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType, totCount);
				mHandler.post(new Runnable(){
                    @Override
                    public void run(){	
                        // The posted callback checks for both a null handler and a null result.
                        // With either one, no callback happens.
                        if(handler != null){
                    		if(result!=null){
                    			handler.onResult(result.resultCode == 0, result);
                    		}
                    	}
                    }
                });
				
			}
		}.start();

	}
	
	
	public interface OnGetRecentDestInfo02Handler{
	    public void onResult(boolean success, GetRecentDestInfo02Result result);
	}
	/**
	 * 최근목적지 정보 List 조회
	 * @param totCount
	 * @param handler
	 */
	public void GetRecentDestInfo02(final int totCount, final OnGetRecentDestInfo02Handler handler) {
		DebugLog.d("SmartLink", "GetRecentDestInfo02 : " + mCalvevelLogin.SnsId + "," + mCalvevelLogin.SnsType + ", totCount : " + totCount);
		
		new Thread("Smart Link"){
			@Override
			public void run(){
				final GetRecentDestInfo02Result result = nativeGetRecentDestInfo02(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType, totCount);
				mHandler.post(new Runnable(){
                    @Override
                    public void run(){	
                        if(handler != null){
                    		if(result!=null){
                    			handler.onResult(result.resultCode == 0, result);
                    		}
                    	}
                    }
                });
				
			}
		}.start();

	}

	public interface OnGetRecentDestInfo03Handler{
	    public void onResult(boolean success, GetRecentDestInfo03Result result);
	}	
	/**
	 * 최근목적지 정보 List 조회
	 * @param totCount
	 * @param handler
	 */
	public void GetRecentDestInfo03(final int totCount,final OnGetRecentDestInfo03Handler handler){
		DebugLog.d("SmartLink", "GetRecentDestInfo03 : " + mCalvevelLogin.SnsId + "," + mCalvevelLogin.SnsType + ", totCount : " + totCount);
		
		new Thread("Smart Link"){
			@Override
			public void run(){
				
				// Unlike variants 01 and 02, this one times the native call and files the duration
				// with the back office before posting the result.
				final long start = System.currentTimeMillis();
				final GetRecentDestInfo03Result result = nativeGetRecentDestInfo03(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType, totCount);
				final long end = System.currentTimeMillis();
				
				if(mBackOfficeController != null){
					if(result.resultCode == 0){
						mBackOfficeController.setPerformanceLog("UserData", "RecentList",  (end - start), "");
					}
					else{
						mBackOfficeController.setPerformanceLog("Error", "UserData-RecentList",  (end - start), String.format("ErrorCode %d", result.resultCode));
					}
				}
				
				mHandler.post(new Runnable(){
                    @Override
                    public void run(){	
                        if(handler != null){
                    		if(result!=null){
                    			handler.onResult(result.resultCode == 0, result);
                    		}
                    	}
                    }
                });
			}
		}.start();
	}
	
	
	
	public interface OnSetRecentDestInfoInst01Handler{
	    public void onResult(boolean success, SetRecentDestInfoInst01Result result);
	}
	/**
	 * 최근목적지 정보 등록1
	 * @param listItem
	 * @param handler
	 */
	@Deprecated
	public void SetRecentDestInfoInst01(final ArrayList<RecentDestItem> listItem, final OnSetRecentDestInfoInst01Handler handler) {
		DebugLog.d("SmartLink", "SetRecentDestInfoInst01 : " + mCalvevelLogin.SnsId + "," + mCalvevelLogin.SnsType + ", listCount : " + listItem.size());
		new Thread("Smart Link"){
			@Override
			public void run(){
				// An empty list is answered with (false, null) without contacting the server, so
				// handlers must accept a null result.
				if(listItem == null || listItem.size() == 0){
					mHandler.post(new Runnable(){
	                    @Override
	                    public void run(){	
	                        if(handler != null){
		                    	handler.onResult(false, null);
	                    	}
	                    }
	                });
					return;
				}
				final long start = System.currentTimeMillis();
				// The list is copied into an array because the native method takes an array plus a
				// separate element count. Both come from the same size() value.
				RecentDestItem items[] = new RecentDestItem[listItem.size()];
				listItem.toArray(items);
				// Inst01 neither times nor logs the call; of the two insert variants, only Inst02
				// reports to the back office.
				final SetRecentDestInfoInst01Result result = nativeSetRecentDestInfoInst01(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType, listItem.size(), items);
				mHandler.post(new Runnable(){
                    @Override
                    public void run(){	
                        if(handler != null){
                			handler.onResult(result.resultCode == 0, result);
                    	}
                        
                    }
                });
			}
		}.start();
	}
	
public interface OnSetRecentDestInfoInst02Handler{
    public void onResult(boolean success, SetRecentDestInfoInst02Result result);
}
	
	/**
	 * 최근목적지 정보 등록2
	 * @param listItem
	 * @param handler
	 */
	public void SetRecentDestInfoInst02(final ArrayList<RecentDestItem> listItem, final OnSetRecentDestInfoInst02Handler handler) {
		DebugLog.d("SmartLink", "SetRecentDestInfoInst02 : " + mCalvevelLogin.SnsId + "," + mCalvevelLogin.SnsType + ", listCount : " + listItem.size());
		new Thread("Smart Link"){
			@Override
			public void run(){
				if(listItem == null || listItem.size() == 0){
					mHandler.post(new Runnable(){
	                    @Override
	                    public void run(){	
	                        if(handler != null){
		                    	handler.onResult(false, null);
		                    }
	                    }
	                });
					return;
				}
				final long start = System.currentTimeMillis();
				RecentDestItem items[] = new RecentDestItem[listItem.size()];
				listItem.toArray(items);
				final SetRecentDestInfoInst02Result result = nativeSetRecentDestInfoInst02(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType, listItem.size(), items);
				final long end = System.currentTimeMillis();
				// Here the callback is posted first and the timing logged after it, so the handler
				// may already be running while the log is written.
				mHandler.post(new Runnable(){
                    @Override
                    public void run(){	
                        if(handler != null){
                			handler.onResult(result.resultCode == 0, result);
                    	}
                        
                    }
                });
				if(mBackOfficeController != null){
					if(result.resultCode == 0){
						mBackOfficeController.setPerformanceLog("UserData", "Recent-Insert",  (end - start), "");
					}
					else{
						mBackOfficeController.setPerformanceLog("Error", "UserData-Recent-Insert",  (end - start), String.format("ErrorCode %d", result.resultCode));
					}
				}
			}
		}.start();
	}
	
	
	
	public interface OnSetRecentDestInfoUpdt01Handler{
	    public void onResult(boolean success, SetRecentDestInfoUpdt01Result result);
	}
	/**
	 * 최근목적지 정보 수정
	 * @param uniqueId
	 * @param handler
	 */
	public synchronized void SetRecentDestInfoUpdt01(final String uniqueId, final OnSetRecentDestInfoUpdt01Handler handler) {
		new Thread("Smart Link"){	
			@Override
			public void run(){
				final long start = System.currentTimeMillis();
				// start serves both as the origin of the logged duration and as the timestamp sent
				// with the update.
				final SetRecentDestInfoUpdt01Result result = nativeSetRecentDestInfoUpdt01(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType, uniqueId, start);
				final long end = System.currentTimeMillis();
				mHandler.post(new Runnable(){
                    @Override
                    public void run(){	
                        if(handler != null){
                			handler.onResult(result.resultCode == 0, result);
                    	}
                        
                    }
                });
				if(mBackOfficeController != null){
					if(result.resultCode == 0){
						mBackOfficeController.setPerformanceLog("UserData", "Recent-Update",  (end - start), "");
					}
					else{
						mBackOfficeController.setPerformanceLog("Error", "UserData-Recent-Update",  (end - start), String.format("ErrorCode %d", result.resultCode));
					}
				}
			}
		}.start();
	}
	
	
	
	public interface OnSetRecentDestInfoDel01Handler{
	    public void onResult(boolean success, SetRecentDestInfoDel01Result result);
	}
	/**
	 * 최근목적지 정보 삭제
	 * @param uniqueIdList
	 * @param handler
	 */
	public void SetRecentDestInfoDel01(final ArrayList<String> uniqueIdList, final OnSetRecentDestInfoDel01Handler handler) {
		DebugLog.d("SmartLink", "SetRecentDestInfoDel01 : " + mCalvevelLogin.SnsId + "," + mCalvevelLogin.SnsType + ", listCount : " + uniqueIdList.size());
		new Thread("Smart Link"){
			@Override
			public void run(){
				// An empty id list is answered with (false, null), and no delete request reaches
				// the server.
				if(uniqueIdList == null || uniqueIdList.size() == 0){
					mHandler.post(new Runnable(){
	                    @Override
	                    public void run(){	
	                    	if(handler != null) {
	                            handler.onResult(false, null);
	                    	}
	                    }
	                });
					return;
				}
				final long start = System.currentTimeMillis();
				String[] uniqueIds = new String[uniqueIdList.size()];
				uniqueIdList.toArray(uniqueIds);
				final SetRecentDestInfoDel01Result result = nativeSetRecentDestInfoDel01(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType, uniqueIdList.size(), uniqueIds);
				final long end = System.currentTimeMillis();
				mHandler.post(new Runnable(){
                    @Override
                    public void run(){	
                        if(handler != null){
                			handler.onResult(result.resultCode == 0, result);
                    	}
                        
                    }
                });
				if(mBackOfficeController != null){
					if(result.resultCode == 0){
						mBackOfficeController.setPerformanceLog("UserData", "Recent-Delete",  (end - start), "");
					}
					else{
						mBackOfficeController.setPerformanceLog("Error", "UserData-Recent-Delete",  (end - start), String.format("ErrorCode %d", result.resultCode));
					}
				}
			}
		}.start();

	}

	public interface OnGetFavDataInfo05Handler{
	    public void onResult(boolean success, GetFavDataInfo05Result result);
	}
	
	/**
	 * 즐겨찾기 정보 리스트 조회
	 * @param groupId
	 * @param handler
	 */
	public void GetFavDataInfo05(final String groupId, final OnGetFavDataInfo05Handler handler) {
		DebugLog.d("SmartLink", "GetFavDataInfo03 : " + mCalvevelLogin.SnsId + ", " + mCalvevelLogin.SnsType + ", groupId : " + groupId);
		new Thread("Smart Link"){
			@Override
			public void run(){
				final long start = System.currentTimeMillis();
				final GetFavDataInfo05Result result = nativeGetFavDataInfo05(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType, groupId);
				final long end = System.currentTimeMillis();
				// Favorites for one group are timed and logged before the callback is posted,
				// using the FavoriteList labels.
				if(mBackOfficeController != null){
					if(result.resultCode == 0 ){
						mBackOfficeController.setPerformanceLog("UserData", "FavoriteList",  (end - start), "");
					}
					else {	
						mBackOfficeController.setPerformanceLog("Error", "UserData-FavoriteList",  (end - start), String.format("ErrorCode %d", result.resultCode));
					}
				}

				mHandler.post(new Runnable(){
					@Override
					public void run(){
						if(handler != null){
							if(result!=null){
								handler.onResult(result.resultCode == 0, result);
							}
						}
					}
				});
			}
		}.start();
	}
	
	public interface OnGetFavDataInfo03Handler{
	    public void onResult(boolean success, GetFavDataInfo03Result result);
	}
	/**
	 * 즐겨찾기 정보 리스트 조회
	 * @param groupId
	 * @param handler
	 */
	public void GetFavDataInfo03(final String groupId, final OnGetFavDataInfo03Handler handler) {
		DebugLog.d("SmartLink", "GetFavDataInfo03 : " + mCalvevelLogin.SnsId + ", " + mCalvevelLogin.SnsType + ", groupId : " + groupId);
		new Thread("Smart Link"){
			@Override
			public void run(){
				final GetFavDataInfo03Result result = nativeGetFavDataInfo03(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType, groupId);
				mHandler.post(new Runnable(){
                    @Override
                    public void run(){	
                        if(handler != null){
                    		if(result!=null){
                    			handler.onResult(result.resultCode == 0, result);
                    		}
                    	}
                    }
                });
				
			}
		}.start();

	}
	
	
	public interface OnSetFavDataInfoInst01Handler{
	    public void onResult(boolean success, SetFavDataInfoInst01Result result);
	}
	/**
	 * 즐겨찾기 정보 리스트 등록1
	 * @param listItem
	 * @param handler
	 */
    @Deprecated
	public void SetFavDataInfoInst01(final ArrayList<FavoriteItem> listItem, final OnSetFavDataInfoInst01Handler handler) {
		new Thread("Smart Link"){
			@Override
			public void run(){
				
				// An empty list gets (false, null) without a server call, so handlers must accept
				// a null result.
				if(listItem == null || listItem.size() == 0){
					mHandler.post(new Runnable(){
	                    @Override
	                    public void run(){	
	                        if(handler != null){
		                    	handler.onResult(false, null);
	                    	}
	                    }
	                });
					return;
				}
				
				final long start = System.currentTimeMillis();
				FavoriteItem items[] = new FavoriteItem[listItem.size()];
				listItem.toArray(items);
				// start is sent as the log timestamp. This variant records no duration with the
				// back office.
				final SetFavDataInfoInst01Result result = nativeSetFavDataInfoInst01(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType, listItem.size(), items, start);
				mHandler.post(new Runnable(){
                    @Override
                    public void run(){	
                        if(handler != null){
                			handler.onResult(result.resultCode == 0, result);
                    	}
                    }
                });
			}
		}.start();
	}
	
	
	public interface OnSetFavDataInfoInst03Handler{
	    public void onResult(boolean success, SetFavDataInfoInst03Result result);
	}
	/**
	 * 즐겨찾기 정보 리스트 등록3
	 * @param listItem
	 * @param handler
	 */
	public void SetFavDataInfoInst03(final ArrayList<FavoriteItem> listItem, final OnSetFavDataInfoInst03Handler handler) {
		new Thread("Smart Link"){
			@Override
			public void run(){
				
				if(listItem == null || listItem.size() == 0){
					mHandler.post(new Runnable(){
	                    @Override
	                    public void run(){	
	                        if(handler != null){
		                    	handler.onResult(false, null);
	                    	}
	                    }
	                });
					return;
				}
				
				final long start = System.currentTimeMillis();
				FavoriteItem items[] = new FavoriteItem[listItem.size()];
				listItem.toArray(items);
				// The same start value is the log timestamp sent to the server and the origin of
				// the Fav-Insert-List duration logged below.
				final SetFavDataInfoInst03Result result = nativeSetFavDataInfoInst03(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType, listItem.size(), items, start);
				final long end = System.currentTimeMillis();
				mHandler.post(new Runnable(){
                    @Override
                    public void run(){	
                        if(handler != null){
                			handler.onResult(result.resultCode == 0, result);
                    	}
                    }
                });
				if(mBackOfficeController != null){
					if(result.resultCode == 0){
						mBackOfficeController.setPerformanceLog("UserData", "Fav-Insert-List",  (end - start), "");
					}
					else{
						mBackOfficeController.setPerformanceLog("Error", "UserData-Fav-Insert-List",  (end - start), String.format("ErrorCode %d", result.resultCode));
					}
				}
			}
		}.start();
	}
	
	
	
	public interface OnSetFavDataInfoInst02Handler{
	    public void onResult(boolean success, SetFavDataInfoInst02Result result);
	}
	/**
	 * 즐겨찾기 정보 리스트 등록2
	 * @param favType
	 * @param address
	 * @param centerLonlat
	 * @param guideLonlat
	 * @param handler
	 */
	@Deprecated
	public void SetFavDataInfoInst02(final int favType, final String address , final LonLat centerLonlat, final LonLat guideLonlat, final OnSetFavDataInfoInst02Handler handler) {
		DebugLog.d("SmartLink", "SetFavDataInfoInst02 : " + mCalvevelLogin.SnsId + "," + mCalvevelLogin.SnsType + ", favType : " + favType);
		new Thread("Smart Link"){
			@Override
			public void run(){
				final long start = System.currentTimeMillis();
				// centerLonlat and guideLonlat are dereferenced on the worker thread. Both must be
				// non-null, or the thread throws before any callback.
				final SetFavDataInfoInst02Result result = nativeSetFavDataInfoInst02(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType, favType, 
						address, centerLonlat.Lon, centerLonlat.Lat, guideLonlat.Lon, guideLonlat.Lat, start);
				mHandler.post(new Runnable(){
                    @Override
                    public void run(){	
                        if(handler != null){
                			handler.onResult(result.resultCode == 0, result);
                    	}
                    }
                });
			}
		}.start();
	}

	public interface OnSetFavDataInfoInst04Handler{
	    public void onResult(boolean success, SetFavDataInfoInst04Result result);
	}
	/**
	 * 즐겨찾기 정보 리스트 등록4
	 * @param favType
	 * @param address
	 * @param centerLonlat
	 * @param guideLonlat
	 * @param classCode
	 * @param handler
	 */
	public void SetFavDataInfoInst04(final int favType, final String address , final LonLat centerLonlat, final LonLat guideLonlat, final String classCode, final OnSetFavDataInfoInst04Handler handler) {
		DebugLog.d("SmartLink", "SetFavDataInfoInst04 : " + mCalvevelLogin.SnsId + "," + mCalvevelLogin.SnsType + ", favType : " + favType);
		new Thread("Smart Link"){
			@Override
			public void run(){
				
				// Missing coordinates or a missing login object are answered without a server
				// call. The handler gets a real result object here, not null.
				if(mCalvevelLogin == null || centerLonlat == null || guideLonlat == null) {
					mHandler.post(new Runnable(){
						@Override
						public void run(){
							if(handler != null){
								// A synthetic result with code -1 is built, so the handler
								// receives (false, result) and can read resultCode like any
								// failure.
								SetFavDataInfoInst04Result resultTmp = new SetFavDataInfoInst04Result(-1);
								handler.onResult(resultTmp.resultCode == 0, resultTmp);
							}
						}
					});
					return;
				}
				
				// The clock is read twice: currentTimeStamp is sent to the server as the log
				// timestamp, and start is the origin of the logged duration. The two may differ by
				// a millisecond.
				final long currentTimeStamp = System.currentTimeMillis();
				final long start = System.currentTimeMillis();
				final SetFavDataInfoInst04Result result = nativeSetFavDataInfoInst04(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType, favType, 
						address, centerLonlat.Lon, centerLonlat.Lat, guideLonlat.Lon, guideLonlat.Lat, currentTimeStamp, classCode);
				final long end = System.currentTimeMillis();
				mHandler.post(new Runnable(){
                    @Override
                    public void run(){	
                        if(handler != null){
                			handler.onResult(result.resultCode == 0, result);
                    	}
                    }
                });
				
				if(mBackOfficeController != null){
					if(result.resultCode == 0){
						mBackOfficeController.setPerformanceLog("UserData", "Fav-Insert",  (end - start), "");
					}
					else{
						mBackOfficeController.setPerformanceLog("Error", "UserData-Fav-Insert",  (end - start), String.format("ErrorCode %d", result.resultCode));
					}
				}
			}
		}.start();
	}
	
	
	
	public interface OnSetFavDataInfoUpdt01Handler{
	    public void onResult(boolean success, SetFavDataInfoUpdt01Result result);
	}
	/**
	 * 즐겨찾기 정보 수정
	 * @param poiId
	 * @param uniqueId
	 * @param favName
	 * @param groupIdList
	 * @param handler
	 */
	public void SetFavDataInfoUpdt01(final int poiId,final String uniqueId, final String favName, final ArrayList<String> groupIdList,final OnSetFavDataInfoUpdt01Handler handler) {
		DebugLog.d("SmartLink", "SetFavDataInfoUpdt01 : " + mCalvevelLogin.SnsId + "," + mCalvevelLogin.SnsType + ", poiId : " + poiId + ", uniqueId : " + uniqueId);
		new Thread("Smart Link"){
			@Override
			public void run(){
				// Without at least one group id, the update is refused with (false, null) and no
				// server call.
				if(groupIdList == null || groupIdList.size() == 0){
					mHandler.post(new Runnable(){
	                    @Override
	                    public void run(){	
	                        if(handler != null){
		                    	handler.onResult(false, null);
	                    	}
	                    }
	                });
					return;
				}
				
				String groupIds[] = new String[groupIdList.size()];
				groupIdList.toArray(groupIds);
				final long start = System.currentTimeMillis();
				// poiId, uniqueId and favName are sent without checks; only the group list is
				// validated in Java.
				final SetFavDataInfoUpdt01Result result = nativeSetFavDataInfoUpdt01(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType, 
						poiId, uniqueId, favName, groupIdList.size(), groupIds, start);
				final long end = System.currentTimeMillis();
				mHandler.post(new Runnable(){
                    @Override
                    public void run(){	
                        if(handler != null){
                			handler.onResult(result.resultCode == 0, result);
                    	}
                    }
                });
				if(mBackOfficeController != null){
					if(result.resultCode == 0){
						mBackOfficeController.setPerformanceLog("UserData", "Fav-Update",  (end - start), "");
					}
					else{
						mBackOfficeController.setPerformanceLog("Error", "UserData-Fav-Update",  (end - start), String.format("ErrorCode %d", result.resultCode));
					}
				}
			}
		}.start();
	}
	
	
	
	public interface OnSetFavDataInfoDel01Handler{
	    public void onResult(boolean success, SetFavDataInfoDel01Result result);
	}
	/**
	 * 즐겨찾기 정보 리스트 삭제
	 * @param uniqueIdList
	 * @param handler
	 */
	public void SetFavDataInfoDel01(final ArrayList<String> uniqueIdList, final OnSetFavDataInfoDel01Handler handler) {
		DebugLog.d("SmartLink", "SetFavDataInfoDel01 : " + mCalvevelLogin.SnsId + "," + mCalvevelLogin.SnsType + " , listCount : " + uniqueIdList.size());
		new Thread("Smart Link"){
			@Override
			public void run(){
				
				// An empty id list gets (false, null) and no server call.
				if(uniqueIdList == null || uniqueIdList.size() == 0){
					mHandler.post(new Runnable(){
	                    @Override
	                    public void run(){	
	                        if(handler != null){
		                    	handler.onResult(false, null);
	                    	}
	                    }
	                });
					return;
				}
				
				String uniqueIds[] = new String[uniqueIdList.size()];
				uniqueIdList.toArray(uniqueIds);
				final long start = System.currentTimeMillis();
				final SetFavDataInfoDel01Result result = nativeSetFavDataInfoDel01(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType, uniqueIdList.size(), uniqueIds);
				final long end = System.currentTimeMillis();
								
				mHandler.post(new Runnable(){
                    @Override
                    public void run(){	
                        if(handler != null){
                			handler.onResult(result.resultCode == 0, result);
                    	}
                        
                    }
                });
				
				if(mBackOfficeController != null){
					if(result.resultCode == 0){
						mBackOfficeController.setPerformanceLog("UserData", "Fav-Delete",  (end - start), "");
					}
					else{
						mBackOfficeController.setPerformanceLog("Error", "UserData-Fav-Delete",  (end - start), String.format("ErrorCode %d", result.resultCode));
					}
				}
			}
		}.start();
	}
	
	
	public interface OnGetFavDataInfo01Handler{
	    public void onResult(boolean success, GetFavDataInfo01Result result);
	}
	/**
	 * 즐겨찾기 정보 리스트 조회
	 * @param groupId
	 * @param handler
	 */
	@Deprecated
	public void GetFavDataInfo01(final String groupId, final OnGetFavDataInfo01Handler handler) {
		DebugLog.d("SmartLink", "GetFavDataInfo01 : " + mCalvevelLogin.SnsId + ", " + mCalvevelLogin.SnsType + ", groupId : " + groupId);
		new Thread("Smart Link"){
			@Override
			public void run(){
				final GetFavDataInfo01Result result = nativeGetFavDataInfo01(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType, groupId);
				mHandler.post(new Runnable(){
                    @Override
                    public void run(){	
                        if(handler != null){
                    		if(result!=null){
                    			handler.onResult(result.resultCode == 0, result);
                    		}
                    	}
                    }
                });
			}
		}.start();

	}
	
	
	public interface OnGetFavDataInfo02Handler{
	    public void onResult(boolean success, GetFavDataInfo02Result result);
	}
	/**
	 * 즐겨찾기 정보 조회(집/회사 정보 두개 모두).
	 * @param handler
	 */

	@Deprecated
	public void GetFavDataInfo02(final OnGetFavDataInfo02Handler handler) {
		DebugLog.d("SmartLink", "GetFavDataInfo02 : " + mCalvevelLogin.SnsId + "," + mCalvevelLogin.SnsType);
		new Thread("Smart Link"){
			@Override
			public void run(){
				// Pads the home/office list so that the handler always sees both entries, with
				// home first.
				final GetFavDataInfo02Result result = nativeGetFavDataInfo02(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType);
				
				// result.list must be non-null and mutable, because the padding below adds items
				// to it in place.
				int listCount = result.list.size();
				// With no saved places, a home item of type 1 and an office item of type 2 are
				// added. Each takes its name from settings when a settings store exists, otherwise
				// the built-in default text.
				if(listCount == 0){
					FavoriteItem item = new FavoriteItem();
					item.FavoriteType = 1;
					item.Name = "우리집";
					if(mSettingController != null){
						item.Name = (String)mSettingController.getValue("SETTING_FAVORITE_HOME_NAME");
					}
					result.list.add(item);
					item = new FavoriteItem();
					item.FavoriteType = 2;
					item.Name = "회사";
					if(mSettingController != null){
						item.Name = (String)mSettingController.getValue("SETTING_FAVORITE_OFFICE_NAME");
					}
					result.list.add(item);
				}
				else if(listCount == 1){
					// With one saved place, its missing partner is created. A lone home is
					// followed by a new office, while a lone office is preceded by a new home at
					// index 0, so [office] becomes [home, office]. A lone item of any other type
					// is left as is.
					int getType = result.list.get(0).FavoriteType;
					 if(getType == 1){
						FavoriteItem item = new FavoriteItem();
						item.FavoriteType = 2;
						item.Name = "회사";
						if(mSettingController != null){
							item.Name = (String)mSettingController.getValue("SETTING_FAVORITE_OFFICE_NAME");
						}
						result.list.add(item);
					}
					else if(getType == 2){
						FavoriteItem item = new FavoriteItem();
						item.FavoriteType = 1;
						item.Name = "우리집";
						if(mSettingController != null){
							item.Name = (String)mSettingController.getValue("SETTING_FAVORITE_HOME_NAME");
						}
						result.list.add(0, item);
					}
				}

				// Lists of two or more items arrive unchanged, and in this variant the server's
				// names on existing items are kept.
				mHandler.post(new Runnable(){
                    @Override
                    public void run(){	
                        if(handler != null){
                    		if(result!=null){
                    			handler.onResult(result.resultCode == 0, result);
                    		}
                    	}
                    }
                });
			}
		}.start();

	}
	
	
	public interface OnGetFavDataInfo04Handler{
	    public void onResult(boolean success, GetFavDataInfo04Result result);
	}
	/**
	 * 즐겨찾기 정보 조회(집/회사 정보 두개 모두).
	 * @param handler
	 */
	public void GetFavDataInfo04(final OnGetFavDataInfo04Handler handler) {
		DebugLog.d("SmartLink", "GetFavDataInfo04 : " + mCalvevelLogin.SnsId + "," + mCalvevelLogin.SnsType);
		new Thread("Smart Link"){
			@Override
			public void run(){
				final long start = System.currentTimeMillis();
				final GetFavDataInfo04Result result = nativeGetFavDataInfo04(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType);
				final long end = System.currentTimeMillis();
				// Padding works as in GetFavDataInfo02, but here the names of existing home and
				// office items are also replaced from settings.
				int listCount = result.list.size();
				if(listCount == 0){
					FavoriteItem item = new FavoriteItem();
					item.FavoriteType = 1;
					item.Name = "우리집";
					if(mSettingController != null){
						item.Name = (String)mSettingController.getValue("SETTING_FAVORITE_HOME_NAME");
					}
					result.list.add(item);
					item = new FavoriteItem();
					item.FavoriteType = 2;
					item.Name = "회사";
					if(mSettingController != null){
						item.Name = (String)mSettingController.getValue("SETTING_FAVORITE_OFFICE_NAME");
					}
					result.list.add(item);
				}
				else if(listCount == 1){
						
					int getType = result.list.get(0).FavoriteType;
					if(getType == 1){
						if(mSettingController != null){
							// The server's name for the lone item is overwritten, so the settings
							// value always wins when a settings store exists.
							result.list.get(0).Name = (String)mSettingController.getValue("SETTING_FAVORITE_HOME_NAME");
						}
						FavoriteItem item = new FavoriteItem();
						item.FavoriteType = 2;
						item.Name = "회사";
						if(mSettingController != null){
							item.Name = (String)mSettingController.getValue("SETTING_FAVORITE_OFFICE_NAME");
						}
						result.list.add(item);
					}
					else if(getType == 2){
						if(mSettingController != null){
							result.list.get(0).Name = (String)mSettingController.getValue("SETTING_FAVORITE_OFFICE_NAME");
						}
						FavoriteItem item = new FavoriteItem();
						item.FavoriteType = 1;
						item.Name = "우리집";
						if(mSettingController != null){
							item.Name = (String)mSettingController.getValue("SETTING_FAVORITE_HOME_NAME");
						}
						result.list.add(0, item);
					}
				}
				else{
					// home, office 이름을 setting 값으로 치환 후 리턴해 줌.
					if(mSettingController != null){
						// With two or more items, the first is taken as home and the second as
						// office, and both get their names from settings. Items past index 1 keep
						// their own names: for [home, office, X], only the first two change.
						result.list.get(0).Name = (String)mSettingController.getValue("SETTING_FAVORITE_HOME_NAME");
						result.list.get(1).Name = (String)mSettingController.getValue("SETTING_FAVORITE_OFFICE_NAME");
					}
				}
				
				if(mBackOfficeController != null){
					if(result.resultCode == 0){
						mBackOfficeController.setPerformanceLog("UserData", "FavoriteHomeOffice",  (end - start), "");
					}
					else{
						mBackOfficeController.setPerformanceLog("Error", "UserData-FavoriteHomeOffice",  (end - start), String.format("ErrorCode %d", result.resultCode));
					}
				}

				mHandler.post(new Runnable(){
					@Override
					public void run(){
						if(handler != null){
							if(result!=null){
								// The handler always receives success true here, whatever
								// resultCode is, so a caller must read result.resultCode to detect
								// a server failure. The padding above also runs after a failure.
								handler.onResult(true, result);
							}
						}
					}
				});
			}
		}.start();

	}
	
	
	
	public interface OnGetFavDataInfo06Handler{
	    public void onResult(boolean success, GetFavDataInfo06Result result);
	}
	/**
	 * 즐겨찾기 정보 조회(집/회사 정보 두개 모두).
	 * @param handler
	 */
	public void GetFavDataInfo06(final OnGetFavDataInfo06Handler handler) {
		DebugLog.d("SmartLink", "GetFavDataInfo04 : " + mCalvevelLogin.SnsId + "," + mCalvevelLogin.SnsType);
		new Thread("Smart Link"){
			@Override
			public void run(){
				final long start = System.currentTimeMillis();
				// Processes the result exactly like GetFavDataInfo04, including the padding, the
				// renaming and the fixed success flag, only with the 06 result type.
				final GetFavDataInfo06Result result = nativeGetFavDataInfo06(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType);
				final long end = System.currentTimeMillis();
				int listCount = result.list.size();
				if(listCount == 0){
					FavoriteItem item = new FavoriteItem();
					item.FavoriteType = 1;
					item.Name = "우리집";
					if(mSettingController != null){
						item.Name = (String)mSettingController.getValue("SETTING_FAVORITE_HOME_NAME");
					}
					result.list.add(item);
					item = new FavoriteItem();
					item.FavoriteType = 2;
					item.Name = "회사";
					if(mSettingController != null){
						item.Name = (String)mSettingController.getValue("SETTING_FAVORITE_OFFICE_NAME");
					}
					result.list.add(item);
				}
				else if(listCount == 1){
					
					int getType = result.list.get(0).FavoriteType;
					if(getType == 1){
						if(mSettingController != null){
							result.list.get(0).Name = (String)mSettingController.getValue("SETTING_FAVORITE_HOME_NAME");
						}
						FavoriteItem item = new FavoriteItem();
						item.FavoriteType = 2;
						item.Name = "회사";
						if(mSettingController != null){
							item.Name = (String)mSettingController.getValue("SETTING_FAVORITE_OFFICE_NAME");
						}
						result.list.add(item);
					}
					else if(getType == 2){
						if(mSettingController != null){
							result.list.get(0).Name = (String)mSettingController.getValue("SETTING_FAVORITE_OFFICE_NAME");
						}
						FavoriteItem item = new FavoriteItem();
						item.FavoriteType = 1;
						item.Name = "우리집";
						if(mSettingController != null){
							item.Name = (String)mSettingController.getValue("SETTING_FAVORITE_HOME_NAME");
						}
						result.list.add(0, item);
					}
				}
				else{
					// home, office 이름을 setting 값으로 치환 후 리턴해 줌.
					if(mSettingController != null){
						result.list.get(0).Name = (String)mSettingController.getValue("SETTING_FAVORITE_HOME_NAME");
						result.list.get(1).Name = (String)mSettingController.getValue("SETTING_FAVORITE_OFFICE_NAME");
					}
				}
				
				if(mBackOfficeController != null){
					if(result.resultCode == 0){
						mBackOfficeController.setPerformanceLog("UserData", "FavoriteHomeOffice",  (end - start), "");
					}
					else{
						mBackOfficeController.setPerformanceLog("Error", "UserData-FavoriteHomeOffice",  (end - start), String.format("ErrorCode %d", result.resultCode));
					}
				}

				mHandler.post(new Runnable(){
					@Override
					public void run(){
						if(handler != null){
							if(result!=null){
								// As in GetFavDataInfo04, success is passed as true regardless of
								// resultCode.
								handler.onResult(true, result);
							}
						}
					}
				});
			}
		}.start();
	}

	
	public interface OnSetFavDataInfoDel02Handler{
	    public void onResult(boolean success, SetFavDataInfoDel02Result result);
	}
	/**
	 * 즐겨찾기 리스트 삭제
	 * @param favType
	 * @param handler
	 */
	public void SetFavDataInfoDel02(final int favType, final OnSetFavDataInfoDel02Handler handler) {
		DebugLog.d("SmartLink", "SetFavDataInfoDel02 : " + mCalvevelLogin.SnsId + "," + mCalvevelLogin.SnsType + ", favType : "+favType);
		new Thread("Smart Link"){
			@Override
			public void run(){
				final long start = System.currentTimeMillis();
				// Deletes by favorite type for the session identity, not by unique id.
				final SetFavDataInfoDel02Result result = nativeSetFavDataInfoDel02(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType, favType);
				final long end = System.currentTimeMillis();
				mHandler.post(new Runnable(){
					@Override
					public void run(){
						if(handler != null){
							handler.onResult(result.resultCode == 0, result);
						}
					}
				});
				
				if(mBackOfficeController != null){
					if(result.resultCode == 0){
						mBackOfficeController.setPerformanceLog("UserData", "Fav-Del",  (end - start), "");
					}
					else{
						mBackOfficeController.setPerformanceLog("Error", "UserData-Fav-Del",  (end - start), String.format("ErrorCode %d", result.resultCode));
					}
				}
			}
		}.start();

	}
	
	
	
	public interface OnGetFavGrpInfo01Handler{
	    public void onResult(boolean success, GetFavGrpInfo01Result result);
	}
	/**
	 * 그룹 리스트( - 그룹 정보 조회 )
	 * @param handler
	 */
	public void GetFavGrpInfo01(final OnGetFavGrpInfo01Handler handler) {
		DebugLog.d("SmartLink", "GetFavGrpInfo01 : " + mCalvevelLogin.SnsId + "," + mCalvevelLogin.SnsType);
		new Thread("Smart Link"){
			@Override
			public void run(){
				// The group list is read without timing, and a null result means no callback.
				final GetFavGrpInfo01Result result = nativeGetFavGrpInfo01(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType);
				mHandler.post(new Runnable(){
                    @Override
                    public void run(){	
                        if(handler != null){
                    		if(result!=null){
                    			handler.onResult(result.resultCode == 0, result);
                    		}
                    	}
                    }
                });
				
			}
		}.start();

	}
	
	
public interface OnSetFavGrpInfoInst01Handler{
    public void onResult(boolean success, SetFavGrpInfoInst01Result result);
}
	
	/**
	 * 그룹 등록
	 * @param name
	 * @param handler
	 */
	public void SetFavGrpInfoInst01(final String name, final OnSetFavGrpInfoInst01Handler handler) {
		DebugLog.d("SmartLink", "SetFavGrpInfoInst01 : " + mCalvevelLogin.SnsId + "," + mCalvevelLogin.SnsType + ", name : " + name);
		new Thread("Smart Link"){
			@Override
			public void run(){
				final long start = System.currentTimeMillis();
				// start is sent only as the log timestamp; the group calls log no duration with
				// the back office.
				final SetFavGrpInfoInst01Result result = nativeSetFavGrpInfoInst01(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType, name, start);
				mHandler.post(new Runnable(){
                    @Override
                    public void run(){	
                        if(handler != null){
                    		if(result!=null){
                    			handler.onResult(result.resultCode == 0, result);
                    		}
                    	}
                    }
                });
				}
		}.start();

	}
	
	
public interface OnSetFavGrpInfoUpdt01Handler{
    public void onResult(boolean success, SetFavGrpInfoUpdt01Result result);
}

	
	/**
	 * 그룹 명 수정 
	 * @param groupId
	 * @param name
	 * @param handler
	 */
	public void SetFavGrpInfoUpdt01(final String groupId, final String name, final OnSetFavGrpInfoUpdt01Handler handler) {
		DebugLog.d("SmartLink", "SetFavGrpInfoUpdt01 : " + mCalvevelLogin.SnsId + "," + mCalvevelLogin.SnsType + ", groupId : " + groupId + ", name : " + name);
		new Thread("Smart Link"){
			@Override
			public void run(){
				final long start = System.currentTimeMillis();
				final SetFavGrpInfoUpdt01Result result = nativeSetFavGrpInfoUpdt01(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType, groupId, name, start);
				mHandler.post(new Runnable(){
                    @Override
                    public void run(){	
                        if(handler != null){
                    		if(result!=null){
                    			handler.onResult(result.resultCode == 0, result);
                    		}
                    	}
                    }
                });
			}
		}.start();

	}
	
	
public interface OnSetFavGrpInfoDel01Handler{
    public void onResult(boolean success, SetFavGrpInfoDel01Result result);
}

	
	/**
	 * 즐겨찾기 그룹 삭제
	 * @param groupId
	 * @param handler
	 */
	public void SetFavGrpInfoDel01(final String groupId, final OnSetFavGrpInfoDel01Handler handler) {
		DebugLog.d("SmartLink", "SetFavGrpInfoDel01 : " + mCalvevelLogin.SnsId + "," + mCalvevelLogin.SnsType + ", groupId : " + groupId);
		new Thread("Smart Link"){
			@Override
			public void run(){
				final SetFavGrpInfoDel01Result result = nativeSetFavGrpInfoDel01(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType, groupId);
				mHandler.post(new Runnable(){
                    @Override
                    public void run(){	
                        if(handler != null){
                    		if(result!=null){
                    			handler.onResult(result.resultCode == 0, result);
                    		}
                    	}
                    }
                });
			}
		}.start();

	}
	
	
	public interface OnSetFavOrderInfoUpdt01Handler{
	    public void onResult(boolean success, SetFavOrderInfoUpdt01Result result);
	}
	/**
	 * 즐겨찾기 우선순위
	 * @param groupId
	 * @param uniqueIdList
	 * @param handler
	 */
	public void SetFavOrderInfoUpdt01(final String groupId, final ArrayList<String> uniqueIdList,final OnSetFavOrderInfoUpdt01Handler handler) {
		DebugLog.d("SmartLink", "SetFavOrderInfoUpdt01 : " + mCalvevelLogin.SnsId + "," + mCalvevelLogin.SnsType + ", groupId : " + groupId + ", listCount : " + uniqueIdList.size());
		new Thread("Smart Link"){
			@Override
			public void run(){
				if(uniqueIdList == null || uniqueIdList.size() == 0){
					
					mHandler.post(new Runnable(){
	                    @Override
	                    public void run(){	
	                        if(handler != null){
		                    	handler.onResult(false, null);
	                    	}
	                    }
	                });
					return;
				}
				String uniqueIds[] = new String[uniqueIdList.size()];
				uniqueIdList.toArray(uniqueIds);
				final long start = System.currentTimeMillis();
				// The array keeps the list's order exactly. No sorting or removal of duplicates
				// happens in Java.
				final SetFavOrderInfoUpdt01Result result = nativeSetFavOrderInfoUpdt01(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType, groupId, uniqueIdList.size(), uniqueIds, start);
				mHandler.post(new Runnable(){
                    @Override
                    public void run(){	
                        if(handler != null){
                			handler.onResult(result.resultCode == 0, result);
                    	}
                    }
                });
			}
		}.start();

	}
	
	
	
	public interface OnSetFavOrderInfoUpdt02Handler{
	    public void onResult(boolean success, SetFavOrderInfoUpdt02Result result);
	}
	/**
	 * 전체 즐겨찾기 우선순위 업데이트
	 * @param favUniqueIdList
	 * @param handler
	 */
	public void SetFavOrderInfoUpdt02(final ArrayList<String> favUniqueIdList,final OnSetFavOrderInfoUpdt02Handler handler) {
		DebugLog.d("SmartLink", "SetFavOrderInfoUpdt02 : " + mCalvevelLogin.SnsId + "," + mCalvevelLogin.SnsType + ", listCount : " + favUniqueIdList.size());
		new Thread("Smart Link"){
			@Override
			public void run(){
				
				if(favUniqueIdList == null || favUniqueIdList.size() == 0){
					mHandler.post(new Runnable(){
	                    @Override
	                    public void run(){	
	                        if(handler != null){
		                    	handler.onResult(false, null);
	                    	}
	                    }
	                });
					return;
				}
				
				String favUniqueIds[] = new String[favUniqueIdList.size()];
				favUniqueIdList.toArray(favUniqueIds);
				final long start = System.currentTimeMillis();
				// Covers all favorites with no group id. An empty list is refused with (false,
				// null), as in Updt01.
				final SetFavOrderInfoUpdt02Result result = nativeSetFavOrderInfoUpdt02(mCalvevelLogin.SnsId, mCalvevelLogin.SnsType, favUniqueIdList.size(), favUniqueIds, start);
				mHandler.post(new Runnable(){
                    @Override
                    public void run(){	
                        if(handler != null){
                			handler.onResult(result.resultCode == 0, result);
                    	}
                    }
                });
			}
		}.start();
	}
	
	
	public interface OnGetNoticeIdResultHandler{
		/**
		 * getNoticeId passes the chosen popup id on success and -1 on failure, never the native
		 * result code.
		 */
		public void OnResult(boolean isSuccess, int popupId, String popup_mode, int list_notice_id, int list_event_id);
	}
	/**
	 * The JSON answer is parsed only when a handler is given, but the timing is logged in every
	 * case.
	 */
	public void getNoticeId(final OnGetNoticeIdResultHandler handler){
		new Thread("Smart Link"){
			@Override
			public void run(){
				final long start = System.currentTimeMillis();
			    final JSONObjectResult result = nativeGetNoticeId();
			    final long end = System.currentTimeMillis();
				if(handler != null){
					
					// Success needs code 0 and non-empty JSON text. Any other case gets the fixed
					// failure values.
					if(result.ResultCode == 0 && result.Result != null && result.Result.length() != 0){
					    JSONObject json = null;
			    		try {
							// Malformed JSON leaves json null after the trace is printed, which
							// routes to the failure callback below.
							json = new JSONObject(result.Result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
			    		if(json != null){			    			
			    			// optInt yields 0 for a missing key, so absent fields read as 0 rather
			    			// than causing a failure.
			    			final int list_notice_id = json.optInt("list_notice_id");
			    			final int list_event_id = json.optInt("list_event_id");
			    			final int popup_id = json.optInt("popup_id");
			    			final int popup_notice_id = json.optInt("popup_notice_id");
			    			final String popup_mode = json.optString("popup_mode");
			    			final int newId;	    			
			    			// A nonzero popup_id wins, and only when it is 0 does popup_notice_id
			    			// take its place. popup_id 0 with popup_notice_id 42 gives 42;
			    			// popup_id 7 gives 7 whatever the notice id. If both are missing, the
			    			// handler gets 0 with success true.
			    			if(popup_id == 0) {
			    				newId = popup_notice_id;
			    			}
			    			else {
			    				newId = popup_id;
			    			}
			    			
			    			// All values are captured in final locals before posting, so the
			    			// callback reads a fixed snapshot.
			    			mHandler.post(new Runnable(){
								@Override
								public void run() {
									handler.OnResult(true, newId, popup_mode, list_notice_id, list_event_id);
								}
			    			});			    		
			    		}
			    		else {
			    			mHandler.post(new Runnable(){
								@Override
								public void run() {
									// The failure values are -1 for every id and a single space
									// for the mode.
									handler.OnResult(false, -1, " ", -1, -1);
								}
			    			});
			    		}
					}
					else{
						mHandler.post(new Runnable(){
							@Override
							public void run(){
					    		handler.OnResult(false, -1, " ", -1, -1);
							}
						});
					}
				}
				{
					// Timing is logged to the back office whether or not a handler was
					// passed.
					if(mBackOfficeController != null){
						// Labels are Intro/Notice for code 0, and Error with the code text for
						// anything else.
						if(result.ResultCode == 0){
							mBackOfficeController.setPerformanceLog("Intro", "Notice",  (end - start), "");
						}
						else{
							mBackOfficeController.setPerformanceLog("Error", "Intro-Notice",  (end - start), String.format("ErrorCode %d", result.ResultCode));
						}
					}
				}
			}
		}.start();
	}
	
	
	public interface OnGetPOICloseDayInfoHandler{
		public void onResult(boolean success, int resultCode, boolean closeDayFlag, String closeDay);
	}
	
	/**
	 * The native result code is passed to the handler on every path. Code 0 with success false
	 * means the JSON was empty or unreadable, while a nonzero code means the server call failed.
	 */
	public void getPOICloseDayInfo(final int poiid, final OnGetPOICloseDayInfoHandler handler){
		new Thread("Smart Link"){
  		@Override
  		public void run(){
		  		final JSONObjectResult result = nativeGetPOICloseDayInfo(poiid);
				// Copied into a final local so that the posted callbacks can read it.
				final int ResultCode = result.ResultCode;
				if(handler != null) {
					if(ResultCode == 0 && result.Result != null && result.Result.length() != 0){
	
					    JSONObject json = null;
			    		try {
							json = new JSONObject(result.Result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
			    		
			    		if(json != null) {
				    		// optInt returns 0 for a missing key, which counts as not closed.
				    		final int closeDayFlag = json.optInt("closeDayFlag");
				    		// A missing closeDay key gives optString's default rather than null.
				    		// null is sent only on the failure paths.
				    		final String closeDay = json.optString("closeDay");
	
							mHandler.post(new Runnable(){
								@Override
								public void run(){
									// Only a closeDayFlag of exactly 1 counts as closed; 0, 2 or
									// any other value gives false.
									handler.onResult(true, ResultCode, closeDayFlag == 1 ? true : false, closeDay);
								}
							});
			    			
			    		}
			    		else {
			    			mHandler.post(new Runnable(){
								@Override
								public void run(){
			    					handler.onResult(false, ResultCode, false, null);
								}
							});
			    		}
					}
					else{
						mHandler.post(new Runnable(){
							@Override
							public void run(){
								handler.onResult(false, ResultCode, false, null);
							}
						});
					}
				}
  		}
		}.start();
	}
	
	
	public interface OnGetUserPreferDestPOIHandler {
	    public void onResult(boolean success, int ResultCode);
	}
	
	public void getUserPreferDestPOI(final int poiID, final OnGetUserPreferDestPOIHandler handler){
		new Thread("Smart Link"){
		@Override
		public void run(){
		  		final JSONObjectResult result = nativeGetUserPreferDestPOI(poiID);
				if(handler != null) {
					// Called directly on the worker thread, not through mHandler. The handler must
					// switch threads itself before touching UI state.
					handler.onResult(result.ResultCode == 0, result.ResultCode);         
				}
		  		}
		}.start();
	
	}
	
	//--------------JNI START---------------------
	private static native boolean nativeSmartlinkInit(String phoneNum, String appVersion, String osVersion, String nationCode
													, String deviceId, String deviceModel, int appVersionCode, int networkType);
	
	/**
	 * Static native entry points. Each returns its result synchronously, which is why every Java
	 * wrapper above calls it from a worker thread.
	 */
	private static native GetOBNVerChkResult nativeGetApplAuthChk();
	private static native GetApplAuthChk01Result nativeGetApplAuthChk01(String authKey, String obnPackageName, String companionPackageName, String deviceSerial, String deviceModelName, String deviceUserKey);
	private static native GetApplLoginChk01Result nativeGetApplLoginChk01(String snsId, int snsType);
	/**
	 * logTimeStamp carries the wrapper's System.currentTimeMillis reading, in milliseconds since
	 * the epoch.
	 */
	private static native SetApplLoginInst01Result nativeSetApplLoginInst01(String snsId, int snsType, String name
			, String email, int gender, String nickName, int ageGroup, int drivingExp, int drivingStyle, long logTimeStamp);
	private static native SetApplLoginUpdt01Result nativeSetApplLoginUpdt01(String snsId, int snsType, String name
                , String email, int gender, String nickName, int ageGroup, int drivingExp, int drivingStyle, long logTimeStamp);
	private static native SetApplLoginDel01Result nativeSetApplLoginDel01(String snsId, int snsType);
	/**
	 * Coordinates cross the boundary as ints, so LonLat values are passed without conversion.
	 */
	private static native PPRResult nativeCustMapError(int category, int type, int lon, int lat, int poiid, String msg);
	private static native CustSuggestLabResult nativeCustSuggestLab(String msg);
	private static native GetFavDataInfo01Result nativeGetFavDataInfo01(String snsId, int snsType, String groupId);
	private static native GetFavDataInfo02Result nativeGetFavDataInfo02(String snsId, int snsType);
	/**
	 * Item arrays go with an explicit count, which the wrappers always take from the list's size.
	 */
	private static native SetFavDataInfoInst01Result nativeSetFavDataInfoInst01(String snsId, int snsType, int listCount, FavoriteItem favoriteItems[], long logTimeStamp);
	private static native SetFavDataInfoInst02Result nativeSetFavDataInfoInst02(String snsId, int snsType, int favType, 
			String address, int centerLon, int centerLat, int guideLon, int guideLat, long logTimeStamp);
	private static native SetFavDataInfoUpdt01Result nativeSetFavDataInfoUpdt01(String snsId, int snsType, int poiId,
			String uniqueId, String favName, int listCount, String groupIds[], long logTimeStamp);
	private static native SetFavDataInfoDel01Result nativeSetFavDataInfoDel01(String	snsId, int	snsType, int listCount, String uniqueIds[]);
	private static native GetFavGrpInfo01Result nativeGetFavGrpInfo01(String snsId, int snsType);
	private static native SetFavGrpInfoInst01Result nativeSetFavGrpInfoInst01(String snsId, int snsType, String name, long logTimeStamp);
	private static native SetFavGrpInfoUpdt01Result nativeSetFavGrpInfoUpdt01(String snsId, int snsType, String groupId, String name, long logTimeStamp);
	private static native SetFavGrpInfoDel01Result nativeSetFavGrpInfoDel01(String snsId, int snsType, String groupId);
	private static native SetFavOrderInfoUpdt01Result nativeSetFavOrderInfoUpdt01(String snsId, int snsType, String groupId, int listCount, String favUniqueIds[], long logTimeStamp);
	private static native SetFavOrderInfoUpdt02Result nativeSetFavOrderInfoUpdt02(String snsId, int snsType, int listCount, String favUniqueIds[], long logTimeStamp);
	private static native GetRecentDestInfo01Result nativeGetRecentDestInfo01(String snsId, int snsType, int totCount);
	private static native GetRecentDestInfo02Result nativeGetRecentDestInfo02(String snsId, int snsType, int totCount);
	private static native GetRecentDestInfo03Result nativeGetRecentDestInfo03(String snsId, int snsType, int totCount);
	private static native SetRecentDestInfoInst01Result nativeSetRecentDestInfoInst01(String snsId, int snsType, int listCount, RecentDestItem recentItems[]);
	private static native SetRecentDestInfoInst02Result nativeSetRecentDestInfoInst02(String snsId, int snsType, int listCount, RecentDestItem recentItems[]);
	private static native SetRecentDestInfoUpdt01Result nativeSetRecentDestInfoUpdt01(String snsId, int snsType, String uniqueId, long logTimeStamp);
	
	private static native SetRecentDestInfoDel01Result nativeSetRecentDestInfoDel01(String snsId, int snsType, int listCount, String uniqueIds[]);
	private static native GetFavDataInfo03Result nativeGetFavDataInfo03(String snsId, int snsType, String groupId);
	private static native SetFavDataInfoInst04Result nativeSetFavDataInfoInst04(String snsId, int snsType, int favType,
			String address, int centerLon, int centerLat, int guideLon, int guideLat, long logTimeStamp, String classCode);
	
	private static native GetFavDataInfo04Result nativeGetFavDataInfo04(String snsId, int snsType);
	private static native GetFavDataInfo05Result nativeGetFavDataInfo05(String snsId, int snsType, String groupId);
	private static native GetFavDataInfo06Result nativeGetFavDataInfo06(String snsId, int snsType);
	
	private static native SetFavDataInfoDel02Result nativeSetFavDataInfoDel02(String snsId, int snsType, int favType);
	private static native PPRResult nativeCustSuggest(int type, String msg);
	private static native SetFavDataInfoInst03Result nativeSetFavDataInfoInst03(String snsId, int snsType, int listCount, FavoriteItem favoriteItems[], long logTimeStamp);
	
	/**
	 * These answers come back as JSON text inside a JSONObjectResult and are parsed on the Java
	 * side.
	 */
	private static native JSONObjectResult nativeGetNoticeId();
	private static native GetApplHashChkResult nativeGetApplHashChk(String hashKey, String companionPackageName);
	
	private static native JSONObjectResult nativeGetPOICloseDayInfo(int poiid);
	
	//UV MAP
	private static native GetUvMapUseAuthResult nativeGetUvMapUseAuth(String telephone);
	
	//MAI
	private static native GetMAIAuthPermissionResult nativeGetMAIAuthPermission(String hash);

	/**
	 * Returns nothing, which is why sendGCMReqId offers no callback.
	 */
	private static native void nativeSetPushRegID01(String pushRegId);
	private static native JSONObjectResult nativeGetUserPreferDestPOI(int poiId);
	//--------------JNI END-----------------------

	@Override
	public void init(Context context,int serviceId, String dataPath) {
		// The settings store is fetched whether or not device info exists.
		DeviceInfo info = OBNManager.getInstance().getSmartLinkInfo();
	    mSettingController = OBNManager.getInstance().getSettingController(serviceId);
	    
	    if(info != null){
	    	// Native setup runs only when OBNManager supplies device info. Without it, the native
	    	// init is skipped, but the settings and service id are still stored.
	    	nativeSmartlinkInit(info.PhoneNum, info.AppVersion, info.OSVersion, info.NationCode,
				    			info.DeviceId, info.DeviceModel, info.AppVersionCode, info.NetworkType);
	    }
	    // Kept for activate, which uses it to fetch the back-office controller.
	    mServiceId = serviceId;
	}

	/**
	 * Releases nothing. Threads already started finish on their own and may still post callbacks
	 * to mHandler.
	 */
	@Override
	public void destroy() {
	}

	@Override
	public void activate() {
		// From now on the timing logs are sent. Calls already in flight read the field after their
		// native call returns, so they may log as well.
		mBackOfficeController = OBNManager.getInstance().getBackOfficeController(mServiceId);
	}
	
    @Override
    public boolean checkPermission(){
        // Delegates to OBNManager with a fixed permission value; this class adds no check of its
        // own.
        return OBNManager.getInstance().checkPermission(32768);
    }

	/**
	 * The login of this session: the SNS id and type the server calls use, and the profile the
	 * last login returned.
	 */
	public CalvevelLogin getCalvevelLogin() {
		// Returns the live shared object, not a copy. Changes a caller makes to it alter the
		// identity that later requests send.
		return mCalvevelLogin;
	}

	public interface OnGetUvMapUseAuthHandler {
	    public void onResult(boolean success, GetUvMapUseAuthResult result);
	}
	
	public void GetUvMapUseAuth(final String telephone, final OnGetUvMapUseAuthHandler handler){
		new Thread("Smart Link"){
			@Override
			public void run(){
				// telephone is the only identity sent; mCalvevelLogin is not read.
				final GetUvMapUseAuthResult result = nativeGetUvMapUseAuth(telephone);
				
			    if(handler != null){
				    // Like getUserPreferDestPOI, the handler is called on the worker thread itself
				    // rather than posted through mHandler.
				    handler.onResult(result.ResultCode == 0, result);
			    }
			}
		}.start();
	}
}
