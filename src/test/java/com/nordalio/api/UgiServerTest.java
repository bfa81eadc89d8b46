/*
 * Tests the UgiServer singleton against a LocalHttpServer: JSON get and post, file downloads with
 * progress, cancellation, a loading dialog, and the FileLoader's reload rules. Before each test
 * the server starts and the singleton's URL base is pointed at it. This also undoes any base a
 * previous test changed, and the server is closed after each test. Completions append a line to
 * results. Each step waits with awaitOnMain until results has grown to the expected count, so
 * calls finish one at a time and the expected list is checked in order.
 */
package com.nordalio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UgiServerTest extends SdkTestSupport {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalHttpServer server;
    /**
     * Shared by every test, so state set on it, such as the URL base, outlives a test unless
     * startServer resets it.
     */
    private final UgiServer ugiServer = UgiServer.getSingleton();
    private final List<String> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new LocalHttpServer();
        ugiServer.setServerUrlBase(server.url());
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * Records each download as "code cancelled", for example "200 false" for a full load and "0
     * true" for one cancelled part way.
     */
    private final UgiServer.LoadFileWithProgressCompletion loaded = new UgiServer.LoadFileWithProgressCompletion() {
        @Override
        public void exec(int responseCode, String error, boolean cancelled) {
            results.add(responseCode + " " + cancelled);
        }
    };

    @Test
    public void getsAndPostsJsonAndGivesNullWithTheCodeOfAnError() throws Exception {
        UgiServer.ApiJsonCompletion<UtilTest.Item> completion = new UgiServer.ApiJsonCompletion<UtilTest.Item>() {
            @Override
            public void exec(UtilTest.Item json, int response) {
                // A null json shows as "null", so a failed request records e.g. "404 null". A
                // success records the name followed by the count: the echoed item named "posted"
                // with its default count 0 gives "posted0".
                results.add(response + " " + (json != null ? json.name + json.count : null));
            }
        };
        ugiServer.apiGet("/json", UtilTest.Item.class, completion);
        awaitOnMain(() -> results.size() == 1);
        UtilTest.Item item = new UtilTest.Item();
        item.name = "posted";
        ugiServer.apiPost("/echo", item, UtilTest.Item.class, completion);
        awaitOnMain(() -> results.size() == 2);
        // A missing path still calls the completion, with the HTTP status and no parsed object.
        ugiServer.apiGet("/missing", UtilTest.Item.class, completion);
        awaitOnMain(() -> results.size() == 3);
        assertEquals(List.of("200 tag2", "200 posted0", "404 null"), results);
    }

    @Test
    public void loadsAWholeFileWithProgressWithOrWithoutALength() throws Exception {
        final List<Integer> progress = new ArrayList<>();
        File file = new File(folder.getRoot(), "file");
        ugiServer.loadFileWithProgress("/file", file, loaded, new UgiServer.LoadFileProgressCallback() {
            @Override
            public void exec(int bytesLoaded, int bytesTotal) {
                progress.add(bytesLoaded);
            }
        });
        awaitOnMain(() -> results.size() == 1);
        // The first progress report is at zero bytes and the last equals the whole size, so both
        // ends of the range are reported.
        assertEquals(Integer.valueOf(0), progress.get(0));
        assertEquals(Integer.valueOf(10000), progress.get(progress.size() - 1));
        assertEquals(10000, file.length());

        File unsized = new File(folder.getRoot(), "unsized");
        // The unsized path is the case without a length; the file must still arrive in full, 10000
        // bytes.
        ugiServer.loadFileWithProgress("/unsized", unsized, loaded, (loadedBytes, total) -> { });
        awaitOnMain(() -> results.size() == 2);
        assertEquals(10000, unsized.length());
        assertEquals(List.of("200 false", "200 false"), results);
    }

    @Test
    public void cancellingALoadEndsItWithCancelled() throws Exception {
        // A one-element array lets the progress lambda reach the token, which loadFileWithProgress
        // returns only after the lambda is built.
        final Object[] token = new Object[1];
        token[0] = ugiServer.loadFileWithProgress("/slow", new File(folder.getRoot(), "slow"), loaded, (loadedBytes, total) -> {
            // Cancels from the first report that has bytes loaded; the completion then gets code 0
            // and cancelled true instead of a status.
            if (loadedBytes > 0)
                ugiServer.loadFileCancel(token[0]);
        });
        awaitOnMain(() -> results.size() == 1);
        assertEquals(List.of("0 true"), results);
    }

    @Test
    public void loadWithCancelShowsProgressAndHidesWhenDone() throws Exception {
        ugiServer.loadFileWithCancel(resumeActivity().get(), "/file", new File(folder.getRoot(), "file"), "Loading", loaded);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        awaitOnMain(() -> results.size() == 1);
        // The dialog is checked only after idle(0), so its hiding may be posted to the main thread
        // rather than done inside the completion.
        idle(0);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("200 false"), results);
    }

    @Test
    public void fileLoaderKeepsItsDataWhenAReloadFailsAndReloadsAfterANewPath() throws Exception {
        UgiServer.FileLoader<UtilTest.Item> loader = new UgiServer.FileLoader<>("/json", UtilTest.Item.class);
        // The constructor starts a load by itself: the first result arrives without any call to
        // load.
        loader.addListener(() -> results.add(loader.getResponseCode() + " " + (loader.getData() != null)));
        awaitOnMain(() -> results.size() == 1);
        // A wrong prefix on the base makes the next reload fail with 404 while the earlier data
        // stays, giving "404 true".
        ugiServer.setServerUrlBase(server.url() + "/gone");
        loader.load();
        awaitOnMain(() -> results.size() == 2);
        // Changing the path reloads and drops the old data; the listener is called twice here, and
        // both calls see 404 with no data.
        loader.setPath("/missing");
        awaitOnMain(() -> results.size() == 4);
        assertEquals(List.of("200 true", "404 true", "404 false", "404 false"), results);
        assertNull(loader.getData());
    }
}
