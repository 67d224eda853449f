/*
 * Base implementation of the controller and favorite-destination interfaces that stores the
 * service id and data path and fetches the per-service utility and setting controllers from the
 * manager singleton. Each data method either does nothing or returns false, zero or null without
 * storing anything. The listener-based methods never call their listener. UserDataLegacyController
 * extends this class and overrides the synchronous methods with native-backed storage, so init
 * must run before any of those methods read the inherited fields.
 */
package com.selbetix.obn.ud;

import app.api.Controller;
import app.api.FavoriteDestinationApi;
import app.api.LocationHelper;
import app.api.SettingsStore;

import android.content.Context;
import android.os.Bundle;

import com.selbetix.obn.OBNManager;
import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;

import java.util.ArrayList;

public  class UserDataStub implements Controller, FavoriteDestinationApi {

	/**
	 * Per-service helper fetched in init; the subclass uses it to convert locations to LonLat,
	 * validate guide locations and compare locations.
	 */
	protected LocationHelper mUtilController;
	protected int mServiceId;
	/**
	 * Root directory passed to init; the subclass deletes the files under its UserData folder.
	 */
	protected String mDataPath;
	/**
	 * Per-service settings; the subclass reads the home and office display names from it and
	 * checks it for null first.
	 */
	protected SettingsStore mSettingController;
	
	@Override
	public void init(Context context, int serviceId, String path) {
		// The service id is stored first because both manager lookups below are keyed on it.
		mServiceId = serviceId;
		mUtilController = OBNManager.getInstance().getUtilController(mServiceId);
		mSettingController = OBNManager.getInstance().getSettingController(mServiceId);
		mDataPath = path;
	}

	@Override
	public void destroy() {		

	}
	
	@Override
	public void activate() {
	}
	
	public void clearAllData() {
		
	}

	public void clearCache( ) {
		
	}

	public void uploadAllLocalDataToServer() {
		
	}
	
	/*************************************************************************/
	/* Location Data Functions                                               */
	/*************************************************************************/
	public boolean addRecentDestination(RecentDestItem item) {
		// Denied permission and the normal path both return false here.
		if (!checkPermission()) {
			return false;
		}
		
		return false;
	}
	
	public int getRecentDestinationCount() {
		return 0;
	}
	
	public ArrayList<RecentDestItem> getRecentDestinationItems(int offset, int count) {
		if (!checkPermission()) {
			return null;
		}
		
		return null;
	}
	
	public boolean addFavoriteItem(FavoriteItem item) {
		return false;
	}
	
	public int getFavoriteItemCount() {
		
		return 0;
	}
	
	public boolean isFavoriteItem(POIItem item ) {
		if( item == null ) return false;
		return false;
	}
	

	public boolean removeFavoriteItem(FavoriteItem item) {
		
		return false;
	}
	
	public ArrayList<FavoriteItem> getFavoriteItems(boolean getHomeOffices, int offset, int count) {
		checkPermission();
		return null;
	}

	/**
	 * Four-argument form with a sort order; the three-argument overload above does not delegate to
	 * it here, but the subclass's overload does.
	 */
	public ArrayList<FavoriteItem> getFavoriteItems(
			boolean getHomeOffices, int offset, int count, int orderBy) {

		return null;
	}

	public boolean removeRecentDestination(RecentDestItem item) {
		return false;
	}
	
	public boolean setHomeItem(FavoriteItem item) {
		if (!checkPermission()) {
			return false;
		}
		
		return false;
	}

	public boolean setOfficeItem(FavoriteItem item) {
		return false;
	}
	
	public FavoriteItem getOfficeItem() {
		if (!checkPermission()) {
			return null;
		}
		return null;
	}

	public FavoriteItem getHomeItem() {
		return null;
	}

	public boolean addSearchKeyword(String keyword, POIItem result) {
		return false;
	}
	
	/**
	 * Returns the manager's answer for permission code 8192 unchanged; the subclass uses it to
	 * gate clearing data and reading recent destinations.
	 */
	public boolean checkPermission() {
		if(OBNManager.getInstance().checkPermission(8192) == false)
		{
			return false;
		}
		return true;
	}

	/**
	 * Listener-based API: none of these methods invoke the listener, so a caller waiting on a
	 * callback gets none.
	 */
	@Override
	public void addFavorite(FavoriteItem favoriteItem, Bundle option,
			FavoriteResultListener resultListener) {

		
	}

	@Override
	public void removeFavorite(FavoriteItem[] favoriteItem, FavoriteResultListener resultListener) {

	}

	@Override
	public void updateFavorite(FavoriteItem favoriteItem, Bundle option,
			FavoriteResultListener resultListener) {

	}

	@Override
	public void getFavoriteItems(Bundle option,
			FavoriteListListener resultListener) {

	}

	@Override
	public void addRecentDestination(RecentDestItem recentDestinationItem, Bundle option, RecentDestinationResultListener resultListener) {

		
	}
	
	@Override
	public void removeRecentDestination(RecentDestItem[] recentDestinationItem,
			RecentDestinationResultListener resultListener) {

		
	}

	@Override
	public void getRecentDestinationItems(Bundle option, RecentDestinationListListener resultListener) {


	}
	
	@Override
	public void searchRecentDestination(Bundle option, RecentDestinationListListener resultListener) {


	}
}
