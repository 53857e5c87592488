/*
 * Shows a fixed-width alert with an optional title, a message and one or two buttons, each wired
 * to its own optional listener. Both constructors follow the same order: show the dialog, size the
 * window, install the inflated layout, bind the views, then set the texts and buttons. The second
 * constructor also sets the window type before showing, since a window's type must be set before
 * it is added. Pressing a button dismisses the dialog and then calls its listener if one was
 * given. The canBack flag, read in onKey, lets callers block the back key.
 */
package com.selveren.finace.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.utils.DensityUtils;

/**
 * 多功能弹出框父类
 */
public class IosParentDialog extends AlertDialog implements DialogInterface.OnKeyListener {
    private Button ok_btn;
    private Button cancel_btn;
    private View btn_line;
    private TextView title_tv;
    private TextView message_tv;
    private Window window;

    public IosParentDialog(Context context, String title, String message, String okStr,
                           final OnSimplePositiveClickListener onPositiveClickListener,
                           String cancelStr, final OnSimpleNegativeClickListener onNegativeClickListener) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        View view = View.inflate(context, R.layout.ios_alert_dialog_view, null);
        // Shown first, so the width and content below are applied to the window of the dialog that
        // is already displayed.
        show();
        window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 265 dp converted to pixels by DensityUtils.dpToPx for the current screen.
        params.width = DensityUtils.dpToPx(context, 265.0F);
        window.setAttributes(params);
        window.setContentView(view);
        initViews(view);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        initTitleAndMessage(title, message);
        initOnclick(okStr, onPositiveClickListener, cancelStr, onNegativeClickListener);
        // Only this constructor registers the key listener, so canBack has no effect on dialogs
        // built with the window-type constructor.
        setOnKeyListener(this);
    }

    public IosParentDialog(Context context, String title, String message, String okStr,
                           final OnSimplePositiveClickListener onPositiveClickListener,
                           String cancelStr, final OnSimpleNegativeClickListener onNegativeClickListener, int windowType) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        View view = View.inflate(context, R.layout.ios_alert_dialog_view, null);
        // Set before show(), because a window's type cannot change once the window has been added
        // to the window manager.
        getWindow().setType(windowType);
        show();
        window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dpToPx(context, 265.0F);
        window.setAttributes(params);
        window.setContentView(view);
        initViews(view);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        initTitleAndMessage(title, message);
        initOnclick(okStr, onPositiveClickListener, cancelStr, onNegativeClickListener);
    }


    /**
     * When false, onKey swallows the back key so it does not cancel the dialog; it defaults to
     * true, which keeps normal back behaviour.
     */
    private boolean canBack = true;

    public boolean isCanBack() {
        return canBack;
    }

    public void setCanBack(boolean canBack) {
        this.canBack = canBack;
    }

    private void initTitleAndMessage(String title, String message) {
        if (!TextUtils.isEmpty(title)) {
            title_tv.setVisibility(View.VISIBLE);
            title_tv.setText(title);
        } else {
            title_tv.setVisibility(View.GONE);
        }

        // Unlike the title, an empty message leaves message_tv visible with its layout text.
        if (!TextUtils.isEmpty(message)) {
            message_tv.setText(message);
        }
    }

    private void initOnclick(String okStr, final OnSimplePositiveClickListener onPositiveClickListener,
                             String cancelStr, final OnSimpleNegativeClickListener onNegativeClickListener) {
        // Default background for a two-button row; swapped below for the full-width one when there
        // is no cancel text.
        ok_btn.setBackgroundResource(R.drawable.diy_dialog_left_btn);
        // An empty okStr leaves the button without a listener from this code, so tapping it
        // neither dismisses the dialog nor notifies anyone.
        if (!TextUtils.isEmpty(okStr)) {
            ok_btn.setText(okStr);
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then notifies; a null listener still lets the button close
                    // the dialog.
                    dismiss();
                    if (onPositiveClickListener != null) {
                        onPositiveClickListener.onPositiveClickListener();
                    }
                }
            });
        }


        if (!TextUtils.isEmpty(cancelStr)) {
            btn_line.setVisibility(View.VISIBLE);
            cancel_btn.setVisibility(View.VISIBLE);
            cancel_btn.setText(cancelStr);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onNegativeClickListener != null) {
                        onNegativeClickListener.onNegativeClickListener();
                    }
                }
            });
        } else {
            // A single OK button fills the row, so the divider and cancel button are hidden.
            ok_btn.setBackgroundResource(R.drawable.diy_dialog_all_btn);
            btn_line.setVisibility(View.GONE);
            cancel_btn.setVisibility(View.GONE);
        }


    }

    private void initViews(View view) {
        title_tv = (TextView) view.findViewById(R.id.title_tv);
        message_tv = (TextView) view.findViewById(R.id.message_tv);
        ok_btn = (Button) view.findViewById(R.id.ok_btn);
        cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        btn_line = view.findViewById(R.id.btn_line);
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the key. Any other key, and back while canBack is true, falls
        // through to the default handling, where back cancels the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && !canBack) {
            return true;
        }
        return false;
    }


    /**
     * 单击确定按钮触发的事件
     */
    public interface OnSimplePositiveClickListener {
        void onPositiveClickListener();
    }

    /**
     * Kept separate from the positive listener so that either side can be null on its own.
     */
    public interface OnSimpleNegativeClickListener {
        void onNegativeClickListener();
    }

}
