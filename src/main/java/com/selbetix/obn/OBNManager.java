/*
 * Manages one process-wide set of navigation engine controllers for three services
 * (SERVICE_KOR_OBN, SERVICE_KOR_INDOOR, SERVICE_NA_OBN), each with its own slot in every
 * controller array. A static block loads each service's native library group once per class load
 * and records whether it loaded; init checks that record before starting the service's native
 * engine. init then creates controllers module by module in a fixed order and stops at the first
 * failure. It records the service flags and auth data, and activates every created controller only
 * when all steps succeeded. Callers reach controllers through getInstance and the typed getters,
 * and releaseInstance destroys controllers and engines and drops the singleton so the next
 * getInstance starts fresh.
 */
package com.selbetix.obn;

import app.device.DebugLog;
import app.device.DeviceInfo;

import app.api.BackOfficeController2;
import app.api.ContentsController2;
import app.api.Controller;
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

import android.content.Context;

import app.userdata.UserDataController;
import userdata.sync.RecentFavoriteSync;

import com.selbetix.obn.bo.ko.BackOfficeController;
import com.selbetix.obn.contents.ko.ContentsController;
import com.selbetix.obn.dl.ko.DownloadController;
import com.selbetix.obn.location.gps.LocationController;
import com.selbetix.obn.map.ko.MapController;
import com.selbetix.obn.calvevel.CalvevelPrivateController;
import com.selbetix.obn.rg.ko.RGController;
import com.selbetix.obn.rp.ko.RPController;
import com.selbetix.obn.search.SearchDummyController;
import com.selbetix.obn.search.ko.SearchController;
import com.selbetix.obn.setting.NullSettingController;
import com.selbetix.obn.setting.ko.SettingController;
import com.selbetix.obn.simul.gps.SimulController;
import com.selbetix.obn.traffic.TrafficManager;
import com.selbetix.obn.traffic.ko.TrafficController;
import com.selbetix.obn.util.ko.UtilController;

public class OBNManager
{
	/**
	 * MODULE_* values are distinct single bits, so callers OR them into the modules mask passed to
	 * init; for example MODULE_MAP | MODULE_RP | MODULE_RG is 1 + 2 + 16 = 19.
	 */
	public static final int MODULE_MAP = 1;
	/**
	 * init never tests this bit, so setting it creates no controller; checkPermission maps it to
	 * the same permission code as MODULE_MAP.
	 */
	public static final int MODULE_MM = 4;
	public static final int MODULE_RP = 2;
	/**
	 * Bits in use run from 1 up to 65536, so a mask of all modules still fits easily in an int.
	 */
	public static final int MODULE_SEARCH = 256;
	public static final int MODULE_SIMUL = 512;
	public static final int MODULE_LOCATION = 1024;
	public static final int MODULE_TRAFFIC = 64;
	public static final int MODULE_SETTING = 2048;  
	public static final int MODULE_USERDATA = 8192;
	public static final int MODULE_DOWNLOAD = 4096;
	public static final int MODULE_CONTENTS = 16384;
    public static final int MODULE_BACKOFFICE = 65536; // 백오피스 공지사항
	/**
	 * Bit 15, value 32768; it gates initPrivate, and initUserData also reads it to choose the
	 * user-data controller class.
	 */
	private static final int MODULE_PRIVATE = (1<<15);
	/**
	 * (1<<4) is 16, which no other module constant shares.
	 */
	public static final int	MODULE_RG					= (1<<4);

	/**
	 * SERVICE_* values serve as bit flags in init's flag argument and as keys for getServiceIndex,
	 * which maps 1, 2 and 4 to slots 0, 1 and 2.
	 */
	public static final int SERVICE_KOR_OBN = 1;
	/**
	 * Same value as SERVICE_KOR_OBN, so every bit test and slot lookup treats the two identically.
	 */
	public static final int SERVICE_KOR_NAVER = 1;
	public static final int SERVICE_KOR_INDOOR = 2;
	public static final int SERVICE_NA_OBN = 4;

	/**
	 * Length of every per-service array; slot numbers come only from getServiceIndex and range
	 * from 0 to 2.
	 */
	private static final int SERVICE_COUNT = 3;

	/**
	 * Log tag used by every DebugLog call in this class.
	 */
	private static final String TAG = "OBNManager";

	/**
	 * Written to the warning log at the start of each init call.
	 */
	public static final String version = "170104";
	/**
	 * Indexed by service slot; an entry stays false when that service's library group threw while
	 * loading, and init then skips that service's native engine start.
	 */
	private static boolean[] mLibraryLoadSuccess = new boolean[SERVICE_COUNT];

	/**
	 * Runs once when the class is loaded, so the libraries are in place before any native call
	 * made through this class.
	 */
	static
	{
		// Libraries in a group load in the listed order; a throw from any of them stops the rest
		// of that group, and the ones loaded earlier in the group stay loaded.
		try
		{
			System.loadLibrary("MGDIQType");
			System.loadLibrary("redEngine3D");
			System.loadLibrary("iEngine_OBN");
			System.loadLibrary("redRelay_OBN");
			System.loadLibrary("interface_ko");

			mLibraryLoadSuccess[getServiceIndex(SERVICE_KOR_OBN)] = true;
		}
		catch(Error error)
		{
			// Catching Error covers link failures such as UnsatisfiedLinkError, so a missing group
			// neither stops the other groups from loading nor stops the class from initializing.
			mLibraryLoadSuccess[getServiceIndex(SERVICE_KOR_OBN)] = false;
			DebugLog.e(TAG, "KOREA_OBN loadLibrary fail");
			error.printStackTrace();
		}

		// The indoor group is tried whatever happened above; only its flag records the outcome,
		// and nothing is logged on failure.
		try
		{
			System.loadLibrary("redEngine3D_Indoor");
			System.loadLibrary("iEngine_Indoor");
			System.loadLibrary("redRelay_Indoor");

			mLibraryLoadSuccess[getServiceIndex(SERVICE_KOR_INDOOR)] = true;
		}
		catch(Error error)
		{
			mLibraryLoadSuccess[getServiceIndex(SERVICE_KOR_INDOOR)] = false;
		}

		// The NA group follows the same pattern, with its result kept in slot 2.
		try
		{
			System.loadLibrary("mConfig");
			System.loadLibrary("OBNEngine");
			System.loadLibrary("MGDIQType_NA");
			System.loadLibrary("redEngine3D_NA");
			System.loadLibrary("iEngine2_OBN");
			System.loadLibrary("redRelay_2");
			System.loadLibrary("interface_na");

			mLibraryLoadSuccess[getServiceIndex(SERVICE_NA_OBN)] = true;
		}
		catch(Error error)
		{
			mLibraryLoadSuccess[getServiceIndex(SERVICE_NA_OBN)] = false;
		}
	}

