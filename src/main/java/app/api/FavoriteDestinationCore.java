/*
 * Declares the synchronous, return-value form of favorite and recent-destination storage: paged
 * favorite lists, home and office slots, membership tests, counts, and clearing of cache or all
 * data. It is package-private, and FavoriteDestinationApi extends it.
 */
package app.api;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;

import java.util.ArrayList;

interface FavoriteDestinationCore {

  ArrayList<FavoriteItem> getFavoriteItems(boolean includeHomeOffice, int page, int count, int sortingOptionIndex);
  ArrayList<FavoriteItem> getFavoriteItems(boolean includeHomeOffice, int page, int count);
  boolean addSearchKeyword(String keyword, POIItem poiItem);

  boolean removeFavoriteItem(FavoriteItem favoriteItem);
  boolean isFavoriteItem(POIItem poiItem);
  boolean setHomeItem(FavoriteItem favoriteItem);
  FavoriteItem getHomeItem();
  boolean setOfficeItem(FavoriteItem favoriteItem);
  FavoriteItem getOfficeItem();

  boolean addFavoriteItem(FavoriteItem favoriteItem);
  int getFavoriteItemCount();

  int getRecentDestinationCount();

  void clearAllData();

  boolean removeRecentDestination(RecentDestItem recentDestItem);
  /**
   * The argument order here is count then page, the reverse of the page then count order in
   * getFavoriteItems.
   */
  ArrayList<RecentDestItem> getRecentDestinationItems(int count, int page);
  void clearCache();
  boolean addRecentDestination(RecentDestItem item);

}
