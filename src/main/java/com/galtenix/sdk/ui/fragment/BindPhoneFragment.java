/*
 * Lets the current user bind a phone number through phone and code fields, a send-code button, a
 * submit button and a clear control. Clicks route through onClick to sendVerifyCode or bindPhone,
 * which validate input and call httpRequest with a request type. httpCallback then dispatches on
 * that type to SDKHttpCallBackHelper. A shared TextWatcher keeps the clear control shown while
 * either field has text.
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
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.ui.weight.SDKBackTitleBar;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.sdk.SDKUtils;

public class BindPhoneFragment extends BaseFragment {
    private EditText mPhoneNumberET;
    private EditText mVerifyCodeET;
    private Button mGetVerifyCodeBT;
    private RelativeLayout mCleanRL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Any failure during inflation or view lookup, such as a layout or id name ResourceUtils
        // cannot resolve, is printed and rethrown as a NullPointerException.
        try {
            View view = inflater.inflate(ResourceUtils.getLayoutIdByName("xfgame_bind_phone"), container, false);
            regClickListener(view, ResourceUtils.getIdByName("xf_bind_phone_phone_number_et"));
            regClickListener(view, ResourceUtils.getIdByName("xf_bind_phone_verify_code_et"));
            regClickListener(view, ResourceUtils.getIdByName("xf_bind_phone_get_verify_code_bt"));
            regClickListener(view, ResourceUtils.getIdByName("xf_bind_phone_commit_bt"));
            regClickListener(view, ResourceUtils.getIdByName("xf_bind_phone_cls"));

            //获取控件
            mPhoneNumberET = (EditText) view.findViewById(ResourceUtils.getIdByName("xf_bind_phone_phone_number_et"));
            mVerifyCodeET = (EditText) view.findViewById(ResourceUtils.getIdByName("xf_bind_phone_verify_code_et"));
            mGetVerifyCodeBT = (Button) view.findViewById(ResourceUtils.getIdByName("xf_bind_phone_get_verify_code_bt"));
            mCleanRL = (RelativeLayout) view.findViewById(ResourceUtils.getIdByName("xf_bind_phone_cls"));

            SDKBackTitleBar btb = (SDKBackTitleBar) view.findViewById(ResourceUtils.getIdByName("xf_bind_phone_btb"));
            btb.setFragmentActivity(getActivity());
            btb.setLogoText("bind_phone");
            btb.setRightView(this, 0);
            // The title bar's right view closes the whole activity rather than just this fragment.
            btb.reSetRightViewOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            //设置输入长度
            SDKUtils.setEditTextLengthLimit(mPhoneNumberET, SDKConstants.NUMBER_PHONE_NUMBERS);
            SDKUtils.setEditTextLengthLimit(mVerifyCodeET, 6);
            // Attached only after the fields and mCleanRL are looked up, because the watcher
            // dereferences all three.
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
     * One watcher serves both fields, so s is whichever field just changed: showing depends only
     * on that text, while hiding checks both fields.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (!Utils.isSpace(s)) {
                mCleanRL.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Hides only when both are empty, e.g. clearing the code while the phone still holds
            // digits keeps the control visible.
            if (mPhoneNumberET.getText().length() == 0 && mVerifyCodeET.getText().length() == 0) {
                mCleanRL.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Ids are resolved by name at click time; clicks on the two text fields, also registered
        // above, match no branch and do nothing.
        int id = v.getId();
        if (id == ResourceUtils.getIdByName("xf_bind_phone_get_verify_code_bt")) {
            sendVerifyCode();
        } else if (id == ResourceUtils.getIdByName("xf_bind_phone_commit_bt")) {
            bindPhone();
        } else if (id == ResourceUtils.getIdByName("xf_bind_phone_cls")) {
            cleanInput();
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        String phoneNum = mPhoneNumberET.getText().toString();
        // An invalid number stops here, so no code request is sent.
        if (!SDKInputCheckHelper.checkPhoneName(phoneNum)) {
            return;
        }
        // 发送验证码, 请求类型 6
        final String url = SDKGetUrlHelper.getSendCodeUrl(SDKUtils.sSDKUserData.getCurUserName(), phoneNum, SDKConstants.CODE_TYPE_BIND_PHONE);
        LogUtils.i("register code:" + url);
        // REQUEST_TYPE_CODE is what httpCallback matches to route the reply to
        // sendVerifyCodeCallback.
        httpRequest(SDKConstants.REQUEST_TYPE_CODE, url, "发送中...");

    }

    /**
     * 绑定手机号
     */
    private void bindPhone() {
        String phoneNum = mPhoneNumberET.getText().toString();
        String authCode = mVerifyCodeET.getText().toString();
        // The phone is checked before the code, so when both are invalid only the phone check
        // runs.
        if (!SDKInputCheckHelper.checkPhoneName(phoneNum))
            return;
        if (!SDKInputCheckHelper.checkCode(authCode))
            return;
        // 绑定请求, 请求类型 4
        final String url = SDKGetUrlHelper.getBindingMobileUrl(SDKUtils.sSDKUserData.getCurUserName(), phoneNum, authCode);
        LogUtils.i("binding mobile");
        // REQUEST_TYPE_UPDATE is what httpCallback matches to route the reply to
        // bindPhoneCallback.
        httpRequest(SDKConstants.REQUEST_TYPE_UPDATE, url, "绑定中..");
    }

    @Override
    public void httpCallback(int requestType, int resultCode, String resultStr) {
        // Logs every reply, including request types neither branch below handles, which are
        // otherwise ignored.
        LogUtils.i(String.format("requestType:%s, resultCode:%d, resultStr:%s", requestType, resultCode, resultStr));
        if (requestType == SDKConstants.REQUEST_TYPE_CODE) {  //发送验证码回调
            // The send-code button is handed over with the result so the reply handling can act on
            // that button.
            SDKHttpCallBackHelper.getInstance().sendVerifyCodeCallback(resultCode, resultStr, getActivity(), mGetVerifyCodeBT);
        } else if (requestType == SDKConstants.REQUEST_TYPE_UPDATE) {   //绑定回调
            SDKHttpCallBackHelper.getInstance().bindPhoneCallback(resultCode, resultStr, getActivity());
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the timer held by SDKHttpCallBackHelper's shared instance before the fragment is
        // torn down.
        SDKHttpCallBackHelper.getInstance().cancelTimer();
        super.onDestroy();
    }

    /**
     * Setting both texts empty fires the watcher, whose afterTextChanged then hides the clear
     * control.
     */
    public void cleanInput() {
        mPhoneNumberET.setText("");
        mVerifyCodeET.setText("");
    }
}
