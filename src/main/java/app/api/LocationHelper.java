/*
 * Declares location utilities: comparing two Location values for sameness or distance, checking
 * validity, converting to LonLat or GPSLocation, telling day from night by GPS time, and reading a
 * UUID.
 */
package app.api;

import android.content.Context;

import com.selbetix.obn.common.GPSLocation;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;

public interface LocationHelper {

  /**
   * This function will get uuid.
   * @return uuid string
   */
  public String getUUID(Context context);
  public boolean isSameLocation(Location loc0, Location loc1);
  public LonLat convertLocationToLonLat(Location location);
  public GPSLocation convertLocationToGpsLocation(Location location);
  /**
   * The int return gives a whole number of meters.
   */
  public int getDistanceMeter(Location loc0, Location loc1);
  public boolean checkValidLocation(Location location);
  public boolean checkDayNight(long gps_time);

}
