/*
 * Two-button confirmation dialog whose title, message and button labels are set through chained
 * setters. onCreate sets the layout, finds the views, copies the stored texts into them and wires
 * the buttons. show copies the texts again, so values set after the first show take effect on the
 * next one. The buttons only forward to OnClickBottomListener and never dismiss, so the caller
 * must close the dialog.
 */
package com.galtenix.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.Utils;

/**
 * Description:是否弹窗
 */
public class NewYNDialog extends Dialog {

    private TextView mTitleTV;
    private TextView mMessageTV;
    private Button mPositiveBT;
    private Button mNegtiveBT;

    /**
     * Stored texts are copied into the views only by refreshView; the view fields stay null until
     * onCreate runs.
     */
    private String mTitle;
    private String mMessage;
    private String mPositive;
    private String mNegtive;

    /**
     * May be null; clicks are then ignored.
     */
    public OnClickBottomListener onClickBottomListener;

    public NewYNDialog(Context context) {
        super(context, ResourceUtils.getStyleIdByName("XFDialogFullscreen"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("xfgame_y_or_n_dialog_view"));

        // Outside touches do not close the dialog; Back keeps the default Dialog handling.
        setCanceledOnTouchOutside(false);

        // initView must run first because refreshView and initEvent use the view fields it fills.
        initView();
        refreshView();
        initEvent();
    }

    private void initView() {
        mTitleTV = (TextView) findViewById(ResourceUtils.getIdByName("xfgame_y_or_n_tip_tv"));
        mMessageTV = (TextView) findViewById(ResourceUtils.getIdByName("xfgame_y_or_n_content_tv"));
        // The positive action is the left button and the negative action is the right button.
        mPositiveBT = (Button) findViewById(ResourceUtils.getIdByName("xfgame_y_or_n_left_select_bt"));
        mNegtiveBT = (Button) findViewById(ResourceUtils.getIdByName("xfgame_y_or_n_right_select_bt"));

    }

    private void refreshView() {
        // A title or message that Utils.isSpace treats as blank leaves the layout text untouched;
        // blank button labels fall back to "确定" and "取消" below.
        if (!Utils.isSpace(mTitle)) {
            mTitleTV.setText(mTitle);
        }

        if (!Utils.isSpace(mMessage)) {
            mMessageTV.setText(mMessage);
        }

        if (!Utils.isSpace(mPositive)) {
            mPositiveBT.setText(mPositive);
        } else {
            mPositiveBT.setText("确定");
        }

        if (!Utils.isSpace(mNegtive)) {
            mNegtiveBT.setText(mNegtive);
        } else {
            mNegtiveBT.setText("取消");
        }
    }

    /**
     * 事件绑定
     */
    private void initEvent() {
        mPositiveBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, so a listener set after show still
                // receives clicks.
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });

        mNegtiveBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    @Override
    public void show() {
        // super.show runs onCreate on first display, which creates the views; refreshView can only
        // run after it, and on later shows it applies the current texts.
        super.show();
        refreshView();
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getPositive() {
        return mPositive;
    }

    public String getNegtive() {
        return mNegtive;
    }

    /**
     * This overload only stores the text shown in the layout's tip view, without going through
     * Dialog.setTitle(CharSequence). It shows up at the next show.
     */
    public NewYNDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public NewYNDialog setMessage(String message) {
        mMessage = message;
        return this;
    }

    public NewYNDialog setPositive(String positive) {
        mPositive = positive;
        return this;
    }

    public NewYNDialog setNegtive(String negtive) {
        mNegtive = negtive;
        return this;
    }

    public NewYNDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * Receives the button clicks; neither callback closes the dialog.
     */
    public interface OnClickBottomListener {

        void onPositiveClick();

        void onNegtiveClick();

    }
}
