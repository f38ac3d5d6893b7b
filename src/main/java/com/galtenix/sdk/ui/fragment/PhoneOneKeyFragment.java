/*
 * Runs the carrier one-key login. The fragment builds no view of its own: it builds a RichAuth
 * authorization-page configuration and opens the RichAuth login page instead. A token from that
 * page becomes a one-key login URL, which is sent through the base fragment's httpRequest. The
 * response reaches httpCallback and goes to LoginModule.oneKeyCallback. A token failure or the
 * back key leaves this screen once, guarded by isExit, either by finishing the activity or by
 * popping the back stack. The custom content view adds an operator label and an "other way"
 * control that closes the page and starts SDKActivity in login mode.
 */
package com.galtenix.sdk.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rich.oauth.callback.TokenCallback;
import com.rich.oauth.core.RichAuth;
import com.rich.oauth.core.UIConfigBuild;
import com.galtenix.sdk.constant.SDKConstants;
import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.module.LoginModule;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.json.JSONObject;

public class PhoneOneKeyFragment extends BaseFragment {

    /**
     * Set after the first failure exit or back-key exit, so a later callback does not finish the
     * activity or pop the back stack again. It is never reset, so each instance leaves at most
     * once.
     */
    private boolean isExit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment returns no view. The visible UI is the RichAuth page that show launches, so
        // the activity must already be attached when this runs.
        show(getActivity());
        return  null;
    }

    public void show(final Activity activity) {
        // 显示一键登录页面
        SDKUtils.onLogReport("OnKeyLogin", "显示一键登录页面");
        // 创建页面UI配置建造者对象
        UIConfigBuild.Builder builder = new UIConfigBuild.Builder();
        // getContentView inflates the custom layout with the Application context, not the
        // activity. It fills in the operator label and wires the other-way click handler before
        // the layout goes to the builder.
        builder.setAuthContentView(getContentView(activity.getApplication(), ResourceUtils.getLayoutIdByName("xfgame_oauth_root_view"))); //设置自定义授权页布局
        // 设置状态栏样式
        builder.setStatusBar(0,true);
        // 设置页面是否填充状态栏
        builder.setFitsSystemWindows(false);
        // 认证页面-设置手机号颜色
        builder.setNumberColor(Color.RED);
        // 认证页面-设置手机号字号
        builder.setNumberSize(30, true);
        // 认证页面-设置手机号相对于屏幕左侧的偏移量
        builder.setNumberOffsetX(0);
        // 认证页面-手机号码相对于导航栏底部的偏移量
        builder.setNumFieldOffsetY(30);
        // 认证页面-设置按钮文字
        builder.setLoginBtnText("本机号码一键登录");
        // 认证页面-设置按钮文字字号
        builder.setLoginBtnTextSize(15);
        // 认证页面-设置按钮文字粗体
        builder.setLoginBtnTextBold(false);
        // 认证页面-设置按钮宽度
        builder.setLoginBtnWidth(300);
        // 认证页面-设置按钮高度
        builder.setLoginBtnHight(30);
        // 认证页面-设置按钮文字颜色
        builder.setLoginBtnTextColor(Color.BLACK);
        // 认证页面-设置按钮纵向偏移量
        builder.setLogBtnOffsetY(130);
        // 认证页面-设置按钮相对于屏幕左侧的偏移量
        builder.setLogBtnMarginLeft(30);
        // 认证页面-设置按钮相对于屏幕右侧的偏移量
        builder.setLogBtnMarginRight(30);
        // 协议-设置协议按钮是否默认勾选
        builder.setProtocolSelected(false);
        // 协议-协议勾选框未被勾选的情况下，点击按钮时吐司内容
        builder.setCheckTipText("请勾选同意服务条款");
        // 第一个协议的名字和链接
        builder.setProtocol("隐私政策", SDKGetUrlHelper.getPrivacyAgreementUrl());
        // 第二个协议的名字和链接
        builder.setSecondProtocol("服务协议", SDKGetUrlHelper.getUserAgreementUrl());
        // 文字-勾选框右侧的文字内容
        builder.setPrivacyContentText("阅读并同意$$运营商条款$$、隐私政策、服务协议、统一认证协议");
        // 协议内容前缀是否存在书名号
        builder.setPrivacyBookSymbol(false);
        // 认证页面-协议是否从中间向两侧展开
        builder.setPrivacyAnimationBoolean(true);
        // 协议文本-设置隐私协议文字颜色 参数1 开发者协议名称颜色 参数2 协议文字颜色
        builder.setPrivacyColor(0xFF0085D0, 0xFF666666);
        // 协议-协议相对于导航栏底部的偏移量
        builder.setPrivacyOffsetY(220);
        // 协议-协议相对于屏幕左侧的偏移量
        builder.setPrivacyMarginLeft(20);
        // 协议-协议相对于屏幕右侧的偏移量
        builder.setPrivacyMarginRight(15);
        // 协议-协议文本的字体大小
        builder.setPrivacyTextSize(12);
        // 协议 -协议文本通用文字颜色
        builder.setClauseBaseColor(0xFF666666);
        // 协议 -协议文本协议名颜色
        builder.setClauseColor(0xFF0085D0);
        // 协议-协议是否居中
        builder.setIsGravityCenter(false);
        // 协议-勾选框位置
        builder.setCheckBoxLocation(0);
        //  自定义授权页协议复选框大小
        builder.setCheckBoxImageWidth(15);
        //  自定义授权页协议复选框大小
        builder.setCheckBoxImageheight(15);
        // 页面-协议页导航栏背景色
        builder.setPrivacyNavBgColor(Color.BLUE);
        // 页面-协议页导航栏文字颜色
        builder.setPrivacyNavTextColor( getResources().getColor(ResourceUtils.getColorIdByName("xfgame_text_272727")));
        // 页面-协议页导航栏文字字号
        builder.setPrivacyNavTextSize(15);
        // 页面-协议页导航栏返回按钮自定义布局id
        builder.setPrivacyNavReturnBackClauseLayoutResID(ResourceUtils.getLayoutIdByName("xfgame_oauth_title"));
        // 是否开启窗口模式
        builder.setAuthPageWindowMode(false)
                // 授权页窗口宽度
                .setAuthPageWindowWith(300)
                // 授权页窗口高度
                .setAuthPageWindowHight(150)
                // 授权页窗口X轴偏移
                .setAuthPageWindowOffsetX(0)
                // 授权页窗口Y轴偏移
                .setAuthPageWindowOffsetY(0)
                // 授权页窗口主题
                .setAuthPageWindowThemeId(ResourceUtils.getStyleIdByName("XFDialogLightFullscreen"))
                .setAuthPageWindowBottom(0)
                .setBackButton(false);
                // 自动关闭授权页
                builder.setAutoClosAuthPage(true);

        builder.setAppLanguageType(0);
        // Every builder setting above goes into this one configuration object. It is passed to
        // login together with the callback that receives the page's events.
        UIConfigBuild build = builder.build();
        RichAuth.getInstance().login(activity,new TokenCallback() {
            @Override
            public void onTokenSuccessResult(String token, String accessCode) {
                LogUtils.e("token:" +token);
                // Only the token is used and accessCode is ignored. oneKeyLogin sends the token to
                // the server, and the result comes back through httpCallback.
                oneKeyLogin(token);
            }

            @Override
            public void onTokenFailureResult(String error) {
                // 打开页面或获取token失败
                LogUtils.e("onTokenFailureResult"+ error);
                SDKUtils.onLogReport("OnKeyLogin", "一键登录失败:" + error);
                // The same fixed toast is shown whatever the error text is; the real error appears
                // only in the log and the report.
                ToastUtils.showShort("操作频繁，请稍后再试或联系客服");
                if (!isExit)
                {
                    LogUtils.e("onTokenFailureResult#back");
                    // If this fragment is the only or last back-stack entry, popping it would
                    // leave the activity empty, so the activity is finished instead. Otherwise
                    // only this entry is popped. Both paths dereference getActivity(), so the
                    // fragment must still be attached.
                    if (getActivity().getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                        getActivity().finish();
                    } else {
                        getFragmentManager().popBackStack();
                    }
                    // Setting the flag after leaving means that a following back-key or failure
                    // callback does nothing.
                    isExit = true;
                }
            }

            @Override
            public void onOtherLoginWayResult() {
                // This only logs. Navigation to another login method is handled by the custom
                // other-way control in getContentView.
                LogUtils.e("使用其他方式登录回调");
            }

            @Override
            public void onBackPressedListener() {
                // 物理返回键-取消授权页面拉起
                if (!isExit)
                {
                    // This is the same exit path as a token failure and shares the same isExit
                    // guard, so whichever callback comes first does the exit.
                    LogUtils.e("返回键回调");
                    if (getActivity().getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                        getActivity().finish();
                    } else {
                        getFragmentManager().popBackStack();
                    }
                    isExit = true;
                }
            }

            @Override
            public void onCheckboxChecked(Context context, JSONObject jsonObject) {
                // 已选择协议回调
                LogUtils.e("onCheckboxChecked");
            }

            @Override
            public void onLoginClickComplete(Context context, JSONObject jsonObject) {
                // 点击登录手机号登录事件回调
                LogUtils.e("onLoginClickComplete");
            }
            @Override
            public void onLoginClickStart(Context context, JSONObject jsonObject) {
                // 点击登录手机号登录事件回调
                LogUtils.e("onLoginClickStart");
            }

            @Override
            public void onCheckboxCheckedChange(boolean isChecked) {
                // 登录协议勾选框-选择状态回调
                LogUtils.e("onCheckboxCheckedChange");
            }
        }, build);
    }

    /*
     * 获取自定义授权页View
     *
     * @param context 上下文
     * @param id  当前布局文件的ID
     *
     * @return rootView 自定义View
     *
     */
    private View getContentView(Context context, int id) {
        // 新建自定义授权页面布局
        RelativeLayout rootRelativeLayout = new RelativeLayout(context);
        // 自定义布局铺满屏幕
        rootRelativeLayout.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        // 获取sdk授权页的资源文件
        RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(context).inflate(id, rootRelativeLayout, false);
        // 获取授权页运营商描述的id
        TextView appnametext = (TextView) rootView.findViewById(ResourceUtils.getIdByName("xf_cmcc_ouath_state_text"));

        // 获取运营商类型
        String operatorType = RichAuth.getInstance().getOperatorType(context);
        // 根据运营商类型（1移动、2联通、3电信）显示服务提供方
        switch (operatorType) {
            // Operator codes "1", "2" and "3" choose the provider sentence. Any other value,
            // including an empty string, matches no case and leaves the label with its text from
            // the layout.
            case "1":
                appnametext.setText("手机认证服务由中国移动提供");
                break;
            case "2":
                appnametext.setText("手机认证服务由中国联通提供");
                break;
            case "3":
                appnametext.setText("手机认证服务由中国电信提供");
                break;
        }

        // 其它登录设置控件，可替换为自定义的按钮

        View otherWayContainer = rootView.findViewById(ResourceUtils.getIdByName("xf_cmcc_ouath_other_way"));
        // A click closes the RichAuth page, sets the SDK activity type to login, starts a new
        // SDKActivity and then finishes this fragment's activity.
        otherWayContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("退出页面");
                // 关闭授权页
                RichAuth.getInstance().closeOauthPage();
                // 跳转到登录界面
                SDKUtils.sActivityType = SDKConstants.ACTIVITY_TYPE_LOGIN;
                // sActivityType is set before this start, so it is already in place when the new
                // SDKActivity is created. The launch goes through SDKManager's stored activity
                // because this fragment's activity is finished on the next line.
                SDKManager.getActivity().startActivity(new Intent(SDKManager.getActivity().getBaseContext(), SDKActivity.class));
                getActivity().finish();

            }
        });

        // The inflated layout is returned, not the wrapper RelativeLayout. The wrapper only served
        // as the parent that inflate used to build layout params, with attachToRoot false.
        return rootView;
    }

    private void oneKeyLogin(String token) {
        String url = SDKGetUrlHelper.getOneKeyLoginUrl(token);

        LogUtils.i("one key login:" + url);
        // The request is sent with type 3 and a loading message. httpCallback ignores the type, so
        // every response is passed to LoginModule.oneKeyCallback.
        httpRequest(3, url, "登录中...");
    }

    @Override
    public void httpCallback(int requestType, int resultCode, String resultStr) {
        LogUtils.i(String.format("requestType:%s, resultCode:%d, resultStr:%s", requestType, resultCode, resultStr));
        //登录
        LoginModule.oneKeyCallback(resultCode, resultStr, getActivity(), this);
    }

    @Override
    public void onDestroy() {
        // Nothing is released here beyond what the superclass does.
        super.onDestroy();
    }
}
