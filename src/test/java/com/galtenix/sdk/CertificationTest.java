package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class CertificationTest extends SdkTestBase {
    static final String ADULT_ID = "110101199001011234";
    static final String TIRED = "您今日的游戏时间已用完，请注意休息";

    /**
     * Counts the certify calls that reached the server, to show that bad input is rejected before
     * any request.
     */
    private static long certifyRequests() {
        return sServer.requests().stream().filter(r -> r.startsWith("/user/certify")).count();
    }

    /** Types into the certification form and submits it. */
    static void certify(Activity screen, String idCard, String name) {
        ((EditText) screen.findViewById(R.id.xf_certification_id_card_et)).setText(idCard);
        ((EditText) screen.findViewById(R.id.xf_certification_real_name_et)).setText(name);
        screen.findViewById(R.id.xf_certification_commit_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * At login: the server asks for certification (its prompt last seen on an earlier day), so
     * it opens in place on the login screen
     * (a bad ID card or an empty name stays on the form) and success continues the login. When no
     * login screen is open (auto login) it opens as type 5; a minor out of play time gets the
     * anti-addiction text, which ends the session, and so does the next login.
     */
    @Test
    public void certificationAtLogin() {
        // With "1" the server asks for certification at login.
        sServer.loginAuth = "1";
        sServer.addAccount("cert_player", "pass1234");
        Ui.laterLaunch();
        Ui.seenOnEarlierDay("auth_data", "cert_player");
        initSdk();
        SDKManager.getInstance().login(mGame);
        SDKActivity screen = nextSdkActivity();
        ((EditText) screen.findViewById(R.id.xf_login_account_et)).setText("cert_player");
        ((EditText) screen.findViewById(R.id.xf_login_pwd_et)).setText("pass1234");
        screen.findViewById(R.id.xf_login_login_bt).performClick();
        assertTrue(waitFor(() -> screen.findViewById(R.id.xf_certification_commit_bt) != null));
        // Only init so far: the login is not reported until certification succeeds.
        assertEquals(1, mEvents.size());

        certify(screen, "12345", "张三");
        assertEquals("请输入正确的身份证号", lastToast());
        // A name of only whitespace counts as empty.
        certify(screen, ADULT_ID, " ");
        assertEquals("请输入真实名字", lastToast());
        // Both rejections happened on the device.
        assertEquals(0, certifyRequests());
        assertNotNull(screen.findViewById(R.id.xf_certification_commit_bt));
        certify(screen, ADULT_ID, "张三");
        assertTrue(waitFor(() -> mEvents.size() == 2));
        assertTrue(SDKUtils.sSDKUserData.isRealNameCertificationState());
        assertTrue(screen.isFinishing());

        // Auto login with the stored account; the server asks again (again_auth).
        sServer.setRealName("cert_player", false);
        sServer.againAuth = "1";
        sServer.minorSeconds = 0;
        SDKManager.getInstance().login(mGame);
        // Auto login starts the type 5 screen asynchronously.
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        SDKActivity type5 = nextSdkActivity();
        assertEquals(5, activityType());
        // Birth date ten years before today, so the holder stays a minor whenever the test runs.
        // The ID is 6 + 8 + 4 = 18 digits.
        String minorId = "110101" + LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234";
        certify(type5, minorId, "李四");
        assertTrue(waitFor(() -> TIRED.equals(lastToast())));
        assertTrue(type5.isFinishing());
        // An empty user id means the session was ended.
        assertEquals("", SDKUtils.sSDKUserData.getCurUserId());

        // Cleared so the wait below sees a new toast and not the one already shown.
        ShadowToast.reset();
        SDKManager.getInstance().login(mGame);
        assertTrue(waitFor(() -> TIRED.equals(lastToast())));
        assertEquals("", SDKUtils.sSDKUserData.getCurUserId());
        // Neither refused login added an event, so only init and the first login remain.
        assertEquals(2, mEvents.size());
    }
}
