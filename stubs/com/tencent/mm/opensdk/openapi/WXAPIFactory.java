// Stands in for the WeChat open SDK's WXAPIFactory: its IWXAPI looks the WeChat app
// (com.tencent.mm) up through PackageManager and records each call.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.galtenix.stubs.TrackingLog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {
    /**
     * The appId and checkSignature are ignored here.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                TrackingLog.log("IWXAPI.registerApp", id);
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            // No WeChat screen opens, so no sign-in response ever returns, unlike the real SDK.
            @Override
            public boolean sendReq(SendAuth.Req req) {
                TrackingLog.log("IWXAPI.sendReq", req.scope, req.state);
                return isWXAppInstalled();
            }
        };
    }
}
