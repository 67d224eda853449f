/*
 * Answers favorite and recent-destination requests, choosing for each call between the server
 * controller and the superclass's local store by checking SNS login. Most write operations first
 * call the superclass version and then branch on that check. Server writes go through
 * calvevelController, drop or bypass the affected cache, reload the list and only then answer the
 * listener. Reads use the caches when they hold data and otherwise start FavoriteLoadTask or
 * RecentDestLoadTask. Local work runs on a new thread and posts its result through uiHandler. The
 * package-private fields are shared with the task and handler classes, which read and refill them.
 */
package app.userdata;

import app.api.FavoriteDestinationApi;
import app.device.DebugLog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.selbetix.obn.OBNManager;
import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.calvevel.CalvevelPrivateController;
import com.selbetix.obn.calvevel.struct.SetFavDataInfoInst03Result;
import com.selbetix.obn.calvevel.struct.SetFavDataInfoInst04Result;
import com.selbetix.obn.calvevel.struct.SetFavDataInfoUpdt01Result;
import com.selbetix.obn.calvevel.struct.SetRecentDestInfoDel01Result;
import com.selbetix.obn.calvevel.struct.SetRecentDestInfoInst02Result;
import com.selbetix.obn.calvevel.struct.SetRecentDestInfoUpdt01Result;
import com.selbetix.obn.ud.ko.UserDataLegacyController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Routes favorite and recent-destination operations to the server through calvevelController when SNS
 * login is in use, and to the local store in the superclass otherwise. In SNS mode three caches
 * stand in for the server: favoriteCache2 holds general favorites, homeOfficeItems2 holds home and
 * office, and recentDestCache2 holds recent destinations. A null cache means the next read must
 * fetch from the server.
 */
public class UserDataController extends UserDataLegacyController {

    /**
     * isSnsLoginEnabled assigns this on every call, so it can be null or replaced between calls;
     * the task classes read it after that check has run.
     */
    CalvevelPrivateController calvevelController;

    ArrayList favoriteCache2;
    ArrayList homeOfficeItems2;
    ArrayList recentDestCache2;

    /**
     * Created without a Looper argument, so it posts to the thread that constructed this
     * controller; every listener callback routed through it runs on that thread.
     */
    Handler uiHandler = new Handler();
    /**
     * Set while a recent destination is being added. While it is set, getRecentDestinationItems
     * fetches from the server, and RecentDestLoadTask waits up to two seconds before fetching.
     */
    boolean isUpdatingRecent = false;

    /**
     * Re-reads the private controller on every call, and every SNS path uses calvevelController only
     * after this returns true. A path that calls calvevelController must call this first.
     */
    private boolean isSnsLoginEnabled() {
        calvevelController = (CalvevelPrivateController) OBNManager.getInstance().getPrivateController(mServiceId);
        // A null controller returns false without calling getCalvevelLogin.
        return calvevelController != null && calvevelController.getCalvevelLogin().useSNSLogin();
    }

    /**
     * Cuts Address to its first 80 characters before upload; for example, a 95-character address
     * keeps characters 0 to 79. A null or shorter address is left as it is.
     */
    private void truncateAddress(POIItem item) {
        if (item.Address != null && item.Address.length() > 80) {
            item.Address = item.Address.substring(0, 80);
        }
    }


    /**
     * Removes entries whose Name equals the home or office name stored in settings and returns a
     * new list; for example, with home "Home" and office "Work", [Home, Cafe, Work] becomes
     * [Cafe]. The original list object is returned unchanged when the flag is false, when the list
     * or the settings controller is null, or when either name is empty. Every element is cast to
     * RecentDestItem, so the list must hold only that type.
     */
    final ArrayList excludeHomeOffice(ArrayList list, boolean excludeHomeOffice) {
        if (mSettingController != null && excludeHomeOffice && list != null) {
            ArrayList newList = new ArrayList();
            String home = (String) mSettingController.getValue("SETTING_FAVORITE_HOME_NAME");
            String office = (String) mSettingController.getValue("SETTING_FAVORITE_OFFICE_NAME");
            if(!TextUtils.isEmpty(home) && !TextUtils.isEmpty(office)){
                for(Object _item : list){
                    POIItem item = (RecentDestItem)_item;
                    if(!home.equals(item.Name) && !office.equals(item.Name)){
                        newList.add(item);
                    }
                }
                return newList;
            }
        }
        return list;
    }


