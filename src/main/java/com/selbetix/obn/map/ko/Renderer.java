/*
 * Bridges map-view rendering callbacks and map commands to a native map engine: nearly every
 * method converts its arguments and calls one static native method, turning Location objects into
 * integer Lon/Lat values, colors into ARGB channels and MotionEvent actions into type codes 0 to
 * 2. Two guards share state across threads: surfaceReady together with lock keeps touch input from
 * reaching the engine from finishDraw until the next surfaceCreated, and the instance monitor
 * keeps drawFrame from overlapping address lookups and reopenMap. selectMap records the window
 * index that the view-mode calls reuse, and changeTheme caches the theme that isDayTheme reports.
 * initCountry can preset the starting position before it initialises the engine with dataPath and
 * the display size.
 */
package com.selbetix.obn.map.ko;

import app.api.LocationHelper;

import app.device.DebugLog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.selbetix.obn.OBNManager;
import com.selbetix.obn.map.MapSurfaceView3D;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;

public class Renderer implements MapSurfaceView3D.Renderer
{
	/**
	 * Renderable-type bits ORed into the EGL_RENDERABLE_TYPE entries of getConfigSpec; with these
	 * values 0x00 | 0x04 | 0x04 evaluates to 0x04.
	 */
	private static final int EGL_OPENGL_ES1_BIT 		  	= 0x00;
	private static final int EGL_OPENGL_ES2_BIT 		  	= 0x04;
	
	/**
	 * Default display, fetched once in the constructor; initCountry reads its width and height to
	 * size the engine when it initialises.
	 */
	Display display;
	String dataPath;
	Context context;
	/**
	 * Window index from the last selectMap call, starting at 0; getMapViewMode, getViewMode and
	 * setViewMode all pass it to the native side as the window id.
	 */
	private int mapIndex;
	/**
	 * True between surfaceCreated and finishDraw. It is volatile so that touch methods can make a
	 * cheap check without the lock, then check again while holding lock.
	 */
	private volatile boolean surfaceReady = false;
	/**
	 * Monitor for touch input. finishDraw holds it during engine teardown, so no touch native call
	 * can run during nativeDestroy.
	 */
	private Object lock = new Object();
	/**
	 * Last theme passed to changeTheme, starting as day; isDayTheme answers from this copy and
	 * does not query the native side.
	 */
	private boolean dayTheme = true;

	public Renderer(Context context, String dataPath)
	{
		super();
		this.context = context;
		this.dataPath = dataPath;
		
		display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}

	/**
	 * Converts each vertex through the LocationHelper from OBNManager's utility controller 1 and
	 * packs the lon/lat pairs into one flat int array. The list is walked backwards, which
	 * reverses vertex order: for A, B, C the array is [C.Lon, C.Lat, B.Lon, B.Lat, A.Lon, A.Lat]
	 * and the count is 3. An empty list sends a zero-length array with count 0.
	 */
	@Override
	public void addPolygon(int id, ArrayList<com.selbetix.obn.common.Location> vertexList, int fillColor, int liningColor,
			int level)
	{
		final int	size					= vertexList.size();
		final int[]	vertexIntList			= new int[size * 2];
		final LocationHelper locConverter		= OBNManager.getInstance().getUtilController(1);
        
		int idx = 0;
		for (int i = size - 1; i >= 0; i--)
		{
			com.selbetix.obn.common.LonLat v = locConverter.convertLocationToLonLat(vertexList.get(i));
			int offset = idx * 2;
			vertexIntList[offset] = v.Lon;
			vertexIntList[offset+1] = v.Lat;
			idx++;
		}
		// Each color is split into its ARGB channels; for example 0x80FF0000 gives alpha 128, red
		// 255, green 0 and blue 0.
		nativeAddPolygon(id, vertexIntList, size,
			Color.alpha(fillColor), Color.red(fillColor), Color.green(fillColor), Color.blue(fillColor),
			Color.alpha(liningColor), Color.red(liningColor), Color.green(liningColor), Color.blue(liningColor),
			level);
	}

