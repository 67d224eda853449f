package com.selbetix.obn.rg.ko;

/** 
 * 안내중(설정된 경로가 있을때) 해당되는 Shape Index 구간의 링크 코드(RD_CODE) 및 도로코드(RDA_CODE) 정보를 받는다.
 */


class GISP3_RgComInfo {
	/**
	 * The two shape indexes bound the link the codes apply to; strings are stored as given, null
	 * included.
	 */
	public GISP3_RgComInfo(int nShapeIndex, int nEndShapeIndex, String crdCode, String crdaCode) {
		shVertexIndex = nShapeIndex;
		shEVertexIndex = nEndShapeIndex;
		strCRD_CODE = crdCode;
		strCRDA_CODE = crdaCode;
	}
	public int shVertexIndex;	// 현재 위치한 Link의 Start Shape Index
	public int shEVertexIndex;	// 현재 위치한 Link의 End Shape Index
    public String strCRD_CODE;	// 링크 코드
    public String strCRDA_CODE;	// 도로 코드
}
