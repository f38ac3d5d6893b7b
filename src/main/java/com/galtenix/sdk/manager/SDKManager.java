/*
 * Acts as the single entry point a game calls into. It keeps the host Activity, the current login
 * data and the listener objects the host registers, and forwards each request (init, login,
 * logout, role update, payment, phone binding, exit) to SDKUtils and the modules after checking
 * shared state. Requests read SDKUtils.sSDKInfo for the init flag or SDKUtils.sSDKUserData for the
 * current user id, so login does nothing beyond a toast until init is reported, and logout,
 * setUserInfo, pay and bindPhone do nothing beyond a toast until a user id is set. The static
 * loginCallback and logoutCallback methods are the return path: they update shared state, show or
 * hide the float ball, then notify the registered listeners. The lifecycle methods are meant to be
 * forwarded from the host Activity and drive statistics reporting and float ball visibility.
 */
package com.galtenix.sdk.manager;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.rich.oauth.core.RichAuth;
import com.galtenix.sdk.bean.LoginData;
import com.galtenix.sdk.bean.UserPayData;
import com.galtenix.sdk.bean.UserRoleData;
import com.galtenix.sdk.callback.BindPhoneCallback;
import com.galtenix.sdk.callback.ExitCallback;
import com.galtenix.sdk.callback.InitCallback;
import com.galtenix.sdk.callback.LoginCallback;
import com.galtenix.sdk.callback.LogoutCallback;
import com.galtenix.sdk.callback.PayCallback;
import com.galtenix.sdk.callback.UpdateCallback;
import com.galtenix.sdk.constant.SDKConstants;
import com.galtenix.sdk.helper.SDKDeviceInfoHelper;
import com.galtenix.sdk.module.CertificationModule;
import com.galtenix.sdk.module.FloatWindowModule;
import com.galtenix.sdk.module.InitConfigModule;
import com.galtenix.sdk.module.UserDataModule;
import com.galtenix.sdk.plugin.GISM;
import com.galtenix.sdk.plugin.collection;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.dialog.ExitGameTipDialog;
import com.galtenix.sdk.ui.dialog.NewYNDialog;
import com.galtenix.sdk.ui.dialog.TipDialog;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.sdk.SDKDBUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理类
 */

public class SDKManager {

    //最低充值金额
    private static final double LESS_PAY_MONEY = 0.01;

    /**
     * Created on the first getInstance call; the callback setters return it so registrations can
     * be chained.
     */
    private static SDKManager sSDKManager;

    /**
     * Stored by init only when a non-null Activity is passed; showFloat, the permission helpers
     * and onDestroy all depend on it.
     */
    private static Activity sActivity;

    /**
     * Set by loginCallback and cleared by logoutCallback; onResume treats non-null as logged in
     * when deciding whether to re-show the float ball.
     */
    private LoginData mLoginData;

    /**
     * Listeners are static so the static callback paths can reach them; each setter replaces the
     * previous listener, and exit does nothing at all while sExitCallback is null.
     */
    public static InitCallback sInitCallback;
    public static LoginCallback sLoginCallback;
    public static LogoutCallback sLogoutCallback;
    public static PayCallback sPayCallback;
    public static ExitCallback sExitCallback;
    public static UpdateCallback sUpdateCallback;
    public static BindPhoneCallback sBindPhoneCallback;

    private SDKManager() {
    }

    public static SDKManager getInstance() {
        if (sSDKManager == null) {
            sSDKManager = new SDKManager();
        }
        return sSDKManager;
    }

    /**
     * Throws instead of returning null, so callers fail at once when init has not yet stored an
     * Activity.
     */
    public static Activity getActivity() {
        if (sActivity == null) {
            throw new NullPointerException("u must init SDK first");
        }
        return sActivity;
    }

    public String getSDKVersion() {
        return "4.0.0";
    }

    public String getOaid() {
        return SDKDeviceInfoHelper.getOAID();
    }

    public void setLoginData(LoginData loginData) {
        mLoginData = loginData;
    }

    public LoginData getLoginData() {
        return mLoginData;
    }

    public void applicationInit(Application application) {
        // The null check only logs; the application is still passed on to
        // SDKUtils.applicationInit.
        if (application == null) LogUtils.e("application null");
        SDKUtils.applicationInit(application);
    }