	/**
	 * A null location is ignored; any other location is cast to LonLat, so an instance of another
	 * Location type throws ClassCastException.
	 */
	@Override
	public void addSymbol(int id, com.selbetix.obn.common.Location location, int iconIndex, String name, int level)
	{
		if (location == null) {
			return;
		}
		final com.selbetix.obn.common.LonLat locLonLat = (com.selbetix.obn.common.LonLat) location;
		nativeAddSymbol(id, locLonLat.Lon, locLonLat.Lat, iconIndex, name, level);
	}

	@Override
	public void carSync(boolean sync)
	{
		nativeCarSync(sync);
	}

	@Override
	public void changeHorizontalCenter(int direction)
	{
		nativeSetHorizontalCenter(direction);
	}

	@Override
	public void changeRouteMode(int routeIndex, int routeMode)
	{
		nativeChangeRouteMode(routeIndex, routeMode);
	}

	@Override
	public void changeTheme(boolean dayMode)
	{
		dayTheme = dayMode;
		nativeChangeTheme(dayMode);
	}

	@Override
	public void clearRoute()
	{
		nativeClearRoute();
	}

	@Override
	public void clearTurnPntShape(boolean deleteShape2D)
	{
		nativeClearTurnPntShape(deleteShape2D);
	}

	@Override
	public int convertRGIconToExtSymbolIdx(int iconID)
	{
		// icons 195 to 197 share symbol 200
		if (iconID >= 195 && iconID <= 197)
			iconID = 200;
		return nativeConvertRGIconToExtSymbolIdx(iconID);
	}

	/**
	 * Renders one frame while holding the instance monitor, the same monitor that getAddress,
	 * getAdminCode and reopenMap take, so none of them runs in the middle of a frame. A null gl
	 * skips rendering and returns 0. Otherwise refresh selects native mode -1 and no refresh
	 * selects mode 0, and the native result is returned.
	 */
	@Override
	public int drawFrame(GL10 gl, boolean refresh)
	{
		synchronized (this)
		{
			if (gl == null) return 0;
			return nativeRender(refresh ? -1 : 0);
		}
	}
	
	/**
	 * Because this method holds lock, a touch call already inside its synchronized block finishes
	 * before teardown begins, and any later touch call sees surfaceReady as false and returns.
	 */
	@Override
	public void finishDraw()
	{
		DebugLog.error("Renderer", "finishDraw start");
		synchronized (lock)
		{
			// Cleared before the native teardown, under the touch lock. From then on, touch input
			// is ignored until the next surfaceCreated.
			surfaceReady = false;
			nativeDestroy();
		}
		DebugLog.error("Renderer", "finishDraw end");
	}

	@Override
	public void flicking(float velocityX, float velocityY)
	{
		nativeFlicking(velocityX, velocityY);
	}

	/**
	 * Looks up the name for an admin code under the rendering monitor, so it cannot overlap
	 * drawFrame.
	 */
	@Override
	public String getAddress(int adminCode)
	{
		synchronized (this)
		{
			return nativeGetAdminName(adminCode);
		}
	}

	/**
	 * Only LonLat and GPSLocation inputs are resolved, and both are read through a LonLat cast.
	 * Any other type, or null (instanceof is false for null), yields an empty string without a
	 * native call.
	 */
	@Override
	public String getAddress(com.selbetix.obn.common.Location location)
	{
		synchronized (this)
		{
			if (location instanceof com.selbetix.obn.common.LonLat || location instanceof com.selbetix.obn.common.GPSLocation)
			{
				final com.selbetix.obn.common.LonLat locLonLat	= (com.selbetix.obn.common.LonLat) location;
				return nativeGetAddress(locLonLat.Lon, locLonLat.Lat);
			}
			else
			{
				return "";
			}
		}	
	}

	/**
	 * Uses the same type filter as getAddress(Location) and is serialised with drawFrame in the
	 * same way; null or an unsupported type returns 0.
	 */
	@Override
	public int getAdminCode(com.selbetix.obn.common.Location location)
	{
		synchronized (this)
		{
			if (location instanceof com.selbetix.obn.common.LonLat || location instanceof com.selbetix.obn.common.GPSLocation)
			{
				final com.selbetix.obn.common.LonLat locLonLat	= (com.selbetix.obn.common.LonLat) location;
				return nativeGetAdminCode(locLonLat.Lon, locLonLat.Lat);
			}
			else
			{
				return 0;
			}
		}
	}