	/**
	 * Created lazily by getInstance and cleared by releaseInstance.
	 */
	private static OBNManager instance = null;

	/**
	 * The application package name with dots turned into underscores; set in init and passed to
	 * the KOR native engine start.
	 */
	private String packageName;
	/**
	 * Service mask from the last init, read by destroyEngines to pick which native engines to shut
	 * down; it is 0 until init runs, so no engine destroy is called before then.
	 */
	private int initFlags;

	/**
	 * Device information built once by initSmartLink or injected through setSmartLinkInfoForTest.
	 */
	private DeviceInfo smartLinkInfo;

	/**
	 * Each controller array holds one entry per service slot, typed as Object and cast to the
	 * wanted interface on access; a null entry means that module was not created for that service.
	 */
	private Object [] rpControllers = new Object[SERVICE_COUNT];
	private Object [] rgControllers = new Object[SERVICE_COUNT];
	private Object [] mapControllers = new Object[SERVICE_COUNT];
	private Object [] searchControllers = new Object[SERVICE_COUNT];
	private Object [] simulControllers = new Object[SERVICE_COUNT];
	private Object [] locationControllers = new Object[SERVICE_COUNT];
	private Object [] trafficControllers = new Object[SERVICE_COUNT];
	private Object [] utilControllers = new Object[SERVICE_COUNT];
	private Object [] settingControllers = new Object[SERVICE_COUNT];
	private Object [] downloadControllers = new Object[SERVICE_COUNT];
	private Object [] userDataControllers = new Object[SERVICE_COUNT];
	private Object [] contentsControllers = new Object[SERVICE_COUNT];
	private Object [] privateControllers = new Object[SERVICE_COUNT];
	private Object [] backOfficeControllers = new Object[SERVICE_COUNT];

	/**
	 * Holds the text from the most recent failing init helper; init does not reset it at the
	 * start.
	 */
	private String errorMessage = "";
	/**
	 * Null until init finishes its controller steps; while it is null, checkPermission grants
	 * every module.
	 */
	private AuthInfo authInfo = null;

	/**
	 * Common : 내부 UnCompress 목적으로 사용
	 */
	public boolean uncompress(String rFileName, String wFileName)
	{
		// The result is true whenever the native call returns without throwing.
		NativeEngineKOR.nativeUncompress(rFileName, wFileName);
		return true;
	}

	/**
	 * Common : Load된 lib에서의 CRC 확인
	 */
	public static native boolean nativeCheckUncompressedFile(String osFileName);
	/**
	 * Delegates to the native method declared just above, which has to come from a library loaded
	 * in the static block; if no loaded library provides it, the call throws UnsatisfiedLinkError.
	 */
	public static boolean checkCRCValidation(String osFileName){
		return nativeCheckUncompressedFile(osFileName);
	}

	// location controllers are neither activated nor destroyed here
	private void activateAll()
	{
		// Walks slots 0 to SERVICE_COUNT-1 and activates the modules in each slot in a fixed order
		// starting with map; null entries are skipped, so partly filled arrays are handled.
		for(int i=0; i<SERVICE_COUNT; i++)
		{
			if(mapControllers != null && mapControllers[i] != null)
				((Controller)mapControllers[i]).activate();

			if(rgControllers != null && rgControllers[i] != null)
				((Controller)rgControllers[i]).activate();

			if(rpControllers != null && rpControllers[i] != null)
				((Controller)rpControllers[i]).activate();

			if(searchControllers != null && searchControllers[i] != null)
				((Controller)searchControllers[i]).activate();

			if(simulControllers != null && simulControllers[i] != null)
				((Controller)simulControllers[i]).activate();

			if(trafficControllers != null && trafficControllers[i] != null)
				((Controller)trafficControllers[i]).activate();

			if(utilControllers != null && utilControllers[i] != null)
				((Controller)utilControllers[i]).activate();

			if(settingControllers != null && settingControllers[i] != null)
				((Controller)settingControllers[i]).activate();

			if(downloadControllers != null && downloadControllers[i] != null)
				((Controller)downloadControllers[i]).activate();

			if(userDataControllers != null && userDataControllers[i] != null)
				((Controller)userDataControllers[i]).activate();
			
			if(contentsControllers != null && contentsControllers[i] != null)
				((Controller)contentsControllers[i]).activate();
						
			if(privateControllers != null && privateControllers[i] != null)
				((Controller)privateControllers[i]).activate();

			if(backOfficeControllers != null && backOfficeControllers[i] != null)
				((Controller)backOfficeControllers[i]).activate();
		}
	}

