/*
 * Bridges a native traffic library to UI listeners for traffic summary search, the traffic info
 * menu, summary data updates, accident lists, summary bitmaps, and the user's interest and recent
 * summary lists. Each asynchronous request runs its native call on a new worker thread, then posts
 * the listener callback through mHandler so it runs on the thread whose Looper the handler was
 * created with. The interest and recent lists are kept in native storage: every change reads the
 * whole list back, edits it in Java, then rewrites a header count followed by each entry by index.
 * TPEG parsing goes through the TpegReader singleton, and tpegInitialized records the last parse
 * outcome. That parse is redone when a download of type 4 completes and is released on delete or
 * destroy. init must run before activate, because activate looks up the back-office controller
 * with the siteId that init stores.
 */
package com.selbetix.obn.traffic.ko;

import app.api.BackOfficeController2;
import app.api.DownloadController2;
import app.api.TrafficSummaryApi.AccidentsResultListener;
import app.api.TrafficSummaryApi.TrafficInfoMenuListener;
import app.api.TrafficSummaryApi.TrafficSummaryBitmapListener;
import app.api.TrafficSummaryApi.TrafficSummaryListener;
import app.api.TrafficSummaryApi.UpdateTrafficSummaryListener;
import app.listener.DownloadListener;
import app.listener.TrafficStateListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.selbetix.obn.OBNManager;
import com.selbetix.obn.common.AccidentData;
import com.selbetix.obn.common.TrafficInfoItem;
import com.selbetix.obn.search.JSONObjectResult;
import com.selbetix.obn.traffic.TrafficManagerBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import traffic.TpegReader;
import traffic.TrafficImageComposer;

/**
 * Extends the shared traffic manager base and registers itself as a download listener, so TPEG
 * parse state follows downloaded data.
 */
public class TrafficController extends TrafficManagerBase implements DownloadListener
{
    protected static final String TAG = "TrafficControllerKOR";

    /*====================================================================
        Member Variables
    ================*/
    protected Handler mHandler = new Handler();

    /**
     * Set in activate and cleared in destroy; worker threads read it at the end of a request, so
     * each performance-log call checks it for null first.
     */
    private BackOfficeController2 backOfficeController;
    /**
     * Registered for download events in init and unregistered and cleared in destroy.
     */
    private DownloadController2 downloadController;
    /**
     * Outcome of the most recent parseInit call: false after a -1 result or after a delete, true
     * after any other result; an exception during parsing leaves it unchanged.
     */
    private boolean tpegInitialized = false;
    /**
     * Stored by init and read by activate, so activate only finds the right back-office controller
     * after init.
     */
    private int siteId;
    /**
     * Built from contentRoot in init; for example a root of "/data/maps" gives
     * "/data/maps/Nation/OBN/TPEG/".
     */
    private String tpegDataPath;

    /**
     * Stays 0 until an update thread gets a 0 result from nativeUpdateTrafficSum, and only then
     * changes, to the native data version.
     */
    private int summaryVersion = 0;
    /**
     * Stamped in milliseconds on the calling thread when an update is requested, before the worker
     * runs and whatever its result.
     */
    private long summaryRequestedTime = 0;

    /**
     * TPEG 이미지 fetch 시 네이티브 리소스에 의존하는 부분에 대해 동시 접근을 방어하기 위해 사용.
     */
    private Semaphore imageLock = new Semaphore(1);

    /*====================================================================
        Defines, Internal Classes
    ================*/
    private class SearchOptions
    {
        /**
         * The caller's bundle is kept as given; startSearchThread clones it so state listeners get
         * a snapshot taken at request time.
         */
        public Bundle rawOptions;
        /**
         * One-based; buildSearchOptions raises anything below 1 to 1.
         */
        public int PageNumber;
        /**
         * Taken from "list_count" with a default of 20, with no clamping, so zero or negative
         * values reach the native search as they are.
         */
        public int ListCountPerPage;

        /**
         * False until buildSearchOptions calls setValid(true).
         */
        private boolean valid;

        public SearchOptions(Bundle options)
        {
            this.rawOptions = options;
        }

        public boolean isValid()
        {
            return valid;
        }

        public void setValid(boolean valid)
        {
            this.valid = valid;
        }
    }

    /*====================================================================
        Private Members
    ================*/

