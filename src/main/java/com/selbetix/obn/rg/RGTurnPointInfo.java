/*
 * Holds the next turn point for guidance: icon, location, remaining distance, direction and
 * facility names, fare and shape index. update marks the point valid and copies each value that
 * differs from the stored one. It returns true if any value did differ, so the caller can skip
 * redrawing when nothing changed.
 */
package com.selbetix.obn.rg;

import com.selbetix.obn.common.IndoorLocation;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;

public class RGTurnPointInfo {
	public boolean VirtualDrive = false;
	public boolean IsValid = false;
	public int TurnIcon;
	public Location Location;
	public int RemainDistanceMeterToTurn;
	public int ShapeIdx;

	public String InterSectionName;
	public String FarDirName;
	public String NearDirName;
	public String FacilityName;
	
	public int Fare;

	public boolean update(int turnIcon, Location targetLocation, int remainDistanceMeter, String interSectionName, String nearDirName, String farDirName, String facilityName, int fare, int shapeIdx)
	{
		boolean result = false;
		
		// IsValid is set on every call, even when nothing else changes and false is returned.
		this.IsValid = true;
		if(this.TurnIcon != turnIcon)
		{
			this.TurnIcon = turnIcon;
			result = true;
		}
		if(targetLocation != null)
		{
			// Only LonLat and IndoorLocation targets are compared and stored; a null target or any
			// other Location type keeps the previous location.
			if(targetLocation instanceof LonLat)
			{
				if(!(((LonLat)targetLocation).equalLocation(this.Location)))
				{
					this.Location = ((LonLat)targetLocation).cloneLocation();
					result = true;
				}
			}
			else if(targetLocation instanceof IndoorLocation) {
				if(!(((IndoorLocation)targetLocation).equalLocation(this.Location)))
				{
					this.Location = ((IndoorLocation)targetLocation).cloneLocation();
					result = true;
				}
			}
		}
		if(this.RemainDistanceMeterToTurn != remainDistanceMeter)
		{
			this.RemainDistanceMeterToTurn = remainDistanceMeter;
			result = true;
		}
		if(interSectionName != null)
		{
			// Names are compared ignoring case, so a name that differs only in letter case is
			// neither stored nor reported as a change.
			if( !interSectionName.equalsIgnoreCase(this.InterSectionName) )
			{
				// 교차로명이 '출발지', '목적지', '경유지'인 경우 기존 교차로명을 그대로 유지함.
				if(interSectionName.equals("출발지")) {
					
				} else if(interSectionName.equals("목적지")) {
					
				} else if(interSectionName.equals("경유지")) {
					
				} else {
					this.InterSectionName = interSectionName;
					result = true;
				}
			}
		}
		else
		{
			// A null intersection name clears the stored one, whereas the reserved names above
			// keep it.
			if( this.InterSectionName != null )
			{
				this.InterSectionName = null;
				result = true;
			}
		}
		
		// Near, far and facility names follow the same rule: null clears the stored name, and a
		// case-insensitive difference replaces it.
		if(nearDirName != null)
		{
			if( !nearDirName.equalsIgnoreCase(this.NearDirName) )
			{
				this.NearDirName = nearDirName;
				result = true;
			}
		}
		else
		{
			if( this.NearDirName != null )
			{
				this.NearDirName = null;
				result = true;
			}
		}

		if(farDirName != null)
		{
			if( !farDirName.equalsIgnoreCase(this.FarDirName) )
			{
				this.FarDirName = farDirName;
				result = true;
			}
		}
		else
		{
			if( this.FarDirName != null )
			{
				this.FarDirName = null;
				result = true;
			}
		}
		if(facilityName != null)
		{
			if( !facilityName.equalsIgnoreCase(this.FacilityName) )
			{
				this.FacilityName = facilityName;
				result = true;
			}
		}
		else
		{
			if( this.FacilityName != null )
			{
				this.FacilityName = null;
				result = true;
			}
		}
		if(this.Fare != fare)
		{
			this.Fare = fare;
			result = true;
		}
		
		if(this.ShapeIdx != shapeIdx)
		{
			this.ShapeIdx = shapeIdx;
			result = true;
		}
		
		return result;
	}
}