	/**
	 * nativeGetCarPos fills a three-slot array that this class reads as lon, lat and angle; only
	 * slot 2 is returned here. Each call allocates a fresh array.
	 */
	@Override
	public int getCarAngle()
	{
		final int[] carPos = new int[3];
		nativeGetCarPos(carPos);
		return carPos[2];
	}

	/**
	 * Builds a new LonLat from slots 0 and 1 of the car-position array and drops the angle in slot
	 * 2.
	 */
	@Override
	public com.selbetix.obn.common.Location getCarLocation()
	{
		final int[] carPos = new int[3];
		nativeGetCarPos(carPos);
		return new com.selbetix.obn.common.LonLat(carPos[0], carPos[1]);
	}

	// OpenGL config.
	@Override
	public int	getOpenGLVersion()
	{
		// Fixed at 2 on every device, while the EGL attributes below vary by model.
		return 2;
	}

	// EGL config attributes, chosen by device model
	@Override
    public int[] getConfigSpec()
	{
		// Each array lists EGL attribute/value pairs and ends with EGL_NONE. The model checks run
		// in order and the first match wins. A device that matches nothing gets sk_default_config,
		// which asks for 4 samples and a 24-bit depth buffer. For example, model MB860 returns
		// g2x_config, which asks for no multisampling and a 16-bit depth buffer.
		final int mot_config[] =
		{
			EGL10.EGL_SAMPLE_BUFFERS, 0,
			EGL10.EGL_SAMPLES, 0,
			EGL10.EGL_DEPTH_SIZE, 16,
			EGL10.EGL_NONE
		};

		final int sonyxperia_config[] =
		{
			EGL10.EGL_SAMPLE_BUFFERS, 1,
			EGL10.EGL_SAMPLES, 4,
			EGL10.EGL_DEPTH_SIZE, 16,
			EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES1_BIT | EGL_OPENGL_ES2_BIT | EGL_OPENGL_ES2_BIT,
			EGL10.EGL_NONE
		};

		final int g2x_config[] =
		{
			EGL10.EGL_SAMPLE_BUFFERS, 0,
			EGL10.EGL_SAMPLES, 0,
			EGL10.EGL_DEPTH_SIZE, 16,
			EGL10.EGL_NONE
		};
			
		// This is the only set that requests a depth size of 0.
		final int lu3700_config[] =
		{
			EGL10.EGL_SAMPLE_BUFFERS, 0,
			EGL10.EGL_SAMPLES, 0,
			EGL10.EGL_DEPTH_SIZE, 0,
			EGL10.EGL_NONE
		};
		
		final int sk_default_config[] =
		{
			EGL10.EGL_SAMPLE_BUFFERS, 1,
			EGL10.EGL_SAMPLES, 4,
			EGL10.EGL_DEPTH_SIZE, 24,
			EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES1_BIT | EGL_OPENGL_ES2_BIT | EGL_OPENGL_ES2_BIT,
			EGL10.EGL_NONE
		};
		
		final int nexus7_32bit_config[] =
		{
			EGL10.EGL_SAMPLE_BUFFERS, 0,
			EGL10.EGL_SAMPLES, 0,
			EGL10.EGL_DEPTH_SIZE, 16,
			EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES1_BIT | EGL_OPENGL_ES2_BIT | EGL_OPENGL_ES2_BIT,
			EGL10.EGL_NONE
		};
		
		// Only the Nexus 7 branch also checks Build.PRODUCT and ignores case in the model name;
		// every other branch is an exact, case-sensitive match on Build.MODEL.
		String model = Build.MODEL;
		
		if (model.equals("LG-SU660"))
		{
			return g2x_config;			
		}
		else if (model.equals("LG-LU6500"))
		{
			return mot_config;
		}
		else if (model.equals("LG-LU3700"))
		{
			return lu3700_config;			
		}
		else if (model.equals("sdk"))
		{
			return g2x_config;
		}
		else if (model.equals("SHW-M380S") || model.equals("MB860"))
		{
			return g2x_config;
		}		
		else if (Build.PRODUCT.equals("nakasi") && model.equalsIgnoreCase("Nexus 7"))
		{
			return nexus7_32bit_config;				
		}
		else if (model.equals("LT15i"))
		{
			return sonyxperia_config;
		}
		else
			return sk_default_config;
	}
	
