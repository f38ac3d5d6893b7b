/*
 * Collects an ID card number and real name and submits them with the current user name through
 * httpRequest, leaving the reply to CertificationModule. The title bar's close action branches on
 * SDKUtils.sActivityType and the user's anti-addiction text. It either finishes the activity or,
 * on the plain login path, logs in and may swap in BindPhoneFragment. A shared TextWatcher shows
 * the clear control while either field has text and hides it once both are empty.
 */
package com.galtenix.sdk.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.galtenix.sdk.constant.SDKConstants;
import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.helper.SDKInputCheckHelper;
import com.galtenix.sdk.module.CertificationModule;
import com.galtenix.sdk.module.LoginModule;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.ui.weight.SDKBackTitleBar;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.sdk.SDKUtils;

public class CertificationFragment extends BaseFragment {
    private EditText mIDCardET;
    private EditText mRealNameET;
    private RelativeLayout mCleanRL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Any failure during inflation or view lookup, such as an unresolved layout or id name, is
        // printed and rethrown as a NullPointerException.
        try {
            View view = inflater.inflate(ResourceUtils.getLayoutIdByName("xfgame_certification"), container, false);
            regClickListener(view, ResourceUtils.getIdByName("xf_certification_id_card_et"));
            regClickListener(view, ResourceUtils.getIdByName("xf_certification_real_name_et"));
            regClickListener(view, ResourceUtils.getIdByName("xf_certification_commit_bt"));
            regClickListener(view, ResourceUtils.getIdByName("xf_certification_cls"));

            //获取控件
            mIDCardET = (EditText) view.findViewById(ResourceUtils.getIdByName("xf_certification_id_card_et"));
            mRealNameET = (EditText) view.findViewById(ResourceUtils.getIdByName("xf_certification_real_name_et"));
            mCleanRL = (RelativeLayout) view.findViewById(ResourceUtils.getIdByName("xf_certification_cls"));

            SDKBackTitleBar btb = (SDKBackTitleBar) view.findViewById(ResourceUtils.getIdByName("xf_certification_btb"));
            btb.setFragmentActivity(getActivity());
            btb.setLogoText("bind_auth");
            btb.setRightView(this, 0);
            btb.reSetRightViewOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 6: 支付实名, 11: 悬浮窗实名
                    if (SDKUtils.sActivityType == SDKConstants.ACTIVITY_TYPE_PAY_CERTIFICATION) {
                        ToastUtils.showLong("根据相关法规，请尽快完成实名认证");
                        SDKUtils.onLogReport("Certification", "支付实名返回");
                    } else if (!Utils.isSpace(SDKUtils.sSDKUserData.getAntiAddictionText())) {
                        ToastUtils.showLong(SDKUtils.sSDKUserData.getAntiAddictionText());
                        // With anti-addiction text present, the stored user and role data are both
                        // reset before the activity closes, and no login call is made.
                        SDKUtils.sSDKUserData.resetData();
                        SDKUtils.sUserRoleData.resetData();
                        SDKUtils.onLogReport("Certification", "登录实名返回");
                    } else if (SDKUtils.sActivityType == SDKConstants.ACTIVITY_TYPE_CERTIFICATION_FLOAT) {
                        LogUtils.i("CertificationFragment#ACTIVITY_TYPE_CERTIFICATION_FLOAT#close");
                        SDKUtils.onLogReport("Certification", "悬浮窗实名返回");
                    } else {
                        // Read before LoginModule.login runs, so the decision reflects the state
                        // from before login.
                        boolean isShowBindPhone = LoginModule.isShowBindPhone(SDKUtils.sSDKUserData.getCurUserName());
                        LoginModule.login();
                        if (isShowBindPhone) {
                            // Swapping BindPhoneFragment into the xf_fragment container keeps the
                            // activity open for phone binding; the return skips finish.
                            replaceFragment(ResourceUtils.getIdByName("xf_fragment"), new BindPhoneFragment());
                            return;
                        }
                    }
                    getActivity().finish();
                }
            });
            //设置输入长度
            SDKUtils.setEditTextLengthLimit(mIDCardET, 18);
            initInputListener();

            return view;
        } catch (Exception e) {
            e.printStackTrace();
            throw new NullPointerException("can not find fragment");
        }
    }

    /**
     * Must run after the fields and mCleanRL are looked up, because the watcher dereferences all
     * three.
     */
    public void initInputListener() {
        mIDCardET.addTextChangedListener(textWatcher);
        mRealNameET.addTextChangedListener(textWatcher);
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // s is the text of whichever field just changed, so either field alone can show the
            // clear control.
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
            // Hides only when both are empty, e.g. deleting the last character of the name while
            // the ID field still has digits leaves it shown.
            if (mIDCardET.getText().length() == 0 && mRealNameET.getText().length() == 0) {
                mCleanRL.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks on the two text fields, also registered in onCreateView, match neither id and are
        // ignored.
        if (id == ResourceUtils.getIdByName("xf_certification_commit_bt")) {
            certification();
        } else if (id == ResourceUtils.getIdByName("xf_certification_cls")) {
            cleanInput();
        }
    }

    private void certification() {
        String idcard_num = mIDCardET.getText().toString();
        String realname = mRealNameET.getText().toString();
        // Each failed check logs a report through SDKUtils.onLogReport and returns, so no request
        // is sent.
        if (!SDKInputCheckHelper.checkIDCard(idcard_num)) {
            SDKUtils.onLogReport("Certification", "身份证异常");
            return;
        }
        // The name is checked only with Utils.isSpace; no format rule is applied to it.
        if (Utils.isSpace(realname)) {
            ToastUtils.showShort("请输入真实名字");
            SDKUtils.onLogReport("Certification", "真实名字为空");
            return;
        }
        // 实名认证, 请求类型 4
        final String url = SDKGetUrlHelper.getCertificationUrl(SDKUtils.sSDKUserData.getCurUserName(), idcard_num, realname);
        LogUtils.i("certification");
        // Uses the same REQUEST_TYPE_UPDATE as phone binding, and httpCallback ignores any other
        // type.
        httpRequest(SDKConstants.REQUEST_TYPE_UPDATE, url, "认证中..");

    }

    @Override
    public void httpCallback(int requestType, int resultCode, String resultStr) {
        LogUtils.i(String.format("requestType:%s, resultCode:%d, resultStr:%s", requestType, resultCode, resultStr));
        if (requestType == SDKConstants.REQUEST_TYPE_UPDATE) {   //认证回调
            // This fragment and its activity are both passed so the module's reply handling can
            // reach them.
            CertificationModule.callback(resultCode, resultStr, this, getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Emptying both fields fires the watcher, whose afterTextChanged then hides the clear control.
     */
    public void cleanInput() {
        mIDCardET.setText("");
        mRealNameET.setText("");
    }
}
