/*
 * Abstract launch screen that fades through the splash images for the configured orientation, then
 * gates the game on privacy consent. Drawables named by orientation and index are collected until
 * the first missing index, and each is faded in and out in turn, the end of one animation starting
 * the next. After the last image, stopSplash checks a stored agreement value: if it is blank, a
 * dialog with clickable user-agreement and privacy-policy links is shown; otherwise, or once the
 * user agrees, SDKUtils is initialized, collection.agreePrivacy is called and the subclass's
 * onSplashStop runs. Refusing ends the process. A static field keeps a single instance, and the
 * back key is swallowed.
 */
package com.galtenix.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenix.sdk.constant.SDKConstants;
import com.galtenix.sdk.constant.SPKey;
import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.plugin.collection;
import com.galtenix.sdk.ui.dialog.PrivacyDialog;
import com.galtenix.sdk.ui.fragment.WebViewFragment;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.SPUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the background color and onSplashStop, which is the hook for leaving the
 * splash once consent is settled.
 */
public abstract class SDKSplashActivity extends Activity {

    /**
     * Only one splash instance may run. A second one finishes itself in onCreate; onDestroy
     * clears it.
     */
    private static Activity mActivity = null;

    /**
     * Root view, painted with the subclass's background color.
     */
    private FrameLayout frameLayout;
    private ImageView imageView;
    /**
     * Layer that fades and is hidden between images; imageView inside it shows the current
     * drawable.
     */
    private RelativeLayout layout;

    /**
     * Blocks a second animation chain from starting while one is running.
     */
    private boolean inAnimation = false; //是否在动画中...
    /**
     * Drawable ids in index order, stored as Integer in a raw list; when empty, the first
     * startAnimationFrom call goes straight to stopSplash.
     */
    private List resources = new ArrayList();

    /**
     * Fade-in runs 0 to 500 ms and fade-out starts at 1500 ms for 500 ms, so each image is fully
     * shown from 500 to 1500 ms and the set ends at 2000 ms. AnimationSet(false) lets each part
     * keep its own interpolator.
     */
    private Animation getAnimation() {
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(500);
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(1500);
        fadeOut.setDuration(500);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(fadeIn);
        animationSet.addAnimation(fadeOut);
        return animationSet;
    }

