/*
 * Tracks pending payment orders and polls the server for their state until each one is settled.
 * Each order is kept as a small JSON string in the "orderCache" string set of the "yyUtils"
 * preferences. addOrder and deleteOrder rewrite that set, and start launches a single-thread
 * scheduler that queries every cached entry each cycle. The response handler removes entries that
 * are paid, marked not to notify, rejected or timed out, and reports paid ones through
 * collection.setPay and SDKManager.sPayCallback. Polling stops itself once the set is empty.
 */
package com.galtenix.sdk.module;

import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.plugin.collection;
import com.galtenix.sdk.ui.dialog.LoadWaitDialog;
import com.galtenix.sdk.util.JsonUtils;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.SPUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.http.HttpUtils;
import com.galtenix.sdk.util.http.Request;
import com.galtenix.sdk.util.http.Response;
import com.galtenix.sdk.util.http.ResponseCallback;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderModule {

    private static ScheduledExecutorService scheduledExecutorService;
    /**
     * 31 000 ms, measured from the end of one poll to the start of the next, because
     * scheduleWithFixedDelay is used.
     */
    private static final long EVENT_INTERVAL = 1000 * 30 + 1000;
    /**
     * In seconds, compared with a difference of epoch seconds: 300 s.
     */
    private static final long ORDER_TIMEOUT = 5 * 60;

    public static void start() {
        LogUtils.i("start query order state");
        // With nothing pending, the wait dialog is dismissed and any running poller is stopped.
        if (SPUtils.getInstance("yyUtils").getStringSet("orderCache").size() == 0) {
            LogUtils.i("start query order empty");
            LoadWaitDialog.dismiss();
            shutdown();
            return;
        }

        // An existing scheduler is replaced rather than reused, so only one poller exists and a
        // fresh first poll runs at once.
        if (scheduledExecutorService == null) {
            startExecutor();
        } else {
            shutdown();
            startExecutor();
        }
    }

    private static void startExecutor() {
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        // Initial delay 0: the first query runs immediately after start.
        scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.i("updateOrder:" + System.currentTimeMillis() / 1000);
                    Set<String> orderCaches = SPUtils.getInstance("yyUtils").getStringSet("orderCache");
                    LogUtils.i("deal with order : " + orderCaches.toString());
                    if (orderCaches.size() == 0) {
                        LogUtils.i("order empty close");
                        shutdown();
                        return;
                    }

                    // One request is made per cached entry. Responses delete entries
                    // asynchronously, so the set is read again on each run.
                    for (String orderCache : orderCaches) {
                        query(orderCache);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, EVENT_INTERVAL, TimeUnit.MILLISECONDS);
    }

    public static void listOrder() {
        LogUtils.i("list order : " + SPUtils.getInstance("yyUtils").getStringSet("orderCache").toString());
    }

    public static void addOrder(String orderId, int time) {
        LogUtils.i("add order : " + getSaveData(orderId, time));
        // The stored set is copied, and the copy is written back. A repeated orderId and time pair
        // gives the same JSON string, so it is stored once.
        Set<String> newCaches = new HashSet<>();
        Set<String> caches = SPUtils.getInstance("yyUtils").getStringSet("orderCache");
        if (caches.size() != 0) {
            newCaches.addAll(caches);
        }
        newCaches.add(getSaveData(orderId, time));
        SPUtils.getInstance("yyUtils").put("orderCache", newCaches);
    }

    /**
     * Entries are matched on the exact JSON string, so orderId and time must equal what was given
     * to addOrder. For example, after addOrder("A", 100), calling deleteOrder("A", 101) removes
     * nothing but still writes the set back.
     */
    public static void deleteOrder(String orderId, int time) {
        String order = getSaveData(orderId, time);
        LogUtils.i("delete order : " + order);
        Set<String> caches = SPUtils.getInstance("yyUtils").getStringSet("orderCache");
        if (caches.size() == 0) {
            LogUtils.i("empty");
            return;
        }
        Set<String> newCaches = new HashSet<>(caches);
        Iterator<String> it = newCaches.iterator();
        while (it.hasNext()) {
            String next = it.next();
            if (next.equals(order)) {
                it.remove();
                LogUtils.i("success");
            }
        }
        SPUtils.getInstance("yyUtils").put("orderCache", newCaches);
    }

    /**
     * Builds the string key used for both storing and matching. It returns "" if JSON building
     * fails.
     */
    private static String getSaveData(String orderId, int time) {
        try {
            JSONObject object = new JSONObject();
            object.put("orderID", orderId);
            object.put("time", time);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the fields back from a cache entry. time is the epoch-second value that the timeout
     * check compares against.
     */
    private static void query(String cache) {
        try {
            final String orderID = JsonUtils.getString(cache, "orderID");
            final int time = JsonUtils.getInt(cache, "time");
            String url = SDKGetUrlHelper.getQueryOrderURL(orderID);
            LogUtils.i("query : " + orderID);
            LogUtils.i("query order url : " + url);
            HttpUtils.call(Request.withUrl(url), new ResponseCallback() {
                @Override
                public void onResponse(Response response) {
                    // The dialog is dismissed on both success and failure, so a wait dialog shown
                    // by the caller closes on the first reply.
                    LoadWaitDialog.dismiss();
                    String callback = response.getString();
                    String ret = JsonUtils.getString(callback, "ret");
                    String data = JsonUtils.getString(callback, "data");
                    if ("0".equals(ret)) {
                        if (Utils.isSpace(data)) {
                            LogUtils.i("order data empty!");
                            return;
                        }

                        String orderState = JsonUtils.getString(data, "order_state");
                        String money = JsonUtils.getString(data, "order_money");

                        String isNotify = JsonUtils.getString(data, "is_notify");
                        // When is_notify is "0", the order is dropped without any pay callback.
                        if ("0".equals(isNotify)) {
                            LogUtils.i("no need upload");
                            OrderModule.deleteOrder(orderID, time);
                            return;
                        }

                        // A paid order needs both the success state and a non-blank amount. The
                        // entry is deleted before the callbacks, so a later poll cannot report it
                        // again.
                        if ("success".equals(orderState) && !Utils.isSpace(money)) {
                            LogUtils.i("update pay state success : " + orderID);
                            OrderModule.deleteOrder(orderID, time);
                            collection.setPay(true, money);
                            SDKManager.sPayCallback.onSuccess(orderID, money);
                        } else {
                            // orders older than the timeout (in seconds) are dropped
                            int curTime = (int) (System.currentTimeMillis() / 1000);
                            // Example: an order added at time 1000 and polled at 1300 gives 300 >=
                            // 300, so it is dropped; at 1299 it keeps waiting.
                            if (curTime - time >= ORDER_TIMEOUT) {
                                OrderModule.deleteOrder(orderID, time);
                                LogUtils.i("update pay state close : " + orderID);
                                return;
                            }
                            LogUtils.i("update pay state wait : " + orderID);
                        }
                    } else {
                        // A non-zero ret removes the entry, while onFailed below leaves it, so
                        // network errors are retried on the next poll.
                        OrderModule.deleteOrder(orderID, time);
                        LogUtils.i("update pay state failed : " + orderID);
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    LoadWaitDialog.dismiss();
                    e.printStackTrace();
                    LogUtils.i("update pay onFailed : " + orderID);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * shutdownNow interrupts the poller. Setting the field to null lets start create a new one.
     */
    private static void shutdown() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
    }
}
