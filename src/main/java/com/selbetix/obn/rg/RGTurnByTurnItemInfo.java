package com.selbetix.obn.rg;

/**
 * Plain data for one turn-by-turn list entry; it holds no logic.
 */
public class RGTurnByTurnItemInfo {
	public int TurnIcon;					//턴아이콘
	public int ShapeIndex;                  //풀 polyline shape index
	public int CurrentDistanceMeter;
	
	
	public String InterSectionName;			//교차로명
	public String FarDirName;
	public String NearDirName;
	public String FacilityName;
	
	public boolean IsHighway;				//고속도로 주행 여부
	public int HighwaySVCType;
	public int TotalDistanceMeter;          //총 거리
	public int TotalTimeSecond;
	
	public int TrafficLevel;				//트래픽레벨
	public RGHighwayOilPriceInfo[] HighwayOilPriceInfoItems;
	public String[] ServiceAreaSVCType;
	
	/**
	 * Values for TrafficLevel; nothing here enforces the range.
	 */
	public static final int TRAFFIC_NONE = 0;		//트래픽알수없음(없음)
	public static final int TRAFFIC_RED = 1;        //트래픽레벨 1
	public static final int TRAFFIC_ORANGE = 2;		//트래픽레벨 2
	public static final int TRAFFIC_YELLOW = 3;		//트래픽레벨 3
	public static final int TRAFFIC_GREEN = 4;		//트래픽레벨 4
}
