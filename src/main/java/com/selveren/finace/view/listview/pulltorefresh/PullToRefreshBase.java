/*
 * Stacks a header, a wrapper holding the subclass's view, and a footer, each panel pushed out of
 * sight by a negative margin equal to its 64dp height. Touch handling waits for a drag past the
 * touch slop, in a direction the Mode allows, while the subclass reports its view at that end.
 * From then on onTouchEvent turns finger travel into a pull through setPull, which moves the
 * margins and updates the hint. Lifting at or past the loading height calls startRefresh, which
 * holds the panel open and notifies the listener; touches are ignored until onRefreshComplete
 * closes it.
 */
package com.selveren.finace.view.listview.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical container: a hidden header, the refreshable view and a hidden footer. Pulling down at
 * the top (or up at the bottom) reveals the header (footer); releasing past its height starts a
 * refresh and calls the listener until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Finger travel is divided by this, so the panel moves half as far as the finger.
     */
    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final FrameLayout mWrapper;
    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    /**
     * Both the panel height and the pull needed to start a refresh, e.g. 128px at density 2.
     */
    private final int mLoadingHeight;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private boolean mDragging;
    /**
     * Which end the current or last gesture pulled; setPull uses it to pick the panel to move.
     */
    private boolean mFromStart;
    private float mInitialY;
    /**
     * Current reveal in pixels: 0 when hidden, mLoadingHeight while refreshing.
     */
    private int mPull;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingHeight = (int) (64 * getResources().getDisplayMetrics().density);
        mHeader = new LoadingLayout(context, true);
        mFooter = new LoadingLayout(context, false);
        // Called during this constructor, so a subclass's own fields are not yet assigned when
        // createRefreshableView runs.
        mRefreshableView = createRefreshableView(context);
        mWrapper = new FrameLayout(context);
        mWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // super.addView is needed because this class's addView sends children into the refreshable
        // view.
        super.addView(mHeader, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingHeight));
        // Height 0 with weight 1 gives the wrapper all the space the two fixed-height panels
        // leave.
        super.addView(mWrapper, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooter, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingHeight));
        // Before any gesture mFromStart is false, so the hint set here is the footer's.
        setPull(0);
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /**
     * Children declared inside the XML tag go into the refreshable view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected final FrameLayout getRefreshableViewWrapper() {
        return mWrapper;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Setting one listener kind clears the other, so startRefresh calls at most one.
     */
    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final void setHeaderLayoutVisibility(boolean visible) {
        mHeader.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public final void setFooterLayoutVisibility(boolean visible) {
        mFooter.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Whether the refreshable view shows its own over-scroll effect at the ends.
     */
    public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
        mRefreshableView.setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public final LoadingLayoutProxy getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /**
     * Each call builds a new proxy; with both flags false its calls change nothing.
     */
    public final LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        List<LoadingLayout> layouts = new ArrayList<>();
        if (includeStart) {
            layouts.add(mHeader);
        }
        if (includeEnd) {
            layouts.add(mFooter);
        }
        return new LoadingLayoutProxy(layouts);
    }

    public final void onRefreshComplete() {
        // Does nothing unless a refresh is running; otherwise it hides the panel and lets touches
        // start a new pull.
        if (mRefreshing) {
            mRefreshing = false;
            setPull(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing or disabled, touches go straight to the children and no pull can start.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mInitialY = event.getY();
            mDragging = false;
        } else if (action == MotionEvent.ACTION_MOVE && !mDragging) {
            checkDragStart(event.getY());
        }
        // Once a drag starts, returning true takes the rest of the gesture from the child and
        // sends it to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    checkDragStart(event.getY());
                }
                if (mDragging) {
                    float dy = event.getY() - mInitialY;
                    // A 300px drag down from the start gives a pull of 150; dragging back past the
                    // start point gives 0.
                    setPull((int) Math.max(0, (mFromStart ? dy : -dy) / FRICTION));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Only a lift at or past the loading height refreshes; a cancel or a short
                    // pull closes the panel.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && mPull >= mLoadingHeight) {
                        startRefresh();
                    } else {
                        setPull(0);
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private void checkDragStart(float y) {
        float dy = y - mInitialY;
        // dy must exceed the touch slop, e.g. with slop 16 a 17px move down while the view is at
        // its top starts a pull.
        if (dy > mTouchSlop && mMode.allowsStart() && isReadyForPullStart()) {
            mDragging = true;
            mFromStart = true;
        } else if (dy < -mTouchSlop && mMode.allowsEnd() && isReadyForPullEnd()) {
            mDragging = true;
            mFromStart = false;
        } else if (Math.abs(dy) > mTouchSlop) {
            // The view is still scrolling itself; measure a later pull from here.
            mInitialY = y;
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        // mRefreshing is set first so setPull shows the loading text and the touch handlers ignore
        // input.
        setPull(mLoadingHeight);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            // The direction comes from mFromStart, left by the drag that started this refresh.
            if (mFromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * Shows the header (or footer) by pull pixels through its margin; 0 hides both.
     */
    private void setPull(int pull) {
        // With loading height 128 and a 50px pull from the start, header topMargin is -78 and
        // footer bottomMargin stays -128, so 50px of header show.
        mPull = pull;
        ((LayoutParams) mHeader.getLayoutParams()).topMargin = (mFromStart ? pull : 0) - mLoadingHeight;
        ((LayoutParams) mFooter.getLayoutParams()).bottomMargin = (mFromStart ? 0 : pull) - mLoadingHeight;
        LoadingLayout active = mFromStart ? mHeader : mFooter;
        // The loading text while refreshing, otherwise the release text once the pull reaches the
        // loading height, else the pull text, each worded for the active end.
        active.mHint.setText(mRefreshing ? "正在加载..." : pull >= mLoadingHeight
                ? (mFromStart ? "松开刷新" : "松开加载更多") : (mFromStart ? "下拉刷新" : "上拉加载更多"));
        requestLayout();
    }

    private static final class LoadingLayout extends LinearLayout {
        final TextView mTopMsg;
        final TextView mHint;
        /**
         * Both values persist, so showTopMsg rebuilds the line from the last of each.
         */
        CharSequence mEarnings = "";
        CharSequence mClinchDeal = "";

        LoadingLayout(Context context, boolean start) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            mTopMsg = new TextView(context);
            mTopMsg.setVisibility(GONE);
            mHint = new TextView(context);
            mHint.setText(start ? "下拉刷新" : "上拉加载更多");
            addView(mTopMsg);
            addView(mHint);
        }

        /**
         * Sets text only; the line stays hidden until setTopMsgVisible shows it.
         */
        void showTopMsg() {
            mTopMsg.setText("累计收益 " + mEarnings + "    累计成交 " + mClinchDeal);
        }
    }

    /**
     * Applies each call to the header and/or footer it was made for.
     */
    public static final class LoadingLayoutProxy {
        private final List<LoadingLayout> mLayouts;

        LoadingLayoutProxy(List<LoadingLayout> layouts) {
            mLayouts = layouts;
        }

        public void setLoadingDrawable(Drawable drawable) {
            for (LoadingLayout layout : mLayouts) {
                layout.mHint.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }

        public void setTopMsgVisible(int visibility) {
            for (LoadingLayout layout : mLayouts) {
                layout.mTopMsg.setVisibility(visibility);
            }
        }

        public void setEarningsLabel(CharSequence label) {
            for (LoadingLayout layout : mLayouts) {
                layout.mEarnings = label;
                layout.showTopMsg();
            }
        }

        public void setClinchDealLabel(CharSequence label) {
            for (LoadingLayout layout : mLayouts) {
                layout.mClinchDeal = label;
                layout.showTopMsg();
            }
        }
    }
}