	@Override
	public int getMapAngle()
  {
    return nativeGetMapAngle();
  }

  /**
   * Truncates the native float level toward zero, so a level of 12.7 is reported as 12.
   */
  @Override
	public int getMapLevel()
	{
    return (int) getMapLevelFloat();
	}

	@Override
  public float getMapLevelFloat()
  {
    return nativeGetMapFloatLevel();
  }

	@Override
	public float getMapPitch()
	{
		return nativeGetMapPitch();
	}

	/**
	 * Returns the same value as getViewMode; both query the window chosen by the last selectMap.
	 */
	@Override
	public int getMapViewMode()
	{
		return nativeGetViewMode(mapIndex);
	}

	@Override
	public int getRouteMode(int routeIndex)
	{
		return nativeGetRouteMode(routeIndex);
	}

	@Override
	public boolean getSmartZoomAnimationStatus()
	{
		return nativeGetSmartZoomAnimationStatus();
	}

	@Override
	public int getViewMode()
	{
		return nativeGetViewMode(mapIndex);
	}

	@Override
	public void hideGroupMemberRoute()
	{
		nativeHideGroupMemberRoute();
	}

	@Override
	public void highlightRoute(int level)
	{
		nativeHighlightRoute(level);
	}

	/**
	 * When a location is given, the engine's last-map setting for dataPath is first overwritten
	 * with that location's lon/lat, level and rotation, so initialisation starts there; a null
	 * location skips this step. Any location passed must be a LonLat. The engine is then
	 * initialised at the default display's current width and height.
	 */
	@Override
	public void initCountry(int country, com.selbetix.obn.common.Location location, int level, int rot, boolean rearViewMode)
	{
		if (location != null)
		{
			final com.selbetix.obn.common.LonLat locLonLat	= (com.selbetix.obn.common.LonLat) location;
			nativeForceLastMapSetting(dataPath, locLonLat.Lon, locLonLat.Lat, level, rot);
		}
		
		nativeInit2(dataPath, country, display.getWidth(), display.getHeight(), rearViewMode);
	}

	@Override
	public boolean isDayTheme()
	{
		return dayTheme;
	}

	@Override
	public void moveToCarPosition()
	{
		nativeMoveToCarPosition();
	}

	@Override
	public int pickRouteBubble(int x, int y, int touchRange)
	{
		return nativePickRouteBubble(x, y, touchRange);
	}

	@Override
	public int pickingPOI(int x, int y)
	{
		return nativePOIPicking(x, y);
	}

	/**
	 * The unlocked check skips the monitor cheaply. The second check under lock is needed because
	 * finishDraw may clear surfaceReady between the two checks; without it, a click could reach
	 * the engine after nativeDestroy.
	 */
	public void processClickUp(float x, float y)
	{
		if (!surfaceReady)
			return;
		synchronized (lock)
		{
			if (!surfaceReady)
				return;
			nativeClickUp(x, y);
		}
	}

	/**
	 * Maps the action to a native type: ACTION_DOWN and ACTION_POINTER_DOWN become 0, ACTION_MOVE
	 * becomes 1 and ACTION_POINTER_UP becomes 2. Any other action, such as ACTION_UP or
	 * ACTION_CANCEL, keeps the initial 0 and is sent with the same type as a down.
	 */
	@Override
	public void processMultiTouch(int motionEventAction, float x1, float y1, float x2,
			float y2)
	{
		if (!surfaceReady)
			return;
		
		synchronized (lock)
		{
			if (!surfaceReady)
				return;
			int type = 0;
			switch (motionEventAction)
			{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				type = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				type = 1;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				type = 2;
				break;
			}
			nativeMultiTouch(type, x1, y1, x2, y2);
		}
	}

	/**
	 * Applies the same action-to-type mapping and the same two-step surfaceReady guard as
	 * processMultiTouch, for a single pointer.
	 */
	@Override
	public void processSingleTouch(int motionEventAction, float x, float y)
	{
		if (!surfaceReady)
			return;
		
		synchronized (lock)
		{
			if (!surfaceReady)
				return;
			int type = 0;
			switch (motionEventAction)
			{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				type = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				type = 1;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				type = 2;
				break;
			}
			nativeSingleTouch(type, x, y);
		}
	}

