/*
 * Plain unit tests of the utility classes for zip, gzip, JSON, time windows, MD5 and key-value
 * stores. They run under Robolectric with a bare Application, so the app's own startup code does
 * not run. Every test uses only its own temp files, tags or store names, apart from the shared
 * interval key.
 */
package com.melrevo.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {

    @Test
    public void unZipExtractsEntriesWithTheirFolders() throws Exception {
        // A fresh temp directory per run, so earlier output cannot satisfy the check.
        File dir = Files.createTempDirectory("unzip").toFile();
        File zip = new File(dir, "a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("sub/b.txt"));
            out.write("hello".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        // The entry name "sub/b.txt" requires unZip to create the sub folder under out before
        // writing the file.
        ZipUtils.unZip(zip, new File(dir, "out").getPath());
        assertEquals("hello", new String(Files.readAllBytes(new File(dir, "out/sub/b.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void gzipRoundTripAndBadInput() {
        byte[] data = "k=v&a=b".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(data, GZIPUtils.deCompress(GZIPUtils.compress(data)));
        // Plain bytes are not gzip data; deCompress returns null for them instead of throwing.
        assertNull(GZIPUtils.deCompress(data));
    }

    @Test
    public void string2JSONGivesNullForBadInput() {
        assertNull(JSONUtils.string2JSON(null));
        assertNull(JSONUtils.string2JSON(""));
        assertNull(JSONUtils.string2JSON("{not json"));
        assertEquals(1, JSONUtils.string2JSON("{\"a\":1}").optInt("a"));
    }

    @Test
    public void withinIntervalOnlyInsideTheWindow() throws Exception {
        // The first call for a key returns false and starts a 200 ms window, a second call inside
        // it returns true, and after 250 ms the window has passed and false comes back.
        assertFalse(IntervalsUtils.withinInterval("test_key", 200));
        assertTrue(IntervalsUtils.withinInterval("test_key", 200));
        Thread.sleep(250);
        assertFalse(IntervalsUtils.withinInterval("test_key", 200));
    }

    @Test
    public void md5StrOfKnownStringAndEmpty() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", BaseUtils.md5Str("abc"));
        // Empty and null input both give an empty string rather than a digest.
        assertEquals("", BaseUtils.md5Str(""));
        assertEquals("", BaseUtils.md5Str(null));
    }

    @Test
    public void storesKeepValues() {
        Context context = RuntimeEnvironment.getApplication();
        KVCacheUtils kv = KVCacheUtils.getInstance();
        kv.init(context);
        assertTrue(kv.saveData("space", "20", "bb"));
        assertTrue(kv.saveData("space", "3", "a"));
        // "20" was saved before "3", yet getKeys returns "3" first, so the order is not insertion
        // order; mapSize is 3 here, not the key count of 2.
        assertEquals(Arrays.asList("3", "20"), kv.getKeys("space"));
        assertEquals(3, kv.mapSize("space"));
        kv.removeKeys("space", new String[]{"3"});
        assertNull(kv.getValue("space", "3"));
        assertEquals("bb", kv.getValue("space", "20"));

        // The value written by saveString is read back through ZGSharedPreferences under the same
        // name, so both APIs reach one store named "test_sp".
        BaseSpNormal.SpNormal sp = BaseSpNormal.getInstance().getSP(context, "test_sp");
        sp.saveIntImmediately("n", 1);
        sp.saveString("s", "v");
        assertEquals(1, BaseSpNormal.getInstance().getSP(context, "test_sp").getInt("n", 0));
        assertEquals("v", ZGSharedPreferences.getSP(context, "test_sp").getString("s", null));
        sp.removeImmediately("n");
        assertFalse(sp.contains("n"));
    }
}
