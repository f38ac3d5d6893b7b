/*
 * Runs the phone registration path from a fresh init through to login, then checks the input rules
 * that its forms depend on. In the flow test the server config is set before initSdk, so the first
 * login opens screen type 8. The test then walks the code button's 60 s countdown with the main
 * looper's clock, and makes one refused submit for the agreement and another for a wrong code
 * before a good one. The last check reads the SDK's log tag, so a logged request that carried the
 * password would fail the test.
 */
package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galtenix.sdk.helper.SDKInputCheckHelper;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.util.SPUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

public class PhoneRegisterTest extends SdkTestBase {
    private static final String PHONE = "13800001111";

    /**
     * A first start where the config allows no account-name sign-up opens the phone register
     * screen; the code button counts down 60 s and comes back; a wrong code shows the server's
     * message; with auto_protocol "0" the agreement must be ticked; the code the stand-in sent
     * registers the phone, which then logs in; the log shows no password.
     */
    @Test
    public void phoneRegisterWithSmsCode() {
        sServer.allowSignInUserName = false;
        sServer.autoProtocol = "0";
        SPUtils.getInstance("yyUtils").put("LoginRequestPermission", "true");
        initSdk();
        SDKManager.getInstance().login(mGame);
        SDKActivity screen = nextSdkActivity();
        assertEquals(8, activityType());
        // No oneKeyLoginAppId is set here, so unlike the one-key test the entry on this screen
        // stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.xf_phone_register_on_key_login_tv).getVisibility());

        EditText phone = screen.findViewById(R.id.xf_phone_register_phone_number_et);
        EditText code = screen.findViewById(R.id.xf_phone_register_verifycode_et);
        Button codeButton = screen.findViewById(R.id.xf_phone_register_get_verifycode_bt);
        // Saves the idle label so it can be compared once the countdown ends.
        String idle = codeButton.getText().toString();
        phone.setText(PHONE);
        codeButton.performClick();
        assertTrue(waitFor(() -> !codeButton.isEnabled()));
        assertEquals("发送成功", lastToast());
        // While counting, the label is the seconds left in brackets followed by a space, such as
        // "(59) ".
        assertTrue(codeButton.getText().toString().matches("\\(\\d+\\) "));
        // Runs 60 s of main-looper time, enough for the countdown to finish and re-enable the
        // button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(codeButton.isEnabled());
        assertEquals(idle, codeButton.getText().toString());

        String sent = sServer.lastCode(PHONE);
        // Picks a code that surely differs from the one sent: "111111" when the sent code is
        // "000000", otherwise "000000".
        code.setText(sent.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.xf_phone_register_register_bt).performClick();
        // This is checked with no wait, so the agreement check happens on the screen before any
        // request goes out.
        assertEquals("请阅读并同意勾选用户协议与隐私政策", lastToast());
        screen.findViewById(R.id.xf_phone_register_agree_agreement_iv).performClick();
        screen.findViewById(R.id.xf_phone_register_register_bt).performClick();
        assertTrue(waitFor(() -> "注册失败：验证码错误".equals(lastToast())));
        assertFalse(screen.isFinishing());

        code.setText(sent);
        screen.findViewById(R.id.xf_phone_register_register_bt).performClick();
        assertTrue(waitFor(() -> mEvents.size() == 2));
        // The login event is the second recorded event, and it carries the current user id.
        assertEquals("login:" + SDKUtils.sSDKUserData.getCurUserId(), mEvents.get(1));
        assertEquals(PHONE, SDKUtils.sSDKUserData.getCurUserName());
        assertTrue(screen.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("GaltenixSDK").stream().noneMatch(log -> log.msg.contains("password=")));
    }

    /** The input rules the phone, code and certification forms rest on. */
    @Test
    public void inputRules() {
        // This number has ten digits and is rejected; the next one starts with 2 and is rejected
        // too.
        assertFalse(SDKInputCheckHelper.checkPhoneName("1380000111"));
        assertFalse(SDKInputCheckHelper.checkPhoneName("23800001111"));
        assertTrue(SDKInputCheckHelper.checkPhoneName(PHONE));
        // Three digits fail and four pass, so four digits are enough for a code.
        assertFalse(SDKInputCheckHelper.checkCode("123"));
        assertTrue(SDKInputCheckHelper.checkCode("1234"));
        assertTrue(SDKInputCheckHelper.checkIDCard("11010119900101123X"));
        // The 15-digit older card form is accepted, and so is a trailing X check character in the
        // 18-digit form.
        assertTrue(SDKInputCheckHelper.checkIDCard("110101900101123"));
        // Month 13 in the birth date fails, and so does a region code starting with 0 on the next
        // line.
        assertFalse(SDKInputCheckHelper.checkIDCard("110101199013011234"));
        assertFalse(SDKInputCheckHelper.checkIDCard("010101199001011234"));
    }
}
