/*
 * Reports login, registration and order events to the Reyun tracking SDK using a static flag that
 * init sets. Unlike the other wrappers, init has no guard against being run again.
 */
package com.galtenix.sdk.plugin;

import android.app.Application;

import com.reyun.tracking.sdk.Tracking;
import com.galtenix.sdk.util.LogUtils;

/**
 * Wrapper around the Reyun Tracking SDK; all calls are ignored until init.
 */
public class trackingIO {
    /**
     * Set by init and never reset; each event method checks it first.
     */
    private static Boolean trackingIO_init = false;

    /**
     * Starts the Reyun SDK with the app key and channel.
     */
    public static void init(Application application, String iAppKey, String iChannelId) {
        LogUtils.d("trackingIO init : " + iAppKey + " : " + iChannelId);
        // Runs on every call, so a second init starts the SDK again with the new key and channel.
        Tracking.initWithKeyAndChannelId(application, iAppKey, iChannelId);
        trackingIO_init = true;
    }

    public static void setLogin(String loginType,String accountName){
        if(trackingIO_init) {
            LogUtils.i("trackingIO setLogin");
            // Only the account name is sent; loginType is not forwarded.
            Tracking.setLoginSuccessBusiness(accountName);
        }
    }

    public static void setRegister(String accountName){
        if(trackingIO_init) {
            LogUtils.i("trackingIO setRegister");
            Tracking.setRegisterWithAccountID(accountName);
        }
    }

    public static void setPurchase(String amount,String orderId ,int vcAmount){
        if(trackingIO_init) {
            LogUtils.i("trackingIO setPurchase");
            // Only orderId and vcAmount are sent, with currency "CNY"; the amount string is not
            // used.
            Tracking.setOrder(orderId,"CNY",vcAmount);
        }
    }


}
