/*
 * Screen for registering with a phone number. The user enters a phone number and an SMS code,
 * toggles the agreement checkbox, asks for a code, registers, or switches to one-key login or the
 * agreement pages. register creates a random 6-digit password on the device, checks the inputs and
 * the agreement, and sends phone, password and code through httpRequest. httpCallback routes each
 * response by request type to SDKHttpCallBackHelper or LoginModule, passing the same phone number
 * and generated password. One-key login is offered only when the SDK info enables it, and it opens
 * only after a RichAuth pre-login succeeds.
 */
package com.galtenix.sdk.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class PhoneRegisterFragment extends BaseFragment {
    /**
     * Starts from the SDK info's default-agree setting when the fragment is constructed.
     * agreeAgreement flips it, register reads it, and setAgreeAgreementState draws it.
     */
    private boolean isAgreeAgreement = SDKUtils.sSDKInfo.isDefaultAgree();

    EditText mPhoneNumberET;
    EditText mVerifyCodeET;

    Button mGetVerifyCodeBT;
    private ImageView mAgreeIV;
    private RelativeLayout mCleanRL;

    /**
     * Replaced on every register() call, even when validation then stops the request. The register
     * and login response branches read the latest value.
     */
    private String mRandomPassword;


    /**
     * One watcher instance is shared by both input fields and drives only the visibility of the
     * clear control.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear control is shown whenever Utils.isSpace is false for the text of the field
            // that changed.
            if (!Utils.isSpace(s)) {
                mCleanRL.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The control is hidden only when both fields are empty. For example, clearing the
            // phone number while a code is still typed keeps it visible.
            if (mPhoneNumberET.getText().length() == 0 && mVerifyCodeET.getText().length() == 0) {
                mCleanRL.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any failure while building the view is printed and rethrown as a NullPointerException
        // with a fixed message, so the original exception type is lost to the caller.
        try {
            View view = inflater.inflate(ResourceUtils.getLayoutIdByName("xfgame_phone_register"), container, false);
            // These ids match the branches in onClick. The two input fields are registered as
            // well, but onClick has no branch for them, so clicks on them do nothing.
            regClickListener(view, ResourceUtils.getIdByName("xf_phone_register_phone_number_et"));
            regClickListener(view, ResourceUtils.getIdByName("xf_phone_register_verifycode_et"));
            regClickListener(view, ResourceUtils.getIdByName("xf_phone_register_get_verifycode_bt"));
            regClickListener(view, ResourceUtils.getIdByName("xf_phone_register_register_bt"));
            regClickListener(view, ResourceUtils.getIdByName("xf_phone_register_cls"));
            regClickListener(view, ResourceUtils.getIdByName("xf_phone_register_agree_agreement_iv"));
            regClickListener(view, ResourceUtils.getIdByName("xf_phone_register_user_agreement_tv"));
            regClickListener(view, ResourceUtils.getIdByName("xf_phone_register_user_privacy_tv"));
            regClickListener(view, ResourceUtils.getIdByName("xf_phone_register_on_key_login_tv"));

            mPhoneNumberET = (EditText) view.findViewById(ResourceUtils.getIdByName("xf_phone_register_phone_number_et"));
            mVerifyCodeET = (EditText) view.findViewById(ResourceUtils.getIdByName("xf_phone_register_verifycode_et"));
            mGetVerifyCodeBT = (Button) view.findViewById(ResourceUtils.getIdByName("xf_phone_register_get_verifycode_bt"));
            mAgreeIV = (ImageView) view.findViewById(ResourceUtils.getIdByName("xf_phone_register_agree_agreement_iv"));
            SDKBackTitleBar titleView = (SDKBackTitleBar) view.findViewById(ResourceUtils.getIdByName("xf_phone_register_btb"));
            titleView.setFragmentActivity(getActivity());
            titleView.setLogoText("phone_regster");
            titleView.setLeftView(0);
            // When the SDK activity type is phone register, the title bar's left button calls
            // toLoginView instead of its default behaviour.
            if (SDKUtils.sActivityType == SDKConstants.ACTIVITY_TYPE_PHONE_REGISTER) {
                titleView.reSetLeftViewOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toLoginView();
                    }
                });
            }
            TextView onKeyLoginTv = (TextView) view.findViewById(ResourceUtils.getIdByName("xf_phone_register_on_key_login_tv"));
            // The one-key login entry is hidden unless the SDK info enables it, so that onClick
            // branch cannot be reached in that case.
            if (!SDKUtils.sSDKInfo.isPhoneOneKeyLogin()) {
                onKeyLoginTv.setVisibility(View.GONE);
            }

            mCleanRL = (RelativeLayout) view.findViewById(ResourceUtils.getIdByName("xf_phone_register_cls"));
            // The phone field is limited to SDKConstants.NUMBER_PHONE_NUMBERS characters and the
            // code field to 6.
            SDKUtils.setEditTextLengthLimit(mPhoneNumberET, SDKConstants.NUMBER_PHONE_NUMBERS);
            SDKUtils.setEditTextLengthLimit(mVerifyCodeET, 6);
            // These two calls need mAgreeIV and mCleanRL, so they must stay after the findViewById
            // assignments above.
            setAgreeAgreementState();
            initInputListener();
            return view;

        } catch (Exception e) {
            e.printStackTrace();
            throw new NullPointerException("can not find fragment");
        }
    }

    public void initInputListener() {
        mPhoneNumberET.addTextChangedListener(textWatcher);
        mVerifyCodeET.addTextChangedListener(textWatcher);
    }

    /**
     * Draws the current flag without changing it. It is used once when the view is created so that
     * the icon matches the default-agree value.
     */
    public void setAgreeAgreementState() {
        mAgreeIV.setBackground(ContextCompat.getDrawable(getActivity(), isAgreeAgreement ? ResourceUtils.getDrawableIdByName("xfgame_agree") : ResourceUtils.getDrawableIdByName("xfgame_without_agree")));
    }

    public void agreeAgreement() {
        // The flag is flipped before the icon is redrawn and the report is sent, so both show the
        // new state.
        isAgreeAgreement = !isAgreeAgreement;
        mAgreeIV.setBackground(ContextCompat.getDrawable(getActivity(), isAgreeAgreement ? ResourceUtils.getDrawableIdByName("xfgame_agree") : ResourceUtils.getDrawableIdByName("xfgame_without_agree")));
        SDKUtils.onLogReport("PhoneReg", isAgreeAgreement ? "勾选用户协议" : "未勾选用户协议");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getIdByName("xf_phone_register_get_verifycode_bt")) {
            sendVerifyCode();
        } else if (id == ResourceUtils.getIdByName("xf_phone_register_register_bt")) {
            register();
        } else if (id == ResourceUtils.getIdByName("xf_phone_register_cls")) {
            cleanInput();
        } else if (id == ResourceUtils.getIdByName("xf_phone_register_agree_agreement_iv")) {
            agreeAgreement();
        } else if (id == ResourceUtils.getIdByName("xf_phone_register_user_agreement_tv")) {
            openAgreement();
        } else if (id == ResourceUtils.getIdByName("xf_phone_register_user_privacy_tv")) {
            openPrivacy();
        }else if (id == ResourceUtils.getIdByName("xf_phone_register_on_key_login_tv")){
            // 一键登录
            RichAuth.getInstance().preLogin(getActivity(), new PreLoginCallback() {
                @Override
                public void onPreLoginSuccess() {
                    // 预登录成功，加载UI资源
                    LogUtils.e("onPreLoginSuccess");
                    // Pre-login must succeed before PhoneOneKeyFragment is opened in the
                    // xf_fragment container. That fragment then opens the RichAuth page itself.
                    openFragment(ResourceUtils.getIdByName("xf_fragment"), new PhoneOneKeyFragment());
                }
                @Override
                public void onPreLoginFailure(String error) {
                    // 预登录失败，不加载UI
                    LogUtils.e("onPreLoginFailure: " + error);
                    // On failure the user stays on this screen, and the toast suggests turning on
                    // mobile data or registering with a number.
                    ToastUtils.showShort( "未检测到运营商信息，请打开移动数据网络或输入手机号码进行注册。");
                }
            });
        }
    }

    private void sendVerifyCode() {
        String phoneNumber = mPhoneNumberET.getText().toString();
        if (!SDKInputCheckHelper.checkPhoneName(phoneNumber)) {
            // An invalid number simply returns here; any message to the user is left to
            // checkPhoneName.
            return;
        }
        // The phone number is passed as both of the first two arguments; the code type selects the
        // purpose of the code.
        String url = SDKGetUrlHelper.getSendCodeUrl(phoneNumber, phoneNumber, SDKConstants.CODE_TYPE_REGISTER);
        LogUtils.i("register code:" + url);
        // The response goes to the REQUEST_TYPE_CODE branch of httpCallback, which also passes the
        // get-code button to the helper.
        httpRequest(SDKConstants.REQUEST_TYPE_CODE, url, "发送中...");
    }

    private void register() {
        String phoneNumber = mPhoneNumberET.getText().toString();
        String verifyCode = mVerifyCodeET.getText().toString();
        // The password is created before validation, so every tap replaces mRandomPassword even if
        // no request is sent.
        mRandomPassword = SDKUtils.randNumberStr(6);
        // Input checks come before the agreement check, so a bad phone number or code is rejected
        // before the agreement toast can appear.
        if (!SDKInputCheckHelper.checkPhoneNameAndPwd(phoneNumber, mRandomPassword) || !SDKInputCheckHelper.checkCode(verifyCode)) {
            SDKUtils.onLogReport("PhoneReg", "手机号或验证码异常");
            return;
        }
        if (!isAgreeAgreement) {
            ToastUtils.showShort("请阅读并同意勾选用户协议与隐私政策");
            SDKUtils.onLogReport("PhoneReg", "未同意用户协议");
            return;
        }
        // The generated password travels in the register URL. The same value is kept in
        // mRandomPassword and handed to the response handler.
        String url = SDKGetUrlHelper.getRegisterUrl(phoneNumber, mRandomPassword, verifyCode);
        LogUtils.i("phone register");
        httpRequest(SDKConstants.REQUEST_TYPE_REGISTER, url, "注册中...");
    }

    public void openAgreement() {
        // WebViewFragment reads the static sUrl when it starts, so it must be set before the
        // fragment is opened. The last value set wins.
        WebViewFragment.sUrl = SDKGetUrlHelper.getUserAgreementUrl();
        openFragment(ResourceUtils.getIdByName("xf_fragment"), new WebViewFragment());
    }

    public void openPrivacy() {
        WebViewFragment.sUrl = SDKGetUrlHelper.getPrivacyAgreementUrl();
        openFragment(ResourceUtils.getIdByName("xf_fragment"), new WebViewFragment());
    }

    @Override
    public void httpCallback(int requestType, int resultCode, String resultStr) {
        LogUtils.i(String.format("requestType:%s, resultCode:%d, resultStr:%s", requestType, resultCode, resultStr));
        // This class sends only code and register requests. The login branch passes the current
        // phone text and the generated password to LoginModule.callback.
        if (requestType == SDKConstants.REQUEST_TYPE_CODE) {
            SDKHttpCallBackHelper.getInstance().sendVerifyCodeCallback(resultCode, resultStr, getActivity(), mGetVerifyCodeBT);
        } else if (requestType == SDKConstants.REQUEST_TYPE_REGISTER) {
            SDKHttpCallBackHelper.getInstance().registerCallback(resultCode, resultStr, getActivity(), this, mPhoneNumberET.getText().toString(), mRandomPassword);
        } else if (requestType == SDKConstants.REQUEST_TYPE_LOGIN) {
            LoginModule.callback(resultCode, resultStr, getActivity(), this, mPhoneNumberET.getText().toString(), mRandomPassword);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the timer on the shared helper singleton so that it does not outlive this
        // fragment.
        SDKHttpCallBackHelper.getInstance().cancelTimer();
        super.onDestroy();
    }

    /**
     * Setting both fields to empty fires the shared watcher, whose afterTextChanged then hides the
     * clear control.
     */
    public void cleanInput() {
        mPhoneNumberET.setText("");
        mVerifyCodeET.setText("");
    }
}
