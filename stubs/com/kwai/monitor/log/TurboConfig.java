// Stands in for the Kuaishou ad-tracking SDK's config and its builder (plain: it records each setting).
package com.kwai.monitor.log;

import android.content.Context;

import com.galtenix.stubs.TrackingLog;

public class TurboConfig {
    public static class TurboConfigBuilder {
        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            TrackingLog.log("TurboConfig.setAppId", appId);
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            TrackingLog.log("TurboConfig.setAppName", appName);
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            TrackingLog.log("TurboConfig.setAppChannel", appChannel);
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enable) {
            TrackingLog.log("TurboConfig.setEnableDebug", enable);
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig();
        }
    }
}
