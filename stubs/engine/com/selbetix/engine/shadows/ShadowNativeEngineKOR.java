package com.selbetix.engine.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stands in for the native methods of com.selbetix.obn.NativeEngineKOR (the Korean engine
 * library iEngine_OBN): init loads the stand-in's POI data and remembers the data path, destroy
 * clears the engine state, uncompress unpacks a zip archive.
 */
@Implements(className = "com.selbetix.obn.NativeEngineKOR", isInAndroidSdk = false)
public class ShadowNativeEngineKOR {

    /** OBNManager passes (data path, module flags, package name). */
    @Implementation
    protected static boolean nativeIEngineInit(String dataPath, int modules, String packageName) {
        return EngineStandIn.init(dataPath);
    }

    @Implementation
    protected static void nativeIEngineDestroy() {
        EngineStandIn.destroy();
    }

    /** OBNManager.uncompress passes (the zip archive, the folder its entries are unpacked into). */
    @Implementation
    protected static boolean nativeUncompress(String szPath, String szDestRootPath) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(szPath))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(szDestRootPath, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
