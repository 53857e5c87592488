/*
 * Builds Umeng ShareAction requests for one activity. share sends a titled web link with a
 * thumbnail. shareBitmap posts an in-memory image to WeChat Moments. shareImage posts an image URL
 * once per requested platform and reports to the caller's own listener. The held activity both
 * launches each share and shows the result toasts.
 */
package com.selveren.finace.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares web links and images to WeChat through Umeng. Results of share and shareBitmap are
 * shown as toasts.
 */
public class ShareHelper {
    private final Activity activity;

    /**
     * Shared by share and shareBitmap. onStart does nothing; success, error and cancel each show a
     * fixed toast on the held activity.
     */
    private final UMShareListener toastListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            DialogUtils.showToast(activity, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            DialogUtils.showToast(activity, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            DialogUtils.showToast(activity, "分享取消");
        }
    };

    private ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Not a singleton despite the name: each call builds a new helper bound to the activity passed
     * in, and create does the same.
     */
    public static ShareHelper getInstance(Activity activity) {
        return new ShareHelper(activity);
    }

    public static ShareHelper create(Activity activity) {
        return getInstance(activity);
    }

    /**
     * Shares a link; type 2 goes to WeChat Moments, any other type to a WeChat chat. Without an
     * icon URL the app icon is the thumbnail.
     */
    public void share(String title, CharSequence content, String targetUrl, int type, String iconUrl) {
        UMWeb web = new UMWeb(targetUrl);
        web.setTitle(title);
        // A null content becomes an empty description rather than null.
        web.setDescription(content == null ? "" : content.toString());
        // When iconUrl is null or empty, the thumbnail is the app's launcher icon resource from
        // getApplicationInfo().icon.
        web.setThumb(TextUtils.isEmpty(iconUrl) ? new UMImage(activity, activity.getApplicationInfo().icon)
                : new UMImage(activity, iconUrl));
        // Only 2 selects Moments. For example, type 2 goes to WEIXIN_CIRCLE, while 0, 1 or 3 go to
        // WEIXIN.
        new ShareAction(activity).setPlatform(type == 2 ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN)
                .withMedia(web).setCallback(toastListener).share();
    }

    public void shareBitmap(Bitmap bitmap) {
        // A null bitmap is ignored: nothing is shared and no toast appears.
        if (bitmap != null) {
            new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(new UMImage(activity, bitmap)).setCallback(toastListener).share();
        }
    }

    public void shareImage(String imageUrl, UMShareListener listener, SHARE_MEDIA... platforms) {
        // Each platform gets its own ShareAction with the same listener, so the listener can be
        // called once per platform. An empty platforms array sends nothing.
        for (SHARE_MEDIA platform : platforms) {
            new ShareAction(activity).setPlatform(platform)
                    .withMedia(new UMImage(activity, imageUrl)).setCallback(listener).share();
        }
    }
}
