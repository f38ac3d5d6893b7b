/*
 * Sets up the SDK for the sample game and gives one button for each SDK call. onCreate chains the
 * callback setters on the shared SDKManager, then calls init, then forwards onCreate, then builds
 * a vertical list of buttons. The answering callbacks report results through show(), which logs
 * and then raises a toast on the UI thread. The exit callback finishes the activity. Each later
 * lifecycle method calls super first and then forwards to the manager with this activity.
 */
package com.galtenix.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galtenix.sdk.bean.LoginData;
import com.galtenix.sdk.bean.UserPayData;
import com.galtenix.sdk.bean.UserRoleData;
import com.galtenix.sdk.callback.BindPhoneCallback;
import com.galtenix.sdk.callback.ExitCallback;
import com.galtenix.sdk.callback.InitCallback;
import com.galtenix.sdk.callback.LoginCallback;
import com.galtenix.sdk.callback.LogoutCallback;
import com.galtenix.sdk.callback.PayCallback;
import com.galtenix.sdk.callback.UpdateCallback;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.util.LogUtils;

/**
 * The game's activity: registers the seven callbacks, initialises the SDK, forwards the lifecycle
 * calls and offers one button per public call.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each setter returns the manager, so the seven registrations form one chain, and all of
        // them are in place before sdk.init runs below.
        SDKManager sdk = SDKManager.getInstance();
        sdk.setInitCallback(new InitCallback() {
            @Override
            public void onSuccess() {
                show("初始化成功");
            }

            @Override
            public void onFailed(String msg) {
                show("初始化失败: " + msg);
            }
        }).setLoginCallback(new LoginCallback() {
            @Override
            public void onSuccess(LoginData loginData) {
                show("登录: " + loginData.getUserId());
            }
        }).setLogoutCallback(new LogoutCallback() {
            @Override
            public void onSuccess() {
                show("已注销");
            }
        }).setPayCallback(new PayCallback() {
            @Override
            public void onSuccess(String orderId, String money) {
                show("支付成功: " + orderId + " " + money);
            }
        }).setExitCallback(new ExitCallback() {
            @Override
            public void onExit() {
                // Finishing the activity leads to onDestroy, which forwards to the SDK as well.
                finish();
            }
        }).setUpdateCallback(new UpdateCallback() {
            @Override
            public void onSuccess(String msg) {
                show("角色上报: " + msg);
            }
        }).setBindPhoneCallback(new BindPhoneCallback() {
            @Override
            public void onSuccess(String msg, String username) {
                show("绑定成功: " + username);
            }

            @Override
            public void onFailed(String msg) {
                show("绑定失败: " + msg);
            }
        });
        // Init comes before the forwarded onCreate, so the manager already holds this activity
        // when it receives savedInstanceState.
        sdk.init(this, true);
        sdk.onCreate(savedInstanceState);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        // Each action runs on the UI thread when its button is clicked; the lambdas hold on to sdk
        // and to this activity.
        addButton(buttons, "登录", () -> sdk.login(this));
        // Every click builds a new role and a new order, so each pay request carries its own order
        // id and role create time.
        addButton(buttons, "支付", () -> sdk.pay(this, sampleRole(), sampleOrder()));
        addButton(buttons, "上报角色", () -> sdk.setUserInfo(UserRoleData.SDK_ENTER_GAME, sampleRole()));
        addButton(buttons, "绑定手机", () -> sdk.bindPhone(this));
        addButton(buttons, "注销", () -> sdk.logout(this));
        addButton(buttons, "退出", () -> sdk.exit(this));
        // showFloat and hideFloat are static and take no activity, so plain method references fit
        // Runnable here.
        addButton(buttons, "显示悬浮球", SDKManager::showFloat);
        addButton(buttons, "隐藏悬浮球", SDKManager::hideFloat);
        setContentView(buttons);
    }

    /**
     * Buttons are added in call order, so the order of the addButton calls above sets their order
     * in the vertical layout.
     */
    private void addButton(LinearLayout parent, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        parent.addView(button);
    }

    /** The SDK may answer on a worker thread: the toast goes to the UI thread. */
    private void show(String text) {
        LogUtils.i("ExampleGameActivity: " + text);
        // runOnUiThread runs the toast at once on the UI thread and posts it from any other
        // thread.
        runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
    }

    static UserRoleData sampleRole() {
        UserRoleData role = new UserRoleData();
        role.setServerId("1");
        role.setServerName("一区");
        role.setRoleId("10001");
        role.setRoleName("勇者");
        role.setRoleLevel("1");
        role.setRolePower("100");
        // Seconds since the epoch: the integer division drops the last three digits, so 12345678
        // ms becomes "12345".
        role.setRoleCreateTime(String.valueOf(System.currentTimeMillis() / 1000));
        return role;
    }

    static UserPayData sampleOrder() {
        UserPayData order = new UserPayData();
        order.setMoney(6);
        order.setGoodsName("60元宝");
        // The millisecond clock keeps ids apart, so two orders made in different milliseconds
        // never share an id.
        order.setOrderId("game_" + System.currentTimeMillis());
        return order;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Like onPause and onStop below, this forwards to the manager only after super has run.
        SDKManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKManager.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the process, as the SDK asks of a game.
        SDKManager.getInstance().onDestroy(this);
    }
}
