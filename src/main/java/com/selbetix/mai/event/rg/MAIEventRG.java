/*
 * Event tagged EVENT_CODE_RG that groups guidance state into nested sections: basic progress,
 * current and next turn, direction names, safety data, route data, current and next highway, and
 * lanes. Every section object is created when the event is built, so a serializer walking the
 * event meets no null sections. Only the arrays inside HighwayInfo and LaneInfo start as null.
 */
package com.selbetix.mai.event.rg;

import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.event.MAIEventBase;

public class MAIEventRG extends MAIEventBase {
	public static final int BODY_RESULT_CODE_OK = 1000;
	
	/**
	 * Each section is created eagerly, so callers write into it directly, for example
	 * event.basicInfo.speed = 80, without allocating anything.
	 */
	public BasicInfo basicInfo = new BasicInfo();
	public CurTurnInfo curTurnInfo = new CurTurnInfo(); 
	public NextTurnInfo nextTurnInfo = new NextTurnInfo(); 
	public DirectionInfo directionInfo = new DirectionInfo();
	public SafeInfo safeInfo = new SafeInfo();
	public RouteInfo routeInfo = new RouteInfo();
	/**
	 * The same HighwayInfo type serves both the current and the next highway, so a change to that
	 * class affects both sections.
	 */
	public HighwayInfo curHighwayInfo = new HighwayInfo();
	public HighwayInfo nextHighwayInfo = new HighwayInfo();
	public LaneInfo laneInfo = new LaneInfo();

	public MAIEventRG(int bodyType)
	{
		super(bodyType);
		this.eventCode = MAIConst.EVENT_CODE_RG;
		this.bodyResultCode = BODY_RESULT_CODE_OK;
	}
	
	/**
	 * Each nested class is non-static, so outside this class it can only be created through an
	 * MAIEventRG instance, as in rg.new BasicInfo().
	 */
	public class BasicInfo {
		public int remainDist = 0;
		public int remainTime = 0;
		public int totDist = 0;
		public int totTime = 0;
		public int distRatio = 0;
		public int timeRatio = 0;
		public int speed = 0;
		public int rgMode = 0;
		public String curAddress = "";
		public double longitude = 0;
		public double latitude = 0;
		public boolean isSimul = false;
		/**
		 * Starts as true, unlike isSimul and the other flags in this event, which start as false.
		 */
		public boolean isSupported = true;
	}
	
	public class CurTurnInfo {
		public int code = 0;
		public int remainDist = 0;
	}

	public class NextTurnInfo {
		public int code = 0;
		public int remainDist = 0;
	}
	
	public class DirectionInfo {
		public String nodeName = "";
		public String roadName = "";
		public String nearDirName = "";
		public String farDirName = "";
	}
	
	public class SafeInfo {
		public int limitSpeed = 0;
		public int cameraCode = 0;
		public int remainDist = 0;
		public int avrSpeed = 0;
		public int remainTime = 0;
		public int overSpeed = 0;
		public int safeCode = 0;
	}
	
	public class RouteInfo {
		public boolean isRoute = false;
		public long startTime = 0;
		public long endTime = 0;
		public long startMovedDist = 0;
		public long endMovedDist = 0;
		public String goalName = "";
	}
	
	public class HighwayInfo {
		public int remainDist = 0;
		public int fee = 0;
		public int speed = 0;
		public int ioType = 0;
		public int serviceType = 0;
		/**
		 * Stays null until set, and nothing here ties its length to serviceType.
		 */
		public int[] serviceData = null;
		public String name = "";
		public String nearName = "";
		public String farName = "";
	}
	
	public class LaneInfo {
		public int laneCnt = 0;
		public int remainDist = 0;
		/**
		 * Starts null, and laneCnt is a separate field with no link to items.length, so code that
		 * fills one should keep the other matching.
		 */
		public LaneInfoItem[] items = null;
	}
	
	public class LaneInfoItem {
		public int validLane = 0;
		public int recommendLane = 0;
		public int pocketLane = 0;
		public int increaseLane = 0;
		public int busLane = 0;
		public int facil = 0;
		public int planCodeR = 0;
		public int planCodeS = 0;
		public int planCodeL = 0;
		public int planCodeU = 0;
		public int encourgeCodeR = 0;
		public int encourgeCodeS = 0;
		public int encourgeCodeL = 0;
		public int encourgeCodeU = 0;
		public int highPass = 0;
	}
}
