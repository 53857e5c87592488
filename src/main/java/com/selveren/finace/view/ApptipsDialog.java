/*
 * Shows a promotional image popup whose behaviour depends on the AppTipsDialogType named by the
 * share's description. For TIPNEVERCLOSE, the close button is hidden and image taps go to the
 * listener without closing the dialog. For other types, the close button dismisses and calls
 * onCancel, and an image tap dismisses and calls onImageClick. For JUSTTIPONE and TIPEVERTYDAY, an
 * image tap also first stores today's date in CacheStore under "clickedAd_" plus the share id. The
 * constructor does not show the dialog.
 */
package com.selveren.finace.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.selveren.finace.R;
import com.selveren.finace.enumss.AppTipsDialogType;
import com.selveren.finace.model.ActivityShare;
import com.selveren.finace.utils.CacheStore;
import com.selveren.finace.utils.DateUtils;
import com.selveren.finace.utils.DensityUtils;
import com.selveren.finace.utils.DialogUtils;

import java.util.Date;

public class ApptipsDialog extends Dialog implements View.OnClickListener{
    private OnAppTipsListener listener;
    private Window window;
    private ActivityShare bean;
    public Activity activity;
    ImageView contentImage;
    ImageButton cancelImageButton;
    public ApptipsDialog(Activity activity,  ActivityShare bean) {
        super(activity,R.style.Theme_Light_FullScreenDialogAct);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.bean = bean;
        this.activity = activity;
        View view = View.inflate(activity, R.layout.view_apptips, null);
        window = getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        // Only the width is fixed, at 350dp converted to pixels. setActivityImage later sizes the
        // image inside it.
        params.width = DensityUtils.dipToPx(activity, 350.0F);
        window.setAttributes(params);

        window.setContentView(view);
        contentImage = (ImageView)view.findViewById(R.id.contentImage);
        cancelImageButton = (ImageButton)view.findViewById(R.id.cancelBtn);

        // 设置监听器
        contentImage.setOnClickListener(this);
        cancelImageButton.setOnClickListener(this);
        // AppTipsDialogType.valueOf throws if the description is not an exact constant name. The
        // same lookup repeats on every click. INVISIBLE keeps the button's layout space, so the
        // image does not shift.
        if (AppTipsDialogType.valueOf(bean.getDescription()) == AppTipsDialogType.TIPNEVERCLOSE)
            cancelImageButton.setVisibility(View.INVISIBLE);

    }

    public void setListener(OnAppTipsListener listener) {
        this.listener = listener;
    }

    /**
     * A null bitmap leaves the image view unchanged. computeImageSize returns the width at index 0
     * and the height at index 1, and these are applied to the view's layout params.
     */
    public void setActivityImage(Bitmap bitmap){
        if(bitmap != null)
        {
            int[] sizes = DialogUtils.computeImageSize(activity, bitmap);
            ViewGroup.LayoutParams params = contentImage.getLayoutParams();
            params.height = sizes[1];
            params.width = sizes[0];
            contentImage.setImageBitmap(bitmap);
            contentImage.setLayoutParams(params);
        }

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.cancelBtn:
                // For TIPNEVERCLOSE, the close button does nothing, so the dialog stays open and
                // onCancel is not called.
                if (AppTipsDialogType.valueOf(bean.getDescription()) != AppTipsDialogType.TIPNEVERCLOSE) {
                    dismiss();
                    if (listener != null)
                        listener.onCancel(bean);
                }
                break;
            case R.id.contentImage:
                if (AppTipsDialogType.valueOf(bean.getDescription()) == AppTipsDialogType.TIPNEVERCLOSE){
                    if (listener != null)
                        listener.onImageClick(bean);
                }
                else {
                    // Only these two types record the click date. Other closable types dismiss
                    // without writing to the cache.
                    if (AppTipsDialogType.valueOf(bean.getDescription()) == AppTipsDialogType.JUSTTIPONE || AppTipsDialogType.valueOf(bean.getDescription()) == AppTipsDialogType.TIPEVERTYDAY) {
                        CacheStore cacheStore = CacheStore.getInstance(activity);
                        String nowDateStr = DateUtils.formatDate(new Date(System.currentTimeMillis()));
                        // The value is the formatted current date, stored under a key built from
                        // the share id, so each share keeps its own last click date.
                        cacheStore.put("clickedAd_" + bean.getId(), nowDateStr);
                    }
                    // The dialog is dismissed before the listener runs, so the listener sees a
                    // closed dialog.
                    dismiss();
                    if (listener != null)
                        listener.onImageClick(bean);
                }

                break;
        }
    }

    public interface OnAppTipsListener {
        void onImageClick(ActivityShare share);
        void onCancel(ActivityShare share);
    }

}
