package com.selbetix.engine.shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Address tree of the engine stand-in, built from the addresses of the POI set. A lot-number
 * address reads "province district neighbourhood [산]main-sub", a road address "province district
 * road main[-sub]". Regions get the stand-in's own codes, made like the engine's legal-area codes:
 * two digits for the province, three more for the district, five more for the neighbourhood (10 in
 * all); a road gets its district's code plus five digits. Numbers are assigned in name order, so a
 * code stays the same as long as the POI data does.
 */
final class AddressIndex {

    /** A region or road with its code, name and the mean position of its places. */
    static final class Node {
        final String code;
        final String name;
        final int depth;
        final List<EngineStandIn.Poi> pois = new ArrayList<EngineStandIn.Poi>();

        Node(String code, String name, int depth) {
            this.code = code;
            this.name = name;
            this.depth = depth;
        }

        int lon() {
            long sum = 0;
            for (EngineStandIn.Poi p : pois) {
                sum += p.lon;
            }
            return pois.isEmpty() ? 0 : (int) (sum / pois.size());
        }

        int lat() {
            long sum = 0;
            for (EngineStandIn.Poi p : pois) {
                sum += p.lat;
            }
            return pois.isEmpty() ? 0 : (int) (sum / pois.size());
        }
    }

    private static final int[] CODE_WIDTH = { 2, 3, 5 };

    private AddressIndex() {
    }

    /** Regions at depth 1..3 (lot addresses), in code order. */
    static List<Node> regions() {
        return build(false);
    }

    /** Provinces and districts from the road addresses, then the roads at depth 3. */
    static List<Node> roadTree() {
        return build(true);
    }

    private static List<Node> build(boolean roads) {
        // name path -> node, per depth, in name order
        List<TreeMap<String, Node>> levels = new ArrayList<TreeMap<String, Node>>();
        for (int d = 0; d < 3; d++) {
            levels.add(new TreeMap<String, Node>());
        }
        List<String[]> paths = new ArrayList<String[]>();
        for (EngineStandIn.Poi p : EngineStandIn.pois()) {
            String[] t = (roads ? p.roadAddress : p.address).trim().split("\\s+");
            paths.add(t);
        }
        // first the names, so numbering follows name order within each parent
        List<TreeSet<String>> names = new ArrayList<TreeSet<String>>();
        for (int d = 0; d < 3; d++) {
            names.add(new TreeSet<String>());
        }
        for (String[] t : paths) {
            for (int d = 0; d < 3 && d < t.length - 1; d++) {
                names.get(d).add(join(t, d + 1));
            }
        }
        for (int d = 0; d < 3; d++) {
            TreeMap<String, Integer> counters = new TreeMap<String, Integer>();
            for (String path : names.get(d)) {
                String parentPath = d == 0 ? "" : path.substring(0, path.lastIndexOf(' '));
                String parentCode = d == 0 ? "" : levels.get(d - 1).get(parentPath).code;
                int n = counters.containsKey(parentCode) ? counters.get(parentCode) + 1 : 1;
                counters.put(parentCode, n);
                String code = parentCode + String.format("%0" + CODE_WIDTH[d] + "d", n);
                String name = path.substring(path.lastIndexOf(' ') + 1);
                levels.get(d).put(path, new Node(code, name, d + 1));
            }
        }
        List<EngineStandIn.Poi> pois = EngineStandIn.pois();
        for (int i = 0; i < pois.size(); i++) {
            String[] t = paths.get(i);
            for (int d = 0; d < 3 && d < t.length - 1; d++) {
                levels.get(d).get(join(t, d + 1)).pois.add(pois.get(i));
            }
        }
        List<Node> all = new ArrayList<Node>();
        for (TreeMap<String, Node> level : levels) {
            all.addAll(level.values());
        }
        return all;
    }

    private static String join(String[] t, int count) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                b.append(' ');
            }
            b.append(t[i]);
        }
        return b.toString();
    }

    /** The house number at the end of an address: {main, sub, mountain lot (1/0)}, or null. */
    static int[] number(String address) {
        String[] t = address.trim().split("\\s+");
        if (t.length < 4) {
            return null;
        }
        String n = t[t.length - 1];
        int san = 0;
        if (n.startsWith("산")) {
            san = 1;
            n = n.substring(1);
        }
        try {
            int dash = n.indexOf('-');
            if (dash < 0) {
                return new int[] { Integer.parseInt(n), 0, san };
            }
            return new int[] { Integer.parseInt(n.substring(0, dash)), Integer.parseInt(n.substring(dash + 1)), san };
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
