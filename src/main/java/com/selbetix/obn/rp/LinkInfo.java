package com.selbetix.obn.rp;

public class LinkInfo {
	public int linkId;			// 링크 Id
	public int linkType;		// 링크 타입(2-MAIN_D, 4-CROSS, 5-IC, 10-PT........)
	public int roadType;		// 도로 타입(0-고속도로, 1-도심고속도로, 2-국도, 3-지방도, 4-지선도, 5~7-시도로, 8~9-기타)
	public int facility;		// 시설물 타입(1-지하차도, 2-교량, 4-고가도로, 8-터널)
	public int distance;		// 거리
	public boolean showGoalSelectPopup = false;

	/**
	 * -1 marks the type fields unknown, because 0 is a real roadType code.
	 */
	public void setInvalid() {
		linkId = 0;
		linkType = -1;
		roadType = -1;
		facility = -1;
		distance = 0;
	}
}
