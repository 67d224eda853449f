/*
 * Holds an address name with its location, codes and a distance. Instances sort by that distance,
 * and the name can be shortened in place by deleting fixed substrings.
 */
package com.selbetix.obn.common;

public class AddressCode implements Comparable<AddressCode> {
	public String AddressName;
	public Location Location;
	public String AddressCode;
	public String RoadCode;
	public int Distance;
	
	public void setShortAddress(){
		if(AddressName != null){
			// String.replace removes every occurrence anywhere in the name, not only at the end,
			// and each removal works on the text already shortened by the ones before it.
			AddressName = AddressName.replace("시", "");
			AddressName = AddressName.replace("도", "");
			AddressName = AddressName.replace("광역", "");
			AddressName = AddressName.replace("특별", "");
			AddressName = AddressName.replace("자치", "");
			
			if(AddressName.indexOf("경상") >= 0){
				AddressName = AddressName.replace("상", "");
			}
			if(AddressName.indexOf("충청") >= 0){
				AddressName = AddressName.replace("청", "");
			}
			if(AddressName.indexOf("전라") >= 0){
				AddressName = AddressName.replace("라", "");
			}
			
		}
	}

	@Override
	public String toString() {
		return AddressName;
	}

	@Override
	public int compareTo(AddressCode other) {
		// Sorts ascending by Distance: 100 against 250 gives -150, so the nearer entry comes
		// first.
		return Distance - other.Distance;
	}
	
}
