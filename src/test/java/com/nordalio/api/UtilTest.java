/*
 * Covers Util's static helpers, one group per test: hex and UTF-8 conversion, and writing, copying
 * and deleting files. It also covers JSON mapping of plain objects, zip extraction that refuses
 * entries leaving the target folder, HTTP loads against LocalHttpServer that complete through
 * callbacks, and posting work to the main thread. Every file path lives under the per-test
 * TemporaryFolder, which JUnit deletes after each test.
 */
package com.nordalio.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilTest extends SdkTestSupport {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A JSON shape for the tests. */
    public static class Item {
        /**
         * The fields are package-private with no accessors, so the mapper works on fields
         * directly. The expected JSON shows them written in declaration order.
         */
        String name;
        int count;
    }

    @Test
    public void convertsHexAndUtf8() {
        // Hex output is upper case with two digits per byte, and lower-case input parses. A
        // non-hex digit makes the whole array null, while hexStringToInt takes the leading hex
        // digits, so "1Fx2" gives 0x1F.
        assertEquals("1FA0", Util.byteArrayToHexString(new byte[] {0x1F, (byte) 0xA0}));
        assertArrayEquals(new byte[] {0x1F, (byte) 0xA0}, Util.hexStringToByteArray("1fa0"));
        assertNull(Util.hexStringToByteArray("1g"));
        assertEquals(0x1F, Util.hexStringToInt("1Fx2"));
        assertEquals("é", Util.byteArrayToUTF8String(Util.utf8StringToBytes("é")));
        // Two nulls count as equal and a string against null as unequal, without throwing.
        assertTrue(Util.stringsEqual(null, null));
        assertFalse(Util.stringsEqual("a", null));
    }

    @Test
    public void writesReadsCopiesAndDeletesFiles() throws Exception {
        File a = new File(folder.getRoot(), "a.txt");
        // "ab" is written and "c" appended, so the copy reports 3 bytes and b.txt reads "abc".
        Util.stringToFile(a, "ab");
        Util.byteArrayAppendToFile(a, new byte[] {'c'});
        File dir = new File(folder.getRoot(), "dir");
        dir.mkdir();
        File b = new File(dir, "b.txt");
        assertEquals(3, Util.copyFileToFile(a, b));
        assertEquals("abc", Util.stringFromFile(b));
        // A missing file reads as null, not as an empty string or an exception.
        assertNull(Util.stringFromFile(new File(folder.getRoot(), "none")));
        // dir still holds b.txt here, which plain File.delete cannot remove.
        Util.recursiveDelete(dir);
        assertFalse(dir.exists());
    }

    @Test
    public void turnsJsonToAndFromBytesAndFiles() {
        Item item = new Item();
        item.name = "tag";
        item.count = 2;
        // With false the output is compact, with no whitespace between tokens.
        String json = Util.jsonObjectToString(item, false);
        assertEquals("{\"name\":\"tag\",\"count\":2}", json);
        Item back = Util.jsonObjectFromByteArray(json.getBytes(), Item.class);
        assertEquals(2, back.count);
        File file = new File(folder.getRoot(), "item.json");
        Util.jsonObjectToFile(item, file);
        assertEquals("tag", Util.<Item>jsonObjectFromFile(file, Item.class).name);
        // Truncated JSON gives null rather than an exception.
        assertNull(Util.jsonObjectFromByteArray("{\"count\":".getBytes(), Item.class));
    }

    @Test
    public void unzipsAndSkipsEntriesOutsideTheFolder() throws Exception {
        File zip = new File(folder.getRoot(), "a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The three entries are a flat file, one inside a subfolder that extraction must
            // create, and one whose ../ path would land in the folder's root.
            out.putNextEntry(new ZipEntry("in.txt"));
            out.write("inside".getBytes());
            out.putNextEntry(new ZipEntry("sub/deep.txt"));
            out.write("deep".getBytes());
            out.putNextEntry(new ZipEntry("../out.txt"));
            out.write("outside".getBytes());
        }
        File target = folder.newFolder("target");
        // Skipping the escaping entry still counts as success. Only the missing archive makes
        // unzipFile return false.
        assertTrue(Util.unzipFile(zip, target));
        assertEquals("inside", Util.stringFromFile(new File(target, "in.txt")));
        assertEquals("deep", Util.stringFromFile(new File(target, "sub/deep.txt")));
        assertFalse(new File(folder.getRoot(), "out.txt").exists());
        assertFalse(Util.unzipFile(new File(folder.getRoot(), "none.zip"), target));
    }

    @Test
    public void loadsUrlsToBytesAndFiles() throws Exception {
        // The three loads run concurrently and report through callbacks. The test therefore waits
        // until results holds three entries and checks membership, not order.
        try (LocalHttpServer server = new LocalHttpServer()) {
            final List<String> results = new ArrayList<>();
            Util.LoadUrlToByteArrayCompletion loaded = new Util.LoadUrlToByteArrayCompletion() {
                @Override
                public void exec(byte[] result, int responseCode, String responseMessage) {
                    results.add(responseCode + " " + new String(result));
                }
            };
            // /echo must answer 200 with the posted body and /created 201 with its own body. /file
            // must give 10000 bytes that are already on disk when its callback runs.
            Util.loadUrlToByteArray(server.url() + "/echo", "POST", "hi".getBytes(), "text/plain", 5, loaded);
            final File file = new File(folder.getRoot(), "file");
            Util.loadUrlToFile(server.url() + "/file", file, "GET", null, null, 5, false, new Util.LoadUrlToFileCompletion() {
                @Override
                public void exec(int responseCode, String responseMessage) {
                    results.add(responseCode + " " + file.length());
                }
            });
            Util.loadUrlToByteArray(server.url() + "/created", "POST", "hi".getBytes(), "text/plain", 5, loaded);
            awaitOnMain(() -> results.size() == 3);
            assertTrue(results.contains("201 created"));
            assertTrue(results.contains("200 hi"));
            assertTrue(results.contains("200 10000"));
        }
    }

    @Test
    public void runsOnTheMainThreadAfterTheStart() {
        final List<String> ran = new ArrayList<>();
        // The delayed runnable is posted first but runs only once 100 ms have passed. The
        // immediate one throws, yet idle does not rethrow and the later runnable still runs.
        Util.runOnMainThreadDelayed(100, () -> ran.add("later"));
        Util.runOnMainThread(() -> {
            ran.add("now");
            throw new IllegalStateException("logged, not thrown");
        });
        idle(0);
        assertEquals(List.of("now"), ran);
        idle(100);
        assertEquals(List.of("now", "later"), ran);
    }
}
