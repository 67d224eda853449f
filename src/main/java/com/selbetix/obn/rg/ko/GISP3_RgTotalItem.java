/*
 * Wraps one guidance entry at a shape vertex index, built from either a general code record or a
 * highway record, and converts it to RGTurnByTurnItemInfo. The constructor that runs sets
 * isHighway. On the highway path, mRgCodeInfo is read only if a caller has assigned it, and it
 * then overrides the turn icon. Callers set speed and roadType before conversion, and both feed
 * getTrafficLevel.
 */
package com.selbetix.obn.rg.ko;

import android.text.TextUtils;

import com.selbetix.obn.rg.RGHighwayOilPriceInfo;
import com.selbetix.obn.rg.RGTurnByTurnItemInfo;

import java.util.ArrayList;
import java.util.List;

public class GISP3_RgTotalItem {

	public GISP3_RgTotalItem(int shVertexIndex, GISP3_RgCodeInfo info) {
		this.shVertexIndex = shVertexIndex;
		this.mRgCodeInfo = info;
		isHighway = false;
	}
	
	public GISP3_RgTotalItem(int shVertexIndex, GISP3_RgHighWayInfo info) {
		this.shVertexIndex = shVertexIndex;
		this.mRgHighWayInfo = info;
		isHighway = true;
	}
	
	public GISP3_RgCodeInfo mRgCodeInfo;
	public GISP3_RgHighWayInfo mRgHighWayInfo;
	public int shVertexIndex;
	public boolean isHighway;
	public int hiwayIndex;
	public int speed = 0;
	public int roadType = 0;
	
	/**
	 * Maps speed to a level from 0 to 4; roadType 0 uses 30/50/70, 1 uses 20/40/60, and any other
	 * value 10/20/30. For example, speed 45 on roadType 1 is above 40 and at most 60, which gives
	 * level 3.
	 */
	public int getTrafficLevel(int speed, int roadType) {
		int trafficLevel = 3;
		int[] speedArray = { 30, 50, 70 };
		int[] highWaySpeedArray = { 20, 40, 60 };
		int[] cityRoadSpeedArray = { 10, 20, 30 };
		switch (roadType) {
		case 0:
			// 기본 speedArray를 사용한다.
			break;
		case 1:
			speedArray = highWaySpeedArray;
			break;
		default:
			speedArray = cityRoadSpeedArray;
			break;
		}
		
		if(speed == 0)
			trafficLevel = 0;
		else if(speed <= speedArray[0])
			trafficLevel = 1;
		else if(speed <= speedArray[1])
			trafficLevel = 2;
		else if(speed <= speedArray[2])
			trafficLevel = 3;
		else
			trafficLevel = 4;
		
		return trafficLevel;
	}
	
