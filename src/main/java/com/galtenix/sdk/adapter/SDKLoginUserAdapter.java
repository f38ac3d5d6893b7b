/*
 * Binds rows from a list of string-keyed maps. m_flag and m_itemIDs are parallel arrays: the value
 * under key m_flag[i] goes into the view with id m_itemIDs[i]. If the row layout has a delete
 * icon, tapping it removes that account from the SDK database and from m_list, then refreshes the
 * list. When the removed account is the current user, the held LoginFragment is also told to reset
 * its user.
 */
package com.galtenix.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtenix.sdk.ui.fragment.LoginFragment;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.sdk.SDKDBUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.util.List;
import java.util.Map;

public class SDKLoginUserAdapter extends BaseAdapter {

    private Context m_context;
    private List<Map<String, Object>> m_list;
    private int m_layoutID;
    private String[] m_flag;
    /**
     * Must hold at least as many IDs as m_flag has keys, since getView indexes both arrays with
     * the same i.
     */
    private int[] m_itemIDs;
    private LayoutInflater m_inflater;

    public SDKLoginUserAdapter(Context context, List<Map<String, Object>> list, int layoutID, String[] flag, int[] itemIDs) {
        this.m_context = context;
        this.m_inflater = LayoutInflater.from(m_context);
        this.m_list = list;
        this.m_layoutID = layoutID;
        this.m_flag = flag;
        this.m_itemIDs = itemIDs;
    }

    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = m_inflater.inflate(m_layoutID, null);
        }

        int len = m_flag.length; //字段数量
        for (int i = 0; i < len; i++) {
            View v = convertView.findViewById(m_itemIDs[i]);
            // IDs that don't resolve to a TextView are skipped; a map value that is not a String
            // makes this cast throw ClassCastException.
            if (v instanceof TextView) {
                ((TextView) v).setText((String) m_list.get(position).get(m_flag[i]));
            }
        }

        //处理删除按钮事件
        View v = convertView.findViewById(ResourceUtils.getIdByName("xf_item_del_iv"));
        // Layouts without a view of this name get no delete handling at all.
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // String.valueOf turns a missing key into the text "null" rather than
                    // throwing.
                    String name = String.valueOf(m_list.get(position).get("xf_login_account"));
                    // The database row is deleted before the in-memory list changes, using the
                    // name read while the entry is still at this position.
                    SDKDBUtils.getInstance().deleteUserData(m_context, name);
                    // position was captured when the row was bound. After removing by it,
                    // notifyDataSetChanged rebinds every row, so later rows pick up their shifted
                    // indices and fresh listeners.
                    m_list.remove(position);
                    notifyDataSetChanged();
                    //如果删除的是当前正在使用的账号，则重置登录界面的用户
                    if (SDKUtils.sSDKUserData.getCurUserName().equals(name)) {
                        // The static fragment reference may be null when no login screen is held;
                        // only then is the reset skipped.
                        if (LoginFragment.sLoginFragment != null)
                            LoginFragment.sLoginFragment.resetUser();
                    }
                }
            });
        }

        return convertView;
    }
}
