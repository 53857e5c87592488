/*
 * Provides a load-more footer for XRefreshView. The view calls these IFooterCallBack methods as
 * loading changes state, and each one rewrites the single hint TextView. Hiding works by
 * collapsing the inner content view to zero height, not by changing visibility. The showing flag
 * tracks the current state so repeated calls make no layout change. Both constructors inflate
 * custom_footer into this layout.
 */
package com.selveren.finace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.callback.IFooterCallBack;
import com.selveren.finace.R;

public class CustomFooter extends LinearLayout implements IFooterCallBack {
    private Context mContext;
    private View mContentView;
    private TextView mHintView;
    /**
     * This starts as true because the content view is first inflated at WRAP_CONTENT height.
     */
    private boolean showing = true;

    public CustomFooter(Context context) {
        super(context);
        initView(context);
    }

    public CustomFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void callWhenNotAutoLoadMore(final XRefreshView xRefreshView) {
        mHintView.setText(R.string.xrefreshview_footer_hint_click);
        mHintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                xRefreshView.notifyLoadMore();
            }

        });
    }

    @Override
    public void onStateReady() {
        mHintView.setText(R.string.xrefreshview_footer_hint_click);
    }

    @Override
    public void onStateRefreshing() {
        mHintView.setText("加载中...");
        // A footer that was collapsed earlier is expanded again whenever loading starts.
        show(true);
    }

    @Override
    public void onReleaseToLoadMore() {
        mHintView.setText(R.string.xrefreshview_footer_hint_release);
    }

    @Override
    public void onStateFinish(boolean hideFooter) {
        // hideFooter true shows the normal hint and false shows the failure hint. The footer's
        // height is left as it is in both cases.
        if (hideFooter) {
            mHintView.setText(R.string.xrefreshview_footer_hint_normal);
        } else {
            mHintView.setText(R.string.xrefreshview_footer_hint_fail);
        }
    }

    @Override
    public void onStateComplete() {
        mHintView.setText("没有更多数据了");
    }

    @Override
    public void show(boolean show) {
        // A call matching the current state returns early without touching the layout params.
        if (show != this.showing) {
            this.showing = show;
            // This cast to LinearLayout.LayoutParams requires the content view's parent in
            // custom_footer to be a LinearLayout.
            LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
            lp.height = show ? LayoutParams.WRAP_CONTENT : 0;
            mContentView.setLayoutParams(lp);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    private void initView(Context context) {
        mContext = context;

        // Inflating with this as root attaches the layout and returns this footer itself. The next
        // line therefore sets the footer's own layout params to full width and wrap height.
        ViewGroup moreView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.custom_footer, this);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        mContentView = moreView.findViewById(R.id.custom_footer_content);
        mHintView = (TextView) moreView.findViewById(R.id.custom_footer_hint_textview);
    }

    @Override
    public int getFooterHeight() {
        // This stays 0 until the footer has been measured at least once.
        return getMeasuredHeight();
    }

}
