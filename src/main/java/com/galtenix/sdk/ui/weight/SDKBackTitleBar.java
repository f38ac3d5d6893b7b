/*
 * Builds the title bar shown at the top of the SDK's screens: it inflates a named layout, rounds
 * the top corners of its background bitmap, and wires a left back button and a right close or
 * customer-service button. What the left button does depends on the static SDKUtils.sActivityType,
 * read at click time. The customer-service button fetches contact data over HTTP, stores it in a
 * static field of ContactGMFragment, then opens that fragment through the BaseFragment passed to
 * setRightView. setFragmentActivity has to be called before either button is clicked.
 */
package com.galtenix.sdk.ui.weight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtenix.sdk.bean.sdk.CustomerServeiceInfo;
import com.galtenix.sdk.constant.SDKConstants;
import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.dialog.LoadWaitDialog;
import com.galtenix.sdk.ui.fragment.ContactGMFragment;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.util.JsonUtils;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.http.HttpUtils;
import com.galtenix.sdk.util.http.Request;
import com.galtenix.sdk.util.http.Response;
import com.galtenix.sdk.util.http.ResponseCallback;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.util.List;

/**
 * 游戏内 Activity 最上方自定义标题栏控件
 */

public class SDKBackTitleBar extends RelativeLayout {
    /**
     * Host activity; it stays null until setFragmentActivity is called, and the left-button paths
     * call finish and getSupportFragmentManager on it without a null check.
     */
    private FragmentActivity mFragmentActivity;

    private RelativeLayout mRelativeLayout;
    private ImageView mLeftIV;
    private ImageView mLogoTextIV;
    private ImageView mRightIV;

    // 圆角图片裁剪后保留的部分
    public enum HalfType {
        /**
         * Each constant names the edge whose rounded corners are kept; for example, LEFT drops the
         * rightmost pixels columns, and ALL returns the whole rounded image uncropped.
         */
        LEFT,
        RIGHT,
        TOP,
        BOTTOM,
        ALL
    }

    // 右侧 View 类型
    public static final int SDK_BAR_RIGHT_VIEW_CLOSE = 0;
    /**
     * The right-side values 0 and 1 overlap with the left-side value 0; setRightView ignores any
     * other value and leaves the right view as inflated.
     */
    public static final int SDK_BAR_RIGHT_VIEW_GM = 1;
    // 左侧 View 类型
    public static final int SDK_BAR_LEFT_VIEW_BACK = 0;

    public void setFragmentActivity(FragmentActivity fragmentActivity) {
        mFragmentActivity = fragmentActivity;
    }

    public SDKBackTitleBar(Context context) {
        this(context, null);
    }

