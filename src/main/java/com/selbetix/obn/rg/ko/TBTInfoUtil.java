/*
 * Merges per-vertex guidance code entries, highway entries and route-detail speeds into one list
 * ordered by vertex index, and turns that list into turn-by-turn items. setRGDataList rebuilds the
 * list and a vertex-to-position map on every call, and getTBTItemInfos reads that list. Both
 * methods are synchronized on the instance, so a read never sees a half-built list.
 * getTBTItemInfos returns null until a build has produced at least one item.
 */
package com.selbetix.obn.rg.ko;

import com.selbetix.obn.rg.RGTurnByTurnItemInfo;
import com.selbetix.obn.rp.RouteDetailInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 경로 안내에 필요한 TBT 값들을 구성하는 class
 *
 */
public class TBTInfoUtil {

	/**
	 * 고속도로 휴게소 존재 유무
	 */
	private boolean mExistHighwayRest = false;	
	
	/*
	 * RG 전체 데이터 리스트
	 * */
	private ArrayList<GISP3_RgTotalItem> mTotalRGDataList;
	/*
	 * 정점 인덱스를 TotalList 에 인덱스로 매핑시킨 해쉬테이블임.
	 * 
	 */
	private LinkedHashMap<Integer, Integer> mRGIndexMappingHash;
	
	/**
	 * Each item after the first gets CurrentDistanceMeter set to the previous item's
	 * TotalDistanceMeter minus its own; for example, totals of 5000 then 3200 give 1800.
	 */
	public synchronized RGTurnByTurnItemInfo[] getTBTItemInfos(){
		
		if(this.mTotalRGDataList == null || this.mTotalRGDataList.size() == 0)
			return null;
		
		int size = this.mTotalRGDataList.size();
		
		RGTurnByTurnItemInfo[] obnItemInfos = new RGTurnByTurnItemInfo[size];
		for (int i = 0; i < size; i++) {
			obnItemInfos[i] = this.mTotalRGDataList.get(i).toRGTurnByTurnInfo();
			if(i > 0){
				obnItemInfos[i].CurrentDistanceMeter = obnItemInfos[i-1].TotalDistanceMeter - obnItemInfos[i].TotalDistanceMeter;
			}
		}
		return obnItemInfos;
		
	}
	
    /**
     * RG 데이터 리스트를 세팅한다.
     * 
     * @param shortRgCodeInfo
     * @param highWayInfo
     * @param routeDetailInfos
     */
    public synchronized void setRGDataList(GISP3_RgCodeInfo[] shortRgCodeInfo, GISP3_RgHighWayInfo[] highWayInfo, RouteDetailInfo[] routeDetailInfos )
    {
    	/**
    	 * 고속도로 휴게소 존재 유무
    	 */
    	mExistHighwayRest = false;
    	
		/*
		 * 모든정보를 통합할 임시 해쉬 테이블.
		 * 
		 * */
		HashMap<Integer, GISP3_RgTotalItem> rgDataTotalHash = null;

		if(this.mTotalRGDataList == null){
			this.mTotalRGDataList = new ArrayList<GISP3_RgTotalItem>();
		}
		else{
			this.mTotalRGDataList.clear();
		}
		if(this.mRGIndexMappingHash == null){
			this.mRGIndexMappingHash = new LinkedHashMap<Integer, Integer>();
		}
		else{
			this.mRGIndexMappingHash.clear();
		}
		rgDataTotalHash = new HashMap<Integer, GISP3_RgTotalItem>();
		/*
		 * rgcode 정보를 TotalItem hash 에 저장한다.
		 * 
		 * */
		if(shortRgCodeInfo != null && shortRgCodeInfo.length > 0){
	    	for(int i = 0 ; i < shortRgCodeInfo.length ; i++){
	    		// Entries whose start or end vertex index is 0 are skipped. Entries with the same
	    		// start vertex replace one another, so the last one wins.
	    		if(shortRgCodeInfo[i].shVertexIndex != 0 && shortRgCodeInfo[i].shEVertexIndex != 0)
	    			rgDataTotalHash.put( (int) shortRgCodeInfo[i].shVertexIndex, new GISP3_RgTotalItem(shortRgCodeInfo[i].shVertexIndex, shortRgCodeInfo[i]));
	    	}
		}
		
		if(highWayInfo != null && highWayInfo.length > 0){
			for(int i = 0 ; i < highWayInfo.length ; i++){
				// When an item is already stored under this vertex, the highway entry is attached
				// to it and the item is flagged as highway; otherwise the entry gets its own item.
				// Either way the speed comes from the highway entry and roadType becomes 0.
				GISP3_RgTotalItem item = rgDataTotalHash.get(highWayInfo[i].shVertexIndex);
				if(item != null){
					item.mRgHighWayInfo = highWayInfo[i];
					item.isHighway = true;
					item.speed = item.mRgHighWayInfo.shSpeed;
					item.roadType = 0;
				}else{
					item = new GISP3_RgTotalItem(highWayInfo[i].shVertexIndex, highWayInfo[i] );
					item.speed = highWayInfo[i].shSpeed;
					item.roadType = 0;
				}
				rgDataTotalHash.put(highWayInfo[i].shVertexIndex,  item);
				
				/**
				 * 고속도로 휴게소 존재 유무
				 */
				if ( item.mRgHighWayInfo.byServiceType == 3 )
					mExistHighwayRest = true;
			}
		}
		
		
		// Route-detail values override speed and roadType only for vertices already in the table.
		// A null routeDetailInfos throws inside the try, and the exception is printed and
		// swallowed.
		try{
			
	    	for(RouteDetailInfo rdi : routeDetailInfos){
				GISP3_RgTotalItem item = rgDataTotalHash.get(rdi.eVertexId);
				if(item != null){
					item.speed = rdi.sectionSpeed;
					item.roadType = rdi.roadCategorie;
				}
				
	    	}

		}catch(Exception e){
			e.printStackTrace();
		}
		
		/*
		 * 정점 인덱스를 기준으로 정렬을 한다.
		 * */
		Object keyObjects[] = rgDataTotalHash.keySet().toArray() ; 
		Arrays.sort(keyObjects);
		int vertexIndex = 0;
		/*
		 * 모든 데이터중에서 데이터가 있는 정점만 리스트에 저장한다. 여기에서 리스트가 구성됨.
		 * 
		 * */
		for (int i = 0; i < keyObjects.length; i++) {
			GISP3_RgTotalItem item = rgDataTotalHash.get(keyObjects[i]);
			this.mTotalRGDataList.add(item);
		}
		
		/**
		 * 매핑 데이터를 구성한다.
		 * */
		for (int i = 0; i < this.mTotalRGDataList.size(); i++) {
			GISP3_RgTotalItem item = this.mTotalRGDataList.get(i);
			// Each vertex v below the last item's vertex maps to the position of the first item
			// whose vertex is greater than v. With items at vertices 3 and 7, vertices 0 to 2 map
			// to 0 and vertices 3 to 6 map to 1, while 7 and above get no entry.
			while(item.shVertexIndex > vertexIndex){
				mRGIndexMappingHash.put(vertexIndex, i);
				vertexIndex++;
			}
			vertexIndex = item.shVertexIndex;
		}
		
    }
    
}
