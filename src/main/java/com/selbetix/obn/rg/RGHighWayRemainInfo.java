/*
 * Tracks whether the vehicle is on a highway, the highway index and the distance left on it, with
 * update reporting any change.
 */
package com.selbetix.obn.rg;

public class RGHighWayRemainInfo {
	public boolean onHighWay = false;
	public int currentHighwayIndex =0;
	public int currentHighwayRemainDistance =0;
	 
	public boolean update(boolean onHighWay,int currentHighwayIndex,int currentHighwayRemainDistance){
		boolean result =false;
		// An index of 255 forces the off-highway state and is never stored, so the last real index
		// is kept.
		if(currentHighwayIndex ==255){
			onHighWay = false;
		}
		
		if(this.onHighWay != onHighWay) {
			this.onHighWay = onHighWay;
			result = true;
		}
		if(this.currentHighwayIndex != currentHighwayIndex){
			if(currentHighwayIndex != 255) {
				this.currentHighwayIndex = currentHighwayIndex;
				result = true;	
			}
		}
		if(this.currentHighwayRemainDistance != currentHighwayRemainDistance) {
			this.currentHighwayRemainDistance = currentHighwayRemainDistance;
			result = true;
		}
		return result;
	}
}
