/*
 * Shows a text tip in a popup placed just below an anchor view, through one shared instance.
 * Callers set the text with setContent and then call showMsgPopMenu, which builds a fresh popup.
 * They may call setOnClick so a tap on the text closes it, and finally call showAsDropDown.
 * setOnClick, showAsDropDown and dismiss all use the view or popup that showMsgPopMenu builds, so
 * it has to run first.
 */
package com.selveren.finace.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selveren.finace.R;

/**
 * 续贷宽限期提示弹窗（单例）
 */

public class ProductGracePeriodPopupWindow {
    private static ProductGracePeriodPopupWindow productGracePeriodPopupWindow;

    private PopupWindow popupWindow;
    private View view;
    private String content;

    public static ProductGracePeriodPopupWindow getInstance(){
        if (null == productGracePeriodPopupWindow ){
            synchronized (ProductGracePeriodPopupWindow.class){
                // The second check inside the lock stops a thread that waited on the lock from
                // creating another instance.
                if (null == productGracePeriodPopupWindow){
                    productGracePeriodPopupWindow = new ProductGracePeriodPopupWindow();
                }
            }
        }
        return productGracePeriodPopupWindow;
    }

    public void showMsgPopMenu(Context context) {
        // A popup still showing from an earlier call is closed before it is replaced.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        view = View.inflate(context, R.layout.popupwindow_product_grace_period, null);
        TextView tvTips = (TextView) view.findViewById(R.id.tvTips);
        // The text is copied in here, so setContent must come before this call for the text to
        // appear. A later setContent does not reach a popup that is already built.
        tvTips.setText(content);
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void setContent(String content){
        this.content = content;
    }

    public void setOnClick(){
        view.findViewById(R.id.tvTips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showAsDropDown(View anchor){
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        //显示在anchor的正下面
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] + anchor.getHeight() + 10);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // update applies the focus and outside-touch flags to the popup that is already showing.
        popupWindow.update();
    }

    public void dismiss(){
        popupWindow.dismiss();
    }
}
