/*
 * Shows a cancelable loading dialog with an animated icon and one line of text. The constructor
 * stores the text and runs init, which sets the layout, starts the icon animation and shows the
 * text; setText can replace the text later.
 */
package com.selveren.finace.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.selveren.finace.R;

/**
 * 加载对话框
 */
public class LoadingDialog extends Dialog {
    private LoadingImageView mFivIcon; // 加载图标
    private TextView mHtvText; // 显示内容

    private String mText;

    public LoadingDialog(Context context, String text) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        mText = text;
        init();

    }

    private void init() {
        setContentView(R.layout.loading_diloag);
        mFivIcon = (LoadingImageView) findViewById(R.id.loadingdialog_fiv_icon);
        mHtvText = (TextView) findViewById(R.id.loadTxt);
        mFivIcon.startAnimation();
        mHtvText.setText(mText);
    }

    public void setText(String text) {
        mText = text;
        mHtvText.setText(mText);
    }

    /**
     * Dismisses only while showing and catches any exception, so calling it twice or before
     * showing does nothing.
     */
    @Override
    public void dismiss() {
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
