/*
 * Wraps the GDT action SDK behind one static flag set by the first init, so every event method
 * does nothing until then and later inits are ignored. Login sets the user ID before logging the
 * login action, and purchases are sent in cents.
 */
package com.galtenix.sdk.plugin;

import android.content.Context;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.galtenix.sdk.util.LogUtils;

public class GDT {
    /**
     * Sentinel: an ID or key equal to this is replaced by an empty string before GDTAction.init.
     */
    private static final String DEFAULT_VALUE = "SPACE";
    private static Boolean GDT_init = false;


    public static void init(Context context, String GDT_USER_ACTION_SET_ID, String GDT_APP_SECRET_KEY, String tag) {
        if(!GDT_init) {
            if (GDT_USER_ACTION_SET_ID.equals(DEFAULT_VALUE)) {
                GDT_USER_ACTION_SET_ID = "";
            }
            if (GDT_APP_SECRET_KEY.equals(DEFAULT_VALUE)) {
                GDT_APP_SECRET_KEY = "";
            }
            LogUtils.d("GDT init : " + GDT_USER_ACTION_SET_ID + " : " + tag);
            GDTAction.init(context, GDT_USER_ACTION_SET_ID, GDT_APP_SECRET_KEY, tag);
            GDT_init = true;
        }
    }
    public static void onResume(){
        if(GDT_init){
            LogUtils.i("GDT onResume");
            GDTAction.logAction("START_APP");
        }
    }
    //广点通 注册
    public static void setRegister(String registerType){
        if(GDT_init){
            LogUtils.i("GDT setRegister");
            ActionUtils.onRegister(registerType, true);
        }
    }
    //广点通 登录
    public static void setLogin(String loginType,String userUniqueId){
        if(GDT_init){
            LogUtils.i("GDT setLogin");

            // The unique ID is set before the login action is logged.
            GDTAction.setUserUniqueId(userUniqueId);
            ActionUtils.onLogin(loginType, true);
        }
    }
    //广点通 支付
    public static void setPay(boolean isSuccess,float payAmount){
        if(GDT_init) {
            LogUtils.i("GDT setPay");
            // Amount goes in integer cents by truncation, e.g. 6.5 becomes 650; the item fields
            // are empty, the count is 1 and the currency is CNY.
            ActionUtils.onPurchase("", "", "", 1, "","CNY",(int)(payAmount*100),isSuccess);
        }
    }

}