	@Override 
	public void refreshCTTLine()
	{
		nativeRefreshTraInfo();
	}

	@Override
	public void refreshMap()
	{
		nativeMapRefresh();
	}

	@Override
	public void removeAllSymbol(int level)
	{
		nativeRemoveAllSymbol(level);
	}

	@Override
	public void removePolygon(int id, int level)
	{
		nativeRemovePolygon(id, level);
	}

	@Override
	public void removeSymbol(int level, int iconIndex, int id)
	{
		nativeRemoveSymbol(level, iconIndex, id);
	}

	/**
	 * Runs under the rendering monitor, so the map is never reopened while drawFrame is inside
	 * nativeRender.
	 */
	@Override
	public void reopenMap()
	{
		synchronized (this)
		{
			nativeReopenMap();
		}
	}

	@Override
	public boolean runSmartZoomAnimation(int level, byte frameRate)
	{
		return nativeRunSmartZoomAnimation(level, frameRate);
	}

	/**
	 * Returns defaultLocation, which may be null, when the native conversion reports failure.
	 */
	@Override
	public com.selbetix.obn.common.Location screen2Location(int x, int y, com.selbetix.obn.common.Location defaultLocation)
	{
		final int[] lonLat = new int[2];
		if (!nativeScreen2LonLat(x, y, lonLat))
			return defaultLocation;
		return new com.selbetix.obn.common.LonLat(lonLat[0], lonLat[1]);
	}
	
	/**
	 * The native success flag is not read here; if nothing is written, the zero-filled array
	 * yields LonLat(0, 0).
	 */
	@Override
	public com.selbetix.obn.common.Location screen2Location(int x, int y)
	{
		final int[] lonLat = new int[2];
		nativeScreen2LonLat(x, y, lonLat);
		return new com.selbetix.obn.common.LonLat(lonLat[0], lonLat[1]);
	}

	/**
	 * The index is stored before the native call, so the view-mode methods can use it without
	 * asking the native side.
	 */
	@Override
	public void selectMap(int index, boolean drawAndSwapBuffers)
	{
		mapIndex = index;
		nativeSetMapIdx(index);
	}

	/**
	 * Always selects route index 0.
	 */
	@Override
	public void selectRoute()
	{
		nativeSelectRoute(0);
	}

	/**
	 * cLoc must be a non-null LonLat; valid is passed through as the native onMap flag.
	 */
	@Override
	public void setCarInfo(com.selbetix.obn.common.Location cLoc, int angle, int speed, boolean valid)
	{
		com.selbetix.obn.common.LonLat carLoc = (com.selbetix.obn.common.LonLat) cLoc;
		nativeSetCarInfo(carLoc.Lon, carLoc.Lat, angle, speed, valid);
	}

	@Override
	public void setCarStyle(int style, int convoy)
	{
		nativeSetCarStyle(style, convoy);
	}

	/**
	 * Only option 200 is handled, always with HUD type 2: value 1 sends (true, true), 2 sends
	 * (true, false) and 3 sends (false, false). Any other value or option changes nothing. For
	 * example, setCustomOption(200, 2) calls nativeSetHudViewMode(2, true, false).
	 */
	@Override
	public void setCustomOption(int option, int value)
	{
		switch (option)
		{
		case 200:
			if (value == 1)
				nativeSetHudViewMode(2, true, true);
			else if (value == 2)
				nativeSetHudViewMode(2, true, false);
			else if (value == 3)
				nativeSetHudViewMode(2, false, false);
			break;
		default:
			break;
		}
	}

	/**
	 * A null destination sends (0, 0, false) whatever hide is; a LonLat sends its coordinates
	 * together with hide; other Location types are ignored.
	 */
	@Override
	public void setDestLine(com.selbetix.obn.common.Location destLoc, boolean hide)
	{
		if (destLoc == null)
			nativeSetDestLine(0, 0, false);
		else if (destLoc instanceof com.selbetix.obn.common.LonLat)
		{
			final com.selbetix.obn.common.LonLat destLonLat = (com.selbetix.obn.common.LonLat) destLoc;
			nativeSetDestLine(destLonLat.Lon, destLonLat.Lat, hide);
		}
	}

