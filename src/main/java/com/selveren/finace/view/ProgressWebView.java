/*
 * A WebView that draws a thin horizontal progress bar across its top while a page loads. A chrome
 * client installed by the constructor drives the bar from the load progress. onScrollChanged moves
 * the bar with the scroll offset, so it stays at the top of the visible area instead of scrolling
 * away with the page.
 */
package com.selveren.finace.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.selveren.finace.R;

/**
 * Description: 带有加载进度条的WebView
 */

public class ProgressWebView extends WebView {
    /**
     * Thin bar drawn inside the WebView; the two-argument constructor creates it, and the
     * context-only one goes through it.
     */
    private ProgressBar progressbar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressbar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.progressbg));
        // These absolute layout parameters make the bar full width and 5 pixels high, placed at
        // (0, 0) in content coordinates.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5, 0, 0));
        // The bar is left out of the layout editor preview.
        if (!isInEditMode()) {
            addView(progressbar);
        }
        setWebChromeClient(new WebChromeClient());
    }

    public ProgressWebView(Context context) {
        this(context, null);

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A value of 45 shows the bar at 45 of the bar's default maximum of 100. A value of
            // 100 hides the bar, and the next value below 100 shows it again.
            if (newProgress == 100) {
                progressbar.setVisibility(GONE);
            } else {
                if (progressbar.getVisibility() == GONE)
                    progressbar.setVisibility(VISIBLE);
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
        // When the page is scrolled down to t = 800, the bar is placed at y = 800, which is the
        // first visible row.
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
