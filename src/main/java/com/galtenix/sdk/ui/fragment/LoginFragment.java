/*
 * Account-and-password login screen. onCreateView stores the instance in the static
 * sLoginFragment, inflates the layout by resource name, registers clicks, caps both fields at 32
 * characters, attaches a watcher that toggles the clear control, and prefills the fields. onClick
 * routes to SMS login, account lookup, registration, the saved-account dropdown, login, the
 * password-visibility toggle and clearing. Login and history-account requests leave through
 * httpRequest with a type tag and return through httpCallback, which passes them to LoginModule or
 * SDKHttpCallBackHelper. setUserName and setPassword keep the fields and SDKUtils.sSDKUserData in
 * step.
 */
package com.galtenix.sdk.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenix.sdk.adapter.SDKLoginUserAdapter;
import com.galtenix.sdk.bean.sdk.SDKUserDO;
import com.galtenix.sdk.constant.SDKConstants;
import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.helper.SDKHttpCallBackHelper;
import com.galtenix.sdk.helper.SDKInputCheckHelper;
import com.galtenix.sdk.module.LoginModule;
import com.galtenix.sdk.ui.dialog.LoadWaitDialog;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.ui.weight.SDKBackTitleBar;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.sdk.SDKDBUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Non-null only while the saved-account dropdown is open: showAllAccount creates it, and
     * onItemClick dismisses it and sets it back to null.
     */
    protected PopupWindow mPopWindow;
    private EditText mMainAccountET;
    private EditText mMainPwdET;
    private ImageView mVisibilityIV;
    private RelativeLayout mCleanRL;

    /**
     * Static handle to the live instance, set in onCreateView and cleared in onDestroy, so it is
     * null when no login screen exists.
     */
    public static LoginFragment sLoginFragment;

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // s is the full text of the edited field; any text that Utils.isSpace does not flag
            // shows the clear control.
            if (!Utils.isSpace(s)) {
                mCleanRL.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Hidden only when both account and password are empty.
            if ((mMainAccountET.getText().length() == 0)
                    && (mMainPwdET.getText().length() == 0)) {
                mCleanRL.setVisibility(View.INVISIBLE);
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // Assigned before inflation, so the static handle is set even if setup then throws.
        sLoginFragment = this;

        try {
            view = inflater.inflate(ResourceUtils.getLayoutIdByName("xfgame_login"), container, false);
            // 注册页面监听
            regClickListener(view, ResourceUtils.getIdByName("xf_login_login_bt"));
            regClickListener(view, ResourceUtils.getIdByName("xf_login_login_by_msg_bt"));
            regClickListener(view, ResourceUtils.getIdByName("xf_login_forget_account_pwd_tv"));
            regClickListener(view, ResourceUtils.getIdByName("xf_login_fast_register_bt"));
            regClickListener(view, ResourceUtils.getIdByName("xf_login_account_et"));
            regClickListener(view, ResourceUtils.getIdByName("xf_login_pwd_et"));
            regClickListener(view, ResourceUtils.getIdByName("xf_login_show_account"));
            regClickListener(view, ResourceUtils.getIdByName("xf_login_pwd_visibility_iv"));
            regClickListener(view, ResourceUtils.getIdByName("xf_login_cls"));

            mMainAccountET = (EditText) view.findViewById(ResourceUtils.getIdByName("xf_login_account_et"));
            mMainPwdET = (EditText) view.findViewById(ResourceUtils.getIdByName("xf_login_pwd_et"));
            mVisibilityIV = (ImageView) view.findViewById(ResourceUtils.getIdByName("xf_login_pwd_visibility_iv"));
            mCleanRL = (RelativeLayout) view.findViewById(ResourceUtils.getIdByName("xf_login_cls"));

            // 如果不允许快速注册,显示手机注册
            Button fastRegisterButton = (Button) view.findViewById(ResourceUtils.getIdByName("xf_login_fast_register_bt"));
            // When self-registration is disallowed, the button is relabelled for phone
            // registration; onClick makes the same check to choose the screen.
            if (!SDKUtils.sSDKInfo.isAllowUserRegister()) {
                fastRegisterButton.setText(getResources().getString(ResourceUtils.getStringIdByName("xfgame_phone_register")));
            }

            // 绑定title
            SDKBackTitleBar bar = (SDKBackTitleBar) view.findViewById(ResourceUtils.getIdByName("xf_login_btb"));
            bar.setFragmentActivity(getActivity());

            SDKUtils.setEditTextLengthLimit(mMainAccountET, 32);
            SDKUtils.setEditTextLengthLimit(mMainPwdET, 32);
            initInputListener();
            // Runs after the watcher is attached, so prefilled non-blank text makes the clear
            // control visible right away.
            initEditText();
        } catch (Exception e) {
            e.printStackTrace();
            throw new NullPointerException("can not find fragment");
        }

        return view;
    }

    /**
     * 初始化id和密码
     */
    private void initEditText() {
        // 如果有找回的账号,就设置该账号
        if (!Utils.isSpace(SDKUtils.sFindAccount)) {
            // A recovered account takes priority over saved users; the password is left empty for
            // the user to enter.
            mMainAccountET.setText(SDKUtils.sFindAccount);
            mMainPwdET.setText("");
            // Cleared after use so the next time this screen is built it falls back to the
            // saved-user list.
            SDKUtils.sFindAccount = "";// 置空
        } else {// 没有找回的账号
            // 在数据库读取第一个用户,如果有,则显示该用户id和密码
            List<SDKUserDO> userDataList = SDKDBUtils.getInstance().getUserDataList(getActivity());
            if (userDataList.size() > 0) {
                // Index 0 of the stored list is the default account shown, with its stored
                // password.
                SDKUserDO user = userDataList.get(0);
                mMainAccountET.setText(user.getUserName());
                mMainPwdET.setText(user.getSafePassword());
            } else {
                mMainAccountET.setText("");
                mMainPwdET.setText("");
            }
        }

    }

    public void initInputListener() {
        mMainAccountET.addTextChangedListener(textWatcher);
        mMainPwdET.addTextChangedListener(textWatcher);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores clicks once the popup has been closed and nulled.
        if (mPopWindow != null) {
            TextView tv = (TextView) view.findViewById(ResourceUtils.getIdByName("xf_item_account_tv"));
            if (tv != null) {
                // The row's visible account name is the lookup key for the stored user; if no user
                // matches, the fields stay unchanged but the popup still closes.
                SDKUserDO user = SDKDBUtils.getInstance().getUserData(getActivity(), tv.getText().toString());

                if (user != null) {
                    setUserName(user.getUserName());
                    setPassword(user.getSafePassword());
                }
            }

            mPopWindow.dismiss();
            mPopWindow = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getIdByName("xf_login_login_by_msg_bt")) {
            openFragment(ResourceUtils.getIdByName("xf_fragment"), new MsgLoginFragment());
        } else if (id == ResourceUtils.getIdByName("xf_login_forget_account_pwd_tv")) {
            queryAccount();
        } else if (id == ResourceUtils.getIdByName("xf_login_fast_register_bt")) {
            // Same condition as the relabelling in onCreateView, so the button's text matches the
            // screen it opens.
            if (!SDKUtils.sSDKInfo.isAllowUserRegister()) {
                openFragment(ResourceUtils.getIdByName("xf_fragment"), new PhoneRegisterFragment());
            } else {
                openFragment(ResourceUtils.getIdByName("xf_fragment"), new FastRegisterFragment());
            }
        } else if (id == ResourceUtils.getIdByName("xf_login_show_account")) {
            showAllAccount();
        } else if (id == ResourceUtils.getIdByName("xf_login_login_bt")) {
            login();
        } else if (id == ResourceUtils.getIdByName("xf_login_pwd_visibility_iv")) {
            setPasswordEye(mMainPwdET);
        } else if (id == ResourceUtils.getIdByName("xf_login_cls")) {
            cleanInput();
        }
    }

    private void setPasswordEye(EditText editText) {
        // Only an exact TEXT plus VISIBLE_PASSWORD input type counts as visible; any other type,
        // including the initial one, is switched to visible.
        if ((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) == editText.getInputType()) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            mVisibilityIV.setBackground(ContextCompat.getDrawable(getActivity(), ResourceUtils
                    .getDrawableIdByName("xfgame_show_paw")));
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            editText.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            mVisibilityIV.setBackground(ContextCompat.getDrawable(getActivity(),
                    ResourceUtils
                            .getDrawableIdByName("xfgame_hint_paw")));
        }
        // Moves the cursor back to the end of the text after the input type and transformation
        // change.
        editText.setSelection(editText.getText().length());
    }

    @Override
    public void httpCallback(int requestType, int resultCode, String resultStr) {
        LogUtils.i(String.format("requestType:%s, resultCode:%d, resultStr:%s", requestType, resultCode, resultStr));

        if (requestType == SDKConstants.REQUEST_TYPE_LOGIN) {
            // The account and password are read from the fields when the response arrives, not
            // when the request was sent.
            LoginModule.callback(resultCode, resultStr, getActivity(), this, mMainAccountET.getText().toString(), mMainPwdET.getText().toString());
        } else if (requestType == SDKConstants.REQUEST_TYPE_DEVICE_HISTORY_ACCOUNT) {
            // Account-lookup results go to the helper together with this fragment.
            SDKHttpCallBackHelper.getInstance().queryAccountCallback(resultCode, resultStr, this);
        }
    }

    /**
     * 登录
     */
    public void login() {
        String name = mMainAccountET.getText().toString();
        String pwd = mMainPwdET.getText().toString();
        // On failed validation, a report is logged under "Login" and no request is sent.
        if (!SDKInputCheckHelper.checkNameAndPwd(name, pwd)) {
            SDKUtils.onLogReport("Login", "账号或密码异常");
            return;
        }

        String url = SDKGetUrlHelper.getLoginUrl(name, pwd);
        LogUtils.i("login");
        httpRequest(SDKConstants.REQUEST_TYPE_LOGIN, url, "登录中...");
        // A separate wait dialog is shown in addition to the message given to httpRequest.
        LoadWaitDialog.show(getActivity(), "登录中...");
    }

    /**
     * 展示所有可用账户
     */
    private void showAllAccount() {
        List<SDKUserDO> users = SDKDBUtils.getInstance().getUserDataList(getActivity());

        // With no saved users, no popup is built and mPopWindow keeps its earlier value.
        if (users.size() <= 0) {
            return;
        }

        List<Map<String, Object>> datas = new ArrayList<>();
        Map<String, Object> map;
        for (SDKUserDO user : users) {
            map = new HashMap<>();
            // Only the "xf_login_account" key is bound to a row view below; "id" rides along in
            // the row data.
            map.put("id", user.getId());
            map.put("xf_login_account", user.getUserName());

            datas.add(map);
        }

        SDKLoginUserAdapter showAccountAdapter = new SDKLoginUserAdapter(getActivity(), datas,
                ResourceUtils.getLayoutIdByName("xfgame_account_item"), new String[]{"xf_login_account"},
                new int[]{ResourceUtils.getIdByName("xf_item_account_tv")});

        ListView accountLV = new ListView(getActivity());
        accountLV.setAdapter(showAccountAdapter);
        accountLV.setOnItemClickListener(this);

        // 设置背景
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), ResourceUtils.getDrawableIdByName("xfgame_show_account_pop_background"), null);
        accountLV.setBackground(drawable);

        // 得到输入数据的整行,并设置popWindow的宽度和位置
        View totalLayout = getActivity().findViewById(ResourceUtils.getIdByName("xf_login_account_ll"));
        View oneItemView = getActivity().findViewById(ResourceUtils.getIdByName("xf_login_account_image"));
        View inputBackgroundView = getActivity().findViewById(ResourceUtils.getIdByName("xf_login_account_fl"));

        mPopWindow = new PopupWindow(getActivity());
        mPopWindow.setContentView(accountLV);
        mPopWindow.setWidth(inputBackgroundView.getWidth());

        // Caps the visible rows at 3; for example, 5 users with a 40-pixel item view give a
        // 120-pixel popup that scrolls.
        int showItemNum = users.size();
        if (users.size() > 3) {
            showItemNum = 3;
        }

        // 声明弹出窗口的高度,根据item数量来展示,最多3个
        mPopWindow.setHeight(showItemNum * oneItemView.getHeight());

        mPopWindow.setFocusable(true);
        mPopWindow.setTouchable(true);
        mPopWindow.setOutsideTouchable(true);
        // A non-null background, together with outside-touchable, lets a tap outside the popup
        // dismiss it.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Anchored directly under the input background, with a width that matches it.
        mPopWindow.showAsDropDown(inputBackgroundView, 0, 0);
    }

    /**
     * 查询设备历史账号
     */
    private void queryAccount() {
        // Triggered by the forgotten account/password link; the response is handled in
        // httpCallback under the device-history type.
        String url = SDKGetUrlHelper.getDeviceHistoryAccountUrl();
        LogUtils.i("history account:" + url);
        httpRequest(SDKConstants.REQUEST_TYPE_DEVICE_HISTORY_ACCOUNT, url, "查询中...");
    }

    /**
     * Same first-saved-user fallback as initEditText, but goes through the setters so the shared
     * current-user data is updated too; with no saved users, both are set to empty.
     */
    public void resetUser() {
        List<SDKUserDO> userDataList = SDKDBUtils.getInstance().getUserDataList(getActivity());
        if (userDataList.size() > 0) {
            SDKUserDO user = userDataList.get(0);

            setUserName(user.getUserName());
            setPassword(user.getSafePassword());
        } else {
            setUserName("");
            setPassword("");
        }
    }

    public void setUserName(String userName) {
        // Shared state is updated before the field, and setText then fires the watcher.
        SDKUtils.sSDKUserData.setCurUserName(userName);
        mMainAccountET.setText(userName);
    }

    public void setPassword(String password) {
        SDKUtils.sSDKUserData.setCurPassword(password);
        mMainPwdET.setText(password);
    }

    @Override
    public void onDestroy() {
        // Clears the static handle so it no longer points at a destroyed fragment.
        sLoginFragment = null;
        super.onDestroy();
    }

    public void cleanInput() {
        // Emptying both fields lets afterTextChanged hide the clear control.
        mMainAccountET.setText("");
        mMainPwdET.setText("");
    }
}
