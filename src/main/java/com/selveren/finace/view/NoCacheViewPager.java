package com.selveren.finace.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that keeps only the pages next to the current one (the smallest limit the support
 * ViewPager allows). Its OnPageChangeListener is ViewPager's.
 */
public class NoCacheViewPager extends ViewPager {

    public NoCacheViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At most three pages exist at once: the current page and one on each side.
        setOffscreenPageLimit(1);
    }
}
