package com.selbetix.obn.rg.ko;

/**
 * 다른 경로 유도시 ShapeIndex 정보 정보를 받는다.
 */
public class GISP3_RgForceReRouteInfo {
    public int shapeIdx;		// 해당 정보 Start Index

    /**
     * Holds only the shape index where guidance onto the other route begins.
     */
    public GISP3_RgForceReRouteInfo(int shapeIdx) {
        this.shapeIdx = shapeIdx;
    }
}
