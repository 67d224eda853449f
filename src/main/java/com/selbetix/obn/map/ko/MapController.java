/*
 * Map controller that builds a MapSurfaceView3D lazily in getMapView, using values from the
 * settings store, and then keeps it in step with setting changes, the day/night theme and the
 * driving speed. Speed feeds an auto-zoom rule that maps smoothed km-like thresholds to map levels
 * 10 to 12. showCTTLine creates a CTTUpdateManager whose listener makes layer 102 visible only
 * after a successful update. A static instance is set by the constructor and cleared by destroy,
 * so onParcelProgressUpdated reaches only the live controller. Many methods do nothing while
 * mMapView is null, which is before getMapView or after destroy.
 */
package com.selbetix.obn.map.ko;

import app.api.LocationHelper;
import app.api.SettingsStore;
import app.device.DebugLog;
import update.UpdateManager;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.selbetix.obn.OBNManager;
import com.selbetix.obn.common.GPSLocation;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.map.MapBaseController;
import com.selbetix.obn.map.MapSurfaceView3D;

public class MapController extends MapBaseController implements KoMapController {

	public final static int INITIAL_VALUE = 0;

	/**
	 * Written only through setMapControllerInstance and read by onParcelProgressUpdated.
	 */
	static MapController mInstance;
	Renderer mRenderer;
	/**
	 * Holds the last speed given to getMapZoomLevelWithSpeed, which is the smoothed value when
	 * called from getMapZoomStatusWithSpeed; moveToCarPosition replays it.
	 */
	int mPrevSpeed = 0;
	/**
	 * Gates the speed-based zoom in setCurrentSpeed.
	 */
	boolean mUseAutoLevel = true;

	/**
	 * Cached theme compared against new results so changeTheme is called only on a real change.
	 */
	private boolean mIsDayTheme = true;
	private boolean mHFRMode = false;
	private int mFontScaleTopView = 0;
	private int mFontScaleBirdView = 0;
	private CTTUpdateManager mCTTUpdateManager = null;


	public MapController() {
		super();
		setMapControllerInstance(this);
	}
	
	/**
	 * Copies the static field into a local first so a destroy that nulls mInstance between the
	 * check and the call cannot cause a null dereference.
	 */
	static void onParcelProgressUpdated(int progress) {
		MapController instance = mInstance;
		if ( instance != null ) {
			instance.setParcelProgress(progress);
		}
	}
	
	private static void setMapControllerInstance(MapController instance) {
		mInstance = instance;
	}

	@Override
	public void addMapSymbol(int nLayerId, int lPoiId, Location pos, int nAnchor) {
		// Without a util controller the position is passed on unconverted.
		LocationHelper util_ctrl = mUtilController;
		super.addMapSymbol(nLayerId, lPoiId,
				util_ctrl != null ? util_ctrl.convertLocationToLonLat(pos)
						: pos, nAnchor);
	}
	
	@Override
	public void addMapSymbolText(int nLayerId, int lPoiId, Location pos, String bstrText, int nAnchor) {
		LocationHelper util_ctrl = mUtilController;
		super.addMapSymbolText(nLayerId, lPoiId,
				util_ctrl != null ? util_ctrl.convertLocationToLonLat(pos)
						: pos, bstrText, nAnchor);
	}
	
	@Override
	public void changeTheme(boolean dayTheme) {
		// The flag is updated only when a view exists, so it always matches what the view was
		// told.
		if ( mMapView != null ) {
			mMapView.changeTheme(dayTheme);
			mIsDayTheme = dayTheme;
		}
	}
	
