/*
 * Holds the SDK's shared static state (game config, logged-in user, current role, pending payment,
 * screen type and enabled pay types) and the routines that act on it. The host app calls
 * applicationInit first, which sets up Utils and reads the app id and key from manifest meta-data.
 * init then loads device info, resolves the channel tag, sends a start report and starts a
 * one-thread timer that keeps calling onReport. login/realLogin and pay either act directly or set
 * sActivityType and start SDKActivity. Reports are queued through httpGet onto a lazily started
 * background handler thread, while other requests use HttpUtils callbacks.
 */
package com.galtenix.sdk.util.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.bytedance.hume.readapk.HumeSDK;
import com.heepay.plugin.exception.CrashHandler;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.core.RichAuth;
import com.galtenix.sdk.bean.UserPayData;
import com.galtenix.sdk.bean.UserRoleData;
import com.galtenix.sdk.bean.sdk.CustomerServeiceInfo;
import com.galtenix.sdk.bean.sdk.SDKInfo;
import com.galtenix.sdk.bean.sdk.SDKUserDO;
import com.galtenix.sdk.bean.sdk.SDKUserData;
import com.galtenix.sdk.constant.SDKConstants;
import com.galtenix.sdk.handler.HttpHandler;
import com.galtenix.sdk.helper.SDKDeviceInfoHelper;
import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.helper.SDKHelper;
import com.galtenix.sdk.plugin.ApplicationInit;
import com.galtenix.sdk.plugin.KuaiShou;
import com.galtenix.sdk.plugin.TouTiao;
import com.galtenix.sdk.plugin.trackingIO;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.dialog.LoadWaitDialog;
import com.galtenix.sdk.ui.fragment.ContactGMFragment;
import com.galtenix.sdk.util.AppUtils;
import com.galtenix.sdk.util.FileIOUtils;
import com.galtenix.sdk.util.FileUtils;
import com.galtenix.sdk.util.JsonUtils;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.SPUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.http.HttpUtils;
import com.galtenix.sdk.util.http.Request;
import com.galtenix.sdk.util.http.Response;
import com.galtenix.sdk.util.http.ResponseCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK工具类
 * 记录游戏sdk中所有中间数据及配置信息
 * 记录所有公用方法
 */
public class SDKUtils {
    //游戏配置信息
    public static SDKInfo sSDKInfo = new SDKInfo();
    //用户登陆信息
    public static SDKUserData sSDKUserData = new SDKUserData();
    // 用户数据角色
    public static UserRoleData sUserRoleData = new UserRoleData();
    // 用户支付数据
    public static UserPayData sUserPayData = new UserPayData();
    // 显示类型
    public static int sActivityType;
    // 发起登录的界面
    public static Activity sLoginActivity;
    //是否一键登陆界面
    public static Boolean sIsPhoneOneKLogin;
    //是否查找账号
    public static String sFindAccount;
    // 显示的支付方式
    public static HashSet<Integer> sPayTypeSet = new HashSet<>();

    //计时
    private static long mTimerTime = 10 * 59 * 1000L;//计时初值:590 秒
    /**
     * With the 590-second start value and a 10-second first delay, the first tick raises
     * mTimerTime to 600000 ms, so an alive report goes out about 10 seconds after init if a user
     * id is set; after each report the counter restarts at 0 and grows 10 s per 60 s tick, so the
     * next timed report needs 60 ticks, about an hour.
     */
    private static long mTimerStep = 10 * 1000L;//首次延迟及每次累加:10 秒
    private static long mTimerInterval = 60 * 1000L;//执行间隔:60 秒
    /**
     * Created with no looper argument when the class is loaded, so it posts to the looper of
     * whichever thread first loads SDKUtils; runMainThread reaches the main thread only if that
     * thread is the main one.
     */
    private static final Handler MAIN_HANDLER = new Handler();
    /**
     * Non-null once init has run, and init uses that as its run-once guard.
     */
    private static ScheduledExecutorService scheduledExecutorService = null;
    /**
     * This thread and the handler below are created on first use by getHttpHandler and reused for
     * every later httpGet, so all queued requests run on one background thread in send order.
     */
    private static HandlerThread mHandlerThread;
    private static HttpHandler mHttpHandler;
    /**
     * Travels to HttpHandler in Message.obj; onReport reads code 0 as success for the start
     * report.
     */
    public interface HttpCallback {
        void httpCallback(int what, int code, String data);
    }


    /**
     * application入口
     */
    public static void applicationInit(Application application) {
        // Must run before init and every other method here that calls Utils.getApp.
        Utils.init(application);

        // Both values come from manifest meta-data; a missing key yields an empty string plus a
        // toast rather than an exception.
        String appId = SDKUtils.getConfig(application, "xy_game_id");
        String appKey = SDKUtils.getConfig(application, "xy_game_key");

        LogUtils.i("applicationInit: " + appId);

        sSDKInfo.setAppId(appId);
        sSDKInfo.setAppKey(appKey);
        // The app tag is set equal to the app id.
        sSDKInfo.setAppTag(appId);
    }


