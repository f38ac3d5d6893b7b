/*
 * Shows the page at the static sUrl in a WebView with JavaScript and DOM storage enabled and
 * caching turned off. sUrl must be set before the fragment starts, because onStart loads it.
 * WeChat pay and Alipay URLs are handed to the system with ACTION_VIEW, after which the activity
 * is finished. All other URLs load in the same WebView with the current page as Referer. Tapping
 * the back area sends a back key event through a shell command.
 */
package com.galtenix.sdk.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class WebViewFragment extends BaseFragment {
    /**
     * The value is shared by every instance and set by callers before the fragment opens. If it is
     * null, the equals check in onCreateView throws, and the failure is rethrown as the fixed
     * NullPointerException.
     */
    public static String sUrl;
    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(ResourceUtils.getLayoutIdByName("xfgame_webview"), container, false);
            regClickListener(view, ResourceUtils.getIdByName("xf_web_view_ll"));

            mWebView = (WebView) view.findViewById(ResourceUtils.getIdByName("xf_web_view"));
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                    LogUtils.i("shouldOverrideUrlLoading: " + url);
                    // If no app can handle the payment intent, true is returned without finishing,
                    // so the URL is neither opened nor loaded and the current page stays.
                    if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));//url为支付宝或者微信支付的支付请求页面
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            return true;
                        }
                        getActivity().finish();
                        return true;
                    } else {
                        Map<String, String> extraHeaders = new HashMap<>();
                        // A Referer is added only when the WebView already has a current page, so
                        // a link followed before any page has loaded carries none.
                        if (view.getUrl() != null) {
                            extraHeaders.put("Referer", view.getUrl());
                        }
                        view.loadUrl(url, extraHeaders);
                        return true;
                    }
                }
            });
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  //取消WebView缓存
            webSettings.setJavaScriptEnabled(true);
            // An empty URL only shows a toast. onStart still calls loadUrl with it.
            if (sUrl.equals("")) {
                ToastUtils.showShort("系统错误");
            }
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            throw new NullPointerException("can not find fragment");
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtils.getIdByName("xf_web_view_ll")) {
            try {
                // Runs the shell input command for key code 4, the Android back key, instead of
                // calling a fragment or activity method. Any failure is only printed.
                Runtime.getRuntime().exec("input keyevent 4");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        // The page is reloaded every time the fragment starts, including when the user comes back
        // to it.
        mWebView.loadUrl(sUrl);
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Loading is stopped and child views removed before destroy, and the field is cleared
        // afterwards, so no later lifecycle call can use a destroyed WebView through it.
        mWebView.stopLoading();
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;
        super.onDestroy();
    }
}
