/*
 * Supplies one PaybackOverviewFragment page per CalendarDay, paired with that month's repayment
 * statistics once a map is set. Fragments are added to and removed from the fragment manager by
 * hand. setStatistics calls notifyDataSetChanged, whose counter makes the following
 * getItemPosition calls report pages as gone so the pager rebuilds them with the new statistics.
 */
package com.selveren.finace.adapter;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.selveren.finace.fragment.PaybackOverviewFragment;
import com.selveren.finace.model.SummonthlyRepaymentStatistics;

import java.util.List;
import java.util.Map;

public final class CalendarPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	private android.support.v4.app.FragmentManager fragmentManager;
	private List<CalendarDay> days;
	private Map<String, SummonthlyRepaymentStatistics> statistics;
	/**
	 * Number of upcoming getItemPosition calls that should still answer POSITION_NONE; it is set
	 * to the page count on each data change and counts down to 0.
	 */
	private int pendingUpdates = 0;

	public void setStatistics(Map<String, SummonthlyRepaymentStatistics> statistics) {
		this.statistics = statistics;
		this.notifyDataSetChanged();
	}

	public CalendarPagerAdapter(android.support.v4.app.FragmentManager fm, List<CalendarDay> days) {
		super(fm);
		this.days = days;
		this.fragmentManager = fm;
	}

	@Override
	public Fragment getItem(int position) {
		CalendarDay day = days.get(position);
		String key = null;
		SummonthlyRepaymentStatistics statistic = null;
		if (statistics != null) {
			// key is the year followed by the two-digit month
			key = day.getYear() + ((day.getMonth() + 1 >= 10) ? "" : "0") + (day.getMonth() + 1);
			// The month is shifted by one before padding, so getMonth() 8 gives a key ending in
			// "09" and 11 one ending in "12"; a key missing from the map leaves statistic null.
			statistic = statistics.get(key);
		}
		return PaybackOverviewFragment.newInstance(day, statistic);
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public void notifyDataSetChanged() {
		// The counter must be armed before the super call, because the base notify makes the pager
		// ask getItemPosition about its current pages straight away.
		pendingUpdates = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// after a data change every page is reported as gone so it gets rebuilt
		if (pendingUpdates > 0) {
			pendingUpdates--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The fragment's view is detached and the fragment removed from the manager, as
		// instantiateItem builds a new one for the page.
		container.removeView(((Fragment) object).getView());
		fragmentManager.beginTransaction().remove((Fragment) object).commit();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = getItem(position);
		if (!fragment.isAdded()) {
			android.support.v4.app.FragmentTransaction trans = fragmentManager.beginTransaction();
			trans.add(fragment, fragment.getClass().getSimpleName());
			trans.commit();
			// Runs the add at once so the fragment's view exists before getView() is read below;
			// the add has no container id, so the view is attached to the pager by hand.
			fragmentManager.executePendingTransactions();
		}

		// Skips addView when the view already has a parent, since ViewGroup.addView throws for a
		// child that is already attached.
		if (fragment.getView().getParent() == null) {
			container.addView(fragment.getView());
		}

		return fragment;
	}

}
