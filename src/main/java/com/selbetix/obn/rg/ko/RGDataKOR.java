/*
 * Holds one snapshot of route-guidance values as a flat record. It covers remaining distance and
 * time, the current and next guidance icons with their distances and toll fares, and two sets of
 * node and road names. It also carries highway, lane, camera, rendering and map-matching values,
 * and a description of the current road. The constructor stores most of its arguments straight
 * into fields with no checks, and converts only the road-name validity flag. Most fields are
 * public and mutable, so any holder can overwrite them after construction; the current-road fields
 * and seatBeltCamRemainDist are final and fixed once built.
 */
package com.selbetix.obn.rg.ko;

final class RGDataKOR
{
    /**
     * The turn codes run contiguously from 0 to 11. The class itself never reads them, so they
     * serve as named values for code that compares icon ints.
     */
    public static final int RG_ICON_TURN_STR = 0;
	public static final int RG_ICON_TURN_LEFT = 1;
	public static final int RG_ICON_TURN_RIGHT = 2;
	public static final int RG_ICON_TURN_LEFT_SIDE = 3;
	public static final int RG_ICON_TURN_RIGHT_SIDE = 4;
	public static final int RG_ICON_TURN_7_CLOCK = 5;
	public static final int RG_ICON_TURN_5_CLOCK = 6;
	public static final int RG_ICON_Y_LEFT = 7;
	public static final int RG_ICON_Y_RIGHT = 8;
	public static final int RG_ICON_TURN_UNSAFE_LEFT = 9;
	public static final int RG_ICON_TURN_UTURN = 10;
	public static final int RG_ICON_TURN_PTURN = 11;
	
	/**
	 * Equals 12, one past the highest turn code (11), so it matches the number of turn codes
	 * above; a table indexed by those codes needs this many slots.
	 */
	public static final int LANEICON_MAX = 12;
	
	/**
	 * These public fields, down to fuelCutSlope, are not final, so any holder can reassign them
	 * after construction, unlike the current-road fields further down.
	 */
	public int remainDist;
    
    public int remainDistWaypoint;
    
    public int remainTime;
    
    public int remainTimeByFiltering;
    
    public int curIconPosLon;
    
    public int curIconPosLat;
    
    public int nextIconPosLon;
    
    public int nextIconPosLat;
    
    public int curIcon;
    
    public int curDistance;
    
    public int curTollFare;
    
    public int nextIcon;
    
    public int nextDistance;
    
    public int nextTollFare;
    
    /**
     * Strings are stored as passed with no null check, so any of these names may be null and
     * readers must allow for that.
     */
    public String nodeName;
    
    public String roadName;
    
    public String nearDirName;
    
    public String farDirName;
    
    /**
     * The second name set is filled from its own four arguments in the same order as the first,
     * and the constructor does not relate the two sets.
     */
    public String nodeName2;
    
    public String roadName2;
    
    public String nearDirName2;
    
    public String farDirName2;
    
    public int routeIdx;
    
    public int routeShapeIdx;
    
    public int adminCode;
    
    public int currentPacelDownloadCount;
    
    /**
     * The single-byte fields keep raw byte codes as passed; the only byte the constructor turns
     * into a boolean is the road-name validity flag.
     */
    public byte onExpressWay;
    
    public int hwCurIdx;
    
    public int hwTotCnt;
    
    public int hwPassedDist;
    
    public byte hwRefresh;
    
    public int hwTollidx;
    
    public int iLaneYN;
    
    public int iLaneCnt;
    
    public int iLaneJCTDist;
    
    public byte cOBN;
    
    public int iSpeedLimit;
    
    public int iCamIcon;
    
    public int iCamRemainDist;
    
    public int iCamAvgSpeed;
    
    public int iCamRemainTime;
    
    public int iOverSpeed;
    
    public int iSafeIcon;
    
    public byte cRGMode;
    
    public byte cDerouteType;
    
    public byte cRenderingType;
    
    public int iRenderingBg;
    
    public int iRenderingArrow;
    
    public int iYugoIndex;
    
    public int iYugoCtype;
    
    public int iYugoStype;
    
    public int iYugoToEnter;
    
    public int iYugoToEnd;
    
    public int mapAngle;
    
    public int curSpeed;
    
    public byte virtualPos;
    
    public byte facility;
    
    public int remainToCrossRoad;
    
    public int camIcon1;
    
    public int camPosLon1;
    
    public int camPosLat1;
    
    public int camIcon2;
    
    public int camPosLon2;
    
    public int camPosLat2;
    
    public int mmDeferCount;
    
    public int isSimul;
    
    public int mmDispLon;
    
    public int mmDispLat;
    
    public int nCurIdx;
    
    public int nNextIdx;
    
    public int curveAngle;
    
