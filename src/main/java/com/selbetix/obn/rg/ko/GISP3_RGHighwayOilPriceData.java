/*
 * Holds one oil price entry, which GISP3_RgTotalItem copies into RGHighwayOilPriceInfo.
 */
package com.selbetix.obn.rg.ko;

public class GISP3_RGHighwayOilPriceData {
	GISP3_RGHighwayOilPriceData(int brandCode, int oilType, int price) {
		this.brandCode = brandCode;
		this.oilType = oilType;
		this.price = price;
	}

	public int brandCode;
	public int oilType;
	public int price;
}
