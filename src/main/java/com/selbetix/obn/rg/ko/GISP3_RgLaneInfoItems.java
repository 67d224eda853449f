package com.selbetix.obn.rg.ko;

/**
 * 차선 하나의 정보.
 */
public class GISP3_RgLaneInfoItems {
	public int byValidLane;
	public int byRecommendLane;
	public int byPocketLane;
	public int byIncreaseLane;
	public int byBusLane;
	public int byFacil;
	public int byPlanCode_r;
	public int byPlanCode_s;
	public int byPlanCode_l;
	public int byPlanCode_u;
	public int byEncourgeCode_r;
	public int byEncourgeCode_s;
	public int byEncourgeCode_l;
	public int byEncourgeCode_u;
	public int byHighPass;

	public GISP3_RgLaneInfoItems(int byValidLane, int byRecommendLane, int byPocketLane, int byIncreaseLane,
			int byBusLane, int byFacil, int byPlanCode_r, int byPlanCode_s, int byPlanCode_l, int byPlanCode_u,
			int byEncourgeCode_r, int byEncourgeCode_s, int byEncourgeCode_l, int byEncourgeCode_u, int byHighPass) {
		this.byValidLane = byValidLane;
		this.byRecommendLane = byRecommendLane;
		this.byPocketLane = byPocketLane;
		this.byIncreaseLane = byIncreaseLane;
		this.byBusLane = byBusLane;
		this.byFacil = byFacil;
		this.byPlanCode_r = byPlanCode_r;
		this.byPlanCode_s = byPlanCode_s;
		this.byPlanCode_l = byPlanCode_l;
		this.byPlanCode_u = byPlanCode_u;
		this.byEncourgeCode_r = byEncourgeCode_r;
		this.byEncourgeCode_s = byEncourgeCode_s;
		this.byEncourgeCode_l = byEncourgeCode_l;
		this.byEncourgeCode_u = byEncourgeCode_u;
		this.byHighPass = byHighPass;
	}
}
