/*
 * Exercises SDKManager.pay from the checks that run before the pay screen up to each payment
 * route, using the logged-in player and the pay-screen helper from the base class. The web route
 * is followed by hand: the started intent is built into PayWebActivity, the page is fetched over
 * HTTP, and its WeChat link is fed to the web view client. Order tracking goes through a
 * shared-preferences string set, which the polling drains once the server marks the order paid.
 * The Alipay and Yeepay routes are steered by PayTask's next result and by PayWebActivity.sUrl.
 */
package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.module.OrderModule;
import com.galtenix.sdk.ui.PayWebActivity;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.SPUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;
import com.galtenix.stubs.TrackingLog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTest extends PlayerTestBase {

    /** WeChat H5 on PayWebActivity, "是否支付完成", polling until the server has the order paid. */
    @Test
    public void webPayPollsOrderUntilPaid() throws Exception {
        login("pay_web", true);
        SDKActivity screen = payScreen("o-web");
        // No type is tapped before commit, so the screen's preselected type is used; the URL check
        // below shows it is pay_type=4.
        tap(screen, "xf_pay_commit_bt");
        assertTrue(screen.isFinishing());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayWebActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started intents, so the web activity is built and brought
        // through setup here from that same intent.
        ActivityController<PayWebActivity> web = Robolectric.buildActivity(PayWebActivity.class, intent).setup();
        WebView view = web.get().findViewById(ResourceUtils.getIdByName("xf_web_view"));
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url.contains("/pay/sign?") && url.contains("pay_type=4&order_id=o-web&"));

        // The page (fetched as the web view would) links to WeChat; following it caches the order.
        Matcher link = Pattern.compile("href=\"(weixin://[^\"]+)\"").matcher(Ui.get(url));
        assertTrue(link.find());
        // A true result means the client handled the link itself: it started an ACTION_VIEW intent
        // and cached the order, which leaves one entry in the set.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group(1)));
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertEquals(1, orders().size());
        // An entry left from an attempt over five minutes ago is dropped by the first poll.
        OrderModule.addOrder("o-web", (int) (System.currentTimeMillis() / 1000) - 301);

        // Going through pause and resume is what brings up the "paid yet?" dialog that the next
        // lines read.
        web.pause().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否支付完成", text(dialog.getWindow().getDecorView(), "xfgame_y_or_n_content_tv"));
        click(dialog.findViewById(ResourceUtils.getIdByName("xfgame_y_or_n_right_select_bt")));
        // Moves the main looper 3 s ahead so that the poll posted after the confirm tap can run;
        // the wait then needs the cache back at one entry and two /pay/query requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(waitFor(() -> orders().size() == 1 && sServer.requests().stream().filter(r -> r.startsWith("/pay/query")).count() == 2));
        assertFalse(mEvents.stream().anyMatch(e -> e.startsWith("pay:")));

        // Unpaid it stays; once the server has it paid, the next poll reports it and drops it.
        assertTrue(sServer.setPaid("o-web", true));
        // A poll can take longer than one waitFor, so this retries up to four times and stops as
        // soon as "pay:o-web:6.0" appears; 6.0 is the double 6 as a string.
        for (int i = 0; i < 4 && !mEvents.contains("pay:o-web:6.0"); i++) {
            waitFor(() -> mEvents.contains("pay:o-web:6.0"));
        }
        assertTrue(mEvents.contains("pay:o-web:6.0"));
        assertTrue(orders().isEmpty());
    }

    /** The pay screen shows the configured types; Alipay answers unpaid unless set paid; Yeepay opens its page. */
    @Test
    public void payScreenAlipayAndYeepay() {
        login("pay_ali", true);
        SDKActivity screen = payScreen("o-ali1");
        assertEquals(View.VISIBLE, visibility(screen, "xf_pay_alipay_ll"));
        assertEquals(View.VISIBLE, visibility(screen, "xf_pay_union_ll"));
        assertEquals(View.GONE, visibility(screen, "xf_pay_layout_aibei"));
        assertEquals("6.0元", text(screen.getWindow().getDecorView(), "xf_pay_amount_tv"));
        tap(screen, "xf_pay_alipay_ll");
        tap(screen, "xf_pay_commit_bt");
        // PayTask with no result set answers unpaid, which gives the cancel toast and closes the
        // screen.
        assertTrue(waitFor(() -> "取消支付！".equals(lastToast()) && screen.isFinishing()));
        assertTrue(TrackingLog.CALLS.stream().anyMatch(c -> c.startsWith("PayTask.pay(out_trade_no=o-ali1&")));

        // Only the next pay call gets status 9000, so it takes the success branch.
        PayTask.setNextResult("resultStatus={9000};result={};memo={}");
        SDKActivity paid = payScreen("o-ali2");
        tap(paid, "xf_pay_alipay_ll");
        tap(paid, "xf_pay_commit_bt");
        assertTrue(waitFor(() -> "支付成功".equals(lastToast()) && paid.isFinishing()));

        SDKActivity union = payScreen("o-yee");
        tap(union, "xf_pay_union_ll");
        tap(union, "xf_pay_commit_bt");
        assertTrue(waitFor(union::isFinishing));
        assertEquals(PayWebActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(sServer.baseUrl() + "/pay/page?order_id=o-yee", PayWebActivity.sUrl);
    }

    /** pay needs a logged-in user, a whole role and a whole order. */
    @Test
    public void payRefusesBadCalls() {
        // User data is static and may still hold an earlier test's session, so logout runs only
        // when a user id is present.
        if (!SDKUtils.sSDKUserData.getCurUserId().isEmpty()) {
            SDKManager.getInstance().logout(mGame);
        }
        SDKManager.getInstance().pay(mGame, role("10"), order("o-bad", 6));
        assertTrue(waitFor(() -> "请先登录".equals(lastToast())));

        login("pay_bad", true);
        SDKManager.getInstance().pay(mGame, role(""), order("o-bad", 6));
        assertTrue(waitFor(() -> "请正确配置角色信息".equals(lastToast())));
        // The role is valid here, so a money value as small as 0.001 is what fails the order
        // check.
        SDKManager.getInstance().pay(mGame, role("10"), order("o-bad", 0.001));
        assertTrue(waitFor(() -> "请正确配置订单信息".equals(lastToast())));
        // None of the refused calls started an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Without real name the pay opens certification (type 6); a certified minor is refused with the server's text. */
    @Test
    public void payNeedsRealNameThenAllowance() {
        login("pay_minor", false);
        SDKManager.getInstance().pay(mGame, role("10"), order("o-minor", 6));
        assertEquals("根据相关法规，请先完成实名认证", lastToast());
        SDKActivity screen = nextSdkActivity();
        assertEquals(6, activityType());
        // The digits 20150101 at the birth-date position of this ID card make it a minor's card,
        // and that is why the second pay is refused.
        certify(screen, "110101201501010011");
        assertTrue(waitFor(screen::isFinishing));
        assertEquals("认证成功", lastToast());

        SDKManager.getInstance().pay(mGame, role("10"), order("o-minor", 6));
        assertTrue(waitFor(() -> "根据国家规定，未成年人暂不支持充值".equals(lastToast())));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Reads the order cache, a string set in the "yyUtils" preferences file, that the web pay
     * route writes and the polling drains.
     */
    private static Set<String> orders() {
        return SPUtils.getInstance("yyUtils").getStringSet("orderCache");
    }
}
