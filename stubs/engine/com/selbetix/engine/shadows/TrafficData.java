package com.selbetix.engine.shadows;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * The stand-in traffic server's data (stubs/engine/data/traffic.tsv): the summary menus, the road
 * summaries with their sections and speeds, and the accidents. It answers what the engine's traffic
 * module would fetch from the server, and writes the TPEG summary file (TPEG.bin) the engine keeps
 * under its data path, in the layout traffic.TpegReader reads (little-endian numbers, zero-padded
 * EUC-KR strings): the file header with the block offsets, the menu table, the point table (one point
 * per road summary, with a bitmap and a speed record per section) and the object and background
 * image blocks (PNG pictures drawn here: the road as a line, one marker per section).
 */
final class TrafficData {
    private static final Charset EUC_KR = Charset.forName("EUC-KR");
    /** Where the engine keeps the TPEG file under its data path (TrafficController.getTPEGDataPath). */
    static final String TPEG_FILE = "Nation/OBN/TPEG/TPEG.bin";

    static final class Menu {
        final int parent;
        final int menuCode;
        final String name;
        final int sid;
        final String detourName;
        final int detourSid;

        Menu(int parent, int menuCode, String name, int sid, String detourName, int detourSid) {
            this.parent = parent;
            this.menuCode = menuCode;
            this.name = name;
            this.sid = sid;
            this.detourName = detourName;
            this.detourSid = detourSid;
        }
    }

    static final class Section {
        final int sid;
        final int order;
        final String from;
        final String to;
        final int lengthMeter;
        final int speedKmh;

        Section(int sid, int order, String from, String to, int lengthMeter, int speedKmh) {
            this.sid = sid;
            this.order = order;
            this.from = from;
            this.to = to;
            this.lengthMeter = lengthMeter;
            this.speedKmh = speedKmh;
        }

        /** TPEG speed type, as TrafficImageComposer colours it: 1 red, 4 orange, 2 yellow, 3 green. */
        int speedType() {
            if (speedKmh < 20) {
                return 1;
            }
            if (speedKmh < 40) {
                return 4;
            }
            if (speedKmh < 60) {
                return 2;
            }
            return 3;
        }
    }

    static final class Accident {
        /** yyMMddHHmm, the form ObnUiHelper.makeTime reads. */
        final long start;
        final long end;
        final int type;
        final int lon;
        final int lat;
        final String title;
        final String desc;

        Accident(long start, long end, int type, int lon, int lat, String title, String desc) {
            this.start = start;
            this.end = end;
            this.type = type;
            this.lon = lon;
            this.lat = lat;
            this.title = title;
            this.desc = desc;
        }
    }

    private static List<Menu> menus;
    private static List<Section> sections;
    private static List<Accident> accidents;

    private TrafficData() {
    }

    private static synchronized void load() {
        if (menus != null) {
            return;
        }
        List<Menu> m = new ArrayList<Menu>();
        List<Section> s = new ArrayList<Section>();
        List<Accident> a = new ArrayList<Accident>();
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        SimpleDateFormat out = new SimpleDateFormat("yyMMddHHmm", Locale.US);
        for (String[] f : DataFiles.rows("traffic.tsv")) {
            try {
                if (f[0].equals("menu") && f.length >= 5) {
                    m.add(new Menu(Integer.parseInt(f[1].trim()), Integer.parseInt(f[2].trim()), f[3], Integer.parseInt(f[4].trim()),
                            f.length > 5 ? f[5] : "", f.length > 6 && !f[6].trim().isEmpty() ? Integer.parseInt(f[6].trim()) : 0));
                } else if (f[0].equals("section") && f.length >= 7) {
                    s.add(new Section(Integer.parseInt(f[1].trim()), Integer.parseInt(f[2].trim()), f[3], f[4],
                            Integer.parseInt(f[5].trim()), Integer.parseInt(f[6].trim())));
                } else if (f[0].equals("accident") && f.length >= 8) {
                    a.add(new Accident(Long.parseLong(out.format(in.parse(f[1]))), Long.parseLong(out.format(in.parse(f[2]))),
                            Integer.parseInt(f[3].trim()), EngineStandIn.toUnits(Double.parseDouble(f[5].trim())),
                            EngineStandIn.toUnits(Double.parseDouble(f[4].trim())), f[6], f[7]));
                }
            } catch (NumberFormatException | ParseException e) {
                // skip a damaged line
            }
        }
        menus = Collections.unmodifiableList(m);
        sections = Collections.unmodifiableList(s);
        accidents = Collections.unmodifiableList(a);
    }

