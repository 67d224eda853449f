/*
 * Holds the congestion segment ahead on the route, refreshed from an RGCongestionKOR record.
 * update copies the record's segment ends, remaining distances, remaining time and entered flag,
 * and returns true when a shown value changed. A missing record, or one whose valid byte is zero,
 * resets every field to its default through init.
 */
package com.selbetix.obn.rg;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.rg.ko.RGCongestionKOR;

public class RGCongestionInfo {
	public Location StartLocation;
	public Location EndLocation;

	public boolean Entered;
	public int RemainDistanceToStart;
	public int RemainDistanceToEnd;
	public int RemainTimeToEnd;
	public int StartVertex = -1;
	public boolean HasCongestion = false;

	private void init() {
		StartLocation = null;
		EndLocation = null;
		Entered = false;
		RemainDistanceToStart = 0;
		RemainDistanceToEnd = 0;
		RemainTimeToEnd = 0;
		StartVertex = -1;
		HasCongestion = false;
	}

	@Override
	public String toString() {
		return String.format("HasCongestion %s Enter %s RemainDistanceToStart %d remainDistanceToEnd %d RemainTimeToEnd %d",
				String.valueOf(HasCongestion), String.valueOf(Entered), RemainDistanceToStart, RemainDistanceToEnd, RemainTimeToEnd);
	}

	/**
	 * Returns true when the start vertex changes, when any distance, time or entered flag differs,
	 * or when a held congestion is cleared. For example, a null record while HasCongestion is true
	 * resets the fields and returns true, and a second null record then returns false.
	 */
	public boolean update(RGCongestionKOR korData) {
		boolean result = false;

		if (korData != null && korData.valid != (byte)0) { // 0 : 정보 없음
			HasCongestion = (korData.valid == 1);
		} else {
			result = HasCongestion ? true : false;
			init();
			return result;
		}

		if(this.StartVertex != korData.startVertex) {
			result = true;
			this.StartLocation = new LonLat(korData.startPosLon, korData.startPosLat);
			this.EndLocation = new LonLat(korData.endPosLon, korData.endPosLat);
			this.StartVertex = korData.startVertex;
		}

		if (this.RemainDistanceToStart != korData.remainDistanceToStart
				|| this.RemainDistanceToEnd != korData.remainDistanceToEnd
				|| this.RemainTimeToEnd != korData.remainTimeToEnd
				|| this.Entered != ( korData.entered== 1) )
		{
			this.RemainDistanceToStart = korData.remainDistanceToStart;
			this.RemainDistanceToEnd = korData.remainDistanceToEnd;
			this.RemainTimeToEnd = korData.remainTimeToEnd;
			this.Entered = (korData.entered == 1);
			result = true;
		}

		return result;
	}
}
