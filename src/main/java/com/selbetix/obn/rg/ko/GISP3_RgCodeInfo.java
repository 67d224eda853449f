package com.selbetix.obn.rg.ko;

/**
 * 안내정보 구간 RG CODE 정보.
 */
public class GISP3_RgCodeInfo {
	
	public int shVertexIndex;				// 해당 정보 Start Index
	public int shEVertexIndex;				// 해당 정보 End Index
	public int nTurnIcon;					// 해당 정보 Turn Icon
	public int nTotalDistance;		        // 경로 안내 남은 거리 정보
	public int nTotalTime;			        // 경로 안내 남은 시간 정보
	public int RoadType;                  	// 도로의 종류 (0 : 고속도로 ,1 : 국도 ,2 : 지방도 ,3 : 기타)
	public int LinkType;					// 링크의 종류 (1: 일반도로, 6: 고속인터체인지 램프, 8: 도시고속 램프, 9: 더블 분리도로 방면)
	public int PreTurn; 					// 이전턴 종류
	public String nodeName;					// 분기점 명칭
	public String roadName;					// 도로명
	public String nearDirName;				// 근거리 방향 명칭
	public String farDirName;				// 원거리 방향 명칭
	
	/**
	 * Every argument is stored unchanged except the turn icon.
	 */
	public GISP3_RgCodeInfo(
				int shVertexIndex,
				int shEVertexIndex,
				int nTurnIcon, 
				int nTotalDistance, 
				int nTotalTime, 
				int RoadType,
				int LinkType,
				int PreTurn,
				String nodeName,
				String roadName,
				String nearDirName,
				String farDirName) {

			this.shVertexIndex		= shVertexIndex;
			this.shEVertexIndex		= shEVertexIndex;
			this.nTurnIcon	 		= nTurnIcon;
			// 255 means no turn icon and is stored as 103, so a newly built object never holds 255
			// here.
			if(this.nTurnIcon == 255) {
				this.nTurnIcon = 103;				// Turn Icon이 없는 경로는 103 값으로 설정합니다.
			}
			this.nTotalDistance 	= nTotalDistance;
			this.nTotalTime 		= nTotalTime;
			this.RoadType           = RoadType;
			this.LinkType           = LinkType;
			this.PreTurn            = PreTurn;
			this.nodeName			= nodeName;
			this.roadName			= roadName;
			this.nearDirName 		= nearDirName;
			this.farDirName 		= farDirName;
	}
}