    static List<Menu> menus() {
        load();
        return menus;
    }

    static List<Section> sections() {
        load();
        return sections;
    }

    static List<Accident> accidents() {
        load();
        return accidents;
    }

    /** The road summaries (menu rows opening no sub-menu), each once, in data order. */
    static List<Menu> summaries() {
        List<Menu> result = new ArrayList<Menu>();
        List<Integer> seen = new ArrayList<Integer>();
        for (Menu m : menus()) {
            if (m.menuCode == 0 && m.sid != 0 && !seen.contains(m.sid)) {
                seen.add(m.sid);
                result.add(m);
            }
        }
        return result;
    }

    static List<Section> sectionsOf(int sid) {
        List<Section> result = new ArrayList<Section>();
        for (Section s : sections()) {
            if (s.sid == sid) {
                result.add(s);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- TPEG file

    /**
     * Where traffic.TpegReader reads the file: TRAFFIC_PATH, which it takes from the engine's data path when its
     * class is loaded (at the first engine start, TrafficController.init). On a device that is this data path; in a
     * test run each test's engine has a data path of its own while the class stays loaded, so the file goes where
     * the reader looks.
     */
    static File tpegFile(String dataPath) {
        if (dataPath == null) {
            return null;
        }
        try {
            return new File((String) Class.forName("traffic.TpegReader", true, TrafficData.class.getClassLoader())
                    .getField("TRAFFIC_PATH").get(null));
        } catch (ReflectiveOperationException | LinkageError e) {
            return new File(dataPath, TPEG_FILE);
        }
    }

    static void removeTpeg(String dataPath) {
        File file = tpegFile(dataPath);
        if (file != null) {
            file.delete();
        }
    }

    /** Writes TPEG.bin under the data path; false when it cannot be written. */
    static boolean writeTpeg(String dataPath) {
        File file = tpegFile(dataPath);
        if (file == null) {
            return false;
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(buildTpeg());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static final int FILE_HEADER = 29;
    private static final int POINT_HEADER = 54;
    private static final int IMAGE_HEADER = 45;
    private static final int ICON_ID = 1;
    private static final int BACK_W = 480;
    private static final int BACK_H = 240;

    static byte[] buildTpeg() throws IOException {
        List<Menu> summaries = summaries();

        // menu table: one node per section (zone = summary id, point = summary id * 100 + order)
        List<Section> all = new ArrayList<Section>();
        for (Menu m : summaries) {
            all.addAll(sectionsOf(m.sid));
        }
        ByteBuffer menu = le(4 + 72 * all.size());
        menu.putInt(all.size());
        for (Section s : all) {
            menu.putInt(s.sid);
            menu.putInt(s.sid * 100 + s.order);
            putString(menu, s.from + "-" + s.to, 64);
        }

        // point table
        int pointCount = summaries.size();
        int recordCount = all.size();
        int pointOffset = POINT_HEADER;
        int bitmapOffset = pointOffset + 25 * pointCount;
        int speedOffset = bitmapOffset + 11 * recordCount;
        ByteBuffer point = le(speedOffset + 11 * recordCount);
        point.put(ascii("TPPT", 4));
        point.put((byte) 1).put((byte) 0);
        point.put(ascii("20261217", 8));
        point.putShort((short) 0);
        point.putShort((short) pointCount).putShort((short) recordCount).putShort((short) recordCount);
        point.putInt(pointOffset).putInt(bitmapOffset).putInt(speedOffset);
        point.position(pointOffset);
        int index = 0;
        for (Menu m : summaries) {
            List<Section> secs = sectionsOf(m.sid);
            point.put((byte) 1).putShort((short) m.sid).putShort((short) m.sid);
            point.putInt(0).putInt(0).putShort((short) 0);
            point.put((byte) secs.size()).put((byte) secs.size());
            point.putInt(11 * index).putInt(11 * index);
            index += secs.size();
        }
        point.position(bitmapOffset);
        for (Menu m : summaries) {
            List<Section> secs = sectionsOf(m.sid);
            for (int i = 0; i < secs.size(); i++) {
                int[] xy = markerXY(i, secs.size());
                point.put((byte) 1).putInt(secs.get(i).sid * 100 + secs.get(i).order);
                point.putShort((short) xy[0]).putShort((short) xy[1]).putShort((short) ICON_ID);
            }
        }
        for (Menu m : summaries) {
            List<Section> secs = sectionsOf(m.sid);
            for (int i = 0; i < secs.size(); i++) {
                int[] xy = markerXY(i, secs.size());
                point.put((byte) 1).putInt(secs.get(i).sid * 100 + secs.get(i).order);
                point.putShort((short) xy[0]).putShort((short) (xy[1] + 20)).put((byte) 12).put((byte) secs.get(i).speedType());
            }
        }

        // object images: the section marker
        List<Integer> iconIds = new ArrayList<Integer>();
        List<byte[]> icons = new ArrayList<byte[]>();
        iconIds.add(ICON_ID);
        icons.add(marker());
        byte[] objects = imageBlock("TPOB", iconIds, icons);

        // background images: one per road summary
        List<Integer> backIds = new ArrayList<Integer>();
        List<byte[]> backs = new ArrayList<byte[]>();
        for (Menu m : summaries) {
            backIds.add(m.sid);
            backs.add(background(sectionsOf(m.sid).size()));
        }
        byte[] backgrounds = imageBlock("TPBG", backIds, backs);

        int menuAt = FILE_HEADER;
        int pointAt = menuAt + menu.capacity();
        int objectAt = pointAt + point.capacity();
        int backAt = objectAt + objects.length;
        ByteBuffer file = le(backAt + backgrounds.length);
        file.put(ascii("TPEG", 4)).put((byte) 1);
        file.putInt(menuAt).putInt(pointAt).putInt(objectAt).putInt(backAt).putInt(0);
        file.position(menuAt);
        file.put(menu.array()).put(point.array()).put(objects).put(backgrounds);
        return file.array();
    }

    /** An image block: 45-byte header, 18-byte list entries (id, offset, size), then the images. */
    private static byte[] imageBlock(String magic, List<Integer> ids, List<byte[]> images) {
        int listOffset = IMAGE_HEADER;
        int dataOffset = listOffset + 18 * ids.size();
        int size = dataOffset;
        for (byte[] image : images) {
            size += image.length;
        }
        ByteBuffer block = le(size);
        block.put(ascii(magic, 4)).put((byte) 1).put((byte) 0);
        block.put(ascii("20261217", 8)).put((byte) 0);
        block.putShort((short) ids.size()).putInt(listOffset).putInt(dataOffset);
        block.position(listOffset);
        int offset = 0;
        for (int i = 0; i < ids.size(); i++) {
            block.putShort((short) (int) ids.get(i)).putInt(offset).putInt(images.get(i).length);
            block.position(block.position() + 8);
            offset += images.get(i).length;
        }
        block.position(dataOffset);
        for (byte[] image : images) {
            block.put(image);
        }
        return block.array();
    }

    private static int[] markerXY(int i, int count) {
        int x = 40 + (BACK_W - 80) * (2 * i + 1) / (2 * Math.max(1, count));
        return new int[] { x, BACK_H / 2 - 8 };
    }

    private static byte[] background(int sectionCount) throws IOException {
        BufferedImage image = new BufferedImage(BACK_W, BACK_H, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF2, 0xF2, 0xF2));
        g.fillRect(0, 0, BACK_W, BACK_H);
        g.setColor(new Color(0x9E, 0x9E, 0x9E));
        g.fillRect(30, BACK_H / 2 - 3, BACK_W - 60, 6);
        for (int i = 0; i <= sectionCount; i++) {
            int x = 40 + (BACK_W - 80) * i / Math.max(1, sectionCount);
            g.fillOval(x - 6, BACK_H / 2 - 6, 12, 12);
        }
        g.dispose();
        return png(image);
    }

    /** The section marker: a white arrow on black, the black turned clear by the composer. */
    private static byte[] marker() throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, 16, 16);
        g.setColor(Color.WHITE);
        g.fillPolygon(new int[] { 2, 14, 2 }, new int[] { 2, 8, 14 }, 3);
        g.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] ascii(String s, int length) {
        byte[] out = new byte[length];
        byte[] b = s.getBytes(EUC_KR);
        System.arraycopy(b, 0, out, 0, Math.min(length, b.length));
        return out;
    }

    private static void putString(ByteBuffer buffer, String s, int length) {
        byte[] b = s.getBytes(EUC_KR);
        byte[] out = new byte[length];
        System.arraycopy(b, 0, out, 0, Math.min(length - 1, b.length));
        buffer.put(out);
    }
}
