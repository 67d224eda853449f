/*
 * Maps public (category, fileIndex) pairs to native download type numbers and forwards each
 * operation to native code, with most calls returning early when permission is missing. Download
 * events come back through the private static onDownload* methods, which reach the live controller
 * via the static mInstance, turn the type back into category and fileIndex, and notify every
 * listener. init must run first: it registers the native callback, allocates the installing table
 * and publishes the instance; destroy clears the instance and releases the callback. The
 * installing flag is tracked in Java and overrides the native status.
 */
package com.selbetix.obn.dl.ko;

import app.api.MapController2;

import app.listener.DownloadListener;

import android.content.Context;
import android.util.Log;

import com.selbetix.obn.OBNManager;
import com.selbetix.obn.dl.BaseDownloader;

public class DownloadController extends BaseDownloader {

	public final static int SERVER_MAP_TYPE;

    static {
        SERVER_MAP_TYPE = 0;
    }

	// ----------------------------------------------------------------------------------------
	// public interface
	//
	@Override
	public void init(Context context, int serviceId, String serviceHomeDir) {
		super.init(context, serviceId, serviceHomeDir);
		nativeInitDownloadCallback();

		// Nine rows by seven columns covers every category getDownloadCategory can return (up to
		// 8) and every file index it gives (up to 5).
		mInstalling = new boolean[DOWNLOAD_CATEGORY_ENDOFPOS][DOWNLOAD_FILE_ENDOFPOS];
		// Java already fills new boolean arrays with false; the loop only makes that start
		// explicit.
		for(int i=0;i<DOWNLOAD_CATEGORY_ENDOFPOS;i++)
			for(int j=0;j<DOWNLOAD_FILE_ENDOFPOS;j++)
				mInstalling[i][j] = false;

        // The instance is published last, after mInstalling exists, so an installing callback
        // cannot reach a null table.
        setDownloadControllerInstance(this);
	}

    @Override
    public void cancelDownload(int category, int fileIndex, boolean ask) {
        if (!checkPermission())
            return;

        int type = getDownloadType(category, fileIndex);

        // Type -1 means the category has no mapping; then nothing is cancelled and no listener is
        // told.
        if (type != -1) {
            nativeCancelDownload(type, ask);
            // Listeners get the cancel in public category terms right after the native call,
            // without waiting for a native event.
            notifyDownloadCancel(category, fileIndex);
        }
    }

    @Override
	public void deleteItem(int category, int fileIndex, boolean deleteData, boolean deleteFile) {
        if (!checkPermission())
            return;

        int type = getDownloadType(category, fileIndex);

		if (type != -1) {
			nativeDeleteDownloadItem(type, deleteData, deleteFile);
		}

		// Deleting category 2 (type 7) also redraws the map when the current map controller is a
		// KoMapController.
		if (category == 2) {
			MapController2 ctrl = OBNManager.getInstance().getMapController(mServiceId);

			if (ctrl != null && ctrl instanceof com.selbetix.obn.map.ko.KoMapController) {
				((com.selbetix.obn.map.ko.KoMapController) ctrl).refreshMap();
			}
		}

		// This runs even when type is -1; getDownloadCategory(-1) gives 7 and the file index gives
		// 0, so listeners then see a delete for (7, 0).
		notifyDownloadDelete(type);
	}
	
	@Override
    public void destroy() {
	    // The instance is cleared before the native callback is released, so any event arriving
	    // meanwhile finds mInstance null and is dropped.
	    setDownloadControllerInstance(null);
        nativeReleaseDownloadCallback();
        super.destroy();
    }
	
	@Override
	public boolean downloadItem(int category, int fileIndex) {
	    if (!checkPermission())
            return false;

	    int type = getDownloadType(category, fileIndex);

		if (type != -1) {
			return nativeDownloadItem(type);
		}

		return false;
	}

	@Override
	public boolean existDownloadItem(int category, int fileIndex) {
	    if (!checkPermission())
            return false;

	    int type = getDownloadType(category, fileIndex);

		if (type != -1) {
			return nativeExistDownloadItem(type);
		}

		return false;
	}
	
	@Override
	public boolean existUpdateItem() {	    
		// Categories are checked in the order 1, 3, 2, 4, returning true at the first item whose
		// status is 0; categories 0, 5, 6 and 8 are not checked. Category 1 walks six items, types
		// 1 to 6.
		int category = 1;
		int categoryCount = getDownloadCategoryCount(category);

		for (int i = 0; i < categoryCount; i++) {
			if (getDownloadStatus(category, i) == 0)
				return true;
		}

        category = 3;
        categoryCount = getDownloadCategoryCount(category);

        for (int i = 0; i < categoryCount; i++) {
            if (getDownloadStatus(category, i) == 0)
                return true;
        }

		category = 2;
		categoryCount = getDownloadCategoryCount(category);

		for (int i = 0; i < categoryCount; i++) {
			if (getDownloadStatus(category, i) == 0)
				return true;
		}

        category = 4;
        categoryCount = getDownloadCategoryCount(category);

        for (int i = 0; i < categoryCount; i++) {
            if (getDownloadStatus(category, i) == 0)
                return true;
        }

		return false;
	}

