// Stands in for the WeChat open SDK's IWXAPI (plain: it says whether WeChat is installed).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** False when WeChat is not installed; otherwise the request is only recorded. */
    boolean sendReq(SendAuth.Req req);
}
