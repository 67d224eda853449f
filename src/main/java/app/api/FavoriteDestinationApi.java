package app.api;

import android.os.Bundle;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the package-private core and redeclares its methods, so callers outside app.api see the
 * full set here.
 */
public interface FavoriteDestinationApi extends FavoriteDestinationCore {
	/**
	 * Keys for the Bundle option arguments; each key string equals its constant name.
	 */
	public static final String OPTION_FORCE_UPDATE = "OPTION_FORCE_UPDATE";
	public static final String OPTION_PAGE = "OPTION_PAGE";
	public static final String OPTION_COUNT = "OPTION_COUNT";
	public static final String OPTION_SORTING = "OPTION_SORTING";
	public static final String OPTION_FAVORITE_INCLUDE_HOME_OFFICE = "OPTION_FAVORITE_INCLUDE_HOME_OFFICE";
	public static final String OPTION_FAVORITE_ONLY_HOME_OFFICE = "OPTION_FAVORITE_ONLY_HOME_OFFICE";
	public static final String OPTION_FAVORITE_ORIGINAL_NAME = "OPTION_FAVORITE_ORIGINAL_NAME";	
	public static final String OPTION_SEARCH_KEYWORD = "OPTION_SEARCH_KEYWORD";
	public static final String OPTION_EXCLUDE_HOME_OFFICE = "OPTION_EXCLUDE_HOME_OFFICE";

	/**
	 * Error code for adding a favorite that duplicates an existing one.
	 */
	public static final int ERROR_CODE_DUPLICATED_FAVORITE_ITEM = 8001;

	public interface FavoriteResultListener {
		void onFavoriteResult(boolean result, int id);
	}

	public interface FavoriteListListener {
		void onFavoriteListResult(boolean result, int favoriteItemCount, List<FavoriteItem> list);
	}

	public interface RecentDestinationResultListener {
		void onRecentDestinationResult(boolean result, int id);
	}

	public interface RecentDestinationListListener {
		void onRecentDestinationListResult(boolean result, int recentDestinationItemCount, List<RecentDestItem> list);
	}

	/**
	 * It will get the favorite items.
	 */
	public void getFavoriteItems(Bundle option, FavoriteListListener listener);

	/**
	 * It will add the favorite item.
	 */
	public void addFavorite(FavoriteItem favoriteItem, Bundle overwriteOption, FavoriteResultListener listener);

	/**
	 * It will update the favorite item.
	 */
	public void updateFavorite(FavoriteItem favoriteItem, Bundle overwriteOption, FavoriteResultListener listener);

	/**
	 * It will delete favorite items.
	 */
	public void removeFavorite(FavoriteItem[] favoriteItems, FavoriteResultListener listener);

	/**
	 * Callback form; addRecentDestination(RecentDestItem) below is the direct form returning a
	 * boolean.
	 */
	public void addRecentDestination(RecentDestItem recentDestinationItem, Bundle option, RecentDestinationResultListener listener);

	/**
	 * It will delete the recent destination items.
	 */
	public void removeRecentDestination(RecentDestItem[] recentDestinationItems, RecentDestinationResultListener listener);

	/**
	 * Both deliver results through the same list listener type, so one listener can serve either
	 * call.
	 */
	void getRecentDestinationItems(Bundle option, RecentDestinationListListener listener);
	void searchRecentDestination(Bundle option, RecentDestinationListListener listener);

	/**
	 * It will upload all of local data to server
	 */
	public void uploadAllLocalDataToServer();

	public void clearCache();

	public void clearAllData();

  /**
   * Direct counterparts of the callback methods above, returning results instead of calling a
   * listener.
   */
  public boolean addFavoriteItem(FavoriteItem favoriteItem);
  /**
   * Raw ArrayList overrides the core's typed ArrayList<FavoriteItem>; Java allows this with an
   * unchecked warning, and callers using this interface must cast elements themselves.
   */
  public ArrayList getFavoriteItems(boolean includeHomeOffice, int page, int count, int sorting);
  public ArrayList getFavoriteItems(boolean includeHomeOffice, int page, int count);
  /**
   * It will set favorite item that to be home.
   */
  public boolean setHomeItem(FavoriteItem favoriteItem);
  /**
   * It will get favorite item that to be home
   */
  public FavoriteItem getHomeItem();
  /**
   * It will set favorite item that to be office.
   */
  public boolean setOfficeItem(FavoriteItem favoriteItem);
  /**
   * It will get favorite item that to be office
   */
  public FavoriteItem getOfficeItem();

  /**
   * It will delete the favorite item.
   */
  public boolean removeFavoriteItem(FavoriteItem favoriteItem);
  public boolean isFavoriteItem(POIItem poiItem);
  public int getFavoriteItemCount();
  public boolean addSearchKeyword(String keyword, POIItem poiItem);
  public int getRecentDestinationCount();
  public boolean addRecentDestination(RecentDestItem item);
  /**
   * Also raw; count comes before page here, the reverse of getFavoriteItems.
   */
  public ArrayList getRecentDestinationItems(int count, int page);
  public boolean removeRecentDestination(RecentDestItem item);
}
