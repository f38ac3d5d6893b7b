package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.galtenix.sdk.bean.UserPayData;
import com.galtenix.sdk.bean.UserRoleData;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.FloatWebActivity;
import com.galtenix.sdk.ui.SDKActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UserCertificationTest extends SdkTestBase {

    /**
     * After login: paying uncertified opens the certification screen (type 6), whose close
     * button only reminds; it closes on success and lets the next payment through; the user centre opens it as type 11, which also
     * closes on success.
     */
    @Test
    public void certificationBeforePayAndFromUserCentre() {
        sServer.addAccount("pay_player", "pass1234");
        Ui.laterLaunch();
        initSdk();
        SDKManager.getInstance().login(mGame);
        SDKActivity login = nextSdkActivity();
        ((EditText) login.findViewById(R.id.xf_login_account_et)).setText("pay_player");
        ((EditText) login.findViewById(R.id.xf_login_pwd_et)).setText("pass1234");
        login.findViewById(R.id.xf_login_login_bt).performClick();
        assertTrue(waitFor(() -> mEvents.size() == 2));

        UserRoleData role = new UserRoleData();
        role.setServerId("1");
        role.setServerName("一区");
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("10");
        UserPayData order = new UserPayData();
        order.setMoney(6);
        order.setGoodsName("60钻石");
        order.setOrderId("order-1");
        SDKManager.getInstance().pay(mGame, role, order);
        SDKActivity type6 = nextSdkActivity();
        assertEquals("根据相关法规，请先完成实名认证", lastToast());
        assertEquals(6, activityType());
        type6.findViewById(R.id.xf_back_title_bar_right).performClick();
        assertEquals("根据相关法规，请尽快完成实名认证", lastToast());
        assertTrue(type6.isFinishing());
        SDKManager.getInstance().pay(mGame, role, order);
        type6 = nextSdkActivity();
        CertificationTest.certify(type6, CertificationTest.ADULT_ID, "张三");
        assertTrue(waitFor(type6::isFinishing));
        assertEquals("认证成功", lastToast());
        assertEquals(2, mEvents.size());

        SDKManager.getInstance().pay(mGame, role, order);
        assertTrue(waitFor(() -> activityType() == 1));
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        sServer.setRealName("pay_player", false);
        FloatWebActivity centre = Robolectric.buildActivity(FloatWebActivity.class).setup().get();
        centre.openCertificationWindow();
        SDKActivity type11 = nextSdkActivity();
        assertEquals(11, activityType());
        CertificationTest.certify(type11, CertificationTest.ADULT_ID, "张三");
        assertTrue(waitFor(type11::isFinishing));
        assertEquals("认证成功", lastToast());
    }
}
