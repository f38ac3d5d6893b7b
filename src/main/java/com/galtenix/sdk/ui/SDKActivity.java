/*
 * Hosts the SDK's screens in a single activity, choosing what to show from the static
 * SDKUtils.sActivityType, which callers must set before starting it. Most types add one fragment
 * to the xf_fragment container and push it onto the back stack; the float type only shows a toast
 * and finishes, and the contact-GM type hands off to SDKUtils.openContactGM. A static reference to
 * the live instance lets other code reach it through getSDKActivity, hideView, showView and
 * destroyView. On Android 8.0 with a translucent or floating theme, orientation requests are
 * dropped and the recorded orientation is cleared by reflection. For the permission-login type,
 * gaining window focus starts a phone-state then storage permission chain, after which the
 * activity closes and SDKUtils.realLogin runs.
 */
package com.galtenix.sdk.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.galtenix.sdk.constant.SDKConstants;
import com.galtenix.sdk.ui.fragment.BindPhoneFragment;
import com.galtenix.sdk.ui.fragment.CertificationFragment;
import com.galtenix.sdk.ui.fragment.FastRegisterFragment;
import com.galtenix.sdk.ui.fragment.FindPasswordFragment;
import com.galtenix.sdk.ui.fragment.LoginFragment;
import com.galtenix.sdk.ui.fragment.MsgLoginFragment;
import com.galtenix.sdk.ui.fragment.PayFragment;
import com.galtenix.sdk.ui.fragment.PhoneOneKeyFragment;
import com.galtenix.sdk.ui.fragment.PhoneRegisterFragment;
import com.galtenix.sdk.ui.fragment.WebViewFragment;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.permission.OnPermissionCallback;
import com.galtenix.sdk.util.permission.PermissionUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/***
 * sdk界面
 * 主要管理登录注册界面、支付界面、浮点
 * 管理fragment的堆栈
 */
public class SDKActivity extends FragmentActivity {

    /**
     * Most recently created instance, assigned in onCreate; null until the first onCreate runs.
     */
    private static SDKActivity sSDKActivity;
    /**
     * Fragment container; stays null until onCreate finds it, which is why hideView and showView
     * check it.
     */
    private FrameLayout mFragmentFL = null;

    public SDKActivity() {
    }

    /**
     * Returns the static instance as is, so the result is null only when no SDKActivity has been
     * created yet.
     */
    public static SDKActivity getSDKActivity() {
        if (sSDKActivity != null) {
            return sSDKActivity;
        } else {
            return null;
        }
    }

