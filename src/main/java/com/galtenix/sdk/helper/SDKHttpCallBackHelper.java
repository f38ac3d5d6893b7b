/*
 * Handles the responses of the SDK's account HTTP requests: registration, phone binding, password
 * reset, device account history, customer service info and verification codes. Each callback
 * treats a non-zero result as a failed request and otherwise parses the JSON body, where "ret"
 * equal to 0 means success. On success it writes shared static state (SDKUtils.sSDKUserData or
 * static fields on fragments) before opening a fragment. Registration and reset instead schedule a
 * login request through the given BaseFragment one second later. A successful verification code
 * request locks the button and runs a 60-second countdown held by the single instance, which
 * cancelTimer stops.
 */
package com.galtenix.sdk.helper;

import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.galtenix.sdk.bean.sdk.CustomerServeiceInfo;
import com.galtenix.sdk.bean.sdk.DeviceLoginedAccount;
import com.galtenix.sdk.constant.SDKConstants;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.plugin.collection;
import com.galtenix.sdk.ui.dialog.LoadWaitDialog;
import com.galtenix.sdk.ui.fragment.ContactGMFragment;
import com.galtenix.sdk.ui.fragment.FindAccountFragment;
import com.galtenix.sdk.ui.fragment.FindPasswordFragment;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.util.JsonUtils;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.sdk.SDKDBUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a single shared instance, so the countdown timer field is shared by every caller of
 * getInstance.
 */
public class SDKHttpCallBackHelper {
    private SDKHttpCallBackHelper() {

    }

    private static SDKHttpCallBackHelper sSDKHttpCallBackHelper;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static SDKHttpCallBackHelper getInstance() {
        if (sSDKHttpCallBackHelper == null) {
            sSDKHttpCallBackHelper = new SDKHttpCallBackHelper();
        }
        return sSDKHttpCallBackHelper;
    }

    /**
     * 用户注册回调
     */
    public void registerCallback(int result, String response, FragmentActivity activity, BaseFragment baseFragment,
                                 final String userName, String password) {
        // Treats the call as a phone registration: isAccountRegister is false, so the phone tag is
        // reported and no screenshot is taken.
        registerCallback(result, response, activity, baseFragment, userName, password, false);
    }