    public void init(Activity activity, boolean isDebug) {
        // A second call after init is reported returns here, so it cannot replace the debug flag
        // or the stored Activity.
        if (SDKUtils.sSDKInfo.isInit()) {
            LogUtils.i("sdk already init");
            return;
        }
        // A null activity is still handed to SDKUtils.init but leaves sActivity unchanged.
        if (null != activity) {
            sActivity = activity;
        }

        // Order here is debug flag, then SDKUtils.init, then InitConfigModule.start.
        SDKUtils.sSDKInfo.setDebug(isDebug);

        SDKUtils.init(activity);

        // 启动时初始化必要数据(启动app执行过程)
        InitConfigModule.start();
    }

    public void login(Activity activity) {
        if (!SDKUtils.sSDKInfo.isInit()) {
            ToastUtils.showShort("初始化失败，请重启游戏");
            return;
        }
        // The one-key phone login flag from sSDKInfo picks the login mode; the ShowLogin report is
        // sent whichever mode is used.
        SDKUtils.login(activity, SDKUtils.sSDKInfo.isPhoneOneKeyLogin());

        SDKUtils.onLogReport("ShowLogin", "显示登录界面");
    }

    public void logout(Activity activity) {
        // With no current user id, as judged by Utils.isSpace, only a toast is shown and no logout
        // happens.
        if (Utils.isSpace(SDKUtils.sSDKUserData.getCurUserId())) {
            ToastUtils.showShort("请先登录");
            return;
        }
        //退出前替换本地存储
        if (!SDKUtils.sSDKUserData.getCurPassword().equals("1000")) {
            // Saves the current user name and password locally before logoutCallback resets them;
            // skipped when the password equals the literal "1000".
            SDKDBUtils.getInstance().saveUserData(
                activity,
                SDKUtils.sSDKUserData.getCurUserName(),
                SDKUtils.sSDKUserData.getCurPassword());
        }


        logoutCallback();
    }

    public void setUserInfo(int scene, UserRoleData userRoleData) {
        if (Utils.isSpace(SDKUtils.sSDKUserData.getCurUserId())) {
            ToastUtils.showShort("请先登录");
            return;
        }
        // Entering a server uses the simpler role check, every other scene the full one; failure
        // returns with no further work here.
        if (scene == UserRoleData.SDK_ENTER_SERVER) {
            if (!SDKUtils.verifyGameRoleDataSimple(userRoleData)) {
                return;
            }
        } else {
            if (!SDKUtils.verifyGameRoleData(userRoleData)) {
                return;
            }
        }
        // Once the exit tip dialog is showing, role updates are dropped so nothing more is
        // uploaded.
        if (ExitGameTipDialog.isShow()) {
            LogUtils.i("already ready exit game,stop update");
            return;
        }
        // The caller's role object is changed in place and then kept by reference as the global
        // SDKUtils.sUserRoleData.
        userRoleData.setUserId(SDKUtils.sSDKUserData.getCurUserId());
        //保存用户角色信息
        SDKUtils.sUserRoleData = userRoleData;
        //刷新在线时长结束计时
        CertificationModule.updateOnlineTime();
        //数据上传
        UserDataModule.update(scene, userRoleData);
        //StatisticsManager set
        collection.setUserInfo(scene,
            userRoleData.getServerId(),
            userRoleData.getRoleId(),
            userRoleData.getRoleName(),
            userRoleData.getRoleLevel());
    }

    /**
     * Unlike setUserInfo, always runs the full role check and toasts on failure; the role upload
     * and statistics call happen before SDKUtils.pay starts the payment.
     */
    public void pay(Activity activity, UserRoleData gameRoleData, UserPayData orderData) {
        if (Utils.isSpace(SDKUtils.sSDKUserData.getCurUserId())) {
            ToastUtils.showShort("请先登录");
            return;
        }

        if (!SDKUtils.verifyGameRoleData(gameRoleData)) {
            ToastUtils.showShort("请正确配置角色信息");
            return;
        }
        if (!SDKUtils.verifyOrderData(orderData)) {
            ToastUtils.showShort("请正确配置订单信息");
            return;
        }
        gameRoleData.setUserId(SDKUtils.sSDKUserData.getCurUserId());
        //保存用户角色信息
        SDKUtils.sUserRoleData = gameRoleData;
        //数据上传
        UserDataModule.update(UserRoleData.SDK_PAY, gameRoleData);
        //StatisticsManager set
        collection.setUserInfo(UserRoleData.SDK_PAY,
            gameRoleData.getServerId(),
            gameRoleData.getRoleId(),
            gameRoleData.getRoleName(),
            gameRoleData.getRoleLevel());

        SDKUtils.pay(activity, orderData);
    }