    private Comparator accidentTimeComparator = new Comparator()
    {
        // The raw Comparator entry point that Collections.sort calls; it casts both arguments and
        // delegates to the typed overload, so non-AccidentData elements throw ClassCastException.
        @Override
        @SuppressWarnings("unchecked")
        public int compare(Object o1, Object o2)
        {
            return compare((AccidentData)o1, (AccidentData)o2);
        }

        // Orders by StartTime descending, so the newest accident comes first: with StartTimes 300
        // and 100, it returns -1 and 300 sorts ahead.
        @SuppressWarnings("unchecked")
        public int compare(AccidentData o1, AccidentData o2)
        {
            // Explicit comparisons keep the result to -1, 0 or 1 instead of computing a
            // difference.
            if (o1.StartTime > o2.StartTime)
            {
                return -1;
            }
            else if (o1.StartTime < o2.StartTime)
            {
                return 1;
            }
            else
            {
                return 0;
            }
        }
    };

    /*====================================================================
        Private Methods
    ================*/

    private boolean containsSummaryItem(ArrayList<TrafficInfoItem> list, TrafficInfoItem item)
    {
        // A null list is treated as containing nothing.
        if (list == null)
        {
            return false;
        }

        int size = list.size();
        for (int i = 0; i < size; ++i)
        {
            // Matches on SummaryID alone; names are not compared.
            if (list.get(i).SummaryID == item.SummaryID)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * The bundle must be non-null, since its values are read directly; missing keys fall back to
     * page 1 and 20 items.
     */
    private SearchOptions buildSearchOptions(Bundle bundle)
    {
        SearchOptions result = new SearchOptions(bundle);

        // Page Number
        result.PageNumber = bundle.getInt("page_number", 1);
        // For example, "page_number" 0 or -3 becomes 1.
        if (result.PageNumber < 1)
        {
            result.PageNumber = 1;
        }

        // List Count Per Page
        result.ListCountPerPage = bundle.getInt("list_count", 20);

        // Every options object built here is marked valid, so the validity check in
        // searchTrafficSummary passes whenever this method returns.
        result.setValid(true);

        return result;
    }

    /**
     * Returns false, without notifying anyone, only when site is empty; otherwise it starts the
     * worker and returns true before any result exists.
     */
    private boolean startSearchThread(final String site, final SearchOptions options, final TrafficSummaryListener listener)
    {
        // The native search takes a zero-based page, so page 1 becomes index 0.
        final int pageIndex = options.PageNumber - 1;
        final int listCount = options.ListCountPerPage;
        final long startTime = System.currentTimeMillis();
        // The clone is made before the empty-site check, so a null options bundle fails here even
        // for an empty site.
        final Bundle rawOptions = (Bundle)options.rawOptions.clone();

        if (TextUtils.isEmpty(site))
        {
            return false;
        }

        // Start notifications run synchronously on the caller's thread, before the worker exists.
        for (TrafficStateListener l : mTrafficStateListener)
        {
            l.onTrafficRequestStarted(rawOptions);
        }

        // Create working thread
        Thread t = new Thread("Smart Link")
        {
            @Override
            public void run()
            {
                // Get the native function result
                JSONObjectResult result = nativeGetTrafficSummarySearch(site, pageIndex, listCount);
                // Covers only the time from the request's start to the native call's return, and
                // is used in the performance log.
                long elapsed = System.currentTimeMillis() - startTime;
                final ArrayList<TrafficInfoItem> list = new ArrayList<TrafficInfoItem>();

                // If mHandler has been cleared, the thread ends without calling any listener or
                // writing a log.
                if (mHandler == null)
                {
                    // Aborted, nothing to notify
                }
                else if (result.ResultCode != 0 || result.Result == null || result.Result.length() == 0)
                {
                    // Failed to search
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Native failures pass the native result code through, with a total of
                            // 0 and a null list.
                            listener.onTrafficSummaryResult(false, result.ResultCode, 0, null);

                            for (TrafficStateListener l : mTrafficStateListener)
                            {
                                l.onTrafficRequestCompleted(rawOptions, false, result.ResultCode, 0);
                            }
                        }
                    });

                    // The performance log is written from the worker thread right after posting,
                    // so it may run before the posted callback.
                    if (backOfficeController != null)
                    {
                        backOfficeController.setPerformanceLog("Error", "Traffic-SearchTrafficSummary", elapsed, String.format("ErrorCode %d", result.ResultCode));
                    }
                }
                else
                {
                    // Search success
                    JSONObject searchResult = GetJSONObject(result.Result, "searchTrafficSummary");

                    // A null parse result is reported with code -1, the same code used for a
                    // missing array below.
                    if (searchResult == null)
                    {
                        // Fail to parsing json result
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                listener.onTrafficSummaryResult(false, -1, 0, null);

                                for (TrafficStateListener l : mTrafficStateListener)
                                {
                                    l.onTrafficRequestCompleted(rawOptions, false, -1, 0);
                                }
                            }
                        });

                        if (backOfficeController != null)
                        {
                            backOfficeController.setPerformanceLog("Error", "Traffic-SearchTrafficSummary", elapsed, String.format("ErrorCode %d", -1));
                        }
                    }
                    else
                    {
                        // The array sits under the same key name inside the object that
                        // GetJSONObject returned.
                        JSONArray summaryArray = searchResult.optJSONArray("searchTrafficSummary");
                        // optInt gives 0 when "totCount" is missing, so the reported total can be
                        // 0 even with a non-empty page.
                        final int optInt = searchResult.optInt("totCount");

                        // A missing array is reported as a -1 failure even if "totCount" is
                        // present.
                        if (summaryArray != null)
                        {
                            for (int i = 0; i < summaryArray.length(); i++)
                            {
                                JSONObject summaryJsonObject = summaryArray.optJSONObject(i);
                                // Type 1 reads the search-list fields "sid", "cnt" and
                                // "firstName".
                                list.add(convertToTrafficItem(summaryJsonObject, 1));
                            }

                            mHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // The total is the server-wide count from "totCount", while
                                    // list holds only the requested page.
                                    listener.onTrafficSummaryResult(true, result.ResultCode, optInt, list);

                                    for (TrafficStateListener l : mTrafficStateListener)
                                    {
                                        // The last argument to state listeners is always 0 here,
                                        // whatever the number of items.
                                        l.onTrafficRequestCompleted(rawOptions, true, result.ResultCode, 0);
                                    }
                                }
                            });

                            if (backOfficeController != null)
                            {
                                backOfficeController.setPerformanceLog("Traffic", "SearchTrafficSummary", elapsed, "count " + optInt);
                            }
                        }
                        else
                        {
                            mHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    listener.onTrafficSummaryResult(false, -1, 0, null);

                                    for (TrafficStateListener l : mTrafficStateListener)
                                    {
                                        l.onTrafficRequestCompleted(rawOptions, false, -1, 0);
                                    }
                                }
                            });

                            if (backOfficeController != null)
                            {
                                backOfficeController.setPerformanceLog("Error", "Traffic-SearchTrafficSummary", elapsed, String.format("ErrorCode %d", -1));
                            }
                        }
                    }
                }
            }
        };
        t.start();

        return true;
    }

    /**
     * Always returns true; success or failure reaches the listener only through the posted
     * callbacks.
     */
    private boolean startTrafficInfoMenuThread(final int menuCode, final TrafficInfoMenuListener listener)
    {
        final long startTime = System.currentTimeMillis();

        for (TrafficStateListener l : mTrafficStateListener)
        {
            // A fresh empty bundle stands in for request options, because menu requests carry
            // none; the completion calls below build another empty one.
            l.onTrafficRequestStarted(new Bundle());
        }

        // Create working thread
        Thread t = new Thread("Smart Link")
        {
            @Override
            public void run()
            {
                // Get the native function result
                JSONObjectResult result = nativeGetSearchTrafficSummaryMenuList(menuCode);
                long elapsed = System.currentTimeMillis() - startTime;
                final ArrayList<TrafficInfoItem> list = new ArrayList<TrafficInfoItem>();

                // Unlike the search thread, this also treats a null native result as aborted, so
                // no callback fires.
                if (mHandler == null || result == null)
                {
                    // Aborted, nothing to notify
                }
                else if (result.ResultCode != 0 || result.Result == null || result.Result.length() <= 0)
                {
                    // Failed to search
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            listener.onTrafficInfoMenuResult(false, result.ResultCode, null);

                            for (TrafficStateListener l : mTrafficStateListener)
                            {
                                l.onTrafficRequestCompleted(new Bundle(), false, result.ResultCode, 0);
                            }
                        }
                    });

                    if (backOfficeController != null)
                    {
                        backOfficeController.setPerformanceLog("Error", "Traffic-TrafficInfoMenu", elapsed, String.format("ErrorCode %d", result.ResultCode));
                    }
                }
                else
                {
                    try
                    {
                        JSONObject rootJsonObject = new JSONObject(result.Result);
                        // The loop below is bounded by this "listCount" value, not by the array
                        // length; a missing value gives 0 and leads to the failure branch.
                        int infoListCount = rootJsonObject.optInt("listCount");

                        //Number count exception processing
                        if (infoListCount > 0)
                        {
                            // getJSONArray throws if "menuInfo" is missing; the catch below only
                            // prints the trace, so neither the listener nor the completion
                            // notification is called.
                            JSONArray trafficListJsonArray = rootJsonObject.getJSONArray("menuInfo");

                            // If "listCount" exceeds the array length, optJSONObject returns null
                            // for the indexes past the end.
                            for (int i = 0; i < infoListCount; i++)
                            {
                                JSONObject trafficInfoJsonObject = trafficListJsonArray.optJSONObject(i);

                                TrafficInfoItem item = convertToTrafficItem(trafficInfoJsonObject, 0);
                                if (item != null)
                                {
                                    //Adjusting the location of "전국 고속도로" item area
                                    if (item.Name.equals("전국 고속도로"))
                                    {
                                        // Each item with exactly this name is inserted at index 0:
                                        // items A, X, B with X matching become X, A, B; a later
                                        // match goes ahead of an earlier one.
                                        list.add(0, item);
                                    }
                                    else
                                    {
                                        list.add(item);
                                    }
                                }
                            }

                            mHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {

                                    listener.onTrafficInfoMenuResult(true, result.ResultCode, list);

                                    for (TrafficStateListener l : mTrafficStateListener)
                                    {
                                        l.onTrafficRequestCompleted(new Bundle(), true, result.ResultCode, 0);
                                    }
                                }
                            });

                            if (backOfficeController != null)
                            {
                                // The logged count is "listCount", not the size of the built list.
                                backOfficeController.setPerformanceLog("Traffic", "TrafficInfoMenu", elapsed, String.format("count %d", infoListCount));
                            }
                        }
                        else
                        {
                            // A "listCount" of 0 or less is reported as a failure with code -1 and
                            // a null list.
                            mHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    listener.onTrafficInfoMenuResult(false, -1, null);

                                    for (TrafficStateListener l : mTrafficStateListener)
                                    {
                                        l.onTrafficRequestCompleted(new Bundle(), false, -1, 0);
                                    }
                                }
                            });

                            if (backOfficeController != null)
                            {
                                backOfficeController.setPerformanceLog("Error", "Traffic-TrafficInfoMenu", elapsed, String.format("ErrorCode %d", -1));
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        // JSON parse failures are only printed; no listener or completion callback
                        // follows.
                        e.printStackTrace();
                    }
                }
            }
        };
        t.start();

        return true;
    }

    /*====================================================================
        Public Methods (TrafficManagerBase)
    ================*/
    @Override
    public void activate()
    {
        // Uses the siteId stored by init, so it has to follow init.
        super.activate();
        backOfficeController = OBNManager.getInstance().getBackOfficeController(siteId);
    }

    @Override
    public void destroy()
    {
        super.destroy();
        // The TPEG reader singleton is released here, as well as when a download is deleted.
        TpegReader.releaseInstance();

        // Unregistering stops later download callbacks from re-parsing TPEG data for this
        // controller.
        if (downloadController != null)
        {
            downloadController.removeListener(this);
            downloadController = null;
        }

        backOfficeController = null;
    }

    @Override
    public void init(Context context, int siteId, String contentRoot)
    {
        super.init(context, siteId, contentRoot);

        this.siteId = siteId;
        // The path is only stored here; this class does not read files from it.
        this.tpegDataPath = String.format("%s/Nation/OBN/TPEG/", contentRoot);

        TpegReader pt = TpegReader.getInstance();
        // Parses only when the reader is not yet initialized; if it already is, tpegInitialized
        // keeps its current value.
        if (!pt.isInitialize())
        {
            try
            {
                int result = pt.parseInit();

                // -1 marks failure; any other return value counts as success.
                if (result == -1)
                {
                    tpegInitialized = false;
                }
                else
                {
                    tpegInitialized = true;
                }
            }
            catch (Exception e)
            {
                // A parse exception is printed and leaves tpegInitialized unchanged.
                e.printStackTrace();
            }
        }

        // Registering here lets onDownloadCompleted re-parse the TPEG data after a new download.
        downloadController = OBNManager.getInstance().getDownloadController(this.siteId);
        if (downloadController != null)
        {
            downloadController.addListener(this);
        }
    }

    @Override
    public boolean searchTrafficSummary(String keyword, Bundle options, TrafficSummaryListener listener)
    {
        super.searchTrafficSummary(keyword, options, listener);

        // options must be non-null, because buildSearchOptions reads it directly.
        SearchOptions searchOptions = buildSearchOptions(options);
        boolean result = searchOptions.isValid();
        if (result)
        {
            // The result is false only when the keyword is empty; true only means a worker thread
            // was started.
            result = startSearchThread(keyword, searchOptions, listener);
        }

        return result;
    }

    @Override
    public boolean updateTrafficSummaryData(final UpdateTrafficSummaryListener listener)
    {
        // Stamped before the thread starts, so getTrafficSummaryRequestedTime changes even if the
        // update fails.
        summaryRequestedTime = System.currentTimeMillis();

        try
        {
            Thread t = new Thread("TrafficController")
            {
                @Override
                public void run()
                {
                    long startTime = System.currentTimeMillis();
                    // A return of 0 means success; any other value is passed to the listener as an
                    // error code.
                    final int result = nativeUpdateTrafficSum();
                    final long elapsed = System.currentTimeMillis() - startTime;

                    // The version is recorded only on a successful update, whether or not a
                    // listener was supplied.
                    if (result == 0)
                    {
                        summaryVersion = nativeGetTrafficSumDataVer();
                    }

                    if (listener != null)
                    {
                        if (result == 0)
                        {
                            // Copies the field into a final local so the posted callback reports
                            // this update's version, even if another update changes the field
                            // first.
                            final int version = summaryVersion;
                            // The data time is read on the worker thread, right after the update
                            // and before posting.
                            final int trafficSumTime = nativeGetTrafficSumDataTime();

                            mHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    listener.onUpdateTrafficSummaryDataResult(true, result, version, trafficSumTime);
                                }
                            });

                            // Treats trafficSumTime as seconds and compares it with the request
                            // start in seconds: 1000600 minus 1000000 (from a start of 1000000000
                            // ms) is 600 s, which gives 10 min.
                            int expireMin = (int) (trafficSumTime - (startTime / 1000)) / 60;

                            // Both the success and the failure logs sit inside the listener check,
                            // so an update without a listener is never logged.
                            if (backOfficeController != null)
                            {
                                backOfficeController.setPerformanceLog("Traffic", "Summary", elapsed, String.format("time %d min (%d)", expireMin, version));
                            }
                        }
                        else
                        {
                            mHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    listener.onUpdateTrafficSummaryDataResult(false, result, 0, 0);
                                }
                            });

                            if (backOfficeController != null)
                            {
                                backOfficeController.setPerformanceLog("Error", "Traffic-Summary", elapsed, String.format("ErrorCode %d", result));
                            }
                        }
                    }
                }
            };
            t.start();
        }
        catch(Error e)
        {
            // Catches Errors and exceptions thrown while creating or starting the thread; the
            // method still returns true.
            e.printStackTrace();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public boolean getTrafficInfoMenu(int menuCode, final TrafficInfoMenuListener listener)
    {
        super.getTrafficInfoMenu(menuCode, listener);

        // Always returns true, because the menu thread is started unconditionally.
        return startTrafficInfoMenuThread(menuCode, listener);
    }

    /**
     * jsonObject must be non-null; type 0 reads main-menu fields, type 1 reads search-list fields,
     * and any other type returns an item with default fields.
     */
    public TrafficInfoItem convertToTrafficItem(JSONObject jsonObject, int type)
    {
        TrafficInfoItem item = new TrafficInfoItem();

        if (type == 0) //Main Menu List
        {
            item.Type = 0;
            item.Name = jsonObject.optString("menuName");
            item.SummaryID = jsonObject.optInt("sid");
            item.MenuCode = jsonObject.optInt("menuCode");

            // A menu entry with menuCode 0 is given Type 1, the same type as search summary
            // entries.
            if (item.MenuCode == 0)
            {
                item.Type = 1;
            }

            // The detour name is copied whether or not a detour exists; "subSid" is read only when
            // "subCode" is 1.
            item.DetourName = jsonObject.optString("subName");

            if (jsonObject.optInt("subCode") == 1)
            {
                item.DetourExist = true;
                item.DetourSummaryID = jsonObject.optInt("subSid");
            }
            else
            {
                item.DetourExist = false;
            }
        }
        else if (type == 1) //Search Summary List, My Smart Link, Recent Search List
        {
            // Type 1 entries carry an id, a count and a name, but no menu or detour data.
            item.Type = 1;
            item.SummaryID = jsonObject.optInt("sid");
            item.SummaryCount = jsonObject.optInt("cnt");
            item.Name = jsonObject.optString("firstName");
        }

        return item;
    }

    @Override
    public void addInterestSummaryItem(TrafficInfoItem item, boolean useDetour)
    {
        // Reads the stored list back from native storage and appends the item; no duplicate check
        // is made here.
        ArrayList<TrafficInfoItem> list = getInterestSummaryItems();
        list.add(item);

        int size = list.size();

        // The header count is written before any entry, and every writer in this class keeps that
        // order.
        nativeSetUserTrafficHeader(size);
        for (int i = 0; i < size; i++)
        {
            TrafficInfoItem entry = list.get(i);
            // Only the newly appended last entry can use the detour name and id. For example, with
            // 2 stored entries and useDetour, indexes 0 and 1 are rewritten as read, and index 2
            // gets DetourName and DetourSummaryID.
            if (i == size - 1 && useDetour)
            {
                nativeSetUserTraffic(i, entry.DetourName, entry.DetourSummaryID);
            }
            else
            {
                nativeSetUserTraffic(i, entry.Name, entry.SummaryID);
            }
        }
    }

    @Override
    public void removeInterestSummaryItem(TrafficInfoItem item, boolean useDetour)
    {
        ArrayList<TrafficInfoItem> list = getInterestSummaryItems();
        // Walks backwards so removing an element does not skip the next one; every entry with a
        // matching id is removed, duplicates included.
        for (int i = list.size() - 1; i >= 0; --i)
        {
            TrafficInfoItem entry = list.get(i);
            if (useDetour)
            {
                // With useDetour, the stored entry is matched against the item's detour id,
                // because that is the id addInterestSummaryItem saved for a detour.
                if (entry.SummaryID == item.DetourSummaryID)
                {
                    list.remove(i);
                }
            }
            else
            {
                if (entry.SummaryID == item.SummaryID)
                {
                    list.remove(i);
                }
            }
        }

        // The shorter list is rewritten in full, starting from index 0.
        nativeSetUserTrafficHeader( list.size());

        for (int i = 0; i < list.size(); ++i)
        {
            TrafficInfoItem entry = list.get(i);
            nativeSetUserTraffic(i, entry.Name, entry.SummaryID);
        }
    }

    @Override
    public boolean isInterestSummaryItem(TrafficInfoItem item, boolean useDetour)
    {
        boolean result = false;

        ArrayList<TrafficInfoItem> list = getInterestSummaryItems();
        // Uses the same id matching as removeInterestSummaryItem, so both agree on which entry the
        // item refers to.
        for (int i = 0, size = list.size(); i < size; ++i)
        {
            TrafficInfoItem entry = list.get(i);
            if (useDetour)
            {
                if (entry.SummaryID == item.DetourSummaryID)
                {
                    result = true;
                    break;
                }
            }
            else
            {
                if (entry.SummaryID == item.SummaryID)
                {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public String getTPEGDataPath()
    {
        return tpegDataPath;
    }

    @Override
    public int getRecentSummaryItemCount()
    {
        // Reads the count from native storage on each call; nothing is cached in Java.
        return nativeGetRecentTrafficSummaryListCount();
    }

    @Override
    public int getInterestSummaryItemCount()
    {
        return nativeGetUserTrafficListCount();
    }

    @Override
    public ArrayList<TrafficInfoItem> getRecentSummaryItems()
    {
        // Each entry is fetched by index from native storage, up to the count reported at this
        // moment.
        int numItems = getRecentSummaryItemCount();
        ArrayList<TrafficInfoItem> list = new ArrayList<TrafficInfoItem>();
        for (int i = 0; i < numItems; ++i)
        {
            // A one-element array serves as an output parameter that the native call fills with
            // the entry's id.
            int[] outId = new int[1];
            String[] arr = nativeGetRecentTrafficSummary(i, outId);
            // A null name array still yields an entry, with an empty name and whatever id was
            // written to outId.
            TrafficInfoItem item = (arr != null) ? new TrafficInfoItem(arr[0], outId[0]) : new TrafficInfoItem("", outId[0]);
            list.add(item);
        }
        return list;
    }

    @Override
    public ArrayList<TrafficInfoItem> getInterestSummaryItems()
    {
        int numItems = getInterestSummaryItemCount();
        ArrayList<TrafficInfoItem> list = new ArrayList<TrafficInfoItem>();
        for (int i = 0; i < numItems; ++i)
        {
            int[] outId = new int[1];
            String[] arr = nativeGetUserTraffic(i, outId);
            // Same rebuild as the recent list: a null name array gives an empty name and keeps the
            // id.
            TrafficInfoItem item = (arr != null) ? new TrafficInfoItem(arr[0], outId[0]) : new TrafficInfoItem("", outId[0]);
            list.add(item);
        }
        return list;
    }

    @Override
    public void addRecentSummartItem(TrafficInfoItem item)
    {
        ArrayList<TrafficInfoItem> list = getRecentSummaryItems();
        // Duplicates are detected by SummaryID, and the native list is then left unwritten.
        if (containsSummaryItem(list, item))
        {
            return;
        }
        // New entries go to the end, so the oldest addition keeps index 0.
        list.add(item);

        int size = list.size();

        nativeSetRecentTrafficSummaryHeader(size);
        for (int i = 0; i < size; i++)
        {
            TrafficInfoItem entry = list.get(i);
            nativeSetRecentTrafficSummary(i, entry.Name, entry.SummaryID);
        }
    }

    @Override
    public void removeRecentSummaryItem(TrafficInfoItem item)
    {
        ArrayList<TrafficInfoItem> list = getRecentSummaryItems();
        // Walks backwards, removing every entry with the item's SummaryID, then rewrites the rest
        // from index 0.
        for (int i = list.size() - 1; i >= 0; --i)
        {
            TrafficInfoItem entry = list.get(i);
            if (entry.SummaryID == item.SummaryID)
            {
                list.remove(i);
            }
        }

        nativeSetRecentTrafficSummaryHeader( list.size());

        for (int i = 0; i < list.size(); ++i)
        {
            TrafficInfoItem entry = list.get(i);
            nativeSetRecentTrafficSummary(i, entry.Name, entry.SummaryID);
        }
    }

    @Override
    public boolean getAccidentData(final AccidentsResultListener listener)
    {
        // Always returns true; the result reaches the listener only through the posted callback.
        super.getAccidentData(listener);

        Thread t = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                long startTime = System.currentTimeMillis();
                // The native accident data must be refreshed before the count and entries are
                // read, because those reads come from the refreshed data.
                final int resultCode = nativeUpdateTrafficAcc();
                final long elapsed = System.currentTimeMillis() - startTime;

                if (resultCode == 0)
                {
                    final ArrayList<AccidentData> result = new ArrayList<AccidentData>();
                    final int count = nativeGetAccidentCount();

                    for (int i = 0; i < count; i++)
                    {
                        AccidentData data = nativeGetAccidentData(i);
                        result.add(data);
                    }

                    // Sorted on the worker thread with newest StartTime first, before the list is
                    // handed to the listener.
                    Collections.sort(result, accidentTimeComparator);

                    // Notify
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {

                            // A null listener is allowed; the callback then does nothing, though
                            // the performance log is still written.
                            if (listener != null)
                            {
                                listener.onAccidentsDataResult(true, resultCode, result);
                            }
                        }
                    });

                    if (backOfficeController != null)
                    {
                        backOfficeController.setPerformanceLog("Traffic", "AccidentData", elapsed, String.format("accidentCount %d", count));
                    }
                }
                else
                {
                    // callback error
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {

                            if (listener != null)
                            {
                                listener.onAccidentsDataResult(false, resultCode, null);
                            }
                        }
                    });

                    if (backOfficeController != null)
                    {
                        backOfficeController.setPerformanceLog("Error", "Traffic-AccidentData", elapsed, String.format("ErrorCode %d", resultCode));
                    }
                }
            }
        });
        t.start();

        return true;
    }

    @Override
    public boolean getTrafficSummaryBitmap(final int summaryId, final TrafficSummaryBitmapListener listener)
    {
        // Always returns true; the bitmap or the error arrives later through a posted callback.
        Thread t = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    TpegReader pt = TpegReader.getInstance();
                    // Parses lazily when needed; a -1 result only clears the flag and does not
                    // stop image composition.
                    if (!pt.isInitialize())
                    {

                        int result = pt.parseInit();

                        if (result == -1)
                        {
                            tpegInitialized = false;
                        }
                        else
                        {
                            tpegInitialized = true;
                        }
                    }

                    // Blocks until no other bitmap thread is composing; an interrupt while waiting
                    // goes to the catch below and is reported as a load error.
                    imageLock.acquire();
                    final Bitmap image;
                    try
                    {
                        TrafficImageComposer composer = new TrafficImageComposer(pt);
                        image = composer.getImage(summaryId);
                    }
                    finally
                    {
                        // Released in finally so a throwing composer does not leave the lock held
                        // for later requests.
                        imageLock.release();
                    }

                    mHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            if (listener != null)
                            {
                                // The bitmap is passed on exactly as the composer returned it.
                                listener.onTrafficSummaryBitmap(image);
                            }
                        }
                    });
                }
                catch (final Exception e)
                {
                    e.printStackTrace();
                    mHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            if (listener != null)
                            {
                                // The message may be null for exceptions created without one.
                                listener.onLoadError(e.getMessage());
                            }
                        }
                    });
                }
            }
        });
        t.start();

        return true;
    }

    @Override
    public int getTrafficSummaryUpdatedVersion()
    {
        // Returns the last successful update's version, or 0 if none has succeeded.
        return summaryVersion;
    }

    @Override
    public long getTrafficSummaryRequestedTime()
    {
        // Milliseconds since the epoch, taken at the last update request, or 0 before any request.
        return summaryRequestedTime;
    }

    @Override
    public boolean isTPEGDataIntialized()
    {
        // Tries a parse only when the reader reports it is not initialized, then returns the
        // stored flag.
        TpegReader pt = TpegReader.getInstance();
        if (!pt.isInitialize())
        {
            try
            {
                int result = pt.parseInit();

                if (result == -1)
                {
                    tpegInitialized = false;
                }
                else
                {
                    tpegInitialized = true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // If the reader was already initialized before this controller ever parsed, this still
        // returns the flag's current value, false by default.
        return tpegInitialized;
    }

    /*====================================================================
        Public Methods (DownloadListener)
    ================*/

    @Override
    public void onDownloadStarted(int downloadId, final int downloadType)
    {
    }

    /**
     * Only downloadType 4 is handled. It re-parses unconditionally, even if the reader is already
     * initialized.
     */
    @Override
    public void onDownloadCompleted(final int downloadType, final int downloadId, final boolean installNeeded, final int siteId)
    {
        // Re-parse the TPEG data once it has been downloaded
        if (downloadType == 4)
        {
            try
            {
                TpegReader pt = TpegReader.getInstance();
                int result = pt.parseInit();
                
                // Same rule as init: -1 clears the flag and any other value sets it.
                if (result == -1)
                {
                    tpegInitialized = false;
                }
                else
                {
                    tpegInitialized = true;
                }
            }
            catch (Exception e)
            {
                // An exception here leaves tpegInitialized at its previous value.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDownloadInstalling(final int type, final int index, final boolean isSuccess)
    {

    }

    @Override
    public void onDownloadProgressChanged(int type, int index, int progress)
    {

    }

    @Override
    public void onDownloadCancel(int type, int index)
    {

    }

    @Override
    public void onDownloadDeleted(final int downloadType, final int siteId)
    {
        // Any deleted download type clears the flag and releases the reader, and the next TPEG use
        // parses again.
        tpegInitialized = false;
        TpegReader.releaseInstance();
    }

    @Override
    public void onDownloadConnectionLost(int type, int index, int errorCode)
    {

    }

    /*====================================================================
        Native Methods
    ================*/

    private static native JSONObjectResult nativeGetTrafficSummarySearch( String poiname, int pageno, int nDataCount);
    /**
     * Refreshes native accident data and returns 0 on success; nativeGetAccidentCount and
     * nativeGetAccidentData read what it loaded.
     */
    private static native int nativeUpdateTrafficAcc();
    public static native int nativeGetAccidentCount();
    public static native AccidentData nativeGetAccidentData(int index);
    private static native int nativeUpdateTrafficSum();
    private static native int nativeGetTrafficSumDataVer();
    private static native int nativeGetTrafficSumDataTime();
    /**
     * Writes the entry's id into id[0] and returns an array whose element 0 is the name; callers
     * handle a null return.
     */
    private static native String[] nativeGetUserTraffic(int idx, int[] id);
    private static native void nativeSetUserTraffic(int idx, String name, int id);
    /**
     * Sets the stored entry count; callers write it before rewriting entries from index 0.
     */
    private static native void nativeSetUserTrafficHeader(int count);
    private static native void nativeSetRecentTrafficSummary(int idx, String title, int itemNum);
    private static native void nativeSetRecentTrafficSummaryHeader(int count);
    private static native String[] nativeGetRecentTrafficSummary(int idx, int[] id);
    private static native int nativeGetUserTrafficListCount();
    private static native int nativeGetRecentTrafficSummaryListCount();
    /**
     * The result's Result string is parsed as JSON with "listCount" and "menuInfo" fields.
     */
    private static native JSONObjectResult nativeGetSearchTrafficSummaryMenuList(int menuCode);
}