    /**
     * The Oreo check runs before super.onCreate so the orientation recorded in the activity info
     * is already unspecified when the framework's own onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // avoid calling setRequestedOrientation in Oreo when activity's background is translucent or floating.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            LogUtils.i("onCreate fixOrientation when Oreo, result = " + fixOrientation());
        }

        super.onCreate(savedInstanceState);
        sSDKActivity = this;

        // If getConfig returns null, the equals call throws and is caught here, leaving the
        // orientation unchanged; any value other than the portrait constant selects sensor
        // landscape.
        try {
            String screenOrientation = SDKUtils.getConfig(this, "xy_screen_orientation");
            if (screenOrientation.equals(SDKConstants.ORIENTATION_PORTRAIT)) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Layout and container ids are looked up by resource name through ResourceUtils, so both
        // must exist in the host app's resources.
        setContentView(ResourceUtils.getLayoutIdByName("xfgame_activity"));
        mFragmentFL = (FrameLayout) findViewById(ResourceUtils.getIdByName("xf_fragment"));

        // Each fragment case adds a new fragment tagged "flag" and adds it to the back stack, so
        // the first screen is back stack entry 1, which onBackPressed relies on to finish instead
        // of popping to an empty container. LOGIN and PERMISSION_LOGIN both open LoginFragment,
        // and the three certification types all open CertificationFragment; a type with no case
        // leaves the container empty.
        switch (SDKUtils.sActivityType) {
            case SDKConstants.ACTIVITY_TYPE_LOGIN:
                LogUtils.i("ACTIVITY_TYPE_LOGIN");
                getSupportFragmentManager().beginTransaction().add(ResourceUtils.getIdByName("xf_fragment"), new LoginFragment(), "flag").addToBackStack(null).commit();
                break;
            case SDKConstants.ACTIVITY_TYPE_PAY:
                LogUtils.i("ACTIVITY_TYPE_PAY");
                getSupportFragmentManager().beginTransaction().add(ResourceUtils.getIdByName("xf_fragment"), new PayFragment(), "flag").addToBackStack(null).commit();
                break;
            // Float type adds no fragment: it shows a toast and finishes straight away.
            case SDKConstants.ACTIVITY_TYPE_FLOAT:
                LogUtils.i("ACTIVITY_TYPE_FLOAT");
                ToastUtils.showShort("打开悬浮窗");
                finish();
                break;
            case SDKConstants.ACTIVITY_TYPE_BIND_PHONE:
                LogUtils.i("ACTIVITY_TYPE_BindPhone");
                getSupportFragmentManager().beginTransaction().add(ResourceUtils.getIdByName("xf_fragment"), new BindPhoneFragment(), "flag").addToBackStack(null).commit();
                break;
            case SDKConstants.ACTIVITY_TYPE_FAST_REGISTER:
                LogUtils.i("ACTIVITY_TYPE_FAST_REGISTER");
                getSupportFragmentManager().beginTransaction().add(ResourceUtils.getIdByName("xf_fragment"), new FastRegisterFragment(), "flag").addToBackStack(null).commit();
                break;
            case SDKConstants.ACTIVITY_TYPE_CERTIFICATION:
                LogUtils.i("ACTIVITY_TYPE_CERTIFICATION");
                getSupportFragmentManager().beginTransaction().add(ResourceUtils.getIdByName("xf_fragment"), new CertificationFragment(), "flag").addToBackStack(null).commit();
                break;
            case SDKConstants.ACTIVITY_TYPE_PAY_CERTIFICATION:
                LogUtils.i("ACTIVITY_TYPE_PAY_CERTIFICATION");
                getSupportFragmentManager().beginTransaction().add(ResourceUtils.getIdByName("xf_fragment"), new CertificationFragment(), "flag").addToBackStack(null).commit();
                break;
            case SDKConstants.ACTIVITY_TYPE_PHONE_LOGIN:
                LogUtils.i("ACTIVITY_TYPE_PHONE_LOGIN");
                getSupportFragmentManager().beginTransaction().add(ResourceUtils.getIdByName("xf_fragment"), new MsgLoginFragment(), "flag").addToBackStack(null).commit();
                break;
            case SDKConstants.ACTIVITY_TYPE_PHONE_REGISTER:
                LogUtils.i("ACTIVITY_TYPE_PHONE_REGISTER");
                getSupportFragmentManager().beginTransaction().add(ResourceUtils.getIdByName("xf_fragment"), new PhoneRegisterFragment(), "flag").addToBackStack(null).commit();
                break;
            // No fragment is added for this type; the work is delegated to SDKUtils.openContactGM
            // with this activity.
            case SDKConstants.ACTIVITY_TYPE_CONTACT_GM:
                LogUtils.i("ACTIVITY_TYPE_CONTACT_GM");
                SDKUtils.openContactGM(this);
                break;
            case SDKConstants.ACTIVITY_TYPE_FIND_PASSWORD:
                LogUtils.i("ACTIVITY_TYPE_FIND_PASSWORD");
                getSupportFragmentManager().beginTransaction().add(ResourceUtils.getIdByName("xf_fragment"), new FindPasswordFragment(), "flag").addToBackStack(null).commit();
                break;
            case SDKConstants.ACTIVITY_TYPE_CERTIFICATION_FLOAT:
                LogUtils.i("ACTIVITY_TYPE_FIND_PASSWORD");
                getSupportFragmentManager().beginTransaction().add(ResourceUtils.getIdByName("xf_fragment"), new CertificationFragment(), "flag").addToBackStack(null).commit();
                break;
            case SDKConstants.ACTIVITY_TYPE_OPEN_WENVIEW:
                LogUtils.i("ACTIVITY_TYPE_OPEN_WENVIEW");
                getSupportFragmentManager().beginTransaction().add(ResourceUtils.getIdByName("xf_fragment"), new WebViewFragment(), "flag").addToBackStack(null).commit();
                break;
            case SDKConstants.ACTIVITY_TYPE_PHONE_ON_KEY_LOGIN:   //手机一件登录
                LogUtils.i("ACTIVITY_TYPE_PHONE_ON_KEY_LOGIN");
                getSupportFragmentManager().beginTransaction().add(ResourceUtils.getIdByName("xf_fragment"), new PhoneOneKeyFragment(), "flag").addToBackStack(null).commit();
                break;
            // Same fragment as the plain login type; what differs is the permission chain started
            // in onWindowFocusChanged.
            case SDKConstants.ACTIVITY_TYPE_PERMISSION_LOGIN:   //获取权限前等待登录
                LogUtils.i("ACTIVITY_TYPE_PERMISSION_LOGIN");
                getSupportFragmentManager().beginTransaction().add(ResourceUtils.getIdByName("xf_fragment"), new LoginFragment(), "flag").addToBackStack(null).commit();
                break;
        }
    }

    /**
     * Every orientation request, including the ones from onCreate, passes through here, and on
     * Android 8.0 with a translucent or floating theme it is ignored. isTranslucentOrFloating runs
     * its reflection again on each call.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // 8.0上透明或浮动界面不设置屏幕方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            LogUtils.i("avoid calling setRequestedOrientation when Oreo.");
            return;
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Obtains the theme's values for the platform's internal Window styleable array, found by
     * reflection, and passes them to ActivityInfo's static isTranslucentOrFloating(TypedArray).
     * Any reflective or lookup failure is caught and returns false, so orientation is then handled
     * normally.
     */
    private boolean isTranslucentOrFloating() {
        boolean result = false;
        try {
            // 通过反射拿到这个 style 的 declare-styleable：R.styleable.Window，再拿到属性值
            TypedArray typedArray = obtainStyledAttributes((int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null));
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            result = (boolean) method.invoke(null, typedArray);
            typedArray.recycle();
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sets screenOrientation on Activity's private mActivityInfo to unspecified and returns true;
     * any reflective failure returns false, a result onCreate only logs.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Example: LoginFragment is entry 1 and a pushed screen makes the count 2, so back pops to
     * login; at count 1, back finishes the whole activity instead of leaving an empty container.
     */
    @Override
    public void onBackPressed() {
        LogUtils.i("fragment count:" + getSupportFragmentManager().getBackStackEntryCount());
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any closing of this activity marks the SDK info as no longer being the first start.
        SDKUtils.sSDKInfo.setFirstStart(false);
    }

    /**
     * The immersive flags are applied again on every focus change. From Lollipop up, both bars are
     * hidden and the layout extends under them; on Jelly Bean to KitKat only the status bar is
     * hidden; below Jelly Bean nothing is changed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //上下导航栏隐藏代码
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }

        // 申请获取手机信息权限
        if (SDKUtils.sActivityType == SDKConstants.ACTIVITY_TYPE_PERMISSION_LOGIN && !isRequestPermissionIng) {
            // The flag is set before requesting because permission dialogs move focus away and
            // back, and each regain of focus would otherwise start another chain.
            isRequestPermissionIng = true;
            // The storage request starts only after the phone-state request finishes, whatever its
            // result, so the two dialogs never overlap.
            PermissionUtils.with(sSDKActivity).reqPhoneState(sSDKActivity, new OnPermissionCallback() {
                @Override
                public void onFinish(boolean isSuccess) {
                    LogUtils.i("PermissionUtils#reqPhoneState: " + isSuccess);

                    // 申请修改sd卡权限
                    PermissionUtils.with(sSDKActivity).reqExternalStorage(sSDKActivity, new OnPermissionCallback() {
                        @Override
                        public void onFinish(boolean isSuccess) {
                            LogUtils.i("PermissionUtils#reqExternalStorage: " + isSuccess);

                            // Results are only logged: once both requests finish, the flag and
                            // permission environment are reset, this activity is finished, and
                            // login continues with the saved login activity and one-key flag even
                            // if a permission was denied.
                            isRequestPermissionIng = false;
                            SDKUtils.resetGetPermissionEnv();
                            destroyView();
                            SDKUtils.realLogin(SDKUtils.sLoginActivity, SDKUtils.sIsPhoneOneKLogin);
                        }
                    });
                }
            });
        }
    }

    /**
     * INVISIBLE keeps the container's layout space while hiding its content; showView restores it.
     */
    public void hideView() {
        if (mFragmentFL != null) {
            mFragmentFL.setVisibility(View.INVISIBLE);
        }
    }

    public void showView() {
        if (mFragmentFL != null) {
            mFragmentFL.setVisibility(View.VISIBLE);
        }
    }

    /***
     * 销毁界面
     */
    public static void destroyView() {
        // Being static, this lets code without a reference close the current SDK screen; it does
        // nothing when no instance has been created.
        if (sSDKActivity != null) {
            sSDKActivity.finish();
        }
    }

    /**
     * Guards the permission chain in onWindowFocusChanged; true from the first request until the
     * storage callback finishes.
     */
    private boolean isRequestPermissionIng = false;
}