    /**
     * Saves one favorite. The listener is answered after the server insert and a list reload in
     * SNS mode, or after the store write in local mode.
     */
    @Override
    public void addFavorite(FavoriteItem item, Bundle extra, final FavoriteDestinationApi.FavoriteResultListener listener) {
        // Runs before either branch, whatever the login mode.
        super.addFavorite(item, extra, listener);
        if (isSnsLoginEnabled()) {
            // General favorites go through the list insert; home and office go through the
            // single-item insert with their type.
            if (item.FavoriteType == FavoriteItem.FAVORITE_TYPE_NORMAL) {
                // Looks the item up in favoriteCache2; a match gives it a UniqueId, which marks it
                // as already saved.
                assignExistingFavoriteId(item);
                // The item is rejected as a duplicate when it has a UniqueId, including one it
                // arrived with, or when it has no name.
                if (!TextUtils.isEmpty(item.UniqueId) || TextUtils.isEmpty(item.Name)) {
                    if (listener != null) {
                        listener.onFavoriteResult(false, FavoriteDestinationApi.ERROR_CODE_DUPLICATED_FAVORITE_ITEM);
                    }
                    return;
                }
                // Dropped so that the reload after the insert has to fetch from the server.
                favoriteCache2 = null;
                ArrayList list = new ArrayList();
                // The server insert gets group "0" when the item has no groups.
                if (item.GroupIDList == null || item.GroupIDList.size() == 0) {
                    item.GroupIDList = new ArrayList();
                    item.GroupIDList.add("0");
                }
                list.add(item);
                calvevelController.SetFavDataInfoInst03(list, new CalvevelPrivateController.OnSetFavDataInfoInst03Handler() {
                    @Override
                    public void onResult(boolean isSuccess, SetFavDataInfoInst03Result result) {
                        if (listener != null) {
                            // The reload runs only when someone is listening. With a null extra
                            // and a cleared cache it starts FavoriteLoadTask, so the listener
                            // hears back on uiHandler after the fetch.
                            UserDataController.this.getFavoriteItems(null, new FavoriteDestinationApi.FavoriteListListener() {
                                @Override
                                public void onFavoriteListResult(boolean listSuccess, int errCode, List<FavoriteItem> listItem) {
                                    // Fills in the UniqueId the server assigned, now that the
                                    // refreshed cache holds the item.
                                    assignExistingFavoriteId(item);
                                    // With a null result, the listener is not called.
                                    if (result != null)
                                        listener.onFavoriteResult(isSuccess, result.resultCode);
                                }
                            });
                        }
                    }
                });
            } else {
                assignExistingFavoriteId(item);
                if (!TextUtils.isEmpty(item.UniqueId) || TextUtils.isEmpty(item.Name)) {
                    if (listener != null) {
                        listener.onFavoriteResult(false, FavoriteDestinationApi.ERROR_CODE_DUPLICATED_FAVORITE_ITEM);
                    }
                    return;
                }
                // Home and office live in homeOfficeItems2, so that cache is dropped instead of
                // favoriteCache2.
                homeOfficeItems2 = null;
                // Sends the type, the address, both locations cast to LonLat, and the class code;
                // the name is not sent.
                calvevelController.SetFavDataInfoInst04(item.FavoriteType, item.Address, (LonLat)item.location, (LonLat)item.GuideLocation, item.ClassCode, new CalvevelPrivateController.OnSetFavDataInfoInst04Handler() {
                    @Override
                    public void onResult(boolean isSuccess, SetFavDataInfoInst04Result result) {
                        if (listener != null) {
                            UserDataController.this.getFavoriteItems(null, new FavoriteDestinationApi.FavoriteListListener() {
                                @Override
                                public void onFavoriteListResult(boolean listSuccess, int errCode, List<FavoriteItem> listItem) {
                                    if (result != null)
                                        listener.onFavoriteResult(isSuccess, result.resultCode);
                                }
                            });
                        }
                    }
                });
            }
        } else {
            // In local mode, isFavoriteItem defers to the superclass check.
            if (isFavoriteItem(item)) {
                if (listener != null) {
                    listener.onFavoriteResult(false, FavoriteDestinationApi.ERROR_CODE_DUPLICATED_FAVORITE_ITEM);
                }
                return;
            }
            homeOfficeItems2 = null;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs the superclass store insert off the caller's thread; failure is
                    // reported with code 8001 and success with 0.
                    final boolean success = UserDataController.this.addFavoriteItem(item);
                    uiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFavoriteResult(success, !success ? 8001 : 0);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Adds or refreshes one recent destination. The listener is answered once the list has been
     * reloaded (SNS) or the store write has finished (local).
     */
    @Override
    public void addRecentDestination(final RecentDestItem item, Bundle extra, final FavoriteDestinationApi.RecentDestinationResultListener listener) {
        super.addRecentDestination(item, extra, listener);

        // A null item returns before isUpdatingRecent is set and without calling the listener.
        if (item == null) {
            return;
        }
        // Every branch below clears this flag again, either in its server callback or after the
        // local insert.
        isUpdatingRecent = true;

        if (isSnsLoginEnabled()) {
            // A cached match gives the item a UniqueId, which selects SetRecentDestInfoUpdt01
            // instead of an insert.
            assignExistingRecentId(item);
            if (TextUtils.isEmpty(item.UniqueId)) {
                // A new entry needs a guide location, an address and a name; otherwise the
                // listener gets failure with code 0 and nothing is sent.
                if (item.GuideLocation == null || item.Address == null || item.Name == null) {
                    if (listener != null) {
                        listener.onRecentDestinationResult(false, 0);
                    }
                    isUpdatingRecent = false;
                    return;
                }
                ArrayList list = new ArrayList();
                list.add(item);
                calvevelController.SetRecentDestInfoInst02(list, new CalvevelPrivateController.OnSetRecentDestInfoInst02Handler() {
                    @Override
                    public void onResult(boolean isSuccess, SetRecentDestInfoInst02Result result) {
                        // Cleared before the forced reload, so RecentDestLoadTask does not wait on
                        // this add.
                        isUpdatingRecent = false;
                        Bundle extra = new Bundle();
                        extra.putBoolean("OPTION_FORCE_UPDATE", true);
                        // OPTION_FORCE_UPDATE makes this start RecentDestLoadTask, so the listener
                        // below runs on uiHandler and then posts once more.
                        UserDataController.this.getRecentDestinationItems(extra, new FavoriteDestinationApi.RecentDestinationListListener() {
                            @Override
                            public void onRecentDestinationListResult(boolean isSuccess, int errCode, List<RecentDestItem> listItem) {
                                DebugLog.error("UserDataController", "addRecentDestination 4");
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            // Success is judged by resultCode being 0, not by the
                                            // server's isSuccess flag; a null result counts as
                                            // failure with code 0.
                                            if (result != null)
                                                listener.onRecentDestinationResult(result.resultCode == 0, result.resultCode);
                                            else
                                                listener.onRecentDestinationResult(false, 0);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            } else {
                // An entry already known by UniqueId is sent to SetRecentDestInfoUpdt01 with that
                // id alone, then handled the same way as the insert.
                calvevelController.SetRecentDestInfoUpdt01(item.UniqueId, new CalvevelPrivateController.OnSetRecentDestInfoUpdt01Handler() {
                    @Override
                    public void onResult(boolean isSuccess, SetRecentDestInfoUpdt01Result result) {
                        isUpdatingRecent = false;
                        Bundle extra = new Bundle();
                        extra.putBoolean("OPTION_FORCE_UPDATE", true);
                        UserDataController.this.getRecentDestinationItems(extra, new FavoriteDestinationApi.RecentDestinationListListener() {
                            @Override
                            public void onRecentDestinationListResult(boolean isSuccess, int errCode, List<RecentDestItem> listItem) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            if (result != null)
                                                listener.onRecentDestinationResult(result.resultCode == 0, result.resultCode);
                                            else
                                                listener.onRecentDestinationResult(false, 0);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Calls the superclass's single-argument overload, not this method.
                    final boolean success = addRecentDestination(item);
                    uiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onRecentDestinationResult(success, 0);
                            }
                            // Cleared on the uiHandler thread after the listener has run.
                            isUpdatingRecent = false;
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void clearCache() {
        // After this, every SNS read fetches again from the server.
        super.clearCache();
        favoriteCache2 = null;
        homeOfficeItems2 = null;
        recentDestCache2 = null;
    }

    /**
     * Returns favorites through the listener, either synchronously or from a background thread,
     * depending on NON_THREAD, the SNS state and the caches.
     */
    @Override
    public void getFavoriteItems(Bundle extra, final FavoriteDestinationApi.FavoriteListListener listener) {
        // These defaults apply only when there is no Bundle. With a Bundle, a missing
        // OPTION_SORTING reads as 0 and a missing OPTION_FORCE_UPDATE reads as false.
        int page = 1, count = 500, sorting = 2;
        boolean includeHomeOffice = true, forceUpdate = false, onlyHomeOffice = false, nonThread = false;

        if (extra != null) {
            page = extra.getInt("OPTION_PAGE", 1);
            count = extra.getInt("OPTION_COUNT", 500);
            includeHomeOffice = extra.getBoolean("OPTION_FAVORITE_INCLUDE_HOME_OFFICE", true);
            forceUpdate = extra.getBoolean("OPTION_FORCE_UPDATE");
            onlyHomeOffice = extra.getBoolean("OPTION_FAVORITE_ONLY_HOME_OFFICE", false);
            nonThread = extra.getBoolean("NON_THREAD", false);
            sorting = extra.getInt("OPTION_SORTING");
        }

        // NON_THREAD asks for an answer on the caller's thread. In SNS mode that means serving
        // whatever the caches hold, even an empty list, without fetching.
        boolean thread = !nonThread;
        if (isSnsLoginEnabled()) {
            // Forcing clears both caches so that FavoriteLoadTask refills them.
            if (forceUpdate) {
                favoriteCache2 = null;
                homeOfficeItems2 = null;
            }
            // Fetches when either cache is null or empty, so an empty home/office list triggers a
            // fetch on every threaded call. The listener is then called on uiHandler, not here.
            if (thread && (forceUpdate || favoriteCache2 == null || favoriteCache2.size() == 0 || homeOfficeItems2 == null || homeOfficeItems2.size() == 0)) {
                new Thread(new FavoriteLoadTask(this, includeHomeOffice, onlyHomeOffice, sorting, listener)).start();
                return;
            } else {
                // The synchronous path puts home/office first when includeHomeOffice is set, then
                // a sorted copy of the favorites, as FavoriteLoadTask does, except that
                // onlyHomeOffice is not applied here.
                ArrayList list = new ArrayList();

                if (includeHomeOffice && homeOfficeItems2 != null) {
                    list.addAll(homeOfficeItems2);
                }
                if (favoriteCache2 != null) {
                    try {
                        // Sorting a copy keeps favoriteCache2 in server order; if sorting throws,
                        // the unsorted cache is used.
                        ArrayList temp = new ArrayList(favoriteCache2);
                        switch (sorting) {
                            case FavoriteItem.SORT_BY_TIME:
                                Collections.sort(temp, FavoriteItem.ComparatorBySavedTime);
                                break;
                            case FavoriteItem.SORT_BY_NAME:
                                Collections.sort(temp, FavoriteItem.ComparatorAscByName);
                                break;
                            case FavoriteItem.SORT_BY_RECENT_USED_TIME:
                                Collections.sort(temp, FavoriteItem.CompartorByUsedTime);
                                break;
                        }
                        list.addAll(temp);
                    } catch (Exception e) {
                        e.printStackTrace();
                        list.addAll(favoriteCache2);
                    }
                }
                if (listener != null) {
                    // Always reports success with code 0, on the caller's thread.
                    listener.onFavoriteListResult(true, 0, list);
                }
            }
        } else {
            if (thread) {
                final boolean finalIncludeHomeOffice = includeHomeOffice;
                final int finalPage = page;
                final int finalCount = count;
                final int finalSorting = sorting;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the superclass store with the include flag, page, count and
                        // sorting; the result reaches the listener through uiHandler.
                        final ArrayList list = getFavoriteItems(finalIncludeHomeOffice, finalPage, finalCount, finalSorting);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFavoriteListResult(true, 0, list);
                                }
                            }
                        });

                    }
                }).start();
            } else {
                // A NON_THREAD local read runs on the caller's thread and always reports success.
                ArrayList list = getFavoriteItems(includeHomeOffice, page, count, sorting);
                if (listener != null) {
                    listener.onFavoriteListResult(true, 0, list);
                }
            }
        }
    }

    @Override
    public FavoriteItem getHomeItem() {
        // Applies only with SNS login and a loaded cache; otherwise falls back to the local store.
        // Index 0 of homeOfficeItems2 is taken as home, so an empty list gives null.
        if (isSnsLoginEnabled() && homeOfficeItems2 != null) {
            return homeOfficeItems2.size() > 0 ? (FavoriteItem) homeOfficeItems2.get(0) : null;
        }
        return super.getHomeItem();
    }

    @Override
    public FavoriteItem getOfficeItem() {
        // Index 1 is taken as office; a list with fewer than two entries gives null.
        if (isSnsLoginEnabled() && homeOfficeItems2 != null) {
            return homeOfficeItems2.size() > 1 ? (FavoriteItem) homeOfficeItems2.get(1) : null;
        }
        return super.getOfficeItem();
    }

    @Override
    public void getRecentDestinationItems(Bundle extra, final FavoriteDestinationApi.RecentDestinationListListener listener) {
        // The defaults are page 1, count 50, cached data allowed, and home and office kept.
        int page = 1, count = 50;
        boolean forceUpdate = false, excludeHomeOffice = false;
        if (extra != null) {
            page = extra.getInt("OPTION_PAGE", 1);
            count = extra.getInt("OPTION_COUNT", 50);
            forceUpdate = extra.getBoolean("OPTION_FORCE_UPDATE", false);
            excludeHomeOffice = extra.getBoolean("OPTION_EXCLUDE_HOME_OFFICE", false);
            // Asks for two extra entries when home and office will be filtered out, capped at 50:
            // a count of 10 becomes 12, and a count of 49 becomes 50.
            count = Math.min(50, count + (excludeHomeOffice ? 2 : 0));
        }
        if (isSnsLoginEnabled()) {
            // Fetches when forced, when the cache is missing or empty, or while an add is in
            // progress; the server path uses count but not page.
            if (forceUpdate || recentDestCache2 == null || recentDestCache2.size() == 0 || isUpdatingRecent) {
                new Thread(new RecentDestLoadTask(this, count, listener, excludeHomeOffice)).start();
            } else {
                if (listener != null) {
                    // The cached answer is given on the caller's thread, filtered for this call
                    // while the cache itself stays whole.
                    listener.onRecentDestinationListResult(true, 0, excludeHomeOffice(recentDestCache2, excludeHomeOffice));
                }
            }


        } else {
            // Local mode always reads the store on a new thread through RecentDestPageTask.
            new Thread(new RecentDestPageTask(this, page, count, listener, excludeHomeOffice)).start();
        }
    }


    @Override
    public void init(Context context, int serviceID, String mapServiceID) {
        super.init(context, serviceID, mapServiceID);
    }

    @Override
    public boolean isFavoriteItem(POIItem item) {
        if (item == null) {
            return false;
        }
        // In SNS mode only favoriteCache2 is consulted, and a null cache answers false without
        // fetching; home and office entries in homeOfficeItems2 are not checked.
        if (isSnsLoginEnabled()) {
            if (favoriteCache2 != null) {
                for (FavoriteItem value : (ArrayList<FavoriteItem>) favoriteCache2) {
                    // Entries with POIId 0 match by location, guide location and name when the
                    // item has a location, and by name alone when it has none. Other entries match
                    // when POIId and the name with branch are both equal.
                    if (value != null && value.POIId == 0) {
                        if (item.location != null) {
                            if (value.location.equalLocation(item.location)
                                    && value.GuideLocation.equalLocation(item.GuideLocation) // 안내좌표
                                    && value.Name.equals(item.Name)) {
                                return true;
                            }
                        } else if (value.Name.equals(item.Name)) {
                            return true;
                        }
                    } else if (value != null && value.POIId == item.POIId && value.getNameWithBranch().equals(item.getNameWithBranch())) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return super.isFavoriteItem(item);
        }
    }

    /**
     * Gives a FavoriteItem that has no UniqueId the id of the first cached favorite that matches
     * it, and returns true. It returns false when nothing matches, when the cache is null or when
     * the item already has an id. Cached entries whose POIId lies strictly between 1 and 30000000
     * match by POIId and name with branch. All other entries match by guide location, location and
     * name with branch through mUtilController, and they never match when mUtilController is null.
     */
    boolean assignExistingFavoriteId(FavoriteItem item) {
        if (favoriteCache2 != null && TextUtils.isEmpty(item.UniqueId)) {
            for (FavoriteItem value : (ArrayList<FavoriteItem>) favoriteCache2) {
                if (value.POIId > 1 && value.POIId < 30000000) {
                    if (value.POIId == item.POIId && item.getNameWithBranch().equals(value.getNameWithBranch())) {
                        item.UniqueId = value.UniqueId;
                        return true;
                    }
                } else if (mUtilController != null && mUtilController.isSameLocation(value.GuideLocation, item.GuideLocation)
                        && mUtilController.isSameLocation(value.location, item.location)
                        && value.getNameWithBranch().equals(item.getNameWithBranch())) {
                    item.UniqueId = value.UniqueId;
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Applies the same matching rules as assignExistingFavoriteId to recentDestCache2; it also
     * accepts a null item, which returns false.
     */
    boolean assignExistingRecentId(RecentDestItem item) {
        if (recentDestCache2 != null && item != null && TextUtils.isEmpty(item.UniqueId)) {
            for (RecentDestItem value : (ArrayList<RecentDestItem>) recentDestCache2) {
                if (value.POIId > 1 && value.POIId < 30000000) {
                    if (value.POIId == item.POIId && value.getNameWithBranch().equals(item.getNameWithBranch())) {
                        item.UniqueId = value.UniqueId;
                        return true;
                    }
                } else if (mUtilController != null && mUtilController.isSameLocation(value.GuideLocation, item.GuideLocation)
                        && mUtilController.isSameLocation(value.location, item.location)
                        && value.getNameWithBranch().equals(item.getNameWithBranch())) {
                    item.UniqueId = value.UniqueId;
                    return true;
                }
            }
        }

        return false;
    }


    @Override
    public void removeFavorite(final FavoriteItem[] favorites, final FavoriteDestinationApi.FavoriteResultListener listener) {
        super.removeFavorite(favorites, listener);
        if (isSnsLoginEnabled()) {
            ArrayList ids = new ArrayList();

            boolean home = false, office = false;
            // Each item is first matched against the cache so that general favorites can be
            // deleted by UniqueId. Home and office are deleted by type, so only a flag is kept for
            // them.
            for (FavoriteItem item : favorites) {
                assignExistingFavoriteId(item);
                if (item.FavoriteType == FavoriteItem.FAVORITE_TYPE_NORMAL) {
                    ids.add(item.UniqueId);
                } else if (item.FavoriteType == FavoriteItem.FAVORITE_TYPE_HOME) {
                    home = true;
                } else if (item.FavoriteType == FavoriteItem.FAVORITE_TYPE_OFFICE) {
                    office = true;
                }
            }
            // The deletion and the follow-up reload run in RemoveFavoriteTask on a new thread,
            // because that task blocks on a latch.
            new Thread(new RemoveFavoriteTask(this, ids, home, office, listener)).start();
        } else {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean success = true;
                    for (FavoriteItem favoriteItem : favorites) {
                        // The non-short-circuit &= still attempts every removal after a failure;
                        // the result is true only if every removal succeeded.
                        success &= removeFavoriteItem(favoriteItem);
                    }
                    final boolean finalSuccess = success;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFavoriteResult(finalSuccess, 0);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void removeRecentDestination(final RecentDestItem[] recentDestItems, final FavoriteDestinationApi.RecentDestinationResultListener listener) {
        super.removeRecentDestination(recentDestItems, listener);
        if (isSnsLoginEnabled()) {
            final ArrayList ids = new ArrayList();
            // Only items whose UniqueId is known, directly or through the cache, are sent; the
            // delete call is made even when the id list is empty.
            if (recentDestItems != null && recentDestItems.length > 0) {
                for (RecentDestItem item : recentDestItems) {
                    if (item != null) {
                        assignExistingRecentId(item);
                        if (!TextUtils.isEmpty(item.UniqueId)) {
                            ids.add(item.UniqueId);
                        }
                    }
                }
            }
            calvevelController.SetRecentDestInfoDel01(ids, new CalvevelPrivateController.OnSetRecentDestInfoDel01Handler() {
                @Override
                public void onResult(boolean isSuccess, SetRecentDestInfoDel01Result result) {
                    // Forces a server reload before answering, so the cache reflects the deletion
                    // by the time the listener runs.
                    Bundle extra = new Bundle();
                    extra.putBoolean("OPTION_FORCE_UPDATE", true);

                    UserDataController.this.getRecentDestinationItems(extra, new FavoriteDestinationApi.RecentDestinationListListener() {
                        @Override
                        public void onRecentDestinationListResult(boolean listSuccess, int errCode, List<RecentDestItem> listItem) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        if (result != null) {
                                            // Unlike the add path, success here is the server's
                                            // isSuccess flag; a null result reports code 0.
                                            listener.onRecentDestinationResult(isSuccess, result.resultCode);
                                        } else {
                                            listener.onRecentDestinationResult(isSuccess, 0);
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            });


        } else {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean success = true;
                    for (RecentDestItem value : recentDestItems) {
                        // The same &= pattern applies: every item is tried, and any one failure
                        // makes the result false.
                        success &= removeRecentDestination(value);
                    }
                    final boolean finalSuccess = success;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onRecentDestinationResult(finalSuccess, 0);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void searchRecentDestination(Bundle extra, final FavoriteDestinationApi.RecentDestinationListListener listener) {
        super.searchRecentDestination(extra, listener);
        String keyword = null;
        if (extra != null) {
            keyword = extra.getString("OPTION_SEARCH_KEYWORD");
        }
        // A missing or empty keyword answers (false, -1, null) immediately.
        if (TextUtils.isEmpty(keyword)) {
            listener.onRecentDestinationListResult(false, -1, null);
            return;
        }
        // The keyword is lowercased once, so matching against the lowercased name with branch is
        // case-insensitive.
        final String _keyword = keyword.toLowerCase();

        // Searches the same list a default read returns: the SNS cache when it is filled,
        // otherwise a server fetch, or the local store.
        getRecentDestinationItems(null, new FavoriteDestinationApi.RecentDestinationListListener() {
            @Override
            public void onRecentDestinationListResult(boolean isSuccess, int errCode, List<RecentDestItem> listItem) {
                ArrayList _list = new ArrayList();
                if (isSuccess && listItem != null && listItem.size() > 0) {
                    for (RecentDestItem item : listItem) {
                        if (item.getNameWithBranch().toLowerCase().contains(_keyword)) {
                            _list.add(item);
                            // Stops at the second match, so at most two items are returned;
                            // success means at least one item matched.
                            if (_list.size() >= 2) {
                                break;
                            }
                        }
                    }
                }

                if (listener != null) {
                    listener.onRecentDestinationListResult(_list.size() > 0, 0, _list);
                }
            }
        });
    }

    @Override
    public boolean setHomeItem(FavoriteItem item) {
        // Both modes use the local store here; no server call is made.
        return super.setHomeItem(item);
    }

    @Override
    public boolean setOfficeItem(FavoriteItem item) {
        return super.setOfficeItem(item);
    }

    @Override
    public void updateFavorite(final FavoriteItem item, final Bundle extra, final FavoriteDestinationApi.FavoriteResultListener listener) {
        super.updateFavorite(item, extra, listener);
        if (isSnsLoginEnabled()) {
            // Home and office are sent through addFavorite, so in SNS mode they go through the
            // same duplicate check and single-item insert.
            if (item.FavoriteType == FavoriteItem.FAVORITE_TYPE_HOME
                    || item.FavoriteType == FavoriteItem.FAVORITE_TYPE_OFFICE) {
                addFavorite(item, null, new FavoriteDestinationApi.FavoriteResultListener() {
                    @Override
                    public void onFavoriteResult(boolean isSuccess, int errCode) {

                        if (listener != null) {
                            listener.onFavoriteResult(isSuccess, errCode);
                        }

                    }
                });
            } else {

                // Applies the same default group "0" as addFavorite.
                if (item.GroupIDList == null || item.GroupIDList.size() == 0) {
                    item.GroupIDList = new ArrayList<String>();
                    item.GroupIDList.add("0");
                }
                // Sends the POIId, the UniqueId, the name with branch and the group list. The item
                // keeps the UniqueId it came with; no cache lookup is done first.
                calvevelController.SetFavDataInfoUpdt01(item.POIId, item.UniqueId, item.getNameWithBranch(), item.GroupIDList, new CalvevelPrivateController.OnSetFavDataInfoUpdt01Handler() {
                    @Override
                    public void onResult(boolean isSuccess, SetFavDataInfoUpdt01Result result) {
                        if (listener != null) {
                            UserDataController.this.getFavoriteItems(null, new FavoriteDestinationApi.FavoriteListListener() {
                                @Override
                                public void onFavoriteListResult(boolean listSuccess, int errCode, List<FavoriteItem> listItem) {
                                    // A null result reports failure with code 0.
                                    if (result != null) {
                                        listener.onFavoriteResult(isSuccess, result.resultCode);
                                    } else {
                                        listener.onFavoriteResult(false, 0);
                                    }
                                }
                            });
                        }
                    }
                });

            }
        } else {
            // Local mode removes the entry stored under the original name, then adds it back under
            // the new name. If removal fails, nothing is added. The item keeps the new name either
            // way; without the original-name key, the removal uses the new name.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //편집시면 백업을 하고 아이템을 삭제 및 다시 더한다
                    String nameBackup = item.Name;
                    if (extra != null) {
                        item.Name = extra.getString("OPTION_FAVORITE_ORIGINAL_NAME", nameBackup);
                    }
                    boolean success = removeFavoriteItem(item);
                    item.Name = nameBackup;
                    if (success) {
                        success = addFavoriteItem(item);
                    }
                    final boolean finalSuccess = success;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFavoriteResult(finalSuccess, 0);
                            }
                        }
                    });
                }
            }).start();
        }
    }


    @Override
    public void uploadAllLocalDataToServer() {
        // Does nothing unless SNS login is on; all the work below runs on one new thread.
        if (!isSnsLoginEnabled()) {
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                //Recnet 목적지

                ArrayList listRecent = getRecentDestinationItems(1, 50);
                // The favorite upload below sits inside this block, so it runs only when at least
                // one local recent destination exists.
                if (listRecent != null && listRecent.size() > 0) {
                    // A null controller at this point ends the thread without uploading anything.
                    if (calvevelController == null) {
                        return;
                    }
                    calvevelController.SetRecentDestInfoInst02(listRecent, new CalvevelPrivateController.OnSetRecentDestInfoInst02Handler() {
                        @Override
                        public void onResult(boolean isSuccess, SetRecentDestInfoInst02Result result) {
                            //서버에서 새로 받는다
                            recentDestCache2 = null;
                            // With recentDestCache2 cleared, this default read fetches from the
                            // server and refills the cache.
                            getRecentDestinationItems(null, new FavoriteDestinationApi.RecentDestinationListListener() {
                                @Override
                                public void onRecentDestinationListResult(final boolean isSuccess, int errCode, List<RecentDestItem> listItem) {
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isSuccess) {
                                                DebugLog.debug("Login", "로컬 최근 목적지 전송 성공");
                                            }

                                        }
                                    });
                                }
                            });
                        }
                    });

                    //즐겨찾기
                    final ArrayList<FavoriteItem> list = getFavoriteItems(true, 0, 500);
                    ArrayList favList = new ArrayList();
                    //일반즐겨찾기
                    FavoriteItem home = null, office = null;
                    // Every item has its address cut to 80 characters and gets group "0" when it
                    // has none. General favorites are gathered for one list upload, while home and
                    // office each keep the last item of their type.
                    for (FavoriteItem item : list) {
                        truncateAddress(item);
                        if (item.GroupIDList == null || item.GroupIDList.size() == 0) {
                            item.GroupIDList = new ArrayList<String>();
                            item.GroupIDList.add("0");
                        }
                        if (item.FavoriteType == FavoriteItem.FAVORITE_TYPE_NORMAL) {
                            favList.add(item);
                        } else if (item.FavoriteType == FavoriteItem.FAVORITE_TYPE_HOME) {
                            home = item;
                        } else if (item.FavoriteType == FavoriteItem.FAVORITE_TYPE_OFFICE) {
                            office = item;
                        }
                    }
                    // There is one count per upload kind. A kind with nothing to send counts down
                    // at once, so the await ends after every started upload has answered.
                    final CountDownLatch latch = new CountDownLatch(3);

                    if (favList.size() > 0) {
                        calvevelController.SetFavDataInfoInst03(favList, new CalvevelPrivateController.OnSetFavDataInfoInst03Handler() {
                            @Override
                            public void onResult(boolean isSuccess, SetFavDataInfoInst03Result result) {
                                if (isSuccess) {
                                    DebugLog.debug("Login", "로컬 일반 즐겨찾기 전송 성공");
                                }
                                latch.countDown();
                            }
                        });
                    } else {
                        DebugLog.debug("Login", "로컬 일반 즐겨찾기 없음");
                        latch.countDown();
                    }
                    //집
                    if (home != null) {
                        // Home and office are uploaded one at a time with the same fields
                        // addFavorite sends.
                        calvevelController.SetFavDataInfoInst04(home.FavoriteType, home.Address, (LonLat)home.location, (LonLat)home.GuideLocation, home.ClassCode, new CalvevelPrivateController.OnSetFavDataInfoInst04Handler() {
                            @Override
                            public void onResult(boolean isSuccess, SetFavDataInfoInst04Result result) {
                                if (isSuccess) {
                                    DebugLog.debug("Login", "집 즐겨찾기 전송 성공");
                                }
                                latch.countDown();
                            }
                        });
                    } else {
                        DebugLog.debug("Login", "로컬 집 즐겨찾기 없음");
                        latch.countDown();
                    }
                    //회사
                    if (office != null) {
                        calvevelController.SetFavDataInfoInst04(office.FavoriteType, office.Address, (LonLat)office.location, (LonLat)office.GuideLocation, office.ClassCode, new CalvevelPrivateController.OnSetFavDataInfoInst04Handler() {
                            @Override
                            public void onResult(boolean isSuccess, SetFavDataInfoInst04Result result) {
                                if (isSuccess) {
                                    DebugLog.debug("Login", "회사 즐겨찾기 전송 성공");
                                }
                                latch.countDown();
                            }
                        });
                    } else {
                        DebugLog.debug("Login", "로컬 회사 즐겨찾기 없음");
                        latch.countDown();
                    }

                    try {
                        // An interruption skips the cache reset and the reload.
                        latch.await();
                        // Both caches are dropped so the following read fetches again. Its
                        // listener does nothing; the call only refills the caches.
                        favoriteCache2 = null;
                        homeOfficeItems2 = null;
                        getFavoriteItems(null, new FavoriteDestinationApi.FavoriteListListener() {
                            @Override
                            public void onFavoriteListResult(boolean isSuccess, int errCode, List<FavoriteItem> listItem) {
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }


    public static final char[] INITIAL_HAN_SOUND = {0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142, 0x3143, 0x3145
            , 0x3146, 0x3147, 0x3148, 0x3149, 0x314a, 0x314b, 0x314c, 0x314d, 0x314e
    };

}
