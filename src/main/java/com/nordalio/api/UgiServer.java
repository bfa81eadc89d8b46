package com.nordalio.api;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Standard interface for communicating with a server.  Includes support for timeouts.
 */
public class UgiServer {
    /**
     * There is one shared instance, so the URL base, debug level and timeout apply to every
     * caller.
     */
    private static final UgiServer singleton = new UgiServer();
    public static UgiServer getSingleton() { return singleton; }

    private UgiServer() {}

    private String serverUrlBase = "https://api.rfidvendor.example";
    public String getServerUrlBase() { return serverUrlBase; }
    public void setServerUrlBase(String val) { serverUrlBase = val; }

    private DebugLevels debugLevel = DebugLevels.None;
    public DebugLevels getDebugLevel() { return debugLevel; }
    public void setDebugLevel(DebugLevels value) { debugLevel = value; }
    /**
     * Levels compare by ordinal, so DebugLevels must stay ordered from least to most output. For
     * example, Data also enables OneLine and Error messages.
     */
    public boolean isDebugLevelOrAbove(DebugLevels value) { return debugLevel.ordinal() >= value.ordinal(); }
    public boolean useVerboseDebug() { return debugLevel.ordinal() >= DebugLevels.Verbose.ordinal(); }

    public enum DebugLevels {
        None,
        Error,
        OneLine,
        Data,
        Verbose
    }

    private double timeoutSeconds = 15;
    public double getTimeoutSeconds() { return timeoutSeconds; }
    public void setTimeoutSeconds(double timeoutSeconds) { this.timeoutSeconds = timeoutSeconds; }

    public void apiGeneric(String path, String method, byte[] body, final ApiGenericCompletion completion) {
        Util.loadUrlToByteArrayLow(serverUrlBase + path, method, body, "application/json; charset=utf-8", timeoutSeconds, isDebugLevelOrAbove(DebugLevels.Verbose), new Util.LoadUrlToByteArrayCompletion() {
            @Override
            public void exec(byte[] result, int response, String error) {
                if (isDebugLevelOrAbove(DebugLevels.Data))
                    Ugi.log("   RETURN: " + (result != null ? result.length : 0) + " bytes");
                completion.exec(result, response, error);
            }
        });
    }

    public interface ApiGenericCompletion {
        void exec(byte[] result, int response, String error);
    }

    /**
     * Callers get null JSON both for any non-200 status and for an empty body, and must use the
     * response code to tell these apart. The cast to T is unchecked, so responseClass must match
     * T.
     */
    public <T> void apiCommonJson(String path, String method, byte[] body, final Class responseClass, final ApiJsonCompletion<T> completion) {
        apiGeneric(path, method, body, new ApiGenericCompletion() {
            @Override
            public void exec(byte[] content, int response, String error) {
                if (response != HttpURLConnection.HTTP_OK) {
                    if (isDebugLevelOrAbove(DebugLevels.Error))
                        Ugi.log("   SERVER ERROR: " + response);
                    completion.exec(null, response);
                }
                else if (content == null) {
                    completion.exec(null, response);
                }
                else {
                    T json = (T) Util.jsonObjectFromByteArray(content, responseClass);
                    completion.exec(json, response);
                }
            }
        });
    }

    public interface ApiJsonCompletion<T> {
        void exec(T json, int response);
    }

    public void apiGet(String path, final Class responseClass, ApiJsonCompletion<?> completion) {
        if (isDebugLevelOrAbove(DebugLevels.OneLine))
            Ugi.log("GET: " + path);
        apiCommonJson(path, "GET", null, responseClass, completion);
    }

    public void apiPost(String path, Object postData, final Class responseClass, ApiJsonCompletion<?> completion) {
        if (isDebugLevelOrAbove(DebugLevels.OneLine))
            Ugi.log("PUT: " + path);
        String postDataText = Util.jsonObjectToString(postData, false);
        if (isDebugLevelOrAbove(DebugLevels.Data))
            Ugi.log("   PARAMS: " + postDataText);
        // getBytes uses the platform default charset. On Android that is UTF-8, which matches the
        // content type apiGeneric sends.
        apiCommonJson(path, "POST", postDataText.getBytes(), responseClass, completion);
    }

