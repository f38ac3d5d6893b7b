/*
 * Runs blocking HTTP GET requests on the looper thread it is built with and posts each result back
 * to the main thread. A message carries the request type in what, the callback in obj and the URL
 * in its data. httpGet registers the callback in a static list, fetches the body, and delivers the
 * result only if the callback is still registered. disconnect removes the callback under the same
 * lock, which drops results not yet delivered.
 */
package com.galtenix.sdk.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.locks.ReentrantLock;

public class HttpHandler extends Handler {
    /**
     * httpGet blocks on network I/O inside handleMessage, so this looper must belong to a
     * background thread; Android rejects network calls on the main thread.
     */
    public HttpHandler(Looper looper) {
        super(looper);
    }

    private static ReentrantLock s_lock = new ReentrantLock();
    /**
     * Callbacks whose request is in flight, once per request; removing one through disconnect
     * drops its pending results. Every access goes through s_lock.
     */
    private static ArrayList<SDKUtils.HttpCallback> s_requestSet = new ArrayList<>();  // “请求了”但是没有处理callback的请求；

    public static void disconnect(SDKUtils.HttpCallback callback) {
        s_lock.lock();
        // removeAll drops every occurrence, so a callback shared by two in-flight requests loses
        // both results, while each delivered result removes only one occurrence.
        s_requestSet.removeAll(Collections.singleton(callback));
        s_lock.unlock();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle bundle = msg.getData();
        String url = bundle.getString("url");
        int requestType = msg.what;
        SDKUtils.HttpCallback callback = (SDKUtils.HttpCallback) msg.obj;
        httpGet(requestType, url, callback);
    }

    public void httpGet(final int requestType, String urlStr, final SDKUtils.HttpCallback callback) {
        String result = "";
        int code = -1;
        s_lock.lock();
        s_requestSet.add(callback);
        s_lock.unlock();
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod("GET");
            // HttpURLConnection.getInputStream throws on error statuses, so those responses reach
            // the catch and report an empty result with code -1. The else branch below only sees
            // other non-200 codes, such as 204.
            InputStreamReader in = new InputStreamReader(conn.getInputStream());
            // 获取响应码；
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                code = 0;
                BufferedReader bufferedReader = new BufferedReader(in);
                String inputLine = null;
                while ((inputLine = bufferedReader.readLine()) != null) {
                    // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
                    result += inputLine;
                }
            } else {
                LogUtils.i("request net error 错误码：" + responseCode);
                result = "错误码：" + responseCode;
                code = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("request connect fail " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        final String finalResultStr = result;
        final int finalResultCode = code;
        SDKUtils.runMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    s_lock.lock();
                    // Removes one entry for this request, then releases the lock before calling
                    // back so that the callback never runs while holding it.
                    if (s_requestSet.contains(callback)) {
                        s_requestSet.remove(callback);
                        s_lock.unlock();
                        callback.httpCallback(requestType, finalResultCode, finalResultStr);
                    } else {
                        s_lock.unlock();
                    }
                }
            }
        });
    }
}