	/**
	 * After the native drive-route call, selectRoute resets the selection to route index 0, so
	 * every call leaves the first route selected.
	 */
	@Override
	public void setDriveRoute(boolean hide)
	{
		nativeSetDriveRoute(hide);
		this.selectRoute();
	}

	@Override
	public void setFitArea(int nFromLon, int nFromLat, int nToLon, int nToLat)
	{
		nativeSetFitArea ( nFromLon, nFromLat, nToLon, nToLat );
	}

	@Override
	public void setFitArea(int nFromLon, int nFromLat, int nToLon, int nToLat, int nFrameLeft, int nFrameTop, int nFrameRight, int nFrameBottom, int nType)
	{
		// the "to" coordinates and the right/bottom frame edges are passed in swapped order
		nativeSetFitAreaWithVisibleRect ( nFromLon, nFromLat, nToLat, nToLon, nFrameLeft, nFrameTop, nFrameBottom, nFrameRight, nType );
	}

	@Override
	public void setFrameDriveFPS(int level)
	{
		nativeSetFrameDriveFPS(level);
	}

	@Override
	public void setMapAngle(int angle)
	{
		nativeSetMapAngle(angle);
	}

	@Override
	public void setMapLayerVisibility(int layerId, boolean visibility)
	{
		nativeShowHideLayer(layerId, visibility);
	}

	@Override
  public void setMapLevel(float level, boolean animation)
  {
	  nativeSetMapFloatLevel(level, animation);
  }

	/**
	 * Casting null succeeds, so a null location reaches the check and is ignored; a location of
	 * another type throws ClassCastException at the cast.
	 */
	@Override
	public void setMapLonLat(com.selbetix.obn.common.Location location, boolean draw)
	{
		final com.selbetix.obn.common.LonLat locLonLat = (com.selbetix.obn.common.LonLat) location;
		if (locLonLat != null)
			nativeSetMapLonLat(locLonLat.Lon, locLonLat.Lat, draw);
	}

	@Override
	public void setMapPitch(float pitch)
	{
		nativeSetMapPitch(pitch);
	}

	@Override
	public void setModelingSkip(boolean use)
	{
	}

	@Override
	public void setOilType(int oilType)
	{
		nativeSetOilType(oilType);
	}

	/**
	 * boundRect must be non-null; its edges reach the native side as four separate ints in left,
	 * top, right, bottom order.
	 */
	@Override
	public void setOverviewRoute(boolean itisOverviewMode, android.graphics.Rect boundRect, boolean changeMapFrameRate, int viewType)
	{
		nativeSetOverviewRoute(itisOverviewMode,
				boundRect.left, boundRect.top, boundRect.right, boundRect.bottom,
				changeMapFrameRate, viewType);
	}

	@Override
	public void setTouchMode(int mode)
	{
		nativeSetTouchMode(mode);
	}

	@Override
	public void setTurnPntShape(int turnPnt, int resourceNum)
	{
		nativeSetTurnPntShape(turnPnt, resourceNum);
	}

	@Override
	public void setUseBuildingMesh(boolean use)
	{
		nativeSetUseBuildingMesh(use);
	}

	/**
	 * animation chooses the animated native call over the immediate one; both target the window
	 * index from the last selectMap.
	 */
	@Override
	public void setViewMode(int viewIndex, boolean animation)
	{
		if (animation)
		{
			nativeSetAnimationViewMode(mapIndex, viewIndex);
		}
		else
		{
			nativeSetViewMode(mapIndex, viewIndex);
		}
	}

	@Override
	public void setVisibleRect(int left, int top, int right, int bottom, int heading)
	{
		nativeSetVisibleRect(left, top, right, bottom, heading);
	}

	/**
	 * A null way point is sent as coordinates (0, 0) under the same num; any other way point must
	 * be a LonLat.
	 */
	@Override
	public void setWayPoint(int num, com.selbetix.obn.common.Location wayPoint)
	{
		if (wayPoint == null)
			nativeSetWayPoint(num, 0, 0);
		else
		{
			final com.selbetix.obn.common.LonLat wayPointLonLat = (com.selbetix.obn.common.LonLat) wayPoint;
			nativeSetWayPoint(num, wayPointLonLat.Lon, wayPointLonLat.Lat);
		}
	}

