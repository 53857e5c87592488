/*
 * Pages a fixed list of fragments in a ViewPager, returning them by index from the list passed in.
 * Both destroyItem overrides are empty, so the base removal step never runs for pages scrolled
 * away. getItemPosition always answers POSITION_NONE, which makes the pager re-fetch every page
 * whenever notifyDataSetChanged is called.
 */
package com.selveren.finace.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class FragmentListPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    /**
     * The caller's list is stored as given; its size is the page count, and edits to it take
     * effect after notifyDataSetChanged.
     */
    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);

        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
    }
}
