/*
 * Handles the result of a real-name certification request and reports the player's online time.
 * callback() reads the server reply, stores the auth, online and age values in the shared
 * SDKUtils.sSDKUserData, and then finishes the activity, shows the bind-phone page, or resets the
 * user data. updateOnlineTime() starts one single-thread scheduler that calls update() every five
 * minutes. update() reports "start", "update" or "quit" to the server and stops the scheduler once
 * the reply carries an auth_text. The scheduler and its tick counter are static and shared by
 * updateOnlineTime(), update() and shutdown().
 */
package com.galtenix.sdk.module;

import android.support.v4.app.FragmentActivity;

import com.galtenix.sdk.constant.SDKConstants;
import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.dialog.ExitGameTipDialog;
import com.galtenix.sdk.ui.fragment.BindPhoneFragment;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.util.JsonUtils;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.ThreadUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.http.HttpUtils;
import com.galtenix.sdk.util.http.Request;
import com.galtenix.sdk.util.http.Response;
import com.galtenix.sdk.util.http.ResponseCallback;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CertificationModule {
    /**
     * Fixed delay between online-time reports in milliseconds: 5 × 60 × 1000 = 300000, five
     * minutes.
     */
    private static final long EVENT_INTERVAL = 5 * 60 * 1000;
    /**
     * Counts scheduler ticks since the last shutdown(). update() reads it to tell the first report
     * ("start") from later ones ("update").
     */
    private static long mTimerAdd = 0;
    /**
     * Null while no timer is running; updateOnlineTime() creates it and shutdown() clears it.
     */
    private static ScheduledExecutorService scheduledExecutorService;

    public static void callback(int requestResult, String result, BaseFragment fragment, FragmentActivity activity) {
        String auth_text;
        // Any non-zero requestResult counts as a transport failure, so nothing is stored and no
        // navigation happens.
        if (requestResult != 0) {
            ToastUtils.showShort("认证失败");
            return;
        } else {
            String ret = JsonUtils.getString(result, "ret");
            String msg = JsonUtils.getString(result, "msg");
            String data = JsonUtils.getString(result, "data");
            // Only ret "0" is a success; any other ret shows the server's msg, if it has one, and
            // leaves the activity open.
            if ("0".equals(ret)) {
                auth_text = JsonUtils.getString(data, "auth_text");
                String onlineText = JsonUtils.getString(data, "online_text");
                String age = JsonUtils.getString(data, "age");
                SDKUtils.sSDKUserData.setAntiAddictionText(auth_text);
                SDKUtils.sSDKUserData.setOnlineText(onlineText);
                // A blank age keeps whatever age the user data already holds.
                if (!Utils.isSpace(age)) {
                    SDKUtils.sSDKUserData.setAge(age);
                }
                ToastUtils.showShort("认证成功");
                SDKUtils.sSDKUserData.setRealNameCertificationState(true);
            } else {
                if(!Utils.isSpace(msg)){
                    ToastUtils.showShort("操作失败：" + msg);
                }
                return;
            }
        }
        // Certification opened from payment or from the float ball just closes once it succeeds.
        if (SDKUtils.sActivityType == SDKConstants.ACTIVITY_TYPE_PAY_CERTIFICATION || SDKUtils.sActivityType == SDKConstants.ACTIVITY_TYPE_CERTIFICATION_FLOAT) {
            activity.finish();
        } else if (SDKUtils.sSDKUserData.isOpenRealNameCertification() && SDKUtils.sSDKUserData.isRealNameCertificationState() && !Utils.isSpace(SDKUtils.sSDKUserData.getAntiAddictionText())) {
            ToastUtils.showLong(SDKUtils.sSDKUserData.getAntiAddictionText());
            SDKUtils.sSDKUserData.resetData();
            activity.finish();
        } else {
            // Checked before login(), which clears the register state and records today's login.
            boolean isShowBindPhone = LoginModule.isShowBindPhone(SDKUtils.sSDKUserData.getCurUserName());
            LoginModule.login();
            if (isShowBindPhone) {
                fragment.replaceFragment(ResourceUtils.getIdByName("xf_fragment"), new BindPhoneFragment());
            } else {
                activity.finish();
            }
        }
    }

    /**
     * Synchronized with shutdown() so that two callers cannot both see a null executor and start
     * two timers.
     */
    public static synchronized void updateOnlineTime() {
        // 创建线程池对象
        if (scheduledExecutorService == null) {
            // One thread, so ticks never overlap and mTimerAdd is only written from that thread.
            scheduledExecutorService = Executors.newScheduledThreadPool(1);
            // 向线程池提交一个任务
            scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogUtils.i("updateOnlineTime : " + System.currentTimeMillis() / 1000);
                        // Incremented before update(null), so the first tick (initial delay 0)
                        // sees 1 and reports "start"; later ticks see 2, 3, … and report "update".
                        mTimerAdd++;
                        update(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0, EVENT_INTERVAL, TimeUnit.MILLISECONDS);
        }
    }

    public static void update(String type) {
        // A null type is chosen from the tick count. Example: the first tick after shutdown()
        // makes mTimerAdd 1, which gives "start".
        if (type == null) {
            if (mTimerAdd == 1) {
                type = "start";
            } else {
                type = "update";
            }
        }
        // A "quit" with no timer running is dropped. Otherwise the timer stops first and the quit
        // report is still sent below.
        if ("quit".equals(type)) {
            if (scheduledExecutorService == null) {
                return;
            } else {
                shutdown();
            }
        }
        String url = SDKGetUrlHelper.getUpdateOnlineTime(type);
        LogUtils.i("updateOnlineTime : " + url + "  : updateOnlineTime : " + type);
        HttpUtils.call(Request.withUrl(url), new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                String result = response.getString();
                String ret = JsonUtils.getString(result, "ret");
                String msg = JsonUtils.getString(result, "msg");
                String data = JsonUtils.getString(result, "data");
                if (!"0".equals(ret)) {
                    return;
                }
                String online_time = JsonUtils.getString(data, "online_time");
                final String auth_text = JsonUtils.getString(data, "auth_text");
                LogUtils.i("updateOnlineTime data : " + online_time + " : " + auth_text);
                // A non-blank auth_text means play must stop. The timer ends, and the exit dialog
                // is shown on the UI thread only while a user id is set.
                if (!Utils.isSpace(auth_text)) {
                    shutdown();
                    if (!Utils.isSpace(SDKUtils.sSDKUserData.getCurUserId())) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ExitGameTipDialog.show(SDKManager.getActivity(), auth_text);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
                // Failures are only logged; the next tick sends the next report.
                LogUtils.i("updateOnlineTime failed : " + e.getMessage());
            }
        });
    }

    public static synchronized void shutdown() {
        LogUtils.i("CertificationModule shutdown");
        if (scheduledExecutorService != null) {
            // shutdownNow also interrupts a tick that is running. Clearing the field and the
            // counter lets a later updateOnlineTime() start fresh with "start".
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
            mTimerAdd = 0;
        }
    }
}
