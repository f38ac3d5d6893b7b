/*
 * Shows a web page in a panel over the game and gives the page a JavaScript bridge named xfsdk,
 * through which it can log out, reset the password, delete the account, bind WeChat, place a call
 * or open other SDK screens. onCreate sizes the panel and makes a tap outside it close the
 * activity. init then picks the URL (the static sUrl if a caller set it, otherwise
 * SDKGetUrlHelper's default), sets up the WebView, sends app-scheme links to external apps and
 * loads the page. Many bridge methods finish the activity once done. onDestroy tears the WebView
 * down, shows the float again and clears sUrl.
 */
package com.galtenix.sdk.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galtenix.sdk.constant.SDKConstants;
import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.dialog.LoadWaitDialog;
import com.galtenix.sdk.util.EncodeUtils;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.sdk.SDKDBUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.util.HashMap;
import java.util.Map;

public class FloatWebActivity extends Activity {

    /**
     * Set by the caller before this activity starts, to override the default page. onDestroy
     * resets it to null, so an override lasts for one launch.
     */
    public static String sUrl;
    private WebView mWebView;
    public LinearLayout mLinearLayout;

    /**
     * Last app-scheme URL handed to an external app, kept for the life of the activity so an
     * identical repeat can be ignored.
     */
    private String mUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("xfgame_web_activity"));
        // The panel is looked up only if nothing assigned the public field beforehand.
        if (mLinearLayout == null) {
            mLinearLayout = (LinearLayout) findViewById(ResourceUtils.getIdByName("xfgame_plate_content"));
        }
        if (mLinearLayout != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Default width is four fifths of the screen, for example 1080 px gives 864 px.
            int width = dm.widthPixels * 4 / 5;
            if (SDKConstants.ORIENTATION_LANDSCAPE.equals(SDKUtils.getConfig(this, "xy_screen_orientation"))) {
                float percent = 0.5f;
                // In landscape the configured float width is read as a percentage. A value of 40
                // gives 0.4, or 432 px on a 1080 px screen. A result outside (0, 1], such as 0 or
                // 150, falls back to half the width.
                if (!Utils.isSpace(SDKUtils.sSDKUserData.getFloatWidth())) {
                    percent = Float.parseFloat(SDKUtils.sSDKUserData.getFloatWidth()) / 100;
                    if (!(percent > 0 && percent <= 1)) {
                        percent = 0.5f;
                    }
                }
                width = (int) (dm.widthPixels * percent);
            }
            // The panel is pinned to the left edge and fills the full height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mLinearLayout.setLayoutParams(params);
        }
        // The parent layout surrounds the panel, so a tap outside the panel closes the activity.
        findViewById(ResourceUtils.getIdByName("xfgame_web_parent_layout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
    }

    @JavascriptInterface
    private void init() {
        String url = SDKGetUrlHelper.getWebUrl();
        if (sUrl != null) {
            url = sUrl;
        }
        // The starting page's host, kept so later navigations can be compared against it in
        // shouldOverrideUrlLoading.
        final String host = Uri.parse(url).getHost();
        mWebView = (WebView) findViewById(ResourceUtils.getIdByName("xfgame_web_show_url"));
        // 设置支持javaScript脚本
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 启用DOM存储
        mWebView.getSettings().setDomStorageEnabled(true);
        // 隐藏WebView滚动条，但仍支持滚动
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // 设置WebView的客户端
        mWebView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes the wait dialog that onPageStarted opened for this load.
                LoadWaitDialog.dismiss();
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LoadWaitDialog.show(FloatWebActivity.this);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }
                LogUtils.i("shouldOverrideUrlLoading: " + url);
                try {
                    // App-scheme links go to the system as VIEW intents. They are started from the
                    // application context, which is why FLAG_ACTIVITY_NEW_TASK is added.
                    if (url.startsWith("weixin://wap/pay?")
                            || url.startsWith("alipays://")
                            || url.startsWith("alipay://")
                            || url.startsWith("mqqwpa://")) {
                        // A second navigation to exactly the same scheme URL is consumed without
                        // launching again, so the external app opens only once for it.
                        if (url.equals(mUri)) {
                            return true;
                        }
                        mUri = url;
                        LogUtils.i("start#shouldOverrideUrlLoading: " + url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Utils.getApp().startActivity(intent);
                        // Only the chat scheme closes the panel after launching. The payment
                        // schemes leave it open.
                        if (url.startsWith("mqqwpa://")) {
                            closeWeb();
                        }
                        return true;
                    }
                    // Another site opens in the browser, so only the page's own host gets the
                    // xfsdk bridge.
                    if (!TextUtils.equals(host, Uri.parse(url).getHost())) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                } catch (ActivityNotFoundException e) {
                    if (url.startsWith("weixin://wap/pay?")) {
                        ToastUtils.showShort("\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1");
                    } else if (url.startsWith("alipays://")
                            || url.startsWith("alipay://")) {
                        ToastUtils.showShort("\u8bf7\u5148\u5b89\u88c5\u652f\u4ed8\u5b9d");
                    } else if (url.startsWith("mqqwpa://")) {
                        ToastUtils.showShort("\u8bf7\u5148\u5b89\u88c5QQ");
                    }
                    return true;
                }
                // Links on the same host load in this WebView with a Referer header set to the
                // current page. When getUrl() returns null, the header is left out.
                Map<String, String> extraHeaders = new HashMap<>();
                String currentUrl = view.getUrl();
                if (currentUrl != null) {
                    extraHeaders.put("Referer", currentUrl);
                }
                view.loadUrl(url, extraHeaders);
                return true;
            }
        });

        // 设置WebView的chromeClient
        mWebView.setWebChromeClient(new WebChromeClient());
        // 载入url
        mWebView.loadUrl(url);
        LogUtils.i("float web url: " + url);
        // Every method of this activity marked @JavascriptInterface becomes callable from the page
        // as xfsdk.<name>.
        mWebView.addJavascriptInterface(this, "xfsdk");
    }

    /**
     * These two methods only show a toast echoing the call, which is useful for checking that the
     * bridge works.
     */
    @JavascriptInterface
    public void noParameterFunction() {
        Toast.makeText(this, "noParameterFunction", Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void parameterFunction(String msg) {
        Toast.makeText(this, "parameterFunction : " + msg, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void logout() {
        // WebView calls bridge methods off the main thread, so the SDK logout is posted to the
        // main thread. closeWeb runs at once, without waiting for the posted work.
        SDKUtils.runMainThread(new Runnable() {
            @Override
            public void run() {
                SDKManager.getInstance().logout(SDKManager.getActivity());
            }
        });
        closeWeb();
    }

    @JavascriptInterface
    public void resetPassword(final String newPwd) {
        SDKUtils.runMainThread(new Runnable() {
            @Override
            public void run() {
                // The new password arrives Base64-encoded. It is decoded, turned into a String
                // with the default charset and saved under the current user name. The logout
                // callback then fires on the main thread.
                SDKDBUtils.getInstance().saveUserData(SDKManager.getActivity(),
                        SDKUtils.sSDKUserData.getCurUserName(), new String(EncodeUtils.base64Decode(newPwd)));
                SDKManager.logoutCallback();
            }
        });
        closeWeb();
    }

    @JavascriptInterface
    public void openQQ(String qq) {
        // mqqwpa://im/chat?chat_type=wpa&uin=123456
        try {
            // The page's value is appended to the chat URL as given. Any failure to start the
            // activity, such as no app being installed, shows a toast instead of propagating.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("\u672a\u5b89\u88c5\u624bQ\u6216\u5b89\u88c5\u7684\u7248\u672c\u4e0d\u652f\u6301");
        }
    }

    @JavascriptInterface
    public void realNameSuccess() {
        // Only updates the shared in-memory user data. The panel stays open.
        SDKUtils.sSDKUserData.setRealNameCertificationState(true);
    }

    @JavascriptInterface
    public void bindWX(String appid) {
        LogUtils.i("bindWX:" + appid);
        // With no logged-in user id, binding is refused and the panel closes.
        if (Utils.isSpace(SDKUtils.sSDKUserData.getCurUserId())) {
            ToastUtils.showShort("\u8bf7\u5148\u767b\u5f55");
            closeWeb();
            return;
        }
        // The app id arrives Base64-encoded, and a blank decoded value only shows a toast.
        String wxAppId = new String(EncodeUtils.base64Decode(appid));
        if (Utils.isSpace(wxAppId)) {
            ToastUtils.showShort("\u5fae\u4fe1\u53c2\u6570\u5f02\u5e38");
        } else {
            // The decoded id is stored in the shared SDK info first, then registered with the
            // WeChat SDK. If WeChat is installed, an auth request with scope snsapi_userinfo and a
            // fixed state string is sent.
            SDKUtils.sSDKInfo.setWxAppID(wxAppId);
            IWXAPI wxapi = WXAPIFactory.createWXAPI(Utils.getApp(), wxAppId, false);
            wxapi.registerApp(wxAppId);
            if (wxapi.isWXAppInstalled()) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "galtenix_wechat_auth";
                wxapi.sendReq(req);
            } else {
                ToastUtils.showShort("\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1");
            }
        }
        // After the login check, every branch ends by closing the panel.
        closeWeb();
    }

    @JavascriptInterface
    public void callTellPhone(String phone) {
        // Blank or whitespace-only numbers are ignored.
        if(TextUtils.isEmpty(phone.trim())){
            return;
        }
        // Without the call permission, this only requests it and returns with the panel open, so
        // the page has to call again once permission is granted.
        if(!SDKManager.existCallPhonePermission()){
            SDKManager.getCallPhonePermission();
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:"+phone));
        startActivity(intent);
        closeWeb();
    }

    @JavascriptInterface
    public void openCertificationWindow() {
        LogUtils.i("openCertificationWindow");
        // These four openers differ only in the screen type written to the shared static
        // SDKUtils.sActivityType. The type is set before SDKActivity is started, and then the
        // panel closes.
        SDKUtils.sActivityType = SDKConstants.ACTIVITY_TYPE_CERTIFICATION_FLOAT;
        startActivity(new Intent(getBaseContext(), SDKActivity.class));
        closeWeb();
    }

    @JavascriptInterface
    public void openBindPhoneWindow() {
        LogUtils.i("openBindPhoneWindow");
        SDKUtils.sActivityType = SDKConstants.ACTIVITY_TYPE_BIND_PHONE;
        startActivity(new Intent(getBaseContext(), SDKActivity.class));
        closeWeb();
    }

    @JavascriptInterface
    public void openConactGMWindow() {
        LogUtils.i("openConactGMWindow");
        SDKUtils.sActivityType = SDKConstants.ACTIVITY_TYPE_CONTACT_GM;
        startActivity(new Intent(getBaseContext(), SDKActivity.class));
        closeWeb();
    }

    @JavascriptInterface
    public void openFindPasswordWindow() {
        LogUtils.i("openFindPasswordWindow");
        SDKUtils.sActivityType = SDKConstants.ACTIVITY_TYPE_FIND_PASSWORD;
        startActivity(new Intent(getBaseContext(), SDKActivity.class));
        closeWeb();
    }

    @JavascriptInterface
    public void deleteAccount() {
        SDKUtils.runMainThread(new Runnable() {
            @Override
            public void run() {
                // Removes the stored record for the current user name, then fires the logout
                // callback, both on the main thread.
                SDKDBUtils.getInstance().deleteUserData(SDKManager.getActivity(),
                        SDKUtils.sSDKUserData.getCurUserName());
                SDKManager.logoutCallback();
            }
        });
        closeWeb();
    }

    /**
     * Back steps through the WebView history first. The panel closes only when there is no earlier
     * page.
     */
    public void doGoBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            closeWeb();
        }
    }

    /**
     * The single exit path used by the bridge methods and by back navigation.
     */
    public void closeWeb() {
        finish();
    }

    public void doRefresh() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so it never reaches the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doGoBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            try {
                // The WebView's onPause is invoked through reflection, and any failure is only
                // printed.
                mWebView.getClass().getMethod("onPause").invoke(mWebView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The matching resume call, also invoked through reflection, with failures printed.
            mWebView.getClass().getMethod("onResume").invoke(mWebView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        if (mWebView != null) {
            // Stops any load in progress before the activity stops.
            mWebView.stopLoading();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        try {
            if (mWebView != null) {
                // Teardown order: load a blank page, drop child views, hide the view, destroy it,
                // then clear the reference. An exception is printed so the cleanup after the try
                // still runs.
                mWebView.loadUrl("about:blank");
                mWebView.removeAllViews();
                mWebView.clearView();
                mWebView.setVisibility(View.GONE);
                mWebView.destroy();
                mWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closes a wait dialog left open if a page never finished, brings back the SDK float and
        // clears the URL override.
        LoadWaitDialog.dismiss();
        SDKManager.showFloat();
        sUrl = null;
        super.onDestroy();
    }

}
