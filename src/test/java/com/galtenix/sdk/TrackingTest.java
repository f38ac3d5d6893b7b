/*
 * Checks the calls that the tracking stubs record in TrackingLog.CALLS. The first test points the
 * app's sourceDir at a temp file whose last line is a JSON map of ad keys and runs init. It then
 * drives lifecycle calls, fast register and login, role creation and level up, and a web payment,
 * comparing the recorded calls in exact order after each step. The second test starts one ad SDK
 * from a channel string and feeds a list of amounts to collection.setPay to check the price tier
 * sent for each.
 */
package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.webkit.WebView;

import com.galtenix.sdk.bean.UserPayData;
import com.galtenix.sdk.bean.UserRoleData;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.plugin.ApplicationInit;
import com.galtenix.sdk.plugin.collection;
import com.galtenix.sdk.ui.PayWebActivity;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;
import com.galtenix.stubs.TrackingLog;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class TrackingTest extends SdkTestBase {

    /** The ad SDKs' calls since the last check, in order (the carrier sign-in stand-in left out). */
    private static void assertReached(String... expected) {
        // Drops entries that start with "RichAuth.", then clears the log, so each check compares
        // only the calls made since the previous one.
        List<String> calls = TrackingLog.CALLS.stream().filter(c -> !c.startsWith("RichAuth."))
                .collect(Collectors.toList());
        TrackingLog.CALLS.clear();
        // List equality checks order and count, so a missing, extra or reordered call fails.
        assertEquals(List.of(expected), calls);
    }

    private static int id(String name) {
        return ResourceUtils.getIdByName(name);
    }

    /**
     * The APK's last line names TouTiao, Kuaishou, GISM, GDT and Baidu, and xy_tracking_key starts Reyun with
     * its sdk_tag; the lifecycle calls and the register, login, role and pay events reach every one of them.
     */
    @Test
    public void apkLineStartsAdSdksAndEventsReachThem() throws Exception {
        File apk = File.createTempFile("game", ".apk");
        apk.deleteOnExit();
        // The test relies on the SDK taking its settings from the file's last line, so only the
        // JSON line matters.
        Files.writeString(apk.toPath(), "PK (the zip entries)\n{\"sdk_tag\":\"777\",\"TouTiao_Channel\":\"tt\","
                + "\"TouTiao_Aid\":\"123\",\"KUAISHOU_APP_ID\":\"ks1\",\"KUAISHOU_APP_NAME\":\"game\",\"KUAISHOU_APP_CHANNEL\":\"ks\","
                + "\"GISM_APP_ID\":\"g1\",\"GISM_APP_NAME\":\"game\",\"GISM_APP_CHANNEL\":\"gism\",\"GDT_UserActionSetID\":\"set\","
                + "\"GDT_AppSecretKey\":\"key\",\"BAIDU_USER_ACTION_SET_ID\":\"12345\",\"BAIDU_APP_SECRET_KEY\":\"bd\"}");
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // Saved so the installed path can be put back once init has read the temp file.
        String installed = info.sourceDir;
        info.sourceDir = apk.getPath();
        info.publicSourceDir = apk.getPath();
        // The finally block restores both paths even if init throws, so later steps see the real
        // paths.
        try {
            initSdk();
        } finally {
            info.sourceDir = installed;
            info.publicSourceDir = installed;
        }
        // sdk_tag ends up as tag1 and is passed as the tracking channel id 777, in place of the
        // 0000000000 seen when there is no ad channel.
        assertEquals("777", SDKUtils.sSDKInfo.getTag1());
        assertTrue(TrackingLog.CALLS.contains("Tracking.initWithKeyAndChannelId(example_tracking_key, 777)"));
        // Cleared so the next check sees only the lifecycle calls.
        TrackingLog.CALLS.clear();

        SDKManager.getInstance().onCreate(null);
        SDKManager.getInstance().onResume(mGame);
        SDKManager.getInstance().onPause(mGame);
        assertReached("TurboAgent.onAppActive()", "GDTAction.logAction(START_APP)", "GismSDK.onLaunchApp()",
                "TurboAgent.onPageResume(Activity)", "AppLog.onResume(Activity)",
                "TurboAgent.onPagePause(Activity)", "AppLog.onPause(Activity)");

        // Register and login: the permission screen, then the fast register screen (first start). The
        // login's real-name rules ask for no certification before paying.
        sServer.payAuth = "0";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SDKManager.getInstance().login(mGame);
        // The first SDK screen is the permission screen, and its focus change starts the fast
        // register SDKActivity built by the next call.
        nextSdkActivity().onWindowFocusChanged(true);
        nextSdkActivity().findViewById(id("xf_fast_register_fast_register_bt")).performClick();
        // Size 2 means "init" plus the login callback.
        assertTrue(waitFor(() -> mEvents.size() == 2));
        // The fast register screen generates the user name, so the expected calls are built from
        // it after login.
        String name = SDKUtils.sSDKUserData.getCurUserName();
        String[] register = {"ActionUtils.onRegister(xuanyou, true)", "GameReportHelper.onEventRegister(xuanyou, true)",
                "Tracking.setRegisterWithAccountID(" + name + ")", "GismSDK.onEvent(onRegisterEvent(true, xuanyou))",
                "TurboAgent.onRegister()", "BaiduAction.logAction(REGISTER)"};
        // The register block appears twice, once for the register and once for the fresh account's
        // login, followed by the login calls.
        List<String> expected = new ArrayList<>(List.of(register));
        // A fresh account's login (the server sends user_unique_id) is reported as a registration too.
        expected.addAll(List.of(register));
        expected.addAll(List.of("GDTAction.setUserUniqueId(" + name + ")", "ActionUtils.onLogin(xuanyou, true)",
                "GameReportHelper.onEventLogin(xuanyou, true)", "Tracking.setLoginSuccessBusiness(" + name + ")",
                "BaiduAction.logAction(LOGIN)"));
        assertReached(expected.toArray(new String[0]));

        UserRoleData role = new UserRoleData();
        role.setServerId("1");
        role.setServerName("一区");
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("1");
        // Create role sends level 1. The same object is then raised to level 2 for the level-up
        // event, which the expected calls show as 2.
        SDKManager.getInstance().setUserInfo(UserRoleData.SDK_CREATE_ROLE, role);
        role.setRoleLevel("2");
        SDKManager.getInstance().setUserInfo(UserRoleData.SDK_LEVEL_UP, role);
        assertReached("GismSDK.onEvent(onRoleEVent())", "TurboAgent.onGameCreateRole(勇者)",
                "GameReportHelper.onEventCreateGameRole(r1)", "GismSDK.onEvent(onUpgradeEvent(2))",
                "TurboAgent.onGameUpgradeRole(2)", "GameReportHelper.onEventUpdateLevel(2)");

        // Pay on the WeChat web page; the server reports the order paid when the SDK polls it.
        SDKManager.getInstance().setPayCallback((orderId, money) -> mEvents.add("pay:" + orderId));
        // Six yuan; the expected calls show it as 6.0 and as 600 fen.
        UserPayData order = new UserPayData();
        order.setMoney(6);
        order.setGoodsName("60元宝");
        order.setOrderId("o1");
        SDKManager.getInstance().pay(mGame, role, order);
        // The pay screen starts only after the SDK's asynchronous step, so the test waits for an
        // intent.
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        SDKActivity pay = nextSdkActivity();
        // Choosing the WeChat option and committing starts PayWebActivity, whose intent is built
        // just below.
        pay.findViewById(id("xf_pay_wechat_ll")).performClick();
        pay.findViewById(id("xf_pay_commit_bt")).performClick();
        ActivityController<PayWebActivity> web = Robolectric.buildActivity(PayWebActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // What the page does (Robolectric's WebView loads nothing): it makes the order, then opens WeChat.
        new URL(PayWebActivity.sUrl).openStream().close();
        // Marked paid before the client returns, so the SDK's status poll finds the order paid.
        sServer.setPaid("o1", true);
        WebView view = web.get().findViewById(id("xf_web_view"));
        // Hands the page's redirect to the payment app's URL scheme to the activity's
        // WebViewClient, as the page would.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://wap/pay?order_id=o1");
        // Pausing and resuming acts out a return from the payment app. After that, a yes/no dialog
        // shows, and its left button leads to the pay callback the test waits for.
        web.pause().resume();
        ShadowDialog.getLatestDialog().findViewById(id("xfgame_y_or_n_left_select_bt")).performClick();
        assertTrue(waitFor(() -> mEvents.contains("pay:o1")));
        // The money shows as 6.0 in some calls and as 600 fen in others.
        assertReached("Tracking.setOrder(o1, CNY, 6.0)", "GismSDK.onEvent(onPayEvent(true, 6.0))", "TurboAgent.onPay(6.0)",
                "ActionUtils.onPurchase(, , , 1, , CNY, 600, true)", "GameReportHelper.onEventPurchase(, , , 1, , ¥, true, 6)",
                "BaiduAction.logAction(PURCHASE, {\"purchase_money\":600})");
    }

    /**
     * setPay hands GDT (started here by a VasDolly gdt_ channel) the price tier in fen: up to 6 -> 6, then 30, 68,
     * 98, 128, 198, 328, above 328 -> 648; 0 stays 0 and a non-number sends nothing.
     */
    @Test
    public void payAmountsRoundUpToPriceTiers() {
        // Sets a channel string with the gdt_ prefix for the channel reader, so getData starts
        // that ad SDK.
        ChannelReaderUtil.setChannel("gdt_tag_set_key");
        try {
            // Reads the channel and starts the ad SDK named by it.
            ApplicationInit.getData(mGame);
        } finally {
            // The other method's init reads the channel sources afresh.
            ChannelReaderUtil.setChannel(null);
            // Clears the channel and tag1 so that no ad SDK setting from this test carries over.
            SDKUtils.sSDKInfo.setTag1("");
        }
        TrackingLog.CALLS.clear();
        // Eighteen inputs give seventeen expected calls, because "six" is not a number and sends
        // nothing.
        String[] amounts = {"0", "0.01", "6", "6.01", "30", "30.01", "68", "68.01", "98", "98.01", "128", "128.01",
                "198", "198.01", "328", "328.01", "10000", "six"};
        List<String> expected = new ArrayList<>();
        // Tier times 100 gives fen. For example, 6.01 rounds up to the 30 tier and is sent as
        // 3000, while 328.01 and 10000 both become 648, sent as 64800.
        for (int tier : new int[] {0, 6, 6, 30, 30, 68, 68, 98, 98, 128, 128, 198, 198, 328, 328, 648, 648}) {
            expected.add("ActionUtils.onPurchase(, , , 1, , CNY, " + tier * 100 + ", true)");
        }
        for (String amount : amounts) {
            collection.setPay(true, amount);
        }
        // Only purchase calls are compared, since setPay may also record calls to other stubs.
        assertEquals(expected, TrackingLog.CALLS.stream().filter(c -> c.startsWith("ActionUtils.onPurchase"))
                .collect(Collectors.toList()));
    }
}
