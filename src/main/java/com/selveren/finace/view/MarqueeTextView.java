/*
 * ViewFlipper that builds one TextView child per announcement and cycles through them. The in and
 * out animations each move by the view's own height, so the next line enters from below while the
 * current one leaves upward. setTextArraysAndClickListener replaces every line and restarts
 * flipping; releaseResources stops the timer and drops the children.
 */
package com.selveren.finace.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.selveren.finace.model.RepaymentAnnouncementBean;

import java.util.List;

/**
 * One-line announcement ticker: shows each title in turn, sliding up every three seconds. A tapped
 * line carries its announcement as the view tag.
 */
public class MarqueeTextView extends ViewFlipper {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3000 ms between flips, of which each slide takes 500 ms.
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        // Offsets are relative to the view's own size. Y from 1 to 0 starts one full height below;
        // 0 to -1 ends one height above. X stays 0.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    public void setTextArraysAndClickListener(List<RepaymentAnnouncementBean> announcements,
                                              MarqueeTextViewClickListener listener) {
        // Stopping first and removing every child make each call a full replacement rather than an
        // append.
        stopFlipping();
        removeAllViews();
        for (RepaymentAnnouncementBean announcement : announcements) {
            TextView textView = new TextView(getContext());
            textView.setText(announcement.getTitle());
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // The click listener receives the tapped TextView, whose tag is this announcement.
            textView.setTag(announcement);
            textView.setOnClickListener(listener);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // With one line there is nothing to cycle, and an empty list shows no child; in both cases
        // flipping stays stopped.
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void releaseResources() {
        stopFlipping();
        removeAllViews();
    }
}
