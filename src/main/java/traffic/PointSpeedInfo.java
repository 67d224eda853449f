package traffic;

/**
 * One speed label placed on a point's background image (an 11-byte record of TPEG.bin).
 */
public class PointSpeedInfo {
    public int nType;
    public int nSid;
    public int nPointX;
    public int nPointY;
    public int nCharSize;
    public int nSpeedType;
}
