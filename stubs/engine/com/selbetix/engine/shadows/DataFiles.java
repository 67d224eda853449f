package com.selbetix.engine.shadows;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the stand-in engine's small data files (stubs/engine/data/NAME), looked up as the classpath
 * resource /engine-data/NAME first, then in stubs/engine/data beside the working directory or above it.
 * Lines are tab-separated; empty lines and lines starting with # are skipped.
 */
final class DataFiles {
    private DataFiles() {
    }

    static List<String[]> rows(String name) {
        List<String[]> rows = new ArrayList<String[]>();
        InputStream in = open(name);
        if (in == null) {
            return rows;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                rows.add(line.split("\t", -1));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rows;
    }

    private static InputStream open(String name) {
        InputStream in = DataFiles.class.getResourceAsStream("/engine-data/" + name);
        if (in != null) {
            return in;
        }
        File dir = new File(System.getProperty("user.dir", "."));
        while (dir != null) {
            File file = new File(dir, "stubs/engine/data/" + name);
            if (file.isFile()) {
                try {
                    return new FileInputStream(file);
                } catch (IOException e) {
                    return null;
                }
            }
            dir = dir.getParentFile();
        }
        return null;
    }
}
