// Stands in for the WeChat open SDK's SendAuth (the sign-in request).
package com.tencent.mm.opensdk.modelmsg;

public final class SendAuth {
    public static class Req {
        public String scope;
        public String state;
    }
}
