/*
 * Fans each app-level event (activation, login, register, pay, role, resume/pause, permissions,
 * privacy) out to the SDK wrappers. Each wrapper ignores calls until its own init has run, so
 * these methods call every wrapper without checking which are configured. setPay first rounds the
 * amount up to a fixed price tier for most SDKs, and setUserInfo picks events by role type.
 */
package com.galtenix.sdk.plugin;

import android.app.Activity;

import com.galtenix.sdk.bean.UserRoleData;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

public class collection {
    //app 激活上报 快手
    public static void onAppActive(){
        KuaiShou.onAppActive();
    }

    //用户登录后上报
    public static void setLogin(String loginType,String accountName,String userId){
        // When this flag is set, a register event with type "xuanyou" is sent to all register
        // targets before the login events.
        if(SDKUtils.sSDKUserData.isUploadRegisterEventWhenLogin()){
            setRegister("xuanyou", accountName);
        }
        //广点通 登录
        GDT.setLogin(loginType, accountName);
        //头条 登录
        TouTiao.setLogin(loginType,userId);
        //热云 登录
        trackingIO.setLogin(loginType, accountName);
        //百度 登录
        BaiDu.setLogin();
    }

    //用户注册成功后上报
    public static void setRegister(String registerType,String accountName){

        //广点通 注册
        GDT.setRegister(registerType);
        //头条 注册
        TouTiao.setRegister(registerType);
        //热云 注册
        trackingIO.setRegister(accountName);
        //玖立 注册
        GISM.onRegisterEvent(true, registerType);
        //快手上报 注册
        KuaiShou.onRegister();
        //百度上报 注册
        BaiDu.setRegister();
    }
    //用户注册失败后上报
    public static void setRegisterFailed(boolean isAccountRegister){
        if (isAccountRegister){
            //玖立 注册
            GISM.onRegisterEvent(false, "xuanyou");
        }else {
            //玖立 注册
            GISM.onRegisterEvent(false, "xuanyouPhone");
        }
    }

    //用户注销
    public static void setLogout(String accountName){
        //头条 注销
        TouTiao.setLogout();
    }

    //用户充值成功上报
    public static void setPurchase(String amount,String subject,boolean isSuccess,int vcAmount,String orderId){
        //热云 充值
        trackingIO.setPurchase(amount,orderId,vcAmount);
    }

    /**
     * @param isSuccess true成功， false失败
     * @param payAmount 充值金额 ，单位人民币元
     */
    public static void setPay(boolean isSuccess, String payAmount) {
        LogUtils.i("setPay#payAmount: " + payAmount);
        try {
            // A null or non-numeric string throws here; the catch below prints it and no SDK gets
            // the payment.
            float amount = Float.valueOf(payAmount);
            // The tier value goes to GISM, Kuaishou, GDT and Baidu, while TouTiao gets the raw
            // amount truncated: "7.5" sends 30 to the first four and 7 to TouTiao.
            float dealWithAmount = dealWithAmount(amount);
            //玖立 充值
            GISM.onPayEvent(isSuccess, dealWithAmount);
            //快手上报 充值
            KuaiShou.onPayEvent(dealWithAmount);
            //广点通 充值
            GDT.setPay(isSuccess, dealWithAmount);
            //头条 充值
            TouTiao.setPurchase(true, (int) amount);
            //百度 充值
            BaiDu.setPay(dealWithAmount);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each resume sends GDT "START_APP" and the GISM launch event again, besides starting page
     * timing for Kuaishou and TouTiao.
     */
    public static void onResume(Activity activity){
        //广点通 停留
        GDT.onResume();
        //玖立 停留
        GISM.onLaunchApp();
        //快手上报
        KuaiShou.onResume(activity);
        //头条上报
        TouTiao.onResume(activity);
    }

    /**
     * Ends the page timing started in onResume, for Kuaishou and TouTiao only.
     */
    public static void onPause(Activity activity){
        //快手上报
        KuaiShou.onPause(activity);
        //头条上报
        TouTiao.onPause(activity);
    }

    //type 类型，0创建角色，2角色升级
    public static void setUserInfo(int type,String serverId,String roleId,String roleName,String roleLevel){
        // Two separate checks; a type matching neither constant sends nothing.
        if(type == UserRoleData.SDK_CREATE_ROLE){
            //玖立 创建角色
            GISM.onRoleEvent();
            //快手上报 创建角色
            KuaiShou.onGameCreateRole(roleName);
            //头条上报 创建角色
            TouTiao.setCreateGameRole(roleId);
        }

        if(type == UserRoleData.SDK_LEVEL_UP){
            //玖立 升级
            GISM.onUpgradeEvent(Integer.valueOf(roleLevel));
            //快手上报 升级
            KuaiShou.onGameUpgradeRole(Integer.valueOf(roleLevel));
            //头条上报 升级
            TouTiao.setUpdateLevel(roleLevel);
        }


    }

    //动态权限获取回调
    public static void SplashOnRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults){
        // Only the Baidu wrapper receives permission results, and only after its init.
        BaiDu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    public static void MainOnRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {

    }

    public static void agreePrivacy() {
        // Only the Baidu wrapper is told about privacy consent.
        BaiDu.agreePrivacy();
    }

    /**
     * Rounds up to the smallest tier among 6, 30, 68, 98, 128, 198 and 328 that is at least the
     * amount, and uses 648 above 328. Zero, negative amounts and NaN come back unchanged. Example:
     * 6 gives 6, 6.01 gives 30, 500 gives 648.
     */
    private static float dealWithAmount(float originAmount) {
        float dealWithAmount = originAmount;
        if (0 < originAmount && originAmount <= 6) {
            dealWithAmount = 6;
        } else if (6 < originAmount && originAmount <= 30) {
            dealWithAmount = 30;
        } else if (30 < originAmount && originAmount <= 68) {
            dealWithAmount = 68;
        } else if (68 < originAmount && originAmount <= 98) {
            dealWithAmount = 98;
        } else if (98 < originAmount && originAmount <= 128) {
            dealWithAmount = 128;
        } else if (128 < originAmount && originAmount <= 198) {
            dealWithAmount = 198;
        } else if (198 < originAmount && originAmount <= 328) {
            dealWithAmount = 328;
        } else if (originAmount > 328){
            dealWithAmount = 648;
        }
        return dealWithAmount;
    }
}