	/**
	 * Destroys all controllers first and only then the native engines named in initFlags.
	 */
	private void destroyEngines()
	{
		synchronized(this)
		{
			// Java monitors are reentrant, so this inner block on the same object is entered again
			// without blocking.
			synchronized (this)
			{
				destroyControllers();

				// Example: with initFlags 5 (KOR_OBN | NA_OBN), the KOR and NA engines are
				// destroyed and the indoor engine is left alone.
				if ((initFlags & SERVICE_KOR_OBN) == SERVICE_KOR_OBN)
				{
					NativeEngineKOR.nativeIEngineDestroy();
				}

				if ((initFlags & SERVICE_KOR_INDOOR) == SERVICE_KOR_INDOOR)
				{
					NativeEngineIndoor.nativeIEngineDestroy();
				}

				if ((initFlags & SERVICE_NA_OBN) == SERVICE_NA_OBN)
				{
					NativeEngineNA.nativeIEngineDestroy();
				}

			}
		}
	}

	/**
	 * Calls destroy on every non-null controller except location controllers, in the same order as
	 * activateAll; the array entries themselves stay in place.
	 */
	private void destroyControllers()
	{
		for(int i=0; i<SERVICE_COUNT; i++)
		{
			if(mapControllers != null && mapControllers[i] != null)
				((Controller)mapControllers[i]).destroy();

			if(rgControllers != null && rgControllers[i] != null)
				((Controller)rgControllers[i]).destroy();

			if(rpControllers != null && rpControllers[i] != null)
				((Controller)rpControllers[i]).destroy();

			if(searchControllers != null && searchControllers[i] != null)
				((Controller)searchControllers[i]).destroy();

			if(simulControllers != null && simulControllers[i] != null)
				((Controller)simulControllers[i]).destroy();

			if(trafficControllers != null && trafficControllers[i] != null)
				((Controller)trafficControllers[i]).destroy();

			if(utilControllers != null && utilControllers[i] != null)
				((Controller)utilControllers[i]).destroy();

			if(settingControllers != null && settingControllers[i] != null)
				((Controller)settingControllers[i]).destroy();

			if(downloadControllers != null && downloadControllers[i] != null)
				((Controller)downloadControllers[i]).destroy();

			if(userDataControllers != null && userDataControllers[i] != null)
				((Controller)userDataControllers[i]).destroy();
			
			if(contentsControllers != null && contentsControllers[i] != null)
				((Controller)contentsControllers[i]).destroy();
	
			if(privateControllers != null && privateControllers[i] != null)
				((Controller)privateControllers[i]).destroy();

			if(backOfficeControllers != null && backOfficeControllers[i] != null)
				((Controller)backOfficeControllers[i]).destroy();
		}
	}

	/**
	 * Any value other than 1, 2 or 4, including 0 or a combined mask such as 3, falls through the
	 * switch and yields slot 0.
	 */
	public static int getServiceIndex(int service)
	{
		int retIndex = 0;

		switch(service)
		{
		case SERVICE_KOR_OBN:
			retIndex = 0;
			break;
		case SERVICE_KOR_INDOOR:
			retIndex = 1;
			break;
		case SERVICE_NA_OBN:
			retIndex = 2;
			break;
		}

		return retIndex;
	}

	/**
	 * Because the method is synchronized, the lazy creation happens once even when several threads
	 * make the first call together.
	 */
	public static synchronized OBNManager getInstance()
	{
		if(instance == null)
			instance = new OBNManager();

		return instance;
	}

	/**
	 * Maps a module bit to a permission code and asks AuthInfo about it; for example MODULE_RP
	 * gives code 2, MODULE_SETTING gives 64 and MODULE_RG gives 1.
	 */
	public boolean checkPermission(int menuType) {

		// Before init has created authInfo, every module is reported as permitted.
		if (authInfo == null) {
			return true;
		}

		// modules not listed here (e.g. MODULE_SIMUL) are checked with 0
		int service = 0;
		switch (menuType) {
		case MODULE_MAP:
			service = 8;
			break;
		case MODULE_MM:
			service = 8;
			break;
		case MODULE_RP:
			service = 2;
			break;
		case MODULE_SEARCH:
			service = 4;
			break;
		case MODULE_LOCATION:
			service = 8;
			break;
		case MODULE_TRAFFIC:
			service = 1;
			break;
		case MODULE_RG:
			service = 1;
			break;
		case MODULE_SETTING:
			service = 64;
			break;
            
		case MODULE_DOWNLOAD:
			service = 8;
			break;

		case MODULE_USERDATA:
			service = 64;
			break;

		}
		return authInfo.hasPermission(service);
	}

	// only the RG controller is destroyed here; the others stay until releaseInstance()
	public synchronized void destoryInstance(int service, int modules)
	{
		// The slot comes from getServiceIndex, and modules is tested bit by bit; for example 17
		// (MODULE_MAP | MODULE_RG) reaches both the map branch and the RG branch.
		int mapIndex = getServiceIndex(service);

		if((modules & MODULE_RP) == MODULE_RP)
		{
			if(rpControllers != null && rpControllers[mapIndex] != null)
			{
			}
		}

		if((modules & MODULE_MAP) == MODULE_MAP)
		{
			if(mapControllers != null && mapControllers[mapIndex] != null)
			{
			}
		}

		if((modules & MODULE_RG) == MODULE_RG)
		{
			if(rgControllers != null && rgControllers[mapIndex] != null)
			{
				((Controller)rgControllers[mapIndex]).destroy();
				// Clearing the slot makes getRGController return null from now on and lets
				// activateAll and destroyControllers skip it; a later init with MODULE_RG creates
				// a new controller.
				rgControllers[mapIndex] = null;
			}
		}

		if((modules & MODULE_SEARCH) == MODULE_SEARCH)
		{
			if(searchControllers != null && searchControllers[mapIndex] != null)
			{
			}
		}

		if((modules & MODULE_SIMUL) == MODULE_SIMUL)
		{
			if(simulControllers != null && simulControllers[mapIndex] != null)
			{
			}
		}

		if((modules & MODULE_TRAFFIC) == MODULE_TRAFFIC)
		{
			if(trafficControllers != null && trafficControllers[mapIndex] != null)
			{
			}
		}

		if((modules & MODULE_SETTING) == MODULE_SETTING)
		{
			if(settingControllers != null && settingControllers[mapIndex] != null)
			{
			}
		}

		if((modules & MODULE_DOWNLOAD) == MODULE_DOWNLOAD)
		{
			if(downloadControllers != null && downloadControllers[mapIndex] != null)
			{
			}
		}

		if((modules & MODULE_USERDATA) == MODULE_USERDATA)
		{
			if(userDataControllers != null && userDataControllers[mapIndex] != null)
			{
			}
		}
		
        if((modules & MODULE_BACKOFFICE) == MODULE_BACKOFFICE)
		{
			if(backOfficeControllers != null && backOfficeControllers[mapIndex] != null)
			{
			}
		}
	}


