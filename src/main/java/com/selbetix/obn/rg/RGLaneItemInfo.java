package com.selbetix.obn.rg;

/**
 * One lane of RGLaneInfo, copied from the engine's GISP3_RgLaneInfoItems.
 */
public class RGLaneItemInfo {
	public int mValidLane;
	public int mRecommendLane;
	/** 0 none, 1 left pocket lane, 2 right pocket lane. */
	public int mPocketLane;
	public int mIncreaseLane;
	public int mBusLane;
	public int mFacil;
	public int mPlanCode_r;
	public int mPlanCode_s;
	public int mPlanCode_l;
	public int mPlanCode_u;
	public int mEncourgeCode_r;
	public int mEncourgeCode_s;
	public int mEncourgeCode_l;
	public int mEncourgeCode_u;
	/** 1 for a hi-pass lane. */
	public int mHighPass;
}
