/*
 * Wraps the GISM SDK: init builds a config from the app object returned by Utils.getApp and the
 * ID, name and channel, then starts the SDK once. Each event method, covering launch, register,
 * pay, role creation, level-up and exit, builds its event and forwards it only after isInit is
 * true, so calls made before init are dropped.
 */
package com.galtenix.sdk.plugin;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.Utils;

public class GISM {
    /**
     * Public, so other code can read or change it; it is set only by init here and never reset.
     */
    public static Boolean isInit = false;

    public static void init(String appId,String appName,String appChannel) {
        if (!isInit){
            LogUtils.i("GISM init");

            // The context comes from Utils.getApp, so unlike the GDT and Baidu wrappers this init
            // takes no Context.
            GismConfig config = GismConfig.newBuilder(Utils.getApp())
                    .appID(appId)
                    .appName(appName)
                    .appChannel(appChannel)
                    .build();
            GismSDK.init(config);
            isInit = true;
        }
    }

    //GISM SDK 激活事件
    public static void onLaunchApp(){
        if (isInit){
            LogUtils.i("GISM onLaunchApp");
            GismSDK.onLaunchApp();
        }
    }

    //GISM SDK 注册事件
    public static void onRegisterEvent(boolean isRegisterSuccess, String registerType) {
        if (isInit) {
            LogUtils.i("GISM onRegisterEvent");
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                    .isRegisterSuccess(isRegisterSuccess)
                    .registerType(registerType)
                    .build());
        }
    }

    //GISM SDK 充值事件
    public static void onPayEvent(boolean isPaySuccess, float payAmount) {
        if (isInit) {
            LogUtils.i("GISM onPayEvent");
            // The amount is passed as a float in yuan unchanged; collection.setPay hands in its
            // rounded tier value here.
            GismSDK.onEvent(GismEventBuilder.onPayEvent()
                    .isPaySuccess(isPaySuccess)
                    .payAmount(payAmount)
                    .build());
        }
    }

    //GISM SDK 创建角色事件
    public static void onRoleEvent() {
        if (isInit) {
            LogUtils.i("GISM onRoleEvent");
            GismSDK.onEvent(GismEventBuilder.onRoleEVent()
                    .build());
        }
    }

    //GISM SDK 升级事件
    public static void onUpgradeEvent(int upgradedLevel) {
        if (isInit) {
            LogUtils.i("GISM onUpgradeEvent");
            // Only the new level is reported; no role or server data is attached.
            GismSDK.onEvent(GismEventBuilder.onUpgradeEvent()
                    .level(upgradedLevel)
                    .build());
        }
    }

    //GISM SDK 退出应用事件
    public static void onExitApp() {
        if (isInit) {
            LogUtils.i("GISM onExitApp");
            // Sends the exit event only if init has run; it does not reset isInit.
            GismSDK.onExitApp();
        }
    }

}
