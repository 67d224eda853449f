/*
 * Request/response event for a category search around a datum point. The caller fills the
 * coordinates, radius, category id and paging fields, and a reply fills totalCount, resultList and
 * resultErrorMessage. It is tagged MAIConst.EVENT_CODE_CATEGORY_SEARCH and starts with
 * BODY_RESULT_CODE_OK.
 */
package com.selbetix.mai.event.search;

import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.event.MAIEventBase;

import java.util.ArrayList;

public class MAIEventCategorySearch extends MAIEventBase {

    public static final int BODY_RESULT_CODE_OK = 1000;

    /**
     * Codes 1001 to 1007 mean no result, a rejected category, position, page number, list count or
     * radius, or a server fault.
     */
    public static final int BODY_RESULT_CODE_ERR_NO_RESULT = 1001;
    public static final int BODY_RESULT_CODE_ERR_INVALID_CATEGORY_CODE = 1002;
    public static final int BODY_RESULT_CODE_ERR_INVALID_POSITION = 1003;
    public static final int BODY_RESULT_CODE_ERR_INVALID_PAGE_NO = 1004;
    public static final int BODY_RESULT_CODE_ERR_INVALID_LIST_COUNT = 1005;
    public static final int BODY_RESULT_CODE_ERR_INVALID_RADIUS = 1006;
    public static final int BODY_RESULT_CODE_ERR_SERVER_ERROR = 1007;


    public double datumPointLat;					// [REQUEST 값]
    public double datumPointLon;					// [REQUEST 값]

    public int radius;							// [REQUEST 값] 검색 반경
    public int catetoryId;								// [REQUEST 값]

    public int pageNumber;							//[REQUEST 값]
    public int countPerPage;						// [REQUEST 값]

    public int totalCount;							// [RESPONSE 값]				BODY_RESULT_CODE_OK 에서만 의미있음
    /**
     * Null until a response assigns it, so read it only when bodyResultCode is OK.
     */
    public ArrayList<CalvevelPOI> resultList;		// [RESPONSE 값]				BODY_RESULT_CODE_OK 에서만 의미있음
    public String resultErrorMessage;					// [RESPONSE 값]



    public MAIEventCategorySearch(int bodyType) {
        super(bodyType);
        this.eventCode = MAIConst.EVENT_CODE_CATEGORY_SEARCH;
        this.bodyResultCode = BODY_RESULT_CODE_OK;
    }
}