    /**
     * This is the only floating-point value in the record, copied unchanged.
     */
    public float fuelCutSlope;
    
	/**
	 * True only when the constructor's flag byte is exactly 1, so values such as 0, 2 or -1 all
	 * give false. Like the other current-road fields it is final, so it cannot drift from them
	 * after construction.
	 */
	public final boolean currentRoadNameValid;
	
	/**
	 * The start and end vertex are stored independently, and the constructor does not check their
	 * order against each other.
	 */
	public final int currentRoadNameStartVertex;
	
	public final int currentRoadNameEndVertex;
	
	public final byte currentRoadKind;
	
	public final String currentRoadName;
	
	/** 안전알람 - 시트벨트 */
	public final int seatBeltCamRemainDist;
	
    /**
     * Starts as false and the constructor never sets it, so only code outside the constructor can
     * mark an instance this way.
     */
    public boolean isCloneInstance = false;
	
	/**
	 * Returns the fixed text "RGDataKOR" whatever the field values, so logging an instance shows
	 * none of its contents.
	 */
	@Override
    public String toString()
	{
	    return "RGDataKOR";
	}
    
	/**
	 * RGData Constructor
	 * 
	 * @param remainDist
	 * @param remainDistWaypoint
	 * @param remainTime
	 * @param remainTimeByFiltering
	 * @param curIconPosLon unused
	 * @param curIcon
	 * @param curDistance
	 * @param curTollFare
	 * @param nextIcon
	 * @param nextDistance
	 * @param nextTollFare
	 * @param nodeName
	 * @param roadName
	 * @param nearDirName
	 * @param farDirName
	 * @param nodeName2
	 * @param roadName2
	 * @param nearDirName2
	 * @param farDirName2
	 * @param routeIdx
	 * @param routeShapeIdx
	 * @param adminCode
	 * @param currentPacelDownloadCount
	 * @param cOBN
	 * @param iSpeedLimit
	 * @param iCamIcon
	 * @param iCamRemainDist
	 * @param iCamAvgSpeed
	 * @param iCamRemainTime
	 * @param iOverSpeed
	 * @param iSafeIcon
	 * @param cRenderingType
	 * @param iRenderingBg
	 * @param iRenderingArrow
	 * @param cRGMode
	 * @param cDerouteType
	 * @param onExpressWay
	 * @param hwCurIdx
	 * @param hwTotCnt
	 * @param hwPassedDist
	 * @param hwRefresh 
	 * @param iHuPaType 
	 * @param iLaneYN 
	 * @param iLaneCnt 
	 * @param iYugoIndex 
	 * @param iYugoCtype 
	 * @param iYugoStype 
	 * @param iYugoToEnter 
	 * @param iYugoToEnd 
	 * @param mapAngle 
	 * @param curSpeed 
	 * @param virtualPos 
	 * @param facility 
	 * @param remainToCrossRoad
	 * @param camIcon1 
	 * @param camPosLon1 
	 * @param camPosLat1 
	 * @param camIcon2 
	 * @param camPosLon2 
	 * @param camPosLat2
	 * @param mmDeferCount 
	 * @param isSimul 
	 * @param mmDispLon 
	 * @param mmDispLat 
	 * @param nCurIdx 
	 * @param nNextIdx
	 * @param curveAngle 
	 * @param fuelCutSlope 
	 * @param currentRoadNameValidFlag
	 * @param currentRoadNameStartVertex
	 * @param currentRoadNameEndVertex
	 * @param currentRoadKind
	 * @param currentRoadName
	 */
	public RGDataKOR(
	        int remainDist, int remainDistWaypoint, int remainTime, int remainTimeByFiltering, 
	        int curIconPosLon, 
	        int curIcon, int curDistance, int curTollFare, int nextIcon, int nextDistance, int nextTollFare,
	        
	        String nodeName, String roadName, String nearDirName, String farDirName, 
	        
	        String nodeName2, String roadName2, String nearDirName2, String farDirName2, 
	        
	        int routeIdx, int routeShapeIdx, int adminCode, int currentPacelDownloadCount, 
	        
	        byte cOBN, int iSpeedLimit, int iCamIcon, int iCamRemainDist, int iCamAvgSpeed, int iCamRemainTime, int iOverSpeed, int iSafeIcon,
	        
	        
	        byte cRenderingType, int iRenderingBg, int iRenderingArrow, byte cRGMode, byte cDerouteType, 
	        
	        byte onExpressWay, int hwCurIdx, int hwTotCnt, int hwPassedDist, byte hwRefresh, 
	        int iHuPaType,
	        
	        int iLaneYN, int iLaneCnt, int iLaneJCTDist,
	        
	        int iYugoIndex, int iYugoCtype, int iYugoStype, int iYugoToEnter, int iYugoToEnd, 
	        
	        int mapAngle, 
	        
	        int curSpeed, byte virtualPos, byte facility, int remainToCrossRoad, 
	        
	        int camIcon1, int camPosLon1, int camPosLat1, int camIcon2, int camPosLon2, int camPosLat2, int mmDeferCount, 
	        
	        int isSimul, int mmDispLon, int mmDispLat, int nCurIdx, int nNextIdx,
	        
	        int curveAngle, float fuelCutSlope,
	        
	        byte currentRoadNameValidFlag, // 1 이면 true, 1이 아니면 false
	        
	        int currentRoadNameStartVertex, int currentRoadNameEndVertex, 
	        
	        byte currentRoadKind, 
	        
	        String currentRoadName, 
	        
	        int seatBeltCamRemainDist) 
	{
		// Plain assignments with no validation: negative, out-of-range or null arguments are
		// stored exactly as passed.
		this.remainDist = remainDist;
		this.remainDistWaypoint = remainDistWaypoint;
		this.remainTime = remainTime;
		this.remainTimeByFiltering = remainTimeByFiltering;
		
		this.curIcon = curIcon;
		this.curDistance = curDistance;
		this.curTollFare = curTollFare;
		this.nextIcon = nextIcon;
		this.nextDistance = nextDistance;
		this.nextTollFare = nextTollFare;
		
		this.nodeName = nodeName;
		this.roadName = roadName;
		this.nearDirName = nearDirName;
		this.farDirName = farDirName;
		
		this.nodeName2 = nodeName2;
		this.roadName2 = roadName2;
		this.nearDirName2 = nearDirName2;
		this.farDirName2 = farDirName2;
		
		this.routeIdx = routeIdx;
		this.routeShapeIdx = routeShapeIdx;
		this.adminCode = adminCode;
		this.currentPacelDownloadCount = currentPacelDownloadCount;
		
		this.onExpressWay = onExpressWay;
		this.hwCurIdx = hwCurIdx;
		this.hwTotCnt = hwTotCnt;
		this.hwPassedDist = hwPassedDist;
		this.hwRefresh = hwRefresh;
		// hwTollidx has no parameter of its own and takes the iHuPaType argument, which sits right
		// after hwRefresh in the parameter list.
		this.hwTollidx = iHuPaType;
		
		this.iLaneYN = iLaneYN;
		this.iLaneCnt = iLaneCnt;
		this.iLaneJCTDist = iLaneJCTDist;
		
		this.cOBN = cOBN;
		this.iSpeedLimit = iSpeedLimit;
		this.iCamIcon = iCamIcon;
		this.iCamRemainDist = iCamRemainDist;
		this.iCamAvgSpeed = iCamAvgSpeed;
		this.iCamRemainTime = iCamRemainTime;
		this.iOverSpeed = iOverSpeed;
		this.iSafeIcon = iSafeIcon;
		
		this.cRGMode = cRGMode;
		this.cDerouteType = cDerouteType;
		this.cRenderingType = cRenderingType;
		this.iRenderingBg = iRenderingBg;
		this.iRenderingArrow = iRenderingArrow;
		
		this.iYugoIndex = iYugoIndex;
		this.iYugoCtype = iYugoCtype;
		this.iYugoStype = iYugoStype;
		
		this.iYugoToEnter = iYugoToEnter;
		this.iYugoToEnd = iYugoToEnd;
		
		this.mapAngle = mapAngle;
		this.curSpeed = curSpeed;
		this.virtualPos = virtualPos;
		this.facility = facility;
		this.remainToCrossRoad = remainToCrossRoad;
		
		this.camIcon1 = camIcon1;
		this.camPosLon1 = camPosLon1;
		this.camPosLat1 = camPosLat1;
		this.camIcon2 = camIcon2;
		this.camPosLon2 = camPosLon2;
		this.camPosLat2 = camPosLat2;
		this.mmDeferCount = mmDeferCount;
		
		this.isSimul = isSimul;
		this.mmDispLon = mmDispLon;
		this.mmDispLat = mmDispLat;
		this.nCurIdx = nCurIdx;
		this.nNextIdx = nNextIdx;
				
		this.curveAngle = curveAngle;
		this.fuelCutSlope = fuelCutSlope;

		// The raw flag byte is not kept after this conversion, so later code cannot tell 0 from
		// any other non-1 value.
		currentRoadNameValid = (currentRoadNameValidFlag == 1) ? true : false;
		this.currentRoadNameStartVertex = currentRoadNameStartVertex;
		this.currentRoadNameEndVertex = currentRoadNameEndVertex;
		this.currentRoadKind = currentRoadKind;
		this.currentRoadName = currentRoadName;
		
		/** 안전알람 - 시트벨트 */
		this.seatBeltCamRemainDist = seatBeltCamRemainDist;
	}

}
