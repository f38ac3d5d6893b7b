package com.galtenix.sdk.util.http;

import com.galtenix.sdk.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs GET requests on a small pool of worker threads. The callback is called on that worker
 * thread, not on the main thread.
 */
public class HttpUtils {

    private static final int TIMEOUT = 5000;

    /**
     * At most four requests run at once and the rest queue. Daemon threads do not keep the process
     * alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, r -> {
        Thread thread = new Thread(r, "sdk-http");
        thread.setDaemon(true);
        return thread;
    });

    private HttpUtils() {
    }

    /**
     * HTTP 200 gives onResponse with the open body, which is readable until the callback returns;
     * a connection error or any other status gives onFailed.
     */
    public static void call(final Request request, final ResponseCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                Response response;
                try {
                    conn = (HttpURLConnection) new URL(request.mUrl).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("GET");
                    int code = conn.getResponseCode();
                    // Any status but 200, other 2xx codes included, goes to onFailed as an
                    // IOException reading "HTTP <code>".
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + code);
                    }
                    response = new Response(conn.getHeaderFields(), conn.getInputStream());
                } catch (Exception e) {
                    LogUtils.e("HttpUtils#call: " + request.mUrl + " " + e);
                    // conn is still null only when building the URL or opening the connection
                    // failed.
                    if (conn != null) {
                        conn.disconnect();
                    }
                    callback.onFailed(e);
                    return;
                }
                try {
                    // An exception thrown by onResponse does not reach onFailed. It escapes to the
                    // pool thread after the disconnect.
                    callback.onResponse(response);
                } finally {
                    // Disconnecting closes the body, so the callback must finish reading before it
                    // returns.
                    conn.disconnect();
                }
            }
        });
    }

    /**
     * Reads the whole stream and closes it; "" when it cannot be read.
     */
    public static String is2String(InputStream is, String charset) {
        // The stream is closed on every path, a failed read included.
        try (InputStream in = is) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // An unknown charset name throws UnsupportedEncodingException, which gives "".
            return out.toString(charset);
        } catch (Exception e) {
            LogUtils.e("HttpUtils#is2String: " + e.getMessage());
            return "";
        }
    }
}
