/*
 * Lets a user register an account using a prefilled account name and password once the user
 * agreement is accepted. onCreateView registers click targets, sets up the title bar, hides the
 * one-key login entry when the SDK info disables it, and caps both inputs at 32 characters. It
 * then draws the agreement checkbox, attaches the shared text watcher and fills in the generated
 * credentials, in that order. fastRegister checks agreement and input, then sends a
 * REQUEST_TYPE_AUTO_REG request, and httpCallback hands the reply, with the current field text, to
 * the register or login handler. Other taps open phone registration, one-key login, or the
 * agreement and privacy pages in a WebViewFragment.
 */
package com.galtenix.sdk.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class FastRegisterFragment extends BaseFragment {
    /**
     * The initial checkbox state comes from the SDK info default and is read when the fragment is
     * constructed, so SDKUtils.sSDKInfo must already be set by then.
     */
    private boolean isAgreeAgreement = SDKUtils.sSDKInfo.isDefaultAgree();
    private EditText mAccountET;
    private EditText mPasswordET;
    private ImageView mAgreeIV;
    /**
     * Clear button: the watcher shows it when a field gets non-blank text and hides it when both
     * fields are empty.
     */
    private RelativeLayout mCleanRL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(ResourceUtils.getLayoutIdByName("xfgame_fast_register"), container, false);
            regClickListener(view, ResourceUtils.getIdByName("xf_fast_register_account_et"));
            regClickListener(view, ResourceUtils.getIdByName("xf_fast_register_pwd_et"));
            regClickListener(view, ResourceUtils.getIdByName("xf_fast_register_agree_agreement_iv"));
            regClickListener(view, ResourceUtils.getIdByName("xf_fast_register_user_agreement_tv"));
            regClickListener(view, ResourceUtils.getIdByName("xf_fast_register_user_privacy_tv"));
            regClickListener(view, ResourceUtils.getIdByName("xf_fast_register_fast_register_bt"));
            regClickListener(view, ResourceUtils.getIdByName("xf_fast_register_phone_register_bt"));
            regClickListener(view, ResourceUtils.getIdByName("xf_fast_register_cls"));
            regClickListener(view, ResourceUtils.getIdByName("xf_fast_register_on_key_login_tv"));

            mAccountET = view.findViewById(ResourceUtils.getIdByName("xf_fast_register_account_et"));
            mPasswordET = view.findViewById(ResourceUtils.getIdByName("xf_fast_register_pwd_et"));
            mAgreeIV = view.findViewById(ResourceUtils.getIdByName("xf_fast_register_agree_agreement_iv"));
            mCleanRL = view.findViewById(ResourceUtils.getIdByName("xf_fast_register_cls"));

            SDKBackTitleBar backTitleBar = view.findViewById(ResourceUtils.getIdByName("xf_fast_register_btb"));
            backTitleBar.setFragmentActivity(getActivity());
            backTitleBar.setLogoText("fast_regster");
            backTitleBar.setLeftView(0);
            // Only when the SDK was opened in the fast-register activity type does the left button
            // lead back to the login view; otherwise the left button keeps the handler that
            // setLeftView gave it.
            if (SDKUtils.sActivityType == SDKConstants.ACTIVITY_TYPE_FAST_REGISTER) {
                backTitleBar.reSetLeftViewOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toLoginView();
                    }
                });
            }
            TextView onKeyLoginTv = view.findViewById(ResourceUtils.getIdByName("xf_fast_register_on_key_login_tv"));
            // The one-key login entry stays visible only when the SDK info enables phone one-key
            // login.
            if (!SDKUtils.sSDKInfo.isPhoneOneKeyLogin()) {
                onKeyLoginTv.setVisibility(View.GONE);
            }

            // Both inputs are limited to 32 characters, and this limit also applies to the
            // generated values set later.
            SDKUtils.setEditTextLengthLimit(mAccountET, 32);
            SDKUtils.setEditTextLengthLimit(mPasswordET, 32);
            // HideReturnsTransformationMethod shows the password as plain text, so the prefilled
            // password is readable on screen.
            mPasswordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            setAgreeAgreementState();
            initInputListener();
            // The watcher is attached before the generated text is set, so filling the fields
            // fires it and the clear button starts out visible.
            setAutoRegisterInfo();
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            throw new NullPointerException("can not find fragment");
        }
    }

    // 预填随机生成的账号和密码
    private void setAutoRegisterInfo() {
        // The account is the letter y followed by the string from randNumberStr(7); the password
        // is the string from randNumberStr(6).
        String account = "y" + SDKUtils.randNumberStr(7);
        String pwd = SDKUtils.randNumberStr(6);
        mAccountET.setText(account);
        mPasswordET.setText(pwd);
    }

    /**
     * Both fields share one watcher, so the clear button tracks the two inputs together.
     */
    public void initInputListener() {
        mAccountET.addTextChangedListener(textWatcher);
        mPasswordET.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getIdByName("xf_fast_register_fast_register_bt")) {
            fastRegister();

        } else if (id == ResourceUtils.getIdByName("xf_fast_register_phone_register_bt")) {
            // Opens PhoneRegisterFragment in the xf_fragment container; the agreement, privacy and
            // one-key screens use the same container.
            openFragment(ResourceUtils.getIdByName("xf_fragment"), new PhoneRegisterFragment());

        } else if (id == ResourceUtils.getIdByName("xf_fast_register_agree_agreement_iv")) {
            agreeAgreement();

        } else if (id == ResourceUtils.getIdByName("xf_fast_register_user_agreement_tv")) {
            openAgreement();

        } else if (id == ResourceUtils.getIdByName("xf_fast_register_user_privacy_tv")) {
            openPrivacy();

        } else if (id == ResourceUtils.getIdByName("xf_fast_register_cls")) {
            cleanInput();

        } else if (id == ResourceUtils.getIdByName("xf_fast_register_on_key_login_tv")) {
            // 预取号成功则进入一键登录页，失败则提示用户
            RichAuth.getInstance().preLogin(getActivity(), new PreLoginCallback() {
                @Override
                public void onPreLoginSuccess() {
                    LogUtils.e("onPreLoginSuccess");
                    // The one-key screen is opened only from the success callback, so it never
                    // appears unless preLogin reported success.
                    openFragment(ResourceUtils.getIdByName("xf_fragment"), new PhoneOneKeyFragment());
                }

                @Override
                public void onPreLoginFailure(String msg) {
                    LogUtils.e("onPreLoginFailure: " + msg);
                    ToastUtils.showShort("未检测到运营商信息，请打开移动数据网络或输入手机号码进行注册。");
                }
            });
        }


    }

    public void setAgreeAgreementState() {
        // Picks the checked or unchecked drawable from isAgreeAgreement; agreeAgreement repeats
        // this after flipping the flag.
        mAgreeIV.setBackground(ContextCompat.getDrawable(getActivity(), ResourceUtils.getDrawableIdByName(isAgreeAgreement ? "xfgame_agree" : "xfgame_without_agree")));
    }

    public void agreeAgreement() {
        // Each tap flips the state, redraws the checkbox and reports the new state through
        // onLogReport under the AccountReg tag.
        isAgreeAgreement = !isAgreeAgreement;
        mAgreeIV.setBackground(ContextCompat.getDrawable(getActivity(), ResourceUtils.getDrawableIdByName(isAgreeAgreement ? "xfgame_agree" : "xfgame_without_agree")));
        SDKUtils.onLogReport("AccountReg", isAgreeAgreement ? "勾选用户协议" : "未勾选用户协议");
    }

    public void openAgreement() {
        // The page URL is passed through the static WebViewFragment.sUrl, so it is set before the
        // fragment is opened; openPrivacy does the same with the privacy URL.
        WebViewFragment.sUrl = SDKGetUrlHelper.getUserAgreementUrl();
        openFragment(ResourceUtils.getIdByName("xf_fragment"), new WebViewFragment());
    }

    public void openPrivacy() {
        WebViewFragment.sUrl = SDKGetUrlHelper.getPrivacyAgreementUrl();
        openFragment(ResourceUtils.getIdByName("xf_fragment"), new WebViewFragment());
    }

    @Override
    public void httpCallback(int type, int code, String result) {
        LogUtils.i(String.format("requestType:%s, resultCode:%d, resultStr:%s", type, code, result));
        if (type == SDKConstants.REQUEST_TYPE_AUTO_REG) {
            // Account and password are read from the fields when the reply arrives, not when the
            // request was sent; REQUEST_TYPE_LOGIN replies go to LoginModule.callback with the
            // same values, and any other request type is ignored.
            SDKHttpCallBackHelper.getInstance().registerCallback(code, result, getActivity(), this, mAccountET.getText().toString(), mPasswordET.getText().toString(), true);
        } else if (type == SDKConstants.REQUEST_TYPE_LOGIN) {
            LoginModule.callback(code, result, getActivity(), this, mAccountET.getText().toString(), mPasswordET.getText().toString());
        }
    }

    private void fastRegister() {
        // Agreement is checked before the input, so with the box unchecked no input check runs and
        // only the agreement toast and report happen.
        if (!isAgreeAgreement) {
            ToastUtils.showShort("请阅读并同意勾选用户协议与隐私政策");
            SDKUtils.onLogReport("AccountReg", "未同意用户协议");
            return;
        }
        String accountStr = mAccountET.getText().toString();
        String pwdStr = mPasswordET.getText().toString();
        // Input that fails the check is reported under AccountReg and no request is sent.
        if (!SDKInputCheckHelper.checkRegisterNameAndPwd(accountStr, pwdStr)) {
            SDKUtils.onLogReport("AccountReg", "账号或密码异常");
            return;
        }
        String url = SDKGetUrlHelper.getRegisterUrl(accountStr, pwdStr, "");
        LogUtils.i("fast register");
        // Sending with REQUEST_TYPE_AUTO_REG makes httpCallback route the reply to
        // registerCallback.
        httpRequest(SDKConstants.REQUEST_TYPE_AUTO_REG, url, "注册中...");
    }

    public void cleanInput() {
        // Clearing both fields triggers the watcher, whose afterTextChanged then hides the clear
        // button because both are empty.
        mAccountET.setText("");
        mPasswordET.setText("");
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only shows the clear button, as soon as the changed field has non-blank text; hiding
            // happens in afterTextChanged.
            if (!Utils.isSpace(s)) {
                mCleanRL.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Hides the button only when both fields are empty; for example, clearing the account
            // while the password still has text keeps it visible, and INVISIBLE keeps its layout
            // space.
            if (mAccountET.getText().length() == 0 && mPasswordET.getText().length() == 0) {
                mCleanRL.setVisibility(View.INVISIBLE);
            }
        }
    };


}
