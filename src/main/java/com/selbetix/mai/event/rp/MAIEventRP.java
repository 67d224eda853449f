/*
 * Event payload for MAIConst.EVENT_CODE_RP holding a service id and a latitude/longitude pair. It
 * starts with BODY_RESULT_CODE_OK.
 */
package com.selbetix.mai.event.rp;

import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.event.MAIEventBase;

public class MAIEventRP extends MAIEventBase {

    public static final int BODY_RESULT_CODE_OK = 1000;

    /**
     * Stays -1 until assigned, while both coordinates start at 0.0.
     */
    public int serviceId = -1;
    public double latitude = 0;
    public double longitude = 0;

    public MAIEventRP(int bodyType) {
        super(bodyType);
        this.eventCode = MAIConst.EVENT_CODE_RP;
        this.bodyResultCode = BODY_RESULT_CODE_OK;
    }
}
