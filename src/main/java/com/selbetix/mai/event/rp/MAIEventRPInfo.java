/*
 * Event payload for MAIConst.EVENT_CODE_RP_SUMMARY carrying a favorite type with an int distance
 * and time. It starts with BODY_RESULT_CODE_OK.
 */
package com.selbetix.mai.event.rp;

import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.event.MAIEventBase;

public class MAIEventRPInfo extends MAIEventBase {

    public static final int FAVORITE_TYPE_HOME = 1000;
    public static final int FAVORITE_TYPE_COMPANY = 1001;

    public static final int BODY_RESULT_CODE_OK = 1000;
    public static final int BODY_RESULT_CODE_FAIL = 1001;
    /**
     * Besides OK and FAIL, this event can also report NO_ITEM (1002), which the other rp events
     * here do not define.
     */
    public static final int BODY_RESULT_CODE_NO_ITEM = 1002;

    public int favoriteType;// FAVORITE_TYPE_HOME: 집, FAVORITE_TYPE_COMPANY: 직장
    public int distance;
    public int time;

    public MAIEventRPInfo(int bodyType) {
        super(bodyType);
        this.eventCode = MAIConst.EVENT_CODE_RP_SUMMARY;
        this.bodyResultCode = BODY_RESULT_CODE_OK;
    }
}
