/*
 * Runs search requests from option bundles: it picks one native search call per request, turns the
 * JSON text it returns into POIItem, AddressItem or AddressCode objects, and hands them to result
 * listeners. Each public entry point calls its base method, builds a ParsedOptions with
 * parseOption(Bundle,int) and returns false if that is invalid; otherwise it delegates to a
 * request method that starts a worker thread. The worker picks a native function from the options
 * (street-address flag, groups, engine, category code), parses the reply and posts the outcome
 * through mHandler. POI searches tell search-state listeners about the start on the calling
 * thread, and about the end or the error on the handler thread. Timings go to the back-office
 * controller once activate has looked it up.
 */
package com.selbetix.obn.search.ko;

import app.api.BackOfficeController2;
import app.api.FavoriteDestinationApi;
import app.api.FavoriteDestinationApi.RecentDestinationListListener;
import app.api.SearchService.AddressCodeResultListener;
import app.api.SearchService.AddressResultListener;
import app.api.SearchService.AutocompleteResultListener;
import app.api.SearchService.PoiResultListener;
import app.api.SearchService.SearchResultListener;
import app.device.DeviceInfo;
import app.device.DebugLog;
import app.listener.SearchListener;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.selbetix.obn.OBNManager;
import com.selbetix.obn.common.AddressCode;
import com.selbetix.obn.common.AddressItem;
import com.selbetix.obn.common.GPSLocation;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.search.JSONBinaryObjectResult;
import com.selbetix.obn.search.JSONObjectResult;
import com.selbetix.obn.search.SearchBaseController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses mSearchOptions, mDefaultRegionCode and mSearchStateListener from SearchBaseController, and
 * each public override calls its super method before doing its own work.
 */
public class SearchController extends SearchBaseController {

	protected static final String TAG = "SearchControllerKOR";

	/**
	 * Values of the search_engine option, which parseOption defaults to 1. convertToPOIItem picks
	 * its JSON layout from them and requestSearch picks its native call. Any other value yields an
	 * empty POI item, and requestSearch then makes no call and no callback at all.
	 */
	private static final int SEARCH_ENGINE_TMAP = 1;

	private static final int SEARCH_ENGINE_NAVER = 2;

	/**
	 * Created when the controller is constructed, so it posts to the Looper of the constructing
	 * thread. Every listener callback in this class runs there, never on the worker threads.
	 */
	protected Handler mHandler = new Handler();

	/**
	 * Stays null until activate runs. Every performance-log call checks it first, so searches made
	 * before activate just skip logging.
	 */
	private BackOfficeController2 mBackOfficeController;

	/**
	 * The m-prefixed search fields below are filled only by the no-arg parseOption from
	 * mSearchOptions; the request methods read ParsedOptions instead.
	 */
	private String mRegionCode;

	private int mSortOrder;

	private int mPageNumber;

	private int mListCountPerPage;

	private int mLon;

	private int mLat;

	/**
	 * Set by init. activate, the Naver coordinate conversion and the recent-destination lookup all
	 * use it to fetch per-service controllers from OBNManager.
	 */
	private int mServiceId;

	/**
	 * Copies mSearchOptions into the m-prefixed fields. An empty region_code falls back to
	 * mDefaultRegionCode, and the defaults are sort 3, page 0 and 20 items. Returns false only
	 * when there is no LonLat location and sort_order is 1; any other missing location gets the
	 * fixed default coordinates that parseOption(Bundle,int) also uses.
	 */
	private boolean parseOption() {
		mRegionCode = mSearchOptions.getString("region_code");
		if (TextUtils.isEmpty(mRegionCode)) {
			mRegionCode = mDefaultRegionCode;
		}
		mSortOrder = mSearchOptions.getInt("sort_order", 3);
		mPageNumber = mSearchOptions.getInt("page_number", 0);
		mListCountPerPage = mSearchOptions.getInt("list_count", 20);

		Location location = mSearchOptions.getParcelable("location");
		if (null != location && location instanceof LonLat) {
			LonLat lonLat = (LonLat)location;
			mLon = lonLat.Lon;
			mLat = lonLat.Lat;
		} else {
			// 위치 없이 거리순 정렬은 불가
			if (mSortOrder == 1) {
				return false;
			}
			mLon = 45709467;
			mLat = 13519461;
		}
		return true;
	}

	@Override
	public void activate() {
		super.activate();
		mBackOfficeController = OBNManager.getInstance().getBackOfficeController(mServiceId);
	}

	/**
	 * True only for a LonLat with Lon in 38880000..50400000 and Lat in 9960000..17640000, both
	 * ends inclusive; null or any other Location type gives false. The default point
	 * 45709467/13519461 passes. A LonLat(0,0), which missing JSON fields produce, fails.
	 */
	public boolean checkValidKoreaLocation(Location location) {
		boolean validResult = false;

		// 대한민국지역
		if (location != null && location instanceof LonLat) {
			LonLat lonLat = (LonLat)location;
			// 한국 주변 경위도 범위
			if (lonLat.Lon >= 38880000
					&& lonLat.Lon <= 50400000
					&& lonLat.Lat <= 17640000
					&& lonLat.Lat >= 9960000) {
				validResult = true;
			}
		}

		return validResult;
	}

	/**
	 * Per-request snapshot of a bundle, built by parseOption(Bundle,int); each request method
	 * reads only the fields it needs. Validity starts false and becomes true only after every
	 * type-specific check has passed. rawOptions keeps the caller's bundle so that request methods
	 * can clone it for onSearchEnded.
	 */
	private class ParsedOptions {
		public int SearchEngine;
		public int SortOrder;
		public int PageNumber;
		public int ListCountPerPage;
		public int Lon;
		public int Lat;
		public int DestLon;
		public int DestLat;
		public String RegionCode;
		public int AddressLevel;
		public int MajorCode;
		public int MinorCode;
		public byte San;
		public String GroupID;
		public boolean ShowGroups;
		public boolean UseStreetAddress;
		public boolean IncludeRecentList;
		public boolean ShortAddressName;
		public Bundle rawOptions;

		public int Radius;
		public int GasStationOrder;
		public int GasStationBrand;
		public int GasStationType;
		/**
		 * 0 means no id. parseOption rejects 0 for types 2 and 5, and convertToPOIItem copies this
		 * value into items whose JSON has no poiId.
		 */
		public int POIID;
		public boolean poiOnRoute;
		public int EvChargeType;
		public int EvBrandType;
		public int EvSortOrder;


		private boolean ValidOption;

		public ParsedOptions(Bundle options) {
			rawOptions = options;
		}

		public boolean isValid() {
			return ValidOption;
		}

		public void setValid(boolean valid) {
			ValidOption = valid;
		}
	}

