/*
 * Request/response event for a keyword search from the current position. The caller sets the
 * coordinates, keyword, sort order and paging, and a reply fills totalCount, resultList and
 * resultErrorMessage. It is tagged MAIConst.EVENT_CODE_SINGLE_LINE_SEARCH and starts with
 * BODY_RESULT_CODE_OK.
 */
package com.selbetix.mai.event.search;

import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.event.MAIEventBase;

import java.util.ArrayList;

public class MAIEventSingleLineSearch extends MAIEventBase {

    public static final int BODY_RESULT_CODE_OK = 1000;

    /**
     * These use the same numbering as the category search codes, except that 1002 rejects the
     * keyword and 1006 the sort order, where that search rejects the category and the radius.
     */
    public static final int BODY_RESULT_CODE_ERR_NO_RESULT = 1001;
    public static final int BODY_RESULT_CODE_ERR_INVALID_KEYWORD = 1002;
    public static final int BODY_RESULT_CODE_ERR_INVALID_POSITION = 1003;
    public static final int BODY_RESULT_CODE_ERR_INVALID_PAGE_NO = 1004;
    public static final int BODY_RESULT_CODE_ERR_INVALID_LIST_COUNT = 1005;
    public static final int BODY_RESULT_CODE_ERR_INVALID_SORT_ORDER = 1006;
    public static final int BODY_RESULT_CODE_ERR_SERVER_ERROR = 1007;

    public double currentLat;					// [REQUEST 값]
    public double currentLon;					// [REQUEST 값]

    public String keyword;						// [REQUEST 값]
    public int sortOrder;							 // [REQUEST 값]

    public int pageNumber;							//[REQUEST 값]
    public int countPerPage;						// [REQUEST 값]

    public int totalCount;							// [RESPONSE 값]			BODY_RESULT_CODE_OK	에서만 의미있음
    /**
     * Null until a response assigns it, so read it only when bodyResultCode is OK.
     */
    public ArrayList<CalvevelPOI> resultList;		// [RESPONSE 값]				BODY_RESULT_CODE_OK 	에서만 의미있음
    public String resultErrorMessage;					// [RESPONSE 값]

    public MAIEventSingleLineSearch(int bodyType) {
        super(bodyType);
        this.eventCode = MAIConst.EVENT_CODE_SINGLE_LINE_SEARCH;
        this.bodyResultCode = BODY_RESULT_CODE_OK;
    }
}
