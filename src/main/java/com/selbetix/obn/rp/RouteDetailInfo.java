package com.selbetix.obn.rp;

import com.selbetix.obn.common.LonLat;

/**
 * One turn-by-turn section of a planned route, as the engine returns it for getRouteDetailInfo.
 */
public class RouteDetailInfo {
	/** First and last vertex (shape index) of the section. */
	public int sVertexId;
	public int eVertexId;
	public String roadName;
	public int sectionDistance;
	public int sectionSpeed;
	/** Road category of the section; with sectionSpeed it picks the speed colour. */
	public int roadCategorie;
	public int turnIcon;
	/** Where the section's turn is. */
	public LonLat LonLat;

	public RouteDetailInfo(int sVertexId, int eVertexId, String roadName, int sectionDistance, int sectionSpeed,
			int roadCategorie, int turnIcon, int lon, int lat) {
		this.sVertexId = sVertexId;
		this.eVertexId = eVertexId;
		this.roadName = roadName;
		this.sectionDistance = sectionDistance;
		this.sectionSpeed = sectionSpeed;
		this.roadCategorie = roadCategorie;
		this.turnIcon = turnIcon;
		this.LonLat = new LonLat(lon, lat);
	}
}
