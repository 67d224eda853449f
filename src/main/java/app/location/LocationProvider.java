package app.location;

/**
 * 위치 정보 제공자 
 * 
 */
public interface LocationProvider {
	/**
	 * Returns this provider's location as an IdsActionController; nullability is not declared
	 * here.
	 */
	IdsActionController  getLocation();
}
