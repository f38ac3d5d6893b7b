/*
 * Shows a payment web page from the static sUrl and hands WeChat and Alipay payment links to their
 * apps, recording the order id with a timestamp each time it does. Three things trigger exitTip:
 * tapping outside the page, pressing back, or coming back to the activity after its first resume.
 * exitTip shows a yes/no dialog and finishes the activity. Either answer shows a wait dialog for
 * three seconds and then starts OrderModule. The page can also close the activity itself through
 * the xfgame bridge.
 */
package com.galtenix.sdk.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.module.OrderModule;
import com.galtenix.sdk.ui.dialog.LoadWaitDialog;
import com.galtenix.sdk.ui.dialog.NewYNDialog;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.util.HashMap;
import java.util.Map;

public class PayWebActivity extends Activity {
    private WebView mWebView;
    /**
     * Stays false through the first onResume at launch, so only later resumes, such as returning
     * from a payment app, trigger the exit prompt.
     */
    private boolean onResume = false;

    /**
     * Must be set before the activity starts. It is cleared in onDestroy.
     */
    public static String sUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("xfgame_webview"));
        initView();
    }

    private void initView() {
        mWebView = (WebView) findViewById(ResourceUtils.getIdByName("xf_web_view"));
        // A tap on the outer layout goes through the same exit prompt as the back key.
        findViewById(ResourceUtils.getIdByName("xf_web_view_ll")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitTip();
            }
        });
        initWebView();
    }

    private void initWebView() {

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);

        // Caching is off, so each load fetches the page fresh.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);

        // Makes finshActivy callable from the page as xfgame.finshActivy.
        mWebView.addJavascriptInterface(new JavaScriptinterface(this), "xfgame");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Only http and https downloads are forwarded to an external viewer. Other schemes
                // are dropped.
                if (url.startsWith("http://") || url.startsWith("https://"))
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                // Keeps the default alert handling.
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    LogUtils.i("Progress 100%");
                }
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }
                LogUtils.i("shouldOverrideUrlLoading: " + url);
                try {
                    // Only these two payment schemes are launched externally, and unlike
                    // FloatWebActivity a repeated URL is launched again.
                    if (url.startsWith("weixin://wap/pay?")
                            || url.startsWith("alipays://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        // Records the current order id with the Unix time in seconds. For example,
                        // 1700000000123 ms becomes 1700000000.
                        OrderModule.addOrder(SDKUtils.sUserPayData.getOrderId(),
                                (int) (System.currentTimeMillis() / 1000));
                        return true;
                    }
                } catch (ActivityNotFoundException e) {
                    if (url.startsWith("weixin://wap/pay?")) {
                        ToastUtils.showShort("\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1");
                    } else if (url.startsWith("alipays://")) {
                        ToastUtils.showShort("\u8bf7\u5148\u5b89\u88c5\u652f\u4ed8\u5b9d");
                    }
                    return true;
                }
                // Any other link loads in place, with a Referer header set to the current page
                // when there is one.
                Map<String, String> extraHeaders = new HashMap<String, String>();
                String currentUrl = view.getUrl();
                if (currentUrl != null) {
                    extraHeaders.put("Referer", currentUrl);
                }
                view.loadUrl(url, extraHeaders);
                return true;
            }
        });
        // The page is loaded only after the bridge and both clients are attached.
        mWebView.loadUrl(sUrl);
    }

    public class JavaScriptinterface {
        Context context;

        public JavaScriptinterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void finshActivy() {
            // Finishes the enclosing activity through the outer instance, not through the stored
            // context.
            PayWebActivity.this.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Prompts on every resume after the first one.
        if (onResume) {
            exitTip();
        }
        onResume = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // Teardown: load an empty page, clear the history, detach from the parent, then
            // destroy. sUrl is reset only when a WebView existed.
            mWebView.loadDataWithBaseURL(null, "", "text/html",
                    "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
            sUrl = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the exit prompt, and false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitTip();
        }
        return false;
    }

    private void exitTip() {
        // The dialog is attached to SDKManager.getActivity() rather than this activity, which
        // finish() closes right after show().
        final NewYNDialog dialog = new NewYNDialog(SDKManager.getActivity());
        dialog.setTitle("\u63d0\u793a").setMessage("\u662f\u5426\u652f\u4ed8\u5b8c\u6210")
                .setPositive("\u5426").setNegtive("\u662f")
                .setOnClickBottomListener(new NewYNDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        showWait();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                        showWait();
                    }
                });
        dialog.show();
        finish();
    }

    private void showWait() {
        // The wait dialog also sits on the SDK's activity. The Handler posts to the calling
        // thread's looper, and after 3000 ms it dismisses the dialog and calls
        // OrderModule.start().
        LoadWaitDialog.show(SDKManager.getActivity(),
                "\u8bf7\u7a0d\u540e", true);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                LoadWaitDialog.dismiss();
                OrderModule.start();
            }
        }, 3000);
    }
}