    /// 显示第i幅图...
    private void startAnimationFrom(final int index) {
        // Ends the sequence once index passes the last image; with 3 images, indices 0, 1 and 2
        // are shown and index 3 calls stopSplash.
        if (resources.size() <= index) {
            stopSplash();
            return;
        } else {
            if (inAnimation) {
                return;
            }
            inAnimation = true;
            imageView.setImageResource((int) resources.get(index));
            Animation animation = getAnimation();
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The layer is hidden before the next image so the finished fade-out does not
                    // snap back to full opacity; inAnimation is cleared before recursing,
                    // otherwise the next call would return at the guard.
                    layout.setVisibility(View.INVISIBLE);
                    inAnimation = false;
                    startAnimationFrom(index + 1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // The animation starts first and the layer is made visible right after, so it first
            // appears at alpha 0.
            layout.startAnimation(animation);
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called last in startGame, after SDKUtils.init and collection.agreePrivacy.
     */
    public abstract void onSplashStop();

    /**
     * Applied to both the root and the fading layer, so faded-out areas match the background.
     */
    public abstract int getBackgroundColor();

    /**
     * Runs only after consent: either the stored agreement value is present or the agree button
     * was pressed.
     */
    private void startGame() {
        SDKUtils.init(getBaseContext());
        collection.agreePrivacy();
        onSplashStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.i("SDKSplashActivity#onCreate");

        // Becomes, for example, "xygame_splash_image_landscape_" and then
        // "xygame_splash_image_landscape_0" for the first image.
        String baseName = "xygame_splash_image_";

        if (SDKUtils.getConfig(this, "xy_screen_orientation").equals(SDKConstants.ORIENTATION_PORTRAIT)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            baseName += "portrait_";
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            baseName += "landscape_";
        }

        //去掉Activity上面的状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both window calls come before setContentView below, which requestWindowFeature requires.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (mActivity != null && !mActivity.equals(this)) {
            finish();
            return;
        }

        mActivity = this;

        int index = 0;

        // getIdentifier returns 0 for a missing name, which ends the scan; with images 0, 1 and 3
        // present, only 0 and 1 are shown.
        while (true) {
            int drawableId = getResources().getIdentifier(baseName + index, "drawable", getPackageName());
            if (drawableId == 0) {
                break;
            } else {
                resources.add(drawableId);
                index++;
            }
        }

        frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(getBackgroundColor());

        layout = new RelativeLayout(this);
        layout.setBackgroundColor(getBackgroundColor());
        layout.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image fills the layer and FIT_CENTER keeps its aspect ratio inside it.
        layout.addView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        frameLayout.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

        setContentView(frameLayout, contentParams);

        startAnimationFrom(0);
    }

    /**
     * The agree button stores "true" under AGREE_PRIVACY, so on later launches this goes straight
     * to startGame; when Utils.isSpace reports the stored value blank, the dialog is shown.
     */
    public void stopSplash() {
        String content = SPUtils.getInstance().getString(SPKey.AGREE_PRIVACY);
        if (Utils.isSpace(content)) {
            showPrivacy();
        } else {
            startGame();
        }
    }

    //显示隐私政策
    private void showPrivacy() {
        // The dialog's text views are looked up by resource name before it is shown.
        final PrivacyDialog dialog = new PrivacyDialog(this);
        TextView contenttv = dialog.findViewById(ResourceUtils.getIdByName("xfgame_privacy_dialog_content_tv"));
        TextView refusetv = dialog.findViewById(ResourceUtils.getIdByName("xfgame_privacy_dialog_refuse_tv"));
        TextView agreetv = dialog.findViewById(ResourceUtils.getIdByName("xfgame_privacy_dialog_agree_tv"));
        dialog.show();

        SpannableString spannableString;

        String totalTitle = getResources().getString(ResourceUtils.getStringIdByName("xfgame_privacy_content"));
        String userAgreementTitle = getResources().getString(ResourceUtils.getStringIdByName("xfgame_privacy_user_agreement"));
        String privacyPolicyTitle = getResources().getString(ResourceUtils.getStringIdByName("xfgame_privacy_privacy_policy"));

        int userAgreementIndex, privacyPolicyIndex;
        // Spans are placed by where each link title occurs in the full text; for example, if the
        // full text is "Read A and B" and the agreement title is "A", the span covers [5, 6).
        userAgreementIndex = totalTitle.indexOf(userAgreementTitle);
        privacyPolicyIndex = totalTitle.indexOf(privacyPolicyTitle);
        spannableString = new SpannableString(totalTitle);

        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3bc3f3")), userAgreementIndex, userAgreementIndex + userAgreementTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3bc3f3")), privacyPolicyIndex, privacyPolicyIndex + privacyPolicyTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // True makes the size 12 dip rather than 12 pixels.
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), userAgreementIndex, userAgreementIndex + userAgreementTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), privacyPolicyIndex, privacyPolicyIndex + privacyPolicyTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // sUrl and sActivityType must be set before startActivity, because SDKActivity's onCreate
        // reads sActivityType to add WebViewFragment.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //跳转至页面
                WebViewFragment.sUrl = SDKGetUrlHelper.getUserAgreementUrl();
                LogUtils.d("getAgreementUrl: " + WebViewFragment.sUrl);
                SDKUtils.sActivityType = SDKConstants.ACTIVITY_TYPE_OPEN_WENVIEW;
                startActivity(new Intent(getBaseContext(), SDKActivity.class));

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //不显示下划线
                ds.setUnderlineText(false);

            }
        }, userAgreementIndex, userAgreementIndex + userAgreementTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //跳转至页面
                WebViewFragment.sUrl = SDKGetUrlHelper.getPrivacyAgreementUrl();
                LogUtils.d("getPrivacyUrl: " + WebViewFragment.sUrl);
                SDKUtils.sActivityType = SDKConstants.ACTIVITY_TYPE_OPEN_WENVIEW;
                startActivity(new Intent(getBaseContext(), SDKActivity.class));

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, privacyPolicyIndex, privacyPolicyIndex + privacyPolicyTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; the transparent
        // highlight hides the tap background.
        contenttv.setHighlightColor(Color.TRANSPARENT);
        contenttv.setMovementMethod(LinkMovementMethod.getInstance());
        contenttv.setText(spannableString);

        // The width is set after show, at 80% of the display width; for example, 1920 px gives
        // 1536 px.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(params);

        // Refusing dismisses the dialog, finishes this activity, then kills the process and exits,
        // so nothing after these calls runs.
        refusetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LogUtils.d("SDKSplashActivity#refuseButton");

                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        agreetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LogUtils.d("SDKSplashActivity#agreeButton");
                // The stored "true" is what stopSplash checks, so the dialog is not shown again.
                SPUtils.getInstance().put(SPKey.AGREE_PRIVACY, "true");

                startGame();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Only the registered instance clears the field, so a duplicate that finished itself in
        // onCreate does not free the slot of the running one.
        if (mActivity == this) {
            mActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is consumed; repeated back events and other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            LogUtils.i("splash without back");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
