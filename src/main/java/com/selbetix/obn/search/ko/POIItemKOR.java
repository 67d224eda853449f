/*
 * POI search item extending POIItem with class names, distance, fuel prices, EV charging data,
 * grouping, opening hours, images and a nested LowPOIList of the same type. It can be built from a
 * base POIItem and copied through getCloneItem. getPOIClassString joins the two class names into
 * one display string.
 */
package com.selbetix.obn.search.ko;

import com.selbetix.obn.common.POIItem;

import java.util.ArrayList;

public class POIItemKOR extends POIItem implements Cloneable {

    public String className1;
    public String className2;

    public int disTance;
    /**
     * Copies only the base POIItem fields; every field added here keeps its default of 0, false or
     * null.
     */
    public POIItemKOR(POIItem item) {
        this();
        POIId = item.POIId;
        Name = item.Name;
        location = item.location;
        GuideLocation = item.GuideLocation;
        BranchName = item.BranchName;
        Address = item.Address;
        Telephone = item.Telephone;
        ClassCode = item.ClassCode;
    }

    public POIItemKOR() {

    }

    public int OilGasoline;
    public int OilDiesel;
    public int OilHgGasoline;
    public int OilLPG;
    public int LinkId;
    public int DetailCode;
    public int EvChargePrice;
    public int evChargeType;
    public int evBrandType;
    public boolean IsGroupItem;
    public String GroupName;
    public String GroupCode;

    // 도로명 주소
    public String roadNameAddress;

    // 일반, 환승 주차장 구분.
    public boolean isTransferParking;


    public String URL;
    public String OpenTime;
    public String CloseTime;
    public String CloseDays;

    public String[] ImageArray;

    public int ImageCount;

    public int LowRankCnt;
    public ArrayList< POIItemKOR > LowPOIList;
    public boolean IsCloseDay = false;
    public boolean HasCarWash;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        POIItemKOR poiItem = (POIItemKOR)super.clone();
        if (LowPOIList != null) {
            // The list is copied but its items are shared, so editing a child item shows in both
            // clones.
            poiItem.LowPOIList = (ArrayList<POIItemKOR>) LowPOIList.clone();
        }

        return poiItem;
    }

    public POIItemKOR getCloneItem() throws CloneNotSupportedException {
        return (POIItemKOR)clone();
    }

    /**
     * 검색 결과의 분류 코드객체에서 문자열형태로 반환
     * @return 분류
     */
    public String getPOIClassString() {
        StringBuilder POIClass = new StringBuilder();

        // Example: "Food" and "Cafe" give "Food > Cafe", "Food" twice gives "Food", only
        // className2 "Cafe" gives "Cafe", and both empty give null.
        if ((className1 == null || className1.length() <= 0) && (className2 == null || className2.length() <= 0))
            return null;

        if (className1 != null && className1.length() > 0)
            POIClass.append(className1);
        else if (className2 != null && className2.length() > 0)
            return className2;

        // className1 is non-empty here, since every case where it was empty has already returned.
        if (className2 != null && className2.length() > 0 && !className1.equals(className2)) {
            POIClass.append(" > ").append(className2);
        }

        return POIClass.toString();
    }
}
