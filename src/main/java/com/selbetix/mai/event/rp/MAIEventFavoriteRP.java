/*
 * Event payload carrying a favorite type, home or company. It is stamped with
 * MAIConst.EVENT_CODE_FAVORITE_RP and starts with BODY_RESULT_CODE_OK.
 */
package com.selbetix.mai.event.rp;

import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.event.MAIEventBase;

public class MAIEventFavoriteRP extends MAIEventBase {

    public static final int FAVORITE_TYPE_HOME = 1000;
    public static final int FAVORITE_TYPE_COMPANY = 1001;

    /**
     * Result codes reuse the values 1000 and 1001 of the favorite type constants, so always
     * compare each field against its own group.
     */
    public static final int BODY_RESULT_CODE_OK = 1000;
    public static final int BODY_RESULT_CODE_FAIL = 1001;

    public int favoriteType; // FAVORITE_TYPE_HOME: 집, FAVORITE_TYPE_COMPANY: 직장

    public MAIEventFavoriteRP(int bodyType) {
        super(bodyType);
        this.eventCode = MAIConst.EVENT_CODE_FAVORITE_RP;
        this.bodyResultCode = BODY_RESULT_CODE_OK;
    }
}
