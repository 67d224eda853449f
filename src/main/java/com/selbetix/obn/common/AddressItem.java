/*
 * Plain mutable data holder for one address match: codes, location, unit numbers and flags.
 */
package com.selbetix.obn.common;

public class AddressItem {
	public String BCode;
	public Location Location;
	public int MainUnit;
	public int SubUnit;
	public int StreetMainUnit;
	public int StreetSubUnit;
	public int MatchPoiCount;
	public boolean San;
	public boolean IsNewAddress;
}