	@Override
	protected void checkTheme() {
		super.checkTheme();
		
		// With the night theme disabled, day is forced once; otherwise the clock decides through
		// checkDayNight, and the view changes only when the result differs from the cached flag.
		if ( !mUseNightTheme ) {
			if ( !mIsDayTheme ) {
				mIsDayTheme = true;
				if ( mMapView != null )
					mMapView.changeTheme(mIsDayTheme);
			}
		} else {
			if ( mUtilController != null ) {
				boolean bDayTheme = mUtilController.checkDayNight(System.currentTimeMillis());
				if ( mIsDayTheme != bDayTheme ) {
					mIsDayTheme = bDayTheme;
					if ( mMapView != null )
						mMapView.changeTheme(mIsDayTheme);
				}
			}
		}
	}

	@Override
	public void destroy() {
		// Detaches and stops the CTT updater, clears the view's handler back-reference, then drops
		// the static instance so the progress hook becomes a no-op.
		super.destroy();

		if ( mCTTUpdateManager != null) {
			mCTTUpdateManager.setUpdateStatusListener(null);
			mCTTUpdateManager.stopUpdate();
		}
		mCTTUpdateManager = null;

		if ( mMapView != null ) {
			mMapView.setMapHandler(null);
		}
		mMapView = null;
		mRenderer = null;
		setMapControllerInstance(null);
	}


	@Override
	public String getAddress(int nAdminCode) {
		if ( mMapView != null )
			return mMapView.getAddress(nAdminCode);
		// An empty string means no view is available.
		return "" ;
	}
	
	@Override
	public int getAdminCode(Location pos) {
		if ( mMapView != null )
			return mMapView.getAdminCode(pos);
		
		// 0 is returned when no view exists.
		return 0;
	}


	@Override
	public String getAddress(Location location) {
		if ( mMapView == null ) {
			// the map view may only be created on the main thread
			if ( Looper.getMainLooper().getThread() != Thread.currentThread())
				return "";
			
			getMapView(mContext);
		}
		// Converts to map coordinates and asks the view; falls back to the base lookup when there
		// is no util controller or the view could not be created.
		LocationHelper util_ctrl = mUtilController;
		if ( util_ctrl != null ) {
			LonLat lonlat = util_ctrl.convertLocationToLonLat(location);

			if ( mMapView != null )
				return mMapView.getAddress(lonlat);
			
		}
		return super.getAddress(location);
	}
	@Override
	public View getMapView(Context context) {
		// The renderer is created once and reused by any later view.
		if ( mRenderer == null )
			mRenderer = new Renderer(context, mDataPath);

		if ( mMapView == null ) {
			mMapView = new MapSurfaceView3D(context, mRenderer, mFeatures);
			mMapView.setMapHandler(this);
			mMapView.setMapIdx(mMapIdx, true);

			SettingsStore setting_ctrl = mSettingController;
			if ( setting_ctrl != null ) {
				// Stored in seconds and passed in milliseconds below; the default 10 becomes
				// setCarSyncTime(10000).
				int syncTime = setting_ctrl.getIntValue("SETTING_APP_CAR_SYNC_TIME_SECOND", 10);
				mHFRMode = setting_ctrl.getBooleanValue("SETTING_APP_USE_HFR_MODE", false);
				mFontScaleTopView = setting_ctrl.getIntValue("SETTING_MAP_FONT_SCALE_TOPVIEW", 0);
				mFontScaleBirdView = setting_ctrl.getIntValue("SETTING_MAP_FONT_SCALE_BIRDVIEW", 0);
				int last_level = setting_ctrl.getIntValue("SETTING_MAP_LAST_LEVEL", 13);
				int view_mode = setting_ctrl.getIntValue("SETTING_MAP_LAST_VIEW_MODE", 0);
				double lon = setting_ctrl.getDoubleValue("SETTING_MAP_LAST_POSITION_WGS84_LON", 0.0);
				double lat = setting_ctrl.getDoubleValue("SETTING_MAP_LAST_POSITION_WGS84_LAT", 0.0);
				int theme = setting_ctrl.getIntValue("SETTING_MAP_LAST_THEME", 0);
				float scale = setting_ctrl.getFloatValue("SETTING_MAP_SCALE", 1.7f);
				mUseAutoLevel = setting_ctrl.getBooleanValue("SETTING_MAP_AUTO_LEVEL", true);
				mUseNightTheme = setting_ctrl.getBooleanValue("SETTING_MAP_USE_NIGHT_THEME", true);
				// With the night theme on, the stored theme is overridden by the clock: day gives
				// 0, night gives 1.
				if ( mUseNightTheme ) {
					if ( mUtilController != null ) {
						theme = (mUtilController.checkDayNight(System.currentTimeMillis())) ? 0 : 1;
					}
				}
				mIsDayTheme = (theme == 0);

				// A zero lon or lat means no saved WGS84 position, so the integer map coordinates
				// are tried next; if those are zero as well, no last setting is applied.
				if ( lon != 0.0 && lat != 0.0 ) {
					GPSLocation gps = new GPSLocation(lon, lat);
					// The conversion result is written back into the same GPSLocation object; if
					// it returns null, no last position is set and the integer fallback is not
					// tried.
					LonLat map_loc = OBNManager.getInstance().getUtilController(mServiceId).convertLocationToLonLat(gps);
					if ( map_loc != null ) {
						gps.Lon = map_loc.Lon; gps.Lat = map_loc.Lat;

						mMapView.setLastMapSetting(gps, view_mode, last_level, theme == 0);
					}

				} else {
					int map_lon = setting_ctrl.getIntValue("SETTING_MAP_LAST_POSITION_LON", 0);
					int map_lat = setting_ctrl.getIntValue("SETTING_MAP_LAST_POSITION_LAT", 0);
					if ( map_lon != 0 && map_lat != 0 )
						mMapView.setLastMapSetting(new LonLat(map_lon, map_lat), view_mode, last_level, theme == 0);
				}

				mMapView.setFontScaleFactor(mFontScaleTopView, mFontScaleBirdView);
				mMapView.setCarSyncTime(syncTime*1000);
				// HFR mode raises the frame cap from 15 to 30.
				mMapView.setMaxFrameRate((mHFRMode) ? 30 : 15);
				mMapView.setMapScale(scale);
				// Theme checking starts only when a settings store was present.
				startCheckTheme();
			}
		}

		return super.getMapView(context);
	}
	
