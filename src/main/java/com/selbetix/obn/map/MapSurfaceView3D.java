/*
 * Hosts an OpenGL map inside a SurfaceView: a GLThread drives a pluggable Renderer, and the view
 * turns touches into renderer calls and reports map changes to a static MapHandler. Most setters
 * wrap their renderer call in a Runnable queued to the GL thread, then post any listener callback
 * back through mHandler, which runs on the thread that built the view. Touch handling feeds
 * gesture, scale and rotate detectors, then applies its own tap, drag and flick logic; a flick is
 * animated by message 0 re-sent to mHandler every 20 ms. Frame-rate levels map to a GL max FPS and
 * a renderer drive count, and temporary boosts revert after 2 seconds. User panning or zooming
 * clears car sync, and delayed runnables restore it when mCarSyncTimeMilli is positive.
 */
package com.selbetix.obn.map;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;

import com.selbetix.obn.common.Feature;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.map.gesture.RotateDetector;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;
import app.device.DebugLog;

/**
 * Implements SurfaceHolder.Callback so surface lifecycle events reach the GL thread; the view
 * registers itself in init().
 */
public class MapSurfaceView3D extends SurfaceView implements SurfaceHolder.Callback {

	public static final int SETTING_MAP_FRAME_RATE_LEVEL_NORMAL = 0;
	public static final int SETTING_MAP_FRAME_RATE_LEVEL_HIGH = 1;
	public static final int SETTING_MAP_FRAME_RATE_LEVEL_LOW = 2;
	/**
	 * Used by the boost paths in setMapFrameRateLevelNormalTemporarily and
	 * setMapFrameRateLevelNormalByForce; setMapFPS maps it to 20 FPS and 20 drive count.
	 */
	public static final int SETTING_MAP_FRAME_RATE_LEVEL_TEMP_HIGH = 3;

	public static final String OPTIONS_LIMIT_MAX_FPS = "limit_max_fps";
	/**
	 * Map-level threshold. At or below it, forceNorthUpViewModeOnTopLevel switches the main map to
	 * view mode 2, and a pinch that crosses it re-applies the view mode.
	 */
	private static final int FORCE_NORTH_VIEW_LEVEL = 2;

	/**
	 * Marker for int frame-rate parameters. It has no elements and SOURCE retention, so it
	 * restricts no values at run time.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface MapFrameRateLevel {}

	/**
	 * Listener for map events. In this class the type argument of onMapLevelChanged is 0 for user
	 * pinch or zoom, 1 after a fit or overview, 2 on first draw and 3 for programmatic level
	 * changes.
	 */
	public interface MapHandler {
		void onMapMoving();
		void onMapMoved(Location loc, boolean useCarSync);
		void onCarLocationChanged(Location loc);
		void onMapCarSync();
		void onMapLevelChanged(int mapLevel, int type);
		void onMapFirstDrawed();
		void onMapSymbolTouched(int symbolIdx);
		void onMapRouteBubbleTouched(int routeBubbleIdx);
		void onMapLongTouched(Location loc);
		void onMapTouched();
		void onMapSizeChanged(int width, int height);

		void onMapMozenSummaryDrawed(boolean isSuccess);
	}


	/**
	 * Drawing and map engine behind the view. Setters are usually called from Runnables on the GL
	 * thread, while getters, touch forwarding and a few setters are called directly on the
	 * caller's thread.
	 */
	public interface Renderer {
		void surfaceCreated(GL10 gl10);
		void sizeChanged(GL10 gl10, int x, int y, float scaleWidth, int fontOrthoFactor, int fontWorldFactor, float scaledDensity);
		int drawFrame(GL10 gl10, boolean forceDraw);
		void finishDraw();

		void addPolygon(int polyIdx, ArrayList<Location> locArray, int edgeColor, int surfaceColor, int mapIndex);
		void removePolygon(int polyIdx, int mapIndex);
		void addSymbol(int symbolIdx, Location loct, int imageIdx, String strText, int mapIndex);
		void removeSymbol(int symbolIdx, int imageIdx, int mapIndex);

		void removeAllSymbol(int mapIndex);

		void selectMap(int mapIndex, boolean setMapLevel);

		void setModelingSkip(boolean skip);

		void processSingleTouch(int action, float x, float y);
		void processMultiTouch(int action, float x0, float y0, float x1, float y1);

		void setMapAngle(int i);
		int  getMapAngle();
		int  getViewMode();
		void setViewMode(int mode, boolean animated);
		int  getMapViewMode();
		void setMapPitch(float pitch);
		float getMapPitch();
		void moveToCarPosition();
		void setMapLevel(float nMapLevel, boolean animated);
		float getMapLevelFloat();
		int  getMapLevel();
		void zoomIn();
		void zoomOut();
		void flicking(float dx, float dy);
		void setMapLonLat(Location l, boolean animated);
		Location screen2Location(int x, int y);
		Location screen2Location(int x, int y, Location lo);
		void setOilType(int oiltype);

		void setCarInfo(Location loc, int angle, int carType, boolean isGps);
		Location getCarLocation();
		int  getCarAngle();
		void  setWideFront(boolean val);

		void setWideFront(int value);
		void changeHorizontalCenter(int value);

		void setWideFrontPadding(boolean val);
		void setDestLine(Location loc, boolean clear);
		void setWayPoint(int nIndex, Location loc );
		void setUseBuildingMesh(boolean use);

		boolean getSmartZoomAnimationStatus();
		boolean runSmartZoomAnimation(int mapIndex, byte nZoomLevel);

		void selectRoute();
		void clearRoute();
		void refreshMap();
		void reopenMap();

		void carSync(boolean set);
		void setVisibleRect(int mapIndex, int x0, int y0, int width, int height);

		void setFitArea(int leftTopX, int leftTopY, int rightBottomX, int rightBottomY);
		void setFitArea(int mapIndex, int left, int top, int right, int bottom, int lX, int lY, int rX, int rY);

		void refreshCTTLine();
		void refreshReportedYugo();
		void setCarStyle(int type, int module );
	    void setTurnPntShape(int index, int shapeIndex);
	    void clearTurnPntShape(boolean clearAll);
	    void showRouteBubble(int mapIndex, boolean show, boolean showTraffic, String amount, String time);
	    void updateRouteBubble(int mapIndex, String amount, int elapsedMim, int interval);

		boolean isDayTheme();
		void changeTheme(boolean bDay);
		void highlightRoute(int nIndex);
		void changeRouteMode(int mapIndex, int nMode);
		int getRouteMode(int mapIndex);

		void setTouchMode(int nOption);
		void setCustomOption(int type, int variable);

		void setOverviewRoute(boolean fit, Rect visibleRect, boolean showTraffic, int primaryRouteVertex);
		void setDriveRoute(boolean traffic);
		
		// Map Layer
		void setMapLayerVisibility(int type, boolean visible);

		void hideGroupMemberRoute(); 
		void showGroupMemberRoute(String phone, int color, boolean active);

		int[] getConfigSpec();
		int getOpenGLVersion();
		
		int pickingPOI(int screenx, int screeny);

		String getAddress(Location loc);

		void initCountry(int nWorking, Location loc, int mapMan, int nScale, boolean bEnablePOIBar);

		int getAdminCode(Location loc);

		int pickRouteBubble(int i, int screenx, int screeny);

		String getAddress(int routeVertex);

		void setFrameDriveFPS(int nFPS);

		int convertRGIconToExtSymbolIdx(int guideId);
		void showHideRoute(boolean b);
	}