    /**
     * init 初始化
     * 启动代码
     */
    public static void init(Context context) {
        // A second call returns here, so device setup, the crash handler, the start-up reports and
        // the timer are set up once per process.
        if(scheduledExecutorService != null) {
            return;
        }

        //加载oaid
        SDKDeviceInfoHelper.loadOAID(Utils.getApp());
        // Device info is loaded before any report because onReport and onLogReport read the UUID,
        // OAID and other ids from SDKDeviceInfoHelper.
        SDKDeviceInfoHelper.init();
        ApplicationInit.getData(Utils.getApp());

        //崩溃捕获
        CrashHandler.getInstance().init(context);

        //是否第一次启动
        if (SPUtils.getInstance("yyUtils").getString("FirstStart").equals("")) {
            // An empty stored value is taken as first launch; the flag is written at once, so only
            // the first process that finds the value empty sees isFirstStart true.
            sSDKInfo.setFirstStart(true);
            SPUtils.getInstance("yyUtils").put("FirstStart", "true");
        }

        // The channel tag is resolved only while tag1 is blank, so a tag set earlier is kept;
        // getChannelTag also initializes the ad and tracking plugins as a side effect, so skipping
        // it here skips those too.
        if (Utils.isSpace(SDKUtils.sSDKInfo.getTag1())) {
            SDKUtils.sSDKInfo.setTag1(getChannelTag(context));
        }
        // tag2 carries the app id and tag3 and tag4 repeat tag1; these four fields lead every
        // start, alive and pre_login record.
        SDKUtils.sSDKInfo.setTag2(SDKUtils.sSDKInfo.getAppId());
        SDKUtils.sSDKInfo.setTag3(SDKUtils.sSDKInfo.getTag1());
        SDKUtils.sSDKInfo.setTag4(SDKUtils.sSDKInfo.getTag1());
        // The saved alive id, last phone number and phone user name are restored here; realLogin
        // uses all three to choose between silent login and the phone login screen.
        SDKUtils.sSDKInfo.setAliveId(SPUtils.getInstance("yyUtils").getString("alive_id"));
        SDKUtils.sSDKInfo.setLastPhoneNumber(SPUtils.getInstance("yyUtils").getString("phone_number"));
        SDKUtils.sSDKInfo.setPhoneLoginUserName(SPUtils.getInstance("yyUtils").getString("phone_user_name"));

        //日志上报
        SDKUtils.onLogReport("Splash", "启动游戏");
        // mTimerTime is still below 600000 ms here, so without force only the start report can go
        // out from this call.
        onReport(false);

        //定时器
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        // scheduleWithFixedDelay waits 60 s after each run ends before the next; exceptions are
        // caught inside run because an uncaught one would cancel all later runs.
        scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    // Adding the step before the call is what lets the counter reach the 600000 ms
                    // threshold checked in onReport.
                    mTimerTime += mTimerStep;
                    onReport(false);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, mTimerStep, mTimerInterval, TimeUnit.MILLISECONDS);
    }

    /**
     * Every call first sends the login upload request. The permission flag is stored on the first
     * call, so only the first login in an install opens the permission screen; later calls,
     * including the retry after a failed one-key pre-login, go straight to realLogin.
     */
    public static void login(Activity activity, Boolean isPhoneOneKLogin) {
        loginUpload();
        // 是否已请求过权限
        if (SPUtils.getInstance("yyUtils").getString("LoginRequestPermission").equals("true")) {
            LogUtils.i("SDKUtils#login#realLogin");
            realLogin(activity, isPhoneOneKLogin);
        } else {
            LogUtils.i("SDKUtils#login#LoginRequestPermission");
            // The activity and the one-key choice are kept in static fields so they stay available
            // after this call returns and the permission screen opens.
            SDKUtils.sLoginActivity = activity;
            SDKUtils.sIsPhoneOneKLogin = isPhoneOneKLogin;
            // 请求权限
            SDKUtils.sActivityType = SDKConstants.ACTIVITY_TYPE_PERMISSION_LOGIN;
            activity.startActivity(new Intent(activity.getBaseContext(), SDKActivity.class));
            // Written right after launching the screen, not after permissions are granted, so the
            // permission screen is shown once even if the user declines.
            SPUtils.getInstance("yyUtils").put("LoginRequestPermission", "true");
        }
    }

    /**
     * Records in the default preferences whether files go to the app cache ("isUseSandbox" =
     * "true") or external storage, which getSDKCacheDirPath reads; below Android 6.0 storage
     * permission is granted at install, so the sandbox is off.
     */
    public static void resetGetPermissionEnv() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 无需授权
            LogUtils.i("SDKUtils#resetGetPermissionEnv: no need request " + Build.VERSION.SDK_INT);

            SPUtils.getInstance().put("isUseSandbox", "false");
        } else {
            // 初始化所需要权限信息
            SDKDeviceInfoHelper.initNeedPermissionInfo();

            // 存储权限判断
            if (ContextCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Only write permission is checked here, while getSDKCacheDirPath also requires
                // read permission before it uses external storage.
                SPUtils.getInstance().put("isUseSandbox", "false");
            } else {
                // 无权限使用沙盒
                SPUtils.getInstance().put("isUseSandbox", "true");
            }
        }
    }

    public static void realLogin(Activity activity, Boolean isPhoneOneKLogin) {
        // Saved accounts from the local database; the branches below are tested in order and the
        // first match wins.
        List<SDKUserDO> list = SDKDBUtils.getInstance().getUserDataList(activity);
        // One-key phone login is tried only when asked for, with no saved alive id and no stored
        // account, so it takes precedence over the first-start register screen.
        if (isPhoneOneKLogin && Utils.isSpace(sSDKInfo.getAliveId()) && list.size() == 0) {
            // 本机一键登录
            RichAuth.getInstance().preLogin(activity, new PreLoginCallback() {
                @Override
                public void onPreLoginSuccess() {
                    //打开预登陆页面
                    LogUtils.e("onPreLoginSuccess");
                    SDKUtils.sActivityType = SDKConstants.ACTIVITY_TYPE_PHONE_ON_KEY_LOGIN;
                    activity.startActivity(new Intent(activity.getBaseContext(), SDKActivity.class));
                }

                @Override
                public void onPreLoginFailure(String msg) {
                    LogUtils.e("onPreLoginFailure: " + msg);
                    // On pre-login failure login is repeated with one-key off, so the next pass
                    // skips this branch and falls to the later cases; it also re-sends the login
                    // upload.
                    login(activity, false);
                }
            });
        } else if (sSDKInfo.isFirstStart() && list.size() == 0) {//首次启动游戏，不存在键值对
            // First launch with no stored account opens a register screen; which one depends on
            // whether the config allows user registration.
            if (sSDKInfo.isAllowUserRegister()) {
                //首次启动游戏，注册
                SDKUtils.sActivityType = SDKConstants.ACTIVITY_TYPE_FAST_REGISTER;
                activity.startActivity(new Intent(activity.getBaseContext(), SDKActivity.class));
            } else {
                //快速游戏登陆
                SDKUtils.sActivityType = SDKConstants.ACTIVITY_TYPE_PHONE_REGISTER;
                activity.startActivity(new Intent(activity.getBaseContext(), SDKActivity.class));
            }
        } else if (!Utils.isSpace(sSDKInfo.getAliveId()) && !Utils.isSpace(sSDKInfo.getLastPhoneNumber()) && !Utils.isSpace(sSDKInfo.getPhoneLoginUserName()) && !sSDKInfo.isSwitchAccountLogin()) {
            //自动静默登录
            SDKHelper.getInstance().autoLoginByAliveId(activity, sSDKInfo.getAliveId(), sSDKInfo.getLastPhoneNumber(), sSDKInfo.getPhoneLoginUserName());
        } else if (!Utils.isSpace(sSDKInfo.getLastPhoneNumber())) {
            //手机号登陆
            SDKUtils.sActivityType = SDKConstants.ACTIVITY_TYPE_PHONE_LOGIN;
            // Reached with a saved phone number when silent login did not apply, that is when the
            // alive id or phone user name is blank or accounts are being switched.
            activity.startActivity(new Intent(activity.getBaseContext(), SDKActivity.class));
        } else if (list.size() > 0) {
            // 自动登陆
            SDKUserDO sdkUserDO = list.get(0);
            // Only the first stored account is used; switching accounts or a blank user name or
            // saved password opens the account login screen instead of logging in automatically.
            if (sSDKInfo.isSwitchAccountLogin() || Utils.isSpace(sdkUserDO.getUserName()) || Utils.isSpace(sdkUserDO.getSafePassword())) {
                SDKUtils.sActivityType = SDKConstants.ACTIVITY_TYPE_LOGIN;
                activity.startActivity(new Intent(activity.getBaseContext(), SDKActivity.class));
            } else {
                //非首次启动游戏，存在键值对，读取数据库，自动登录
                SDKHelper.getInstance().autoLogin(activity, sdkUserDO.getUserName(), sdkUserDO.getSafePassword());
            }
        } else {
            //账号登陆注册
            SDKUtils.sActivityType = SDKConstants.ACTIVITY_TYPE_LOGIN;
            // No saved data of any kind leads to the account login and register screen.
            activity.startActivity(new Intent(activity.getBaseContext(), SDKActivity.class));
        }
    }

    /**
     * Fire-and-forget: the reply is only logged, and a failure only dismisses the wait dialog.
     */
    private static void loginUpload() {
        String url = SDKGetUrlHelper.getLoginUploadUrl();
        LogUtils.i("loginUpload: " + url);
        HttpUtils.call(Request.withUrl(url), new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                String data = response.getString();
                LogUtils.i("loginUpload: " + data);
            }
            @Override
            public void onFailed(Exception exception) {
                LoadWaitDialog.dismiss();
            }
        });
    }

    /**
     * Shows a wait dialog, fetches customer service contacts and, on ret "0", stores them in
     * ContactGMFragment's static field before adding the fragment, so the values are in place when
     * the fragment is created; any other ret or a network failure shows a toast instead.
     */
    public static void openContactGM(FragmentActivity fragmentActivity) {
        String url = SDKGetUrlHelper.getCustomerServiceUrl();
        LogUtils.i("openContactGM" + url);
        Request request = Request.withUrl(url);
        LoadWaitDialog.show(fragmentActivity);
        HttpUtils.call(request, new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                // Dismissed before parsing so the dialog closes on both the success and the error
                // branch.
                LoadWaitDialog.dismiss();

                String result = response.getString();
                LogUtils.i("openContactGM: " + result);
                String ret = JsonUtils.getString(result, "ret");
                String msg = JsonUtils.getString(result, "msg");
                String data = JsonUtils.getString(result, "data");
                if ("0".equals(ret)) {
                    String officialWebsite = JsonUtils.getString(data, "official_website");
                    String phoneNumber = JsonUtils.getString(data, "phone_number");
                    String qq = JsonUtils.getString(data, "qq");
                    String wechatOfficialAccount = JsonUtils.getString(data, "wechat_official_account");
                    ContactGMFragment.sCustomerServerInfo = new CustomerServeiceInfo(officialWebsite, phoneNumber, qq, wechatOfficialAccount);
                    // The container id is looked up by resource name, and addToBackStack lets the
                    // back key remove the panel.
                    fragmentActivity.getSupportFragmentManager().beginTransaction().add(ResourceUtils.getIdByName("xf_fragment"), new ContactGMFragment(), "flag").addToBackStack(null).commit();
                } else {
                    String message = "请求失败";
                    // The server message is appended only when present; a blank msg leaves just
                    // the generic text.
                    if(!Utils.isSpace(msg)) {
                        message = "请求失败：" + msg;
                    }
                    ToastUtils.showShort(message);
                }
            }

            @Override
            public void onFailed(Exception exception) {
                LoadWaitDialog.dismiss();
                ToastUtils.showShort("请求失败");
            }
        });
    }

    /**
     * Three cases: with real-name checks off the pay screen opens at once; with checks on, the pay
     * certification flag set and certification not passed, the certification screen opens;
     * otherwise the server decides. sUserPayData is only replaced when the pay screen is opened.
     */
    public static void pay(Activity activity, UserPayData userPayData) {
        if (!sSDKUserData.isOpenRealNameCertification()) {
            // 未开启实名
            sUserPayData = userPayData;
            sActivityType = SDKConstants.ACTIVITY_TYPE_PAY;
            activity.startActivity(new Intent(activity.getBaseContext(), SDKActivity.class));
        } else if (sSDKUserData.isShowPayCertification() && !sSDKUserData.isRealNameCertificationState()) {
            // 有实名认证标识
            // 未认证通过
            ToastUtils.showLong("根据相关法规，请先完成实名认证");
            sActivityType = SDKConstants.ACTIVITY_TYPE_PAY_CERTIFICATION;
            activity.startActivity(new Intent(activity.getBaseContext(), SDKActivity.class));
        }else {
            // The amount is sent to the server as String.valueOf(getMoney()), and the dialog stays
            // up until the reply or a failure.
            LoadWaitDialog.show(activity);
            // 判断充值额度接口
            String url = SDKGetUrlHelper.getAllowPayUrl(String.valueOf(userPayData.getMoney()));
            LogUtils.i("getAllowPayUrl : " + url);
            HttpUtils.call(Request.withUrl(url), new ResponseCallback() {
                @Override
                public void onResponse(Response response) {
                    LoadWaitDialog.dismiss();
                    String result = response.getString();
                    LogUtils.i("getAllowPayUrl: " + result);
                    String ret = JsonUtils.getString(result, "ret");
                    String msg = JsonUtils.getString(result, "msg");
                    String data = JsonUtils.getString(result, "data");
                    if ("0".equals(ret)) {
                        // 可以继续充值
                        String open = JsonUtils.getString(data, "open");

                        // Only open "1" proceeds to the pay screen; any other value shows the
                        // server text if one is given and otherwise nothing.
                        if ("1".equals(open)) {
                            // 生成订单
                            sUserPayData = userPayData;
                            sActivityType = SDKConstants.ACTIVITY_TYPE_PAY;
                            activity.startActivity(new Intent(activity.getBaseContext(), SDKActivity.class));
                        } else {
                            String text = JsonUtils.getString(data, "text");
                            if (!Utils.isSpace(text)) {
                                ToastUtils.showLong(text);
                            }
                        }
                    } else {
                        // A failed ret with a blank msg shows nothing beyond the closed dialog.
                        if (!Utils.isSpace(msg)) {
                            ToastUtils.showShort("支付失败：" + msg);
                        }
                    }
                }

                @Override
                public void onFailed(Exception exception) {
                    LoadWaitDialog.dismiss();
                    ToastUtils.showShort("网络错误");
                }
            });
        }
    }

    /**
     * Sends up to two tab-separated records, each URL-encoded into the data parameter: a start
     * record until one has succeeded, then an alive record with user and role data. force sends
     * the alive record at once; without force it goes only when the counter has reached 600000 ms
     * and a user id is set.
     */
    public static void onReport(final boolean force) {
        try {
            // The start record is re-sent on every call, including each timer tick, until a reply
            // with code 0 sets the flag.
            if (!sSDKInfo.isStartReport()) {
                // startreport
                String url = SDKGetUrlHelper.getEventUrl() + "?ver=1&data=" + URLEncoder.encode(String.format("start\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t"
                                + "%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d\t%s", sSDKInfo.getTag1(),
                        sSDKInfo.getTag2(), sSDKInfo.getTag3(), sSDKInfo.getTag4(),
                        SDKDeviceInfoHelper.getDeviceUUID(), SDKConstants.PHONE_SYSTEM, Build.VERSION.RELEASE, Build.MODEL,
                        Utils.getApp().getPackageName(), AppUtils.getAppVersionCode(), AppUtils.getAppVersionName(), "4.0.0",
                        SDKDeviceInfoHelper.getDeviceID(), SDKDeviceInfoHelper.getAndroidID(), SDKDeviceInfoHelper.getSimSerialNumber(), sSDKInfo.getFirstStart(),
                        SDKDeviceInfoHelper.getOAID()), "UTF-8");
                LogUtils.i("start url: " + url);

                // The request is handled on the HTTP thread after httpGet returns, so the flag is
                // not yet set when this call continues.
                SDKUtils.httpGet(SDKConstants.REQUEST_TYPE_REPORT, url, new SDKUtils.HttpCallback() {
                    @Override
                    public void httpCallback(int what, int code, String data) {
                        if (code == 0) {
                            sSDKInfo.setStartReport(true);
                        }
                    }
                });
            }

            // A forced report with no logged-in user stops here, after the start step above has
            // already run.
            if (force && sSDKUserData.getCurUserId().equals("")) {
                LogUtils.i("please login first");
                return;
            }

            // Example: at 600000 ms with a user id the record is sent and the counter restarts at
            // 0, while at 590000 ms nothing is sent; because a forced report also resets the
            // counter, it pushes the next timed report a full cycle away.
            if (force || (mTimerTime >= 600000 && !sSDKUserData.getCurUserId().equals(""))) {
                mTimerTime = 0;

                String data = String.format("alive\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s", sSDKInfo.getTag1(), sSDKInfo.getTag2(),
                        sSDKInfo.getTag3(), sSDKInfo.getTag4(), SDKDeviceInfoHelper.getDeviceUUID(),
                        sSDKUserData.getCurUserId(), sUserRoleData.getServerId(), sUserRoleData.getRoleId(), sUserRoleData.getRoleName(), sUserRoleData.getRoleLevel());
                String url = SDKGetUrlHelper.getEventUrl() + "?ver=1&data=" + URLEncoder.encode(data, "UTF-8");

                LogUtils.i("update user info : " + force + " : " + url);

                // No callback is given, so a failed alive record is not retried until the next
                // threshold or forced call.
                httpGet(SDKConstants.REQUEST_TYPE_REPORT, url, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a pre_login record with the same device fields as the start record plus the given key
     * and value, only while log reporting is on in sSDKInfo; the reply is ignored.
     */
    public static void onLogReport(String key, String value) {
        try {
            if (sSDKInfo.isLogReport()) {
                String data = String.format("pre_login\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d\t%s\t%s\t%s", sSDKInfo.getTag1(),
                        sSDKInfo.getTag2(), sSDKInfo.getTag3(), sSDKInfo.getTag4(),
                        SDKDeviceInfoHelper.getDeviceUUID(), SDKConstants.PHONE_SYSTEM, Build.VERSION.RELEASE, Build.MODEL,
                        Utils.getApp().getPackageName(), AppUtils.getAppVersionCode(), AppUtils.getAppVersionName(), "4.0.0",
                        SDKDeviceInfoHelper.getDeviceID(), SDKDeviceInfoHelper.getAndroidID(), SDKDeviceInfoHelper.getSimSerialNumber(), sSDKInfo.getFirstStart(),
                        SDKDeviceInfoHelper.getOAID(), key, value);
                String url = SDKGetUrlHelper.getEventExtendUrl() + "?ver=1&data=" + URLEncoder.encode(data, "UTF-8");

                LogUtils.d("LogReport url: " + url);

                httpGet(SDKConstants.REQUEST_TYPE_REPORT, url, new HttpCallback() {
                    @Override
                    public void httpCallback(int what, int httpCode, String result) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on MAIN_HANDLER's looper; see the note on that field.
     */
    public static void runMainThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    /**
     * 交给HTTP线程发送GET请求
     */
    public static void httpGet(int what, String url, HttpCallback callback) {
        // The URL goes in the message bundle and the callback, which may be null as in onReport,
        // in obj; what is passed on unchanged.
        Message httpMessage = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        httpMessage.setData(bundle);
        httpMessage.what = what;
        httpMessage.obj = callback;
        getHttpHandler().sendMessage(httpMessage);
    }

    private static HttpHandler getHttpHandler() {
        // The thread is started before getLooper is called because getLooper returns null for a
        // thread that was never started.
        if (mHttpHandler == null) {
            if (mHandlerThread == null) {
                mHandlerThread = new HandlerThread("http");
                mHandlerThread.start();
            }
            mHttpHandler = new HttpHandler(mHandlerThread.getLooper());
        }
        return mHttpHandler;
    }

    /**
     * Resolves the channel tag from three sources in order, initializing the matching ad plugins
     * along the way: the channel string from HumeSDK, then the klconfig asset, then a JSON line
     * appended at the end of the installed package file. The first two return as soon as they
     * succeed, so the package scan and the tracking setup below run only when they do not.
     */
    public static String getChannelTag(Context context) {
        String tag = "0000000000";
        //HumesdkChannel获取tag
        String humesdkChannel = HumeSDK.getChannel(context);
        LogUtils.i("HumeSDKChannel: " + humesdkChannel);
        if (!Utils.isSpace(humesdkChannel)) {
            // The channel must split on underscores into exactly two parts with a numeric second
            // part; e.g. "123_4567" gives aid "123" and tag "4567", while "123_abc" or "1_2_3"
            // fall through.
            String[] ch = humesdkChannel.split("_");
            if (ch.length == 2) {
                String aid = ch[0];

                if (Utils.isNumeric(ch[1])) {
                    tag = ch[1];
                    //channel-tag
                    LogUtils.i("toutiao init#tag: " + tag + " channel: " + humesdkChannel + " appid:" + aid);
                    TouTiao.init(context, humesdkChannel, aid);
                    return tag;
                }
            }
            //获取assets中klconfig的广告配置
            String content = FileIOUtils.readAssetsFile("klconfig", "");
            LogUtils.i("klconfig: " + content);

            if (!Utils.isSpace(content)) {
                String channel = JsonUtils.getString(content, "TouTiao_Channel", "");
                String aid = JsonUtils.getString(content, "TouTiao_Aid", "");

                if (!Utils.isSpace(channel) && !Utils.isSpace(aid)) {
                    LogUtils.i("toutiao init#channel: " + channel + " appid:" + aid);
                    TouTiao.init(context, channel, aid);
                    return channel;
                }
            }
        }

        // 读取安装包末行附加的广告配置
        RandomAccessFile apkFile = null;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Falls back from publicSourceDir to sourceDir to getPackageCodePath whenever a path
            // is null or empty.
            String sourceDir = info.publicSourceDir;
            if (sourceDir == null || sourceDir.length() <= 0) {
                sourceDir = info.sourceDir;
                if (sourceDir == null || sourceDir.length() <= 0) {
                    sourceDir = context.getPackageCodePath();
                }
            }
            if (sourceDir.length() > 0) {
                apkFile = new RandomAccessFile(sourceDir, "r");
                long fileLen = apkFile.length();
                // Scans backward from the end one position per pass until a newline byte is read;
                // the text after it is taken as the last line. A file with no newline leaves the
                // loop with the tag unchanged.
                long readPos = fileLen - 1;  //从文件最后开始读

                apkFile.seek(readPos);
                String currentLine;
                while (readPos >= 0) {
                    if ((char) apkFile.read() == '\n') {
                        // readLine maps each byte to one char, so encoding with ISO-8859-1
                        // recovers the raw bytes, which are then decoded as GBK.
                        byte[] temp = apkFile.readLine().getBytes("ISO-8859-1");
                        currentLine = new String(temp, "gbk"); //处理屏显乱码问题  解码 ，否则中文会乱码
                        LogUtils.i("AD INFO" + currentLine);

                        try {
                            // The line is URL-decoded and parsed only if it holds braces or
                            // brackets; a bracket-only line makes JSONObject throw, which the
                            // catch below absorbs.
                            currentLine = URLDecoder.decode(currentLine, "UTF-8");
                            if ((currentLine.contains("{") && currentLine.contains("}")) || (currentLine.contains("[") && currentLine.contains("]"))) {
                                LogUtils.i("AD INFO DECODE: " + currentLine);
                                JSONObject json = new JSONObject(currentLine);

                                // sdk_tag replaces the default tag; each plugin is initialized
                                // only when all of its keys are present and non-empty.
                                if (json.has("sdk_tag")) {
                                    tag = json.getString("sdk_tag");
                                }
                                if (json.has("TouTiao_Channel") && json.has("TouTiao_Aid")) {
                                    String channel = json.getString("TouTiao_Channel");
                                    String aid = json.getString("TouTiao_Aid");
                                    if (!channel.equals("") && !aid.equals("")) {
                                        TouTiao.init(context, channel, aid);
                                    }
                                }
                                if (json.has("KUAISHOU_APP_ID") && json.has("KUAISHOU_APP_NAME") && json.has("KUAISHOU_APP_CHANNEL")) {
                                    String appId = json.getString("KUAISHOU_APP_ID");
                                    String appName = json.getString("KUAISHOU_APP_NAME");
                                    String appChannel = json.getString("KUAISHOU_APP_CHANNEL");
                                    if (!Utils.isSpace(appId) && !Utils.isSpace(appName) && !Utils.isSpace(appChannel)) {
                                        KuaiShou.init(appId, appName, appChannel);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only the last line is examined; the scan stops whether or not it parsed.
                        break;
                    } else {
                        apkFile.seek(readPos);
                        readPos--;
                    }
                }
            }
        } catch (Exception e) {
            // Any other failure, such as an unreadable path, leaves the tag as it was.
            LogUtils.i("activity ad not config");
        } finally {
            if (apkFile != null) {
                try {
                    apkFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        //tracking.io
        String trackingIOKey = SDKUtils.getConfig(context, "xy_tracking_key");
        // The tracking plugin is set up whenever its manifest key is present, using the tag found
        // so far, e.g. the sdk_tag value or the default.
        if (!Utils.isSpace(trackingIOKey)) {
            sSDKInfo.setTrackingAppKey(trackingIOKey);
            trackingIO.init(Utils.getApp(), trackingIOKey, tag);
        }
        // An empty sdk_tag value would leave tag empty; the default is returned instead.
        if (!"".equals(tag)) {
            return tag;
        }

        return "0000000000";
    }

    /**
     * Builds len random decimal digits; leading zeros can occur, and a len of 0 or below gives an
     * empty string.
     */
    public static String randNumberStr(int len) {
        String digits = "";
        for (int i = 0; i < len; i++) {
            digits += String.valueOf((int) (Math.random() * 10));
        }
        return digits;
    }

    /**
     * A null set counts every pay type as open; the field starts as an empty set, so until it is
     * filled every type reports closed.
     */
    public static boolean isOpenPayType(int payType) {
        if (sPayTypeSet == null) {
            return true;
        }
        return sPayTypeSet.contains(payType);
    }

    /**
     * A null set reports 0, the same as an empty one.
     */
    public static int getPayTypeSize() {
        if (sPayTypeSet == null) {
            return 0;
        }
        return sPayTypeSet.size();
    }

    /**
     * With more than one element the choice follows HashSet iteration order, not insertion order.
     */
    public static int getPayType() {
        if (sPayTypeSet == null) {
            return 0;
        }
        return sPayTypeSet.iterator().next();
    }

    /**
     * 判断今天是否第一次登陆以及保存账户信息
     * @param account 用户账号
     * @return true or false
     */
    public static boolean isDaysFirstLogin(String account) {
        // The day key is the device's local date in yyyy-MM-dd form.
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String date = simple.format(new Date(System.currentTimeMillis()));

        SharedPreferences preferences = Utils.getApp().getSharedPreferences("data", Context.MODE_PRIVATE);
        String time = preferences.getString("time", "");
        SharedPreferences.Editor editor = preferences.edit();
        // On a new day the whole "data" preferences file is cleared, dropping the previous day's
        // list; apply updates the in-memory values at once, so the read below already sees the
        // cleared state.
        if (time.equals("") || !time.equals(date)) {
            editor.clear();
            editor.putString("time", date);
            editor.apply();
        }
        String users = preferences.getString("account", "");
        if (!users.equals("")) {
            // Accounts are joined with "&&"; e.g. stored "a&&b" and account "c" returns true and
            // stores "a&&b&&c", while account "b" returns false and writes nothing new.
            String[] userArray = users.split("&&");
            List<String> userList = Arrays.asList(userArray);
            if (userList.contains(account)) {
                return false;
            } else {
                StringBuilder sb = new StringBuilder();
                for (String s : userArray) {
                    sb.append(s);
                    sb.append("&&");
                }
                sb.append(account);
                editor.putString("account", sb.toString());
            }
        } else {
            editor.putString("account", account);
        }
        // Saves the updated list; the same editor was already applied once when the day changed.
        editor.apply();
        return true;
    }

    /**
     * 判断今天是否第一次点击自动登陆项
     * @param account 用户账号
     * @return true or false
     */
    public static boolean isDaysFirstShowAuth(String account) {
        // Same per-day, per-account check as isDaysFirstLogin, kept in the separate "auth_data"
        // file so the two lists do not affect each other.
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String date = simple.format(new Date(System.currentTimeMillis()));

        SharedPreferences preferences = Utils.getApp().getSharedPreferences("auth_data", Context.MODE_PRIVATE);
        String time = preferences.getString("time", "");
        SharedPreferences.Editor editor = preferences.edit();
        if (time.equals("") || !time.equals(date)) {
            editor.clear();
            editor.putString("time", date);
            editor.apply();
        }
        String users = preferences.getString("account", "");
        if (!users.equals("")) {
            String[] userArray = users.split("&&");
            List<String> userList = Arrays.asList(userArray);
            if (userList.contains(account)) {
                return false;
            } else {
                StringBuilder sb = new StringBuilder();
                for (String s : userArray) {
                    sb.append(s);
                    sb.append("&&");
                }
                sb.append(account);
                editor.putString("account", sb.toString());
            }
        } else {
            editor.putString("account", account);
        }
        editor.apply();
        return true;
    }

    /**
     * 截取当前界面并保存为图片
     */
    public static void screenshot(Activity activity) {
        // From Android 6.0 both storage permissions must be granted at runtime, otherwise no
        // screenshot is taken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                LogUtils.i("screenshot shutdown");
                return;
            }
        }
        View decorView = activity.getWindow().getDecorView();
        // Enables and builds the decor view's drawing cache; getDrawingCache may still return
        // null, in which case nothing is saved.
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();

        Bitmap bitmap = decorView.getDrawingCache();
        if (bitmap != null) {
            try {
                String path = FileUtils.getSDKCacheDir().getAbsolutePath() + File.separator + "gamesdk";
                LogUtils.d("storePath: " + path);
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // File names are the capture time to the second, so two shots within the same
                // second write to the same file.
                SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddhhmmss");
                String format = simpleDate.format(new Date());
                String imgPath = dir + "/" + format + ".png";
                File file = new File(imgPath);

                try {
                    FileOutputStream out = new FileOutputStream(file);
                    boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    Uri uri = Uri.fromFile(file);
                    // The media scanner broadcast is sent even when compress reports failure; only
                    // the toast reflects compress's result.
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    if (isSuccess) {
                        ToastUtils.showLong("截图成功，已保存至手机相册");
                    } else {
                        ToastUtils.showLong("截图失败，请手动保存哦");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads a manifest meta-data value as text; String.valueOf turns non-string values such as
     * integers into their decimal text. A missing key shows a toast and returns an empty string.
     */
    public static String getConfig(Context context, String key) {
        try {
            String pkgName = context.getPackageName();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle != null && bundle.containsKey(key)) {
                return String.valueOf(bundle.get(key));
            } else {
                ToastUtils.showShort("获取" + key + "失败");
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void setEditTextLengthLimit(EditText editText, int maxLength) {
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
        // Replaces any filters already on the field with this single length filter.
        editText.setFilters(new InputFilter[]{lengthFilter});
    }

    /**
     * Checks only server id and server name, while verifyGameRoleData also requires role id, name
     * and level; each check logs the first blank field and returns false.
     */
    public static boolean verifyGameRoleDataSimple(UserRoleData userRoleData) {
        if (Utils.isSpace(userRoleData.getServerId())) {
            LogUtils.e("服务器ID为空");
            return false;
        }
        if (Utils.isSpace(userRoleData.getServerName())) {
            LogUtils.e("服务器名称为空");
            return false;
        }
        return true;
    }

    public static boolean verifyGameRoleData(UserRoleData userRoleData) {
        if (Utils.isSpace(userRoleData.getServerId())) {
            LogUtils.e("服务器ID为空");
            return false;
        }
        if (Utils.isSpace(userRoleData.getServerName())) {
            LogUtils.e("服务器名称为空");
            return false;
        }
        if (Utils.isSpace(userRoleData.getRoleId())) {
            LogUtils.e("角色ID为空");
            return false;
        }
        if (Utils.isSpace(userRoleData.getRoleName())) {
            LogUtils.e("角色名称为空");
            return false;
        }
        if (Utils.isSpace(userRoleData.getRoleLevel())) {
            LogUtils.e("角色等级为空");
            return false;
        }
        return true;
    }

    public static boolean verifyOrderData(UserPayData userPayData) {
        // Amounts below 0.01 fail, so 0.01 passes and 0 fails.
        if (userPayData.getMoney() < 0.01) {
            LogUtils.e("支付金额不能小于1分钱");
            return false;
        }
        if (Utils.isSpace(userPayData.getGoodsName())) {
            LogUtils.e("商品名称为空");
            return false;
        }
        if (Utils.isSpace(userPayData.getOrderId())) {
            LogUtils.e("订单编号为空");
            return false;
        }
        return true;
    }

    /**
     * Uses the app cache dir only when the caller allows the sandbox and resetGetPermissionEnv
     * stored "true"; otherwise, from Android 6.0, it still falls back to the cache dir unless both
     * read and write storage permissions are granted, and uses the external storage root when they
     * are.
     */
    public static File getSDKCacheDirPath(boolean isUseSandbox) {
        // 判断是否用户选择使用沙盒 或 判断权限包含文件写入读取
        if(isUseSandbox && SPUtils.getInstance().getString("isUseSandbox").equals("true")) {
            LogUtils.i("back sandbox path");
            // 沙盒
            return Utils.getApp().getCacheDir();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(Utils.getApp(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(Utils.getApp(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 沙盒
                return Utils.getApp().getCacheDir();
            } else {
                return Environment.getExternalStorageDirectory();
            }
        } else {
            return Environment.getExternalStorageDirectory();
        }
    }
}
