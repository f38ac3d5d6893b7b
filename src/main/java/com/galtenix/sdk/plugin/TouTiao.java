/*
 * Wraps the ByteDance AppLog SDK. Init registers an OAID observer, builds an InitConfig for the
 * China region with IMEI collection off and auto-tracking on, enables encryption and then starts
 * AppLog once, setting TT_init. Every reporting method checks TT_init first, so calls before init
 * are dropped; resume and pause mark page stay per activity, and the others send game events
 * through GameReportHelper.
 */
package com.galtenix.sdk.plugin;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.galtenix.sdk.util.LogUtils;

public class TouTiao {
    private static final String TAG = "XiaFeng#TouTiao";
    private static Boolean TT_init = false;

    public static void init(Context context,String TT_BytedanceChannel,String TT_Bytedanceappid) {
        if(!TT_init) {
            LogUtils.d("TouTiao init : " + TT_Bytedanceappid + " : " + TT_BytedanceChannel);
            //开始采集 OAID 时 异步返回 OAID信息
            AppLog.setOaidObserver(new IOaidObserver() {
                @Override
                public void onOaidLoaded(final Oaid oaid) {
                    LogUtils.d("TouTiao OAID: " + oaid.id);
                }
            });
            InitConfig config = new InitConfig(TT_Bytedanceappid,TT_BytedanceChannel);
            config.setUriConfig(0);//0代表中国区域
            config.setImeiEnable(false);//用于启用或禁用 IMEI 的获取
            // Auto-tracking lets the SDK record page events itself, alongside the manual onResume
            // and onPause calls.
            config.setAutoTrackEnabled(true);
            config.setLogEnable(false);

            config.setEnablePlay(true);

            //开启敏感数据加密
            AppLog.setEncryptAndCompress(true);
            // Starts the SDK only after the config and the encryption setting are in place.
            AppLog.init(context, config);

            TT_init = true;
        }
    }
    //头条 页面停留
    public static void onResume(Activity activity){
        if(TT_init){
            LogUtils.i("TouTiao onResume");
            AppLog.onResume(activity);
        }
    }
    //头条 页面停留
    public static void onPause(Activity activity){
        if(TT_init){
            LogUtils.i("TouTiao onPause");
            AppLog.onPause(activity);
        }
    }

    //头条 注册
    public static void setRegister(String registerType){
        if(TT_init){
            LogUtils.i("TouTiao setRegister");
            GameReportHelper.onEventRegister(registerType,true);
        }
    }

    //头条 支付
    public static void setPurchase(boolean isSuccess,int amount){
        if(TT_init) {
            LogUtils.i("TouTiao setPurchase");
            // The amount is an int in whole yuan, the currency symbol is "¥", the count is 1 and
            // the item fields are empty.
            GameReportHelper.onEventPurchase("", "", "", 1, "", "¥", isSuccess, amount);
        }
    }

    //头条 登录
    public static void setLogin(String loginType,String userId){
        if(TT_init) {
            LogUtils.i("TouTiao setLogin");
            // Only loginType is reported; userId is not sent.
            GameReportHelper.onEventLogin(loginType, true);
        }
    }
    //头条 注销
    public static void setLogout(){
        if(TT_init) {
            LogUtils.i("TouTiao setLogout");
        }
    }

    //头条 创建角色
    public static void setCreateGameRole(String roleId){
        if(TT_init) {
            LogUtils.i("TouTiao setCreateGameRole");
            // Despite the method name, the value sent is the role ID that collection passes in.
            GameReportHelper.onEventCreateGameRole(roleId);
        }
    }

    //头条 升级 level
    public static void setUpdateLevel(String userLevel){
        if(TT_init) {
            LogUtils.i("TouTiao setUpdateLevel");
            // Integer.valueOf throws NumberFormatException for a non-numeric level, and nothing
            // here catches it.
            GameReportHelper.onEventUpdateLevel(Integer.valueOf(userLevel));
        }
    }
}