	/**
	 * 백오피스 객체를 가져온다. 
	 * @param service
	 * @return backOfficeController
	 */
	public BackOfficeController2 getBackOfficeController(int service)
	{
		// Returns null when back office was not requested or the service has none; only the
		// KOR_OBN path creates one.
		return (BackOfficeController2) backOfficeControllers[getServiceIndex(service)];
	}

	/**
	 * 컨텐츠 객체를 가져온다. 
	 * @param service
	 * @return contentsController
	 */
	public ContentsController2 getContentsController(int service)
	{
		// Only KOR_OBN gets a contents controller, so other services yield null.
		return (ContentsController2)contentsControllers[getServiceIndex(service)];
	}
	
	/**
	 * 다운로드 객체를 가져온다. 
	 * @param service
	 * @return downloadController
	 */
	public DownloadController2 getDownloadController(int service)
	{
		return (DownloadController2)downloadControllers[getServiceIndex(service)];
	}

	/**
	 * @param service
	 * @return locationController
	 */
	public LocationController2 getLocationController(int service)
	{
		// For SERVICE_NA_OBN this slot holds the same LocationController class used for KOR_OBN,
		// initialized with the NA service code.
		return (LocationController2)locationControllers[getServiceIndex(service)];
	}

	/**
	 * 맵 컨트롤 객체를 가져온다.
	 * @param service
	 * @return mapController
	 */
	public MapController2 getMapController(int service)
	{
		// initMap writes map slots with fixed per-service indices, so each service reads back its
		// own controller here.
		int mapIndex = getServiceIndex(service);

		return (MapController2)mapControllers[mapIndex];
	}

	public String getPackageName() {
		// Null before init; it holds the transformed name, not the raw package name.
		return packageName;
	}

	public Controller getPrivateController(int service)
	{
		// Typed only as Controller; for KOR_OBN it holds the object created by initPrivate.
		return (Controller)privateControllers[getServiceIndex(service)];
	}

	public RouteGuidance getRGController(int service)
	{
		// Like every getter here, this casts the raw slot: an empty slot returns null, and an
		// object that does not implement the interface raises ClassCastException.
		return (RouteGuidance)rgControllers[getServiceIndex(service)];
	}

	public RoutePlanner getRPController(int service)
	{
		return (RoutePlanner)rpControllers[getServiceIndex(service)];
	}

	public SearchService getSearchController(int service)
	{
		// For indoor and NA services the slot holds a SearchDummyController that was stored
		// without an init call.
		return (SearchService)searchControllers[getServiceIndex(service)];
	}

	public SettingsStore getSettingController(int service)
	{
		// For NA services this is the NullSettingController instance.
		return (SettingsStore)settingControllers[getServiceIndex(service)];
	}

	public SimulationControl getSimulController(int service)
	{
		return (SimulationControl)simulControllers[getServiceIndex(service)];
	}

	public DeviceInfo getSmartLinkInfo() {
		// Null until initSmartLink succeeds or a test value is injected.
		return smartLinkInfo;
	}


	/**
	 * @method name : getTrafficController
	 * @description : 교통 상태 관련 정보를 제공하기 위한 객체를 반환
	 * @param :
	 * @return
	 */
	public TrafficSummaryApi getTrafficController(int service)
	{
		// The KOR service gets TrafficController and NA gets TrafficManager; indoor has no traffic
		// branch, so its slot stays null.
		return (TrafficSummaryApi)trafficControllers[getServiceIndex(service)];
	}

	public FavoriteDestinationApi getUserDataController(int service)
	{
		// The class behind the KOR slot depends on MODULE_PRIVATE at init time: RecentFavoriteSync
		// when the bit is set, UserDataController otherwise.
		return (FavoriteDestinationApi)userDataControllers[getServiceIndex(service)];
	}

	public LocationHelper getUtilController(int service)
	{
		// initSmartLink reads the UUID through this getter, which is why init creates the util
		// controller before smart link.
		return (LocationHelper)utilControllers[getServiceIndex(service)];
	}

