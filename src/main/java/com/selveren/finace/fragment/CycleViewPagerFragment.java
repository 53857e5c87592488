/*
 * The owner calls initPager after the view exists to attach the adapter, and setBanners to fill
 * the list and start the timer; clearBanners empties the list and stops the timer. One handler
 * task reposts itself while the pager exists and more than one banner is held. onDestroyView
 * cancels the task and drops the pager reference. The adapter reads straight from the shared
 * banners list.
 */
package com.selveren.finace.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selveren.finace.model.ADInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Home banner: a pager of images loaded from the banners' URLs that moves on every four seconds
 * (wrapping to the first) while it has more than one banner; a tapped image is reported.
 */
public class CycleViewPagerFragment extends Fragment {
	/**
	 * Milliseconds before the first automatic turn and between later turns.
	 */
	private static final long INTERVAL = 4000;

	/**
	 * setBanners copies the caller's elements into this list, so later changes to the caller's
	 * list don't show.
	 */
	private final List<ADInfo> banners = new ArrayList<>();
	/**
	 * Bound to the looper of the thread that creates the fragment; cycleTask runs there.
	 */
	private final Handler handler = new Handler();
	private ViewPager viewPager;
	private OnBannerClickListener listener;

	public interface OnBannerClickListener {
		void onBannerClick(ADInfo info);
	}

	private final Runnable cycleTask = new Runnable() {
		@Override
		public void run() {
			// The chain stops by itself once the view is gone or one or no banners remain;
			// setBanners restarts it.
			if (viewPager != null && banners.size() > 1) {
				// Wraps to 0 after the last page; for example, with 3 banners, page 2 moves to 0.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % banners.size(), true);
				handler.postDelayed(this, INTERVAL);
			}
		}
	};

	private final PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return banners.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes notifyDataSetChanged destroy and recreate every page, so replaced banners show
			// their new images.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final ADInfo info = banners.get(position);
			ImageView imageView = new ImageView(container.getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// A banner without a URL shows an empty image but still reports taps.
			if (!TextUtils.isEmpty(info.getUrl())) {
				Picasso.with(container.getContext()).load(info.getUrl()).into(imageView);
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at tap time, so the one from the latest setBanners
					// receives the callback.
					if (listener != null) {
						listener.onBannerClick(info);
					}
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewPager = new ViewPager(inflater.getContext());
		return viewPager;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacks(cycleTask);
		viewPager = null;
	}

	public void initPager() {
		// Attaches the adapter once; does nothing before onCreateView or after onDestroyView.
		if (viewPager != null && viewPager.getAdapter() == null) {
			viewPager.setAdapter(adapter);
		}
	}

	public void setBanners(List<ADInfo> list, OnBannerClickListener listener) {
		this.listener = listener;
		banners.clear();
		banners.addAll(list);
		adapter.notifyDataSetChanged();
		// Removing first keeps a single pending task, so repeated calls restart the four-second
		// wait instead of adding more turns.
		handler.removeCallbacks(cycleTask);
		handler.postDelayed(cycleTask, INTERVAL);
	}

	public void clearBanners() {
		banners.clear();
		adapter.notifyDataSetChanged();
		handler.removeCallbacks(cycleTask);
	}
}
