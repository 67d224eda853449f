/*
 * Holds one gas station's oil prices, which GISP3_RgTotalItem flattens.
 */
package com.selbetix.obn.rg.ko;

public class GISP3_RGHighwayGasStationData {
	GISP3_RGHighwayGasStationData(GISP3_RGHighwayOilPriceData[] data) {
		oilPriceDataArray = data;
	}

	public GISP3_RGHighwayOilPriceData[] oilPriceDataArray;
}
