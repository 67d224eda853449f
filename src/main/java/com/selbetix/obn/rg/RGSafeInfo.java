/*
 * Holds the safety alert currently shown, such as a camera, and is filled by update from a
 * domestic (iconType_kor) and a global icon type plus limits, distances and ADAS values. update
 * collapses domestic camera type ranges and chooses which icon type applies. It then stores the
 * values and returns whether any compared field differs from its previous value.
 */
package com.selbetix.obn.rg;

import com.selbetix.obn.common.Location;

public class RGSafeInfo {
	public boolean Visible               = false ;
	public boolean IsCamera              = false ;
	public int IconType;
	public int AdasIconType = 0;
	public int SpeedLimit;
	public int AverageSpeed;
	public int RemainDistance;
	public int RemainTime;
	public boolean IsOverSpeed;
	public Location Location;
	public int CurveAngle			= -1	;
	public float FuelCutSlope		= 0.0f	;
	public int	SeatBeltCamRemainDist;
	
	public boolean update(int iconType_kor, int iconType_global, int speedLimit, int avgSpeedLimit, int averageSpeed, int remainDistance, int remainTime, boolean isOverSpeeding, Location targetLocation, int curveAngle, float fuelCutSlope, int remainDist_SeatBeltCam)
	{
		boolean result = false;
		
		// 국내카메라타입 범위를 대표값으로 묶음
		if (iconType_kor >= 150 && iconType_kor <=164 ) {
			iconType_kor = 150 ;
		} else if (iconType_kor >= 165 && iconType_kor <=194 ) {
			iconType_kor = 165 ;
		} else if (iconType_kor >= 196 && iconType_kor <=197 ) {
			iconType_kor = 197 ;
		} else if (iconType_kor >= 231 && iconType_kor <=245 ) {
			iconType_kor = 231 ;
		} else if (iconType_kor >= 200 && iconType_kor <=214 ) {
			iconType_kor = 200 ;
		} else if (iconType_kor == 255) {
			iconType_kor = 255 ;
		}
		
		IsCamera = true;
		
		int iconType = iconType_kor;		// 기본 국내카메라타입으로 세팅
		// When the domestic type is 255, IsCamera is false and the global type is used, so Visible
		// is false only when the global type is also 255.
		if(iconType == 255) {
			IsCamera = false;
			iconType = iconType_global;		// 국내카메라타입이 255일 경우 해외카메라타입으로 변경
		}

		
		if(IconType != iconType 						|| 
				SpeedLimit != speedLimit				|| 
				AverageSpeed != averageSpeed			||
				RemainDistance != remainDistance 		|| 
				RemainTime != remainTime 				|| 				
				IsOverSpeed != isOverSpeeding 			|| 
				CurveAngle != curveAngle				||
				FuelCutSlope != fuelCutSlope 			|| 
				SeatBeltCamRemainDist != remainDist_SeatBeltCam )
		{
			result = true;
		}
					
		this.Location = targetLocation;
		this.IconType = iconType ;
		this.SpeedLimit = speedLimit;
		this.AverageSpeed = averageSpeed	;
		this.RemainDistance = remainDistance;
		this.RemainTime = remainTime;
		this.IsOverSpeed = isOverSpeeding;
		this.Visible = (iconType == 255)? false : true;
		this.CurveAngle			= curveAngle		; 
		this.FuelCutSlope 		= fuelCutSlope 		;
		
		// AdasIconType is set from the global type only when a curve angle or a fuel-cut slope is
		// present; otherwise it keeps its previous value.
		if(curveAngle != -1) {
			this.AdasIconType = iconType_global ;
		}
		
		if(fuelCutSlope != 0.0) {
			this.AdasIconType = iconType_global ;		
		}
		this.SeatBeltCamRemainDist = remainDist_SeatBeltCam ;
		
		return result;
	}
}
