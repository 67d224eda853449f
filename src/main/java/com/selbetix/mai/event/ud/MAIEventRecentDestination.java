/*
 * Response event for MAIConst.EVENT_CODE_RECENT_DESTINATION listing recent destination POIs with
 * their total count. Code 1001 reports that there is no result.
 */
package com.selbetix.mai.event.ud;

import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.event.MAIEventBase;
import com.selbetix.mai.event.search.CalvevelPOI;

import java.util.ArrayList;

public class MAIEventRecentDestination extends MAIEventBase {

    public static final int BODY_RESULT_CODE_OK = 1000;
    public static final int BODY_RESULT_CODE_ERR_NO_RESULT = 1001;

    public int totalCount; // : 최근 목적지 리스트 총 갯수
    /**
     * Null until filled, and totalCount is assigned separately rather than derived from this
     * list's size.
     */
    public ArrayList<CalvevelPOI> resultList;

    public MAIEventRecentDestination(int bodyType) {
        super(bodyType);
        this.eventCode = MAIConst.EVENT_CODE_RECENT_DESTINATION;
        this.bodyResultCode = BODY_RESULT_CODE_OK;
    }
}
