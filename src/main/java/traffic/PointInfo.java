package traffic;

/**
 * The point record of TPEG.bin that TpegReader last found by id (PointParser.parsePointInfo):
 * one shared set of values, read back by getImage.
 */
class PointInfo {
    static int nType;
    static int nPointId;
    static int nBackImgId;
    static int nLongitude;
    static int nLatitude;
    static int nAngle;
    static int nImgCnt;
    static int nSpeedCnt;
    static int nImageOffset;
    static int nSpeedOffset;

    private PointInfo() {
    }
}
