/*
 * Reads a binary TPEG traffic file through one shared instance. parseInit opens the file and reads
 * the section offsets that every later lookup seeks from, so it must run before the other public
 * methods. getImage finds the point record for a zone ID, fills ppb and pps with that point's
 * bitmap and speed records, and indexes the image section. It then loads each matching icon into
 * objectImageList and objectImagePointList and returns the background image bytes. getMenuList and
 * isPointID parse the menu section again on every call. The buffer field is reused as scratch
 * space by each read step, and the lookups hold the static lock while they seek and read.
 */
package traffic;

import com.selbetix.obn.OBNManager;

import app.device.DebugLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TpegReader extends BinaryReader {

    /**
     * Computed once at class load from traffic controller 1's data path; "TPEG.bin" is appended
     * directly, so any path separator has to come from getTPEGDataPath.
     */
    public static final String TRAFFIC_PATH = OBNManager.getInstance().getTrafficController(1).getTPEGDataPath() + "TPEG.bin";
    
    /**
     * Guards the singleton and serializes seeks and reads on the shared file handle and the shared
     * buffer field.
     */
    private static final Object lock = new Object();

    private static TpegReader _tpeg = null;
    /**
     * Holds the list most recently returned by getMenuList; each call replaces it.
     */
    private List menuList;
    private RandomAccessFile file;
    /**
     * Index of the image section built by parseImageHeader in mode 0; loadObjectImages matches
     * icon IDs against it.
     */
    private ImageInfo[] imageInfos;
    public PointSpeedInfo[] pps;

    private byte[] buffer;
    private boolean initialized = false;
    /**
     * Section start positions from the file header: [0] menu table, [1] point table, [2] icon
     * image section, [3] background image section.
     */
    private int[] headerOffsets;
    private MenuTable menuTable;
    private int menuCount = 0;

    public PointBitmapInfo[] ppb;
    public List<Map<String, byte[]>> objectImageList;
    public List<Map<String, Integer>> objectImagePointList;

    /**
     * TpegReader 생성자
     */
    private TpegReader() {
    }

    /**
     * TpegReader 객체를 해제한다.
     */
    public static void releaseInstance() {

        // Holding the lock keeps getInstance from handing out the instance while it is being torn
        // down; free also clears _tpeg, so the next getInstance builds a fresh reader that needs
        // parseInit again.
        synchronized (lock) {
            if (_tpeg != null)
                _tpeg.destroy();
        }
    }

    public void destroy() {
        // 모든 멤버 변수를 해제
        free();
    }

    /**
     * Drops every cached array and list and closes the file. An IOException from close is only
     * printed, and the handle is cleared anyway.
     */
    public void free() {

        if (headerOffsets != null)
            headerOffsets = null;

        if (buffer != null)
            buffer = null;

        if (_tpeg != null)
            _tpeg = null;

        if (menuList != null) {
            menuList.clear();
            menuList = null;
        }

        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            file = null;
        }

        if (imageInfos != null)
            imageInfos = null;

        if (pps != null)
            pps = null;

        if (ppb != null)
            ppb = null;

        if (objectImageList != null) {
            objectImageList.clear();
            objectImageList = null;
        }

        if (objectImagePointList != null) {
            objectImagePointList.clear();
            objectImagePointList = null;
        }
    }

    /**
     * 현재 파일 위치에서 남은 길이 이내인 경우에만 버퍼를 할당한다.
     */
    private byte[] allocateBuffer(long size) throws IOException {
        // The requested size must fit between the current file pointer and end of file, so callers
        // seek before allocating. Example: length 1000, pointer 900, size 150 is rejected. A
        // negative size is rejected too.
        if (size < 0 || size > file.length() - file.getFilePointer())
            throw new IOException("Invalid TPEG data size: " + size);
        return new byte[(int) size];
    }

    /**
     * Lazily creates the reader but does not open the file; callers still need parseInit.
     */
    public static TpegReader getInstance() {

        synchronized (lock) {
            if (_tpeg == null) {
                _tpeg = new TpegReader();
            }
            return _tpeg;
        }
    }

    /**
     * Parses an image section: a file header, then a list of 18-byte entries (2-byte ID, 4-byte
     * offset, 4-byte size, 8 bytes skipped).
     */
    private class ImageHeaderParser {

        String version;
        int[] headerValues = new int[6];
        int magicCode;

        public void parseImageFileHeader(byte[] buffer) {

            try {
                // From how callers use them, headerValues[3] is the entry count, [4] is the list
                // offset from the section start, and [5] is the base of the image data. On an
                // exception the fields keep their earlier values.
                magicCode = getByteToInt(buffer, 0, 4);
                headerValues[0] = getByteToInt(buffer, 4, 1);
                headerValues[1] = getByteToInt(buffer, 5, 1);
                version = getByteToString(buffer, 6, 8);
                headerValues[2] = getByteToInt(buffer, 14, 1);
                headerValues[3] = getByteToInt(buffer, 15, 2);
                headerValues[4] = getByteToInt(buffer, 17, 4);
                headerValues[5] = getByteToInt(buffer, 21, 4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * nMode =0 이면 header 전체를 읽음 , nMode =1 이면 ID가 일치하는 header만 읽음
         */
        public void parseImageHeader(byte[] buffer, int cnt, int nMode, int nID) {
            // Mode 0 replaces imageInfos with every entry. Mode 1 writes matching entries into
            // ImageHeader; it has no break, so the last match wins. Other modes do nothing.
            int offset = 0;

            if (nMode == 0) {
                imageInfos = new ImageInfo[cnt];

                for (int i = 0; i < cnt; i++) {
                    imageInfos[i] = new ImageInfo();
                    imageInfos[i].nImageId = getByteToInt(buffer, offset, 2);
                    imageInfos[i].nImageOffset = getByteToInt(buffer, offset + 2, 4);
                    imageInfos[i].nImageSize = getByteToInt(buffer, offset + 6, 4);
                    offset += 18;
                }
            } else if (nMode == 1) {
                offset = 0;

                for (int i = 0; i < cnt; i++) {
                    if (nID == getByteToInt(buffer, offset, 2)) {
                        ImageHeader.nImageId = getByteToInt(buffer, offset, 2);
                        ImageHeader.nImageOffset = getByteToInt(buffer, offset + 2, 4);
                        ImageHeader.nImageSize = getByteToInt(buffer, offset + 6, 4);
                    }
                    offset += 18;
                }
            }
        }
    }

    /**
     * 메뉴목록 파서
     */
    private class MenuTable {

        /**
         * Each menu record is 72 bytes: a 4-byte zone ID, a 4-byte point ID and a 64-byte node
         * string. This matches the 72L * count size that loadMenuTable reads.
         */
        private static final int NODE_LEN = 8;
        private static final int POINT_ID_LEN = 4;
        private static final int POINTNODE_MAX = 64;

        /**
         * Advances across calls to parse, so each load uses a new MenuTable to start again from 0.
         */
        private int readOffset = 0;

        public int[] MenuZoneID;
        public int[] MenuPointID;
        public String[] MenuPointNode;

        public MenuTable() {

        }

        /**
         * If a read fails partway, the error is printed and the remaining entries stay 0 or null.
         */
        public void parse(byte[] buffer, int menuCount) {
            MenuZoneID = new int[menuCount];
            MenuPointID = new int[menuCount];
            MenuPointNode = new String[menuCount];

            try {
                for (int i = 0; i < menuCount; i++) {
                    MenuZoneID[i] = getByteToInt(buffer, readOffset, POINT_ID_LEN);
                    MenuPointID[i] = getByteToInt(buffer, readOffset + POINT_ID_LEN, POINT_ID_LEN);

                    MenuPointNode[i] = getByteToString(buffer, readOffset + (POINT_ID_LEN * 2), POINTNODE_MAX);
                    readOffset += (POINT_ID_LEN * 2) + POINTNODE_MAX;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 포인트 정보 파서
     */
    private class PointParser {

        public PointParser() {
            nPointHeader = new int[9];
        }

        /**
         * Byte positions in the point table header; the last field ends at 34, inside the 54 bytes
         * getImage reads.
         */
        private static final int MAGIC_CODE_OFFSET = 0;
        private static final int HVER_OFFSET = 4;
        private static final int LVER_OFFSET = 5;
        private static final int INDIAN_OFFSET = 14;
        private static final int POINT_CNT_OFFSET = 16;
        private static final int IMAGE_CNT_OFFSET = 18;
        private static final int SPEED_CNT_OFFSET = 20;
        private static final int POINT_OFFSET = 22;
        private static final int IMAGE_OFFSET = 26;
        private static final int SPEED_OFFSET = 30;

        private static final int VERSION_LEN = 8;
        private static final int SPEED_OFFSET_LEN = 21;

        /**
         * Despite the _LEN suffix, these are byte positions inside a 25-byte point record: type 0,
         * ID 1, background image 3, longitude 5, latitude 9, angle 13. IMAGE_CNT_LEN 15,
         * SPEED_CNT_LEN 16, IMAGE_OFFSET_LEN 17 and SPEED_OFFSET_LEN 21 below complete it to 25.
         */
        private static final int TYPE_LEN = 0;
        private static final int POINT_ID_LEN = 1;
        private static final int BACKIMG_ID_LEN = 3;
        private static final int LONGITUDE_LEN = 5;
        private static final int LATITUDE_LEN = 9;
        private static final int ANGLE_LEN = 13;

        public int PointMagic;
        public String PointVersion;
        /**
         * Slots used by getImage: [3] point count, [6] point list offset, [7] bitmap list base and
         * [8] speed list base, all relative to the point table start.
         */
        public int[] nPointHeader;

        /**
         * 버퍼에서 PointInfo header 내용을 읽는다.
         */
        public void parsePointHeader(byte[] buffer) {
            try {
                PointMagic = getByteToInt(buffer, MAGIC_CODE_OFFSET, 4);
                nPointHeader[0] = getByteToInt(buffer, HVER_OFFSET, 1);
                nPointHeader[1] = getByteToInt(buffer, LVER_OFFSET, 1);
                PointVersion = getByteToString(buffer, VERSION, VERSION_LEN);
                nPointHeader[2] = getByteToInt(buffer, INDIAN_OFFSET, 2);
                nPointHeader[3] = getByteToInt(buffer, POINT_CNT_OFFSET, 2);
                nPointHeader[4] = getByteToInt(buffer, IMAGE_CNT_OFFSET, 2);
                nPointHeader[5] = getByteToInt(buffer, SPEED_CNT_OFFSET, 2);
                nPointHeader[6] = getByteToInt(buffer, POINT_OFFSET, 4);
                nPointHeader[7] = getByteToInt(buffer, IMAGE_OFFSET, 4);
                nPointHeader[8] = getByteToInt(buffer, SPEED_OFFSET, 4);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private static final int IMAGE_CNT_LEN = 15;
        private static final int IMAGE_OFFSET_LEN = 17;
        private static final int SPEED_CNT_LEN = 16;
        private static final int VERSION = 6;

        /**
         *  포인트 정보를 읽어들인다.
         */
        public void parsePointInfo(byte[] buffer, int cnt, int nID) {
            // Scans 25-byte records for a matching 2-byte ID at position 1 and stops at the first
            // hit. When nothing matches, PointInfo is left untouched, which is why getImage
            // presets a sentinel before calling.
            int offset = 0;

            for (int i = 0; i < cnt; i++) {
                if (nID == getByteToInt(buffer, offset + TYPE_LEN + POINT_ID_LEN, 2)) {
                    PointInfo.nType = getByteToInt(buffer, offset + TYPE_LEN, 1);
                    PointInfo.nPointId = getByteToInt(buffer, offset + TYPE_LEN + POINT_ID_LEN, 2);
                    PointInfo.nBackImgId = getByteToInt(buffer, offset + BACKIMG_ID_LEN, 2);
                    PointInfo.nLongitude = getByteToInt(buffer, offset + LONGITUDE_LEN, 4);
                    PointInfo.nLatitude = getByteToInt(buffer, offset + LATITUDE_LEN, 4);
                    PointInfo.nAngle = getByteToInt(buffer, offset + ANGLE_LEN, 2);
                    PointInfo.nImgCnt = getByteToInt(buffer, offset + IMAGE_CNT_LEN, 1);
                    PointInfo.nSpeedCnt = getByteToInt(buffer, offset + SPEED_CNT_LEN, 1);
                    PointInfo.nImageOffset = getByteToInt(buffer, offset + IMAGE_OFFSET_LEN, 4);
                    PointInfo.nSpeedOffset = getByteToInt(buffer, offset + SPEED_OFFSET_LEN, 4);
                    break;
                }

                offset += 25;
            }

        }

        /**
         * Replaces ppb with cnt records of 11 bytes: type 1, sid 4, x 2, y 2, image ID 2.
         */
        public void parsePointBitmapInfo(byte[] buffer, int cnt) {
            ppb = new PointBitmapInfo[cnt];
            int offset = 0;

            for (int i = 0; i < cnt; i++) {
                ppb[i] = new PointBitmapInfo();
                ppb[i].nType = getByteToInt(buffer, offset, 1);
                ppb[i].nSid = getByteToInt(buffer, offset + 1, 4);
                ppb[i].nPointX = getByteToInt(buffer, offset + 5, 2);
                ppb[i].nPointY = getByteToInt(buffer, offset + 7, 2);
                ppb[i].nImgId = getByteToInt(buffer, offset + 9, 2);
                offset += 11;
            }
        }

        /**
         * Replaces pps with cnt records of 11 bytes: type 1, sid 4, x 2, y 2, character size 1,
         * speed type 1.
         */
        public void parsePointSpeedInfo(byte[] buffer, int cnt) {
            pps = new PointSpeedInfo[cnt];
            int offset = 0;

            for (int i = 0; i < cnt; i++) {
                pps[i] = new PointSpeedInfo();
                pps[i].nType = getByteToInt(buffer, offset, 1);
                pps[i].nSid = getByteToInt(buffer, offset + 1, 4);
                pps[i].nPointX = getByteToInt(buffer, offset + 5, 2);
                pps[i].nPointY = getByteToInt(buffer, offset + 7, 2);
                pps[i].nCharSize = getByteToInt(buffer, offset + 9, 1);
                pps[i].nSpeedType = getByteToInt(buffer, offset + 10, 1);
                offset += 11;
            }
        }
    }

    /**
     * 배경 이미지 바이트를 파일에서 읽어 되돌려준다.
     */
    private byte[] readImageBytes(int backImgId) {

        final int headerOffset;
        ImageHeaderParser parser = new ImageHeaderParser();
        byte[] imageBuffer = null;

        // The background image is looked up in section [3], which has the same layout as the icon
        // section [2].
        headerOffset = headerOffsets[3];

        synchronized (lock) {

            try {
                buffer = new byte[45];
                // 이미지 파일 해더정보를 가져온다.
                file.seek(headerOffset);
                file.read(buffer, 0, buffer.length);
                parser.parseImageFileHeader(buffer);

                int listcnt = parser.headerValues[3];
                int listOffset = headerOffset + parser.headerValues[4];
                int imageOffset = parser.headerValues[5];

                buffer = new byte[listcnt * 18];
                file.seek(listOffset);
                file.read(buffer, 0, buffer.length);
                // The bitwise complement can never equal backImgId (5 gives -6), so if
                // parseImageHeader finds no matching entry, the check below returns null.
                ImageHeader.nImageId = ~backImgId;
                parser.parseImageHeader(buffer, listcnt, 1, backImgId);
                // static member 변수에 값이 저장 ( nImageId , nImageOffset , nImageSize )
                if (ImageHeader.nImageId != backImgId)
                    return null;

                int size = ImageHeader.nImageSize;
                // Example: section at 1000, data base 200, entry offset 50 gives position 1250.
                int offset = imageOffset + headerOffset + ImageHeader.nImageOffset;
                file.seek(offset);
                // Allocated after the seek so the size is checked against the bytes that remain
                // from this position.
                buffer = allocateBuffer(size);
                file.read(buffer, 0, buffer.length);

                imageBuffer = buffer;
            } catch (Exception e) {
                // Any read or bound failure makes the method return null rather than throw.
                imageBuffer = null;
            }
        }

        return imageBuffer;
    }

    /**
     * 특정 포인트에 대한 트래픽 정보 이미지를 추출한다.
     */
    private void loadObjectImages(int HeaderOffset) {

        // Java monitors are reentrant, so taking the lock here works when getImage already holds
        // it.
        synchronized (lock) {

            objectImageList = new ArrayList<Map<String, byte[]>>();
            objectImagePointList = new ArrayList<Map<String, Integer>>();

            try {
                // Each bitmap record is paired with every image entry that has the same ID. The
                // two lists grow together, so index i of one matches index i of the other. An
                // exception stops the loop and leaves both lists partly filled.
                for (int p = 0; p < ppb.length; p++) {
                    int idx = HeaderOffset;

                    for (int i = 0; i < imageInfos.length; i++) {
                        if (ppb[p].nImgId == imageInfos[i].nImageId) {
                            Map imageMap = new HashMap<String, byte[]>();
                            Map pointMap = new HashMap<String, Integer>();

                            ImageInfo imageInfo = imageInfos[i];
                            file.seek(idx + imageInfo.nImageOffset);
                            // A new array is made for each icon, so each map keeps its own bytes
                            // even though the buffer field is reused.
                            buffer = allocateBuffer(imageInfo.nImageSize);
                            file.read(buffer, 0, buffer.length);

                            imageMap.put("Image", buffer);
                            pointMap.put("PointX", ppb[p].nPointX);
                            pointMap.put("PointY", ppb[p].nPointY);

                            objectImageList.add(imageMap);
                            objectImagePointList.add(pointMap);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 메뉴 목록 분석
     */
    private boolean loadMenuTable() {
        // Returns false only when parseInit has not set headerOffsets. Read failures are printed
        // and still return true.
        int readOffset;


        synchronized (lock) {
            if (headerOffsets != null) {
                readOffset = headerOffsets[0];
            } else {
                DebugLog.debug("ParseTpegBin", "nDMBFileHeader null");
                return false;
            }

            menuTable = new MenuTable();
            // menuCount is set again only after allocateBuffer accepts the size, so a failed read
            // leaves callers looping over no entries.
            menuCount = 0;

            try {

                byte[] nDataSize = new byte[4];
                buffer = nDataSize;

                file.seek(readOffset);
                file.read(buffer, 0, buffer.length);

                int count = getByteToInt(buffer, 0, 4);// 메뉴의 개수

                // The 72L makes the product a long, so a large count cannot overflow int before
                // the bound check. A negative count is rejected there.
                buffer = allocateBuffer(72L * count);// 각 메뉴(Node)의 정보를 담는 한 구조체 길이 (4+4+64) 72byte가 menuCnt만큼 존재.
                menuCount = count;

                file.read(buffer, 0, buffer.length);

                menuTable.parse(buffer, menuCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    public boolean isInitialize() {
        return initialized;
    }

    /**
     * TPEG 파일을 열고 헤더를 읽는다.
     */
    public int parseInit() {
        // The header is 29 bytes, and the offsets are 4-byte fields at bytes 5, 9, 13, 17 and 21.
        int headerSize = 29;

        String filePath = TRAFFIC_PATH;

        try {
            // TPEG 파일을 읽기 전용으로 연다.
            file = new RandomAccessFile(filePath, "r");
        } catch (FileNotFoundException e) {
            DebugLog.debug("ParseTpegBin", "parseInit Error");
            // -1 is returned only when the file cannot be opened. A failed header read still
            // returns 0 but leaves initialized false.
            return -1;
        }

        try {
            // TPEG 파일 헤더를 읽는다.
            buffer = new byte[headerSize];

            headerOffsets = new int[5];

            file.read(buffer, 0, buffer.length);

            headerOffsets[0] = getByteToInt(buffer, 5, 4);
            headerOffsets[1] = getByteToInt(buffer, 9, 4);
            headerOffsets[2] = getByteToInt(buffer, 13, 4);
            headerOffsets[3] = getByteToInt(buffer, 17, 4);
            headerOffsets[4] = getByteToInt(buffer, 21, 4);

            initialized = true;
        } catch (Exception e) {
            e.printStackTrace();
            initialized = false;
        }

        buffer = null;
        return 0;
    }

    /**
     * 포인트 ID에 해당하는 배경 이미지를 리턴한다.
     */
    public byte[] getImage(int zoneId) {
        // Offsets read from the point table are relative to offsetTable. Offsets from the icon
        // image section are relative to offsetImage.
        final int offsetTable = headerOffsets[1];
        final int offsetImage = headerOffsets[2];

        int backImgId;
        int listcnt;
        int listOffset;
        int imageOffset;

        synchronized (lock) {

            try {
                // Point 해더정보를 가져온다.
                buffer = new byte[54];
                file.seek(offsetTable);
                file.read(buffer, 0, buffer.length);

                PointParser pointParser = new PointParser();
                pointParser.parsePointHeader(buffer);

                // Point정보에 대해서 ID가 일치하는 레코드만 가져온다.
                listcnt = pointParser.nPointHeader[3];
                listOffset = pointParser.nPointHeader[6];
                buffer = new byte[listcnt * 25];
                file.seek(listOffset + offsetTable);
                file.read(buffer, 0, buffer.length);
                // Sentinel: the complement never equals zoneId, so if no record matches, null is
                // returned below.
                PointInfo.nPointId = ~zoneId;
                pointParser.parsePointInfo(buffer, listcnt, zoneId);
                if (PointInfo.nPointId != zoneId)
                    return null;

                backImgId = PointInfo.nBackImgId;
                listcnt = PointInfo.nImgCnt;
                // Example: nPointHeader[7] = 400 and nImageOffset = 22 put this point's bitmap
                // list at offsetTable + 422.
                listOffset = pointParser.nPointHeader[7] + PointInfo.nImageOffset;
                int speedcnt = PointInfo.nSpeedCnt;
                imageOffset = pointParser.nPointHeader[8] + PointInfo.nSpeedOffset;

                buffer = new byte[listcnt * 11];

                file.seek(listOffset + offsetTable);
                file.read(buffer, 0, buffer.length);
                pointParser.parsePointBitmapInfo(buffer, listcnt);

                buffer = new byte[speedcnt * 11];
                file.seek(imageOffset + offsetTable);
                file.read(buffer, 0, buffer.length);
                pointParser.parsePointSpeedInfo(buffer, speedcnt);

                ImageHeaderParser parser = new ImageHeaderParser();

                buffer = new byte[45];
                file.seek(offsetImage);
                file.read(buffer, 0, buffer.length);
                parser.parseImageFileHeader(buffer);

                listcnt = parser.headerValues[3];
                listOffset = offsetImage + parser.headerValues[4];
                imageOffset = parser.headerValues[5];

                buffer = new byte[18 * listcnt];

                file.seek(listOffset);
                file.read(buffer, 0, buffer.length);
                // 전체를 읽기위해.. 현재 offset 값으로 하나씩 읽는다.
                parser.parseImageHeader(buffer, listcnt, 0, 0);
                // Icon offsets count from the start of the section's image data, at offsetImage
                // plus the header's data base.
                loadObjectImages(offsetImage + imageOffset);
            } catch (Exception e) {
                // Any failure, including an unmatched zone, returns null before the background is
                // read.
                return null;
            }

        }


        // Called after the lock is released; readImageBytes takes the lock again for its own
        // reads.
        return readImageBytes(backImgId);
    }

    /**
     * 루팅포인트ID 에 대한 메뉴목록을 리턴한다.
     */
    public List<Map<String, String>> getMenuList(int a_id) {

        String MenuPointNode;
        // The menu is parsed again on each call. Zone IDs are compared by absolute value, so -7
        // and 7 select the same entries.
        synchronized (lock) {
        loadMenuTable();

        menuList = new ArrayList<Map<String, String>>();

        int count = menuCount;
        int MenuPointID;
        DebugLog.debug("ParseTpegBin", "a_id : " + a_id);
        for (int idx = 0; idx < count; idx++) {
            if (Math.abs(menuTable.MenuZoneID[idx]) == Math.abs(a_id)) {
                Map<String, String> trafficMenu = new HashMap<String, String>();
                MenuPointNode = menuTable.MenuPointNode[idx];
                trafficMenu.put("MenuList", MenuPointNode);
                MenuPointID = menuTable.MenuPointID[idx];
                trafficMenu.put("MenuPointId", String.valueOf(MenuPointID));
                menuList.add(trafficMenu);
            }
        }

        return menuList;
        }
    }

    /**
     * 라우팅포인트ID 인지 여부
     */
    public boolean isPointID(int a_id) {

        // Matches against the point ID column, not the zone column, again by absolute value.
        synchronized (lock) {
        loadMenuTable();

        int count = menuCount;
        int MenuPointId;

        for (int idx = 0; idx < count; idx++) {
            MenuPointId = menuTable.MenuPointID[idx];

            if (Math.abs(MenuPointId) == Math.abs(a_id)) {
                return true;
            }
        }

        return false;
        }
    }
}
