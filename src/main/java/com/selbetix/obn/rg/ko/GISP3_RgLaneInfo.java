package com.selbetix.obn.rg.ko;

/**
 * 안내중 해당되는 Shape Index 구간의 차선 정보를 받는다.
 */
public class GISP3_RgLaneInfo {
	public int shVertexIndex;			// 차선정보 구간 Start Index
	public int shEvertexIndex;			// 차선정보 구간 End Index
	public int shLaneCnt;				// 차선 개수
	/**
	 * Must hold at least shLaneCnt entries, because RGLaneInfo.update reads exactly this many.
	 */
	public GISP3_RgLaneInfoItems[] pLaneInfo;

	public GISP3_RgLaneInfo(int shVertexIndex, int shEvertexIndex, int shLaneCnt, GISP3_RgLaneInfoItems[] pLaneInfo) {
		this.shVertexIndex = shVertexIndex;
		this.shEvertexIndex = shEvertexIndex;
		this.shLaneCnt = shLaneCnt;
		this.pLaneInfo = pLaneInfo;
	}
}
