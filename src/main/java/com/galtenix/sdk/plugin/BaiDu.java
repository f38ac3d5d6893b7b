/*
 * Wraps the Baidu action SDK behind one static flag, so each reporting call does nothing until
 * init has run once. Init turns clipboard reading off before starting the SDK; agreePrivacy later
 * turns it back on and sets privacy status 1.
 */
package com.galtenix.sdk.plugin;

import android.content.Context;

import com.baidu.mobads.action.BaiduAction;
import com.galtenix.sdk.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiDu {
    /**
     * Set only by init and never reset, so a second init with other IDs is ignored.
     */
    private static Boolean BaiDu_init = false;


    public static void init(Context context,String BAIDU_USER_ACTION_SET_ID,String BAIDU_APP_SECRET_KEY) {
        if (!BaiDu_init){
            LogUtils.i("BaiDu init");

            //关闭剪切板内容
            BaiduAction.enableClip(false);
            // Long.valueOf throws NumberFormatException for a non-numeric ID before the flag is
            // set, so a later init can still succeed.
            BaiduAction.init(context,Long.valueOf(BAIDU_USER_ACTION_SET_ID),BAIDU_APP_SECRET_KEY);

            BaiDu_init = true;
        }
    }
    /**
     * Has an effect only after init; called earlier it does nothing and is not remembered.
     */
    public static void agreePrivacy() {
        if (BaiDu_init) {
            BaiduAction.enableClip(true);
            BaiduAction.setPrivacyStatus(1);
        }
    }
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if(BaiDu_init) {
            LogUtils.i("BaiDu onRequestPermissionsResult");

            BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //百度SDK 注册
    public static void setRegister(){
        if(BaiDu_init){
            LogUtils.i("BaiDu setRegister");

            BaiduAction.logAction("REGISTER");
        }
    }
    //百度SDK 登录
    public static void setLogin(){
        if(BaiDu_init){
            LogUtils.i("BaiDu setLogin");

            BaiduAction.logAction("LOGIN");
        }
    }
    //百度SDK 支付
    public static void setPay(float payAmount){
        if(BaiDu_init){
            LogUtils.i("BaiDu setPay");

            try {
                JSONObject jsonObject = new JSONObject();
                // Amount goes in integer cents by truncation: 6.0 becomes 600, 0.999 becomes 99.
                jsonObject.put("purchase_money", (int) (payAmount * 100));
                BaiduAction.logAction("PURCHASE",jsonObject);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
}
