package traffic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Traffic state of the icons of the point that TpegReader last loaded (getImage): one entry per
 * bitmap point, in TpegReader's order, with "TraCode" the speed type of the TPEG speed record of
 * the same section id (0 when the section has no speed record). TrafficImageComposer tints icon i
 * with entry i: 1 red, 2 yellow, 3 green, 4 orange, anything else grey.
 */
public class TrafficReader {
    private TpegReader tpeg;

    /**
     * Opens the shared TPEG reader when it is not open yet.
     */
    public void parseInit() throws IOException {
        tpeg = TpegReader.getInstance();
        if (!tpeg.isInitialize() && (tpeg.parseInit() == -1 || !tpeg.isInitialize())) {
            throw new IOException("cannot read " + TpegReader.TRAFFIC_PATH);
        }
    }

    /**
     * The list described above, or null when no point was loaded.
     */
    public List getTraffic() {
        if (tpeg == null || tpeg.ppb == null) {
            return null;
        }
        List<Map<String, Integer>> traffic = new ArrayList<>();
        for (PointBitmapInfo bitmapInfo : tpeg.ppb) {
            int code = 0;
            if (tpeg.pps != null) {
                for (PointSpeedInfo speedInfo : tpeg.pps) {
                    if (speedInfo.nSid == bitmapInfo.nSid) {
                        code = speedInfo.nSpeedType;
                        break;
                    }
                }
            }
            Map<String, Integer> entry = new HashMap<>();
            entry.put("TraCode", code);
            traffic.add(entry);
        }
        return traffic;
    }
}
