package com.selbetix.engine.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the native methods of com.selbetix.obn.dl.ko.DownloadController (the engine's data
 * download module and its download server). What the server offers comes from
 * stubs/engine/data/downloads.tsv (type, size, server version, version already on the device). A
 * download reaches no network: a worker thread, as the engine's own, moves the item through the
 * engine's callbacks (started, progress 0..100, installing, completed) and then records the server
 * version as installed. Installing the traffic summary (type 9) writes the TPEG file that
 * traffic.TpegReader reads, built from the traffic data (TrafficData); deleting it removes the file.
 *
 * Status answers, as DownloadListFragment reads them: -1 not installed, 0 an older version is
 * installed, 1 installed, 3 stopped part way, 4 downloading.
 */
@Implements(className = "com.selbetix.obn.dl.ko.DownloadController", isInAndroidSdk = false)
public class ShadowDownloadController {
    private static final String CONTROLLER = "com.selbetix.obn.dl.ko.DownloadController";
    /**
     * Time between two progress callbacks of the stand-in's download, in ms. The first comes one step after the
     * start, as a real download's after it has connected, and the whole download takes longer than the second
     * that DownloadListFragment waits between two redraws of a row, so its progress shows there.
     */
    static final int STEP_MS = 250;
    static final int STEP_PERCENT = 10;

    static final class Item {
        final int type;
        final int size;
        final int serverVersion;
        int deviceVersion;
        /** Percent reached; kept when a download stops part way. */
        int percent;
        boolean downloading;
        boolean stopped;

        Item(int type, int size, int serverVersion, int deviceVersion) {
            this.type = type;
            this.size = size;
            this.serverVersion = serverVersion;
            this.deviceVersion = deviceVersion;
        }
    }

    private static final Object LOCK = new Object();
    private static Map<Integer, Item> items;

    private static Map<Integer, Item> items() {
        synchronized (LOCK) {
            if (items == null) {
                items = new HashMap<Integer, Item>();
                for (String[] f : DataFiles.rows("downloads.tsv")) {
                    if (f.length < 4) {
                        continue;
                    }
                    try {
                        int type = Integer.parseInt(f[0].trim());
                        items.put(type, new Item(type, Integer.parseInt(f[1].trim()), Integer.parseInt(f[2].trim()),
                                Integer.parseInt(f[3].trim())));
                    } catch (NumberFormatException e) {
                        // skip a damaged line
                    }
                }
            }
            return items;
        }
    }

    private static Item item(int type) {
        return items().get(type);
    }

    @Implementation
    protected static void nativeInitDownloadCallback() {
        items();
    }

    @Implementation
    protected static void nativeReleaseDownloadCallback() {
        synchronized (LOCK) {
            if (items != null) {
                for (Item item : items.values()) {
                    item.downloading = false;
                }
            }
        }
    }

    @Implementation
    protected static int nativeCheckDownloadItemStatus(int type) {
        Item item = item(type);
        if (item == null) {
            return -1;
        }
        synchronized (LOCK) {
            if (item.downloading) {
                return 4;
            }
            if (item.stopped) {
                return 3;
            }
            if (item.deviceVersion == 0) {
                return -1;
            }
            return item.deviceVersion < item.serverVersion ? 0 : 1;
        }
    }

    @Implementation
    protected static int nativeCheckDownloadItemVersion(int type) {
        Item item = item(type);
        synchronized (LOCK) {
            return item == null ? 0 : item.deviceVersion;
        }
    }

    @Implementation
    protected static int nativeGetServerMapVersion() {
        Item item = item(0);
        return item == null ? 0 : item.serverVersion;
    }

    @Implementation
    protected static int nativeGetDownloadSize(int type) {
        Item item = item(type);
        return item == null ? 0 : item.size;
    }

    @Implementation
    protected static int nativeGetDownloadPercent(int type) {
        Item item = item(type);
        synchronized (LOCK) {
            return item == null ? 0 : item.percent;
        }
    }

    @Implementation
    protected static boolean nativeExistDownloadItem(int type) {
        Item item = item(type);
        synchronized (LOCK) {
            return item != null && item.deviceVersion != 0;
        }
    }

    @Implementation
    protected static void nativeCancelDownload(int type, boolean silent) {
        Item item = item(type);
        if (item == null) {
            return;
        }
        synchronized (LOCK) {
            if (item.downloading) {
                item.downloading = false;
                item.stopped = true;
            }
        }
    }

    @Implementation
    protected static void nativeDeleteDownloadItem(int type, boolean deleteData, boolean deleteFile) {
        Item item = item(type);
        if (item == null) {
            return;
        }
        synchronized (LOCK) {
            item.downloading = false;
            item.stopped = false;
            item.percent = 0;
            if (deleteData) {
                item.deviceVersion = 0;
            }
        }
        if (deleteData && type == 9) {
            TrafficData.removeTpeg(EngineStandIn.dataPath());
        }
    }

    /**
     * Starts the download on a worker thread; false when the server offers no such item or it is
     * already being downloaded. A stopped download continues from where it stopped.
     */
    @Implementation
    protected static boolean nativeDownloadItem(final int type) {
        final Item item = item(type);
        if (item == null) {
            return false;
        }
        synchronized (LOCK) {
            if (item.downloading) {
                return false;
            }
            if (!item.stopped) {
                item.percent = 0;
            }
            item.stopped = false;
            item.downloading = true;
        }
        Thread worker = new Thread("DownloadStandIn-" + type) {
            @Override
            public void run() {
                download(item);
            }
        };
        worker.setDaemon(true);
        worker.start();
        return true;
    }

    private static void download(Item item) {
        int type = item.type;
        callback("onDownloadStarted", new ClassParameter<?>[] { ClassParameter.from(int.class, type) });
        while (true) {
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (LOCK) {
                if (!item.downloading) {
                    // cancelled: the engine reports the cancel through DownloadController itself
                    return;
                }
                item.percent = Math.min(100, item.percent + STEP_PERCENT);
                // reported under the lock, so that once nativeCancelDownload has returned no
                // progress of the cancelled download follows
                callback("onDownloadProgress", new ClassParameter<?>[] { ClassParameter.from(int.class, type),
                        ClassParameter.from(int.class, item.percent) });
                if (item.percent >= 100) {
                    break;
                }
            }
        }
        callback("onDownloadInstalling", new ClassParameter<?>[] { ClassParameter.from(int.class, type),
                ClassParameter.from(boolean.class, true) });
        boolean installed = type != 9 || TrafficData.writeTpeg(EngineStandIn.dataPath());
        synchronized (LOCK) {
            item.downloading = false;
            if (installed) {
                item.deviceVersion = item.serverVersion;
            }
            item.percent = 0;
        }
        callback("onDownloadInstalling", new ClassParameter<?>[] { ClassParameter.from(int.class, type),
                ClassParameter.from(boolean.class, false) });
        callback("onDownloadCompleted", new ClassParameter<?>[] { ClassParameter.from(int.class, type),
                ClassParameter.from(boolean.class, installed), ClassParameter.from(int.class, installed ? 1 : -1) });
    }

    /** The engine's callbacks into DownloadController (private static methods it calls through JNI). */
    private static void callback(String name, ClassParameter<?>[] args) {
        try {
            ReflectionHelpers.callStaticMethod(Class.forName(CONTROLLER, false, ShadowDownloadController.class.getClassLoader()), name, args);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