	/**
	 * @method name : init
	 * @description : initialize Library
	 * @param : context (Application Context)
	 *          flag (SERVICE_*)
	 *          modules (MODULE_*)
	 *          dataPath (iEngine Data Path)
	 *          authkey (AuthInfo key)
	 * @return : success (Initialize all Condition)
	 */
	public boolean init(Context context,
			int flag,
			int modules,
			String dataPath,
			String authkey)
	{
		// success starts false, so a request naming only a service whose library group failed to
		// load ends with false.
		boolean success = false;

		// Holds this object's monitor for the whole call; destoryInstance and destroyEngines lock
		// the same monitor, so none of them can overlap with init.
		synchronized(this)
		{
			// DebugLog is set up first so the log calls that follow can be written.
			DebugLog.init(context);
			DebugLog.w(TAG, "init " + OBNManager.version);

			// Example: a package "com.example.app" becomes "com_example_app"; the next check then
			// rewrites one fixed substring to its shorter form.
			packageName = context.getPackageName().replace(".", "_");
			if(packageName.contains("mappyobn2")) {
				packageName = packageName.replace("mappyobn2", "mappyobn");
			}

			DebugLog.d(TAG, "[ExtVer] mPackageName : " + packageName);
			synchronized(this)
			{
				// The KOR engine starts first, and its result feeds the checks for the later
				// engines.
				if ((flag & SERVICE_KOR_OBN) == SERVICE_KOR_OBN)
				{
					if (mLibraryLoadSuccess[getServiceIndex(SERVICE_KOR_OBN)]) {
						success = NativeEngineKOR.nativeIEngineInit(dataPath, modules, packageName);
					}

					if (!success) {
						DebugLog.e(TAG, "NativeEngineKOR.nativeIEngineInit fail");
					}
				}

				if ((flag & SERVICE_KOR_INDOOR) == SERVICE_KOR_INDOOR) {
					if (mLibraryLoadSuccess[getServiceIndex(SERVICE_KOR_INDOOR)]) {
						// The indoor engine starts only if KOR_OBN was not requested or its engine
						// succeeded; && short-circuits, so after a KOR failure the indoor
						// nativeIEngineInit is never called.
						success = ((flag & SERVICE_KOR_OBN) != SERVICE_KOR_OBN || success) && NativeEngineIndoor.nativeIEngineInit(dataPath, modules);
					}

					if (!success) {
						DebugLog.d(TAG, "NativeEngineIndoor.nativeIEngineInit fail");
					}

				}

				if ((flag & SERVICE_NA_OBN) == SERVICE_NA_OBN) {
					if ( mLibraryLoadSuccess[getServiceIndex(SERVICE_NA_OBN)]) {
						// NA applies the same rule against both earlier services: with flag 4
						// alone the prefix is true and only the NA result counts, while with flag
						// 5 and a failed KOR start the NA engine is never called.
						success = ((flag & (SERVICE_KOR_OBN | SERVICE_KOR_INDOOR)) == 0 || success) && NativeEngineNA.nativeIEngineInit(dataPath, modules);
					}

					if (!success) {
						DebugLog.d(TAG, "NativeEngineNA.nativeIEngineInit fail");
					}

				}

				// From here each step runs only while success is still true, so the first failing
				// helper skips every later step, and its errorMessage is the one that remains.
				if (success)
				{
					// Util has to come before smart link, because initSmartLink reads the UUID
					// through the util controller.
					success &= initUtil(flag, context, dataPath);
					if (!success)
						DebugLog.d(TAG, "initUtil fail");

				}

				if(success)
				{
					// Smart link has no module bit and runs on every start whose engines
					// succeeded.
					success &= initSmartLink(flag, context);
					if(!success)
						DebugLog.d(TAG, "initSmartLinkInfo fail");
				}

				// The remaining steps run in a fixed order: setting, download, location, RP, map,
				// RG, simul, search, user data, traffic, contents, private, back office; each is
				// built only when its bit is in modules, so modules 3 builds RP and then map.
				if((success) && ((modules & MODULE_SETTING) != 0))
				{
					success &= initSetting(flag, context, dataPath);
					if(!success)
						DebugLog.d(TAG, "initSetting fail");
				}

				if((success) && ((modules & MODULE_DOWNLOAD) != 0))
				{
					success &= initDownload(flag, context, dataPath);
					if(!success)
						DebugLog.d(TAG, "initDownload fail");
				}

				if((success) && ((modules & MODULE_LOCATION) != 0))
				{
					success &= initLocation(flag, context, dataPath);
					if(!success)
					{
						DebugLog.d(TAG, "initLocation fail");
					}
				}

				if((success) && ((modules & MODULE_RP) != 0))
				{
					success &= initRP(flag, context, dataPath);
					if(!success)
						DebugLog.d(TAG, "initRP fail");
				}

				if((success) && ((modules & MODULE_MAP) != 0))
				{
					success &= initMap(flag, context, dataPath);
					if(!success)
						DebugLog.d(TAG, "initMap fail");
				}

				if((success) && ((modules & MODULE_RG) != 0))
				{
					success &= initRG(flag, context, dataPath);
					if(!success)
						DebugLog.d(TAG, "initRG fail");
				}

				if(success && ((modules & MODULE_SIMUL) != 0))
				{
					success &= initSimul(flag, context, dataPath);
					if(!success)
						DebugLog.d(TAG, "initSimul fail");
				}

				if((success) && ((modules & MODULE_SEARCH) != 0))
				{
					success &= initSearch(flag, context, dataPath);
					if(!success)
						DebugLog.d(TAG, "initSearch fail");
				}

				if((success) && ((modules & MODULE_USERDATA) != 0))
				{
					success &= initUserData(flag, context, dataPath, modules);
					if(!success)
						DebugLog.d(TAG, "initUserData fail");
				}

				if((success) && ((modules & MODULE_TRAFFIC) != 0))
				{
					success &= initTraffic(flag, context, dataPath);
					if(!success)
						DebugLog.d(TAG, "initTraffic fail");
				}
				
				if((success) && ((modules & MODULE_CONTENTS) != 0))
				{
					success &= initContents(flag, context, dataPath);
					if(!success)
						DebugLog.d(TAG, "initContent fail");
				}
				
				if((success) && ((modules & MODULE_PRIVATE) != 0))
				{
					success &= initPrivate(flag, context, dataPath);
					if(!success)
						DebugLog.d(TAG, "initPrivate fail");
				}

				if((success) && ((modules & MODULE_BACKOFFICE) != 0))
				{
					success &= initBackOffice(flag, context, dataPath);
					if(!success)
						DebugLog.d(TAG, "initBackOffice fail");
				}

				// initFlags and authInfo are set whether or not the steps above succeeded.
				initFlags = flag;

				// AuthInfo receives the raw flag mask and the auth key; from now on
				// checkPermission consults it instead of returning true.
				authInfo = new AuthInfo(context, authkey, flag);
				if(success) {
					// Controllers are activated only when every requested step succeeded; after a
					// failure, the controllers already created stay in their slots without being
					// activated.
					activateAll();
				}
			}
		}

		return success;
	}