	/**
	 * Builds a POIItemKOR from one JSON entry, with the field names chosen by
	 * options.SearchEngine. A null options, or an engine other than the two constants, returns an
	 * item with nothing set. Every read uses an org.json opt getter, so a missing key gives 0 or
	 * an empty string rather than throwing.
	 */
	public POIItem convertToPOIItem(JSONObject jsonObject, ParsedOptions options) {
		POIItemKOR poiItem = new POIItemKOR();

		if (options == null) {
			return poiItem;
		}

		if (options.SearchEngine == SEARCH_ENGINE_TMAP) {
			poiItem.IsGroupItem = (jsonObject.optInt("gubun") == 0);
			poiItem.GroupCode = jsonObject.optString("groupCode");
			// ClassCode is also filled from groupCode; a place without one has no class code
			// (null, as the Naver entries), which the class-code checks read as none.
			poiItem.ClassCode = jsonObject.optString("groupCode", null);


			// Address is the first non-empty value of addr and address, or an empty string when
			// both are blank.
			String addr = jsonObject.optString("addr");
			String address = jsonObject.optString("address");

			if (!TextUtils.isEmpty(addr))
				poiItem.Address = addr;
			else if (!TextUtils.isEmpty(address))
				poiItem.Address = address;
			else
				poiItem.Address = "";

			poiItem.GroupName = jsonObject.optString("title");

			// optString returns an empty string, not null, for a missing title, so only a literal
			// "NULL" title swaps Name for the address here. A missing title leaves Name empty.
			poiItem.Name = poiItem.GroupName;
			if (poiItem.Name == null || poiItem.Name.equals("NULL")) {
				poiItem.Name = poiItem.Address;
			}

			poiItem.BranchName = jsonObject.optString("branch");
			// A poiId of 0 marks an entry without its own id. Such an entry takes the requested
			// POIID, and when no branch came back, separateNameIntoNameAndBranchName derives one
			// from Name. Any exception from that split is printed and ignored, so the item is
			// still returned.
			poiItem.POIId = jsonObject.optInt("poiId");
			if (poiItem.POIId == 0) {
				poiItem.POIId = options.POIID;

				try {
					if (TextUtils.isEmpty(poiItem.BranchName) == true) {
						poiItem.separateNameIntoNameAndBranchName();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			poiItem.Telephone = jsonObject.optString("phone");
			poiItem.LowRankCnt = jsonObject.optInt("lowPoiCount");
			// The guide point falls back to the center point when it lies outside the
			// checkValidKoreaLocation range. For example, missing lonGuide/latGuide give
			// LonLat(0,0), which fails the check, so the center point is used.
			poiItem.GuideLocation = new LonLat(jsonObject.optInt("lonGuide"), jsonObject.optInt("latGuide"));
			poiItem.location = new LonLat(jsonObject.optInt("lonCenter"), jsonObject.optInt("latCenter"));
			if (checkValidKoreaLocation(poiItem.GuideLocation) == false) {
				poiItem.GuideLocation = poiItem.location;
			}

			// Hours and minutes are zero-padded to two digits: openHour 9 with openMin 5 gives
			// "09:05", and missing fields give "00:00".
			poiItem.OpenTime = String.format("%02d:%02d", jsonObject.optInt("openHour"), jsonObject.optInt("openMin"));
			poiItem.CloseTime = String.format("%02d:%02d", jsonObject.optInt("closeHour"), jsonObject.optInt("closeMin"));
			poiItem.URL = jsonObject.optString("url");
			poiItem.ImageCount = jsonObject.optInt("imageCnt");
			// The array is sized by imageCnt and filled in fileInfo order. With imageCnt 3 and two
			// fileInfo entries, the third slot stays null.
			if (poiItem.ImageCount > 0) {
				poiItem.ImageArray = new String[poiItem.ImageCount];
				
				JSONArray imageArray = jsonObject.optJSONArray("fileInfo");
				if (imageArray != null) {
					for (int i = 0; i < imageArray.length(); i++) {
						JSONObject image = imageArray.optJSONObject(i);
						poiItem.ImageArray[i] = image.optString("fileName");
					}
				}
			}

			poiItem.OilGasoline = jsonObject.optInt("gasPrice");
			poiItem.OilDiesel = jsonObject.optInt("dieselPrice");
			poiItem.OilLPG = jsonObject.optInt("lpgPrice");
			poiItem.OilHgGasoline = jsonObject.optInt("highGradeGasPrice");

			poiItem.LinkId = jsonObject.optInt("linkId");

			// Compared as the string "1"; optString also turns a numeric 1 in the JSON into "1",
			// so both forms match.
			String hasCarWash = jsonObject.optString("carWash");
			if ("1".equals(hasCarWash) == true) {
				poiItem.HasCarWash = true;
			} else {
				poiItem.HasCarWash = false;
			}

			// closeDayFlag "1" sets IsCloseDay and "9" sets isTransferParking. Any other value,
			// including an empty one, leaves both false, and the two can never both be true.
			String closeDayFlag = jsonObject.optString("closeDayFlag");
			if ("1".equals(closeDayFlag) == true) {
				poiItem.IsCloseDay = true;
			} else {
				poiItem.IsCloseDay = false;
			}
			if ("9".equals(closeDayFlag) == true) {
				poiItem.isTransferParking = true;
			} else {
				poiItem.isTransferParking = false;
			}

			poiItem.CloseDays = jsonObject.optString("closeDay");
			poiItem.roadNameAddress = jsonObject.optString("newAddress");

			poiItem.className1 = jsonObject.optString("className1");
			poiItem.className2 = jsonObject.optString("className2");

			poiItem.evChargeType = jsonObject.optInt("chargeType");  // 충전 타입

			poiItem.evBrandType = jsonObject.optInt("brandType");

			poiItem.EvChargePrice = jsonObject.optInt("chargePrice"); // 충전 요금

			poiItem.disTance = jsonObject.optInt("distance"); // 거리

		} else if (options.SearchEngine == SEARCH_ENGINE_NAVER) {
			String address = jsonObject.optString("address");	// 지번주소
			String roadAddress = jsonObject.optString("roadAddress");	// 도로명주소

			// The road address wins only when UseStreetAddress is set and roadAddress is
			// non-empty; otherwise the lot address is used, even if it is empty.
			if (options.UseStreetAddress == true && !TextUtils.isEmpty(roadAddress)) {
				poiItem.Address = roadAddress;
			} else {
				poiItem.Address = address;
			}

			
			poiItem.Name = jsonObject.optString("name");	// 이름
			// Unlike the other engine, an empty name here also falls back to the address, not only
			// the literal "NULL".
			if (TextUtils.isEmpty(poiItem.Name) || poiItem.Name.equals("NULL")) {
				poiItem.Name = poiItem.Address;
			}
			poiItem.Telephone = jsonObject.optString("phoneNo");	// 전화번호
			
			// optDouble gives NaN for a missing key. The decimal coordinates are converted to the
			// integer LonLat by the service's util controller. GuideLocation and location then
			// each get their own LonLat copy of that result.
			double longitude = jsonObject.optDouble("longitude");	// 경도
			double latitude = jsonObject.optDouble("latitude");	// 위도
			
			GPSLocation location = new GPSLocation(longitude, latitude);
			LonLat lonLat = OBNManager.getInstance().getUtilController(mServiceId).convertLocationToLonLat(location);
			poiItem.GuideLocation = new LonLat(lonLat.Lon, lonLat.Lat);
			poiItem.location = new LonLat(lonLat.Lon, lonLat.Lat);
			
			// Every item from this engine gets the fixed POIId 1 instead of an id from the
			// response.
			poiItem.POIId = 1;
			
			poiItem.URL = jsonObject.optString("imageSrc");	// 이미지 URL
			// A non-empty imageSrc makes the item report one image whose file name is empty; the
			// picture address itself is kept only in URL.
			if (!TextUtils.isEmpty(poiItem.URL)) {
				poiItem.ImageCount = 1;
				poiItem.ImageArray = new String[1];
				poiItem.ImageArray[0] = "";
			}

			poiItem.disTance = jsonObject.optInt("distance");

		}

		return poiItem;
	}

	/**
	 * AddressName is gilName when gilCode is present and dongName otherwise. optString gives ""
	 * for a missing key, so the equals check never sees null. Location is built from the integer
	 * lon/lat, which are 0 when absent.
	 */
	public AddressCode convertToAddressCode(JSONObject jsonObject) {
		AddressCode addressCode = new AddressCode();
		addressCode.AddressCode = jsonObject.optString("dongCode");
		addressCode.RoadCode = jsonObject.optString("gilCode");
		if (addressCode.RoadCode.equals("")) {
			addressCode.AddressName = jsonObject.optString("dongName");
		} else {
			addressCode.AddressName = jsonObject.optString("gilName");
		}
		addressCode.Location = new LonLat(jsonObject.optInt("lon"), jsonObject.optInt("lat"));
		return addressCode;
	}

	/**
	 * Parses address as slash-separated integers and needs at least three numeric parts, or
	 * indexing or parseInt throws. Three parts fill MainUnit/SubUnit; more parts fill the street
	 * units, and exactly five also fill MainUnit/SubUnit and set IsNewAddress. A third part of 2
	 * sets San in both layouts. So "12/3/2" gives MainUnit 12, SubUnit 3, San true, and
	 * "45/0/1/12/3" gives street 45/0, San false, IsNewAddress true, MainUnit 12, SubUnit 3.
	 */
	public AddressItem convertToAddressItem(JSONObject jsonObject) {
		AddressItem addressItem = new AddressItem();
		String address = jsonObject.optString("address");
		if (!TextUtils.isEmpty(address)) {
			String[] addrArray = address.split("/");
			if (addrArray.length == 3) {
				addressItem.MainUnit = Integer.parseInt(addrArray[0]);
				addressItem.SubUnit = Integer.parseInt(addrArray[1]);
				int addrOption = Integer.parseInt(addrArray[2]);
				if (addrOption == 2) {
					addressItem.San = true;
				} else {
					addressItem.San = false;
				}
			} else {
				addressItem.StreetMainUnit = Integer.parseInt(addrArray[0]);
				addressItem.StreetSubUnit = Integer.parseInt(addrArray[1]);
				int addrOption = Integer.parseInt(addrArray[2]);
				if (addrOption == 2) {
					addressItem.San = true;
				} else {
					addressItem.San = false;
				}

				if (addrArray.length == 5) {
					addressItem.IsNewAddress = true;
					addressItem.MainUnit = Integer.parseInt(addrArray[3]);
					addressItem.SubUnit = Integer.parseInt(addrArray[4]);
				}
			}
		}
		// These three fields are read the same way whether or not an address string was present.
		addressItem.MatchPoiCount = jsonObject.optInt("matchPoiCount");
		addressItem.BCode = jsonObject.optString("dongCode");
		addressItem.Location = new LonLat(jsonObject.optInt("lon"), jsonObject.optInt("lat"));
		return addressItem;
	}

	/**
	 * Runs the native autocomplete and, when IncludeRecentList is set, a recent-destination search
	 * at the same time. A one-count latch joins them: the recent callback releases it, or it is
	 * released at once when no recent list is wanted. The worker waits at most two seconds, so a
	 * slow recent search may be passed on as null. Results reach the listener on the handler
	 * thread, and this method returns false once the worker is started.
	 */
	private boolean requestAutoCompleteText(final String keyword, ParsedOptions options, final AutocompleteResultListener resultListener) {
		final int count = options.ListCountPerPage;
		// A one-element array, so that the anonymous callback can hand its list to the worker
		// through a final reference.
		final List<RecentDestItem>[] listsResult = new List[1];
		final CountDownLatch countDownLatch = new CountDownLatch(1);

		if (options.IncludeRecentList) {
			FavoriteDestinationApi userDataController = OBNManager.getInstance().getUserDataController(mServiceId);
			Bundle recentOptions = new Bundle();
			recentOptions.putString("OPTION_SEARCH_KEYWORD", keyword);
			userDataController.searchRecentDestination(recentOptions, new RecentDestinationListListener() {
				@Override
				public void onRecentDestinationListResult(boolean success, int resultCode, List<RecentDestItem> listResult) {
					listsResult[0] = listResult;
					countDownLatch.countDown();
				}
			});
		} else {
			countDownLatch.countDown();
		}

		new Thread("Smart Link") {
			public void run() {
				// A null keyword is reported as failure -1 with no word list and no recent list.
				if (keyword == null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							resultListener.onAutocompleteTextResult(false, -1, keyword, null, null, null);
						}
					});
					return;
				}

				long startTimeNet = System.currentTimeMillis();

				JSONObjectResult autoCompleteResult = nativeGetAutoCompleteString(keyword, count);

				long elapsedTimeNet = System.currentTimeMillis() - startTimeNet;

				// A timeout or interrupt does not count as failure; delivery goes on with whatever
				// listsResult holds at that moment.
				try {
					countDownLatch.await(2, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				final List<String> listsWordAutocomplete = new ArrayList<String>();

				if (null != resultListener) {
					// Success needs ResultCode 0, non-empty text and an autoCompleteInfo array.
					// Each entry's str is added as given, so an entry without str adds an empty
					// string.
					if (autoCompleteResult.ResultCode == 0) {
						if (null != autoCompleteResult.Result && 0 != autoCompleteResult.Result.length()) {
							JSONObject jsonObjectResult = GetJSONObject(autoCompleteResult.Result, "autoCompleteInfo");

							if (null != jsonObjectResult) {
								JSONArray jsonArray = jsonObjectResult.optJSONArray("autoCompleteInfo");
								if (null != jsonArray) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.optJSONObject(i);

										String text = jsonObject.optString("str");
										if (null != text) {
											listsWordAutocomplete.add(text);
										}
									}

									mHandler.post(new Runnable() {
										@Override
										public void run() {
											resultListener.onAutocompleteTextResult(true, autoCompleteResult.ResultCode, keyword, listsWordAutocomplete, listsResult[0], null);
										}
									});

									if (mBackOfficeController != null) {
										mBackOfficeController.setPerformanceLog("Search", "AutoComplete", elapsedTimeNet, keyword);
									}

									return;
								}
							}

							// Text came back but held no usable array: the listener gets -1
							// together with the recent list, and no timing is logged.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									resultListener.onAutocompleteTextResult(false, -1, keyword, null, listsResult[0], null);
								}
							});
							return;
						}
					}

					// A non-zero ResultCode or empty text passes that code to the listener and
					// logs an error timing. With a null resultListener, nothing is posted or
					// logged on any path.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							resultListener.onAutocompleteTextResult(false, autoCompleteResult.ResultCode, keyword, null, listsResult[0], null);
						}
					});

					if (mBackOfficeController != null) {
						mBackOfficeController.setPerformanceLog("Error", "Search-AutoComplete", elapsedTimeNet, keyword);
					}
				}
			}
		}.start();

		return false;
	}

	/**
	 * Copies the options into finals, tells the state listeners the search started, then picks a
	 * native on a worker thread by category code. Two codes go to the Oil calls, three to the EV
	 * calls and all others to the general radius call, each with a New variant when
	 * UseStreetAddress is set. PageNumber becomes 0-based, so page 1 asks for page 0. Results
	 * arrive only through the listener; the method returns false after starting the thread.
	 */
	private boolean requestCategory(final String category, ParsedOptions options, final SearchResultListener resultListener) {
		final int lon = options.Lon;
		final int lat = options.Lat;

		final int desLon = options.DestLon;
		final int desLat = options.DestLat;

		final int radius = options.Radius;
		final int pageNum = options.PageNumber - 1;
		final int listCount = options.ListCountPerPage;
		final int gasBrandType = options.GasStationBrand;
		// Order value from getOrderValue; for example gas_station_order 0 with gas_station_type 1
		// gives 5.
		final int gasSearchOption = getOrderValue(options.GasStationOrder, options.GasStationType);
		final boolean onRoute = options.poiOnRoute;
		
		final int evChargeType = options.EvChargeType;
		final int evBrandType = options.EvBrandType;
		final int evSortOrder = options.EvSortOrder;
		
		long startTime = System.currentTimeMillis();
		// Cloned before the thread starts, so onSearchEnded gets the top-level options as they
		// were at request time even if the caller reuses its bundle.
		final Bundle optionsCopy = (Bundle)options.rawOptions.clone();

		for (SearchListener listener : mSearchStateListener) {
			listener.onSearchStarted();
		}

		new Thread("Smart Link") {
			public void run() {
				JSONObjectResult searchResult = null;
				if (TextUtils.equals(category, "0xC300") == true || TextUtils.equals(category, "0xC330") == true) {	// 주유소
					if (options.UseStreetAddress == true) {
						// With poi_on_route set, the route variant also takes the destination
						// point. It returns a binary result whose jsonObject field is used, and it
						// recomputes the same value as gasSearchOption.
						if (onRoute) {
							searchResult = nativeGetRouteOilSearchBinaryNew(pageNum, listCount, lon, lat, desLon, desLat, (byte)0,
									gasBrandType, getOrderValue(options.GasStationOrder, options.GasStationType), category, 0).jsonObject;
						} else {
							searchResult = nativeGetSearchCategoryRadiusOilNew(lon, lat, radius, gasBrandType, gasSearchOption, category, pageNum, listCount);
						}
					}else{
						if (onRoute) {
							searchResult = nativeGetRouteOilSearchBinary(pageNum, listCount, lon, lat, desLon, desLat, (byte)0,
									gasBrandType, getOrderValue(options.GasStationOrder, options.GasStationType), category, 0).jsonObject;
						} else {
							searchResult = nativeGetSearchCategoryRadiusOil(lon, lat, radius, gasBrandType, gasSearchOption, category, pageNum, listCount);
						}
					}
				}
				else if (TextUtils.equals(category, "0xC340") == true || TextUtils.equals(category, "0yC340") == true || TextUtils.equals(category, "0zC340") == true) // 충전소
				{
					if (options.UseStreetAddress == true){
						// The EV calls take the charge type, brand and sort order from the ev_*
						// options, and they also return a binary result that is unwrapped through
						// jsonObject.
						searchResult = nativeGetSearchCategoryRadiusEVNew(lon, lat, radius, evChargeType,evBrandType, evSortOrder, category, pageNum, listCount).jsonObject;
					}else{
						searchResult = nativeGetSearchCategoryRadiusEVKonan(lon, lat, radius, evChargeType,evBrandType, evSortOrder, category, pageNum,	listCount).jsonObject;
					}
				}
				else {
					if (options.UseStreetAddress == true) {
						searchResult = nativeGetSearchCategoryRadiusNew02(lon, lat, radius, category, pageNum, listCount);
					}else{
						searchResult = nativeGetSearchCategoryRadius02(lon, lat, radius, category, pageNum, listCount);
					}
				}

				long elapsedTime = System.currentTimeMillis() - startTime;

				final List<POIItem> listPOIItems = new ArrayList<POIItem>();
				if (null != resultListener) {
					if (searchResult != null && searchResult.ResultCode == 0) {
						if (null != searchResult.Result && 0 != searchResult.Result.length()) {
							JSONObject jsonObjectResult = GetJSONObject(searchResult.Result, "searchInfo");
							if (null != jsonObjectResult) {
								JSONArray jsonArray = jsonObjectResult.optJSONArray("searchInfo");
								final int totalCount = jsonObjectResult.optInt("totCount");

								// Unlike the other searches, success here also needs totCount
								// above 0, so an empty result counts as failure.
								if (null != jsonArray && totalCount > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.optJSONObject(i);
										listPOIItems.add(convertToPOIItem(jsonObject, options));
									}

									final JSONObjectResult finalResult = searchResult;
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											resultListener.onSearchResult(true, finalResult.ResultCode, totalCount, listPOIItems);

											for (SearchListener l : mSearchStateListener) {
												l.onSearchEnded(optionsCopy);
											}
										}
									});

									if (mBackOfficeController != null) {
										mBackOfficeController.setPerformanceLog("Search", "Category", elapsedTime, category);
									}
									return;
								}
								else
								{
									// An empty result or a totCount of 0 gives the listener code
									// 184549388 and the state listeners -1, and no timing is
									// logged.
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											resultListener.onSearchResult(false, 184549388, 0, null);

											for (SearchListener l : mSearchStateListener) {
												l.onSearchError(-1);
											}
										}
									});
									return;
								}
							}
							else
							{
								// Text that GetJSONObject cannot read as a searchInfo object gets
								// the same 184549388 and -1 pair.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										resultListener.onSearchResult(false, 184549388, 0, null);

										for (SearchListener l : mSearchStateListener) {
											l.onSearchError(-1);
										}
									}
								});

								return;
							}
						}
					}

					// Reached for a null result, a non-zero ResultCode or empty text. A null
					// result is reported as code 1, otherwise the native code is used, and both
					// kinds of listener get the same value.
					final JSONObjectResult failedResult = searchResult;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							int errorCode;
							if (failedResult != null)
								errorCode = failedResult.ResultCode;
							else
								errorCode = 1;

							resultListener.onSearchResult(false, errorCode, 0, null);

							for (SearchListener l : mSearchStateListener) {
								l.onSearchError(errorCode);
							}
						}
					});

					if (mBackOfficeController != null) {
						mBackOfficeController.setPerformanceLog("Error", "Search-Category", elapsedTime, category);
					}
				}
			}
		}.start();
		return false;
	}

	/**
	 * Order 0 shifts the type up by 4, and any other order passes the type through: order 0 with
	 * type 1 gives 5, order 1 with type 1 gives 1.
	 */
	private int getOrderValue(int gasStationOrder, int gasStationType) {
		if (gasStationOrder == 0) {
			return gasStationType+4;
		}
		return gasStationType;
	}

	/**
	 * Keyword search on one of two engines, chosen by options.SearchEngine; with any other value
	 * the worker does nothing and no callback ever comes. PageNumber becomes 0-based before either
	 * engine is called. As in requestCategory, results arrive only through the listeners, and the
	 * method returns false.
	 */
	private boolean requestSearch(final String keyword, ParsedOptions options, final SearchResultListener resultListener) {

		final String bCode = options.RegionCode;
		final int sortOrder = options.SortOrder;
		final int currentLon = options.Lon;
		final int currentLat = options.Lat;
		final int pageNumber = options.PageNumber - 1;
		final int listNumber = options.ListCountPerPage;
		final int searchEngine = options.SearchEngine;
		long startTime = System.currentTimeMillis();
		final Bundle optionsCopy = (Bundle)options.rawOptions.clone();

		for (SearchListener listener : mSearchStateListener) {
			listener.onSearchStarted();
		}

		new Thread("Smart Link") {
			public void run() {

				if (searchEngine == SEARCH_ENGINE_TMAP) {
					JSONObjectResult searchResult = null;
					// One native for each combination of UseStreetAddress and ShowGroups; all four
					// take the same region, sort, position and paging arguments.
					if (options.UseStreetAddress == true) {
						if (options.ShowGroups == true) {
							searchResult = nativeGetUnifiedSearchNewBrd02(keyword, bCode, sortOrder, currentLon, currentLat, pageNumber, listNumber);
						} else {
							searchResult = nativeGetUnifiedSearchNewNoGrp02(keyword, bCode, sortOrder, currentLon, currentLat, pageNumber, listNumber);
						}
					} else {
						if (options.ShowGroups == true) {
							searchResult = nativeGetUnifiedSearchKonanBrd02(keyword, bCode, sortOrder, currentLon, currentLat, pageNumber, listNumber);
						} else {
							searchResult = nativeGetUnifiedSearchKonanNoGrp02(keyword, bCode, sortOrder, currentLon, currentLat, pageNumber, listNumber);
						}
					}

					long elapsedTime = System.currentTimeMillis() - startTime;

					final List<POIItem> listPOIItems = new ArrayList<POIItem>();
					if (null != resultListener) {
						// Success needs ResultCode 0, non-empty text, a searchInfo object and an
						// array. totCount is passed as the total even when the array is empty.
						if (searchResult.ResultCode == 0) {
							if (null != searchResult.Result && 0 != searchResult.Result.length()) {
								JSONObject jsonObjectResult = GetJSONObject(searchResult.Result, "searchInfo");
								if (null != jsonObjectResult) {
									int groupFlag = jsonObjectResult.optInt("groupFlag");
									JSONArray jsonArray = jsonObjectResult.optJSONArray("searchInfo");
									final int totalCount = jsonObjectResult.optInt("totCount");

									if (null != jsonArray) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonObject = jsonArray.optJSONObject(i);
											listPOIItems.add(convertToPOIItem(jsonObject, options));
										}

										final JSONObjectResult finalResult = searchResult;
										final int finalGroupFlag = groupFlag;
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												resultListener.onSearchResult(true, finalResult.ResultCode, totalCount, listPOIItems);

												for (SearchListener l : mSearchStateListener) {
													l.onSearchEnded(optionsCopy);
													// A groupFlag of 1 also gives each state listener
													// onAvailableGroup, right after its own
													// onSearchEnded.
													if (finalGroupFlag == 1) {
														l.onAvailableGroup();
													}
												}
											}
										});

										if (mBackOfficeController != null) {
											mBackOfficeController.setPerformanceLog("Search", "POI", elapsedTime, keyword);
										}
										return;
									}
								}

								mHandler.post(new Runnable() {
									@Override
									public void run() {
										resultListener.onSearchResult(false, -1, 0, null);

										for (SearchListener l : mSearchStateListener) {
											l.onSearchError(-1);
										}
									}
								});

								return;
							}
						}

						final JSONObjectResult failedResult = searchResult;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								resultListener.onSearchResult(false, failedResult.ResultCode, 0, null);

								for (SearchListener l : mSearchStateListener) {
									l.onSearchError(failedResult.ResultCode);
								}
							}
						});

						if (mBackOfficeController != null) {
							mBackOfficeController.setPerformanceLog("Error", "Search-POI", elapsedTime, keyword);
						}
					}
				} else if (searchEngine == SEARCH_ENGINE_NAVER) {
					// The keyword is URL-encoded as UTF-8 before it reaches the native call. An
					// encoding failure, or an empty encoded string such as one from an empty
					// keyword, is reported as failure -1.
					final String urlEncodedKeyword;
					try {
						urlEncodedKeyword = URLEncoder.encode(keyword, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();

						if (null != resultListener) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									resultListener.onSearchResult(false, -1, 0, null);

									for (SearchListener l : mSearchStateListener) {
										l.onSearchError(-1);
									}
								}
							});
						}

						return;
					}

					if (TextUtils.isEmpty(urlEncodedKeyword)) {
						if (null != resultListener) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									resultListener.onSearchResult(false, -1, 0, null);

									for (SearchListener l : mSearchStateListener) {
										l.onSearchError(-1);
									}
								}
							});
						}
						return;
					}

					// Sort values for this engine are capped at 2: the default sort_order 3
					// becomes 2, while 0, 1 and 2 pass through.
					int naverSortOrder = sortOrder;
					if (naverSortOrder >= 3) {
						naverSortOrder = 2;
					}

					JSONObjectResult searchResult = nativeGetNaverSearchPlace(urlEncodedKeyword, naverSortOrder, currentLon, currentLat, pageNumber, listNumber);
					long elapsedTime = System.currentTimeMillis() - startTime;

					final List<POIItem> listPOIItems = new ArrayList<POIItem>();
					if (null != resultListener) {
						if (searchResult.ResultCode == 0) {
							if (null != searchResult.Result && 0 != searchResult.Result.length()) {

								try {
									// The reply is read in three layers: a top-level error_code
									// string, then a message object that may hold an error object,
									// then message.result with items and totalCount. Any exception
									// during this parsing is printed and ends in the generic -1
									// failure below.
									JSONObject topJSONObjectResult = new JSONObject(searchResult.Result);

									// A non-empty error_code is converted with Integer.parseInt
									// inside the posted runnable and sent to both kinds of
									// listener.
									final String errorCode = topJSONObjectResult.optString("error_code");
									if (!TextUtils.isEmpty(errorCode)) {
										final String message = topJSONObjectResult.optString("message");
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												resultListener.onSearchResult(false, Integer.parseInt(errorCode), 0, null);

												for (SearchListener l : mSearchStateListener) {
													l.onSearchError(Integer.parseInt(errorCode));
												}

											}
										});

										return;
									}

									JSONObject jsonObjectResult = topJSONObjectResult.optJSONObject("message");
									JSONObject errorObject = jsonObjectResult.optJSONObject("error");
									// A message that is missing or not an object ends in failure
									// -1, either through this check or through the catch below.
									if (topJSONObjectResult.isNull("message")) {

										mHandler.post(new Runnable() {
											@Override
											public void run() {
												resultListener.onSearchResult(false, -1, 0, null);

												for (SearchListener l : mSearchStateListener) {
													l.onSearchError(-1);
												}
											}
										});

										return;
									}

									// An error object inside message carries the engine's numeric
									// code, and both kinds of listener receive that code.
									if (errorObject != null) {
										final int naverErrorCode = errorObject.optInt("code");
										final String displayMsg = errorObject.optString("displayMsg");

										mHandler.post(new Runnable() {
											@Override
											public void run() {
												resultListener.onSearchResult(false, naverErrorCode, 0, null);

												for (SearchListener l : mSearchStateListener) {
													l.onSearchError(naverErrorCode);
												}
											}
										});

										return;
									}

									// Success needs message.result with an items array. totalCount
									// comes from result, and the timing is logged under "NAVER".
									// Failures on this engine write no error timing, unlike the
									// other engine.
									JSONObject searchJsonObject = jsonObjectResult.optJSONObject("result");
									if (null != searchJsonObject) {

										JSONArray jsonArray = searchJsonObject.optJSONArray("items");
										final int totalCount = searchJsonObject.optInt("totalCount");

										if (null != jsonArray) {
											for (int i = 0; i < jsonArray.length(); i++) {
												JSONObject jsonObject = jsonArray.optJSONObject(i);
												listPOIItems.add(convertToPOIItem(jsonObject, options));
											}

											final JSONObjectResult finalResult = searchResult;
											mHandler.post(new Runnable() {
												@Override
												public void run() {
													resultListener.onSearchResult(true, finalResult.ResultCode, totalCount, listPOIItems);

													for (SearchListener l : mSearchStateListener) {
														l.onSearchEnded(optionsCopy);
													}
												}
											});

											if (mBackOfficeController != null) {
												mBackOfficeController.setPerformanceLog("Search", "NAVER", elapsedTime, keyword);
											}

											return;
										}
									}

									mHandler.post(new Runnable() {
										@Override
										public void run() {
											resultListener.onSearchResult(false, -1, 0, null);

											for (SearchListener l : mSearchStateListener) {
												l.onSearchError(-1);
											}
										}
									});

									return;
								} catch (Exception e) {
									e.printStackTrace();
								}

								// Reached only after an exception in the try block above, and it
								// reports failure -1.
								if (null != resultListener) {
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											resultListener.onSearchResult(false, -1, 0, null);

											for (SearchListener l : mSearchStateListener) {
												l.onSearchError(-1);
											}
										}
									});
								}

								return;
							}
						}

						// A non-zero ResultCode or empty text from the native call passes that
						// code to both kinds of listener.
						final JSONObjectResult failedResult = searchResult;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								resultListener.onSearchResult(false, failedResult.ResultCode, 0, null);

								for (SearchListener l : mSearchStateListener) {
									l.onSearchError(failedResult.ResultCode);
								}
							}
						});
					}
				}

			}
		}.start();
		return false;
	}

	/**
	 * Searches by RegionCode alone; for type 4, parseOption requires that code instead of falling
	 * back to the default region. On success the total passed on is listCount, not totCount. Only
	 * the elapsed time goes to the debug log, with no back-office timing, and the method returns
	 * true once the thread starts.
	 */
	private boolean requestSearchAPT(ParsedOptions options, final SearchResultListener resultListener) {
		long startTime = System.currentTimeMillis();
		final Bundle optionsCopy = (Bundle)options.rawOptions.clone();

		for (SearchListener listener : mSearchStateListener) {
			listener.onSearchStarted();
		}

		new Thread("Smart Link") {
			public void run() {
				JSONObjectResult searchResult;
				if (options.UseStreetAddress == true) {
					searchResult = nativeGetSearchAPTNew(options.RegionCode);
				} else {
					searchResult = nativeGetSearchAPT(options.RegionCode);
				}

				long elapsedTime = System.currentTimeMillis() - startTime;
				// Milliseconds are printed as seconds with three decimals: 1234 ms prints "1.234".
				DebugLog.d(TAG, String.format("[SmartLinkAPI] requestSearchAPT Elapsed Time : %.3f", (float)elapsedTime/1000));

				final List<POIItem> listPOIItems = new ArrayList<POIItem>();
				if (null != resultListener) {
					if (searchResult.ResultCode == 0) {
						if (null != searchResult.Result && 0 != searchResult.Result.length()) {
							JSONObject jsonObjectResult = GetJSONObject(searchResult.Result, "searchInfo");
							if (null != jsonObjectResult) {

								JSONArray jsonArray = jsonObjectResult.optJSONArray("searchInfo");
								final int listCount = jsonObjectResult.optInt("listCount");

								if (null != jsonArray) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.optJSONObject(i);
										listPOIItems.add(convertToPOIItem(jsonObject, options));
									}

									final JSONObjectResult finalResult = searchResult;
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											resultListener.onSearchResult(true, finalResult.ResultCode, listCount, listPOIItems);

											for (SearchListener l : mSearchStateListener) {
												l.onSearchEnded(optionsCopy);
											}
										}
									});

									return;
								}
							}

							mHandler.post(new Runnable() {
								@Override
								public void run() {
									resultListener.onSearchResult(false, -1, 0, null);

									for (SearchListener l : mSearchStateListener) {
										l.onSearchError(-1);
									}
								}
							});

							return;
						}
					}

					final JSONObjectResult failedResult = searchResult;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							resultListener.onSearchResult(false, failedResult.ResultCode, 0, null);

							for (SearchListener l : mSearchStateListener) {
								l.onSearchError(failedResult.ResultCode);
							}
						}
					});
				}
			}
		}.start();

		return true;
	}

	/**
	 * Address lookup that does not notify search-state listeners. The option fields are read in
	 * the worker. On success, the poiInfo entries are turned into AddressItem objects inside the
	 * posted runnable, so that conversion runs on the handler thread. The timing key joins the
	 * region and the two codes, so region "A1" with 12 and 3 gives "A1/12/3".
	 */
	private boolean requestSearchAddress(ParsedOptions options, final AddressResultListener resultListener) {

		new Thread("Smart Link") {
			public void run() {

				boolean useStreetAddress = options.UseStreetAddress;
				String regionCode = options.RegionCode;
				int majorCode = options.MajorCode;
				int minorCode = options.MinorCode;
				byte san = options.San;

				long startTime = System.currentTimeMillis();
				JSONObjectResult addressResult;
				if (useStreetAddress) {
					addressResult = nativeGetSearchNewAddress(regionCode, majorCode, minorCode);
				} else {
					// Only the lot-address variant takes the san byte; the street variant uses the
					// region and the two codes.
					addressResult = nativeGetSearchAddress(regionCode, majorCode, minorCode, san);
				}
				long elapsedTimeNet = System.currentTimeMillis() - startTime;

				final int resultCode = addressResult.ResultCode;
				final List<AddressItem> listAddressItems = new ArrayList<AddressItem>();
				if (null != resultListener) {
					if (addressResult.ResultCode == 0) {
						if (null != addressResult.Result && 0 != addressResult.Result.length()) {
							JSONObject jsonObjectResult = GetJSONObject(addressResult.Result, "poiInfo");
							if (null != jsonObjectResult) {

								final JSONArray jbunjiList = jsonObjectResult.optJSONArray("poiInfo");
								final int listCount = jsonObjectResult.optInt("listCount");

								if (null != jbunjiList) {
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											for (int i = 0; i < jbunjiList.length(); i++) {
												JSONObject bunjiObject = jbunjiList.optJSONObject(i);
												listAddressItems.add(convertToAddressItem(bunjiObject));
											}

											resultListener.onAddressResult(true, resultCode, listAddressItems);
										}
									});

									if (mBackOfficeController != null) {
										mBackOfficeController.setPerformanceLog("Search", "Address", elapsedTimeNet, String.format("%s/%d/%d", regionCode, majorCode, minorCode));
									}

									return;
								}
							}

							mHandler.post(new Runnable() {
								@Override
								public void run() {
									resultListener.onAddressResult(false, -1, null);
								}
							});

							return;
						}
					}

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							resultListener.onAddressResult(false, resultCode, null);
						}
					});

					if (mBackOfficeController != null) {
						mBackOfficeController.setPerformanceLog("Error", "Search-Address", elapsedTimeNet, String.format("%s/%d/%d", regionCode, majorCode, minorCode));
					}

				}
			}
		}.start();

		return true;
	}

	/**
	 * Resolves a code string into AddressCode entries, reading gilInfo for street addresses and
	 * addressInfo otherwise; only the lot variant also passes AddressLevel. Like the address
	 * lookup, it does not notify search-state listeners. Entries are converted on the worker and
	 * posted as one list.
	 */
	private boolean requestSearchAddressCode(final String addressCodeString, ParsedOptions options, final AddressCodeResultListener resultListener) {

		new Thread("Smart Link") {
			public void run() {

				final int addressLevel = options.AddressLevel;

				long startTime = System.currentTimeMillis();
				JSONObjectResult addressCodeResult;
				if (options.UseStreetAddress) {
					addressCodeResult = nativeGetNewAddressCode(addressCodeString);
				} else {
					addressCodeResult = nativeGetAddressCode(addressCodeString, addressLevel);
				}
				long elapsedTimeNet = System.currentTimeMillis() - startTime;

				final int resultCode = addressCodeResult.ResultCode;
				final List<AddressCode> listAddressCodes = new ArrayList<AddressCode>();
				if (null != resultListener) {
					if (addressCodeResult.ResultCode == 0) {
						if (null != addressCodeResult.Result && 0 != addressCodeResult.Result.length()) {
							String addressInfoKey;
							if (options.UseStreetAddress) {
								addressInfoKey = "gilInfo";
							} else {
								addressInfoKey = "addressInfo";
							}
							JSONObject jsonObjectResult = GetJSONObject(addressCodeResult.Result, addressInfoKey);
							if (null != jsonObjectResult) {

								final JSONArray jbunjiList = jsonObjectResult.optJSONArray(addressInfoKey);
								final int listCount = jsonObjectResult.optInt("listCount");

								if (null != jbunjiList) {
									for (int i = 0; i < jbunjiList.length(); i++) {
										JSONObject bunjiObject = jbunjiList.optJSONObject(i);
										AddressCode tempAddressCode = convertToAddressCode(bunjiObject);
										// Shortening applies only at level 1 and only when
										// address_short_name is true; parseOption defaults these
										// to 1 and false.
										if (options.AddressLevel == 1 && options.ShortAddressName == true) {
											tempAddressCode.setShortAddress();
										}
										listAddressCodes.add(tempAddressCode);
									}

									mHandler.post(new Runnable() {
										@Override
										public void run() {
											resultListener.onAddressCodeResult(true, resultCode, listAddressCodes);
										}
									});

									if (mBackOfficeController != null) {
										mBackOfficeController.setPerformanceLog("Search", "Address", elapsedTimeNet, addressCodeString);
									}

									return;
								}
							}

							mHandler.post(new Runnable() {
								@Override
								public void run() {
									resultListener.onAddressCodeResult(false, -1, null);
								}
							});

							return;
						}
					}

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							resultListener.onAddressCodeResult(false, resultCode, null);
						}
					});

					if (mBackOfficeController != null) {
						mBackOfficeController.setPerformanceLog("Error", "Search-Address", elapsedTimeNet, addressCodeString);
					}

				}
			}
		}.start();

		return true;
	}

	/**
	 * Lists the members of GroupID within the region, sorted and paged like requestSearch, so page
	 * 1 becomes 0. parseOption has already rejected an empty group id for type 1. On success,
	 * totCount is passed on as the total.
	 */
	private boolean requestSearchGroupPOI(ParsedOptions options, final SearchResultListener resultListener) {
		final String groupCode = options.GroupID;
		final String bCode = options.RegionCode;
		final int sortOrder = options.SortOrder;
		final int currentLon = options.Lon;
		final int currentLat = options.Lat;
		final int pageNumber = options.PageNumber - 1;
		final int listNumber = options.ListCountPerPage;

		long startTime = System.currentTimeMillis();
		final Bundle optionsCopy = (Bundle)options.rawOptions.clone();

		for (SearchListener listener : mSearchStateListener) {
			listener.onSearchStarted();
		}

		new Thread("Smart Link") {
			public void run() {
				JSONObjectResult searchResult;
				if (options.UseStreetAddress) {
					searchResult = nativeGetGroupPOINew02(groupCode, bCode, sortOrder, currentLon, currentLat, pageNumber, listNumber);
				} else {
					searchResult = nativeGetGroupPOI02(groupCode, bCode, sortOrder, currentLon, currentLat, pageNumber, listNumber);
				}


				long elapsedTime = System.currentTimeMillis() - startTime;

				final List<POIItem> listPOIItems = new ArrayList<POIItem>();

				if (null != resultListener) {
					if (searchResult.ResultCode == 0) {
						if (null != searchResult.Result && 0 != searchResult.Result.length()) {
							JSONObject jsonObjectResult = GetJSONObject(searchResult.Result, "searchInfo");
							if (null != jsonObjectResult) {
								JSONArray jsonArray = jsonObjectResult.optJSONArray("searchInfo");
								final int totalCount = jsonObjectResult.optInt("totCount");

								if (null != jsonArray) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.optJSONObject(i);

										listPOIItems.add(convertToPOIItem(jsonObject, options));
									}

									final JSONObjectResult finalResult = searchResult;
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											resultListener.onSearchResult(true, finalResult.ResultCode, totalCount, listPOIItems);

											for (SearchListener l : mSearchStateListener) {
												l.onSearchEnded(optionsCopy);
											}
										}
									});

									if (mBackOfficeController != null) {
										mBackOfficeController.setPerformanceLog("Search", "Group-POI", elapsedTime, groupCode);
									}


									return;
								}
							}

							mHandler.post(new Runnable() {
								@Override
								public void run() {
									resultListener.onSearchResult(false, -1, 0, null);

									for (SearchListener l : mSearchStateListener) {
										l.onSearchError(-1);
									}
								}
							});

							return;
						}
					}

					final JSONObjectResult failedResult = searchResult;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							resultListener.onSearchResult(false, failedResult.ResultCode, 0, null);

							for (SearchListener l : mSearchStateListener) {
								l.onSearchError(failedResult.ResultCode);
							}
						}
					});

					if (mBackOfficeController != null) {
						mBackOfficeController.setPerformanceLog("Error", "Search-Group-POI", elapsedTime, groupCode);
					}


				}
			}
		}.start();

		return true;
	}

	/**
	 * Fetches the entries under POIID, which parseOption guarantees is non-zero for type 2. On
	 * success the total passed on is listCount.
	 */
	private boolean requestSearchLowPOI(ParsedOptions options, final SearchResultListener resultListener) {
		long startTime = System.currentTimeMillis();
		final Bundle optionsCopy = (Bundle)options.rawOptions.clone();

		for (SearchListener listener : mSearchStateListener) {
			listener.onSearchStarted();
		}


		new Thread("Smart Link") {
			public void run() {
				JSONObjectResult searchResult;
				if (options.UseStreetAddress) {
					searchResult = nativeGetLowPOINew(options.POIID);
				} else {
					searchResult = nativeGetLowPOI(options.POIID);
				}

				long elapsedTime = System.currentTimeMillis() - startTime;

				final List<POIItem> listPOIItems = new ArrayList<POIItem>();
				if (null != resultListener) {
					if (searchResult.ResultCode == 0) {
						if (null != searchResult.Result && 0 != searchResult.Result.length()) {
							JSONObject jsonObjectResult = GetJSONObject(searchResult.Result, "searchInfo");
							if (null != jsonObjectResult) {
								JSONArray jsonArray = jsonObjectResult.optJSONArray("searchInfo");
								final int listCount = jsonObjectResult.optInt("listCount");

								if (null != jsonArray) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.optJSONObject(i);
										listPOIItems.add(convertToPOIItem(jsonObject, options));
									}

									final JSONObjectResult finalResult = searchResult;
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											resultListener.onSearchResult(true, finalResult.ResultCode, listCount, listPOIItems);

											for (SearchListener l : mSearchStateListener) {
												l.onSearchEnded(optionsCopy);
											}
										}
									});

									if (mBackOfficeController != null) {
										mBackOfficeController.setPerformanceLog("Search", "Low-POI", elapsedTime, String.valueOf(options.POIID));
									}

									return;
								}
							}

							mHandler.post(new Runnable() {
								@Override
								public void run() {
									resultListener.onSearchResult(false, -1, 0, null);

									for (SearchListener l : mSearchStateListener) {
										l.onSearchError(-1);
									}
								}
							});

							return;
						}
					}

					final JSONObjectResult failedResult = searchResult;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							resultListener.onSearchResult(false, failedResult.ResultCode, 0, null);

							for (SearchListener l : mSearchStateListener) {
								l.onSearchError(failedResult.ResultCode);
							}
						}
					});

					if (mBackOfficeController != null) {
						mBackOfficeController.setPerformanceLog("Error", "Search-Low-POI", elapsedTime, String.valueOf(options.POIID));
					}

				}
			}
		}.start();

		return true;
	}

	/**
	 * Same flow as requestSearchLowPOI, but with a single native call that also takes the current
	 * Lon/Lat and has no street-address variant. parseOption does not check the POI id for type 6,
	 * so POIID may be its default 0 here.
	 */
	private boolean requestSearchLowPOIEtc(ParsedOptions options, final SearchResultListener resultListener) {
		long startTime = System.currentTimeMillis();
		final Bundle optionsCopy = (Bundle)options.rawOptions.clone();

		for (SearchListener listener : mSearchStateListener) {
			listener.onSearchStarted();
		}


		new Thread("Smart Link") {
			public void run() {
				JSONObjectResult searchResult = nativeGetLowPOIEtc02(options.POIID, options.Lon, options.Lat);

				long elapsedTime = System.currentTimeMillis() - startTime;

				final List<POIItem> listPOIItems = new ArrayList<POIItem>();
				if (null != resultListener) {
					if (searchResult.ResultCode == 0) {
						if (null != searchResult.Result && 0 != searchResult.Result.length()) {
							JSONObject jsonObjectResult = GetJSONObject(searchResult.Result, "searchInfo");
							if (null != jsonObjectResult) {
								JSONArray jsonArray = jsonObjectResult.optJSONArray("searchInfo");
								final int listCount = jsonObjectResult.optInt("listCount");

								if (null != jsonArray) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.optJSONObject(i);
										listPOIItems.add(convertToPOIItem(jsonObject, options));
									}

									final JSONObjectResult finalResult = searchResult;
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											resultListener.onSearchResult(true, finalResult.ResultCode, listCount, listPOIItems);

											for (SearchListener l : mSearchStateListener) {
												l.onSearchEnded(optionsCopy);
											}
										}
									});

									if (mBackOfficeController != null) {
										mBackOfficeController.setPerformanceLog("Search", "Low-POI-Etc", elapsedTime, String.valueOf(options.POIID));
									}

									return;
								}
							}

							mHandler.post(new Runnable() {
								@Override
								public void run() {
									resultListener.onSearchResult(false, -1, 0, null);

									for (SearchListener l : mSearchStateListener) {
										l.onSearchError(-1);
									}
								}
							});

							return;
						}
					}

					final JSONObjectResult failedResult = searchResult;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							resultListener.onSearchResult(false, failedResult.ResultCode, 0, null);

							for (SearchListener l : mSearchStateListener) {
								l.onSearchError(failedResult.ResultCode);
							}
						}
					});

					if (mBackOfficeController != null) {
						mBackOfficeController.setPerformanceLog("Error", "Search-Low-POI-Etc", elapsedTime, String.valueOf(options.POIID));
					}

				}
			}
		}.start();

		return true;
	}

	/**
	 * Finds POIs that match an address given by RegionCode, MajorCode, MinorCode and San; type 3
	 * requires a region code. Both variants receive the san byte, and on success listCount is
	 * passed on as the total.
	 */
	private boolean requestSearchPOIByAddress(ParsedOptions options, final SearchResultListener resultListener) {
		long startTime = System.currentTimeMillis();
		final Bundle optionsCopy = (Bundle)options.rawOptions.clone();

		for (SearchListener listener : mSearchStateListener) {
			listener.onSearchStarted();
		}


		new Thread("Smart Link") {
			public void run() {
				JSONObjectResult searchResult;
				if (options.UseStreetAddress) {
					searchResult = nativeGetSearchMatchPOINew02(options.RegionCode, options.MajorCode, options.MinorCode, options.San);
				} else {
					searchResult = nativeGetSearchMatchPOI02(options.RegionCode, options.MajorCode, options.MinorCode, options.San);
				}

				long elapsedTime = System.currentTimeMillis() - startTime;

				final List<POIItem> listPOIItems = new ArrayList<POIItem>();
				if (null != resultListener) {
					if (searchResult.ResultCode == 0) {
						if (null != searchResult.Result && 0 != searchResult.Result.length()) {
							JSONObject jsonObjectResult = GetJSONObject(searchResult.Result, "searchInfo");
							if (null != jsonObjectResult) {
								JSONArray jsonArray = jsonObjectResult.optJSONArray("searchInfo");
								final int listCount = jsonObjectResult.optInt("listCount");

								if (null != jsonArray) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.optJSONObject(i);
										listPOIItems.add(convertToPOIItem(jsonObject, options));
									}

									final JSONObjectResult finalResult = searchResult;
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											resultListener.onSearchResult(true, finalResult.ResultCode, listCount, listPOIItems);

											for (SearchListener l : mSearchStateListener) {
												l.onSearchEnded(optionsCopy);
											}
										}
									});

									if (mBackOfficeController != null) {
										mBackOfficeController.setPerformanceLog("Search", "Address", elapsedTime, String.format("%s/%d/%d ", options.RegionCode, options.MajorCode, options.MinorCode));
									}

									return;
								}
							}

							mHandler.post(new Runnable() {
								@Override
								public void run() {
									resultListener.onSearchResult(false, -1, 0, null);

									for (SearchListener l : mSearchStateListener) {
										l.onSearchError(-1);
									}
								}
							});

							return;
						}
					}

					final JSONObjectResult failedResult = searchResult;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							resultListener.onSearchResult(false, failedResult.ResultCode, 0, null);

							for (SearchListener l : mSearchStateListener) {
								l.onSearchError(failedResult.ResultCode);
							}
						}
					});

					if (mBackOfficeController != null) {
						mBackOfficeController.setPerformanceLog("Error", "Search-Address", elapsedTime, String.format("%s/%d/%d ", options.RegionCode, options.MajorCode, options.MinorCode));
					}

				}
			}
		}.start();

		return true;
	}

	/**
	 * The whole reply text is one POI object, parsed inside the posted runnable on the handler
	 * thread rather than on the worker. convertToPOIItem fills a zero poiId from options.POIID, so
	 * the item keeps the requested id even when the reply leaves it out. The success timing is
	 * logged from the handler thread, keyed by the item's name with branch.
	 */
	private boolean requestSearchPOIDetail(ParsedOptions options, final PoiResultListener resultListener) {
		long startTime = System.currentTimeMillis();
		final Bundle optionsCopy = (Bundle)options.rawOptions.clone();

		for (SearchListener listener : mSearchStateListener) {
			listener.onSearchStarted();
		}


		new Thread("Smart Link") {
			public void run() {
				JSONObjectResult searchResult = nativeGetPOIDetailInfo(options.POIID);

				long elapsedTime = System.currentTimeMillis() - startTime;

				if (null != resultListener) {
					if (searchResult.ResultCode == 0) {
						if (null != searchResult.Result && 0 != searchResult.Result.length()) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									try {
										JSONObject jsonObjectResult = new JSONObject(searchResult.Result);
										final POIItem poiItem = convertToPOIItem(jsonObjectResult, options);

										resultListener.onPOIResult(true, poiItem);

										for (SearchListener l : mSearchStateListener) {
											l.onSearchEnded(optionsCopy);
										}

										if (mBackOfficeController != null) {
											mBackOfficeController.setPerformanceLog("Search", "POI-Detail", elapsedTime, poiItem.getNameWithBranch());
										}
									} catch (JSONException e) {
										e.printStackTrace();
										resultListener.onPOIResult(false, null);

										for (SearchListener l : mSearchStateListener) {
											l.onSearchError(-1);
										}
									}
								}
							});

							return;
						}
					}

					// On failure the state listeners get the native ResultCode, while the
					// PoiResultListener receives only false and a null item.
					final JSONObjectResult failedResult = searchResult;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							resultListener.onPOIResult(false, null);

							for (SearchListener l : mSearchStateListener) {
								l.onSearchError(failedResult.ResultCode);
							}
						}
					});

					if (mBackOfficeController != null) {
						mBackOfficeController.setPerformanceLog("Error", "SearchPOI-Detail", elapsedTime, String.valueOf(options.POIID));
					}

				}
			}
		}.start();

		return true;
	}

	/**
	 * Sends types 4, 1, 2, 3 and 6 to their request methods after parseOption has checked the
	 * fields each type needs. Any other type that parses as valid, such as 0 or 5, starts no
	 * search and still returns true.
	 */
	@Override
	public boolean extendedSearch(int extendedSerachType, Bundle options, SearchResultListener resultListener) {
		super.extendedSearch(extendedSerachType, options, resultListener);

		boolean result = false;
		final ParsedOptions parsedOptions = parseOption(options, extendedSerachType);
		result = parsedOptions.isValid();

		if (result == false) {
			return result;
		}

		switch (extendedSerachType) {
		case 4:	// APT
			result = requestSearchAPT(parsedOptions, resultListener);

			break;

		case 1:	// Group POI
			result = requestSearchGroupPOI(parsedOptions, resultListener);

			break;

		case 2:	// Low POI
			result = requestSearchLowPOI(parsedOptions, resultListener);

			break;

		case 3:	// POI by address
			result = requestSearchPOIByAddress(parsedOptions, resultListener);

			break;

		case 6:	// Low POI etc
			result = requestSearchLowPOIEtc(parsedOptions, resultListener);

			break;
		}

		return result;
	}

	@Override
	public boolean getAutocompleteText(String word, Bundle options, AutocompleteResultListener resultListener) {
		super.getAutocompleteText(word, options, resultListener);

		boolean result = false;
		// Type 0 sets no type-specific requirement, so parsing always validates and the return
		// value is the false from requestAutoCompleteText.
		final ParsedOptions parsedOptions = parseOption(options, 0);
		result = parsedOptions.isValid();

		if (result == false) {
			return result;
		}

		result = requestAutoCompleteText(word, parsedOptions, resultListener);

		return result;
	}

	@Override
	public boolean getPOIDetailInfo(Bundle options, PoiResultListener resultListener) {
		super.getPOIDetailInfo(options, resultListener);

		boolean result = false;
		// 5: POI 상세 정보
		final ParsedOptions parsedOptions = parseOption(options, 5);
		// With type 5, parseOption rejects a missing or zero poi_id, so such a request returns
		// false and no thread starts.
		result = parsedOptions.isValid();

		if (result == false) {
			return result;
		}

		result = requestSearchPOIDetail(parsedOptions, resultListener);

		return result;
	}

	@Override
	public void init(Context context, int serviceId, String dataPath) {
		super.init(context, serviceId, dataPath);
		mServiceId = serviceId;
		DeviceInfo deviceInfo = OBNManager.getInstance().getSmartLinkInfo();
		if (deviceInfo != null) {
			nativeSmartlinkInit( deviceInfo.PhoneNum, deviceInfo.AppVersion, deviceInfo.OSVersion, deviceInfo.NationCode,
								 deviceInfo.DeviceId, deviceInfo.DeviceModel, deviceInfo.AppVersionCode, deviceInfo.NetworkType);
		}
	}

	@Override
	public boolean searchAddress(Bundle options, AddressResultListener resultListener) {
		super.searchAddress(options, resultListener);

		boolean result = false;
		// Type 0 always validates, so an empty region_code falls back to mDefaultRegionCode, and
		// the method returns true once the worker starts.
		final ParsedOptions parsedOptions = parseOption(options, 0);
		result = parsedOptions.isValid();

		if (result == false) {
			return result;
		}

		result = requestSearchAddress(parsedOptions, resultListener);

		return result;
	}

	@Override
	public boolean searchAddressCode(String word, Bundle options, AddressCodeResultListener resultListener) {
		super.searchAddressCode(word, options, resultListener);

		boolean result = false;
		// word is passed through unchanged as the code string; address_level and
		// address_short_name from the bundle choose the lookup level and the shortening.
		final ParsedOptions parsedOptions = parseOption(options, 0);
		result = parsedOptions.isValid();

		if (result == false) {
			return result;
		}

		result = requestSearchAddressCode(word, parsedOptions, resultListener);

		return result;
	}

	@Override
	public boolean searchCategory(String category, Bundle options, SearchResultListener resultListener) {
		super.searchCategory(category, options, resultListener);

		boolean result = false;
		// Type 0 always validates, so the value returned is the false from requestCategory, and
		// the outcome arrives only through the listener.
		final ParsedOptions parsedOptions = parseOption(options, 0);
		result = parsedOptions.isValid();

		if (result == false) {
			return result;
		}

		result = requestCategory(category, parsedOptions, resultListener);

		return result;
	}

	@Override
	public boolean searchPOI(String keyword, Bundle options, SearchResultListener resultListener) {
		super.searchPOI(keyword, options, resultListener);

		boolean result = false;
		// As with searchCategory, parsing with type 0 always validates, and the false from
		// requestSearch is returned after the worker starts.
		final ParsedOptions parsedOptions = parseOption(options, 0);
		result = parsedOptions.isValid();

		if (result == false) {
			return result;
		}

		result = requestSearch(keyword, parsedOptions, resultListener);

		return result;
	}

	/**
	 * Reads every supported key with its default and checks the type-specific needs in order: type
	 * 1 needs group_id, types 2 and 5 need a non-zero poi_id, and types 3 and 4 need region_code.
	 * A failed check returns at once with validity false and later fields unset. Type 0 and all
	 * other types always pass.
	 */
	private ParsedOptions parseOption(Bundle options, int extendedSearchType) {
		ParsedOptions parsedOptions = new ParsedOptions(options);
		// A default of 1 selects SEARCH_ENGINE_TMAP when the bundle names no engine.
		parsedOptions.SearchEngine = options.getInt("search_engine", 1);
		parsedOptions.SortOrder = options.getInt("sort_order", 3);

		// Page numbers are 1-based here and clamped, so 0 or -3 become 1; the request methods
		// later subtract 1 for the native calls.
		parsedOptions.PageNumber = options.getInt("page_number", 1);
		if (parsedOptions.PageNumber < 1) {
			parsedOptions.PageNumber = 1;
		}

		parsedOptions.ListCountPerPage = options.getInt("list_count", 20);

		// A missing or non-LonLat location falls back to the same fixed point used for
		// dest_location, so native calls always get coordinates.
		Location location = options.getParcelable("location");
		if (null != location && location instanceof LonLat) {
			LonLat lonLat = (LonLat)location;
			parsedOptions.Lon = lonLat.Lon;
			parsedOptions.Lat = lonLat.Lat;
		} else {
			parsedOptions.Lon = 45709467;
			parsedOptions.Lat = 13519461;
		}

		Location destLocation = options.getParcelable("dest_location");
		if (null != destLocation && destLocation instanceof LonLat) {
			LonLat destLonLat = (LonLat)destLocation;
			parsedOptions.DestLon = destLonLat.Lon;
			parsedOptions.DestLat = destLonLat.Lat;
		} else {
			parsedOptions.DestLon = 45709467;
			parsedOptions.DestLat = 13519461;
		}

		parsedOptions.ShowGroups = options.getBoolean("show_groups", false);
		// The street-address variants are used unless the bundle explicitly sets
		// use_street_address to false.
		parsedOptions.UseStreetAddress = options.getBoolean("use_street_address", true);

		parsedOptions.GroupID = options.getString("group_id");
		// 1: 그룹 POI 검색은 그룹 ID 필요
		if (extendedSearchType == 1) {
			if (TextUtils.isEmpty(parsedOptions.GroupID)) {
				parsedOptions.setValid(false);
				return parsedOptions;
			}
		}

		parsedOptions.POIID = options.getInt("poi_id", 0);

		// 2: 하위 POI, 5: POI 상세 정보는 POI ID 필요
		if (extendedSearchType == 2 || extendedSearchType == 5) {
			if (parsedOptions.POIID == 0) {
				parsedOptions.setValid(false);
				return parsedOptions;
			}
		}

		parsedOptions.RegionCode = options.getString("region_code");
		if (TextUtils.isEmpty(parsedOptions.RegionCode)) {
			// 4: APT, 3: 주소로 POI 검색은 지역 코드 필요
			if (extendedSearchType == 4 || extendedSearchType == 3) {
				parsedOptions.setValid(false);
				return parsedOptions;
			}
			parsedOptions.RegionCode = mDefaultRegionCode;
		}

		parsedOptions.AddressLevel = options.getInt("address_level", 1);
		parsedOptions.MajorCode = options.getInt("address_major_code", 0);
		parsedOptions.MinorCode = options.getInt("address_minor_code", 0);
		// The default is the character '0', which is byte value 48, not the number 0.
		parsedOptions.San = options.getByte("address_san", (byte)'0');

		parsedOptions.Radius = options.getInt("radius", 10);
		parsedOptions.GasStationOrder = options.getInt("gas_station_order", 0);
		parsedOptions.GasStationBrand = options.getInt("gas_station_brand", 0);
		parsedOptions.GasStationType = options.getInt("gas_station_type", 1);

		parsedOptions.IncludeRecentList = options.getBoolean("include_recent_list", false);
		// Bundle.getBoolean without a default gives false for a missing key, so route search is
		// off unless requested.
		parsedOptions.poiOnRoute = options.getBoolean("poi_on_route");
		
		parsedOptions.EvChargeType = options.getInt("ev_charge_type", 0);
		parsedOptions.EvBrandType = options.getInt("ev_brand_type", 0);
		parsedOptions.EvSortOrder = options.getInt("ev_sort_order", 0);
		
		parsedOptions.setValid(true);

		parsedOptions.ShortAddressName = options.getBoolean("address_short_name", false);
		return parsedOptions;
	}

	/**
	 * The only instance native, called once from init with the device fields; all the search
	 * natives below are static.
	 */
	private native boolean nativeSmartlinkInit(String phoneNum, String appVersion, String osVersion, String nationCode, String deviceId, String deviceModel, int appVersionCode, int networkType);
	// Native Function
	private static native JSONObjectResult nativeGetAutoCompleteString(String word, int count);

	/**
	 * jibunUnit and roadUnit receive MajorCode and MinorCode from the options.
	 */
	private static native JSONObjectResult nativeGetSearchAddress(String bCode, int jibunUnit, int roadUnit, byte san);
	private static native JSONObjectResult nativeGetSearchNewAddress(String bCode, int jibunUnit, int roadUnit);

	private static native JSONObjectResult nativeGetAddressCode(String code, int level);
	private static native JSONObjectResult nativeGetNewAddressCode(String code);

	@Deprecated
	private static native JSONObjectResult nativeGetUnifiedSearchKonanBrd(String keyWord, String RCode, int sortOrder, int lon, int lat, int PageNum, int listNum);
	@Deprecated
	private static native JSONObjectResult nativeGetUnifiedSearchKonanNoGrp(String keyWord, String RCode, int sortOrder, int lon, int lat, int PageNum, int listNum);

	@Deprecated
	private static native JSONObjectResult nativeGetUnifiedSearchNewBrd(String keyWord, String RCode, int sortOrder, int lon, int lat, int PageNum, int listNum);
	@Deprecated
	private static native JSONObjectResult nativeGetUnifiedSearchNewNoGrp(String keyWord, String RCode, int sortOrder, int lon, int lat, int PageNum, int listNum);
	
	private static native JSONObjectResult nativeGetUnifiedSearchKonanBrd02(String keyWord, String RCode, int sortOrder, int lon, int lat, int PageNum, int listNum);
	private static native JSONObjectResult nativeGetUnifiedSearchKonanNoGrp02(String keyWord, String RCode, int sortOrder, int lon, int lat, int PageNum, int listNum);

	private static native JSONObjectResult nativeGetUnifiedSearchNewBrd02(String keyWord, String RCode, int sortOrder, int lon, int lat, int PageNum, int listNum);
	private static native JSONObjectResult nativeGetUnifiedSearchNewNoGrp02(String keyWord, String RCode, int sortOrder, int lon, int lat, int PageNum, int listNum);

	private static native JSONObjectResult nativeGetLowPOI(int POIID);
	private static native JSONObjectResult nativeGetLowPOINew(int POIID);
	
	private static native JSONObjectResult nativeGetLowPOIEtc02(int POIID, int lon, int lat);

	@Deprecated
	private static native JSONObjectResult nativeGetSearchMatchPOI(String bCode, int jibunUnit, int roadUnit, byte san);
	@Deprecated
	private static native JSONObjectResult nativeGetSearchMatchPOINew(String bCode, int jibunUnit, int roadUnit, byte san);
	private static native JSONObjectResult nativeGetSearchMatchPOI02(String bCode, int jibunUnit, int roadUnit, byte san);
	private static native JSONObjectResult nativeGetSearchMatchPOINew02(String bCode, int jibunUnit, int roadUnit, byte san);

	@Deprecated
	private static native JSONObjectResult nativeGetGroupPOI(String type, String bCode, int sortOrder, int lon, int lat, int pageNumber, int listCount);
	@Deprecated
	private static native JSONObjectResult nativeGetGroupPOINew(String type, String bCode, int sortOrder, int lon, int lat, int pageNumber, int listCount);
	private static native JSONObjectResult nativeGetGroupPOI02(String type, String bCode, int sortOrder, int lon, int lat, int pageNumber, int listCount);
	private static native JSONObjectResult nativeGetGroupPOINew02(String type, String bCode, int sortOrder, int lon, int lat, int pageNumber, int listCount);
	
	private static native JSONObjectResult nativeGetPOIDetailInfo(int POIID);

	@Deprecated
	private static native JSONObjectResult nativeGetPOIDetailWash(int POIID);
	@Deprecated
	private static native JSONObjectResult nativeGetPOIDetailWashNew(int POIID);

	@Deprecated
	private static native JSONObjectResult nativeGetSearchCategoryRadius(int lon, int lat, int radius, String category, int pageNumber, int listCount);
	@Deprecated
	private static native JSONObjectResult nativeGetSearchCategoryRadiusNew(int lon, int lat, int radius, String category, int pageNumber, int listCount);

	private static native JSONObjectResult nativeGetSearchCategoryRadiusNew02(int lon, int lat, int radius, String category, int pageNumber, int listCount);
	private static native JSONObjectResult nativeGetSearchCategoryRadius02(int lon, int lat, int radius, String category, int pageNumber, int listCount);
	
	private static native JSONObjectResult nativeGetSearchCategoryRadiusOil(int lon, int lat, int radius, int brand, int oilOrder, String
			category, int pageNumber,int listCount);
	private static native JSONObjectResult nativeGetSearchCategoryRadiusOilNew(int lon, int lat, int radius, int brand, int oilOrder, String
			category, int pageNumber,int listCount);

	private static native JSONObjectResult nativeGetSearchAPT(String bCode);
	private static native JSONObjectResult nativeGetSearchAPTNew(String bCode);

	/**
	 * Binary-result variants, used by the route and EV searches; callers read only the jsonObject
	 * field of the returned JSONBinaryObjectResult.
	 */
	private static native JSONBinaryObjectResult nativeGetRouteOilSearchBinary(int pageNum, int listCount, int lon, int lat, int desLon, int desLat, byte gubun,
																			 int gas, int oilOrder, String category, int type);

	private static native JSONBinaryObjectResult nativeGetRouteOilSearchBinaryNew(int pageNum, int listCount, int lon, int lat, int desLon, int desLat, byte gubun,
																		   int gas, int oilOrder, String category, int type);

	private static native JSONBinaryObjectResult nativeGetSearchCategoryRadiusEVKonan(int lon, int lat, int radius, int chageType, int brandType, int sortOrder, String category, int pageNumber,int listCount);

	private static native JSONBinaryObjectResult nativeGetSearchCategoryRadiusEVNew(int lon, int lat, int radius, int chageType, int brandType, int sortOrder, String category, int pageNumber,int listCount);


	/**
	 * 네이버 장소 검색.
	 * @param query		검색어
	 * @param sortType	정렬 방식
	 * @param currentLon	현재위치 경도
	 * @param currentLat	현재위치 위도
	 * @param page		페이지 번호
	 * @param count		한 페이지 내 리스트 개수
	 */
	private static native JSONObjectResult nativeGetNaverSearchPlace(String query, int sortType, int currentLon, int currentLat, int page, int count);
}
