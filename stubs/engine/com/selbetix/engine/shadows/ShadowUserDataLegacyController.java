package com.selbetix.engine.shadows;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the user-data natives of com.selbetix.obn.ud.ko.UserDataLegacyController (the
 * engine's local store of favourites, recent destinations and the home and office slots, which the
 * engine keeps in files under its data path). The stand-in keeps them in memory for as long as
 * the application (one device: a fresh one for each test) lives, across engine restarts:
 * - a favourite / recent destination row is (unique id, name, address, POI id, guide lon/lat,
 *   location lon/lat, time in 1/100 s), read back as the controller expects it: the strings
 *   {name, address} returned, locInfo = {unique id, POI id, guide lon, guide lat, lon, lat} and
 *   regTime = {time};
 * - favourites are kept in the order added; nativeDeleteFavoriteItem takes the unique id;
 * - adding a recent destination puts it first and drops an older row with the same name and guide
 *   position; the list is rewritten whole by header (row count) + rows + nativeSetRecentDestList;
 * - home and office are one slot each, overwritten by each add (an empty slot reads back as the
 *   clearing write left it).
 */
@Implements(className = "com.selbetix.obn.ud.ko.UserDataLegacyController", isInAndroidSdk = false)
public class ShadowUserDataLegacyController {

    /** One stored row. */
    static final class Row {
        final int uniqId;
        final String name;
        final String address;
        final int poiId;
        final int guideLon;
        final int guideLat;
        final int lon;
        final int lat;
        final long time;

        Row(int uniqId, String name, String address, int poiId, int guideLon, int guideLat, int lon, int lat, long time) {
            this.uniqId = uniqId;
            this.name = name;
            this.address = address;
            this.poiId = poiId;
            this.guideLon = guideLon;
            this.guideLat = guideLat;
            this.lon = lon;
            this.lat = lat;
            this.time = time;
        }

        String[] readInto(int[] locInfo, long[] regTime) {
            if (locInfo != null && locInfo.length >= 6) {
                locInfo[0] = uniqId;
                locInfo[1] = poiId;
                locInfo[2] = guideLon;
                locInfo[3] = guideLat;
                locInfo[4] = lon;
                locInfo[5] = lat;
            }
            if (regTime != null && regTime.length >= 1) {
                regTime[0] = time;
            }
            return new String[] { name, address };
        }
    }

    private static final Object LOCK = new Object();
    private static final List<Row> favorites = new ArrayList<Row>();
    private static final List<Row> recents = new ArrayList<Row>();
    private static Row[] pendingRecents = null;
    private static Row home = null;
    private static Row office = null;

    /** The application (device) the rows belong to. */
    private static Object owner = null;

    /** Starts with an empty store on a new device; call under LOCK before each use. */
    private static void forThisDevice() {
        Object app = RuntimeEnvironment.getApplication();
        if (app != owner) {
            owner = app;
            favorites.clear();
            recents.clear();
            pendingRecents = null;
            home = null;
            office = null;
        }
    }

    // ------------------------------------------------------------------ favourites

    @Implementation
    protected static void nativeAddFavoriteListItem(int nUniqId, String aStrName, String aStrAddr, int nPoiId, int nLon, int nLat, int nLon2, int nLat2, long nSec) {
        synchronized (LOCK) {
            forThisDevice();
            favorites.add(new Row(nUniqId, aStrName, aStrAddr, nPoiId, nLon, nLat, nLon2, nLat2, nSec));
        }
    }

    @Implementation
    protected static void nativeGetFavoriteListBegin() {
    }

    @Implementation
    protected static void nativeGetFavoriteListEnd() {
    }

    @Implementation
    protected static int nativeGetFavoriteListCount() {
        synchronized (LOCK) {
            forThisDevice();
            return favorites.size();
        }
    }

    @Implementation
    protected static String[] nativeGetFavoriteItem(int num, int[] aLocInfo, long[] aRegTime) {
        synchronized (LOCK) {
            forThisDevice();
            if (num < 0 || num >= favorites.size()) {
                return new String[] { "", "" };
            }
            return favorites.get(num).readInto(aLocInfo, aRegTime);
        }
    }

