package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.FloatWebActivity;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.sdk.SDKDBUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;
import com.galtenix.stubs.TrackingLog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class UserCentreTest extends SdkTestBase {

    @BeforeClass
    public static void noFloatImage() {
        sServer.floatImage = "";
    }

    /** Logs in and opens the user centre from the float ball, as the player does. */
    private ActivityController<FloatWebActivity> openUserCentre(String name) {
        SDKManager.getInstance().setLogoutCallback(() -> mEvents.add("logout"));
        FloatBallTest.logIn(this, name, "secret1");
        FloatBallTest.ball().performClick();
        return Robolectric.buildActivity(FloatWebActivity.class, next()).setup();
    }

    private static WebView webView(FloatWebActivity web) {
        return web.findViewById(ResourceUtils.getIdByName("xfgame_web_show_url"));
    }

    /** The interface object the page calls as "xfsdk". */
    private static FloatWebActivity bridge(FloatWebActivity web) {
        return (FloatWebActivity) shadowOf(webView(web)).getJavascriptInterface("xfsdk");
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The type of the SDK screen just started, or -1 when none was. */
    private static int openedType() {
        Intent intent = next();
        return intent != null && SDKActivity.class.getName().equals(intent.getComponent().getClassName())
                ? activityType() : -1;
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    /** The page from the float domain in the config's theme; its calls open screens, QQ, WeChat and the phone; closing shows the ball. */
    @Test
    public void userCentrePageAndCalls() {
        ActivityController<FloatWebActivity> controller = openUserCentre("player2");
        FloatWebActivity web = controller.get();
        String url = shadowOf(webView(web)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(sServer.baseUrl() + "/web/user?"));
        assertTrue(url, url.contains("user_name=player2") && url.endsWith("&theme=default"));
        // A link to another site opens in the browser, away from the bridge; a link on the page's own host stays.
        WebViewClient client = shadowOf(webView(web)).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView(web), "https://outside.example/page"));
        assertEquals(url, shadowOf(webView(web)).getLastLoadedUrl());
        assertEquals("https://outside.example/page", next().getDataString());
        client.shouldOverrideUrlLoading(webView(web), sServer.baseUrl() + "/web/user?tab=2");
        assertEquals(sServer.baseUrl() + "/web/user?tab=2", shadowOf(webView(web)).getLastLoadedUrl());
        FloatWebActivity page = bridge(web);

        page.openCertificationWindow();
        assertEquals(11, openedType());
        page.openBindPhoneWindow();
        assertEquals(3, openedType());
        page.openConactGMWindow();
        assertEquals(9, openedType());
        page.openFindPasswordWindow();
        assertEquals(10, openedType());
        assertTrue(web.isFinishing());

        page.realNameSuccess();
        assertTrue(SDKUtils.sSDKUserData.isRealNameCertificationState());

        page.openQQ("800000000");
        Intent qq = next();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000000", qq.getDataString());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        page.bindWX(base64("wx0000000000000000"));
        assertEquals("wx0000000000000000", SDKUtils.sSDKInfo.getWxAppID());
        assertTrue(TrackingLog.CALLS.contains("IWXAPI.sendReq(snsapi_userinfo, galtenix_wechat_auth)"));

        // First the CALL_PHONE request, then, once granted, the call.
        page.callTellPhone("4000000000");
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(SDKManager.getActivity()).getLastRequestedPermission().requestedPermissions[0]);
        Intent asked = next();
        assertTrue(asked == null || !Intent.ACTION_CALL.equals(asked.getAction()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        page.callTellPhone("4000000000");
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        // Closing shows the ball again; with no float_image in the config it is the placeholder.
        assertEquals(View.GONE, FloatBallTest.ball().getVisibility());
        controller.pause().stop().destroy();
        assertEquals(View.VISIBLE, FloatBallTest.ball().getVisibility());
        assertTrue(((BitmapDrawable) FloatBallTest.ball().getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(
                web.getResources(), ResourceUtils.getDrawableIdByName("galtenix"))));
    }

    /** Logout, resetPassword and deleteAccount end the session; the stored account is kept, renewed or dropped. */
    @Test
    public void userCentreSessionCalls() {
        bridge(openUserCentre("player3").get()).logout();
        assertTrue(waitFor(() -> mEvents.contains("logout")));
        assertEquals(View.GONE, FloatBallTest.ball().getVisibility());
        assertEquals("secret1", SDKDBUtils.getInstance().getUserData(mGame, "player3").getPassword());

        mEvents.clear();
        bridge(openUserCentre("player4").get()).resetPassword(base64("newpass1"));
        assertTrue(waitFor(() -> mEvents.contains("logout")));
        assertEquals("newpass1", SDKDBUtils.getInstance().getUserData(mGame, "player4").getPassword());

        mEvents.clear();
        bridge(openUserCentre("player5").get()).deleteAccount();
        assertTrue(waitFor(() -> mEvents.contains("logout")));
        assertNull(SDKDBUtils.getInstance().getUserData(mGame, "player5"));
        assertEquals("", SDKUtils.sSDKUserData.getCurUserId());
    }
}