    /**
     * 用户注册回调
     */
    public void registerCallback(int result, String response, FragmentActivity activity, BaseFragment baseFragment,
                                 final String userName, String password, boolean isAccountRegister) {
        // A non-zero result means the request itself failed; the raw response is appended to the
        // toast and the failure is reported with the registration type.
        if (result != 0) {
            ToastUtils.showShort("注册失败 " + response);
            collection.setRegisterFailed(isAccountRegister);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getInt throws JSONException when "ret" is missing, and the catch below counts that
            // as a failed registration.
            if (jsonObject.getInt("ret") == 0) {
                ToastUtils.showShort("注册成功");
                // The new credentials go to the in-memory user data and to the local database, so
                // the delayed login and later account lists can use them.
                SDKUtils.sSDKUserData.setCurUserName(userName);
                SDKUtils.sSDKUserData.setCurPassword(password);
                SDKUtils.sSDKUserData.setRegisterState(true);
                SDKDBUtils.getInstance().saveUserData(activity, userName, password);

                // Only account registration also takes a screenshot of the activity; each branch
                // reports the registration with a different tag.
                if (isAccountRegister) {
                    collection.setRegister("xuanyou", userName);
                    SDKUtils.screenshot(activity);
                } else {
                    collection.setRegister("xuanyouPhone", userName);
                }
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one. After 1000 ms the same credentials are sent as a login request
                // through the fragment, logging the user in automatically.
                LoadWaitDialog.show(activity, "登录中...");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String loginUrl = SDKGetUrlHelper.getLoginUrl(userName, password);
                        LogUtils.i("login");
                        baseFragment.httpRequest(SDKConstants.REQUEST_TYPE_LOGIN, loginUrl);
                    }
                }, 1000);
            } else {
                // The server refused the registration; its "msg" is shown and the failure is
                // reported as well.
                ToastUtils.showShort("注册失败：" + jsonObject.getString("msg"));
                collection.setRegisterFailed(isAccountRegister);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            collection.setRegisterFailed(isAccountRegister);
        }
    }

    /**
     * 用户绑定手机回调
     */
    public void bindPhoneCallback(int result, String response, FragmentActivity activity) {
        // Every failure path ends in onFailed on SDKManager.sBindPhoneCallback, so that static
        // callback must be set before the bind request is made.
        if (result != 0) {
            ToastUtils.showShort("绑定失败");
            SDKManager.sBindPhoneCallback.onFailed("绑定失败");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("ret") == 0) {
                // The user name comes from a "data" field nested inside the top-level "data"
                // object.
                String data = JsonUtils.getString(response, "data");
                String username = JsonUtils.getString(data, "data");
                ToastUtils.showShort("绑定成功");
                SDKUtils.sSDKUserData.setBindPhoneState(true);
                SDKManager.sBindPhoneCallback.onSuccess("绑定成功", username);
                // The activity is closed on success, and the return skips the onFailed call at the
                // end.
                activity.finish();
                return;
            } else {
                ToastUtils.showShort("操作失败：" + jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after a server rejection or a parse error, so each unsuccessful response reports
        // onFailed exactly once.
        SDKManager.sBindPhoneCallback.onFailed("绑定失败");
    }

    /**
     * 重置密码回调
     */
    public void resetPwdCallback(int result, String response, FragmentActivity activity, BaseFragment baseFragment, final String password) {
        // A failed request only shows a toast; no login is attempted.
        if (result != 0) {
            ToastUtils.showShort("重置失败");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("ret") == 0) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                // getJSONObject throws when "data" is absent, which lands in the catch; a missing
                // "user_name" ends here with a failure toast.
                if (!(dataObject.has("user_name") && dataObject.getString("user_name") != null)) {
                    ToastUtils.showShort("重置失败");
                    return;
                }
                ToastUtils.showShort("重置成功");
                // The server's user name, not one typed by the user, is saved with the new
                // password and used for the automatic login.
                final String username = dataObject.getString("user_name");
                SDKDBUtils.getInstance().saveUserData(activity, username, password);
                // Static field read by FindPasswordFragment.
                FindPasswordFragment.sUsername = username;
                LoadWaitDialog.show(activity, "登录中...");
                // Same delayed automatic login as after registration, 1000 ms later on the calling
                // thread's Looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String loginUrl = SDKGetUrlHelper.getLoginUrl(username, password);
                        LogUtils.i("login");
                        baseFragment.httpRequest(SDKConstants.REQUEST_TYPE_LOGIN, loginUrl);
                    }
                }, 1000);
            } else {
                ToastUtils.showShort("重置失败：" + jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询历史账号回调
     */
    public void queryAccountCallback(int result, String response, BaseFragment baseFragment) {
        if (result != 0) {
            ToastUtils.showShort("查询失败");
            LogUtils.i("查询失败 " + response);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("ret") == 0) {
                // A missing "data" key shows a no-records toast; a "data" value that is not an
                // array throws and is caught.
                if (!(jsonObject.has("data") && jsonObject.getJSONArray("data") != null)) {
                    ToastUtils.showShort("没有记录");
                    return;
                }
                // The list is replaced on every successful query, and FindAccountFragment reads
                // this static field once it opens. An empty array still opens the fragment with an
                // empty list.
                FindAccountFragment.sDeviceHistoryAccountList = new ArrayList<>();
                JSONArray array = jsonObject.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // get throws when a key is missing, which drops the whole list build into the
                    // catch; a JSON null turns into the text "null".
                    String userName = object.get("user_name").toString();
                    String userPhone = object.get("user_phone").toString();
                    String lastLoginTime = object.get("last_login_time").toString();
                    String appId = object.get("app_id").toString();
                    FindAccountFragment.sDeviceHistoryAccountList.add(new DeviceLoginedAccount(userName, userPhone, lastLoginTime, appId));
                }
                // The container view is looked up by its resource name at run time.
                baseFragment.openFragment(ResourceUtils.getIdByName("xf_fragment"), new FindAccountFragment());
            } else {
                ToastUtils.showShort("查询失败");
                LogUtils.i("查询失败:" + jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 客服信息回调
     */
    public void customerServiceCallback(int result, String response, BaseFragment baseFragment) {
        if (result != 0) {
            ToastUtils.showShort("请求失败");
            LogUtils.i("请求失败 " + response);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("ret") == 0) {
                // A missing "data" object only logs and returns, without a toast.
                if (!(jsonObject.has("data") && jsonObject.getJSONObject("data") != null)) {
                    LogUtils.i("customer service data empty!");
                    return;
                }
                JSONObject dataObject = jsonObject.getJSONObject("data");
                // All four fields must be present, otherwise the method logs and returns without
                // opening the contact screen.
                if (!(dataObject.has("official_website") && dataObject.getString("official_website") != null
                        && dataObject.has("phone_number") && dataObject.getString("phone_number") != null
                        && dataObject.has("qq") && dataObject.getString("qq") != null
                        && dataObject.has("wechat_official_account") && dataObject.getString("wechat_official_account") != null)) {
                    LogUtils.i("login callback data arg empty!");
                    return;
                }
                String officialWebsite = dataObject.getString("official_website");
                String phoneNumber = dataObject.getString("phone_number");
                String qq = dataObject.getString("qq");
                String wechatOfficialAccount = dataObject.getString("wechat_official_account");
                // Static field read by ContactGMFragment when it opens.
                ContactGMFragment.sCustomerServerInfo = new CustomerServeiceInfo(officialWebsite, phoneNumber, qq, wechatOfficialAccount);
                baseFragment.openFragment(ResourceUtils.getIdByName("xf_fragment"), new ContactGMFragment());
            } else {
                ToastUtils.showShort("请求失败" + jsonObject.getString("msg"));
                LogUtils.i("请求失败:" + jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送验证码回调
     */
    public void sendVerifyCodeCallback(int result, String response, FragmentActivity activity, Button btnCode) {
        if (result != 0) {
            ToastUtils.showShort("获取失败");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("ret") == 0) {
                ToastUtils.showShort("发送成功");
                // Only a successful send locks the button and starts the countdown; any failure
                // leaves it enabled so the user can retry.
                getPhoneCodeAllow(false, activity, btnCode);
            } else {
                ToastUtils.showLong("发送失败：" + jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置获取验证码按钮是否可用，不可用时开始倒计时
     */
    private void getPhoneCodeAllow(Boolean isAllow, FragmentActivity activity, Button btnCode) {
        // false disables and restyles the button and starts the countdown; true re-enables it with
        // the normal style, as the countdown does when it finishes.
        if (!isAllow) {
            btnCode.setEnabled(false);
            btnCode.setTextColor(activity.getResources().getColor(ResourceUtils.getColorIdByName("xfgame_text_272727")));
            btnCode.setBackground(activity.getResources().getDrawable(ResourceUtils.getDrawableIdByName("xfgame_button_background_code_sended")));
            codeCountdown(activity, btnCode);
        } else {
            btnCode.setEnabled(true);
            btnCode.setTextColor(activity.getResources().getColor(ResourceUtils.getColorIdByName("xfgame_text_AAAAAA")));
            btnCode.setBackground(activity.getResources().getDrawable(ResourceUtils.getDrawableIdByName("xfgame_button_background_code_send")));
        }
    }

    /**
     * One timer per instance, so only one countdown runs at a time.
     */
    private CountDownTimer mCountDownTimer;

    private void codeCountdown(final FragmentActivity fragmentActivity, final Button btnCode) {
        // Stops any earlier countdown first, so two timers never change button text at once.
        cancelTimer();
        // Runs for 60000 ms and ticks every 1000 ms. Each tick shows whole seconds left by integer
        // division, for example 45300 ms left shows "(45) ".
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnCode.setText("(" + millisUntilFinished / 1000 + ") ");
            }

            @Override
            public void onFinish() {
                // Restores the label from the string resource, then re-enables the button.
                btnCode.setText(fragmentActivity.getResources().getString(ResourceUtils.getStringIdByName("xfgame_get_verification_code")));
                getPhoneCodeAllow(true, fragmentActivity, btnCode);
            }
        }.start();
    }

    //取消计时
    public void cancelTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
