package com.selbetix.obn.rg.ko;

/**
 * LINK타입이 일반도로에서 진입로/진출로로 변환되는 구간을 전달.
 */
class GISP3_RgAdasILSInfo {
	/**
	 * The two shape indexes bound the ramp section; both codes are stored as given, null included.
	 */
	public GISP3_RgAdasILSInfo(
			int nShapeIndex,
			int nEndShapeIndex,
			String crdCode,
			String crdaCode
	) {
		shVertexIndex = nShapeIndex;
		shEVertexIndex = nEndShapeIndex;
		strCRD_CODE = crdCode;
		strCRDA_CODE = crdaCode;
	}

	/** 진입로/진출로의 정점 시작 Shape Index */
	public int shVertexIndex;

	/** 진입로/진출로의 정점 끝 Shape Index */
	public int shEVertexIndex;

    /** CRD */
	public String strCRD_CODE;

	/** CRDA */
	public String strCRDA_CODE;
}
