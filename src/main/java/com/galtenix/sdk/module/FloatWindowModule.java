/*
 * Manages the SDK's floating ball: it downloads a custom ball image once and builds the ball over
 * an activity. init() starts the download, and a finished download builds the ball on SDKManager's
 * current activity using the saved file. The ball falls back to a bundled drawable while the image
 * is missing. A click opens FloatWebActivity only when a user name and password are set. hide()
 * and show() act on the static manager and do nothing before the ball exists.
 */
package com.galtenix.sdk.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.FloatWebActivity;
import com.galtenix.sdk.ui.floatball.FloatBallManager;
import com.galtenix.sdk.ui.floatball.ball.FloatBallConfig;
import com.galtenix.sdk.ui.floatball.util.BackGroudSeletor;
import com.galtenix.sdk.util.DensityUtils;
import com.galtenix.sdk.util.FileUtils;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.http.HttpUtils;
import com.galtenix.sdk.util.http.Request;
import com.galtenix.sdk.util.http.Response;
import com.galtenix.sdk.util.http.ResponseCallback;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.io.File;

public class FloatWindowModule {
    /**
     * Holds the last ball created by initSinglePageFloatBall(); each call replaces it.
     */
    public static FloatBallManager mFloatBallManager;
    /**
     * Computed once, when the class first loads, from the float image name set at that moment. A
     * name set later does not change this path.
     */
    private static String mFloatImagePath = SDKUtils.getSDKCacheDirPath(false).getAbsolutePath()
            + File.separator + "lingwansdk" + File.separator + "float" + File.separator + SDKUtils.sSDKUserData.getFloatImage() + ".png";

    public static void init(){
        downloadFloatImage();
    }

    public static void initSinglePageFloatBall(final Activity activity) {
        // The ball is 45 dp converted to pixels. At a density of 3.0 that is about 135 px.
        int viewSize = DensityUtils.dip2px(activity, 45);
        Drawable drawable = getFloatWindowDrawable(activity);

        FloatBallConfig config = new FloatBallConfig(viewSize, drawable, FloatBallConfig.Gravity.RIGHT_CENTER);
        mFloatBallManager = new FloatBallManager(activity, config);
        mFloatBallManager.setOnFloatBallClickListener(new FloatBallManager.OnFloatBallClickListener() {
            @Override
            public void onFloatBallClick() {
                // Both the user name and the password must be non-blank; otherwise a "please log
                // in" toast is shown.
                if (!Utils.isSpace(SDKUtils.sSDKUserData.getCurUserName()) && !Utils.isSpace(SDKUtils.sSDKUserData.getCurPassword())) {
                    // The ball is hidden before the web page opens, and it stays hidden until
                    // show() is called.
                    mFloatBallManager.hide();
                    activity.startActivity(new Intent(activity.getBaseContext(), FloatWebActivity.class));
                } else {
                    ToastUtils.showShort("请先登录");
                }
            }
        });
    }

    /**
     * 隐藏悬浮球
     */
    public static void hide() {
        if (mFloatBallManager != null) {
            mFloatBallManager.hide();
        }
    }

    /**
     * 显示悬浮球
     */
    public static void show() {
        if (mFloatBallManager != null) {
            mFloatBallManager.show();
        }
    }

    private static Drawable getFloatWindowDrawable(Activity activity){
        // 判断是否下载完成, 未下载完成则返回默认的图片
        if(Utils.isSpace(SDKUtils.sSDKUserData.getFloatImage()) || !FileUtils.isFileExists(mFloatImagePath)){
            return BackGroudSeletor.getdrawble("galtenix", activity);
        }

        // 下载完成, 则使用下载好的图片
        return new BitmapDrawable(Utils.getApp().getResources(), BitmapFactory.decodeFile(mFloatImagePath));
    }

    private static void downloadFloatImage(){
        // An existing file skips the download, and the ball is then not built from here.
        if(FileUtils.isFileExists(mFloatImagePath)){
            return;
        }
        String url = SDKGetUrlHelper.getFloatImgUrl() + SDKUtils.sSDKUserData.getFloatImage() + ".png";

        LogUtils.i("FloatWindowModule#downloadFloatImage#url: " + url);
        HttpUtils.call(Request.withUrl(url), new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                // The file is written before initSinglePageFloatBall() runs, so
                // getFloatWindowDrawable() finds it and uses the downloaded image.
                response.downloadFile(new File(mFloatImagePath));

                initSinglePageFloatBall(SDKManager.getActivity());
                LogUtils.i("FloatWindowModule#downloadFloatImage#onResponse");
            }

            @Override
            public void onFailed(Exception e) {
                // On failure no ball is built from here.
                LogUtils.i("FloatWindowModule#downloadFloatImage#onFailed");
            }
        });
    }
}
