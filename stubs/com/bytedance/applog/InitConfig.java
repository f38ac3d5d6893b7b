// Stands in for the Bytedance AppLog SDK's InitConfig (plain: it records each setting).
package com.bytedance.applog;

import com.galtenix.stubs.TrackingLog;

public class InitConfig {
    final String mAppId;
    final String mChannel;

    public InitConfig(String appId, String channel) {
        mAppId = appId;
        mChannel = channel;
    }

    public void setUriConfig(int config) {
        TrackingLog.log("InitConfig.setUriConfig", config);
    }

    public void setImeiEnable(boolean enable) {
        TrackingLog.log("InitConfig.setImeiEnable", enable);
    }

    public void setAutoTrackEnabled(boolean enable) {
        TrackingLog.log("InitConfig.setAutoTrackEnabled", enable);
    }

    public void setLogEnable(boolean enable) {
        TrackingLog.log("InitConfig.setLogEnable", enable);
    }

    public void setEnablePlay(boolean enable) {
        TrackingLog.log("InitConfig.setEnablePlay", enable);
    }
}