    public static String urlEncode(String val) {
        try {
            // "UTF-8" is always supported, so the fallback that returns val unencoded is not
            // expected to run.
            return URLEncoder.encode(val, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Ugi.log("urlEncode: " + val, e);
            return val;
        }
    }

    /**
     * Downloads a file and saves it at the given path.
     * @param path The path where the downloaded file should be saved.
     * @param urlSuffix The location of the file to load, passed on to Util.loadUrlToFile.
     */
    public void loadFile(String urlSuffix, final File path, final LoadFileCompletion completion) {
        Util.loadUrlToFile(urlSuffix, path, "GET", null, null, timeoutSeconds, isDebugLevelOrAbove(DebugLevels.Verbose), new Util.LoadUrlToFileCompletion() {
            @Override
            public void exec(int responseCode, String response) {
                if (isDebugLevelOrAbove(DebugLevels.OneLine)) {
                    if (responseCode == HttpURLConnection.HTTP_OK)
                        Ugi.log("LOAD FILE: " + urlSuffix + " -- " + path.length() + " bytes");
                    else
                        Ugi.log("LOAD FILE: " + urlSuffix + " -- error " + responseCode + " -- " + response);
                }
                completion.exec(responseCode, response);
            }
        });
    }

    /**
     * Loads a file given a URL suffix, with the caller being able to cancel the download.
     * UI will be shown via UgiUiUtil.showCancel.
     * @param context The current context.
     * @param urlSuffix The suffix to add to the base server URL to get the file URL to load.
     * @param path The location to save the downloaded file.
     * @param alertCancelTitle The title to show in the cancel UI.
     * @param completion Completion handler.
     */
    public void loadFileWithCancel(Context context, final String urlSuffix, final File path, String alertCancelTitle, final LoadFileWithProgressCompletion completion) {
        // Any earlier copy is removed first so that a file left from a previous run is not taken
        // for this download.
        path.delete();
        // The token lives in an array because the cancel Runnable is built before
        // loadFileWithProgress returns it. A cancel tapped before then passes null and removes
        // nothing.
        final Object[] token = new Object[1];
        final Object dialog = UgiUiUtil.showCancel(context, alertCancelTitle,
                "0%", new Runnable() {
                    @Override
                    public void run() {
                        loadFileCancel(token[0]);
                    }
                });
        token[0] = loadFileWithProgress(urlSuffix, path, new LoadFileWithProgressCompletion() {
            @Override
            public void exec(int responseCode, String response, boolean cancelled) {
                // The dialog hides on every outcome, including cancel, because the completion
                // always runs.
                UgiUiUtil.hideUI(dialog);
                completion.exec(responseCode, response, cancelled);
            }
        }, new LoadFileProgressCallback() {
            // This runs on the download thread. Example: 2,500 of 10,000 bytes shows 25%. The long
            // cast keeps bytesRead * 100 from overflowing int once bytesRead passes about 21 MB.
            @Override
            public void exec(final int bytesRead, final int bytesTotal) {
                // UI code needs to run on the main thread.
                Util.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The total is unknown (or zero) when the server sends no usable content length
                        int percent = bytesTotal > 0 ? (int) ((long) bytesRead * 100 / bytesTotal) : 0;
                        UgiUiUtil.updateAlert(dialog, percent + "%");
                    }
                });
            }
        });
    }
    public interface LoadFileCompletion {
        void exec(int responseCode, String error);
    }

    public interface LoadFileProgressCallback {
        void exec(int bytesLoaded, int bytesTotal);
    }

    public interface LoadFileWithProgressCompletion {
        void exec(int responseCode, String error, boolean cancelled);
    }

    /**
     * Loads a file given a URL suffix, with progress callbacks.
     * @param urlSuffix The suffix to add to the base server URL to get the file URL to load.
     * @param path The location to save the downloaded file.
     * @param completion Completion handler.
     * @param fileProgressCallback A callback to invoke as the downloaded file gets downloaded.
     * @return An object that can be passed into loadFileCancel to allow the user to cancel the download.
     */
    public Object loadFileWithProgress(final String urlSuffix, final File path, final LoadFileWithProgressCompletion completion, final LoadFileProgressCallback fileProgressCallback) {
        if (isDebugLevelOrAbove(DebugLevels.OneLine))
            Ugi.log("LOAD FILE: " + urlSuffix + " -- start");
        // The token marks this download in loadFileTokens. Cancelling means removing it, and the
        // read loop then stops before its next 4096-byte chunk.
        final long token = tokenRandom.nextLong();
        loadFileTokens.add(token);
        Util.runInBackground(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                FileOutputStream out = null;
                try {
                    // The URL always uses the singleton's base.
                    final URL u = new URL(UgiServer.getSingleton().getServerUrlBase() + urlSuffix);
                    con = (HttpURLConnection) u.openConnection();
                    con.setRequestMethod("GET");
                    con.connect();
                    final int responseCode = con.getResponseCode();
                    final String response = con.getResponseMessage();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        int fileLength = con.getContentLength();
                        // Progress callbacks run on this background thread. The first call always
                        // reports 0 bytes read.
                        fileProgressCallback.exec(0, fileLength);
                        InputStream in = con.getInputStream();
                        out = new FileOutputStream(path);
                        byte[] buffer = new byte[4096];
                        int totalRead = 0;
                        for (;;) {
                            if (! loadFileTokens.contains(token)) {
                                // Loading has been cancelled.
                                if (isDebugLevelOrAbove(DebugLevels.OneLine))
                                    Ugi.log("LOAD FILE: " + urlSuffix + " -- cancelled");
                                // The partial file is not kept.
                                Util.silentClose(out);
                                path.delete();
                                Util.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        completion.exec(0, null, true);
                                    }
                                });
                                return;
                            }
                            int r = in.read(buffer);
                            // read returns -1 at the end of the stream, and 0 is also treated as
                            // the end.
                            if (r <= 0)
                                break;
                            totalRead += r;
                            out.write(buffer, 0, r);
                            fileProgressCallback.exec(totalRead, fileLength);
                        }
                        // After a 200 response, the file is kept only when its size on disk equals
                        // the Content-Length value, or when the server sent none (-1).
                        if (isDebugLevelOrAbove(DebugLevels.OneLine))
                            Ugi.log("LOAD FILE: " + urlSuffix + " -- finish, " + path.length() + " bytes" + ((fileLength != path.length()) ? " -- expected " + fileLength + " bytes" : ""));
                        // If the file is incomplete, delete it.
                        if (fileLength >= 0 && fileLength != path.length())
                            path.delete();
                    }
                    else {
                        if (isDebugLevelOrAbove(DebugLevels.OneLine))
                            Ugi.log("LOAD FILE: " + urlSuffix + " -- error " + responseCode + " -- " + response);
                        path.delete();
                    }
                    // The token is removed on the main thread just before the completion runs, so
                    // a later loadFileCancel does nothing. Because a long does not narrow to int
                    // implicitly, remove(token) boxes the value and removes by equality, not by
                    // index.
                    Util.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            loadFileTokens.remove(token);
                            completion.exec(responseCode, response, false);
                        }
                    });
                } catch (final IOException ex) {
                    if (isDebugLevelOrAbove(DebugLevels.OneLine))
                        Ugi.log("LOAD FILE: " + urlSuffix + " -- exception " + ex.getMessage());
                    path.delete();
                    Util.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            loadFileTokens.remove(token);
                            // An IOException is reported as response code -1, with the exception
                            // message as the error.
                            completion.exec(-1, ex.getMessage(), false);
                        }
                    });
                } finally {
                    // This runs on every exit, including the cancel return, closing both the
                    // output file and the connection.
                    Util.silentClose(out);
                    if (con != null)
                        con.disconnect();
                }
            }
        });
        // The token is returned as a boxed Long, and loadFileCancel matches it by value.
        return token;
    }
    private final Random tokenRandom = new Random();
    // Changed on the main thread and read by the download threads.
    private final List<Long> loadFileTokens = Collections.synchronizedList(new ArrayList<Long>());

    /**
     * Cancels loading a file that is in progress. Note that the completion handler will still get called.
     * @param token The token that was returned when loadFileWithProgress was called.
     */
    public void loadFileCancel(Object token) {
        // This only stops the read loop; the completion still arrives with cancelled set to true.
        // Once the download has finished, this does nothing.
        loadFileTokens.remove(token);
    }

    /**
     * Loads JSON from path at construction, then reloads on a timer and notifies listeners after
     * each load.
     */
    public static class FileLoader<JsonClass> {
        private String path;
        private final Class jsonClass;
        private boolean pathChangedSinceLoad = false;

        private boolean loading = false;

        private final List<Runnable> listeners;
        private JsonClass data;
        public JsonClass getData() { return data; }

        private int responseCode;
        public int getResponseCode() { return responseCode; }

        public FileLoader(String url, Class jsonClass) {
            this.path = url;
            this.jsonClass = jsonClass;
            listeners = new ArrayList<>();
            load();
        }

        /**
         * Listeners are told at once, with null data. If a load is already running, load() returns
         * early; the flag then makes that load's completion discard the stale result and start
         * over with the new path.
         */
        public void setPath(String val) {
            path = val;
            data = null;
            pathChangedSinceLoad = true;
            load();
            callListeners();
        }

        /**
         * A listener added once data exists runs once right away. The returned value is what
         * removeListener needs.
         */
        public Runnable addListener(Runnable listener) {
            listeners.add(listener);
            if (data != null)
                listener.run();
            return listener;
        }

        public void removeListener(Runnable val) {
            listeners.remove(val);
        }

        protected void callListeners() {
            for (Runnable listener : listeners)
                listener.run();
        }

        private final int RELOAD_AFTER_ERROR_WITH_NEVER_SUCCESSFUL_SECONDS = 10;
        private final int RELOAD_AFTER_ERROR_WITH_PREVIOUSLY_SUCCESSFUL_SECONDS = 300;
        private final int RELOAD_AFTER_SUCCESS_SECONDS = 21600;
        /**
         * The delay is 10 seconds when there is no data, 6 hours (21,600 s) after a successful
         * load, and 5 minutes after a failure while data is held.
         */
        protected int getReloadDelaySeconds(boolean isDataAvailable, boolean lastResponseSuccess) {
            return ! isDataAvailable ? RELOAD_AFTER_ERROR_WITH_NEVER_SUCCESSFUL_SECONDS :
                    lastResponseSuccess ? RELOAD_AFTER_SUCCESS_SECONDS :
                            RELOAD_AFTER_ERROR_WITH_PREVIOUSLY_SUCCESSFUL_SECONDS;
        }

        public void load() {
            // A loader has at most one request in flight. Timer-triggered calls made during it are
            // dropped.
            if (loading)
                return;
            loading = true;
            pathChangedSinceLoad = false;
            UgiServer.getSingleton().apiGet(path, jsonClass, new ApiJsonCompletion<JsonClass>() {
                @Override
                public void exec(JsonClass data, int response) {
                    loading = false;
                    if (pathChangedSinceLoad)
                        load();
                    else {
                        // The response code is replaced even on failure, while data loaded before
                        // is kept when a reload gives none. Listeners run either way.
                        responseCode = response;
                        if (data != null)
                            FileLoader.this.data = data;
                        callListeners();
                        // Seconds become milliseconds: 21,600 × 1000 = 21,600,000, well within
                        // int. A new timer is scheduled after every completed load.
                        Util.runOnMainThreadDelayed(getReloadDelaySeconds(FileLoader.this.data != null, response == HttpURLConnection.HTTP_OK) * 1000, new Runnable() {
                            @Override
                            public void run() {
                                load();
                            }
                        });
                    }
                }
            });
        }
    }
}