	/**
	 * Builds the EGL context with an attribute list that asks for client version 1, ended by
	 * EGL_NONE, and drains pending EGL errors before and after the create call.
	 */
	private static class ContextFactory implements GLSurfaceView.EGLContextFactory {
	    private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	
	    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
	        checkEglError("Before eglCreateContext", egl);
	        int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 1, EGL10.EGL_NONE };
	        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
	        checkEglError("After eglCreateContext", egl);
	        return context;
	    }
	
	    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
	        egl.eglDestroyContext(display, context);
	    }
	}

	/**
	 * Drains the EGL error queue: eglGetError is called until it returns EGL_SUCCESS, and each
	 * pending code is logged in hex with the prompt.
	 */
	private static void checkEglError(String prompt, EGL10 egl) {
	    int error;
	    while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
	        DebugLog.i("TAG", String.format("%s: EGL error: 0x%x", prompt, error));
	    }
	}

	/**
	 * To select the display configuration that best matches with the passed in configuration specification.
	 */
	private static class ConfigChooser implements GLSurfaceView.EGLConfigChooser {

		/**
		 * Minimum spec passed to eglChooseConfig: 5/6/5 colour bits, one multisample buffer with 4
		 * samples, and a 24-bit depth buffer. The second-stage filter in chooseConfig then narrows
		 * the results.
		 */
		private static int[] s_configAttribs2 = { EGL10.EGL_RED_SIZE, 5,
				EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
				EGL10.EGL_SAMPLE_BUFFERS, 1, EGL10.EGL_SAMPLES,
				4, EGL10.EGL_DEPTH_SIZE, 24, EGL10.EGL_NONE };

		/**
		 * Sizes the second-stage filter requires. Red, green, blue and alpha must match exactly;
		 * depth and stencil are minimums.
		 */
		protected int mRedSize;
		protected int mGreenSize;
		protected int mBlueSize;
		protected int mAlphaSize;
		protected int mDepthSize;
		protected int mStencilSize;

		/**
		 * Scratch buffer shared by every findConfigAttrib call, so each result must be read before
		 * the next query overwrites it.
		 */
		private int[] mValue = new int[1];

		public ConfigChooser(int r, int g, int b, int a, int depth,
				int stencil) {
			mRedSize = r;
			mGreenSize = g;
			mBlueSize = b;
			mAlphaSize = a;
			mDepthSize = depth;
			mStencilSize = stencil;
		}

		/**
		 * Returns the attribute value, or defaultValue when the query fails. Callers pass 0, so a
		 * failed query counts as zero bits.
		 */
		private int findConfigAttrib(EGL10 egl, EGLDisplay display,
				EGLConfig config, int attribute, int defaultValue) {
			if (egl.eglGetConfigAttrib(display, config, attribute,
					mValue)) {
				return mValue[0];
			}
			return defaultValue;
		}

		/**
		 * Logs every attribute whose query succeeds. attributes and names are parallel arrays, so
		 * an entry added to one must be added to the other at the same index.
		 */
		private void printConfig(EGL10 egl, EGLDisplay display,
				EGLConfig config) {
			int[] attributes = { EGL10.EGL_BUFFER_SIZE,
					EGL10.EGL_ALPHA_SIZE, EGL10.EGL_BLUE_SIZE,
					EGL10.EGL_GREEN_SIZE, EGL10.EGL_RED_SIZE,
					EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE,
					EGL10.EGL_CONFIG_CAVEAT, EGL10.EGL_CONFIG_ID,
					EGL10.EGL_LEVEL, EGL10.EGL_MAX_PBUFFER_HEIGHT,
					EGL10.EGL_MAX_PBUFFER_PIXELS, EGL10.EGL_MAX_PBUFFER_WIDTH,
					EGL10.EGL_NATIVE_RENDERABLE, EGL10.EGL_NATIVE_VISUAL_ID,
					EGL10.EGL_NATIVE_VISUAL_TYPE,
					0x3030, // EGL_PRESERVED_RESOURCES
					EGL10.EGL_SAMPLES, EGL10.EGL_SAMPLE_BUFFERS,
					EGL10.EGL_SURFACE_TYPE,
					EGL10.EGL_TRANSPARENT_TYPE,
					EGL10.EGL_TRANSPARENT_RED_VALUE,
					EGL10.EGL_TRANSPARENT_GREEN_VALUE,
					EGL10.EGL_TRANSPARENT_BLUE_VALUE,
					0x3039, // EGL_BIND_TO_TEXTURE_RGB
					0x303A, // EGL_BIND_TO_TEXTURE_RGBA
					0x303B, // EGL_MIN_SWAP_INTERVAL
					0x303C, // EGL_MAX_SWAP_INTERVAL
					EGL10.EGL_LUMINANCE_SIZE, EGL10.EGL_ALPHA_MASK_SIZE,
					EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RENDERABLE_TYPE,
					0x3042 // EGL_CONFORMANT
			};
			String[] names = { "EGL_BUFFER_SIZE", "EGL_ALPHA_SIZE",
					"EGL_BLUE_SIZE", "EGL_GREEN_SIZE", "EGL_RED_SIZE",
					"EGL_DEPTH_SIZE", "EGL_STENCIL_SIZE",
					"EGL_CONFIG_CAVEAT", "EGL_CONFIG_ID", "EGL_LEVEL",
					"EGL_MAX_PBUFFER_HEIGHT", "EGL_MAX_PBUFFER_PIXELS",
					"EGL_MAX_PBUFFER_WIDTH", "EGL_NATIVE_RENDERABLE",
					"EGL_NATIVE_VISUAL_ID", "EGL_NATIVE_VISUAL_TYPE",
					"EGL_PRESERVED_RESOURCES", "EGL_SAMPLES",
					"EGL_SAMPLE_BUFFERS", "EGL_SURFACE_TYPE",
					"EGL_TRANSPARENT_TYPE", "EGL_TRANSPARENT_RED_VALUE",
					"EGL_TRANSPARENT_GREEN_VALUE",
					"EGL_TRANSPARENT_BLUE_VALUE", "EGL_BIND_TO_TEXTURE_RGB",
					"EGL_BIND_TO_TEXTURE_RGBA", "EGL_MIN_SWAP_INTERVAL",
					"EGL_MAX_SWAP_INTERVAL", "EGL_LUMINANCE_SIZE",
					"EGL_ALPHA_MASK_SIZE", "EGL_COLOR_BUFFER_TYPE",
					"EGL_RENDERABLE_TYPE", "EGL_CONFORMANT" };
			int[] value = new int[1];
			for (int i = 0; i < attributes.length; i++) {
				int attribute = attributes[i];
				String name = names[i];
				if (egl.eglGetConfigAttrib(display, config, attribute,
						value)) {
					DebugLog.w("TAG", String.format("  %s: %d\n", name, value[0]));
				}
			}
		}

		/**
		 * Logs the config count, then dumps each config in the order EGL returned them.
		 */
		private void printConfigs(EGL10 egl, EGLDisplay display,
				EGLConfig[] configs) {
			int numConfigs = configs.length;
			DebugLog.w("TAG", String.format("%d configurations", numConfigs));
			for (int i = 0; i < numConfigs; i++) {
				DebugLog.w("TAG", String.format("Configuration %d:\n", i));
				printConfig(egl, display, configs[i]);
			}
		}

		/**
		 * Two-pass EGL query: the first call with a null array only fetches the match count, an
		 * empty result throws, and the second call fills an array of that size. The configs are
		 * logged and then filtered by the overload below.
		 */
		@Override
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay disp) {
			int[] num_config = new int[1];
			egl.eglChooseConfig(disp, s_configAttribs2, null, 0,
					num_config);

			int numConfigs = num_config[0];

			if (numConfigs <= 0) {
				throw new IllegalArgumentException(
						"No configs match configSpec");
			}

			EGLConfig[] configs = new EGLConfig[numConfigs];
			egl.eglChooseConfig(disp, s_configAttribs2, configs,
					numConfigs, num_config);
			printConfigs(egl, disp, configs);
			return chooseConfig(egl, disp, configs);
		}

		/**
		 * Returns the first config, in EGL's order, whose depth and stencil reach the minimums and
		 * whose RGBA sizes match exactly; returns null when none qualifies. For example, with a
		 * chooser built as (5,6,5,0,16,0), a 565 config with 24 depth and 8 stencil passes, but an
		 * 8888 config does not.
		 */
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay disp,
				EGLConfig[] configs) {
			for (EGLConfig config : configs) {
				int d = findConfigAttrib(egl, disp, config,
						EGL10.EGL_DEPTH_SIZE, 0);
				int s = findConfigAttrib(egl, disp, config,
						EGL10.EGL_STENCIL_SIZE, 0);
				if ((d >= mDepthSize) && (s >= mStencilSize)) {
					int r = findConfigAttrib(egl, disp, config,
							EGL10.EGL_RED_SIZE, 0);
					int g = findConfigAttrib(egl, disp, config,
							EGL10.EGL_GREEN_SIZE, 0);
					int b = findConfigAttrib(egl, disp, config,
							EGL10.EGL_BLUE_SIZE, 0);
					int a = findConfigAttrib(egl, disp, config,
							EGL10.EGL_ALPHA_SIZE, 0);
					if ((r == mRedSize) && (g == mGreenSize)
							&& (b == mBlueSize) && (a == mAlphaSize)) {
						return config;
					}
				}
			}
			return null;
		}
	}

	private SurfaceHolder 	mHolder;
	/**
	 * Static, so one listener is shared by every instance; setMapHandler on any view replaces it
	 * for all of them.
	 */
	static MapHandler mMapHandler;
	/**
	 * Obtained on the first touch event and recycled in onDestroy.
	 */
	private VelocityTracker mVelocityTracker;
	private int mMinimumFlingVelocity;
	private int mMaximumFlingVelocity;
	/**
	 * After init this holds half the scaled touch slop. Movement beyond it turns a press into a
	 * drag, and an up within it can count as a tap.
	 */
	private int 	DISTANCE_TOUCH_PIXEL = 10;

	/**
	 * While this stays false, pauseSlowRender and wantSlowRender return at once, so slow rendering
	 * is never toggled from this class.
	 */
	private boolean BATTER_SAVE_MODE = false;
	/**
	 * Stays null when no renderer was supplied (the XML constructor), which is why every GL call
	 * checks it.
	 */
	private GLThread mGLThread;
	
	boolean	mPostMessageProcessed;
	private Renderer mRenderer;

	/**
	 * Static diagonal in inches of the index-0 map surface, or of the first surface sized at all.
	 * surfaceChanged measures every map's font scale against it.
	 */
	private static float mScreenInch = 0;
	private Context mContext;

	/**
	 * Set once surfaceChanged sees a positive size and cleared on destroy; touches are ignored
	 * until it is true.
	 */
	private boolean mSurfaceCreated = false;
	/**
	 * Visible area handed to the renderer. It is cleared when the map index changes and re-applied
	 * after every GL resize.
	 */
	private Rect mVisibleRect = null;
	/**
	 * Set when an ACTION_UP counts as a tap, so the generic onMapMoved report at the end of the up
	 * handling is skipped.
	 */
	boolean mMapTouched = false;
	public boolean IsCarSymbolValid = false;
	boolean mRulerMode = false;

	/**
	 * Added to the size-derived font scale in surfaceChanged; a new value takes effect on the next
	 * surfaceChanged or setMapScale.
	 */
	private int mFontScaleOrthoFactor = 0;
	private int mFontScaleWorldFactor = 0;
	
	/**
	 * Multiplies the diagonal in inches before it reaches onWindowResize as the scale width.
	 */
	private float mMapScale = 1.7f;

	private int  mMapIdx = 0;
	public  boolean IsCarSync = true;
	public  boolean IsMapLevelChangedByUser = false;
	/**
	 * While true, mCarSyncRun does nothing, so timers already posted cannot re-sync the car after
	 * cancelCarSync.
	 */
	public  boolean IsCarSyncPending = false;
	/**
	 * When true, a tap also asks the renderer to pick a POI at the tap point.
	 */
	public  boolean mPOIMode = true;
	/**
	 * Bit mask read in onTouchEvent; 31 sets bits 1, 2, 4, 8 and 16. Bit 16 gates the level report
	 * after a pinch. Bits 4 and 8 gate pinch movement reports and the car-sync timers.
	 */
	private int mMapTouchMode = 31;
	private boolean mIsBatterySaveMode = false;
	private @MapFrameRateLevel int mMapFrameRateLevel = SETTING_MAP_FRAME_RATE_LEVEL_NORMAL;

	float mPrevMovePosX;
	float mPrevMovePosY;
	/**
	 * Running product of pinch scale factors since onScaleBegin, reset to 1.0 there.
	 */
	private float mScaleFactor = 1.0f;
	
	boolean mMouseClicked;
	/**
	 * Set by the gesture detector's long press. It stops drags from moving the map or clearing car
	 * sync, and it makes two-pointer events be ignored until the next up.
	 */
	boolean mMouseLongClicked;
	boolean mFlicking;
	/**
	 * Uptime in milliseconds of the last ACTION_DOWN, used by the 600 ms drag check and the 300 ms
	 * tap check.
	 */
	long mPrevClickedTime;
	float mPrevClickedPosX, mPrevClickedPosX2;
	float mPrevClickedPosY, mPrevClickedPosY2;
	/**
	 * Counter that runs from 1 to 100 and wraps: at 100 the next down makes it 101, which resets
	 * it to 1, and mLastEnabledTimerID becomes 1001.
	 */
	int		mLongClickCheckTimerID;
	int		mLastEnabledTimerID;
	/**
	 * Map location under the screen centre, recomputed by recalcCenterLocation, which passes the
	 * previous object to the renderer so it can be reused.
	 */
	private Location mCenterLocation;
	/**
	 * Last surface size from surfaceChanged, used for centre, visible-rect and landscape
	 * calculations.
	 */
	int mWidth;
	int mHeight;
	
	// set by a double tap; suppresses the following move/up handling until scaling has finished
	private boolean mDoubleTapped = false;
    /**
     * Created in init and fed every touch event before the view's own logic runs.
     */
    private ScaleGestureDetector mScaleDetector = null;
    private GestureDetector mGestureDetector = null;
    private RotateDetector mRotateDetector = null;
    /**
     * True from onScaleBegin until onScaleEnd. While set, ACTION_DOWN starts no single touch and
     * drags do not report onMapMoving.
     */
    private boolean mScaleGestureDetected = false;


	/**
	 * Builds a view with a renderer, so init also creates and starts the GL thread.
	 */
	public MapSurfaceView3D(Context context, Renderer renderer, HashMap<String, Feature> mapFeatures) {
		// This constructor will be called when create map in java coding
		this(context, null, 0, renderer, mapFeatures);
	}

	/**
	 * Inflation path with no renderer: init stops after creating the detectors, and onTouchEvent
	 * returns false because mRenderer is null.
	 */
	public MapSurfaceView3D(Context context, AttributeSet attrs) {
		// This constructor will be called when create map in XML
		this(context, attrs, 0, null, null);
	}
	
	/**
	 * Instance field initializers, mHandler included, run right after super(...), so init can
	 * already post to mHandler.
	 */
	private MapSurfaceView3D(Context context,
                             AttributeSet attrs, int defStyle, Renderer renderer, HashMap<String, Feature> mapFeatures) {
		super(context, attrs, defStyle);

		mRenderer = renderer;

		mPostMessageProcessed = true;
		mPrevClickedTime = 0;
		mLongClickCheckTimerID = 0;
		mLastEnabledTimerID = 0;
		mPrevMovePosY = 0;
		mPrevMovePosX = 0;
		mMouseClicked = false;
		mMouseLongClicked = false;
		mFlicking = false;
		mContext = context;
		mMapFeatures = mapFeatures;
		init();
	}
	
	/**
	 * Registers the surface callback, reads the touch thresholds and creates the detectors. If a
	 * renderer exists, it then builds the GL thread, applies the frame-rate option, installs the
	 * thread callbacks and starts it. The callbacks are set before start() so they are in place
	 * before the thread can report.
	 */
	private void init() {
		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
     	final ViewConfiguration configuration = ViewConfiguration.get(mContext);
		mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		// For example, a scaled slop of 16 px gives a threshold of 8 px.
		DISTANCE_TOUCH_PIXEL = configuration.getScaledTouchSlop() / 2;    		
    	
        if(mGestureDetector == null) {
        	mGestureDetector = new GestureDetector(mContext, mGestureListener);
        }
        if(mScaleDetector == null) {
        	mScaleDetector = new ScaleGestureDetector(mContext, mScaleListener);
        }
        if(mRotateDetector == null){
        	mRotateDetector = new RotateDetector(mContext, mRotateListener);
        }

		if(mRenderer == null) return;
		int openGLVersion = mRenderer.getOpenGLVersion();
     	mGLThread = new GLThread(mRenderer, 0, openGLVersion, mHolder);
     	mGLThread.setMaxFPS(15);
     	mGLThread.mCountry = 5;
        try {
     		// Replaces the 15 FPS set above with the rate of the current level or battery mode; a
     		// failure is only logged, so the thread still starts.
     		setMapFrameRateLevelCurrentOption();
        } catch(Exception e) {
        	e.printStackTrace();
        }
     	mGLThread.setGLThreadHandler(new GLThread.GLThreadCallback() {
            
			// Called by the GL thread after a resize. The renderer calls here are made directly,
			// not queued, so they run on that thread; the car is re-centred only while car sync is
			// on.
			@Override
			public void onMapSizeChanged() {
				if(mVisibleRect != null) {
					mRenderer.setVisibleRect(mMapIdx, mVisibleRect.left, mVisibleRect.top, mVisibleRect.right, mVisibleRect.bottom);
					if(IsCarSync) {
						mRenderer.moveToCarPosition();
					}
				}
			}

			@Override
			public void onMapDrawed() {
				mHandler.post(new Runnable() {
					public void run() {
						if(mMapHandler != null) {
							mMapHandler.onMapFirstDrawed();
						}
					}
				});
			}
			
			@Override
			public void onMapFirstDrawed() {
				mHandler.post(new Runnable() {
					public void run() {
						if(mMapHandler != null) {
							mCenterLocation = recalcCenterLocation(mCenterLocation);
							if(mMapIdx ==0) {
								mViewMode = getMapViewMode();
							}
							mMapHandler.onMapFirstDrawed();

							if(mRenderer != null) {
								mMapHandler.onCarLocationChanged(mRenderer.getCarLocation());
								mMapHandler.onMapLevelChanged(mRenderer.getMapLevel(), 2);
							}
						}
					}
				});
			}
			
		});
     	
     	mGLThread.start();
	}

	/**
	 * Returns 0 when no GL thread exists.
	 */
	public int getFPS() {
		if(mGLThread != null) {
			return mGLThread.getFPS();
		}
		return 0;
	}
	
	/**
	 * Stores the level and applies it at once, unless battery save mode forces LOW.
	 */
	public void setMapFrameRateLevel(int level) {
		mMapFrameRateLevel = level;
		setMapFrameRateLevelCurrentOption();
	}
	
	/**
	 * Briefly raises the frame rate. With level NORMAL and no battery save, it switches to
	 * TEMP_HIGH (20 FPS). With level HIGH and no battery save, it does nothing. With level LOW or
	 * battery save on, it applies NORMAL, or the stored level when that is not LOW. Each boost
	 * reschedules the revert 2000 ms later, so repeated calls extend it. For example, with battery
	 * save on and level HIGH, it runs at 30 FPS for 2 s and then returns to 7.
	 */
	public void setMapFrameRateLevelNormalTemporarily() {
		if(!(SETTING_MAP_FRAME_RATE_LEVEL_LOW == mMapFrameRateLevel || mIsBatterySaveMode)) {
    		if(SETTING_MAP_FRAME_RATE_LEVEL_NORMAL == mMapFrameRateLevel) {
    			setMapFPS(SETTING_MAP_FRAME_RATE_LEVEL_TEMP_HIGH);
    			if(mHandler != null) {
    				mHandler.removeCallbacks(mRunSetMapFrameRateLevelCurrentOption);
    				mHandler.postDelayed(mRunSetMapFrameRateLevelCurrentOption, 2000);
    			}
    			DebugLog.d("CalvevelBattery", " SETTING_MAP_FRAME_RATE_LEVEL_HIGH ");
    		}
    	} else {
    		setMapFPS((SETTING_MAP_FRAME_RATE_LEVEL_LOW == mMapFrameRateLevel) ? SETTING_MAP_FRAME_RATE_LEVEL_NORMAL : mMapFrameRateLevel);
    		try {
    			if(mHandler != null) {
    				mHandler.removeCallbacks(mRunSetMapFrameRateLevelCurrentOption);
    				mHandler.postDelayed(mRunSetMapFrameRateLevelCurrentOption, 2000);
    			}
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
    		DebugLog.d("CalvevelBattery", " setMapFrameRateLevelNormalTemporarily ");
    	}
	}
	
	/**
	 * Picks the same rate as the temporary variant but cancels the pending revert without posting
	 * a new one. The raised rate stays until setMapFrameRateLevelCurrentOption runs again, for
	 * example on touch up, at the end of a flick or in moveToCarPosition.
	 */
	public void setMapFrameRateLevelNormalByForce() {
		if(!(SETTING_MAP_FRAME_RATE_LEVEL_LOW == mMapFrameRateLevel || mIsBatterySaveMode)) {
    		if(SETTING_MAP_FRAME_RATE_LEVEL_NORMAL == mMapFrameRateLevel) {
    			setMapFPS(SETTING_MAP_FRAME_RATE_LEVEL_TEMP_HIGH);
    			if(mHandler != null) {
    				mHandler.removeCallbacks(mRunSetMapFrameRateLevelCurrentOption);
    			}
    			DebugLog.d("CalvevelBattery", " SETTING_MAP_FRAME_RATE_LEVEL_HIGH ");
    		}
    	} else {
    		setMapFPS((SETTING_MAP_FRAME_RATE_LEVEL_LOW == mMapFrameRateLevel) ? SETTING_MAP_FRAME_RATE_LEVEL_NORMAL : mMapFrameRateLevel);
    		if(mHandler != null) {
				mHandler.removeCallbacks(mRunSetMapFrameRateLevelCurrentOption);
			}
    		DebugLog.d("CalvevelBattery", " setMapFrameRateLevelNormalByForce ");
    	}
	}
	
	/**
	 * Battery save mode overrides the stored level with LOW.
	 */
	public void setMapFrameRateLevelCurrentOption() {
		DebugLog.d("CalvevelBattery", "setMapFrameRateLevelCurrentOption");
    	if(mIsBatterySaveMode) {
    		setMapFPS(SETTING_MAP_FRAME_RATE_LEVEL_LOW);
    	} else {
    		setMapFPS(mMapFrameRateLevel);
    	}
	}
	
	Runnable mRunSetMapFrameRateLevelCurrentOption = new Runnable() {
		@Override
		public void run() {
			setMapFrameRateLevelCurrentOption();
		}
	};
	
	/**
	 * Maps a level to the GL thread's max FPS and the renderer's drive count: HIGH gives 30/40,
	 * TEMP_HIGH 20/20, LOW 7/7, and NORMAL or any unknown value 15/20.
	 */
	public void setMapFPS(@MapFrameRateLevel int frameRateLevel) {
		int frameRate = 15;
		int frameDriveCnt = 20;
		switch (frameRateLevel) {
			case SETTING_MAP_FRAME_RATE_LEVEL_HIGH: {
				frameRate = 30;
				frameDriveCnt = 40;
				break;
			}
			case SETTING_MAP_FRAME_RATE_LEVEL_TEMP_HIGH: frameDriveCnt = frameRate = 20; break;
			case SETTING_MAP_FRAME_RATE_LEVEL_LOW: frameDriveCnt = frameRate = 7; break;

			// 일반모드
			case SETTING_MAP_FRAME_RATE_LEVEL_NORMAL: default: {
				frameRate = 15;
				frameDriveCnt = 20;
				break;
            }
		}
		setMaxFrameRate(frameRate);
		if(mRenderer != null) {
			mRenderer.setFrameDriveFPS(frameDriveCnt);
		}
		DebugLog.d("CalvevelBattery", String.format(Locale.getDefault(), "call setMapFPS() ... FPS(%d), frameDrive(%d)", frameRate, frameDriveCnt));
	}

	public void setMaxFrameRate(int nMaxRate) {
		if(mGLThread != null){
			mGLThread.setMaxFPS(nMaxRate);
		}
	}

	/**
	 * A new index clears mVisibleRect, because the rect belonged to the previous map. The switch
	 * goes through the GL thread when there is one, otherwise straight to the renderer; afterwards
	 * the level is reported with type 3 and any flick is stopped.
	 */
	public void setMapIdx(int nMapIdx, boolean setMapLevel) {
		if(nMapIdx != mMapIdx) {
			mVisibleRect = null;
		}
		mMapIdx = nMapIdx;
		if(mGLThread != null) {
			mGLThread.setMapIdx(nMapIdx, setMapLevel);
		} else if(mRenderer != null) {
			mRenderer.selectMap(nMapIdx, setMapLevel);
		}
		
		if(mMapHandler != null) {
			if(mRenderer != null) {
				int mapLevel = mRenderer.getMapLevel();
				mMapHandler.onMapLevelChanged(mapLevel, 3);
			}			
		}
		
		stopFlicking();
	}
	
	/**
	 * The fallback values are returned only when no renderer exists.
	 */
	public float getMapFloatLevel() {
		if(mRenderer != null) {
			return mRenderer.getMapLevelFloat();
		}
		return 1200.0f;
	}
	
	public int getMapLevel() {
		if(mRenderer != null) {
			return mRenderer.getMapLevel();
		}
		return 12;
	}

	public int getZoomLevel() {
		if(mRenderer != null) {
			return mRenderer.getMapLevel();
		}
		return 12;
	}
	
	public int getMapIdx(){
		return mMapIdx;
	}

	/**
	 * Attaching resumes the GL thread and detaching pauses it; onScreenOnOff does the same for
	 * screen state.
	 */
	@Override
	protected void onAttachedToWindow() {
		if(mGLThread != null) {
			mGLThread.onResume();
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		if(mGLThread != null) {
			mGLThread.onPause();
		}
		super.onDetachedFromWindow();
	}

	public void onScreenOnOff(boolean screenOn) {
		if(mGLThread != null) {
			if(screenOn) {
				mGLThread.onResume();
			} else {
				mGLThread.onPause();
			}
		}
	}

	public void parentViewRemoved(boolean removed) {
		if(mGLThread != null) {
			mGLThread.onParentViewRemoved(removed);
		}
	}

	public void onPause() {
	}

	public void onResume() {
	}

	/**
	 * Cancels the pending rate revert, recycles the velocity tracker, and blocks until the GL
	 * thread exits. Only then are the renderer and thread nulled, so later calls fall into their
	 * null checks.
	 */
	public void onDestroy() {
		DebugLog.e("MapSurfaceView3D", "MapSurface onDestroy");
		if(mHandler != null) {
			mHandler.removeCallbacks(mRunSetMapFrameRateLevelCurrentOption);
		}
		if(mVelocityTracker != null) {
			mVelocityTracker.recycle();
		}
		mVelocityTracker = null;
		
		if(mGLThread != null) {
			mGLThread.requestExitAndWait();
		}
		mRenderer = null;
		mGLThread = null;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if(mGLThread != null) {
		mGLThread.surfaceCreated(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if(mGLThread != null) {
		mGLThread.surfaceDestroyed();
		}
		mSurfaceCreated = false;
	}

	/**
	 * Computes the diagonal in inches from the size and dpi. For example, 1080x1920 at 480 dpi
	 * gives 2.25 by 4.0 inches, a diagonal of about 4.59. The font scale is (mScreenInch / inch -
	 * 1) * 13, truncated: map 0 gets 0, and a secondary map with half that diagonal gets 13.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		mWidth = w;
		mHeight = h;
		
		if(w > 0 && h > 0) {
			mSurfaceCreated = true;
		}
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float dpi = metrics.densityDpi;
		float width = (float)w / (float)dpi;
		float height = (float)h / (float)dpi;
		float inch = (float)Math.sqrt(width * width + height * height);
		if(mMapIdx == 0 || mScreenInch == 0) {
			mScreenInch = inch;
		}
		
		int fontScale = (int)((mScreenInch / inch - 1) * 13);
		DebugLog.w("MapSurface3D", String.format("surfaceChanged resize dpi %f scale %f inch %f mScreenInch %f mMapIdx %d",
				dpi, metrics.scaledDensity, inch, mScreenInch, mMapIdx));
		// This can only hold when the diagonal just stored is 0, a zero-sized surface. The
		// division above then yields NaN, which casts to 0, so a fixed 12 is used instead.
		if(mScreenInch == 0 && mMapIdx != 0) {
			fontScale = 12;
		}
		if(mGLThread != null) {
		mGLThread.onWindowResize(w, h, inch * mMapScale, mFontScaleOrthoFactor + fontScale, mFontScaleWorldFactor + fontScale, metrics.scaledDensity);
		}
		
		// Listeners hear only about positive sizes, although the GL thread is told about every
		// size.
		if(mMapHandler != null && w > 0 && h > 0) {
			mMapHandler.onMapSizeChanged(w, h);
		}
	}
	
	/**
	 * Also keeps the mode as mViewMode, the preferred mode that forceNorthUpViewModeOnTopLevel
	 * restores above the threshold.
	 */
	public void setLastMapSetting(final Location location, final int mode, final int level, final boolean setMapLevel) {
		if(mGLThread != null) {
			mGLThread.setLastMapSetting(location, mode, level, setMapLevel);
		}
		mViewMode = mode;
	}
		
	public void pauseSlowRender(long pauseTime) {
		if(!BATTER_SAVE_MODE) return;
		if(mGLThread != null) {
		mGLThread.setSlowRender(false);
		}
		mHandler.removeCallbacks(mSlowRenderDelayRun);
		mHandler.postDelayed(mSlowRenderDelayRun, pauseTime);
	}
	
	/**
	 * false turns slow rendering off at once; true restarts a 1000 ms timer that turns it back on.
	 */
	public void wantSlowRender(boolean wantSlowRender) {
		if(!BATTER_SAVE_MODE) return;
		if(!wantSlowRender) {
			if(mGLThread != null) {
				mGLThread.setSlowRender(wantSlowRender);
			}
		} else {
			mHandler.removeCallbacks(mSlowRenderDelayRun);
			mHandler.postDelayed(mSlowRenderDelayRun, 1000);
		}
	}
	
	Runnable mSlowRenderDelayRun = new Runnable() {
		@Override
		public void run() {
			if(mGLThread != null){
				mGLThread.setSlowRender(true);
			}
		}
	};
	
	/**
	 * Turning slow rendering off and then re-arming it keeps the queued work at full speed for at
	 * least a second. Without a GL thread the runnable is not queued and never runs.
	 */
	public void queueEvent(Runnable runnable) {
		wantSlowRender(false);
		wantSlowRender(true);
		if(mGLThread != null) {
			mGLThread.queueEvent(runnable);
		}
	}
	
	/**
	 * Map level captured when the second finger goes down, compared with the level at pointer up.
	 */
	int m_multiTouchMapLevel = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if(mRenderer == null || mSurfaceCreated == false) return false;
		float x = 0, y = 0;

		mGestureDetector.onTouchEvent(event);
		mScaleDetector.onTouchEvent(event);
		mRotateDetector.onTouchEvent(event);
		
		wantSlowRender(false);
		if(mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		int pointerCount = event.getPointerCount();
		
		// Every event raises the frame rate and cancels the pending revert; the up paths restore
		// it.
		setMapFrameRateLevelNormalByForce();
		if(pointerCount == 2) {  
			if(!mMouseLongClicked) {
				if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
					m_multiTouchMapLevel = mRenderer.getMapLevel();
					// Held true for the whole two-finger gesture and set back to false at pointer
					// up.
					mRenderer.setModelingSkip(true);
				}
				else if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
					mRenderer.setModelingSkip(false);
					if(mMapHandler != null) {
						if((mMapTouchMode & 16) == 16) {
							int mapLevel = mRenderer.getMapLevel();
							mMapHandler.onMapLevelChanged(mapLevel, 0);
							// re-apply the view mode when the gesture crossed the north-up level
							if(m_multiTouchMapLevel != mapLevel) {
								// For example, a pinch from level 3 to 1 crosses the threshold and
								// re-applies the mode, while one from 5 to 3 does not.
								if(	(mapLevel >= FORCE_NORTH_VIEW_LEVEL &&  m_multiTouchMapLevel < FORCE_NORTH_VIEW_LEVEL)
									|| (mapLevel < FORCE_NORTH_VIEW_LEVEL && m_multiTouchMapLevel >= FORCE_NORTH_VIEW_LEVEL) ) {
									forceNorthUpViewModeOnTopLevel(mapLevel);
								}
							}
						}
						
						if(((mMapTouchMode & 8) == 8) || ((mMapTouchMode & 4) == 4)) {
							// The pinch may have moved the centre, so it is recomputed before
							// listeners hear the new position.
							mCenterLocation = recalcCenterLocation(mCenterLocation);
							mMapHandler.onMapMoved(mCenterLocation, false);
						}
					}
				}
				else if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
					mMouseClicked = false;
					mFlicking = false;
					mRenderer.setModelingSkip(true);
					// Each two-finger move pushes the car-sync and level-reset timers back, so
					// they fire mCarSyncTimeMilli after the last move.
					if(((mMapTouchMode & 8) == 8) || ((mMapTouchMode & 4) == 4) ) {
						mHandler.removeCallbacks(mCarSyncRun);
						if(mCarSyncTimeMilli > 0) {
							mHandler.postDelayed(mCarSyncRun, mCarSyncTimeMilli);
						}
						mHandler.removeCallbacks(mCarLevelRun);
						if(mCarSyncTimeMilli > 0) {
							mHandler.postDelayed(mCarLevelRun, mCarSyncTimeMilli);
						}
						IsMapLevelChangedByUser = true;
					}
				}
			}// if(!mMouseLongClicked)
			// Two-pointer events are always consumed here and never reach the single-pointer code.
			return true;
		}
		
		x = event.getX();
		y = event.getY();
		
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			// A stale double-tap flag is cleared only when no pinch is running, so a double-tap
			// zoom keeps suppressing drags until scaling ends.
			if(mDoubleTapped){
				if(mScaleDetector != null && !mScaleDetector.isInProgress()){
					mDoubleTapped = false;
				}
			}

			mPrevClickedPosX = x;
			mPrevClickedPosY = y;
			// Wraps the counter to 1 after 100.
			++mLongClickCheckTimerID;
			if(mLongClickCheckTimerID > 100) mLongClickCheckTimerID = 1;
			mLastEnabledTimerID =  mLongClickCheckTimerID + 1000;
			
			mFlicking = false;
			mFlickingStepX = 0.0f;
			mFlickingStepY = 0.0f;			
			mMouseLongClicked = false;
			mMapTouched = false;
			mPrevClickedTime = SystemClock.uptimeMillis();
			
			// a single touch only starts when no scale gesture is running
			if(!mScaleGestureDetected){
				mMouseClicked = true;
				mRenderer.processSingleTouch(MotionEvent.ACTION_DOWN, x, y);
			}
			return true;
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			// A move becomes a drag once either axis exceeds DISTANCE_TOUCH_PIXEL or more than 600
			// ms have passed since the down. With a threshold of 8 px, a 9 px horizontal move
			// qualifies.
			mPrevMovePosX = x;
			mPrevMovePosY = y;

			if(mMouseClicked && !mDoubleTapped) {
				if((Math.abs(mPrevClickedPosX - x) > DISTANCE_TOUCH_PIXEL ||
						Math.abs(mPrevClickedPosY - y) > DISTANCE_TOUCH_PIXEL ||
						(SystemClock.uptimeMillis() - mPrevClickedTime) > 600)) {
					// A long press keeps car sync, and its moves are not passed to the renderer
					// below.
					if(!mMouseLongClicked) {
						mRenderer.carSync(false);
						IsCarSync = false;
					}
					IsMapLevelChangedByUser = true;
					if(!mScaleGestureDetected && !mMouseLongClicked) {
						if(mMapHandler != null) {
							mMapHandler.onMapMoving();
						}
					}
					
					// Restarts both car timers on every drag move; with mCarSyncTimeMilli at 0 or
					// below they are only cancelled.
					mHandler.removeCallbacks(mCarSyncRun);
					mHandler.removeCallbacks(mCarLevelRun);
					
					if(mCarSyncTimeMilli > 0) {
						mHandler.postDelayed(mCarSyncRun, mCarSyncTimeMilli);
						mHandler.postDelayed(mCarLevelRun, mCarSyncTimeMilli);
					}
					
					if(!mMouseLongClicked){
						mRenderer.processSingleTouch(MotionEvent.ACTION_MOVE, x, y);
					}
				}
				// Runs on every move while pressed, even before the drag threshold is passed.
				mRenderer.setModelingSkip(true);
			}
			return true;
		}
		else if(event.getAction() == MotionEvent.ACTION_UP) {
			// Velocity in pixels per 500 ms, capped at the maximum fling velocity, then compared
			// with the minimum fling velocity below.
			mVelocityTracker.computeCurrentVelocity(500, mMaximumFlingVelocity);
			float velocityX = mVelocityTracker.getXVelocity();
			float velocityY = mVelocityTracker.getYVelocity();
			
			mFlicking = false;
			
			// A long-press release does no tap or fling work and returns before the onMapMoved
			// report.
			if(mMouseLongClicked) {
				mRenderer.setModelingSkip(false);
				mFlicking = false;
				mMouseClicked = false;
				mMouseLongClicked = false;
				setMapFrameRateLevelCurrentOption();
				return true;
			}
			else if(mMouseClicked && !mDoubleTapped) {
				mRenderer.setModelingSkip(false);
				mFlicking = false;
				mMouseClicked = false;
				mMouseLongClicked = false;
				long elapsedSinceDown = SystemClock.uptimeMillis() - mPrevClickedTime;
				// A tap needs less than DISTANCE_TOUCH_PIXEL of movement on both axes and under
				// 300 ms. For example, a down at (100,100) and an up at (104,98) after 200 ms
				// counts as a tap with an 8 px threshold.
				if(((Math.abs(mPrevClickedPosX - x) < DISTANCE_TOUCH_PIXEL && 
						Math.abs(mPrevClickedPosY - y) < DISTANCE_TOUCH_PIXEL && 
						( elapsedSinceDown < 300))) == true) {
					mRenderer.processSingleTouch(6, x, y);
					mMapTouched = true;
					
					// A route bubble under the tap takes precedence over the plain touch callback;
					// POI picking runs either way, and -1 means no POI was hit.
					int routeBubbleIdx = mRenderer.pickRouteBubble(mMapIdx, (int) x, (int) y);
					if(mMapHandler != null) {
						if(routeBubbleIdx >= 0) {
							mMapHandler.onMapRouteBubbleTouched(routeBubbleIdx);
						} else {
							mMapHandler.onMapTouched();
						}
					}

					int symbolIdx;
					if(mPOIMode) {
						symbolIdx = mRenderer.pickingPOI((int) x, (int) y);
						if(symbolIdx != -1 && mMapHandler != null) {
							mMapHandler.onMapSymbolTouched(symbolIdx);
						}
					}
					setMapFrameRateLevelCurrentOption();
				} else if( Math.abs(velocityY) > mMinimumFlingVelocity || Math.abs(velocityX) > mMinimumFlingVelocity  ) {
					mFlicking = true;
					mFlickStart = System.currentTimeMillis();
					mFlickingStepX = -velocityX / 15.0f;
					mFlickingStepY = -velocityY / 15.0f;
					mFlickingStepRate = 0.8f;
					mHandler.sendEmptyMessageDelayed(0, 20);
					DebugLog.e("MapSurface", "Flick " + mFlickingStepX + " " + mFlickingStepY);
				}
			}
			else {
				mRenderer.setModelingSkip(false);
			}
			
			// A slow drag that ends with neither tap nor flick reports its final centre here; a
			// flick reports when it ends in handleMessage.
			if(!mFlicking && !mMapTouched) {
				mCenterLocation = recalcCenterLocation(mCenterLocation);
				if(mMapHandler != null) {
					mMapHandler.onMapMoved(mCenterLocation, false);
				}
			}
			return true;
		}
		return false;
	}
	
	long mFlickStart;
	float mFlickingStepX;
	float mFlickingStepY;
	float mFlickingStepRate;

	/**
	 * Re-centres on the car once user interaction stops, unless cancelCarSync has made it pending.
	 */
	Runnable mCarSyncRun = new Runnable() {
		@Override
		public void run() {
				if(IsCarSyncPending) {
					return;
				}
				moveToCarPosition();
		}
	};

	/**
	 * Clears the user-changed-level flag once the same delay passes without further zooming.
	 */
	Runnable mCarLevelRun = new Runnable() {
		@Override
		public void run() {
				IsMapLevelChangedByUser = false;
		}
	};

	/**
	 * Empty Runnable types used as bases for queued map-object and route work; each caller
	 * overrides run().
	 */
	public class MapObjectRun implements Runnable {
		public MapObjectRun() {
		}
		
		public void run() {
		}
	}
	public class RouteObjectRun implements Runnable {
		public RouteObjectRun() {
		}
		
		public void run() {
		}
	}
	
	/**
	 * Applies only to map index 0. Above the threshold it restores mViewMode if the renderer's
	 * mode differs; at or below it, it forces mode 2. For example, level 2 forces mode 2 and level
	 * 3 restores the stored mode. It runs on the GL thread when called from queued level changes.
	 */
	private void forceNorthUpViewModeOnTopLevel(final int mapLevel) {
		if(mGLThread != null && mGLThread.getMapIdx() == 0) {
			if(mapLevel > FORCE_NORTH_VIEW_LEVEL) {
				if (mViewMode != getMapViewMode()) {
					setMapViewMode(mViewMode, true);
				}
			} else {
				setMapViewMode(2, true);
			}
		}
	}

	/**
	 * Same behaviour as queueEvent.
	 */
	public void addQueueEvent(Runnable runnable) {
		wantSlowRender(false);
		wantSlowRender(true);
		if (mGLThread != null) {
			mGLThread.queueEvent(runnable);
		}
	}
	
	public int getMapAngle() {
		if(mRenderer != null)
			return mRenderer.getMapAngle();
		return 0;
	}
    
	/**
	 * Only onLongPress and onDoubleTapEvent have effects; the other callbacks return false and
	 * leave the handling to onTouchEvent.
	 */
	private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapUp(final MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDown(final MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(final MotionEvent e) {
		}

		@Override
		public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
			return false;
		}

		@Override
		public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(final MotionEvent e) {
			mMouseLongClicked = true;
			if (mMapHandler != null && mRenderer != null) {
			}
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent event){
			// Called for the down, moves and up of the second tap, and each call sets the flag.
			mDoubleTapped = true;
			return super.onDoubleTapEvent(event);
		}
	};
	
    private ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        private boolean scaleZoomed = false;
        private float mapFloatLevel = 1.0f;

        @Override
        public boolean onScale(final ScaleGestureDetector detector) {
            final float scale = detector.getScaleFactor();
            final float factor = detector.getCurrentSpan();
        	float mapLevel = 0.0f;
	        mScaleFactor *= scale;

            // zooming in changes the level more slowly than zooming out
            if(mScaleFactor > 1.0f) {
        		mapLevel = (mScaleFactor - 1.0f) * 0.9f;
            } else if(mScaleFactor < 1.0f){
                mapLevel = (mScaleFactor - 1.0f) * 2.5f;
            }
		        
            DebugLog.e("mScaleFactor", "MapLevel " + mapLevel + " " + mScaleFactor + " scale " + scale);
            setMapFloatLevel(mapFloatLevel + mapLevel);
            mScaleGestureDetected = true;
            return true;
        }

        @Override
        public boolean onScaleBegin(final ScaleGestureDetector detector) {
        	mScaleFactor = 1.0f;
	        mScaleGestureDetected = true;
	        scaleZoomed = false;
            // Read directly from the renderer on the UI thread to fix the base level for this
            // gesture.
            mapFloatLevel = mRenderer.getMapLevelFloat();
            return true;
        }

        @Override
        public void onScaleEnd(final ScaleGestureDetector detector) {
        	mScaleGestureDetected = false;
            // Reset to 1.0 here; onScaleBegin replaces it before the next gesture uses it.
            mapFloatLevel = 1.0f;
            if (!scaleZoomed && !(mScaleFactor > 1.1f)) {
                float lastScaleFactor = mScaleFactor;
            }
        }
    };

    private RotateDetector.RotateCallback mRotateListener = new RotateDetector.RotateCallback() {
        public float mDeltaDegree;
        public int mPrevAngle;

		@Override
		public boolean onRotate(RotateDetector detector) {
			float deltaAngle = detector.getRotationDegreesDelta();
			mDeltaDegree += deltaAngle;
			if(Math.abs(mDeltaDegree) < 10.0f) {
				return true;
			}
        	setMapAngle(mPrevAngle + (int)deltaAngle);
			return false;
		}

		@Override
		public boolean onRotateBegin(RotateDetector detector) {
		    // Angle captured at the start of the rotation, used as the base for onRotate.
		    mPrevAngle = getMapAngle();
		    mDeltaDegree = 0.0f;
			return true;
		}

		@Override
		public void onRotateEnd(RotateDetector detector) {
			
		}
	};

	public void changeRouteMode(final int mapIdx, final int routeMode) {
		addQueueEvent(new RouteObjectRun() {
			public void run() {
				if (mRenderer != null) {
					mRenderer.changeRouteMode(mapIdx, routeMode);
				}
			}
		});
	}

	/**
	 * Clearing the flag ends the flick loop, because handleMessage re-sends message 0 only while
	 * mFlicking is set.
	 */
	public void stopFlicking() {
		mFlicking = false;
	}
	
	/**
	 * The renderer is checked again inside the runnable because onDestroy may null it before the
	 * queued work runs.
	 */
	public void setMapPitch(final float mapAngle) {
		if(mRenderer == null) return;
		queueEvent(new Runnable() {
			public void run() {
				if (mRenderer != null) {
					mRenderer.setMapPitch(mapAngle);
				}
			}
		});
	}

	public void setMapAngle(final int mapAngle) {
		if(mRenderer == null) return;
		queueEvent(new Runnable() {
			public void run() {
				if (mRenderer != null) {
					mRenderer.setMapAngle(mapAngle);
				}
			}
		});
	}
	
	/**
	 * Option 1 sets the wide-front value and option 2 the horizontal centre; any other option is
	 * ignored. The call is made directly, not queued.
	 */
	public void moveCarCenter(int val, int option) {
		if(mRenderer == null) return;
		switch(option) {
		case 1:
			mRenderer.setWideFront(val);
			break;
		case 2:
			mRenderer.changeHorizontalCenter(val);
			break;
		}
	}
	
	/**
	 * Delay for the car-sync and level-reset timers; 0 or a negative value leaves them cancelled
	 * and never reposted.
	 */
	private int mCarSyncTimeMilli;
	
	public void setCarSyncTime(int timeMilli) {
		mCarSyncTimeMilli = timeMilli;
	}
	
	/**
	 * The flags are set at once on the caller's thread so touch and flick code see sync
	 * immediately, and set again on the GL thread after the renderer moves. Listeners then get
	 * onMapMoved with useCarSync true and onMapCarSync through mHandler.
	 */
	public void moveToCarPosition(){
		mFlicking = false;			
		IsCarSync = true;
		IsMapLevelChangedByUser = false;
		queueEvent(new Runnable() {
			public void run() {
				setMapFrameRateLevelCurrentOption();
				if (mRenderer == null) return;
				mRenderer.carSync(true);
				mRenderer.moveToCarPosition();
				mFlicking = false;			
				IsCarSync = true;
				IsMapLevelChangedByUser = false;
				mHandler.post(new Runnable() {
					public void run() {
						mCenterLocation = recalcCenterLocation(mCenterLocation);
						if(mMapHandler != null) {
							mMapHandler.onMapMoved(mCenterLocation, true);
							mMapHandler.onMapCarSync();
						}
					}
				});
			}
		});
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if(mGLThread != null) {
			mGLThread.onWindowFocusChanged(hasWindowFocus);
		}
	}

	/**
	 * Created on the thread that builds the view. Message 0 drives the flick animation, and the
	 * other callers use it to post runnables and delayed timers.
	 */
	Handler mHandler = new Handler() {
		float mFlickDx = 0.0f;
		float mFlickDy = 0.0f;
		
		// Total flick duration in milliseconds.
		final int FLICKING_TIME = 1000;
		// With a factor of 2 the curve is rate to the fourth power, and rate falls from 1 to 0. At
		// 250 ms the rate is 0.75, giving 0.316, so a step of -100 becomes about -31.6 px.
		AccelerateInterpolator interpolator = new AccelerateInterpolator(2.0f);

		// Carries one tick's deltas by value, so later ticks cannot change a step that is already
		// queued.
		class FlickRun implements Runnable {
			public float dx;
			public float dy;
			public FlickRun(float _dx, float _dy) {
				dx = _dx;
				dy = _dy;
			}
			public void run() {
				if(mRenderer != null) {
					mRenderer.flicking(dx, dy);
				}
			}
		}

		Runnable mFlickingRun = new Runnable() {
			public void run() {
				if(mRenderer != null) {
					mRenderer.flicking(mFlickDx, mFlickDy);
				}
			}
		};

		// Each tick computes the decayed step and either queues it and re-sends itself after 20
		// ms, or finishes the flick.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if(mMouseClicked || mFlicking){
					float dx = 0;
					float dy = 0;

					if(mFlicking) {
						// Clamped so that rate bottoms out at 0 rather than going negative after
						// 1000 ms.
						long passedTime = System.currentTimeMillis() - mFlickStart;
						passedTime = Math.min(passedTime, FLICKING_TIME);
						long remainTime = FLICKING_TIME - passedTime;
						float flickingRate = (float)remainTime / FLICKING_TIME;
						dx = mFlickingStepX * interpolator.getInterpolation(flickingRate);
						dy = mFlickingStepY * interpolator.getInterpolation(flickingRate);
						// keep flicking while time remains and the step still moves at least one pixel
						if(!IsCarSync && !(flickingRate < 0.1f) && ((int)dx != 0 || (int)dy != 0)) {
							if(mRenderer != null) {
								mRenderer.setModelingSkip(true);
							}
							if(mGLThread != null) {
								mGLThread.queueEvent(new FlickRun(dx, dy));
							}
							wantSlowRender(false);
							if(mMapHandler != null) {
								if(mFlicking) {
									mMapHandler.onMapMoving();	
								}										
							}
																	
							if(mHandler != null) {
								mHandler.sendEmptyMessageDelayed(0, 20);
							}
						} else {
							// On finishing, it re-arms slow rendering, clears the renderer flag,
							// recomputes the centre, restores the frame rate, reports the final
							// position, and clears mFlicking so the loop stops.
							wantSlowRender(true);
							if(mRenderer != null) {
								mRenderer.setModelingSkip(false);
							}
							mCenterLocation = recalcCenterLocation(mCenterLocation);
							
							setMapFrameRateLevelCurrentOption();
							
							if(mMapHandler != null) {
								mMapHandler.onMapMoved(mCenterLocation, IsCarSync);
							}
							mFlicking = false;
							if(IsCarSync && mMapHandler != null) {
								mMapHandler.onMapCarSync();
							}
						}
					}// end if(mFlicking)
				}// end if(mMouseClicked)
			}
		}

	};
	/**
	 * Preferred view mode of the main map, restored above FORCE_NORTH_VIEW_LEVEL.
	 */
	private int mViewMode;

	private HashMap<String, Feature> mMapFeatures;

	/**
	 * Uses the surface centre, not the visible rect: 1080x1920 queries (540, 960). Without a
	 * renderer, old is returned unchanged.
	 */
	public Location recalcCenterLocation(Location old) {
		int centerX = mWidth / 2;
		int centerY = mHeight / 2;
		Location loc = old;
		if(mRenderer != null) {
			loc = mRenderer.screen2Location(centerX, centerY, loc);
		}
		return loc;
	}
	
	/**
	 * The mask is stored only when a renderer exists; onTouchEvent reads its bits.
	 */
	public void setTouchMode(int touchMode) {
		if(mRenderer != null) {
			mMapTouchMode = touchMode;
			mRenderer.setTouchMode(touchMode);
		}
	}

	public Location screen2Location(int x, int y) {
		if(mRenderer != null) {
			return mRenderer.screen2Location(x, y);
		}
		return null;
	}
	
	/**
	 * Cancels the pending re-sync and marks it pending, so timers reposted by touches do nothing
	 * until resumeCarSync. The renderer is called directly, not queued.
	 */
	public void cancelCarSync() {
		IsCarSyncPending = true;
		IsCarSync = false;
		mHandler.removeCallbacks(mCarSyncRun);
		mRenderer.carSync(false);
		mRenderer.setWideFront(false);
	}
	/**
	 * A delay of 0 turns sync on at once; in every case mCarSyncRun is reposted after the delay.
	 * For example, resumeCarSync(3000) leaves sync off and calls moveToCarPosition 3 s later.
	 */
	public void resumeCarSync(long delay) {
		if(delay == 0){
			IsCarSync = true;
		}
		IsCarSyncPending = false;
		mHandler.removeCallbacks(mCarSyncRun);
		mHandler.postDelayed(mCarSyncRun, delay);
	}

	/**
	 * Always queued, unlike refreshMap, which may call the renderer directly.
	 */
	public void mapRefresh(){
		queueEvent(new Runnable() {
			public void run() {
				if (mRenderer != null) {
					mRenderer.refreshMap();
				}
			}
		});
	}
	
	/**
	 * A null rect sends the full surface (0, 0, mWidth, mHeight) and stays stored as null, so
	 * getCenterLocation falls back to the surface centre. A non-null rect sends its left, top,
	 * right and bottom.
	 */
	public void setMapVisibleRect(Rect rect) {
        setMapFrameRateLevelNormalTemporarily();

		if(mRenderer != null) {
			int visibleX = mWidth;
			int visibleY = mHeight;
			int visibleLeft = 0;
			int visibleTop = 0;
			if(rect != null) {
				visibleLeft = rect.left;
				visibleTop = rect.top;
				visibleX = rect.right;
				visibleY = rect.bottom;
			}
			mVisibleRect = rect;
			mRenderer.setVisibleRect(mMapIdx, visibleLeft, visibleTop, visibleX, visibleY);
		}
	}
	
	public void setCustomOption(final int option, final int variable) {	
		queueEvent(new Runnable() {
			public void run() {
				mRenderer.setCustomOption(option, variable);
			}
		});
	}
	
	/**
	 * Clears the route, waypoints 0 and 1, the destination line and two fixed symbol entries on
	 * map index 1, all in one GL-thread step.
	 */
	public void clearRouteAndWaypoints() {
		queueEvent(new Runnable() {
			public void run() {
				if(mRenderer != null) {
					mRenderer.clearRoute();
					mRenderer.setWayPoint(0, null);
					mRenderer.setWayPoint(1, null);
					mRenderer.setDestLine(null, false);
					mRenderer.removeSymbol(1, 2155, 1);
					mRenderer.removeSymbol(0, 2154, 1);
				}
			}
		});
	}

	public void clearRouteOnly() {
		queueEvent(new Runnable() {
			public void run() {
				if(mRenderer != null) {
					mRenderer.clearRoute();
				}
			}
		});
	}
	
	public Location getCarLocation() {
	  	if(mRenderer != null){
	     	return mRenderer.getCarLocation();
	    }
	  	return null;
	  }
	
	public int getCarAngle() {
	  	if(mRenderer != null){
	      return mRenderer.getCarAngle();
	    }
	  	return 0;
	}

	/**
	 * A null location is ignored. The renderer update goes to the GL queue and the listener call
	 * to mHandler, two separate queues, so the listener may hear before the renderer has applied
	 * it.
	 */
	public void forceMoveCarPosition(final Location location, final int head, final int accuracy, final boolean sync) {
		if(location == null) {
			return;
		}
		queueEvent(new Runnable() {
			public void run() {
				if(mRenderer != null) {
					mRenderer.setCarInfo(location, head, accuracy, sync);
				}
			}
		});
		mHandler.post(new Runnable() {
			public void run() {
				if(mMapHandler != null) {
					mMapHandler.onCarLocationChanged(location);
				}
			}
		});
	}

	public void setWayPoint(final int type, final Location loct) {
		addQueueEvent(new RouteObjectRun() {
			public void run() {
				if(mRenderer != null) {
					mRenderer.setWayPoint(type, loct);
				}
			}
		});
	}
	
	public void showGroupMemberRoute(final String telephone, final int vertexIndex, final boolean fitBound) {
		queueEvent(new Runnable() {
			public void run() {
				if(mRenderer != null) {
					mRenderer.showGroupMemberRoute(telephone, vertexIndex, fitBound);
				}
			}
		});
	}

	public void hideGroupMemberRoute() {
		queueEvent(new Runnable() {
			public void run() {
				if(mRenderer != null) {
					mRenderer.hideGroupMemberRoute();
				}
			}
		});
	}

	/**
	 * When needToWait() reports true, the call goes straight to the renderer on the caller's
	 * thread instead of being queued; refreshMap and reopenMap follow the same pattern.
	 */
	public void setOilType(final int oilType) {
		if(mGLThread != null && mGLThread.needToWait()) {
			if(mRenderer != null) {
				mRenderer.setOilType(oilType);
			}
		} else {
			addQueueEvent(new MapObjectRun() {
				public void run() {
					if(mRenderer != null) {
						mRenderer.setOilType(oilType);
					}
				}
			});
		}
	}
	
	public boolean setSmartZoomAnimation(byte nZoomLevel) {
		if (mRenderer != null) {
			return mRenderer.runSmartZoomAnimation(mMapIdx, nZoomLevel);
		}
		return false;
	}

	public boolean getSmartZoomAnimationStatus(){
		if (mRenderer != null) {
			return mRenderer.getSmartZoomAnimationStatus();
		}
		return false;
	}

	/**
	 * The style index is carSymbolIdx * 2, plus 1 when GPS is valid: index 3 gives 6 without GPS
	 * and 7 with it. IsCarSymbolValid is set on the caller's thread before the queued update runs.
	 */
	public void setCarGPSValid(final boolean isGpsValid, final int carSymbolIdx) {
		queueEvent(new Runnable() {
			public void run() {
				int styleBase = carSymbolIdx * 2;
				if(mRenderer != null) {
					mRenderer.setCarStyle(0, (isGpsValid) ? (styleBase + 1) : (styleBase));
					mRenderer.setCarStyle(1, 21);
				}
			}
		});
		IsCarSymbolValid = isGpsValid;
	}

	public void refreshMap() {
		if(mGLThread != null && mGLThread.needToWait()) {
			if(mRenderer != null) {
				mRenderer.refreshMap();
			}
		} else {
			queueEvent(new Runnable() {
				public void run() {
					DebugLog.i("Map", "refreshMap start");
					if (mRenderer != null) {
						mRenderer.refreshMap();
					}
					DebugLog.i("Map", "refreshMap end");
				}
			});
		}
	}

	public void reopenMap(){
		if(mGLThread != null && mGLThread.needToWait()) {
			if(mRenderer != null) {
				mRenderer.reopenMap();
			}
		} else {
			queueEvent(new Runnable() {
				public void run() {
					DebugLog.i("Map", "reopenMap start");
					if (mRenderer != null) {
						mRenderer.reopenMap();
					}
					DebugLog.i("Map", "reopenMap end");
				}
			});
		}
	}

	/**
	 * Uses the visible rect centre when one is set: a rect of (0, 200, 1080, 1920) queries (540,
	 * 1060). Otherwise it uses the surface centre.
	 */
	public Location getCenterLocation() {
		int centerX, centerY;
		if(mVisibleRect == null) {
			centerX = mWidth / 2;
			centerY = mHeight / 2;
		} else {
			centerX = mVisibleRect.centerX();
			centerY = mVisibleRect.centerY();
		}

		if(mRenderer != null){
			return mRenderer.screen2Location(centerX, centerY);
		}

		return null;
	}

	/**
	 * The zoom, the temporary rate boost and the level read all happen on the GL thread; the level
	 * report (type 0 for user input, 3 otherwise) and the north-up check run through mHandler.
	 * User input restarts the car-sync timer only when not synced, but restarts the level-reset
	 * timer in every case.
	 */
	public void zoomIn(final boolean userInput){
		queueEvent(new Runnable() {
			public void run() {
	        	setMapFrameRateLevelNormalTemporarily();
				if(mRenderer != null){
					mRenderer.zoomIn();
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(mMapHandler != null && mRenderer != null) {
				            int mapLevel = mRenderer.getMapLevel();
							mMapHandler.onMapLevelChanged(mapLevel, (userInput) ? 0 : 3);
							forceNorthUpViewModeOnTopLevel(mapLevel);
						}
					}
				});
			}
		});
		if(userInput) {
			if(!IsCarSync) {
				mHandler.removeCallbacks(mCarSyncRun);
				if(mCarSyncTimeMilli > 0) {
					mHandler.postDelayed(mCarSyncRun, mCarSyncTimeMilli);
				}
			}
			mHandler.removeCallbacks(mCarLevelRun);
			if(mCarSyncTimeMilli > 0) {
				mHandler.postDelayed(mCarLevelRun, mCarSyncTimeMilli);
			}
			IsMapLevelChangedByUser = true;
		}
	}

	/**
	 * Mirrors zoomIn with the opposite step.
	 */
	public void zoomOut(final boolean userInput){
		queueEvent(new Runnable() {
			public void run() {
	        	setMapFrameRateLevelNormalTemporarily();
				if(mRenderer != null){
					mRenderer.zoomOut();
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(mMapHandler != null && mRenderer != null) {
				            int mapLevel = mRenderer.getMapLevel();
							mMapHandler.onMapLevelChanged(mapLevel, (userInput) ? 0 : 3);
							forceNorthUpViewModeOnTopLevel(mapLevel);
						}
					}
				});
			}
		});
		if(userInput) {
			if(!IsCarSync) {
				mHandler.removeCallbacks(mCarSyncRun);
				if(mCarSyncTimeMilli > 0) {
					mHandler.postDelayed(mCarSyncRun, mCarSyncTimeMilli);
				}
			}
			mHandler.removeCallbacks(mCarLevelRun);
			if(mCarSyncTimeMilli > 0) {
				mHandler.postDelayed(mCarLevelRun, mCarSyncTimeMilli);
			}
			IsMapLevelChangedByUser = true;
		}
	}

	public void setDestLineToTarget(final Location loc, final boolean autoClear) {
		queueEvent(new Runnable() {
			public void run() {
				if(mRenderer != null) {
					mRenderer.setDestLine(loc, autoClear);
				}
			}
		});
	}

	public void showBGMesh(final boolean isShow){
		if(mRenderer != null){
			mRenderer.setUseBuildingMesh(isShow);
		}
	}
	
	public void removeAllSymbol(final int mapIdx) {
		queueEvent(new MapObjectRun() {
			public void run() {
				if(mRenderer != null) {
					mRenderer.removeAllSymbol(mapIdx);
				}
			}
		});
	}
	
	/**
	 * The list reference is captured, not copied, so changes made before the queued call runs are
	 * visible to the renderer.
	 */
	public void addPolygon(final int objectIndex, final ArrayList<Location> locPtr, final int edgeColor, final int surfaceColor, final int mapIdx) {
		addQueueEvent(new MapObjectRun() {
			public void run() {
				if(mRenderer != null) {
					mRenderer.addPolygon(objectIndex, locPtr, edgeColor, surfaceColor, mapIdx);
				}
			}
		});
	}
	
	public void removePolygon(final int objectIndex, final int mapIdx) {
		addQueueEvent(new MapObjectRun() {
			public void run() {
				if(mRenderer != null) {
					mRenderer.removePolygon(objectIndex, mapIdx);
				}
			}
		});
	}
	
	public void highlightRoute(final int routeIndex) {
		queueEvent(new Runnable() {
			public void run() {
				if(mRenderer != null) {
					mRenderer.highlightRoute(routeIndex);
				}
			}
		});
	}
	
	/**
	 * Passes null text to the renderer's addSymbol.
	 */
	public void addSymbol(final int objectIndex, final Location loc, final int imageIndex, final int mapIdx) {
		queueEvent(new MapObjectRun() {
			public void run() {
				if(mRenderer != null) {
					mRenderer.addSymbol(objectIndex, loc, imageIndex, null, mapIdx);
				}
			}
		});
	}

	public void addSymbol(final int objectIndex, final Location loc, final int imageIndex, final String szSymbol, final int mapIdx) {
		queueEvent(new MapObjectRun() {
			public void run() {
				if(mRenderer != null) {
					mRenderer.addSymbol(objectIndex, loc, imageIndex, szSymbol, mapIdx);
				}
			}
		});
	}

	/**
	 * The image index is offset and clamped by the checked state. For example, index 3 checked
	 * gives 2160 and unchecked gives 2221, while index 100 checked is clamped to 2217.
	 */
	public void addPOI(final int index, final Location loc, final boolean isChecked, final String name, final int mapIdx) {
		queueEvent(new MapObjectRun() {
			public void run() {
				int symbol = isChecked ? Math.min(index + 2157, 2217)
						: Math.min(index + 2218, 2278);
				
				if(mRenderer != null) {
					mRenderer.addSymbol(index, loc, symbol, null, mapIdx);
				}
			}
		});
	}
	
	public void removeSymbol(final int objectIndex, final int imageIndex, final int mapIdx) {
		queueEvent(new MapObjectRun() {
			public void run() {
				if(mRenderer != null) {
					mRenderer.removeSymbol(objectIndex, imageIndex, mapIdx);
				}
			}
		});
	}

	public void setMapLayerVisibility(final int layerType, final boolean isVisible) {
		addQueueEvent(new Runnable() {
			public void run() {
				if(mRenderer != null) {
					mRenderer.setMapLayerVisibility(layerType, isVisible);
				}
			}
		});
	}
	
	public void setFontScaleFactor(int fontOrthoFactor, int fontWorldFactor) {
		mFontScaleOrthoFactor = fontOrthoFactor;
		mFontScaleWorldFactor = fontWorldFactor;
	}
	
	/**
	 * Truncates the float level for the north-up check, so 5.9 is checked as 5. The report runs
	 * through mHandler, raises the frame rate and uses type 3.
	 */
	private void setMapFloatLevel(final float nMapLevel) {
		queueEvent(new Runnable() {
			public void run() {
				if(mRenderer != null) {
					mRenderer.setMapLevel(nMapLevel, false);
				}
				forceNorthUpViewModeOnTopLevel((int)nMapLevel);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(mMapHandler != null && mRenderer != null) {
							setMapFrameRateLevelNormalByForce();
							int mapLevel = mRenderer.getMapLevel();
							mMapHandler.onMapLevelChanged(mapLevel, 3);
						}
					}
				});
			}
		});
	}
	
	/**
	 * Same flow as setMapFloatLevel but with an integer level.
	 */
	public void setMapLevel(final int nMapLevel) {
		queueEvent(new Runnable() {
			public void run() {
				if(mRenderer != null) {
					mRenderer.setMapLevel(nMapLevel, false);
				}
				forceNorthUpViewModeOnTopLevel(nMapLevel);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(mMapHandler != null && mRenderer != null) {
							setMapFrameRateLevelNormalByForce();
							int mapLevel = mRenderer.getMapLevel();
							mMapHandler.onMapLevelChanged(mapLevel, 3);
						}
					}
				});
			}
		});
	}
	
	/**
	 * The report here does not raise the frame rate. An animated change counts as a user change
	 * and restarts the car timers.
	 */
	public void setMapLevel(final int nMapLevel, final boolean setAnimation) {
		queueEvent(new Runnable() {
			public void run() {
				if(mRenderer != null) {
					mRenderer.setMapLevel(nMapLevel, setAnimation);
				}
				forceNorthUpViewModeOnTopLevel(nMapLevel);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(mMapHandler != null && mRenderer != null) {
							int mapLevel = mRenderer.getMapLevel();
							mMapHandler.onMapLevelChanged(mapLevel, 3);
						}
					}
				});
			}
		});
		if(setAnimation) {
			if(!IsCarSync) {
				mHandler.removeCallbacks(mCarSyncRun);
				if(mCarSyncTimeMilli > 0) {
					mHandler.postDelayed(mCarSyncRun, mCarSyncTimeMilli);
				}
			}
			mHandler.removeCallbacks(mCarLevelRun);
			if(mCarSyncTimeMilli > 0) {
				mHandler.postDelayed(mCarLevelRun, mCarSyncTimeMilli);
			}
			IsMapLevelChangedByUser = true;
		}
	}

	/**
	 * The flick is stopped first so the flick loop cannot drag the map away; listeners receive the
	 * requested location, not a recomputed centre.
	 */
	public void setMapLonLat(final Location location, final boolean animation) {
		stopFlicking();
		queueEvent(new Runnable() {
			public void run() {
				if(mRenderer != null) {
					mRenderer.setMapLonLat(location, animation);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(mMapHandler != null) {
							mMapHandler.onMapMoved(location, false);
						}
					}
				});
			}
		});
	}

	/**
	 * Reruns surfaceChanged with the stored size so the new scale reaches the GL thread.
	 */
	public void setMapScale(float mapScale) {
		mMapScale = mapScale;
		if(getHolder() != null) {
			surfaceChanged(getHolder(), 0, mWidth, mHeight);
		}
	}
		
	/**
	 * The mode is remembered as preferred only above the threshold on map 0, so the forced mode 2
	 * applied at low levels does not overwrite the user's choice.
	 */
	public void setMapViewMode(final int viewMode, final boolean setAnimation) {
		if(mGLThread != null && mRenderer != null) {
			if(mRenderer.getMapLevel() > FORCE_NORTH_VIEW_LEVEL && mMapIdx == 0) {
				mViewMode = viewMode;
			}
		}
		addQueueEvent(new Runnable() {
			public void run() {
                setMapFrameRateLevelNormalTemporarily();
				if(mRenderer != null) {
					mRenderer.setViewMode(viewMode, setAnimation);
				}
			}
		});	
	}

	/**
	 * The level is read on the GL thread right after the fit and captured in a final local for the
	 * type-1 report.
	 */
	public void setFitArea(final int leftTopX, final int leftTopY, final int rightBottomX, final int rightBottomY) {
		queueEvent(new Runnable() {
			public void run() {
				if (mRenderer != null) {
					mRenderer.setFitArea(leftTopX, leftTopY, rightBottomX, rightBottomY);
					final int level = mRenderer.getMapLevel();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if(mMapHandler != null) {
                                mMapHandler.onMapLevelChanged(level, 1);
							}
						}
					});
				}
			}
		});
	}
	
	public void setFitArea(final int mapIdx, final int left, final int top, final int right, final int bottom, final int vLeft, final int vTop, final int vRight, final int vBottom) {
		queueEvent(new Runnable() {
			public void run() {
				if (mRenderer != null) {
					mRenderer.setFitArea(mapIdx, left, top, right, bottom, vLeft, vTop, vRight, vBottom);
					final int level = mRenderer.getMapLevel();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if(mMapHandler != null) {
								mMapHandler.onMapLevelChanged(level, 1);
							}
						}
					});
				}
			}
		});
	}

	
	public void changeTheme(final boolean bDay) {
		queueEvent(new Runnable() {
			public void run() {
				if (mRenderer != null) {
					mRenderer.changeTheme(bDay);
				}
			}
		});
	}
	
	public void addTurnArrow(final int objectIndex, final int pntIndex) {
		queueEvent(new Runnable() {
			public void run() {
				if (mRenderer != null) {
					mRenderer.setTurnPntShape(objectIndex, pntIndex);
				}
			}
		});
	}
	
	public void clearTurnArrow(final boolean isBack) {
		queueEvent(new Runnable() {
			public void run() {
				if (mRenderer != null) {
					mRenderer.clearTurnPntShape(isBack);
				}
			}
		});
	}
		
	/**
	 * Returns "" without a renderer, while the route-vertex overload returns null.
	 */
	public String getAddress(final Location location) {
		if(mRenderer != null) {
			return mRenderer.getAddress(location);
		}
		return "";
	}

	public String getAddress(final int routeVertex) {
		if(mRenderer != null) {
			return mRenderer.getAddress(routeVertex);
		}
		return null;
	}
	
	public int getAdminCode(final Location location) {
		if(mRenderer != null) {
			return mRenderer.getAdminCode(location);
		}
		return 0;
	}
		
	public int getRouteMode(int iMapIdx) {
		if(mRenderer != null) {
			return mRenderer.getRouteMode(iMapIdx);
		}
		return 1;
	}

	public float getMapPitch(){
		if(mRenderer != null) {
			return mRenderer.getMapPitch();
		}
		return 0;
	}
	
	public int convertRGIconToExtSymbolIdx(int iRGIconIdx){
		if(mRenderer != null) {
			return mRenderer.convertRGIconToExtSymbolIdx(iRGIconIdx);
		}
		return 0;
	}

	/**
	 * A null visibleRect becomes the full surface rect. mVisibleRect is written from the GL thread
	 * here, and the resulting level is reported with type 1.
	 */
	public void setOverviewRoute (final boolean fitArea, final Rect visibleRect, final boolean bShowTraffic, final int primaryRouteVertex){
		stopFlicking();
		addQueueEvent(new RouteObjectRun() {
			public void run() {
				if (mRenderer != null) {
					Rect rect = visibleRect;
					if (rect == null) {
						rect = new Rect(0, 0, mWidth, mHeight);
					}
					mVisibleRect = rect;
					if (mRenderer != null) {
						mRenderer.setOverviewRoute(fitArea, rect, bShowTraffic, primaryRouteVertex);
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if(mRenderer != null) {
								int level = mRenderer.getMapLevel();
								if(mMapHandler != null) {
									mMapHandler.onMapLevelChanged(level, 1);
								}
							}
						}
					});
				}
			}
		});
	}
	
	public void setDriveRoute(final boolean bShowTraffic) {
		addQueueEvent(new RouteObjectRun() {
			public void run() {
				if (mRenderer != null) {
					mRenderer.setDriveRoute(bShowTraffic);
				}
			}
		});
	}
	
	/**
	 * Turning it on forces LOW and cancels any pending revert so a boost cannot undo it; turning
	 * it off re-applies the stored level.
	 */
	public void setBatterySaveMode(boolean value) {
		if(value) {
			mIsBatterySaveMode = value;
			setMapFPS(SETTING_MAP_FRAME_RATE_LEVEL_LOW);
			if(mHandler != null) {
				mHandler.removeCallbacks(mRunSetMapFrameRateLevelCurrentOption);
			}
		} else {
			mIsBatterySaveMode = value;
			setMapFrameRateLevelCurrentOption();
		}
	}
    public boolean isBatterySaveMode() {
		return mIsBatterySaveMode;
	}
	/**
	 * A square surface counts as portrait.
	 */
	public boolean isLandscape() {
		return mWidth > mHeight;
	}
	public void refreshCTTLine() {
		addQueueEvent(new Runnable() {
			public void run() {
				if (mRenderer != null) {
					mRenderer.refreshCTTLine();
				}
			}
		});
	}
	
	public void refreshReportedYugo() {
		addQueueEvent(new Runnable() {
			public void run() {
				if (mRenderer != null) {
					mRenderer.refreshReportedYugo();
				}
			}
		});
	}

	public void setWideFrontPadding(final boolean on) {
		queueEvent(new Runnable() {
			public void run() {
				if(mRenderer != null){
					mRenderer.setWideFrontPadding(on);
				}
			}
		});
	}
	
	public void setOrientation(final boolean isLandscape) {
		if(mGLThread != null) {
			mGLThread.setOrientation(isLandscape);
		}
	}

	public int getMapViewMode() {
		if (mRenderer != null) {
			return mRenderer.getMapViewMode();
		}
		return 0;
	}

	public void setPOIMode(boolean poiMode) {
		mPOIMode = poiMode;
	}

	/**
	 * mMapIdx is captured on the caller's thread, so a later setMapIdx does not redirect the
	 * queued bubble update; updateRouteBubble does the same.
	 */
	public void showRouteBubble(final boolean show, final boolean shift, final String amount, final String time) {
		final int mapIdx = mMapIdx;
		addQueueEvent(new RouteObjectRun() {
			public void run() {
				if(mRenderer != null) {
					mRenderer.showRouteBubble(mapIdx, show, shift, amount, time);
				}
			}
		});
	}

	public void updateRouteBubble(final String amount, final int elapsedMim, final int interval) {
		final int mapIdx = mMapIdx;
		addQueueEvent(new RouteObjectRun() {
			public void run() {
				if(mRenderer != null) {
					mRenderer.updateRouteBubble(mapIdx, amount, elapsedMim, interval);
				}
			}
		});
	}

	public void showHideRoute(final boolean show) {
		queueEvent(new Runnable() {
			public void run() {
				if(mRenderer != null) {
					mRenderer.showHideRoute(show);
				}
			}
		});
	}


	/**
	 * Because mMapHandler is static, this replaces the listener for every instance; passing null
	 * stops the callbacks, since the callers in this class check for null.
	 */
	public synchronized void setMapHandler(final MapHandler mapHandler) {
		mMapHandler = mapHandler;
	}
	
}
