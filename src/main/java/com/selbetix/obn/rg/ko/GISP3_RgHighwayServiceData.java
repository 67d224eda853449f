/*
 * Wraps one service code, which GISP3_RgTotalItem renders as hex.
 */
package com.selbetix.obn.rg.ko;

/**
 * 휴게소 정보 리스트. 
 */
final class GISP3_RgHighwayServiceData {
	public int shServiceData;

	public GISP3_RgHighwayServiceData(int serviceData) {
		shServiceData = serviceData;
	}
}
