// A small replacement of XRefreshView for this project: a vertical layout around one content view with a
// header shown by pulling down at the top (refresh) and a footer that loads more when pulled up at the
// bottom and released, or when the footer asks for it (notifyLoadMore). No automatic load on scroll.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.andview.refreshview.callback.IFooterCallBack;
import com.andview.refreshview.callback.IHeaderCallBack;

public class XRefreshView extends LinearLayout {
    private View content, headerView;
    private IHeaderCallBack header;
    private IFooterCallBack footer;
    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true, pullLoadEnable, hideFooterWhenComplete = true, releaseToLoadMore;
    private boolean refreshing, headerOpen, loading, loadComplete, dragging, down, ready;
    private float lastY, offset;
    private long lastRefreshTime;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        if (content != null) {
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.height = 0;
            lp.weight = 1;
        }
    }

    public void setCustomHeaderView(View view) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = view;
        header = (IHeaderCallBack) view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCustomFooterView(View view) {
        if (footer != null) {
            removeView((View) footer);
        }
        footer = (IFooterCallBack) view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.callWhenNotAutoLoadMore(this);
        footer.show(pullLoadEnable);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (footer != null) {
            footer.show(enable && !(loadComplete && hideFooterWhenComplete));
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setHideFooterWhenComplete(boolean hide) {
        hideFooterWhenComplete = hide;
    }

    public void enableReleaseToLoadMore(boolean enable) {
        releaseToLoadMore = enable;
    }

    public void setXRefreshViewListener(XRefreshViewListener l) {
        listener = l;
    }

    public void setLoadComplete(boolean complete) {
        loadComplete = complete;
        if (footer != null) {
            if (complete) {
                footer.onStateComplete();
            } else {
                footer.onStateReady();
            }
            footer.show(pullLoadEnable && !(complete && hideFooterWhenComplete));
        }
    }

    /** Starts loading more at once, as a tap on the footer does. */
    public void notifyLoadMore() {
        if (pullLoadEnable && footer != null && !loading && !refreshing && !loadComplete) {
            loading = true;
            footer.onStateRefreshing();
            if (listener != null) {
                listener.onLoadMore(false);
            }
        }
    }

    public void stopRefresh() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        lastRefreshTime = System.currentTimeMillis();
        header.onStateFinish(true);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshing) {
                    headerOpen = false;
                    header.onStateNormal();
                    header.hide();
                    requestLayout();
                }
            }
        }, 500);
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footer.onStateFinish(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (headerView != null) {
            // the header sits above the top edge, uncovered by the pull distance
            headerView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int shown = headerOpen ? headerView.getMeasuredHeight() : (int) Math.max(0, offset);
            ((LayoutParams) headerView.getLayoutParams()).topMargin = Math.min(0, shown - headerView.getMeasuredHeight());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastY = ev.getRawY();
            offset = 0;
            dragging = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float dy = (ev.getRawY() - lastY) / 2;
            lastY = ev.getRawY();
            if (!dragging && dy != 0 && canPull(dy > 0)) {
                startDrag(ev, dy > 0);
            }
            if (dragging) {
                offset = down ? Math.max(0, offset + dy) : Math.min(0, offset + dy);
                if (down) {
                    int height = Math.max(1, header.getHeaderHeight());
                    header.onHeaderMove(offset / height, (int) offset, (int) dy);
                    setReady(offset >= height);
                    requestLayout();
                } else {
                    if (content != null) {
                        content.setTranslationY(offset);
                    }
                    setReady(-offset >= Math.max(1, footer.getFooterHeight()));
                }
                return true;
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            release();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canPull(boolean pullDown) {
        if (refreshing || loading || content != null && content.canScrollVertically(pullDown ? -1 : 1)) {
            return false;
        }
        // Without setCustomHeaderView there is no header here, so pulling down does nothing;
        // without setCustomFooterView there is no footer, so nothing loads more. XRefreshView
        // itself adds a default header and footer when none is set.
        return pullDown ? pullRefreshEnable && header != null
                : pullLoadEnable && releaseToLoadMore && footer != null && !loadComplete;
    }

    private void startDrag(MotionEvent ev, boolean pullDown) {
        dragging = true;
        down = pullDown;
        ready = false;
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        if (down) {
            header.show();
            if (lastRefreshTime > 0) {
                header.setRefreshTime(lastRefreshTime);
            }
        }
    }

    private void setReady(boolean r) {
        if (r != ready) {
            ready = r;
            if (down && r) {
                header.onStateReady();
            } else if (down) {
                header.onStateNormal();
            } else if (r) {
                footer.onReleaseToLoadMore();
            } else {
                footer.onStateReady();
            }
        }
    }

    private void release() {
        dragging = false;
        if (content != null) {
            content.setTranslationY(0);
        }
        if (down && ready) {
            refreshing = true;
            headerOpen = true;
            header.onStateRefreshing();
            if (listener != null) {
                listener.onRefresh();
            }
        } else if (down) {
            header.hide();
        } else if (ready) {
            notifyLoadMore();
        }
        offset = 0;
        requestLayout();
    }

    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore(boolean isSilence);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }
}