	/**
	 * Thresholds: 70 or more gives level 10, 40 to 69 gives 11, anything lower gives 12. The speed
	 * passed in is also stored as mPrevSpeed.
	 */
	public int getMapZoomLevelWithSpeed(int nSpeed) {
		mPrevSpeed = nSpeed;

		int nLevel;

		if (nSpeed >= 70)
			nLevel = 10;
		else if (nSpeed >= 40)
			nLevel = 11;
		else
			nLevel = 12;

		return nLevel;
	}

	public int getMapZoomStatusWithSpeed(int nSpeed) {
		// Exponential smoothing, for example prev 50 and new 100 give 45 + 10 = 55, which maps to
		// level 11. The result is +1 if the target level is above the view's current level, -1 if
		// below, and 0 if equal. This requires the map view to exist.
		mPrevSpeed = (int) (mPrevSpeed * 0.9f + nSpeed * 0.1f);

		int nLevel = getMapZoomLevelWithSpeed(mPrevSpeed);
		int nCurrentLevel = mMapView.getMapLevel();

		if( nLevel > nCurrentLevel )
			return 1;
		if( nLevel < nCurrentLevel )
			return -1;
		return 0;
    }
	
	@Override
	public boolean isBatterySaveMode() {
		if ( mMapView != null )
			return mMapView.isBatterySaveMode();
		
		return false;
	}
	
	@Override
	public boolean isDayTheme() {
		return mIsDayTheme;
	}

	@Override
	public void moveMap(Location pos, boolean bUpdate) {
		if ( mMapView != null) {
			LonLat target = mUtilController.convertLocationToLonLat(pos);
			mMapView.setMapLonLat(target, bUpdate);
		}
	}