	private boolean initSmartLink(int flag, Context context){
		boolean isSuccess = true;

		// Runs once per manager: an existing value, including one injected by
		// setSmartLinkInfoForTest, is kept and counts as success.
		if(smartLinkInfo == null)
		{
			// Needs the util controller at the slot for flag; init provides it by calling initUtil
			// first.
			String uuid = getUtilController(flag).getUUID(context);
			smartLinkInfo = new DeviceInfo();
			isSuccess = smartLinkInfo.initFromContext(context, uuid);
			if(!isSuccess)
				errorMessage = "create smartlink instance fail";
		}
		return isSuccess;
	}

	/**
	 * For each requested service bit, creates that service's route-planning class through
	 * newInstance, which requires a public no-argument constructor, and calls its init; reflective
	 * failures become false, while other exceptions from a controller's init propagate to the
	 * caller.
	 */
	private boolean initRP(int flag, Context context, String dataPath)
	{
		boolean isSuccess = true;

		try
		{
			if((flag & SERVICE_KOR_OBN) == SERVICE_KOR_OBN)
			{
				rpControllers[getServiceIndex(flag)] = RPController.class.newInstance();
				((Controller)rpControllers[getServiceIndex(flag)]).init(context, SERVICE_KOR_OBN, dataPath);
			}

			if((flag & SERVICE_KOR_INDOOR) == SERVICE_KOR_INDOOR)
			{
				// Indoor and NA classes are loaded by name, so a build without the class fails
				// here with ClassNotFoundException and the method returns false.
				rpControllers[getServiceIndex(flag)] = Class.forName("com.selbetix.obn.rp.indoor.RPController").newInstance();
				((Controller)rpControllers[getServiceIndex(flag)]).init(context, SERVICE_KOR_OBN, dataPath);

				/*
				Note.
				========================================
				Indoor Index와 OBN Index를 동일하게 맞춤.
				========================================
				*/
			}

			if((flag & SERVICE_NA_OBN) == SERVICE_NA_OBN)
			{
				// The NA branch always writes slot 2 through getServiceIndex(SERVICE_NA_OBN).
				rpControllers[getServiceIndex(SERVICE_NA_OBN)] = Class.forName("com.selbetix.obn.rp.google.RPController").newInstance();
				((Controller)rpControllers[getServiceIndex(SERVICE_NA_OBN)]).init(context, SERVICE_NA_OBN, dataPath);
			}
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}

		if(!isSuccess)
			errorMessage = "create rp instance fail";

		return isSuccess;
	}

	/**
	 * Same creation pattern as initRP, and IllegalArgumentException is also treated as a failure.
	 */
	private boolean initMap(int flag, Context context, String dataPath)
	{
		boolean isSuccess = true;

		try
		{
			// Each service uses its own fixed slot index here.
			if((flag & SERVICE_KOR_OBN) == SERVICE_KOR_OBN)
			{
				mapControllers[getServiceIndex(SERVICE_KOR_OBN)] = MapController.class.newInstance();
				((Controller)mapControllers[getServiceIndex(SERVICE_KOR_OBN)]).init(context, SERVICE_KOR_OBN, dataPath);
			}
			if((flag & SERVICE_KOR_INDOOR) == SERVICE_KOR_INDOOR)
			{
				mapControllers[getServiceIndex(SERVICE_KOR_INDOOR)] = Class.forName("com.selbetix.obn.map.indoor.MapController").newInstance();
				((Controller)mapControllers[getServiceIndex(SERVICE_KOR_INDOOR)]).init(context, SERVICE_KOR_INDOOR, dataPath);
			}

			if((flag & SERVICE_NA_OBN) == SERVICE_NA_OBN)
			{
				mapControllers[getServiceIndex(SERVICE_NA_OBN)] = Class.forName("com.selbetix.obn.map.na.MapController").newInstance();
				((Controller)mapControllers[getServiceIndex(SERVICE_NA_OBN)]).init(context, SERVICE_NA_OBN, dataPath);
			}
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}

		if(!isSuccess)
			errorMessage = "create map instance fail";

		return isSuccess;
	}


	/**
	 * Builds route-guidance controllers the same way as initMap, with the indoor and NA classes
	 * loaded by name.
	 */
	private boolean initRG(int flag, Context context, String dataPath)
	{
		boolean isSuccess = true;
		try
		{
			if((flag & SERVICE_KOR_OBN) == SERVICE_KOR_OBN)
			{
				rgControllers[getServiceIndex(flag)] = RGController.class.newInstance();
				((Controller)rgControllers[getServiceIndex(flag)]).init(context, SERVICE_KOR_OBN, dataPath);
			}

			if((flag & SERVICE_KOR_INDOOR) == SERVICE_KOR_INDOOR)
			{
				rgControllers[getServiceIndex(flag)] = Class.forName("com.selbetix.obn.rg.indoor.RGController").newInstance();
				((Controller)rgControllers[getServiceIndex(flag)]).init(context, SERVICE_KOR_INDOOR, dataPath);
			}

			if((flag & SERVICE_NA_OBN) == SERVICE_NA_OBN)
			{
				rgControllers[getServiceIndex(SERVICE_NA_OBN)] = Class.forName("com.selbetix.obn.rg.na.RGController").newInstance();
				((Controller)rgControllers[getServiceIndex(SERVICE_NA_OBN)]).init(context, SERVICE_NA_OBN, dataPath);
			}
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}

		if(!isSuccess)
			errorMessage = "create rg instance fail";

		return isSuccess;
	}

	/**
	 * Only KOR_OBN gets a private controller; for other flags the array is left untouched and the
	 * method returns true.
	 */
	private boolean initPrivate(int flag, Context context, String dataPath)
	{
		boolean isSuccess = true;
		try
		{
			if((flag & SERVICE_KOR_OBN) == SERVICE_KOR_OBN)
			{
				privateControllers[getServiceIndex(flag)] = CalvevelPrivateController.class.newInstance();
				((Controller)privateControllers[getServiceIndex(flag)]).init(context, SERVICE_KOR_OBN, dataPath);
			}
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}

		if(!isSuccess)
			errorMessage = "create private instance fail";

		return isSuccess;
	}

