/*
 * Makes the favorite and recent-destination operations of UserDataLegacyController asynchronous.
 * Most public methods first call the superclass version. Each then runs the blocking storage call
 * on a new thread and posts the outcome through the shared handler, so listener callbacks run on
 * the handler's thread rather than the worker thread. Callbacks are skipped when the listener is
 * null, except in searchRecentDestination. searchRecentDestination builds on
 * getRecentDestinationItems, and updateFavorite is a removal followed by an add.
 */
package userdata.sync;

import app.api.FavoriteDestinationApi;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.ud.ko.UserDataLegacyController;

import java.util.ArrayList;
import java.util.List;

public class RecentFavoriteSync extends UserDataLegacyController {
    /**
     * new Handler() binds to the Looper of the thread that constructs this object. That thread
     * must have a Looper, and every posted callback runs on it.
     */
    Handler handler = new Handler();

    @Override
    public void addFavorite(final FavoriteItem favoriteItem, Bundle bundle, final FavoriteDestinationApi.FavoriteResultListener favoriteResultListener) {
        super.addFavorite(favoriteItem, bundle, favoriteResultListener);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This calls the one-argument storage overload declared in a supertype, not this
                // three-argument override, so it does not recurse.
                final boolean added = RecentFavoriteSync.this.addFavoriteItem(favoriteItem);
                RecentFavoriteSync.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (favoriteResultListener != null) {
                            // A failed add reports code 8001, while success reports 0.
                            favoriteResultListener.onFavoriteResult(added, added ? 0 : 8001);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void addRecentDestination(final RecentDestItem recentDestItem, Bundle bundle, final FavoriteDestinationApi.RecentDestinationResultListener recentDestinationResultListener) {
        super.addRecentDestination(recentDestItem, bundle, recentDestinationResultListener);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This resolves to the one-argument supertype overload, not the three-argument
                // override, so it does not recurse.
                final boolean added = RecentFavoriteSync.this.addRecentDestination(recentDestItem);
                RecentFavoriteSync.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recentDestinationResultListener != null) {
                            // The code is 0 whether or not the add succeeded, so callers must read
                            // the boolean flag.
                            recentDestinationResultListener.onRecentDestinationResult(added, 0);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void getFavoriteItems(Bundle bundle, final FavoriteDestinationApi.FavoriteListListener favoriteListListener) {
        // Defaults are page 1, 500 items, with home and office entries included, sorted by name. A
        // bundle without a key falls back to the same value.
        int page = 1;
        int count = 500;
        boolean includeHomeOffice = true;
        // The list's sort order (FavoriteListFragment sends it): 1 by name, the default, 2 by used
        // time, 0 by saved time.
        int sorting = 1;
        if (bundle != null) {
            page = bundle.getInt("OPTION_PAGE", 1);
            count = bundle.getInt("OPTION_COUNT", 500);
            includeHomeOffice = bundle.getBoolean("OPTION_FAVORITE_INCLUDE_HOME_OFFICE", true);
            sorting = bundle.getInt("OPTION_SORTING", 1);
        }
        // The anonymous Runnable can capture only final or effectively final locals, and page,
        // count and the others are reassigned above. These copies are what the worker thread
        // reads.
        final boolean finalIncludeHomeOffice = includeHomeOffice;
        final int finalPage = page;
        final int finalCount = count;
        final int finalSorting = sorting;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This is the four-argument storage overload from a supertype. Its list is always
                // reported as success with code 0.
                final ArrayList favoriteItems = RecentFavoriteSync.this.getFavoriteItems(finalIncludeHomeOffice, finalPage, finalCount, finalSorting);
                RecentFavoriteSync.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (favoriteListListener != null) {
                            favoriteListListener.onFavoriteListResult(true, 0, favoriteItems);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void getRecentDestinationItems(Bundle bundle, final FavoriteDestinationApi.RecentDestinationListListener recentDestinationListListener) {
        int page = 1;
        // Recent destinations default to page 1 with 50 items, unlike the 500-item default for
        // favorites.
        int count = 50;
        if (bundle != null) {
            page = bundle.getInt("OPTION_PAGE", 1);
            count = bundle.getInt("OPTION_COUNT", 50);
        }
        final int finalPage = page;
        final int finalCount = count;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList recentDestinationItems = RecentFavoriteSync.this.getRecentDestinationItems(finalPage, finalCount);
                RecentFavoriteSync.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recentDestinationListListener != null) {
                            recentDestinationListListener.onRecentDestinationListResult(true, 0, recentDestinationItems);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void removeFavorite(final FavoriteItem[] favoriteItemArr, final FavoriteDestinationApi.FavoriteResultListener favoriteResultListener) {
        super.removeFavorite(favoriteItemArr, favoriteResultListener);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean allRemoved = true;
                for (FavoriteItem favoriteItem : favoriteItemArr) {
                    // The non-short-circuit &= makes every item get a removal attempt even after
                    // one fails. The result is true only if all removals succeed, and an empty
                    // array gives true.
                    allRemoved &= RecentFavoriteSync.this.removeFavoriteItem(favoriteItem);
                }
                final boolean result = allRemoved;
                RecentFavoriteSync.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (favoriteResultListener != null) {
                            favoriteResultListener.onFavoriteResult(result, 0);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void removeRecentDestination(final RecentDestItem[] recentDestItemArr, final FavoriteDestinationApi.RecentDestinationResultListener recentDestinationResultListener) {
        super.removeRecentDestination(recentDestItemArr, recentDestinationResultListener);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean allRemoved = true;
                for (RecentDestItem recentDestItem : recentDestItemArr) {
                    // As with favorites, every destination gets a removal attempt. One failure
                    // makes the whole result false, and an empty array reports true.
                    allRemoved &= RecentFavoriteSync.this.removeRecentDestination(recentDestItem);
                }
                final boolean result = allRemoved;
                RecentFavoriteSync.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recentDestinationResultListener != null) {
                            recentDestinationResultListener.onRecentDestinationResult(result, 0);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * As app.userdata.UserDataController: a missing or empty keyword fails with -1 and a null list;
     * otherwise at most 2 recent destinations whose name with branch holds the keyword, ignoring
     * case, in list order. Success means at least one hit.
     */
    @Override
    public void searchRecentDestination(Bundle bundle, final FavoriteDestinationApi.RecentDestinationListListener recentDestinationListListener) {
        super.searchRecentDestination(bundle, recentDestinationListListener);
        final String keyword = bundle != null ? bundle.getString("OPTION_SEARCH_KEYWORD") : null;
        // This failure is reported synchronously on the caller's thread, before any worker starts.
        // The listener is called without a null check on both paths.
        if (TextUtils.isEmpty(keyword)) {
            recentDestinationListListener.onRecentDestinationListResult(false, -1, null);
            return;
        }
        // A null bundle makes this class's getRecentDestinationItems use page 1 with 50 items, so
        // only those first 50 entries are searched.
        getRecentDestinationItems(null, new FavoriteDestinationApi.RecentDestinationListListener() {
            @Override
            public void onRecentDestinationListResult(boolean success, int code, List<RecentDestItem> recentDestItems) {
                ArrayList hits = new ArrayList();
                // The loop stops once 2 hits are found, or at once if the list is null. The inner
                // call's success flag and code are ignored.
                for (int i = 0; recentDestItems != null && i < recentDestItems.size() && hits.size() < 2; i++) {
                    if (recentDestItems.get(i).getNameWithBranch().toLowerCase().contains(keyword.toLowerCase())) {
                        hits.add(recentDestItems.get(i));
                    }
                }
                // This runs on the handler's thread. An empty hit list reports failure with code
                // 0, not -1.
                recentDestinationListListener.onRecentDestinationListResult(hits.size() > 0, 0, hits);
            }
        });
    }

    @Override
    public void updateFavorite(final FavoriteItem favoriteItem, final Bundle bundle, final FavoriteDestinationApi.FavoriteResultListener favoriteResultListener) {
        super.updateFavorite(favoriteItem, bundle, favoriteResultListener);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Remove the entry stored under its original name, then add it again with the new name
                String newName = favoriteItem.Name;
                // The caller's item is modified in place during the removal. Without a bundle, or
                // with a bundle that lacks the key, the removal uses the new name.
                if (bundle != null) {
                    favoriteItem.Name = bundle.getString("OPTION_FAVORITE_ORIGINAL_NAME", newName);
                }
                // If the removal fails, the add is skipped. The item keeps the new name either way.
                boolean success = RecentFavoriteSync.this.removeFavoriteItem(favoriteItem);
                favoriteItem.Name = newName;
                if (success) {
                    success = RecentFavoriteSync.this.addFavoriteItem(favoriteItem);
                }
                final boolean result = success;
                RecentFavoriteSync.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (favoriteResultListener != null) {
                            // The code is always 0, so only the boolean tells whether both the
                            // removal and the add succeeded.
                            favoriteResultListener.onFavoriteResult(result, 0);
                        }
                    }
                });
            }
        }).start();
    }
}
