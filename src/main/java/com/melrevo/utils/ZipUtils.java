/*
 * Extracts a zip archive into a folder and refuses any entry whose path would resolve outside that
 * folder.
 */
package com.melrevo.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Extracts every entry of the zip file under targetDir, keeping the entries' folders.
     */
    public static void unZip(File zip, String targetDir) throws IOException {
        File target = new File(targetDir);
        // The trailing separator stops a sibling folder such as /data/out2 from matching the
        // prefix /data/out.
        String targetPath = target.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                // An entry such as ../x resolves outside the folder and stops the whole
                // extraction, leaving entries already written on disk.
                if (!out.getCanonicalPath().startsWith(targetPath)) {
                    throw new IOException("entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made for every file, because an archive may list a file
                // before its folder or have no folder entries at all.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read on a ZipInputStream stops at the end of the current entry, so each file
                    // gets only its own bytes.
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
