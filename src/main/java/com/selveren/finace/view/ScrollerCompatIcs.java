/*
 * Returns a Scroller's current fling velocity, a call that needs API level 14.
 */
package com.selveren.finace.view;

import android.annotation.TargetApi;
import android.widget.Scroller;

class ScrollerCompatIcs {
    @TargetApi(14)
    public static float getCurrVelocity(Scroller scroller) {
        return scroller.getCurrVelocity();
    }
}