	/**
	 * The wide-front overloads differ by argument type: the boolean form calls nativeSetWideFront
	 * and the int form below calls nativeSetWideFrontRatio.
	 */
	@Override
	public void setWideFront(boolean wideFrontMode)
	{
		nativeSetWideFront(wideFrontMode);		
	}

	@Override
	public void setWideFront(int autoZoomRatio)
	{
		nativeSetWideFrontRatio(autoZoomRatio);
	}

	@Override
	public void setWideFrontPadding(boolean paddingMode)
	{
		nativeSetWideFrontPadding(paddingMode);
	}

	@Override
	public void showGroupMemberRoute(String memberID, int color, boolean disconnect)
	{
	}

	@Override
	public void showHideRoute(boolean hide)
	{
		nativeShowHideRoute(hide);
	}

	@Override
	public void showRouteBubble(int bubbleIndex, boolean draw, boolean arrowUp, String text1, String text2)
	{
		nativeShowRouteBubble(bubbleIndex, draw, arrowUp, text1, text2);
	}

	/**
	 * A null gl skips the resize; otherwise every sizing value is forwarded unchanged.
	 */
	@Override
	public void sizeChanged(GL10 gl, int width, int height, float glWeight, int glOffSet, int glHight, float glAspectRatio)
	{
		if (gl == null)
			return;
		nativeResize(width, height, glWeight, glOffSet, glHight, glAspectRatio);
	}

	/**
	 * Re-enables touch forwarding after a finishDraw; nothing else is initialised here.
	 */
	@Override
	public void surfaceCreated(GL10 gl)
	{
		surfaceReady = true;
	}

	@Override
	public void updateRouteBubble(int bubbleIndex, String text, int offX, int offY)
	{
		nativeUpdateRouteBubble(bubbleIndex, text, offX, offY);
	}
	
	/**
	 * Only LonLat locations are forwarded; null and other types are ignored.
	 */
	public void updateTILocation(com.selbetix.obn.common.Location location)
	{
		if (location instanceof com.selbetix.obn.common.LonLat)
		{
			final com.selbetix.obn.common.LonLat locLonLat	= (com.selbetix.obn.common.LonLat) location;
			nativeUpdateTILocation(locLonLat.Lon, locLonLat.Lat);
		}
	}
	

	@Override
	public void zoomIn()
	{
		nativeZoom(true);
	}

	@Override
	public void zoomOut()
	{
		nativeZoom(false);
	}

	/**
	 * None of these static natives takes an instance handle, so every Renderer instance drives the
	 * same native state.
	 */
	private static native void nativeAddPolygon(int idx, int[] vptr, int vertexCount,
			int fillAlpha, int fillRed, int fillGreen, int fillBlue, int liningAlpha,
			int liningRed, int liningGreen, int liningBlue, int level);

	private static native void nativeAddSymbol(int id, int llon, int llat, int iconId,
			String title, int level);

	private static native void nativeCarSync(boolean sync);

	private static native void nativeChangeRouteMode(int index, int mode);

	private static native void nativeChangeTheme(boolean theme);
	
	private static native void nativeClearRoute();

	private static native void nativeClearTurnPntShape(boolean deleteLastShape);

	private static native void nativeClickUp(float xScreenPos, float yScreenPos);

	private static native int nativeConvertRGIconToExtSymbolIdx(int iconID);

	private static native void nativeDestroy();

	private static native void nativeFlicking(float xVelocity, float yVelocity);

    private static native void nativeForceLastMapSetting(String absPath, int llon, int llat, int zoomLevel, int rotLevel);

	private static native String nativeGetAddress(int llon, int llat);

	private static native int nativeGetAdminCode(int llon, int llat);

	private static native String nativeGetAdminName(int adminCode);

	private static native boolean nativeGetCarPos(int[] carPos);

	private static native int nativeGetMapAngle();

	private static native float nativeGetMapFloatLevel();

	private static native float nativeGetMapPitch();

	private static native int nativeGetRouteMode(int routeIndex);

	private static native boolean nativeGetSmartZoomAnimationStatus();

	private static native int nativeGetViewMode(int windowID);