	private boolean initSearch(int flag, Context context, String dataPath)
	{
		boolean isSuccess = true;
		try
		{
			// The real search controller is created only when flag equals SERVICE_KOR_OBN exactly,
			// not when it merely contains that bit; flag 1 qualifies, flag 5 does not.
			if(flag == SERVICE_KOR_OBN)
			{
				searchControllers[getServiceIndex(flag)] = SearchController.class.newInstance();
				((Controller)searchControllers[getServiceIndex(flag)]).init(context, SERVICE_KOR_OBN, dataPath);
			}

			if((flag & SERVICE_KOR_INDOOR) == SERVICE_KOR_INDOOR)
			{
				// Dummy search objects are stored without an init call.
				searchControllers[getServiceIndex(flag)] = SearchDummyController.class.newInstance();
			}

			if((flag & SERVICE_NA_OBN) == SERVICE_NA_OBN)
			{
				searchControllers[getServiceIndex(SERVICE_NA_OBN)] = SearchDummyController.class.newInstance();
			}
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}

		if(!isSuccess)
			errorMessage = "create search instance fail";

		return isSuccess;
	}

	private boolean initLocation(int flag, Context context, String dataPath)
	{
		boolean isSuccess = true;
		try
		{
			if((flag & SERVICE_KOR_OBN) == SERVICE_KOR_OBN)
			{
				locationControllers[getServiceIndex(flag)] = LocationController.class.newInstance();
				((Controller)locationControllers[getServiceIndex(flag)]).init(context, SERVICE_KOR_OBN, dataPath);
			}

			if((flag & SERVICE_KOR_INDOOR) == SERVICE_KOR_INDOOR)
			{
				locationControllers[getServiceIndex(flag)] = Class.forName("com.selbetix.obn.location.indoor.LocationController").newInstance();
				((Controller)locationControllers[getServiceIndex(flag)]).init(context, SERVICE_KOR_INDOOR, dataPath);

			}

			if((flag & SERVICE_NA_OBN) == SERVICE_NA_OBN)
			{
				// NA reuses the KOR LocationController class, initializes it with SERVICE_NA_OBN
				// and stores it in slot 2.
				locationControllers[getServiceIndex(SERVICE_NA_OBN)] = LocationController.class.newInstance();
				((Controller)locationControllers[getServiceIndex(SERVICE_NA_OBN)]).init(context, SERVICE_NA_OBN, dataPath);
			}
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}

		if(!isSuccess)
			errorMessage = "create location instance fail";

		return isSuccess;
	}

	/**
	 * No indoor branch exists, so with flag 2 this creates nothing and returns true.
	 */
	private boolean initTraffic(int flag, Context context, String dataPath)
	{
		boolean isSuccess = true;
		try
		{
			if ((flag & SERVICE_KOR_OBN) == SERVICE_KOR_OBN)
			{
				trafficControllers[getServiceIndex(flag)] = TrafficController.class.newInstance();
				((Controller) trafficControllers[getServiceIndex(flag)]).init(context, SERVICE_KOR_OBN, dataPath);
			}
			if ((flag & SERVICE_NA_OBN) == SERVICE_NA_OBN)
			{
				trafficControllers[getServiceIndex(SERVICE_NA_OBN)] = TrafficManager.class.newInstance();
				((Controller)trafficControllers[getServiceIndex(SERVICE_NA_OBN)]).init(context, SERVICE_NA_OBN, dataPath);
			}
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}

		if(!isSuccess)
			errorMessage = "create traffic instance fail";

		return isSuccess;
	}

	private boolean initSetting(int flag, Context context, String dataPath)
	{
		boolean isSuccess = true;

		try
		{
			if((flag & SERVICE_KOR_OBN) == SERVICE_KOR_OBN)
			{
				settingControllers[getServiceIndex(flag)] = SettingController.class.newInstance();
				((Controller) settingControllers[getServiceIndex(flag)]).init(context, SERVICE_KOR_OBN, dataPath);
			}
			if((flag & SERVICE_NA_OBN) == SERVICE_NA_OBN)
			{
				// NA stores a NullSettingController and initializes it the same way as the KOR
				// controller.
				settingControllers[getServiceIndex(SERVICE_NA_OBN)] = NullSettingController.class.newInstance();
				((Controller) settingControllers[getServiceIndex(SERVICE_NA_OBN)]).init(context, SERVICE_NA_OBN, dataPath);
			}
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}

		if(!isSuccess)
			errorMessage = "create setting instance fail";

		return isSuccess;
	}

	private boolean initSimul(int flag, Context context, String dataPath)
	{
		boolean isSuccess = true;

		try
		{
			if((flag & SERVICE_KOR_OBN) == SERVICE_KOR_OBN)
			{
				simulControllers[getServiceIndex(flag)] = SimulController.class.newInstance();
				((Controller)simulControllers[getServiceIndex(flag)]).init(context, SERVICE_KOR_OBN, dataPath);
			}
			if((flag & SERVICE_KOR_INDOOR) == SERVICE_KOR_INDOOR)
			{
				simulControllers[getServiceIndex(flag)] = Class.forName("com.selbetix.obn.simul.indoor.SimulController").newInstance();
				((Controller)simulControllers[getServiceIndex(flag)]).init(context, SERVICE_KOR_INDOOR, dataPath);

			}
			if((flag & SERVICE_NA_OBN) == SERVICE_NA_OBN)
			{
				simulControllers[getServiceIndex(SERVICE_NA_OBN)] = Class.forName("com.selbetix.obn.simul.na.SimulController").newInstance();
				((Controller)simulControllers[getServiceIndex(SERVICE_NA_OBN)]).init(context, SERVICE_NA_OBN, dataPath);
			}
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}

		if(!isSuccess)
			errorMessage = "create simul instance fail";

		return isSuccess;
	}

