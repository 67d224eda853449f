/*
 * Holds one highway fuel price entry; the constructor maps a raw fuel type and brand index to
 * normalized codes.
 */
package com.selbetix.obn.rg;

public class RGHighwayOilPriceInfo {

	public int oilType;
	public int brandCode;
	public int price;

	public RGHighwayOilPriceInfo(int oil_type, int price,int brandIdx){

		// Types 1 to 4 pass through unchanged, and any other value falls back to 1.
		switch(oil_type){
			case 1:
				oilType = 1;
				break;
			case 2:
				oilType = 2;
				break;
			case 3:
				oilType = 3;
				break;
			case 4:
				oilType = 4;
				break;
			default:
				oilType = 1;
				break;
		}

		// 브랜드 인덱스 -> 브랜드 코드 비트값
		switch(brandIdx){
			case 0:
				brandCode = 0x10000000;		break;
			case 1:
				brandCode = 0x01;			break;
			case 2:
				brandCode = 0x02;			break;
			case 3:
				brandCode = 0x08;			break;
			case 4:
				brandCode = 0x04;			break;
			case 5:
				brandCode = 0x20;			break;
			case 6:
				brandCode = 0x10000000; 	break;
			case 7:
				brandCode = 0x01;			break;
			case 8:
				brandCode = 0x40;			break;
			case 9:
				brandCode = 0x08;			break;
			case 10:
				brandCode = 0x04;			break;
			case 11:
				brandCode = 0x02;			break;
			default:
				brandCode = 0x10000000; 	break;
		}

		this.price = price;
	}
}
