/*
 * Screen for resetting a password by phone: the user enters a phone number, asks for a
 * verification code, then submits the code with a new password. onCreateView inflates the layout
 * by resource name, registers clicks, caps field lengths and attaches one text watcher that shows
 * the clear control while any field has text. Clicks go through onClick to sendVerifyCode,
 * resetPassWord or cleanInput. The two request methods build a URL and call httpRequest with a
 * request-type tag, and httpCallback uses that tag to route each response to its helper. mPassword
 * carries the new password from resetPassWord to that callback.
 */
package com.galtenix.sdk.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.galtenix.sdk.constant.SDKConstants;
import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.helper.SDKHttpCallBackHelper;
import com.galtenix.sdk.helper.SDKInputCheckHelper;
import com.galtenix.sdk.module.LoginModule;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.ui.weight.SDKBackTitleBar;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.sdk.SDKUtils;

public class FindPasswordFragment extends BaseFragment {

    EditText mPhoneNumberET;
    EditText mVerifyCodeET;
    EditText mNewPassWordET;
    Button mGetVerifyCodeBT;
    /**
     * Clear control; shown while text is being entered and hidden by the watcher once all three
     * fields are empty.
     */
    private RelativeLayout mCleanRL;

    /**
     * Set in resetPassWord before validation, so it holds the last attempted password even when
     * the checks reject it.
     */
    private String mPassword;
    /**
     * Static and not assigned in this class; it is read only when a login response arrives.
     */
    public static String sUsername;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        try {
            // Any exception during setup, such as an unresolved resource name or a failed cast, is
            // caught below, its stack trace printed, and rethrown as a NullPointerException.
            view = inflater.inflate(ResourceUtils.getLayoutIdByName("xfgame_reset_pwd"), container, false);

            // 注册页面监听
            regClickListener(view, ResourceUtils.getIdByName("xf_reset_pwd_phone_number_et"));
            regClickListener(view, ResourceUtils.getIdByName("xf_reset_pwd_verifycode_et"));
            regClickListener(view, ResourceUtils.getIdByName("xf_reset_pwd_new_pwd_et"));
            regClickListener(view, ResourceUtils.getIdByName("xf_reset_pwd_get_verifycode_bt"));
            regClickListener(view, ResourceUtils.getIdByName("xf_reset_pwd_reset_pwd_bt"));
            regClickListener(view, ResourceUtils.getIdByName("xf_reset_pwd_cls"));

            mPhoneNumberET = (EditText) view.findViewById(ResourceUtils.getIdByName("xf_reset_pwd_phone_number_et"));
            mVerifyCodeET = (EditText) view.findViewById(ResourceUtils.getIdByName("xf_reset_pwd_verifycode_et"));
            mNewPassWordET = (EditText) view.findViewById(ResourceUtils.getIdByName("xf_reset_pwd_new_pwd_et"));
            mGetVerifyCodeBT = (Button) view.findViewById(ResourceUtils.getIdByName("xf_reset_pwd_get_verifycode_bt"));
            mCleanRL = (RelativeLayout) view.findViewById(ResourceUtils.getIdByName("xf_reset_pwd_cls"));

            // 绑定title
            SDKBackTitleBar bar = (SDKBackTitleBar) view.findViewById(ResourceUtils.getIdByName("xf_reset_pwd_btb"));
            bar.setFragmentActivity(getActivity());
            bar.setLogoText("find_pwd");
            bar.setLeftView(0);
            bar.setRightView(this, 1);
            // Verification code is limited to 6 characters and the new password to 32; the phone
            // limit comes from SDKConstants.
            SDKUtils.setEditTextLengthLimit(mPhoneNumberET, SDKConstants.NUMBER_PHONE_NUMBERS);
            SDKUtils.setEditTextLengthLimit(mVerifyCodeET, 6);
            SDKUtils.setEditTextLengthLimit(mNewPassWordET, 32);
            // Runs after the fields are bound, because the watcher and its registration
            // dereference all three EditTexts and mCleanRL.
            initInputListener();
        } catch (Exception e) {
            e.printStackTrace();
            throw new NullPointerException("can not find fragment");
        }