    /** The controller passes the favourite's unique id (FavoriteId). */
    @Implementation
    protected static void nativeDeleteFavoriteItem(int num) {
        synchronized (LOCK) {
            forThisDevice();
            for (Iterator<Row> it = favorites.iterator(); it.hasNext();) {
                if (it.next().uniqId == num) {
                    it.remove();
                }
            }
        }
    }

    // ------------------------------------------------------------------ home and office

    @Implementation
    protected static void nativeAddMyHomeItem(int nUniqId, String aStrAddr, int nPoiId, int nLon, int nLat, int nLon2, int nLat2, long nSec) {
        synchronized (LOCK) {
            forThisDevice();
            home = new Row(nUniqId, null, aStrAddr, nPoiId, nLon, nLat, nLon2, nLat2, nSec);
        }
    }

    @Implementation
    protected static void nativeAddMyCompanyItem(int nUniqId, String aStrAddr, int nPoiId, int nLon, int nLat, int nLon2, int nLat2, long nSec) {
        synchronized (LOCK) {
            forThisDevice();
            office = new Row(nUniqId, null, aStrAddr, nPoiId, nLon, nLat, nLon2, nLat2, nSec);
        }
    }

    @Implementation
    protected static String nativeGetMyHomeItem(int[] aLocInfo, long[] aRegTime) {
        synchronized (LOCK) {
            forThisDevice();
            return home == null ? null : home.readInto(aLocInfo, aRegTime)[1];
        }
    }

    @Implementation
    protected static String nativeGetMyCompanyItem(int[] aLocInfo, long[] aRegTime) {
        synchronized (LOCK) {
            forThisDevice();
            return office == null ? null : office.readInto(aLocInfo, aRegTime)[1];
        }
    }

    // ------------------------------------------------------------------ recent destinations

    @Implementation
    protected static void nativeAddRecentDestListItem(int nUniqId, String aStrName, String aStrAddr, int nPoiId, int nLon, int nLat, int nLon2, int nLat2, long nSec) {
        synchronized (LOCK) {
            forThisDevice();
            for (Iterator<Row> it = recents.iterator(); it.hasNext();) {
                Row r = it.next();
                if (r.guideLon == nLon && r.guideLat == nLat && r.name != null && r.name.equals(aStrName)) {
                    it.remove();
                }
            }
            recents.add(0, new Row(nUniqId, aStrName, aStrAddr, nPoiId, nLon, nLat, nLon2, nLat2, nSec));
        }
    }

    @Implementation
    protected static int nativeGetRecentDestListCount() {
        synchronized (LOCK) {
            forThisDevice();
            return recents.size();
        }
    }

    @Implementation
    protected static String[] nativeGetRecentDestItem(int num, int[] aLocInfo, long[] aRegTime) {
        synchronized (LOCK) {
            forThisDevice();
            if (num < 0 || num >= recents.size()) {
                return new String[] { "", "" };
            }
            return recents.get(num).readInto(aLocInfo, aRegTime);
        }
    }

    /** Starts a rewrite of the whole list with nListMax rows. */
    @Implementation
    protected static void nativeSetRecentDestHeader(int nListMax, int nListPos) {
        synchronized (LOCK) {
            forThisDevice();
            pendingRecents = new Row[Math.max(0, nListMax)];
        }
    }

    @Implementation
    protected static void nativeSetRecentDestListItem(int nIndex, int nUniqId, String aStrName, String aStrAddr, int nPoiId, int nLon, int nLat, int nLon2, int nLat2, long nSec) {
        synchronized (LOCK) {
            forThisDevice();
            if (pendingRecents != null && nIndex >= 0 && nIndex < pendingRecents.length) {
                pendingRecents[nIndex] = new Row(nUniqId, aStrName, aStrAddr, nPoiId, nLon, nLat, nLon2, nLat2, nSec);
            }
        }
    }

    /** Commits the rewrite: the rows written since the header replace the list. */
    @Implementation
    protected static void nativeSetRecentDestList() {
        synchronized (LOCK) {
            forThisDevice();
            if (pendingRecents == null) {
                return;
            }
            recents.clear();
            for (Row r : pendingRecents) {
                if (r != null) {
                    recents.add(r);
                }
            }
            pendingRecents = null;
        }
    }
}