    public SDKBackTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both chain here, so init runs exactly once per
     * instance.
     */
    public SDKBackTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with attachToRoot true makes the layout's views children of this bar, which is
        // why the findViewById calls below find them; ResourceUtils resolves the IDs by name at
        // runtime.
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutIdByName("xfgame_back_title_bar"), this, true);

        mRelativeLayout = findViewById(ResourceUtils.getIdByName("xf_back_title_bar_rl"));
        mLeftIV = findViewById(ResourceUtils.getIdByName("xf_back_title_bar_left"));
        mLogoTextIV = findViewById(ResourceUtils.getIdByName("xf_back_title_bar_logo_text"));
        mRightIV = findViewById(ResourceUtils.getIdByName("xf_back_title_bar_right"));

        // With radius 10 and TOP, a 600x80 background becomes a 600x70 bitmap whose only rounded
        // corners are along the top edge.
        Bitmap barBg = BitmapFactory.decodeResource(getResources(), ResourceUtils.getDrawableIdByName("xfgame_bar_bg"));
        Bitmap barBgTop = getRoundCornerImage(barBg, 10, SDKBackTitleBar.HalfType.TOP);
        BitmapDrawable barBgDrawable = new BitmapDrawable(getResources(), barBgTop);

        mRelativeLayout.setBackgroundDrawable(barBgDrawable);
    }

    /**
     * 根据 Bitmap 画圆角
     *
     * @param bitmap Bitmap
     * @param pixels 半径
     * @param halfType 保留的部分
     * @return Bitmap
     */
    public static Bitmap getRoundCornerImage(Bitmap bitmap, int pixels, HalfType halfType) {
        // 取得图像的宽度和高度
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 创建输出图像
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Everything drawn below goes into output, a transparent ARGB_8888 bitmap the same size as
        // the source.
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // The rounded rectangle is drawn first as a mask; SRC_IN then keeps source pixels only
        // where this mask is opaque.
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A null source rect draws the whole bitmap into rect; since both are the same size,
        // nothing is scaled and only the corners are cut away.
        canvas.drawBitmap(bitmap, null, rect, paint);

        Bitmap halfBitmap;
        // Cropping pixels rows or columns from the opposite side removes that side's rounded
        // corners. With 200x100 and pixels 10, RIGHT keeps x 10 to 199. Bitmap.createBitmap
        // rejects a non-positive size, so pixels must be smaller than the cropped dimension.
        switch (halfType) {
            case LEFT: {
                halfBitmap = Bitmap.createBitmap(output, 0, 0, (width - pixels), height);
                break;
            }
            case RIGHT: {
                halfBitmap = Bitmap.createBitmap(output, pixels, 0, (width - pixels), height);
                break;
            }
            case TOP: {
                halfBitmap = Bitmap.createBitmap(output, 0, 0, width, (height - pixels));
                break;
            }
            case BOTTOM: {
                halfBitmap = Bitmap.createBitmap(output, 0, pixels, width, (height - pixels));
                break;
            }
            default: {
                halfBitmap = output;
                break;
            }
        }

        return halfBitmap;
    }

    /**
     * 设置游戏 LOGO 文字对应色彩
     *
     * @param color 色彩
     */
    public void setLogoText(String color) {
        if (mLogoTextIV != null) {
            // The drawable name is built from the argument; for example, "blue" looks up
            // xfgame_logo_text_blue.
            mLogoTextIV.setImageResource(ResourceUtils.getDrawableIdByName("xfgame_logo_text_" + color));
        }
    }

    /**
     * 设置左侧 View 样式
     *
     * @param viewId ViewId
     */
    public void setLeftView(int viewId) {
        if (mLeftIV == null) {
            return;
        }

        // 按钮：返回
        if (viewId == SDK_BAR_LEFT_VIEW_BACK) {
            // Only the back type gets a listener, and only it makes the view visible; any other
            // viewId leaves the view untouched.
            mLeftIV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.i("BarLeft#Close");

                    // From phone login, the global type is reset to login before a new SDKActivity
                    // is started from SDKManager's activity, and only then is the host finished.
                    if (SDKUtils.sActivityType == SDKConstants.ACTIVITY_TYPE_PHONE_LOGIN) {
                        SDKUtils.sActivityType = SDKConstants.ACTIVITY_TYPE_LOGIN;
                        SDKManager.getActivity().startActivity(new Intent(SDKManager.getActivity().getBaseContext(), SDKActivity.class));
                        mFragmentActivity.finish();
                    } else if(SDKUtils.sActivityType == SDKConstants.ACTIVITY_TYPE_FIND_PASSWORD){
                        mFragmentActivity.finish();
                    } else {
                        // For every other activity type, a click pops one fragment off the host's
                        // back stack.
                        pushBackFragment();
                    }
                }
            });
            mLeftIV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重置左侧 View 监听器
     *
     * @param onClickListener OnClickListener
     */
    public void reSetLeftViewOnClickListener(OnClickListener onClickListener) {
        // This replaces the listener installed by setLeftView, if there is one.
        if (mLeftIV != null) {
            mLeftIV.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置右侧 View 样式
     *
     * @param baseFragment BaseFragment
     * @param viewId ViewId
     */
    public void setRightView(final BaseFragment baseFragment, int viewId) {
        if (mRightIV != null) {
            // The close variant only logs the click; real closing behaviour has to be attached
            // through reSetRightViewOnClickListener.
            if (viewId == SDK_BAR_RIGHT_VIEW_CLOSE) {
                mRightIV.setImageResource(ResourceUtils.getDrawableIdByName("xfgame_bar_close"));
                mRightIV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.i("BarRight#Close");
                    }
                });
                mRightIV.setVisibility(View.VISIBLE);
            } else if (viewId == SDK_BAR_RIGHT_VIEW_GM) {
                mRightIV.setImageResource(ResourceUtils.getDrawableIdByName("xfgame_bar_gm"));
                mRightIV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.i("BarRight#OpenGM");
                        // baseFragment is captured as final so the HTTP callback can later open
                        // ContactGMFragment with it.
                        customerService(baseFragment);
                    }
                });
                mRightIV.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 重置右侧 View 监听器
     *
     * @param onClickListener OnClickListener
     */
    public void reSetRightViewOnClickListener(OnClickListener onClickListener) {
        if (mRightIV != null) {
            mRightIV.setOnClickListener(onClickListener);
        }
    }

    /**
     * 进入客服中心
     *
     * @param baseFragment BaseFragment
     */
    private void customerService(final BaseFragment baseFragment) {
        // The wait dialog is dismissed on both the response path and the failure path.
        LoadWaitDialog.show(mFragmentActivity);

        String url = SDKGetUrlHelper.getCustomerServiceUrl();
        LogUtils.i("customer service:" + url);

        HttpUtils.call(Request.withUrl(url), new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                LoadWaitDialog.dismiss();

                String responseString = response.getString();
                LogUtils.i("customerService: " + responseString);

                // The response is expected to be JSON with ret, msg and data; only the string "0"
                // counts as success, so a missing ret is also treated as a failure.
                String ret = JsonUtils.getString(responseString, "ret");
                String msg = JsonUtils.getString(responseString, "msg");
                String data = JsonUtils.getString(responseString, "data");

                // The toast prefixes the server message when it is not blank and otherwise shows
                // the bare failure text.
                if (!"0".equals(ret)) {
                    if (!Utils.isSpace(msg)) {
                        msg = "请求失败：" + msg;
                    } else {
                        msg = "请求失败";
                    }
                    ToastUtils.showShort(msg);
                    return;
                }

                String officialWebsite = JsonUtils.getString(data, "official_website");
                String phoneNumber = JsonUtils.getString(data, "phone_number");
                String qq = JsonUtils.getString(data, "qq");
                String wechatOfficialAccount = JsonUtils.getString(data, "wechat_official_account");

                // All four contact fields must be non-blank; if any one is blank, a "not
                // configured" toast is shown and no fragment is opened.
                if (Utils.isSpace(officialWebsite)
                        || Utils.isSpace(phoneNumber)
                        || Utils.isSpace(qq)
                        || Utils.isSpace(wechatOfficialAccount)) {
                    ToastUtils.showShort("暂未配置");
                    return;
                }

                // The contact data reaches the new fragment through a static field set here, so it
                // must be assigned before openFragment creates and shows ContactGMFragment.
                ContactGMFragment.sCustomerServerInfo = new CustomerServeiceInfo(officialWebsite, phoneNumber, qq, wechatOfficialAccount);

                // openFragment replaces the xf_fragment container and adds the change to the back
                // stack, so the back button returns to the calling screen.
                baseFragment.openFragment(ResourceUtils.getIdByName("xf_fragment"), new ContactGMFragment());
            }

            @Override
            public void onFailed(Exception e) {
                LoadWaitDialog.dismiss();
                ToastUtils.showShort("请求失败");
            }
        });
    }

    /**
     * 主动隐藏软键盘
     *
     * @param context 上下文
     * @param viewList EditText List
     */
    public static void hideSoftKeyboard(Context context, List<View> viewList) {
        // A null list returns at once; an empty list loops zero times, so the system service is
        // fetched but never used.
        if (viewList == null) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (View view : viewList) {
            // Each view's window token is used, so the keyboard is hidden for whichever listed
            // view's window currently has it open.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 按下返回键
     */
    public void pushBack() {
        try {
            Runtime runtime = Runtime.getRuntime();
            // This runs the shell command "input keyevent 4" as a separate process and does not
            // wait for it; any exception it raises is printed and swallowed.
            runtime.exec("input keyevent " + KeyEvent.KEYCODE_BACK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退回前一个 Fragment
     */
    public void pushBackFragment() {
        // popBackStack is asynchronous and does nothing when the back stack is empty.
        mFragmentActivity.getSupportFragmentManager().popBackStack();
    }
}
