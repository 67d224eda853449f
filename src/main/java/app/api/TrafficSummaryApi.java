/*
 * Declares the traffic summary service over TPEG data. It reports update version and request time,
 * and keeps recent and interest lists of TrafficInfoItem. It registers TrafficStateListener
 * observers and starts bitmap, menu, search, accident and update requests. Each request returns a
 * boolean from the call itself and hands its data to the listener passed in.
 */
package app.api;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.selbetix.obn.common.AccidentData;
import com.selbetix.obn.common.TrafficInfoItem;

import app.listener.TrafficStateListener;

import java.util.ArrayList;
import java.util.List;

public interface TrafficSummaryApi {

	/***********************
	 * TrafficSummaryApi Interface
	 ***********************/
	public static final byte TRAFFIC_SUMMARY_MENU = 0;
	/**
	 * MENU and MENU_ITEM are both 0, and POINT_ITEM and SEARCH are both 1, so a bare value cannot
	 * show which pair it came from.
	 */
	public static final byte TRAFFIC_SUMMARY_POINT_ITEM = 1;
	public static final byte TRAFFIC_SUMMARY_MENU_ITEM = 0;
	public static final byte TRAFFIC_SUMMARY_SEARCH = 1;
	/**
	 * These are named as menu SIDs and match the sid parameter of getTrafficInfoMenu.
	 */
	public static final int TRAFFIC_SUMMARY_MENU_SID_HOTSPOT = 1;
	public static final int TRAFFIC_SUMMARY_MENU_SID_REGION = 2;
	public static final int TRAFFIC_SUMMARY_MENU_SID_HIGHWAY = 3;
	/**
	 * Accident categories run from 0 to 5, and 0 names all of them together.
	 */
	public static final int TRAFFIC_ACCIDENTS_ALL = 0;
	public static final int TRAFFIC_ACCIDENTS_ACCIDENT = 1;
	public static final int TRAFFIC_ACCIDENTS_CONSTRUCTION = 2;
	public static final int TRAFFIC_ACCIDENTS_EVENT = 3;
	public static final int TRAFFIC_ACCIDENTS_TRAFFIC_CONDITIONS = 4;
	public static final int TRAFFIC_ACCIDENTS_EMERGENCY = 5;

	/**
	 * This evaluates to 315, against a retry cycle of 30. The interface states no unit for either.
	 */
	public static final int TRAFFIC_SUMMARY_UPDATE_CYCLE = 5 * 60 + 15;
	public static final int TRAFFIC_SUMMARY_UPDATE_RETRY_CYCLE = 30;

	public String getTPEGDataPath();
	public boolean isTPEGDataIntialized();
	public int getTrafficSummaryUpdatedVersion();
	public long getTrafficSummaryRequestedTime();

	public int getRecentSummaryItemCount();
	public ArrayList<TrafficInfoItem> getRecentSummaryItems();
	public void addListener(TrafficStateListener listener);
	public void removeListener(TrafficStateListener listener);

	/**
	 * Results come back through the listener argument, not the boolean return.
	 */
	public boolean getTrafficSummaryBitmap(int trafficSummaryBitmapID, TrafficSummaryBitmapListener listener);
	public boolean getTrafficInfoMenu(int sid, TrafficInfoMenuListener r_listener);
	public boolean searchTrafficSummary(String key, Bundle option, TrafficSummaryListener r_listener);
	public boolean getAccidentData(AccidentsResultListener r_listener);
	public boolean updateTrafficSummaryData(UpdateTrafficSummaryListener r_listener);

	public void addRecentSummartItem(TrafficInfoItem TrafficSummaryItem);
	public void removeRecentSummaryItem(TrafficInfoItem TrafficSummaryItem);
	public int getInterestSummaryItemCount();
	public ArrayList<TrafficInfoItem> getInterestSummaryItems();

	/**
	 * The flag is named point here but isMenu in add and remove below. Check which sense an
	 * implementation uses before passing one value to both.
	 */
	public boolean isInterestSummaryItem(TrafficInfoItem trafficSummaryItem, boolean point);
	public void addInterestSummaryItem(TrafficInfoItem trafficSummaryItem, boolean isMenu);
	public void removeInterestSummaryItem(TrafficInfoItem trafficSummaryItem, boolean isMenu);

  /**
   * Each result carries isLastServer and an rtn code. This one also gives a total count beside the
   * list.
   */
  public interface TrafficSummaryListener {
    void onTrafficSummaryResult(boolean isLastServer, int rtn, int total, List<TrafficInfoItem> list);
  }

  public interface AccidentsResultListener {
    void onAccidentsDataResult(boolean isLastServer, int rtn, List<AccidentData> list);
  }

  /**
   * Errors arrive as a message string, not as an rtn code.
   */
  public interface TrafficSummaryBitmapListener {
    void onTrafficSummaryBitmap(Bitmap bitmap);
    void onLoadError(String error);
  }

  public interface TrafficInfoMenuListener {
    void onTrafficInfoMenuResult(boolean isLastServer, int rtn, List<TrafficInfoItem> list);
  }

  public interface UpdateTrafficSummaryListener {
    /**
     * This reports pageCount and total but no item list.
     */
    void onUpdateTrafficSummaryDataResult(boolean isLastServer, int rtn, int pageCount, int total);
  }

}
