package com.selbetix.engine.shadows;

import com.selbetix.obn.common.AccidentData;
import com.selbetix.obn.search.JSONObjectResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the native methods of com.selbetix.obn.traffic.ko.TrafficController (the engine's
 * traffic module and the traffic server behind it). Its answers are computed from the traffic data
 * (TrafficData, stubs/engine/data/traffic.tsv):
 * - the summary menus (nativeGetSearchTrafficSummaryMenuList) as the server's JSON
 *   {listCount, menuInfo[{menuName, sid, menuCode, subName, subCode, subSid}]};
 * - the road search (nativeGetTrafficSummarySearch): road summaries whose name, or one of whose
 *   section ends, contains the keyword, paged, as {listCount, totCount, searchTrafficSummary[{sid,
 *   cnt (matching sections), firstName}]};
 * - the accidents (nativeUpdateTrafficAcc, nativeGetAccidentCount, nativeGetAccidentData);
 * - the summary update (nativeUpdateTrafficSum): 0 when the TPEG file is on the device (the traffic
 *   summary download, ShadowDownloadController type 9, wrote it), its version and time;
 * - the user's interest and recent summary lists, kept as the engine keeps them (header count, then
 *   entries by index).
 * A menu code with no entries answers listCount 0; a search with no match answers totCount 0.
 */
@Implements(className = "com.selbetix.obn.traffic.ko.TrafficController", isInAndroidSdk = false)
public class ShadowTrafficController {
    private static final Object LOCK = new Object();
    private static final List<Object[]> userList = new ArrayList<Object[]>();
    private static final List<Object[]> recentList = new ArrayList<Object[]>();
    private static List<TrafficData.Accident> fetchedAccidents = new ArrayList<TrafficData.Accident>();

    @Implementation
    protected static JSONObjectResult nativeGetSearchTrafficSummaryMenuList(int menuCode) {
        JSONArray infos = new JSONArray();
        try {
            for (TrafficData.Menu m : TrafficData.menus()) {
                if (m.parent != menuCode) {
                    continue;
                }
                JSONObject o = new JSONObject();
                o.put("menuName", m.name);
                o.put("sid", m.sid);
                o.put("menuCode", m.menuCode);
                o.put("subName", m.detourName);
                o.put("subCode", m.detourSid != 0 ? 1 : 0);
                o.put("subSid", m.detourSid);
                infos.put(o);
            }
            JSONObject root = new JSONObject();
            root.put("listCount", infos.length());
            root.put("menuInfo", infos);
            return result(0, root.toString());
        } catch (JSONException e) {
            return result(-1, null);
        }
    }

    @Implementation
    protected static JSONObjectResult nativeGetTrafficSummarySearch(String keyword, int pageIndex, int count) {
        String key = keyword == null ? "" : keyword.replace(" ", "");
        List<JSONObject> found = new ArrayList<JSONObject>();
        try {
            for (TrafficData.Menu m : TrafficData.summaries()) {
                int matches = 0;
                for (TrafficData.Section s : TrafficData.sectionsOf(m.sid)) {
                    if (s.from.replace(" ", "").contains(key) || s.to.replace(" ", "").contains(key)) {
                        matches++;
                    }
                }
                if (key.isEmpty() || (matches == 0 && !m.name.replace(" ", "").contains(key))) {
                    continue;
                }
                JSONObject o = new JSONObject();
                o.put("sid", m.sid);
                o.put("cnt", matches != 0 ? matches : TrafficData.sectionsOf(m.sid).size());
                o.put("firstName", m.name);
                found.add(o);
            }
            JSONArray page = new JSONArray();
            int from = Math.max(0, pageIndex) * Math.max(1, count);
            for (int i = from; i < found.size() && i < from + Math.max(1, count); i++) {
                page.put(found.get(i));
            }
            JSONObject root = new JSONObject();
            root.put("listCount", page.length());
            root.put("totCount", found.size());
            root.put("searchTrafficSummary", page);
            return result(0, root.toString());
        } catch (JSONException e) {
            return result(-1, null);
        }
    }

