package com.selbetix.obn.rg.ko;

/**
 * 안내중(설정된 경로가 있을때) 해당되는 Shape Index 구간의 고속도로 정보를 받는다.
 */
class GISP3_RgHighWayInfo {
	public int groupNum;				// 그룹 ID (값이 다르면 다른 시설물을 나타냄)
	public int shGVertexIndex;			// 시설물정보 구간 Start Index
	public int shGEvertexIndex;			// 시설물정보 구간 End Index
	public int shVertexIndex;			// 시설물정보 구간중 해당 정보 Start Index
	public int shEvertexIndex;			// 시설물정보 구간중 해당 정보 End Index
	public int nStartDist;				// 해당 위치와 이정표 멘트 위치와의 Shape구간별 총합 거리정보.
	public int nHighFee;					// 출발점 기준으로 구간의 누적비용
	public int shSpeed;					// 해당 구간(1KM)에 대한 평균속도
	/**
	 * toRGTurnByTurnInfo also maps 6 and 7, highway entry and exit, to their own icons.
	 */
	public int byIOType;					// 고속도로 입구1/출구2/본선3/램프4/나들목5
	/**
	 * Read for the turn icon only when byIOType is 3.
	 */
	public int byServiceType;			// 본선일 경우 졸음쉼터1/영업소2/휴게소3/주유소5/쉼터6
	/**
	 * pServiceData must hold at least bySACount entries, because toRGTurnByTurnInfo reads exactly
	 * this many.
	 */
	public int bySACount;					// 휴게소 개수
	
	/**
	 * Each entry is a bitmask; dining plus restroom, 0x01 | 0x02, is passed on as the hex string
	 * "3".
	 */
	public GISP3_RgHighwayServiceData[] pServiceData;
	/*
	 * 휴게소 정보 리스트. 
	 * RS_SERVICE_AREA_SVC_CODE enum 값들을 비트마스킹해서 사용.
	 * RS_SERVICE_AREA_SVC_CODE_NONE = 0x00,
	 * RS_SERVICE_AREA_SVC_CODE_DINNING = 0x01,
	 * RS_SERVICE_AREA_SVC_CODE_RESTROOM = 0x02,
	 * RS_SERVICE_AREA_SVC_CODE_GIFTSHOP = 0x04,...
	 */
	public String pName;					// 시설물 이름
	public String pNearName;				// 근거리 명칭
	public String pFarName;				// 원거리 명칭
	
	/**
	 * May be null or contain null stations; both are skipped.
	 */
	public GISP3_RGHighwayGasStationData[] pGasStationArray;

	public GISP3_RgHighWayInfo(int groupNum, int shGVertexIndex, int shGEvertexIndex, 
			int shVertexIndex, int shEvertexIndex, int nStartDist, int nHighFee,
			int shSpeed, int byIOType, int byServiceType, int bySACount, 
			GISP3_RgHighwayServiceData[] pServiceData, String pName, String pNearName, String pFarName,
			GISP3_RGHighwayGasStationData[] pGasStationArray) {
		this.groupNum = groupNum;
		this.shGVertexIndex = shGVertexIndex;
		this.shGEvertexIndex = shGEvertexIndex;
		this.shVertexIndex = shVertexIndex;
		this.shEvertexIndex = shEvertexIndex;
		this.nStartDist = nStartDist;
		this.nHighFee = nHighFee;
		this.shSpeed = shSpeed;
		this.byIOType = byIOType;
		this.byServiceType = byServiceType;
		this.bySACount = bySACount;
		this.pServiceData = pServiceData;
		this.pName = pName;
		this.pNearName = pNearName;
		this.pFarName = pFarName;
		this.pGasStationArray = pGasStationArray;
	}
}
