package traffic;

/**
 * One entry of the image list of TPEG.bin: an image's id and where its bytes are.
 */
class ImageInfo {
    int nImageId;
    int nImageOffset;
    int nImageSize;
}