	@Override
	public void moveToCarPosition() {
		super.moveToCarPosition();
		// Replays the last speed so auto-zoom recomputes the level after re-centring.
		setCurrentSpeed(mPrevSpeed);

	}
	
	private static native void nativeSetMultiTouchFactor(float zoomFactor, float rotateFactor, float pitchFactor);
	
	@Override
	public void onCarLocationChanged(Location loc) {
		super.onCarLocationChanged(loc);
		if( mRenderer != null )
			mRenderer.updateTILocation(loc);
	}

	@Override
	public void onDownloadCompleted(int type, int state, boolean bRestart, int ecc_err_cnt) {
		super.onDownloadCompleted(type, state, bRestart, ecc_err_cnt);
		DebugLog.warn("MapController", "onDownloadCompleted " + type + " " + state);
		
		// Nothing is reloaded unless a restart was requested. Types 1 and 8 reopen the map, type 2
		// refreshes it, and other types are ignored.
		if ( !bRestart ) return;
		
		if ( type == 1 ||
				type == 8 ) {
			if ( mMapView != null ) {
				mMapView.reopenMap();
			}
		} else if ( type == 2 ) {
			if ( mMapView != null ) {
				mMapView.refreshMap();
			}
		}
	}
	
	@Override
	public void onMapMoved(Location pos, boolean bAutoMapMove) {
		super.onMapMoved(pos, bAutoMapMove);
		if( mRenderer != null )
			mRenderer.updateTILocation(pos);
	}
	
	@Override
	public void onSettingChanged(String key, Object value) {
		super.onSettingChanged(key, value);
		
		// Each branch rereads the setting from the store rather than using the value argument.
		if ( key.equals("SETTING_MAP_AUTO_LEVEL")) {
			mUseAutoLevel = mSettingController.getBooleanValue(key, true);
		} else if ( key.equals("SETTING_MAP_MULTI_TOUCH_FACTOR_ZOOM") ||
				key.equals("SETTING_MAP_MULTI_TOUCH_FACTOR_ROTATE") ||
				key.equals("SETTING_MAP_MULTI_TOUCH_FACTOR_PITCH") ) {
			
			// All three factors are reread, each with a default of 1, and sent together whenever
			// any one of them changes.
			float zoomFactor = mSettingController.getFloatValue("SETTING_MAP_MULTI_TOUCH_FACTOR_ZOOM", 1);
			float rotateFactor = mSettingController.getFloatValue("SETTING_MAP_MULTI_TOUCH_FACTOR_ROTATE", 1);
			float pitchFactor = mSettingController.getFloatValue("SETTING_MAP_MULTI_TOUCH_FACTOR_PITCH", 1);
			
			nativeSetMultiTouchFactor(zoomFactor, rotateFactor, pitchFactor);
		} else if ( key.equals("SETTING_APP_USE_HFR_MODE")) {
			mHFRMode = mSettingController.getBooleanValue("SETTING_APP_USE_HFR_MODE", false);
			if ( mMapView != null )
				mMapView.setMaxFrameRate((mHFRMode) ? 30 : 15);
		} else if ( key.equals("SETTING_MAP_FONT_SCALE_TOPVIEW")) {
			mFontScaleTopView = mSettingController.getIntValue("SETTING_MAP_FONT_SCALE_TOPVIEW", 0);
			if ( mMapView != null )
				mMapView.setFontScaleFactor(mFontScaleTopView, mFontScaleBirdView);
		} else if ( key.equals("SETTING_MAP_FONT_SCALE_BIRDVIEW")) {
			mFontScaleBirdView = mSettingController.getIntValue("SETTING_MAP_FONT_SCALE_BIRDVIEW", 0);
			if ( mMapView != null )
				mMapView.setFontScaleFactor(mFontScaleTopView, mFontScaleBirdView);
		} else if (key.equals("SETTING_MAP_SCALE")) {
			// Scale and sync-time changes are skipped when there is no view; getMapView reads them
			// from the store when it builds the view.
			if ( mMapView != null ) {
				float scale = mSettingController.getFloatValue(key, 1.7f);
				mMapView.setMapScale(scale);
			}
		} else if (key.equals("SETTING_APP_CAR_SYNC_TIME_SECOND")) {
			if ( mMapView != null ) {
				int syncTime = mSettingController.getIntValue(key, 10);
				mMapView.setCarSyncTime(syncTime*1000);
			}
		}
	}