    @Implementation
    protected static int nativeUpdateTrafficAcc() {
        synchronized (LOCK) {
            fetchedAccidents = new ArrayList<TrafficData.Accident>(TrafficData.accidents());
        }
        return 0;
    }

    @Implementation
    protected static int nativeGetAccidentCount() {
        synchronized (LOCK) {
            return fetchedAccidents.size();
        }
    }

    @Implementation
    protected static AccidentData nativeGetAccidentData(int index) {
        TrafficData.Accident a;
        synchronized (LOCK) {
            if (index < 0 || index >= fetchedAccidents.size()) {
                return null;
            }
            a = fetchedAccidents.get(index);
        }
        return ReflectionHelpers.callConstructor(AccidentData.class,
                ClassParameter.from(long.class, a.start), ClassParameter.from(long.class, a.end),
                ClassParameter.from(int.class, a.type), ClassParameter.from(int.class, a.lon),
                ClassParameter.from(int.class, a.lat), ClassParameter.from(String.class, a.title),
                ClassParameter.from(String.class, a.desc));
    }

    /** 0 when the summary data is on the device; -1 (no data) otherwise. */
    @Implementation
    protected static int nativeUpdateTrafficSum() {
        java.io.File file = TrafficData.tpegFile(EngineStandIn.dataPath());
        return file != null && file.isFile() ? 0 : -1;
    }

    @Implementation
    protected static int nativeGetTrafficSumDataVer() {
        return ShadowDownloadController.nativeCheckDownloadItemVersion(9);
    }

    /** Seconds since the epoch at which the data on the device was written. */
    @Implementation
    protected static int nativeGetTrafficSumDataTime() {
        java.io.File file = TrafficData.tpegFile(EngineStandIn.dataPath());
        return file != null && file.isFile() ? (int) (file.lastModified() / 1000) : 0;
    }

    // ---------------------------------------------------------------- user lists

    @Implementation
    protected static int nativeGetUserTrafficListCount() {
        synchronized (LOCK) {
            return userList.size();
        }
    }

    @Implementation
    protected static String[] nativeGetUserTraffic(int idx, int[] id) {
        return get(userList, idx, id);
    }

    @Implementation
    protected static void nativeSetUserTrafficHeader(int count) {
        resize(userList, count);
    }

    @Implementation
    protected static void nativeSetUserTraffic(int idx, String name, int id) {
        set(userList, idx, name, id);
    }

    @Implementation
    protected static int nativeGetRecentTrafficSummaryListCount() {
        synchronized (LOCK) {
            return recentList.size();
        }
    }

    @Implementation
    protected static String[] nativeGetRecentTrafficSummary(int idx, int[] id) {
        return get(recentList, idx, id);
    }

    @Implementation
    protected static void nativeSetRecentTrafficSummaryHeader(int count) {
        resize(recentList, count);
    }

    @Implementation
    protected static void nativeSetRecentTrafficSummary(int idx, String title, int itemNum) {
        set(recentList, idx, title, itemNum);
    }

    private static String[] get(List<Object[]> list, int idx, int[] id) {
        synchronized (LOCK) {
            if (idx < 0 || idx >= list.size()) {
                return null;
            }
            Object[] e = list.get(idx);
            if (id != null && id.length > 0) {
                id[0] = (Integer) e[1];
            }
            return new String[] { (String) e[0] };
        }
    }

    private static void resize(List<Object[]> list, int count) {
        synchronized (LOCK) {
            while (list.size() > Math.max(0, count)) {
                list.remove(list.size() - 1);
            }
            while (list.size() < count) {
                list.add(new Object[] { "", 0 });
            }
        }
    }

    private static void set(List<Object[]> list, int idx, String name, int id) {
        synchronized (LOCK) {
            if (idx >= 0 && idx < list.size()) {
                list.set(idx, new Object[] { name == null ? "" : name, id });
            }
        }
    }

    private static JSONObjectResult result(int code, String json) {
        return ReflectionHelpers.callConstructor(JSONObjectResult.class,
                ClassParameter.from(int.class, code), ClassParameter.from(String.class, json));
    }
}
