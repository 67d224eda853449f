package traffic;

/**
 * One traffic image placed on a point's background image (an 11-byte record of TPEG.bin).
 */
public class PointBitmapInfo {
    public int nType;
    public int nSid;
    public int nPointX;
    public int nPointY;
    public int nImgId;
}
