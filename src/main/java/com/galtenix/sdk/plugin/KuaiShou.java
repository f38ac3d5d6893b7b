/*
 * Wraps the Kuaishou Turbo SDK: init builds a config from the app object, ID, name and channel
 * with debug logging off and starts the agent once. Each event method forwards to TurboAgent only
 * after isInit is true. onResume and onPause take the Activity and are meant to be called as a
 * pair so page time can be measured.
 */
package com.galtenix.sdk.plugin;

import android.app.Activity;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.Utils;

public class KuaiShou {
    /**
     * Public flag, set only by init and never reset here; every method checks it first.
     */
    public static Boolean isInit = false;

    public static void init(String appId,String appName,String appChannel) {
        if (!isInit){
            LogUtils.i("KuaiShou init");

            // The context comes from Utils.getApp rather than a parameter, and
            // setEnableDebug(false) keeps SDK debug output off.
            TurboConfig turboConfig = TurboConfig.TurboConfigBuilder.create(Utils.getApp())
                    .setAppId(appId)
                    .setAppName(appName)
                    .setAppChannel(appChannel)
                    .setEnableDebug(false)
                    .build();
            TurboAgent.init(turboConfig);
            isInit = true;
        }
    }

    //KS SDK 激活事件
    public static void onAppActive() {
        if (isInit) {
            LogUtils.i("KuaiShou onAppActive");
            TurboAgent.onAppActive();
        }
    }

    //KS SDK 注册账号事件
    public static void onRegister() {
        if (isInit) {
            LogUtils.i("KuaiShou onRegister");
            TurboAgent.onRegister();
        }
    }

    //KS SDK 充值事件
    public static void onPayEvent(double payAmount) {
        if (isInit) {
            LogUtils.i("KuaiShou onPayEvent");
            // The amount goes as a double in yuan, not cents as in the GDT and Baidu wrappers.
            TurboAgent.onPay(payAmount);
        }
    }

    //KS SDK 创建角色
    public static void onGameCreateRole(String roleName) {
        // The passed string is forwarded as is; collection supplies roleName here.
        if (isInit) {
            LogUtils.i("KuaiShou onGameCreateRole");
            TurboAgent.onGameCreateRole(roleName);
        }
    }

    //KS SDK 升级角色
    public static void onGameUpgradeRole(int level) {
        if (isInit) {
            LogUtils.i("KuaiShou onGameUpgradeRole");
            // The level is an int here; collection converts the string level before calling.
            TurboAgent.onGameUpgradeRole(level);
        }
    }

    //KS SDK 页面停留时间
    public static void onResume(Activity activity) {
        if (isInit) {
            LogUtils.i("KuaiShou onResume");
            // Should be matched by onPause for the same activity so the agent can time the page.
            TurboAgent.onPageResume(activity);
        }
    }

    //KS SDK 页面停留时间
    public static void onPause(Activity activity) {
        if (isInit) {
            LogUtils.i("KuaiShou onPause");
            TurboAgent.onPagePause(activity);
        }
    }
}
