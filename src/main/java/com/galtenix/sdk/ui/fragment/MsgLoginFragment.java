/*
 * Runs the SMS-code login screen: it inflates its layout by resource name, binds the views and
 * prefills the last phone number used. Taps go through onClick to request a code, log in, clear
 * the inputs, or start a carrier one-key pre-login that opens PhoneOneKeyFragment. Each HTTP
 * request is tagged with a request type, and httpCallback uses that type to send the result to
 * SDKHttpCallBackHelper or LoginModule. One shared TextWatcher shows or hides the clear control,
 * and onDestroy cancels the helper's timer.
 */
package com.galtenix.sdk.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.core.RichAuth;
import com.galtenix.sdk.constant.SDKConstants;
import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.helper.SDKHttpCallBackHelper;
import com.galtenix.sdk.helper.SDKInputCheckHelper;
import com.galtenix.sdk.module.LoginModule;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.ui.weight.SDKBackTitleBar;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.sdk.SDKUtils;

/**
 * 类描述: 手机短信登录
 */
public class MsgLoginFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    // 手机号码、验证码输入框
    EditText mPhoneNumberET;
    EditText mVerifyCodeET;

    // 获取验证码、登录按钮
    Button mGetVerifyCodeBT;
    Button mLoginBT;

    /**
     * Looked up with the same id as mCleanRL, so both fields refer to one view.
     */
    RelativeLayout mShowListRL;

    // 输入清除键
    private RelativeLayout mCleanRL;

    Button mPhoneRegisterBT;


    /**
     * 加载界面定义
     *
     * @param inflater LayoutInflater 界面加载对象，将布局对象加载进作为参数的容器中
     * @param container ViewGroup 要加载的目标父容器
     * @param savedInstanceState Bundle
     * @return View，加载完成的布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any exception here, such as a failed name lookup or a null view being used, is printed
        // and rethrown as a NullPointerException saying "can not find fragment".
        try {
            View view;
            // layout 不存在时，抛出异常
            view = inflater.inflate(ResourceUtils.getLayoutIdByName("xfgame_message_login"), container, false);

            // These ids are the ones onClick compares against; the two input fields match none of
            // its branches, so taps on them do nothing there.
            regClickListener(view, ResourceUtils.getIdByName("xf_msg_login_cls"));
            regClickListener(view, ResourceUtils.getIdByName("xf_msg_login_phone_number_et"));
            regClickListener(view, ResourceUtils.getIdByName("xf_msg_login_verifycode_et"));
            regClickListener(view, ResourceUtils.getIdByName("xf_msg_login_get_verifycode_bt"));
            regClickListener(view, ResourceUtils.getIdByName("xf_msg_login_login_bt"));
            regClickListener(view, ResourceUtils.getIdByName("xf_msg_login_on_key_login_tv"));

            mShowListRL = view.findViewById(ResourceUtils.getIdByName("xf_msg_login_cls"));

            // 手机号码输入框
            mPhoneNumberET = view.findViewById(ResourceUtils.getIdByName("xf_msg_login_phone_number_et"));
            // 验证码输入框
            mVerifyCodeET = view.findViewById(ResourceUtils.getIdByName("xf_msg_login_verifycode_et"));
            // 获取验证码按钮
            mGetVerifyCodeBT = view.findViewById(ResourceUtils.getIdByName("xf_msg_login_get_verifycode_bt"));
            // 登录按钮
            mLoginBT = view.findViewById(ResourceUtils.getIdByName("xf_msg_login_login_bt"));

            SDKBackTitleBar sdkBackTitleBar = view.findViewById(ResourceUtils.getIdByName("xf_msg_login_btb"));
            sdkBackTitleBar.setFragmentActivity(getActivity());
            sdkBackTitleBar.setLogoText("phone_login");
            sdkBackTitleBar.setLeftView(0);

            //清除按钮事件
            mCleanRL = view.findViewById(ResourceUtils.getIdByName("xf_msg_login_cls"));
            // 一键登录入口
            TextView oneKeyLogin = view.findViewById(ResourceUtils.getIdByName("xf_msg_login_on_key_login_tv"));
            // The one-key entry is hidden unless the SDK info enables phone one-key login.
            if (!SDKUtils.sSDKInfo.isPhoneOneKeyLogin()) {
                oneKeyLogin.setVisibility(View.GONE);
            }

            // 设置账号、验证码输入长度限制
            SDKUtils.setEditTextLengthLimit(mPhoneNumberET, SDKConstants.NUMBER_PHONE_NUMBERS);
            // The verification code is capped at 6 characters; the phone limit comes from a shared
            // constant.
            SDKUtils.setEditTextLengthLimit(mVerifyCodeET, 6);

            initInputListener();

            // The watcher is attached before this, so prefilling a non-blank saved number fires
            // onTextChanged and shows the clear control at once.
            if (!Utils.isSpace(SDKUtils.sSDKInfo.getLastPhoneNumber())) {
                mPhoneNumberET.setText(SDKUtils.sSDKInfo.getLastPhoneNumber());
            }
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            // layout 不存在时，抛出异常
            throw new NullPointerException("can not find fragment");
        }
    }

    public void initInputListener() {
        mPhoneNumberET.addTextChangedListener(textWatcher);
        mVerifyCodeET.addTextChangedListener(textWatcher);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getIdByName("xf_msg_login_get_verifycode_bt")) {
            // 获取短信验证码
            sendVerifyCode();
        } else if (id == ResourceUtils.getIdByName("xf_msg_login_login_bt")) {
            // 登录
            login();
        } else if (id == ResourceUtils.getIdByName("xf_msg_login_cls")) {
            cleanInput();
        } else if (id == ResourceUtils.getIdByName("xf_msg_login_on_key_login_tv")) {
            // On pre-login success the one-key fragment replaces the content of xf_fragment; on
            // failure the error is logged and a toast asks the user to enable mobile data or type
            // a number.
            RichAuth.getInstance().preLogin(getActivity(), new PreLoginCallback() {

                @Override
                public void onPreLoginSuccess() {
                    LogUtils.e("onPreLoginSuccess");
                    openFragment(ResourceUtils.getIdByName("xf_fragment"), new PhoneOneKeyFragment());
                }

                @Override
                public void onPreLoginFailure(String error) {
                    LogUtils.e("onPreLoginFailure: " + error);
                    ToastUtils.showShort("未检测到运营商信息，请打开移动数据网络或输入手机号码进行注册。");
                }
            });
        }
    }

    /**
     * 获取手机验证码
     */
    private void sendVerifyCode() {
        // If checkPhoneName rejects the number, this method returns with no request; any feedback
        // is left to the helper.
        String phoneNumber = mPhoneNumberET.getText().toString();
        // 验证手机号
        if (!SDKInputCheckHelper.checkPhoneName(phoneNumber)) {
            return;
        }
        String url = SDKGetUrlHelper.getSendCodeUrl(phoneNumber, phoneNumber, SDKConstants.CODE_TYPE_SMS_LOGIN);
        LogUtils.i("sms login:" + url);
        // REQUEST_TYPE_CODE tags the request so httpCallback passes the result to
        // sendVerifyCodeCallback; the third argument is the progress text shown while sending.
        httpRequest(SDKConstants.REQUEST_TYPE_CODE, url, "发送中...");
    }

    /**
     * 点击“登录”按钮，输入合法性检查
     */
    private void login() {
        String phoneNumber = mPhoneNumberET.getText().toString();
        String code = mVerifyCodeET.getText().toString();
        // 用户确认合法性验证 :验证码、手机号合法性验证
        if (!(SDKInputCheckHelper.checkPhoneName(phoneNumber) && SDKInputCheckHelper.checkCode(code))) {
            SDKUtils.onLogReport("MsgLogin", "手机号或验证码异常");
            return;
        }

        String url = SDKGetUrlHelper.getMsgLoginUrl(phoneNumber, code);
        LogUtils.i("msg login");
        // REQUEST_TYPE_MSG_LOGIN routes the response to LoginModule.smsCallback in httpCallback.
        httpRequest(SDKConstants.REQUEST_TYPE_MSG_LOGIN, url, "登录中...");
    }

    @Override
    public void httpCallback(int requestType, int resultCode, String resultStr) {
        LogUtils.i(String.format("requestType:%s, resultCode:%d, resultStr:%s", requestType, resultCode, resultStr));
        if (requestType == SDKConstants.REQUEST_TYPE_CODE) {
            // The get-code button is handed to the shared helper, whose timer onDestroy cancels.
            SDKHttpCallBackHelper.getInstance().sendVerifyCodeCallback(resultCode, resultStr, getActivity(), mGetVerifyCodeBT);
        } else if (requestType == SDKConstants.REQUEST_TYPE_MSG_LOGIN) {
            // The phone number is read again when the response arrives, so an edit made during the
            // request changes the value passed on.
            LoginModule.smsCallback(resultCode, resultStr, getActivity(), this, mPhoneNumberET.getText().toString(), "1000");
        }
    }

    @Override
    public void onDestroy() {
        // The helper comes from getInstance and can outlive this fragment, so its timer is
        // cancelled before the fragment is torn down.
        SDKHttpCallBackHelper.getInstance().cancelTimer();
        super.onDestroy();
    }

    /**
     * One watcher serves both fields, so each callback looks at both inputs rather than the one
     * that changed.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Any non-blank text in either field shows the clear control; whitespace-only text
            // leaves it as it was.
            if (!Utils.isSpace(charSequence)) {
                mCleanRL.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The control is hidden (INVISIBLE, keeping its space) only when both fields are
            // empty. For example, clearing the phone while the code still holds "12" keeps it
            // visible.
            if (mPhoneNumberET.getText().length() == 0
                    && mVerifyCodeET.getText().length() == 0) {
                mCleanRL.setVisibility(View.INVISIBLE);
            }
        }
    };

    public void cleanInput() {
        // Clearing both fields fires the watcher twice; after the second call both are empty, so
        // the clear control is hidden.
        mPhoneNumberET.setText("");
        mVerifyCodeET.setText("");
    }
}
