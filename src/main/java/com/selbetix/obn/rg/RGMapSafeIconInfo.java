package com.selbetix.obn.rg;

import com.selbetix.obn.common.LonLat;

/**
 * The two safety (camera) icons that guidance puts on the map. An icon of 255 means none.
 */
public class RGMapSafeIconInfo {
	public int SafeIcon1 = 255;
	public LonLat SafePos1;
	public int SafeIcon2 = 255;
	public LonLat SafePos2;
}
