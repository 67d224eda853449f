package traffic;

/**
 * The image-list entry that TpegReader last found by id (ImageHeaderParser.parseImageHeader with
 * mode 1): one shared set of values, read back by readImageBytes.
 */
class ImageHeader {
    static int nImageId;
    static int nImageOffset;
    static int nImageSize;

    private ImageHeader() {
    }
}