	private static native void nativeHideGroupMemberRoute();

	private static native void nativeHighlightRoute(int level);

	private static native void nativeInit2(String absPath, int country, int glWidth,
			int glHight, boolean rearViewMode);

    private static native void nativeMapRefresh();

	private static native void nativeMoveToCarPosition();

	private static native void nativeMultiTouch(int mode, float x1, float y1, float _x1,
			float y2);

	private static native int nativePOIPicking(int posX, int posY);

	private static native int nativePickRouteBubble(int x, int y, int touchRange);

	private static native void nativeRefreshTraInfo();

	private static native void nativeRemoveAllSymbol(int level);

	private static native void nativeRemovePolygon(int idx, int level);

	private static native void nativeRemoveSymbol(int level, int iconId, int idx);

	/**
	 * drawFrame passes -1 or 0 here, depending on its refresh argument.
	 */
	private static native int nativeRender(int mode);

	private static native void nativeReopenMap();

	private static native void nativeResize(int width, int height, float glWeight,
			int glOffSet, int glHight, float glAspectRatio);

	private static native boolean nativeRunSmartZoomAnimation(int level, byte frameRate);

	/**
	 * Fills lonlat[0] and lonlat[1]; the boolean tells screen2Location(int, int, Location) whether
	 * to fall back to its default.
	 */
	private static native boolean nativeScreen2LonLat(int xScreenPos, int yScreenPos,
			int[] lonlat);

	private static native void nativeSelectRoute(int index);

	private static native boolean nativeSetAnimationViewMode(int windowID, int viewIndex);

	private static native void nativeSetCarInfo(int llon, int llat, int angle, int speed,
			boolean onMap);

	private static native void nativeSetCarStyle(int style, int style2);

	private static native void nativeSetDestLine(int llon, int llat, boolean isShow);

	private static native void nativeSetDriveRoute(boolean driveRoute);

	private static native void nativeSetFitArea(int nFromLon, int nFromLat, int nToLon, int nToLat);

	private static native void nativeSetFitAreaWithVisibleRect(int nFromLon, int nFromLat, int nToLon, int nToLat, int nFrameLeft, int nFrameTop, int nFrameRight, int nFrameBottom, int nType);

	private static native void nativeSetFrameDriveFPS(int level);

	private static native void nativeSetHorizontalCenter(int direction);

	private static native void nativeSetHudViewMode(int type, boolean isMapView,
			boolean productLogo);

	private static native void nativeSetMapAngle(int angle);

  private static native void nativeSetMapFloatLevel(float level, boolean animation);

	private static native void nativeSetMapIdx(int mapIdx);

	private static native void nativeSetMapLonLat(int llon, int llat, boolean keepView);

	private static native void nativeSetMapPitch(float pitch);

	private static native void nativeSetOilType(int oilType);

	private static native void nativeSetOverviewRoute(boolean changeMapInfoInMJEngine,
			int left, int top, int right, int bottom, boolean disableAutoZoom, int mapSize);

	private static native void nativeSetTouchMode(int mode);

	private static native void nativeSetTurnPntShape(int type, int id);

	private static native void nativeSetUseBuildingMesh(boolean use);

	private static native void nativeSetViewMode(int windowID, int viewMode);

	private static native void nativeSetVisibleRect(int left, int top, int right, int bottom, int rotation);

	private static native void nativeSetWayPoint(int num, int llon, int llat);

	private static native void nativeSetWideFront(boolean wideFront);

	private static native void nativeSetWideFrontPadding(boolean bPadding);

	private static native void nativeSetWideFrontRatio(int ratio);

	private static native void nativeShowHideLayer(int layerId, boolean isShow);

	private static native void nativeShowHideRoute(boolean driveRoute);

	private static native void nativeShowRouteBubble(int bubbleIndex, boolean show,
			boolean arrowUp, String text1, String text2);

	private static native void nativeSingleTouch(int mode, float x, float y);

	private static native void nativeUpdateRouteBubble(int bubbleIndex, String text,
			int offX, int offY);

	private static native void nativeUpdateTILocation(int llon, int llat);

	private static native void nativeZoom(boolean zoomIn);

	@Override
	public void refreshReportedYugo()
	{
	}
	
};
