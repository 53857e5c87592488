/*
 * Shows a tip dialog with one clickable image and a close button, inflated from a layout and sized
 * to 350 dp wide. The constructor builds the whole view and sends clicks on both controls to
 * onClick, so the image and the listeners can be changed at any later time. Each control first
 * dismisses the dialog and then calls its own listener if one is set. Closing by the back key or
 * by a touch outside the dialog calls neither listener.
 */
package com.selveren.finace.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.selveren.finace.R;
import com.selveren.finace.utils.DensityUtils;

public class OpentipsDialog extends Dialog implements View.OnClickListener {
    public Activity activity;
    private OnOpenTipsListener openListener;
    private OnCancelTipsListener cancelListener;

    private ImageView contentImage;
    private ImageButton cancelImageButton;
    private Window window;
    public interface OnOpenTipsListener {
        void onImageClick();
    }
    public interface OnCancelTipsListener {
        public void onCancel();
    }
    public OpentipsDialog(Activity activity) {
        super(activity, R.style.Theme_Light_FullScreenDialogAct);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.activity = activity;
        View view = View.inflate(activity, R.layout.view_opentips, null);
        window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The 350 dp width is converted to pixels for the current screen density and written into
        // the window attributes before the content is set.
        lp.width = DensityUtils.dpToPx(activity, 350.0F);// 宽度
        window.setAttributes(lp);
        window.setContentView(view);// 设置内容
        contentImage = (ImageView) view.findViewById(R.id.contentImage);
        cancelImageButton = (ImageButton) view.findViewById(R.id.cancelBtn);
        contentImage.setOnClickListener(this);
        cancelImageButton.setOnClickListener(this);
        // A default picture shows at once, and setImageResource swaps it later.
        contentImage.setImageResource(R.mipmap.opentip);
    }

    public void setImageResource(int resId){
        contentImage.setImageResource(resId);
    }

    public OnOpenTipsListener getOpenListener() {
        return openListener;
    }

    public void setOpenListener(OnOpenTipsListener openListener) {
        this.openListener = openListener;
    }

    public OnCancelTipsListener getCancelListener() {
        return cancelListener;
    }

    public void setCancelListener(OnCancelTipsListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onClick(View v) {
        // Both branches dismiss before calling back, so a listener that opens another screen or
        // dialog runs after this one is already closed. Either listener may be null, and a null
        // one is skipped.
        switch (v.getId()) {
            case R.id.cancelBtn: {
                dismiss();
                if(cancelListener!=null){
                    cancelListener.onCancel();
                }
                break;
            }
            case R.id.contentImage: {
                dismiss();
                if(openListener!=null){
                    openListener.onImageClick();
                }
                break;
            }

            default:
                break;
        }
    }
}
