/*
 * Shows customer-service contact details from the static sCustomerServerInfo and acts on taps of
 * each entry. onCreateView inflates the layout, sets the title bar's right button to finish the
 * host activity, looks up the rows and their text views, then calls initData. initData hides each
 * row whose value is blank or equals DEFAULT_VALUE and fills in the rest. Taps reach onClick,
 * which dispatches by view id: the telephone entry starts a call, the qq entry opens
 * FloatWebActivity with a URL from SDKGetUrlHelper, and the wechat entry copies the account to the
 * clipboard.
 */
package com.galtenix.sdk.ui.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galtenix.sdk.bean.sdk.CustomerServeiceInfo;
import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.module.FloatWindowModule;
import com.galtenix.sdk.ui.FloatWebActivity;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.ui.weight.SDKBackTitleBar;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.Utils;

public class ContactGMFragment extends BaseFragment {
    /**
     * Placeholder that initData treats like a blank value, so a contact field equal to it hides
     * its row.
     */
    private static final String DEFAULT_VALUE = "无";
    /**
     * Not assigned in this class; it must be non-null before onCreateView runs, since initData
     * closes the activity when it is null and onClick reads it without a check.
     */
    public static CustomerServeiceInfo sCustomerServerInfo;
    TextView mTelephoneTV;
    TextView mQQTV;
    TextView mWeChatAccountTV;
    /**
     * These row containers are what initData hides; the text views inside them are the click
     * targets registered in onCreateView.
     */
    FrameLayout mTelephoneFL;
    FrameLayout mQQFL;
    FrameLayout mWeChatAccountFL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(ResourceUtils.getLayoutIdByName("xfgame_contact_gm"), container, false);
            // Registering the three text views sends their taps to this fragment's onClick through
            // the inherited regClickListener.
            regClickListener(view, ResourceUtils.getIdByName("xf_contact_gm_telelphone_tv"));
            regClickListener(view, ResourceUtils.getIdByName("xf_contact_gm_qq_tv"));
            regClickListener(view, ResourceUtils.getIdByName("xf_contact_gm_wechat_accounts_tv"));
            SDKBackTitleBar backTitleBar = view.findViewById(ResourceUtils.getIdByName("xf_contact_gm_btb"));
            backTitleBar.setFragmentActivity(getActivity());
            backTitleBar.setLogoText("contact_gm");
            backTitleBar.setRightView(this, 0);
            // Tapping the right button finishes the whole host activity.
            backTitleBar.reSetRightViewOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });

            mTelephoneTV = view.findViewById(ResourceUtils.getIdByName("xf_contact_gm_telelphone_tv"));
            mQQTV = view.findViewById(ResourceUtils.getIdByName("xf_contact_gm_qq_tv"));
            mWeChatAccountTV = view.findViewById(ResourceUtils.getIdByName("xf_contact_gm_wechat_accounts_tv"));
            mTelephoneFL = view.findViewById(ResourceUtils.getIdByName("xf_contact_gm_telelphone_fl"));
            mQQFL = view.findViewById(ResourceUtils.getIdByName("xf_contact_gm_qq_fl"));
            mWeChatAccountFL = view.findViewById(ResourceUtils.getIdByName("xf_contact_gm_wechat_accounts_fl"));
            // initData must run after all six views are looked up, because it sets text on the
            // text views and hides the rows.
            initData();
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            throw new NullPointerException("can not find fragment");
        }
    }

    private void initData() {
        if (sCustomerServerInfo == null) {
            // With no contact data there is nothing to show, so the host activity is closed and
            // initData returns before touching any view.
            getActivity().finish();
            return;
        }
        // The || short-circuits, so equals runs only when isSpace returns false; a phone number
        // equal to DEFAULT_VALUE hides the telephone row exactly as a blank one does, and the same
        // rule applies to the two fields below.
        if (Utils.isSpace(sCustomerServerInfo.getPhoneNumber()) || sCustomerServerInfo.getPhoneNumber().equals(DEFAULT_VALUE)) {
            mTelephoneFL.setVisibility(View.GONE);
        } else {
            mTelephoneTV.setText(sCustomerServerInfo.getPhoneNumber());
        }
        if (Utils.isSpace(sCustomerServerInfo.getQQ()) || sCustomerServerInfo.getQQ().equals(DEFAULT_VALUE)) {
            mQQFL.setVisibility(View.GONE);
        } else {
            mQQTV.setText(sCustomerServerInfo.getQQ());
        }
        if (Utils.isSpace(sCustomerServerInfo.getWeChatAccount()) || sCustomerServerInfo.getWeChatAccount().equals(DEFAULT_VALUE)) {
            mWeChatAccountFL.setVisibility(View.GONE);
        } else {
            mWeChatAccountTV.setText(sCustomerServerInfo.getWeChatAccount());
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch compares against an id resolved by name at tap time, so the comparison
        // matches whatever id the resource lookup returns at runtime.
        int id = v.getId();
        if (id == ResourceUtils.getIdByName("xf_contact_gm_game_web_tv")) {
            openWeb(sCustomerServerInfo.getWebSite());

        } else if (id == ResourceUtils.getIdByName("xf_contact_gm_telelphone_tv")) {
            callTellPhone(sCustomerServerInfo.getPhoneNumber());

        } else if (id == ResourceUtils.getIdByName("xf_contact_gm_qq_tv")) {
            openQQChat(sCustomerServerInfo.getQQ());

        } else if (id == ResourceUtils.getIdByName("xf_contact_gm_wechat_accounts_tv")) {
            openWeChatAccount(sCustomerServerInfo.getWeChatAccount());

        }
    }

    private void openWeb(String url) {
        // A URL that is empty after trimming makes the tap do nothing.
        if (TextUtils.isEmpty(url.trim())) {
            return;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private void callTellPhone(String telephone) {
        if (TextUtils.isEmpty(telephone.trim())) {
            return;
        }
        // Without call permission the method only requests it and returns, so the user has to tap
        // the number again after granting it.
        if (!SDKManager.existCallPhonePermission()) {
            SDKManager.getCallPhonePermission();
            return;
        }
        Intent intent = new Intent();
        // ACTION_CALL places the call directly rather than opening the dialer, which is why the
        // permission check above comes first.
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + telephone);
        intent.setData(data);
        startActivity(intent);
    }

    private void openQQChat(String qq) {
        String url = SDKGetUrlHelper.getQQWebChatUrl();
        LogUtils.i("ContactGMFragment#openQQChat#url: " + url);
        // The floating window is hidden before the web page opens, and the URL is handed over
        // through the static FloatWebActivity.sUrl, which is set before the activity starts; the
        // start goes through SDKManager.getActivity() rather than this fragment.
        FloatWindowModule.hide();
        FloatWebActivity.sUrl = url;
        Intent intent = new Intent(getActivity(), FloatWebActivity.class);
        SDKManager.getActivity().startActivity(intent);
    }

    private void openQQGroup(String groupId) {
        Intent intent = new Intent();
        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";
        // The group id is appended as the final part of the fixed URL; if no installed app handles
        // the resulting URI, startActivity throws and a toast is shown instead.
        url = url + groupId;
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShort("您还没有安装QQ，请先安装软件");
        }
    }

    private void openWeChatAccount(String wechat) {
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the account as plain text, replacing what was on the clipboard, and echoes the
        // copied value back in a toast.
        cmb.setText(wechat);
        ToastUtils.showShort("已复制“" + wechat + "”到剪贴板");
    }

}
