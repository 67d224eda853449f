/*
 * Request to store one POI as a favorite under MAIConst.EVENT_CODE_ADD_FAVORITE. favoriteType and
 * item go out, and bodyResultCode comes back as OK or one of seven error codes.
 */
package com.selbetix.mai.event.ud;

import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.event.MAIEventBase;
import com.selbetix.mai.event.search.CalvevelPOI;

public class MAIEventAddFavorite extends MAIEventBase {

    public static final int BODY_RESULT_CODE_OK = 1000;

    /**
     * Errors 1001 to 1007 cover a duplicate entry, a bad type or POI, bad center or guide
     * coordinates, and a name or address of invalid length.
     */
    public static final int BODY_RESULT_CODE_ERR_DUPLICATE = 1001;
    public static final int BODY_RESULT_CODE_ERR_INVALID_TYPE = 1002;
    public static final int BODY_RESULT_CODE_ERR_INVALID_POI = 1003;
    public static final int BODY_RESULT_CODE_ERR_INVALID_CENTER_POSITION = 1004;
    public static final int BODY_RESULT_CODE_ERR_INVALID_GUIDE_POSITION = 1005;
    public static final int BODY_RESULT_CODE_ERR_INVALID_NAME_LENGTH = 1006;
    public static final int BODY_RESULT_CODE_ERR_INVALID_ADDRESS_LENGTH = 1007;


    public int favoriteType;
    /**
     * Null until the caller assigns the POI to add.
     */
    public CalvevelPOI item;

    public MAIEventAddFavorite(int bodyType) {
        super(bodyType);
        this.eventCode = MAIConst.EVENT_CODE_ADD_FAVORITE;
        this.bodyResultCode = BODY_RESULT_CODE_OK;
    }
}
