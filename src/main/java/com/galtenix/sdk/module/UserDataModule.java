/*
 * Uploads game role data to the server and rate-limits the periodic automatic upload. Create-role,
 * enter-game, auto and enter-server reports are checked for required fields and sent at once. Any
 * other type only stores the data and goes through delayUpdate, which schedules a single SDK_AUTO
 * upload so that auto uploads are at least five minutes apart. The static fields are shared
 * between the caller's thread and the timer thread; delayUpdate and shutdown are synchronized on
 * the class.
 */
package com.galtenix.sdk.module;

import com.galtenix.sdk.bean.UserRoleData;
import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.util.JsonUtils;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.http.HttpUtils;
import com.galtenix.sdk.util.http.Request;
import com.galtenix.sdk.util.http.Response;
import com.galtenix.sdk.util.http.ResponseCallback;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UserDataModule {

    private static ScheduledExecutorService scheduledExecutorService;
    /**
     * 300 000 ms, the minimum gap between auto uploads; EVENT_ONCE is the 30 000 ms timer tick.
     */
    private static final int EVENT_INTERVAL = 1000 * 60 * 5;
    private static final int EVENT_ONCE = 1000 * 30;
    private static UserRoleData sUserRoleData = new UserRoleData();
    /**
     * Milliseconds counted toward EVENT_INTERVAL by the timer.
     */
    private static long time;
    /**
     * Epoch seconds of the last successful SDK_AUTO upload. 0 means none, so the first delayUpdate
     * uploads immediately.
     */
    private static long lastTimeAuto = 0;

    public static void update(int type, UserRoleData userRoleData) {
        LogUtils.i("UserDataModule#update#type: " + getTypeName(type));
        String url;
        // Entering a server needs only the server fields; the other immediate types also need
        // every role field.
        if (type == UserRoleData.SDK_ENTER_SERVER) {
            if (Utils.isSpace(userRoleData.getServerId()) || Utils.isSpace(userRoleData.getServerName())) {
                return;
            }
            url = SDKGetUrlHelper.getUpdateUserDataURL(type, userRoleData);
        } else if (type == UserRoleData.SDK_CREATE_ROLE || type == UserRoleData.SDK_ENTER_GAME || type == UserRoleData.SDK_AUTO) {
            if (Utils.isSpace(userRoleData.getServerId()) || Utils.isSpace(userRoleData.getServerName())
                    || Utils.isSpace(userRoleData.getRoleId()) || Utils.isSpace(userRoleData.getRoleName())
                    || Utils.isSpace(userRoleData.getRoleLevel()) || Utils.isSpace(userRoleData.getRolePower())
                    || Utils.isSpace(userRoleData.getRoleCreateTime())) {
                return;
            }
            url = SDKGetUrlHelper.getUpdateUserDataURL(type, userRoleData);
        } else {
            // Only the latest data is kept; a running timer reads this static field when it fires,
            // so the newest data is what gets uploaded.
            sUserRoleData = userRoleData;
            delayUpdate();
            return;
        }
        LogUtils.i("UserDataModule#update#url : " + url);
        HttpUtils.call(Request.withUrl(url), new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                String callback = response.getString();
                LogUtils.i("UserDataModule#update#onResponse: " + callback);
                String ret = JsonUtils.getString(callback, "ret");
                if ("0".equals(ret)) {
                    // Only a successful auto upload moves lastTimeAuto; a failure leaves it, so
                    // the next delayUpdate may upload at once.
                    if (type == UserRoleData.SDK_AUTO) {
                        lastTimeAuto = System.currentTimeMillis() / 1000;
                    }

                    // The message uses SDKUtils.sUserRoleData, not the userRoleData passed to this
                    // call.
                    SDKManager.sUpdateCallback.onSuccess("type: " + UserDataModule.getTypeName(type) + " data: " + SDKUtils.sUserRoleData.toString());
                }
            }

            @Override
            public void onFailed(Exception e) {
            }
        });
    }

    private static synchronized void delayUpdate() {
        // While a timer is pending, further calls only change the stored data.
        if (scheduledExecutorService != null) {
            return;
        }

        // start counting from the time already elapsed since the last auto upload
        if (System.currentTimeMillis() / 1000 - lastTimeAuto < 60 * 5) {
            // Example: the last auto upload was 120 s ago, so time starts at 120 000. Each tick
            // adds 30 000, and the sixth tick reaches 300 000 and uploads, 300 s after the
            // previous one.
            time = (System.currentTimeMillis() / 1000 - lastTimeAuto) * 1000;
            scheduledExecutorService = Executors.newScheduledThreadPool(1);
            scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    try {
                        time += EVENT_ONCE;
                        LogUtils.i("UserDataModule#delayUpdate: " + System.currentTimeMillis() / 1000 + " : " + time);
                        if (time >= EVENT_INTERVAL) {
                            update(UserRoleData.SDK_AUTO, sUserRoleData);
                            // Passing false keeps lastTimeAuto. The URL for the upload has already
                            // been built by update before the stored data is reset here.
                            shutdown(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, EVENT_ONCE, EVENT_ONCE, TimeUnit.MILLISECONDS);
        } else {
            // Five minutes or more have passed, so it uploads now without a timer.
            update(UserRoleData.SDK_AUTO, sUserRoleData);
        }
    }

    /**
     * Nothing is reset unless a timer exists. With autoTime true, lastTimeAuto is also cleared so
     * the next delayUpdate uploads immediately.
     */
    public static synchronized void shutdown(boolean autoTime) {
        if (scheduledExecutorService != null) {
            LogUtils.i("UserDataModule#shutdown");
            time = 0;
            if (autoTime) {
                lastTimeAuto = 0;
            }
            sUserRoleData.resetData();
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
    }

    /**
     * Used only to label log lines and the update callback message.
     */
    private static String getTypeName(int type) {
        String typeName;
        if (type == UserRoleData.SDK_CREATE_ROLE) {
            typeName = "SDK_CREATE_ROLE";
        } else if (type == UserRoleData.SDK_ENTER_GAME) {
            typeName = "SDK_ENTER_GAME";
        } else if (type == UserRoleData.SDK_LEVEL_UP) {
            typeName = "SDK_LEVEL_UP";
        } else if (type == UserRoleData.SDK_PAY) {
            typeName = "SDK_PAY";
        } else if (type == UserRoleData.SDK_ENTER_SERVER) {
            typeName = "SDK_ENTER_SERVER";
        } else if (type == UserRoleData.SDK_AUTO) {
            typeName = "SDK_AUTO";
        } else {
            typeName = "UNDEFINED";
        }
        return typeName;
    }
}