	@Override
	public void refreshMap() {
		if ( mMapView != null) {
			mMapView.refreshMap();
		}
	}

	@Override
	public void setBatterySaveMode(boolean bSet) {
		if ( mMapView != null )
			mMapView.setBatterySaveMode(bSet);
	}

	@Override
	public void setCurrentSpeed(int nSpeed) {
		super.setCurrentSpeed(nSpeed);
		// Auto-zoom requires the option to be on, a view to exist, no level change made by the
		// user and no smart-zoom animation running. It applies only to map index 0, and only when
		// the float level differs from the target.
		if ( mUseAutoLevel && !( mMapView == null || mMapView.IsMapLevelChangedByUser || mMapView.getSmartZoomAnimationStatus()) ) {
			int nLevel = getMapZoomLevelWithSpeed(nSpeed);
			if ( mMapIdx == 0 && mMapView.getMapFloatLevel() != nLevel )
				mMapView.setMapLevel(nLevel, true);
		}
	}
	
	@Override
	public void setDriveRoute() {
		super.setDriveRoute();
		if ( mMapView != null ) {
			mMapView.removeSymbol(-1, 3, 0);
			mMapView.showRouteBubble(false, true, null, null);
		}
	}
	
	@Override
	public void setLocationValid(boolean bValid) {
		if ( mMapView != null ) {
			// The car symbol type is read from this service's settings, defaulting to 0.
			SettingsStore ctrl = OBNManager.getInstance().getSettingController(mServiceId);
			if ( ctrl != null ) {
				int type = ctrl.getIntValue("SETTING_CAR_SYMBOL", 0);
				mMapView.setCarGPSValid(bValid, type);
			}
		}
		
		// A valid location restarts the theme checks even when no view exists.
		if ( bValid ) {
			startCheckTheme();
		}
	}
	
	@Override
	public void setMapFrameRateLevel(int level) {
		if ( mMapView != null ) {
			mMapView.setMapFrameRateLevel(level);
		}
	}

	@Override
	public void showCTTLine(boolean bShow) {
		if ( mMapView != null ) {
			if ( bShow ) {
				// The updater is created once and reused, and every show requests a new update.
				// Hiding stops it and hides layer 102 at once, while showing leaves the layer to
				// the listener.
				if (mCTTUpdateManager == null) {
					mCTTUpdateManager = new CTTUpdateManager();
					mCTTUpdateManager.setUpdateStatusListener(mCTTUpdateStatusListener);
				}
				mCTTUpdateManager.requestUpdate();
			}else
			{
				if (mCTTUpdateManager != null)
					mCTTUpdateManager.stopUpdate();

				mMapView.setMapLayerVisibility(102, false);
			}
		}
	}

	private UpdateManager.UpdateStatusListener mCTTUpdateStatusListener = new UpdateManager.UpdateStatusListener() {
		@Override
		public void onUpdateResult(boolean isSuccess, int statusCode) {
			// Only a successful update refreshes the line and shows layer 102; a failure leaves
			// the layer as it was.
			if ( isSuccess ) {
				if ( mMapView != null ) {
					mMapView.refreshCTTLine();
				}
				if ( mMapView != null )
					mMapView.setMapLayerVisibility(102, true);
			}
		}
	};
}
