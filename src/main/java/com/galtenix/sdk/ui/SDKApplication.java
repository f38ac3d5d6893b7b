/*
 * Application subclass that logs start-up and passes itself to SDKManager's applicationInit when
 * the process creates it.
 */
package com.galtenix.sdk.ui;

import android.app.Application;

import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.util.LogUtils;

public class SDKApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        LogUtils.i("SDKApplication#onCreate");
        SDKManager.getInstance().applicationInit(this);
    }
}
