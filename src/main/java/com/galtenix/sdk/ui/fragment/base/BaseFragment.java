package com.galtenix.sdk.ui.fragment.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.galtenix.sdk.handler.HttpHandler;
import com.galtenix.sdk.ui.dialog.LoadWaitDialog;
import com.galtenix.sdk.ui.fragment.LoginFragment;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

/**
 * Fragment基类，封装Fragment常用的方法
 */

public class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds the callback of the one request in flight; null when none is pending. A new request or
     * onDestroy disconnects it, so at most one response reaches this fragment.
     */
    private SDKUtils.HttpCallback mHttpCallback = null;

    /**
     * Fragment 被销毁
     */
    @Override
    public void onDestroy() {
        // Disconnecting before the fragment goes away keeps a late response from calling
        // httpCallback on a destroyed fragment.
        if (mHttpCallback != null) {
            HttpHandler.disconnect(mHttpCallback);
            mHttpCallback = null;
        }
        super.onDestroy();
    }

    /**
     * 开始事务
     *
     * @return FragmentTransaction
     */
    public FragmentTransaction beginTransaction() {
        if (getActivity() != null) {
            return getActivity().getSupportFragmentManager().beginTransaction();
        }
        return null;
    }

    /**
     * 替换对应 Fragment 视图
     *
     * @param layoutId         布局 Id
     * @param targetFragment   目标 Fragment
     */
    public void replaceFragment(int layoutId, Fragment targetFragment) {
        // beginTransaction() opens a new transaction on each call; the first one only tests for an
        // attached activity and is never committed.
        if (beginTransaction() != null) {
            beginTransaction().replace(layoutId, targetFragment, "flag").commit();
        }
    }

    /**
     * 开启对应的 Fragment 视图
     *
     * @param layoutId        布局 Id
     * @param targetFragment  目标 Fragment
     */
    public void openFragment(int layoutId, Fragment targetFragment) {
        // Same as replaceFragment, but addToBackStack lets Back return to the fragment being
        // replaced.
        if (beginTransaction() != null) {
            beginTransaction()
                    .replace(layoutId, targetFragment, "flag")
                    .addToBackStack(null)
                    .commit();
        }
    }

    // 注册 View 的监听器
    public void regClickListener(View view, int id) {
        // Throws if no child with this id exists under view.
        view.findViewById(id).setOnClickListener(this);
    }

    /**
     * 向服务器发送请求，显示等待弹窗
     *
     * @param id         请求 ID
     * @param url        请求地址
     * @param waitTip    等待弹窗提示信息
     */
    public void httpRequest(final int id, final String url, String waitTip) {
        if (getActivity() != null) {
            LoadWaitDialog.show(getActivity(), waitTip);
        }

        httpRequest(id, url);
    }

    /**
     * 向服务器发送请求，不显示等待弹窗
     *
     * @param id   请求 ID
     * @param url  请求地址
     */
    public void httpRequest(final int id, final String url) {
        // Starting a second request drops the first; only the latest request's response is
        // delivered.
        if (mHttpCallback != null) {
            HttpHandler.disconnect(mHttpCallback);
        }

        mHttpCallback = new SDKUtils.HttpCallback() {
            @Override
            public void httpCallback(int id, int status, String body) {
                // Cleared first so onDestroy or a later request does not disconnect a callback
                // that has already fired.
                mHttpCallback = null;

                try {
                    // Also dismisses a wait dialog this call did not show; any exception from the
                    // subclass handler is only printed.
                    LoadWaitDialog.dismiss();
                    BaseFragment.this.httpCallback(id, status, body);
                } catch (Exception e)  {
                    e.printStackTrace();
                }
            }
        };

        SDKUtils.httpGet(id, url, mHttpCallback);
    }

    /**
     * 点击事件监听器
     *
     * @param view  调用事件 View
     */
    @Override
    public void onClick(View view) { }

    /**
     * 服务器返回响应结果
     *
     * @param id      请求 ID
     * @param status  状态
     * @param body    返回的数据
     */
    public void httpCallback(int id, int status, String body) { }

    /* 重新登录 */
    public void toLoginView() {
        // Pops count - 1 entries, leaving the bottom entry in place. With 4 entries, 3 pops run.
        // The pops are asynchronous and run before the following replace.
        int count = getFragmentManager().getBackStackEntryCount();
        // 回退到登录界面
        for (int i = 1; i < count; i++) {
            getFragmentManager().popBackStack();
        }
        replaceFragment(ResourceUtils.getIdByName("xf_fragment"), new LoginFragment());
    }
}
