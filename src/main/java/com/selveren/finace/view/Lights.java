/*
 * Adds a row of ImageView dots to a LinearLayout and swaps their images to mark one index as
 * current. createViews must run before isDefault or isLight; before that, both do nothing. When
 * isAnim is set, isLight also plays a short shrink animation on the newly marked dot.
 */
package com.selveren.finace.view;

import android.content.Context;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Page indicator dots: resIds[0] marks the current page, resIds[1] the others.
 */
public class Lights {
    private final Context context;
    /**
     * An empty array rather than null, so the loops in isDefault and isLight run zero times before
     * createViews.
     */
    private ImageView[] views = new ImageView[0];
    private int[] resIds;
    private boolean isAnim = true;

    public Lights(Context context) {
        this.context = context;
    }

    public void setIsAnim(boolean isAnim) {
        this.isAnim = isAnim;
    }

    /**
     * Adds count dots to container, spacing pixels apart.
     */
    public void createViews(int count, int[] resIds, LinearLayout container, int spacing) {
        this.resIds = resIds;
        // Each call adds count new dots to container. Dots from an earlier call stay in the
        // container but are no longer tracked here.
        views = new ImageView[count];
        for (int i = 0; i < count; i++) {
            views[i] = new ImageView(context);
            views[i].setImageResource(resIds[1]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Half the spacing goes on each side. With spacing 10, neighbors sit 10 px apart and
            // the outer dots have 5 px at the ends.
            lp.setMargins(spacing / 2, 0, spacing / 2, 0);
            container.addView(views[i], lp);
        }
    }

    public void isDefault(int index) {
        for (int i = 0; i < views.length; i++) {
            // An index outside the range, such as -1, leaves every dot unmarked.
            views[i].setImageResource(i == index ? resIds[0] : resIds[1]);
        }
    }

    public void isLight(int index) {
        isDefault(index);
        if (isAnim && index >= 0 && index < views.length) {
            // Scales from 150% back to 100% around the dot's center over 300 ms.
            ScaleAnimation scale = new ScaleAnimation(1.5f, 1f, 1.5f, 1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(300);
            views[index].startAnimation(scale);
        }
    }
}
