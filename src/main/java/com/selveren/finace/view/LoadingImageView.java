/*
 * Spins the image one full turn per second around its center, but only while the view is attached,
 * has a nonzero width and is itself visible. Attaching, a size change and becoming visible all
 * call setRotateAnimation, which builds the animation at most once while mIsHasAnimation is false.
 * Detaching or being hidden calls clearRotateAnimation, which drops the animation and resets the
 * flag so that the next show builds a fresh one. The public startAnimation restarts the current
 * animation from its beginning.
 */
package com.selveren.finace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class LoadingImageView extends ImageView
{

    private RotateAnimation mPullAnimation;

    /**
     * True exactly while mPullAnimation holds the attached animation, which keeps a second one
     * from being built.
     */
    private boolean mIsHasAnimation;

    public LoadingImageView(final Context context) {
        super(context);
    }

    public LoadingImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    private void setRotateAnimation() {
        // A width above zero means layout has run; if the view is attached before layout, creation
        // waits until onSizeChanged reports a width.
        if (!mIsHasAnimation && getWidth() > 0 && getVisibility() == View.VISIBLE) {
            mIsHasAnimation = true;
            // Pivots at 0.5 of the view's own width and height, that is, its center, turning from
            // 0 to 360 degrees in 1000 ms at constant speed and repeating forever.
            mPullAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            mPullAnimation.setDuration(1000);
            mPullAnimation.setInterpolator(new LinearInterpolator());
            mPullAnimation.setRepeatCount(Animation.INFINITE);
            mPullAnimation.setRepeatMode(Animation.RESTART);

            setAnimation(mPullAnimation);
        }
    }

    private void clearRotateAnimation() {
        if (mIsHasAnimation) {
            mIsHasAnimation = false;
            setAnimation(null);
            mPullAnimation = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setRotateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearRotateAnimation();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0) {
            setRotateAnimation();
        }
    }

    public void startAnimation() {
        // Does nothing until an animation exists, for example while the width is still zero or the
        // view is hidden.
        if (mIsHasAnimation) {
            super.startAnimation(mPullAnimation);
        }
    }

    @Override
    protected void onVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // visibility belongs to changedView, which may be this view or an ancestor;
        // setRotateAnimation still checks this view's own visibility before building.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            clearRotateAnimation();
        } else {
            setRotateAnimation();
        }
    }
}