	private boolean initUserData(int flag, Context context, String dataPath, int modules)
	{
		boolean isSuccess = true;
		try
		{
			if((flag & SERVICE_KOR_OBN) == SERVICE_KOR_OBN)
			{
				// When MODULE_PRIVATE is in modules, RecentFavoriteSync is chosen over
				// UserDataController for the KOR slot; both get the same init arguments.
				if((modules & MODULE_PRIVATE) == MODULE_PRIVATE)
				{
					userDataControllers[getServiceIndex(flag)] = RecentFavoriteSync.class.newInstance();
					((Controller) userDataControllers[getServiceIndex(flag)]).init(context, SERVICE_KOR_OBN, dataPath);
				}
				else
				{
					userDataControllers[getServiceIndex(flag)] = UserDataController.class.newInstance();
					((Controller) userDataControllers[getServiceIndex(flag)]).init(context, SERVICE_KOR_OBN, dataPath);
				}

			}

			if((flag & SERVICE_NA_OBN) == SERVICE_NA_OBN)
			{
				// NA user data comes from a class loaded by name; a missing class makes the method
				// return false.
				userDataControllers[getServiceIndex(SERVICE_NA_OBN)] = Class.forName("com.selbetix.obn.ud.UserDataDummyController").newInstance();
				((Controller)userDataControllers[getServiceIndex(SERVICE_NA_OBN)]).init(context, SERVICE_NA_OBN, dataPath);

			}
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}

		if(!isSuccess)
			errorMessage = "create setting instance fail";

		return isSuccess;
	}

	private boolean initDownload(int flag, Context context, String dataPath)
	{
		boolean isSuccess = true;
		try
		{
			// As in initSearch, the real download controller needs flag to equal SERVICE_KOR_OBN
			// exactly.
			if(flag == SERVICE_KOR_OBN)
			{
				downloadControllers[getServiceIndex(flag)] = DownloadController.class.newInstance();
				((Controller)downloadControllers[getServiceIndex(flag)]).init(context, SERVICE_KOR_OBN, dataPath);
			}

			if((flag & SERVICE_KOR_INDOOR) == SERVICE_KOR_INDOOR)
			{
				// The indoor and NA download objects are stored without an init call.
				downloadControllers[getServiceIndex(flag)] = com.selbetix.obn.dl.DefaultDownloader.class.newInstance();
			}

			if((flag & SERVICE_NA_OBN) == SERVICE_NA_OBN)
			{
				downloadControllers[getServiceIndex(SERVICE_NA_OBN)] = Class.forName("com.selbetix.obn.search.DownloadDummyController").newInstance();
			}

		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}

		if(!isSuccess)
			errorMessage = "create download instance fail";

		return isSuccess;
	}

	/**
	 * Creates util controllers for KOR_OBN and NA_OBN only; with indoor alone nothing is created
	 * here.
	 */
	private boolean initUtil(int flag, Context context, String dataPath)
	{
		boolean isSuccess = true;

		try
		{
			if((flag & SERVICE_KOR_OBN) == SERVICE_KOR_OBN)
			{
				utilControllers[getServiceIndex(flag)] = UtilController.class.newInstance();
				((Controller)utilControllers[getServiceIndex(flag)]).init(context, SERVICE_KOR_OBN, dataPath);
			}

			if((flag & SERVICE_NA_OBN) == SERVICE_NA_OBN)
			{
				utilControllers[getServiceIndex(SERVICE_NA_OBN)] = Class.forName("com.selbetix.obn.util.na.UtilController").newInstance();
				((Controller)utilControllers[getServiceIndex(SERVICE_NA_OBN)]).init(context, SERVICE_NA_OBN, dataPath);
			}

		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}

		if(!isSuccess)
			errorMessage = "create location instance fail";

		return isSuccess;
	}

	/**
	 * Back office exists only for KOR_OBN; other services return true without creating anything.
	 */
	private boolean initBackOffice(int flag, Context context, String dataPath){
		boolean isSuccess = true;

		try
		{
			if ((flag & SERVICE_KOR_OBN) == SERVICE_KOR_OBN)
			{
				backOfficeControllers[getServiceIndex(flag)] = BackOfficeController.class.newInstance();
				((Controller)backOfficeControllers[getServiceIndex(flag)]).init(context,SERVICE_KOR_OBN,dataPath);
			}

		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}

		if(!isSuccess)
			errorMessage = "create private instance fail";

		return isSuccess;

	}

	/**
	 * Contents likewise exists only for KOR_OBN; other services return true with the slot left
	 * empty.
	 */
	private boolean initContents(int flag, Context context, String dataPath){
		boolean isSuccess = true;

		try
		{
			if ((flag & SERVICE_KOR_OBN) == SERVICE_KOR_OBN)
			{
				contentsControllers[getServiceIndex(flag)] = ContentsController.class.newInstance();
				((Controller)contentsControllers[getServiceIndex(flag)]).init(context,SERVICE_KOR_OBN,dataPath);
			}

		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}

		if(!isSuccess)
			errorMessage = "create contents instance fail";

		return isSuccess;

	}

	/**
	 * To affect init, call this beforehand, because initSmartLink keeps any existing value;
	 * calling it afterwards just replaces the stored object.
	 */
	public void setSmartLinkInfoForTest(DeviceInfo smartLinkInfo) {
		this.smartLinkInfo = smartLinkInfo;
	}

	public static void releaseInstance()
	{
		// With no instance nothing is destroyed; otherwise the controllers and the engines named
		// in initFlags are shut down first.
		if(instance != null)
		{
			instance.destroyEngines();
		}

		// Dropping the reference makes the next getInstance build a new manager with empty
		// controller arrays; the static library-load flags remain, because the static block does
		// not run again.
		instance = null;
	}
}
