/*
 * Keeps the lane guidance for the next lane section and rebuilds it from a GISP3_RgLaneInfo record
 * only when the start or end vertex differs from the stored one. isLaneChanged tells the caller
 * whether the lane array was replaced on the latest update. remainDistMeter is tracked separately,
 * so a change in distance alone still returns true.
 */
package com.selbetix.obn.rg;

import com.selbetix.obn.rg.ko.GISP3_RgLaneInfo;
import com.selbetix.obn.rg.ko.GISP3_RgLaneInfoItems;

public class RGLaneInfo {
	public int startVertex;
	public int endVertex;
	public int laneCount;
	public boolean isHighway;
	public boolean isLaneChanged = false;
	public RGLaneItemInfo[] mLaneItem;
	public int remainDistMeter;

	/**
	 * Precondition: laneInfo must be non-null, and when the vertices differ, pLaneInfo must hold
	 * at least shLaneCnt items.
	 */
	public boolean update(GISP3_RgLaneInfo laneInfo, int remainDistance, boolean isHighway){

		boolean result = false;

		boolean changed = false;
		if(this.startVertex != laneInfo.shVertexIndex){
			changed = true;
			this.startVertex = laneInfo.shVertexIndex;
		}
		if(this.endVertex != laneInfo.shEvertexIndex){
			changed = true;
			this.endVertex = laneInfo.shEvertexIndex;
		}

		if(changed) {
			this.isLaneChanged = true;
			this.laneCount = laneInfo.shLaneCnt;
			this.isHighway = isHighway;

			// A new array is allocated on each rebuild, so references taken from earlier updates
			// still point to the old lane items.
			mLaneItem = new RGLaneItemInfo[laneCount];

			for(int i = 0; i < laneInfo.shLaneCnt; i++){
				mLaneItem[i] = new RGLaneItemInfo();
				GISP3_RgLaneInfoItems items = laneInfo.pLaneInfo[i];

				mLaneItem[i].mValidLane = items.byValidLane;
				mLaneItem[i].mRecommendLane = items.byRecommendLane;
				mLaneItem[i].mPocketLane = items.byPocketLane;
				mLaneItem[i].mIncreaseLane = items.byIncreaseLane;
				mLaneItem[i].mBusLane = items.byBusLane;
				mLaneItem[i].mFacil = items.byFacil;
				mLaneItem[i].mPlanCode_r = items.byPlanCode_r;
				mLaneItem[i].mPlanCode_s = items.byPlanCode_s;
				mLaneItem[i].mPlanCode_l = items.byPlanCode_l;
				mLaneItem[i].mPlanCode_u = items.byPlanCode_u;
				mLaneItem[i].mEncourgeCode_r = items.byEncourgeCode_r;
				mLaneItem[i].mEncourgeCode_s = items.byEncourgeCode_s;
				mLaneItem[i].mEncourgeCode_l = items.byEncourgeCode_l;
				mLaneItem[i].mEncourgeCode_u = items.byEncourgeCode_u;
				mLaneItem[i].mHighPass = items.byHighPass;
			}

			result = true;
		} else {
			this.isLaneChanged = false;
		}

		if(this.remainDistMeter != remainDistance){
			this.remainDistMeter = remainDistance;
			result = true;
		}

		return result;
	}
}
