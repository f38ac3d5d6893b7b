/*
 * Runs the two automatic logins, by stored password or by alive id. Each first shows
 * AutoLoginDialog, then posts the request to the main looper to be sent LOGIN_DELAY ms later.
 * removeHandler cancels a request that is still waiting, or disconnects one already sent. Starting
 * a login calls removeHandler first, so only the newest attempt can answer. On an answer, done
 * dismisses the dialog and LoginModule handles the result.
 */
package com.galtenix.sdk.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.galtenix.sdk.constant.SDKConstants;
import com.galtenix.sdk.handler.HttpHandler;
import com.galtenix.sdk.module.LoginModule;
import com.galtenix.sdk.ui.dialog.AutoLoginDialog;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

/**
 * Auto login with the stored account and silent login by alive id, both behind AutoLoginDialog.
 * The request waits a moment so the dialog's cancel (removeHandler) can stop it.
 */
public class SDKHelper {
    /**
     * Milliseconds between showing the dialog and sending the request; this is the window in which
     * a cancel stops the request before it leaves.
     */
    private static final long LOGIN_DELAY = 1500;

    private static SDKHelper sSDKHelper;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SDKUtils.HttpCallback mHttpCallback;

    private SDKHelper() {
    }

    /**
     * Created on first call and then reused.
     */
    public static SDKHelper getInstance() {
        if (sSDKHelper == null) {
            sSDKHelper = new SDKHelper();
        }
        return sSDKHelper;
    }

    public void autoLogin(final Activity activity, final String userName, final String password) {
        AutoLoginDialog.show(activity, userName);
        login(SDKGetUrlHelper.getLoginUrl(userName, password), new SDKUtils.HttpCallback() {
            @Override
            public void httpCallback(int what, int code, String data) {
                done();
                LoginModule.autoCallback(code, data, activity, userName, password);
            }
        });
    }

    public void autoLoginByAliveId(final Activity activity, String aliveId, final String phoneNumber, String phoneUserName) {
        AutoLoginDialog.show(activity, phoneUserName);
        login(SDKGetUrlHelper.getAliveLoginUrl(phoneNumber, aliveId), new SDKUtils.HttpCallback() {
            @Override
            public void httpCallback(int what, int code, String data) {
                done();
                LoginModule.phoneAutoCallback(code, data, activity, phoneNumber, "");
            }
        });
    }

    /**
     * Drops the pending request, or the answer of one already sent.
     */
    public void removeHandler() {
        // A null token removes every runnable and message on this handler; only this class posts
        // to it, since it is private.
        mHandler.removeCallbacksAndMessages(null);
        if (mHttpCallback != null) {
            HttpHandler.disconnect(mHttpCallback);
            mHttpCallback = null;
        }
    }

    private void login(final String url, final SDKUtils.HttpCallback callback) {
        // Cancels any earlier pending or in-flight attempt, so a second tap does not leave two
        // answers racing to LoginModule.
        removeHandler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("SDKHelper#login");
                // Stored only once the request is really sent, so a cancel before that point only
                // has to drop the posted runnable.
                mHttpCallback = callback;
                SDKUtils.httpGet(SDKConstants.REQUEST_TYPE_LOGIN, url, callback);
            }
        }, LOGIN_DELAY);
    }

    private void done() {
        // Cleared before LoginModule runs, so a later removeHandler does not try to disconnect a
        // request that has already finished.
        mHttpCallback = null;
        AutoLoginDialog.dismiss();
    }
}
