package app.location;

import com.selbetix.obn.common.Location;

/**
 * 위치 정보 제공자 
 * 
 */
public interface LocationProvider {
	/**
	 * Returns this provider's location; nullability is not declared
	 * here.
	 */
	Location getLocation();
}