        return view;
    }

    public void initInputListener() {
        mPhoneNumberET.addTextChangedListener(textWatcher);
        mVerifyCodeET.addTextChangedListener(textWatcher);
        mNewPassWordET.addTextChangedListener(textWatcher);
    }

    TextWatcher textWatcher = new TextWatcher() {
        // 在编辑框的内容发生改变之前会执行该方法
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        // 当编辑框的内容发生改变时会执行该方法
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // charSequence is the whole text of the field being edited, so typing one digit into
            // an empty phone field makes the clear control visible.
            if (!Utils.isSpace(charSequence)) {
                mCleanRL.setVisibility(View.VISIBLE);
            }
        }

        // 在编辑框的内容发生改变之后会执行该方法
        @Override
        public void afterTextChanged(Editable s) {
            // Hides only when every field is empty; deleting the phone number while a code remains
            // keeps the control shown.
            if ((mPhoneNumberET.getText().length() == 0) && (mVerifyCodeET.getText().length() == 0) && (mNewPassWordET.getText().length() == 0)) {
                mCleanRL.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Ids are looked up by name on each click and compared in turn; ids not listed here are
        // ignored.
        int id = view.getId();
        if (id == ResourceUtils.getIdByName("xf_reset_pwd_get_verifycode_bt")) {
            sendVerifyCode();
        } else if (id == ResourceUtils.getIdByName("xf_reset_pwd_reset_pwd_bt")) {
            resetPassWord();
        } else if (id == ResourceUtils.getIdByName("xf_reset_pwd_cls")) {
            cleanInput();
        }
    }

    /**
     * 发送获取验证码请求
     */
    private void sendVerifyCode() {
        String phoneNumber = mPhoneNumberET.getText().toString();

        // If the phone check fails, nothing is sent and the method returns.
        if (!SDKInputCheckHelper.checkPhoneName(phoneNumber)) {
            return;
        }

        String url = SDKGetUrlHelper.getSendCodeUrl(phoneNumber, phoneNumber, SDKConstants.CODE_TYPE_NEW_RESET_PWD);
        LogUtils.i("register code:" + url);
        httpRequest(SDKConstants.REQUEST_TYPE_CODE, url, "发送中...");
    }

    /**
     * 重置密码
     */
    private void resetPassWord() {
        String phoneNumber = mPhoneNumberET.getText().toString();
        String verifyCode = mVerifyCodeET.getText().toString();
        String newPassWord = mNewPassWordET.getText().toString();
        // Captured here so httpCallback can pass the same password to resetPwdCallback after the
        // request returns.
        mPassword = newPassWord;

        // Code is checked first, then password; the first failed check ends the method without a
        // request.
        if (!SDKInputCheckHelper.checkCode(verifyCode)) {
            return;
        }
        if (!SDKInputCheckHelper.checkPassword(newPassWord)) {
            return;
        }
        String url = SDKGetUrlHelper.getResetPwdUrl(phoneNumber, newPassWord, verifyCode);
        LogUtils.i("reset pwd");
        httpRequest(SDKConstants.REQUEST_TYPE_RESET_PWD, url, "重置中...");
    }

    @Override
    public void httpCallback(int requestType, int resultCode, String resultStr) {
        LogUtils.i(String.format("requestType:%s, resultCode:%d, resultStr:%s", requestType, resultCode, resultStr));

        // Dispatches on the tag given to httpRequest, so each response reaches the handler for the
        // request that started it.
        if (requestType == SDKConstants.REQUEST_TYPE_CODE) {
            // The get-code button is passed along so the helper can update it from the response.
            SDKHttpCallBackHelper.getInstance().sendVerifyCodeCallback(resultCode, resultStr, getActivity(), mGetVerifyCodeBT);
        } else if (requestType == SDKConstants.REQUEST_TYPE_RESET_PWD) {
            SDKHttpCallBackHelper.getInstance().resetPwdCallback(resultCode, resultStr, getActivity(), this, mPassword);
        } else if (requestType == SDKConstants.REQUEST_TYPE_LOGIN) {
            // Login results use the static sUsername together with the password saved from the
            // last reset attempt.
            LoginModule.callback(resultCode, resultStr, getActivity(), this, sUsername, mPassword);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the shared helper's timer before the fragment is torn down.
        SDKHttpCallBackHelper.getInstance().cancelTimer();
        super.onDestroy();
    }

    public void cleanInput() {
        // Each setText fires the watcher; once all three are empty, afterTextChanged hides the
        // clear control.
        mPhoneNumberET.setText("");
        mVerifyCodeET.setText("");
        mNewPassWordET.setText("");
    }
}