	public RGTurnByTurnItemInfo toRGTurnByTurnInfo() {
		RGTurnByTurnItemInfo item = new RGTurnByTurnItemInfo();
		
		item.ShapeIndex = shVertexIndex;
		item.IsHighway = isHighway;
		if(item.IsHighway) {
			// Turn Icon Code를 세팅한다.
			switch(mRgHighWayInfo.byIOType) {
			case 1:	//입구
				item.TurnIcon = 23;
				break;
			case 2:	//출구 				
				item.TurnIcon = 26;				
				break;
			case 3:	//본선
				item.TurnIcon = 0;
				break;
			case 4:	//램프
				item.TurnIcon = 3;
				break;
			case 5:	//분기
				item.TurnIcon = 4;
				break;	
			case 6:	//고속도로 진입
				item.TurnIcon = 50;
				break;									
			case 7:	//고속도로 진출
				item.TurnIcon = 48;
				break;									
			default:
				break;
			}
			
			// On the main line the service type replaces the icon; an unlisted type such as 4
			// keeps the 0 set by case 3.
			if(mRgHighWayInfo.byIOType == 3) {
				switch(mRgHighWayInfo.byServiceType) {
				case 1:	//졸음쉼터
					item.TurnIcon = 51;
					break;
				case 2:	//영업소
					item.TurnIcon = 52;
					break;
				case 3:	//휴게소
					item.TurnIcon = 48;
					break;
				case 5:	//주유소
					item.TurnIcon = 95;
					break;
				case 6:	//쉼터
					item.TurnIcon = 50;
					break;																			
				default:
					break;
				}
			}
			
			item.HighwaySVCType	= mRgHighWayInfo.byServiceType;
			item.FacilityName	= mRgHighWayInfo.pName;
			item.FarDirName		= mRgHighWayInfo.pFarName;
			item.NearDirName	= mRgHighWayInfo.pNearName;
			item.InterSectionName = item.FacilityName;
			
			item.TotalDistanceMeter		= mRgHighWayInfo.nStartDist;			
			// Highway entries carry distance only, so time is fixed at 0.
			item.TotalTimeSecond		= 0;
			item.TrafficLevel           = getTrafficLevel(speed, roadType);
			
			// 사전 턴 정보가 있으면 고속도로 턴바이턴에서 가공한다.
			if(mRgCodeInfo != null) {
				item.TurnIcon = mRgCodeInfo.nTurnIcon;

				// A pre-turn icon of 0 turns the entry back into a non-highway item.
				if(item.TurnIcon == 0) {
					item.IsHighway = false;
				}
					
				// 사전 정보가 주유소이고 이름이 있으면 사전정보의 이름을 사용한다.
				else if (item.TurnIcon == 95) {
					if(!TextUtils.isEmpty(mRgCodeInfo.nodeName))
						item.FacilityName = mRgCodeInfo.nodeName;					
				}
			}
			
			// pServiceData must hold at least bySACount elements, or the loop throws; for example,
			// code 0x13 becomes "13".
			item.ServiceAreaSVCType = new String[mRgHighWayInfo.bySACount];
			for(int i = 0; i < mRgHighWayInfo.bySACount; i++) {
				item.ServiceAreaSVCType[i] = Integer.toHexString(mRgHighWayInfo.pServiceData[i].shServiceData);
			}
			List<RGHighwayOilPriceInfo> oilPriceInfoList = new ArrayList<RGHighwayOilPriceInfo>();
			// A null station array gives an empty result array, and null stations or null price
			// arrays are skipped.
			if(mRgHighWayInfo.pGasStationArray != null) {
				for (GISP3_RGHighwayGasStationData gasInfo : mRgHighWayInfo.pGasStationArray) {
					if(gasInfo == null || gasInfo.oilPriceDataArray == null)
						continue;

					for (GISP3_RGHighwayOilPriceData oilPriceInfo : gasInfo.oilPriceDataArray) {
						// The constructor takes oilType, price and brandCode in that order, which
						// differs from the source field order.
						oilPriceInfoList.add(new RGHighwayOilPriceInfo(oilPriceInfo.oilType, oilPriceInfo.price, oilPriceInfo.brandCode));
					}
				}
			}

			item.HighwayOilPriceInfoItems = oilPriceInfoList.toArray(new RGHighwayOilPriceInfo[oilPriceInfoList.size()]);
		} else {
			item.FacilityName = null;
			// This path needs mRgCodeInfo to be non-null, which the first constructor supplies.
			item.TurnIcon = mRgCodeInfo.nTurnIcon;
			
			// Icon 103 marks an entry with no turn, and 255 is treated the same, as in
			// GISP3_RgCodeInfo's constructor.
			if(item.TurnIcon == 255)
				item.TurnIcon = 103;
			else if(item.TurnIcon == 50)		
				item.FacilityName = mRgCodeInfo.nodeName;
				
			item.FarDirName			= mRgCodeInfo.farDirName;
			item.NearDirName		= mRgCodeInfo.nearDirName;
			
			// Entries with no turn get no intersection name.
			if(item.TurnIcon != 103) {
				item.InterSectionName = mRgCodeInfo.nodeName;				
			}
			
			item.TotalTimeSecond	= mRgCodeInfo.nTotalTime;
			item.TotalDistanceMeter = mRgCodeInfo.nTotalDistance;

			item.TrafficLevel = getTrafficLevel(speed, roadType);
		}
		
		return item;
	}
	
}
