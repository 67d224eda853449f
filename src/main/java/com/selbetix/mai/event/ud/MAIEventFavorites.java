/*
 * Response event for MAIConst.EVENT_CODE_FAVORITES listing the favorite POIs with their total
 * count. Code 1001 reports that there is no result.
 */
package com.selbetix.mai.event.ud;

import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.event.MAIEventBase;
import com.selbetix.mai.event.search.CalvevelPOI;

import java.util.ArrayList;

public class MAIEventFavorites extends MAIEventBase {

    public static final int BODY_RESULT_CODE_OK = 1000;
    public static final int BODY_RESULT_CODE_ERR_NO_RESULT = 1001;

    public int totalCount; // : 즐겨찾기 리스트 총 갯수
    /**
     * Null until filled, and totalCount is assigned separately rather than derived from this
     * list's size.
     */
    public ArrayList<CalvevelPOI> resultList;

    public MAIEventFavorites(int bodyType) {
        super(bodyType);
        this.eventCode = MAIConst.EVENT_CODE_FAVORITES;
        this.bodyResultCode = BODY_RESULT_CODE_OK;
    }
}
