package com.galtenix.sdk;

import static org.junit.Assert.assertTrue;

import com.galtenix.sdk.helper.SDKDeviceInfoHelper;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Test;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

public class ReportsTest extends SdkTestBase {

    /** The decoded data of the reports the backend got on this path. */
    private static boolean reported(String path, String part) {
        // Reports go as ?ver=1&data= with URL-encoded data, which is decoded before matching.
        return sServer.requests().stream().filter(r -> r.startsWith(path + "?ver=1&data="))
                .map(r -> URLDecoder.decode(r.substring(r.indexOf("data=") + 5), StandardCharsets.UTF_8))
                .anyMatch(data -> data.contains(part));
    }

    /** The start report and the log reports of init and login, then the alive report of the logged-in user on the timer. */
    @Test
    public void logAndAliveReportsReachBackend() {
        initSdk();
        // isStartReport turns true once the start report has gone through.
        assertTrue(waitFor(() -> reported("/log/event", "start\t") && SDKUtils.sSDKInfo.isStartReport()));
        assertTrue(waitFor(() -> reported("/log/extend", "\tSplash\t启动游戏")));

        sServer.addAccount("report01", "pass123");
        Ui.storedAccount(mGame, "report01", "pass123");
        SDKManager.getInstance().login(mGame);
        assertTrue(waitFor(() -> mEvents.size() == 2));
        assertTrue(reported("/log/extend", "\tShowLogin\t显示登录界面"));

        // The timer's first tick, ten seconds after init, reports the user (on a slow machine the next, a minute on).
        String alive = "\t" + SDKDeviceInfoHelper.getDeviceUUID() + "\t" + SDKUtils.sSDKUserData.getCurUserId() + "\t";
        BooleanSupplier sent = () -> reported("/log/event", alive);
        // Up to eight waits, enough to reach the tick after the first.
        for (int i = 0; i < 8 && !sent.getAsBoolean(); i++) {
            waitFor(sent);
        }
        assertTrue(sent.getAsBoolean());
    }
}