    public void bindPhone(Activity activity) {
        if (Utils.isSpace(SDKUtils.sSDKUserData.getCurUserId())) {
            ToastUtils.showShort("请先登录");
            return;
        }
        // An account already bound to a phone gets a toast and no page.
        if (SDKUtils.sSDKUserData.isBindPhoneState()) {
            ToastUtils.showShort("账号已绑定手机");
            return;
        }
        //显示绑定手机页面
        SDKUtils.sActivityType = SDKConstants.ACTIVITY_TYPE_BIND_PHONE;
        // The page to open is passed through the static SDKUtils.sActivityType set just above, not
        // through the Intent.
        activity.startActivity(new Intent(activity.getBaseContext(), SDKActivity.class));
    }

    public void exit(Activity activity) {
        if (sExitCallback == null) return;
        final NewYNDialog ynDialog = new NewYNDialog(activity);
        ynDialog.setTitle("提示")
            .setMessage("确定要退出游戏吗？")
            .setPositive("退出游戏")
            .setNegtive("再玩一会")
            .setOnClickBottomListener(new NewYNDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    ynDialog.dismiss();
                    // The dialog is dismissed before onExit runs; the negative button only
                    // dismisses.
                    sExitCallback.onExit();
                }

                @Override
                public void onNegtiveClick() {
                    ynDialog.dismiss();
                }
            });
        ynDialog.show();
    }

    /**
     * Each setter stores into its static field and returns the singleton, e.g.
     * getInstance().setInitCallback(a).setLoginCallback(b).
     */
    public SDKManager setInitCallback(InitCallback callback) {
        sInitCallback = callback;
        return getInstance();
    }

    public SDKManager setLoginCallback(LoginCallback callback) {
        sLoginCallback = callback;
        return getInstance();
    }

    public SDKManager setLogoutCallback(LogoutCallback callback) {
        sLogoutCallback = callback;
        return getInstance();
    }

    public SDKManager setPayCallback(PayCallback callback) {
        sPayCallback = callback;
        return getInstance();
    }

    public SDKManager setExitCallback(ExitCallback callback) {
        sExitCallback = callback;
        return getInstance();
    }

    public SDKManager setUpdateCallback(UpdateCallback callback) {
        sUpdateCallback = callback;
        return getInstance();
    }

    public SDKManager setBindPhoneCallback(BindPhoneCallback callback) {
        sBindPhoneCallback = callback;
        return getInstance();
    }

    //******************************回调处理******************************//

    //登陆回调
    public static void loginCallback(LoginData loginData) {
        // With no login listener registered nothing happens: login data is not stored and no float
        // ball or toast is shown.
        if (sLoginCallback != null) {
            getInstance().setLoginData(loginData);

            // The flag is set true just before it is read, so the float ball is always requested
            // after login; showFloat still requires init and a non-blank user id.
            SDKUtils.sSDKUserData.setShowFloatState(true);
            if (SDKUtils.sSDKUserData.isShowFloatState()) {
                SDKManager.showFloat();
            }
            // A non-blank online text is shown in a tip dialog on the stored Activity.
            String text = SDKUtils.sSDKUserData.getOnlineText();
            if (!Utils.isSpace(text)) {
                TipDialog.show(SDKManager.getActivity(), text);
            }

            ToastUtils.showShort("登录成功");
            sLoginCallback.onSuccess(loginData);
        }
    }

    //退出回调
    public static void logoutCallback() {
        // Runs even with no logout listener; the listener is told only after all state below is
        // reset.
        getInstance().setLoginData(null);
        if (null != FloatWindowModule.mFloatBallManager) {
            FloatWindowModule.mFloatBallManager.hide();
        }
        CertificationModule.update("quit");
        // Reads the current user id, so this line must stay ahead of resetData below, which clears
        // it.
        collection.setLogout(SDKUtils.sSDKUserData.getCurUserId());

        //数据重置
        SDKUtils.sSDKUserData.resetData();
        SDKUtils.sUserRoleData.resetData();
        UserDataModule.shutdown(true);
        // Marks the next login as a switch-account login in sSDKInfo.
        SDKUtils.sSDKInfo.setSwitchAccountLogin(true);

        if (sLogoutCallback != null) {
            sLogoutCallback.onSuccess();
        }
    }

    /**
     * Creates the float ball manager from the stored Activity on first use; when the user id is
     * blank nothing is created or shown.
     */
    public static void showFloat() {
        if (!SDKUtils.sSDKInfo.isInit()) {
            ToastUtils.showShort("初始化失败，请重启游戏");
            return;
        }
        if (!Utils.isSpace(SDKUtils.sSDKUserData.getCurUserId())) {
            if (FloatWindowModule.mFloatBallManager == null) {
                FloatWindowModule.initSinglePageFloatBall(sActivity);
            }
            FloatWindowModule.mFloatBallManager.show();
        }
    }

    /**
     * Only hides an existing float ball manager and never creates one.
     */
    public static void hideFloat() {
        if (!SDKUtils.sSDKInfo.isInit()) {
            ToastUtils.showShort("初始化失败，请重启游戏");
            return;
        }
        if (null != FloatWindowModule.mFloatBallManager) {
            FloatWindowModule.mFloatBallManager.hide();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        collection.onAppActive();
    }

    public void onStart(Activity activity) {

    }

    public void onResume(Activity activity) {
        collection.onResume(activity);

        // The RichAuth auth page is closed on every resume; the float ball comes back only when
        // login data exists and init is reported, pairing with onStop, which hides it.
        RichAuth.getInstance().closeOauthPage();
        if (SDKManager.getInstance().getLoginData() != null
            && SDKUtils.sSDKInfo.isInit()) {
            showFloat();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onRestart(Activity activity) {
    }

    public void onNewIntent(Intent intent) {

    }

    public void onPause(Activity activity) {
        collection.onPause(activity);
    }

    public void onStop(Activity activity) {
        // Hides the float ball whenever the host Activity stops, so it is not left on screen while
        // the game is in the background.
        if (null != FloatWindowModule.mFloatBallManager) {
            FloatWindowModule.mFloatBallManager.hide();
        }
    }

    /**
     * Ends the whole process rather than only the Activity, with GISM.onExitApp called first.
     */
    public void onDestroy(Activity activity) {
        GISM.onExitApp();
        android.os.Process.killProcess(android.os.Process.myPid());
        sActivity.finish();
        System.exit(0);
    }

    /**
     * Runtime permissions start at API 23 (M), so older devices always report true; otherwise the
     * grant state is checked on the stored Activity.
     */
    public static boolean existCallPhonePermission() {
        // 当前手机大于6.0才需要权限
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            SDKManager.getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean existReadSMSPermission() {
        // 当前手机大于6.0才需要权限
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            SDKManager.getActivity().checkSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests CALL_PHONE only when it is not granted and no rationale is due: not granted with
     * rationale false sends a request, while not granted with rationale true sends none and shows
     * the toast to enable it in settings.
     */
    public static void getCallPhonePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<String>();
            if (SDKManager.getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                permissions.add(Manifest.permission.CALL_PHONE);
            }
            if (!permissions.isEmpty()) {
                SDKManager.getActivity().requestPermissions(permissions.toArray(new String[permissions.size()]), 0);
            }

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                ToastUtils.showShort("请到设置手动打开相关权限！");
            }
        }
    }

    /**
     * Unlike the call permission, READ_SMS is requested whenever it is not granted, with no
     * rationale check and no toast.
     */
    public static void getReadSMSPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<String>();
            if (SDKManager.getActivity().checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_SMS);
            }
            if (!permissions.isEmpty()) {
                SDKManager.getActivity().requestPermissions(permissions.toArray(new String[permissions.size()]), 0);
            }
        }
    }

    /**
     * Both permission requests use request code 0, and their results are not acted on here.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