	@Override
	public int getDownloadCategoryCount(int category) {
	    if (!checkPermission())
            return 0;

		int categoryCount = 0;
		
		// Categories 0 and 8 count as 0 here even though getDownloadType maps them, so loops
		// driven by this count never visit them.
		switch (category) {
			case 1 :
				categoryCount = 6;
				break;
				
			case 2 :
				categoryCount = 1;
				break;
				
			case 3 :
				categoryCount = 1;
				break;
				
			case 4 :
				categoryCount = 1;
				break;
				
			case 5 :
				categoryCount = 1;
				break;
				
			case 6 :
                categoryCount = 2;
                break;
				
			default :
				categoryCount = 0;
		}
		
		return categoryCount;
	}

	@Override
	public int getDownloadItemSize(int category, int fileIndex) {
        if (!checkPermission())
            return 0;

		int size = 0;
		
		int type = getDownloadType(category, fileIndex);

		if (type != -1) {
			size = nativeGetDownloadSize(type);
		}

		return size;
	}

	@Override
	public int getDownloadItemVersion(int category, int fileIndex) {
        if (!checkPermission())
            return 0;

	    int version = 0;
		
		int type = getDownloadType(category, fileIndex);

		// Type 0 reads the server map version instead of an item version; it comes from category
		// 8, or from category 0 with fileIndex 0.
		if(type == DOWNLOAD_SERVER_RELEASE_TYPE) {
			version = nativeGetServerMapVersion();
		} else if(type != -1) {
			version = nativeCheckDownloadItemVersion(type);
		}

		return version;
	}

	@Override
	public int getDownloadPercent(int category, int fileIndex) {
        if (!checkPermission())
            return 0;

		int percent = 0;
		int status = getDownloadStatus(category, fileIndex);
		
		// Percent is fetched only while the status is 3; any other status, including 6 while
		// installing, reports 0.
		if(status == 3) {
			int type = getDownloadType(category, fileIndex);
			percent = nativeGetDownloadPercent(type);
		}
		
		return percent;
	}

	@Override
	public int getDownloadStatus(int category, int fileIndex) {
        if (!checkPermission())
            return -1;

		// category must be 0..8 and fileIndex 0..6, because the table is read before the type is
		// checked; other values throw ArrayIndexOutOfBoundsException.
		if(mInstalling[category][fileIndex])
			return 6;
		
		// Without the installing flag, the native status decides; unmapped categories give -1, the
		// same value as missing permission.
		int type = getDownloadType(category, fileIndex);

		if(type != -1) {
			return nativeCheckDownloadItemStatus(type);
		}

		return -1;
	}
	
	private void notifyDownloadCancel(int category, int fileIndex) {

		for (DownloadListener listener : mListeners) {
			listener.onDownloadCancel(category, fileIndex);
		}
	}

    private void notifyDownloadCompleted(int type, boolean isSuccess, int status) {

        // Events arrive keyed by native type and are turned back into public terms, for example
        // type 12 into category 6, index 1, or type 3 into category 1, index 2.
        int category = getDownloadCategory(type);
        int fileIndex = getDownloadCategoryFileIndex(type);

        for (DownloadListener listener : mListeners) {
            listener.onDownloadCompleted(category, fileIndex, isSuccess, status);
        }
    }

    private void notifyDownloadConnectionLost(int type, int error ) {

        int category = getDownloadCategory(type);
        int fileIndex = getDownloadCategoryFileIndex(type);

        for (DownloadListener listener : mListeners) {
            listener.onDownloadConnectionLost(category, fileIndex, error);
        }
    }
	
	private void notifyDownloadDelete(int fileType) {

		int category = getDownloadCategory(fileType);
		int fileIndex = getDownloadCategoryFileIndex(fileType);

		for (DownloadListener listener : mListeners) {
			listener.onDownloadDeleted(category, fileIndex);
		}
	}
	
	private void notifyDownloadInstalling(int type, boolean isInstalling) {

		int category = getDownloadCategory(type);
		int fileIndex = getDownloadCategoryFileIndex(type);

		// The flag is stored before listeners run, so a listener that calls getDownloadStatus
		// during the callback already sees 6.
		mInstalling[category][fileIndex] = isInstalling;

		for (DownloadListener listener : mListeners) {
			listener.onDownloadInstalling(category, fileIndex, isInstalling);
		}
	}

    private void notifyDownloadProgress(int type, int percent) {

        int category = getDownloadCategory(type);
        int fileIndex = getDownloadCategoryFileIndex(type);

        for (DownloadListener listener : mListeners) {
            listener.onDownloadProgressChanged(category, fileIndex, percent);
        }
    }

