/*
 * Fills each list row with one DeviceLoginedAccount and turns the row's login icon into a shortcut
 * back into SDKActivity. A row layout is inflated only when no recycled row is handed in. getView
 * then looks up five views by resource name and writes the account fields into them. It also
 * installs a click listener that captures that row's account. On a tap, the listener stores the
 * account and the login activity type in static SDKUtils fields, tears down the current
 * SDKActivity view and starts a new SDKActivity.
 */
package com.galtenix.sdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenix.sdk.bean.sdk.DeviceLoginedAccount;
import com.galtenix.sdk.constant.SDKConstants;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.util.List;

public class DeviceLoginAccountAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * getCount reads the size of this list and getView reads it by index, so it must not be null.
     * This adapter never calls notifyDataSetChanged, so any change to the list shows only after
     * the owner refreshes the list view.
     */
    private List<DeviceLoginedAccount> mAccountList;
    private int mLayoutID;

    public DeviceLoginAccountAdapter(Context context, List<DeviceLoginedAccount> accountList, int layoutID) {
        this.mContext = context;
        this.mAccountList = accountList;
        this.mLayoutID = layoutID;
    }

    @Override
    public int getCount() {
        return mAccountList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null here, and getItemId returns 0, for every position; rows take their data
        // straight from mAccountList in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row keeps its views; only its texts and its click listener are replaced
            // below.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutID, null);
        }

        final DeviceLoginedAccount deviceLoginedAccount = mAccountList.get(position);

        // IDs are resolved by name through ResourceUtils on every bind. The inflated layout must
        // contain views with all five names, or the setText and setOnClickListener calls below run
        // on a null view.
        TextView accountView = (TextView) convertView.findViewById(ResourceUtils.getIdByName("xf_find_logined_account"));
        TextView phoneView = (TextView) convertView.findViewById(ResourceUtils.getIdByName("xf_find_logined_bind_phone_number"));
        TextView timeView = (TextView) convertView.findViewById(ResourceUtils.getIdByName("xf_find_last_login_time"));
        TextView gameView = (TextView) convertView.findViewById(ResourceUtils.getIdByName("xf_find_last_login_game_name"));
        ImageView toLoginView = (ImageView) convertView.findViewById(ResourceUtils.getIdByName("xf_find_to_login_iv"));

        accountView.setText(deviceLoginedAccount.getAccount());
        // The bind phone must not be null; an empty string shows a fixed placeholder label instead
        // of a number.
        if (deviceLoginedAccount.getBindPhoneNumber().equals(""))
            phoneView.setText("未绑定");
        else
            phoneView.setText(deviceLoginedAccount.getBindPhoneNumber());
        timeView.setText(deviceLoginedAccount.getLastLoginTime());
        gameView.setText(deviceLoginedAccount.getLastLoginGameName());

        // Each bind sets a new listener over the old one, so a recycled row always acts on the
        // account captured for its current position.
        toLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account and activity type are handed over in static fields on SDKUtils
                // rather than in the Intent, so both must be assigned before startActivity below.
                SDKUtils.sFindAccount = deviceLoginedAccount.getAccount();
                SDKActivity.destroyView();
                SDKUtils.sActivityType = SDKConstants.ACTIVITY_TYPE_LOGIN;
                // The Intent uses the base context of SDKManager's activity, not mContext, and is
                // started from that activity.
                Intent intent = new Intent(SDKManager.getActivity().getBaseContext(), SDKActivity.class);
                SDKManager.getActivity().startActivity(intent);
            }
        });

        return convertView;
    }
}
