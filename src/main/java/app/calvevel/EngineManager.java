/*
 * Keeps one engine manager per process: it starts the navigation engine through OBNManager once,
 * remembers the instance id, engine code and data path used, and hands out the controllers for
 * that instance. Callers get the object with getInstance and then call init. initEngine builds the
 * absolute data directory, initializes OBNManager and then NavigationManager. Every controller
 * getter returns null until the engine reports success, and again after releaseInstance.
 * releaseInstance clears the dependent singletons, releases the engine and drops this object.
 */
package app.calvevel;

import app.api.BackOfficeController2;
import app.api.ContentsController2;
import app.api.DownloadController2;
import app.api.FavoriteDestinationApi;
import app.api.LocationController2;
import app.api.LocationHelper;
import app.api.MapController2;
import app.api.RouteGuidance;
import app.api.RoutePlanner;
import app.api.SearchService;
import app.api.SettingsStore;
import app.api.SimulationControl;
import app.api.TrafficSummaryApi;
import app.device.DebugLog;

import android.content.Context;

import com.selbetix.obn.OBNManager;
import com.selbetix.obn.ui.utils.ObnUiHelper;

public class EngineManager {
    /**
     * Created lazily by getInstance and cleared by releaseInstance, so a later getInstance builds
     * a fresh object with the default field values.
     */
    private static EngineManager mInstance = null;
    private Context mContext = null;
    /**
     * The id passed to every OBNManager controller lookup; it defaults to 1 and stays fixed while
     * the engine runs.
     */
    private int mInstanceId = 1;
    /**
     * Relative to the device root directory returned by ObnUiHelper; initEngine joins the two into
     * the full path.
     */
    private String mDataPath = "CalvevelOBN/Data";
    private int mEngineCode = 7955;
    /**
     * True only when OBNManager.init returned true; it gates every controller getter and is reset
     * by releaseEngine.
     */
    private boolean mEngineInitialized = false;
    private  Class mMainActivityClass = null;

    /**
     * The new settings, except the instance id, are stored even when the engine is already running; in that case initEngine
     * returns true without reinitializing, so they take effect only after a release.
     */
    public boolean init(Context context, Class mainActivityClass, int instanceId, int engineCode, String dataPath, String resPath) {
        // The controllers are looked up by mInstanceId, so changing it mid-run would make the
        // getters query an instance other than the one OBNManager was initialized with.
        if (!mEngineInitialized) {
            mInstanceId = instanceId;
        }
        mEngineCode = engineCode;
        mDataPath = dataPath;
        mMainActivityClass = mainActivityClass;

        return initEngine(context, resPath);
    }

    public boolean isEngineInit() {
        return mEngineInitialized;
    }

    /**
     * Logs its result at error level on each call and returns false when no singleton exists yet,
     * without creating one.
     */
    static public boolean isValidInstance() {
        if (mInstance != null && mInstance.isEngineInit()) {
            DebugLog.error("InstanceManager", "isValidInstance true");
            return true;
        }

        DebugLog.error("InstanceManager", "isValidInstance false");

        return false;
    }

    public static EngineManager getInstance() {
        if (mInstance == null) {
            mInstance = new EngineManager();
        }

        return mInstance;
    }

    /**
     * Dependent managers are released first, then the engine, then the singleton reference. With
     * no singleton, only the other managers are released.
     */
    public static void releaseInstance() {
        NavigationManager.releaseInstance();
        NaviEventHub.releaseInstance();
        ShareLocationHandler.releaseInstance();
        SearchCategoryManager.releaseInstance();
        WaypointManager.releaseInstance();

        if (mInstance != null) {
            mInstance.releaseEngine();
        }

        mInstance = null;
    }

    /**
     * Passes both the stored engine instance id and the caller's index to OBNManager;
     * mEngineInitialized is left unchanged.
     */
    public void destroyInstance(int instanceIdx) {
        OBNManager manager = OBNManager.getInstance();
        manager.destoryInstance(mInstanceId, instanceIdx);
    }

    private boolean initEngine(Context context, String resPath) {
        // A null context reports success but leaves mEngineInitialized false, so the controller
        // getters still return null.
        if (mEngineInitialized || context == null) {
            return true;
        }

        DebugLog.error("OBNApplication", "====== initEngine start ======");
        mContext = context;
        // For example, root "/sdcard" and the default data path give "/sdcard/CalvevelOBN/Data".
        String path = String.format("%s/%s", ObnUiHelper.getRootDirPath(mContext), mDataPath);

        OBNManager manager = OBNManager.getInstance();
        // Only the OBNManager result is stored; NavigationManager.init runs whether or not it
        // succeeded.
        mEngineInitialized = manager.init(mContext, mInstanceId, mEngineCode, path, resPath);
        NavigationManager.getInstance().init();

        DebugLog.error("OBNApplication", "====== initEngine end ====== ");

        return mEngineInitialized;
    }

    private void releaseEngine() {
        // The flags are cleared before OBNManager is released, so the getters return null during
        // and after the release.
        mContext = null;
        mEngineInitialized = false;

        DebugLog.error("OBNApplication", "====== releaseEngine start ====== ");

        OBNManager.releaseInstance();

        DebugLog.error("OBNApplication", "====== releaseEngine end ====== ");

    }

    public final Context getContext() {
        return mContext;
    }

    /***************** Controller **********************/

    public final ContentsController2 getContentsController() {
        // Each getter fetches its controller from OBNManager on every call for mInstanceId and
        // never caches it here; before init or after release the getter returns null.
        return mEngineInitialized ? OBNManager.getInstance().getContentsController(mInstanceId) : null;
    }

    public final MapController2 getMapController() {
        return mEngineInitialized ? OBNManager.getInstance().getMapController(mInstanceId) : null;
    }

    public final SearchService getSearchController() {
        return mEngineInitialized ? OBNManager.getInstance().getSearchController(mInstanceId) : null;
    }

    public final SettingsStore getSettingController() {
        return mEngineInitialized ? OBNManager.getInstance().getSettingController(mInstanceId) : null;
    }

    public final RoutePlanner getRPController() {
        return mEngineInitialized ? OBNManager.getInstance().getRPController(mInstanceId) : null;
    }

    public final DownloadController2 getDownloadController() {
        return mEngineInitialized ? OBNManager.getInstance().getDownloadController(mInstanceId) : null;
    }

    public final LocationController2 getLocationController() {
        return mEngineInitialized ? OBNManager.getInstance().getLocationController(mInstanceId) : null;
    }

    public final SimulationControl getSimulController() {
        return mEngineInitialized ? OBNManager.getInstance().getSimulController(mInstanceId) : null;
    }

    public final RouteGuidance getRGController() {
        return mEngineInitialized ? OBNManager.getInstance().getRGController(mInstanceId) : null;
    }

    public final BackOfficeController2 getBackOfficeController() {
        return mEngineInitialized ? OBNManager.getInstance().getBackOfficeController(mInstanceId) : null;
    }

    public final TrafficSummaryApi getTrafficController() {
        return mEngineInitialized ? OBNManager.getInstance().getTrafficController(mInstanceId) : null;
    }

    public final FavoriteDestinationApi getUserDataController() {
        return mEngineInitialized ? OBNManager.getInstance().getUserDataController(mInstanceId) : null;
    }

    public final LocationHelper getUtilsController() {
        return mEngineInitialized ? OBNManager.getInstance().getUtilController(mInstanceId) : null;
    }

    public Class getMainActivityClass() {
        return mMainActivityClass;
    }

    public String getDataPath() {
        // Returns a new copy of the relative path, not the full path built in initEngine.
        return new String(mDataPath);
    }

}