    private void notifyDownloadStarted(int type) {

        int category = getDownloadCategory(type);
        int fileIndex = getDownloadCategoryFileIndex(type);

        // mListeners is set where the base class declares it, so this branch only logs.
        if (mListeners == null) {
            Log.e("DownloadController", "mListeners == null");
        } else {
            for (DownloadListener listener : mListeners) {
                listener.onDownloadStarted(category, fileIndex);
            }
        }
    }


	// ----------------------------------------------------------------------------------------
	// the private constants
	
	private final static int DOWNLOAD_FILE_ENDOFPOS = 7;
	private final static int DOWNLOAD_CATEGORY_ENDOFPOS = 9;
	
	// the internal type for downloading
	private final static int DOWNLOAD_SERVER_RELEASE_TYPE = 0;
	
	// ----------------------------------------------------------------------------------------
	// the private member variables
	//
	
	private boolean mInstalling[][];
	
	/**
	 * Holds the controller set by init and cleared by destroy; each static callback copies it into
	 * a local first, so a destroy between the null check and the call cannot turn it null.
	 */
	static DownloadController mInstance = null;

	// ----------------------------------------------------------------------------------------
	// the private methods & native methods 
	//
	private int getDownloadCategory(int type) {

		// Reverse of getDownloadType; any type it does not know falls to category 7, which
		// getDownloadType has no case for. Type 0 always returns 8, so a download started as (0,
		// 0) is reported as category 8.
		switch (type) {
			case DOWNLOAD_SERVER_RELEASE_TYPE :
				return 8;

			case 1 :
			case 2 :
			case 3 :
			case 4 :
			case 5 :
			case 6 :
				return 1;
				
			case 7 :
				return 2;
				
			case 8 :
				return 3;
				
			case 9 :
				return 4;
				
			case 10 :
				return 5;

			case 11 :
			case 12 :
				return 6;
				
			default :
				return 7;
		}
	}

	/**
	 * Types 1 to 6 give indexes 0 to 5 and type 12 gives 1; every other type, including 11, gives
	 * 0.
	 */
	private int getDownloadCategoryFileIndex(int type) {

		switch (type) {
			case 1 :
			case 2 :
			case 3 :
			case 4 :
			case 5 :
			case 6 :
				return type - 1;

			case 12 :
				return 1;
				
			default :
				return 0;
		}
	}

	/**
	 * Categories 2 to 5 and 8 ignore fileIndex. Category 0 passes fileIndex through unchanged, so
	 * (0, 7) gives type 7, the same as (2, any). Categories 7 and above 8 give -1.
	 */
	private int getDownloadType(int category, int fileIndex) {

		int type = -1;

		switch (category) {
        case 0 :
            type = fileIndex;
            break;

        case 1 :
            type = fileIndex + 1;
            break;
            
        case 2 :
			return 7;

		case 3 :
			return 8;

		case 4 :
			return 9;

		case 5 :
			return 10;

		case 6 :
			type = fileIndex + 11;
			break;

		case 8 :
			return DOWNLOAD_SERVER_RELEASE_TYPE;
		} 

		return type;
	}
	
	/**
	 * Each static onDownload* method passes an event keyed by native type to the published
	 * controller; with no controller published, the event is dropped.
	 */
	private static void onDownloadStarted(int type) {
        DownloadController instance = mInstance;
        if (instance != null)
            instance.notifyDownloadStarted(type);
    }
	
	private static void onDownloadProgress(int type, int percent) {
	    DownloadController instance = mInstance;
	    if (instance != null)
	        instance.notifyDownloadProgress(type, percent);
    }
	
	private static void onDownloadCompleted(int type, boolean isSuccess, int status) {
        DownloadController instance = mInstance;
        if (instance != null)
            instance.notifyDownloadCompleted(type, isSuccess, status);
    }
	
	private static void onDownloadConnectionLost(int type, int status) {
        DownloadController instance = mInstance;
        if (instance != null)
            instance.notifyDownloadConnectionLost(type, status);
    }
	
	private static void onDownloadInstalling(int type, boolean installing) {
        DownloadController instance = mInstance;
        if (instance != null)
            instance.notifyDownloadInstalling(type, installing);
    }
	
	private static void setDownloadControllerInstance(DownloadController ctrl) {
	    mInstance = ctrl;
	}

	// native methods
	private static native int nativeCheckDownloadItemStatus(int type);
	private static native int nativeCheckDownloadItemVersion(int type);
	private static native void nativeCancelDownload(int type, boolean silent);
	private static native void nativeDeleteDownloadItem(int type, boolean deleteData, boolean deleteFile);
	private static native int nativeGetDownloadSize(int type);
	private static native int nativeGetDownloadPercent(int type);
	private static native int nativeGetServerMapVersion();
	private static native void nativeInitDownloadCallback();
	private static native void nativeReleaseDownloadCallback();

	private static native boolean nativeDownloadItem(int type);
	private static native boolean nativeExistDownloadItem(int type);

}
