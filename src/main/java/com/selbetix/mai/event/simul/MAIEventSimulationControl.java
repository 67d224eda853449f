/*
 * Event for MAIConst.EVENT_CODE_SIMULATION carrying a single int, simulationType, that selects the
 * control action. It starts with BODY_RESULT_CODE_OK.
 */
package com.selbetix.mai.event.simul;

import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.event.MAIEventBase;

/**
 * 모의주행(Simulation) 제어 Event
 */
public class MAIEventSimulationControl extends MAIEventBase {

    public static final int BODY_RESULT_CODE_OK = 1000;
    public int simulationType; // 모의주행 제어 종류

    public MAIEventSimulationControl(int bodyType) {
        super(bodyType);
        this.eventCode = MAIConst.EVENT_CODE_SIMULATION;
        this.bodyResultCode = BODY_RESULT_CODE_OK;
    }
}
