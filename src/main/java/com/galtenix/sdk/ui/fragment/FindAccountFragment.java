/*
 * Lists the accounts previously logged in on this device, taken from the static
 * sDeviceHistoryAccountList, and links to password recovery. onCreateView sets up the title bar,
 * fails when the list is null or empty, and binds the list to a ListView through
 * DeviceLoginAccountAdapter with a per-item layout. Tapping the find-password button opens
 * FindPasswordFragment in the xf_fragment container.
 */
package com.galtenix.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galtenix.sdk.adapter.DeviceLoginAccountAdapter;
import com.galtenix.sdk.bean.sdk.DeviceLoginedAccount;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.ui.weight.SDKBackTitleBar;
import com.galtenix.sdk.util.ResourceUtils;

import java.util.List;

public class FindAccountFragment extends BaseFragment {

    /**
     * Not assigned in this class; it must hold at least one account before onCreateView runs.
     */
    public static List<DeviceLoginedAccount> sDeviceHistoryAccountList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(ResourceUtils.getLayoutIdByName("xfgame_device_logined_account"), container, false);
            regClickListener(view, ResourceUtils.getIdByName("xf_device_logined_find_pwd_bt"));
            SDKBackTitleBar backTitleBar = view.findViewById(ResourceUtils.getIdByName("xf_device_logined_account_btb"));
            backTitleBar.setFragmentActivity(getActivity());
            backTitleBar.setLogoText("find_back");
            backTitleBar.setLeftView(0);
            backTitleBar.setRightView(this, 1);
            // The error thrown here is caught by the catch below and rethrown as the generic can
            // not find fragment exception.
            if (sDeviceHistoryAccountList == null || sDeviceHistoryAccountList.size() == 0) {
                throw new NullPointerException("with out device login data");
            }
            ListView listView = view.findViewById(ResourceUtils.getIdByName("xf_device_logined_account_lv"));
            // The adapter gets the static list itself, with the item layout resolved by name.
            DeviceLoginAccountAdapter adapter = new DeviceLoginAccountAdapter(getActivity(), sDeviceHistoryAccountList, ResourceUtils.getLayoutIdByName("xfgame_device_logined_account_item"));
            listView.setAdapter(adapter);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            throw new NullPointerException("can not find fragment");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getIdByName("xf_device_logined_find_pwd_bt")) {
            openFragment(ResourceUtils.getIdByName("xf_fragment"), new FindPasswordFragment());
        }
    }
}
