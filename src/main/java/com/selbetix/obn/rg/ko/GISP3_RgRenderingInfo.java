package com.selbetix.obn.rg.ko;

/**
 * 안내중(설정된 경로가 있을때) 해당되는 Shape Index 구간의 Rendering 정보를 받는다.
 */
final class GISP3_RgRenderingInfo {
	/**
	 * Ties the link between two shape indexes to one RD code and two RDA codes, all stored
	 * unchanged.
	 */
	public GISP3_RgRenderingInfo( 
			int nShapeIndex, 
			int nEndShapeIndex,
			String crdCode, 
			String crdaCode1, 
			String crdaCode2) {
		shVertexIndex 	= nShapeIndex;
		shEVertexIndex 	= nEndShapeIndex;
		strRD_CODE 		= crdCode;
		strRDA_CODE1 	= crdaCode1;
		strRDA_CODE2 	= crdaCode2;
	}
	public int shVertexIndex;		// 현재 위치한 Link의 Start Shape Index
	public int shEVertexIndex;		// 현재 위치한 Link의 End Shape Index

    public String strRD_CODE;		// RD코드(타이어 씌우기)
    public String strRDA_CODE1;		// RDA1코드(특별 아이콘 및 색상 코드)
    public String strRDA_CODE2;		// RDA2코드(한국 안내 용 코드)
}
