// Stands in for the GISM ad-tracking SDK's config and its builder (plain: it records each setting).
package com.gism.sdk;

import android.content.Context;

import com.galtenix.stubs.TrackingLog;

public class GismConfig {
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        public Builder appID(String appId) {
            TrackingLog.log("GismConfig.appID", appId);
            return this;
        }

        public Builder appName(String appName) {
            TrackingLog.log("GismConfig.appName", appName);
            return this;
        }

        public Builder appChannel(String appChannel) {
            TrackingLog.log("GismConfig.appChannel", appChannel);
            return this;
        }

        public GismConfig build() {
            return new GismConfig();
        }
    }
}
