/*
 * Carries one search keyword under MAIConst.EVENT_CODE_KEYWORD_SEARCH, starting with
 * BODY_RESULT_CODE_OK. Unlike the other search events it has no position, paging or result fields.
 */
package com.selbetix.mai.event.search;

import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.event.MAIEventBase;

public class MAIEventKeywordSearch extends MAIEventBase {

    public static final int BODY_RESULT_CODE_OK = 1000;

    public String keyword;	// 검색 키워드

    public MAIEventKeywordSearch(int bodyType) {
        super(bodyType);
        this.eventCode = MAIConst.EVENT_CODE_KEYWORD_SEARCH;
        this.bodyResultCode = BODY_RESULT_CODE_OK;
    }
}
