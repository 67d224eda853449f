package com.selbetix.obn.rg.ko;

/**
 * 양방향 혼잡구간에 대한 정보를 제공한다.
 */
public class GISP3_RgCongInfo {
	
	public int stVertex; 	// 시작 Vertex Index
	public int edVertex; 	// 종료 Vertex Index
	public int realStDis; 	// 혼잡도 정보가 있는 Vertex Index구간 까지 거리(m)
	public int realEdDis; 	// 혼잡도 정보가 있는 Vertex Index구간 까지 거리(m)
	public int stDis; 		// 혼잡구간 시작위치까지 거리(m)
	public int totTime; 	// 전체 소요시간(초)
	public int totDis; 		// 전체 거리(m)
	
	public GISP3_RgCongInfo(int stVertex, int edVertex, int realStDis, int realEdDis, int stDis, int totTime, int totDis) {
		this.stVertex 	= stVertex;
		this.edVertex 	= edVertex;
		this.realStDis 	= realStDis;
		this.realEdDis 	= realEdDis;
		this.stDis 		= stDis;
		this.totTime 	= totTime;
		this.totDis 	= totDis;
	}
	
	@Override
	public String toString() {
		// For example, "보간점 12(340m) ~ 18(910m), 시작거리 300m 95초 2500m"; distances are in metres and
		// time in seconds.
		return String.format("보간점 %d(%dm) ~ %d(%dm), 시작거리 %dm %d초 %dm", 
				stVertex, realStDis,
				edVertex, realEdDis, 
				stDis, totTime, totDis);
	}
}
