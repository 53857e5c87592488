/*
 * First-run guide that pages through images with indicator lights and advances automatically.
 * onCreate builds the adapter and one light per page, then starts a Timer. Every 4 seconds the
 * Timer posts to a main-thread Handler that moves to the next page, wrapping around at the end.
 * The adapter reports touches through onGuideTouch: a press stops the timer, and a release or
 * cancel starts a fresh one. Each button opens login, registration or the main screen and finishes
 * the guide, and Back ends the process.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selveren.finace.MainActivity;
import com.selveren.finace.R;
import com.selveren.finace.adapter.GuidePagerAdapter;
import com.selveren.finace.utils.BitmapCache;
import com.selveren.finace.view.Lights;

import java.util.Timer;
import java.util.TimerTask;

public class ZRQGuideActivity extends ZRQBaseActivity implements View.OnClickListener,
		GuidePagerAdapter.GuideTouchListener {

	private ViewPager viewPager;
	private Button registButton, loginButton, intoButton;
	private GuidePagerAdapter pagerAdapter;
	private LinearLayout lightsContainer;
	/**
	 * Shared by onPageSelected and the timer task. The task adds one and takes the remainder by
	 * the image count; for example, with 3 images and currentPage 2 it becomes 3 and shows page 0.
	 * onPageSelected then stores the real index, so auto-scroll continues from wherever the user
	 * swiped to.
	 */
	int currentPage = 0;
	private TimerTask autoScrollTask;
	private Timer autoScrollTimer;
	/**
	 * Created on the main thread; the Timer runs its task on its own thread, so page changes are
	 * posted here because the ViewPager must be changed on the main thread.
	 */
	private Handler handler = new Handler();
	Lights lights;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		viewPager = (ViewPager) findViewById(R.id.vpGuide);
		registButton = (Button) findViewById(R.id.btnRegist);
		loginButton = (Button) findViewById(R.id.btnLogin);
		lightsContainer = (LinearLayout) findViewById(R.id.llLight);
		intoButton = (Button) findViewById(R.id.intoButton);
		pagerAdapter = new GuidePagerAdapter(this, this);
		pagerAdapter.initImages();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pageItemIndex) {
				lights.isLight(pageItemIndex);
				currentPage = pageItemIndex;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		registButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		intoButton.setOnClickListener(this);

		lights = new Lights(this);
		lights.setIsAnim(false);
		lightsContainer.removeAllViews();
		int[] resids = { R.mipmap.guide_radio_b1, R.mipmap.guide_radio1 };
		// One light is created per adapter page, using the two drawables for the two light states,
		// and light 0 starts lit to match the first page.
		lights.createViews(pagerAdapter.getCount(), resids, lightsContainer, 20);
		lights.isDefault(0);
		currentPage = 0;
		startAutoScroll();

	}

	private void startAutoScroll() {
		// A cancelled Timer cannot schedule new tasks, so each restart cancels the old one and
		// creates a new Timer. This also keeps two timers from advancing pages at once.
		if (autoScrollTimer != null)
			autoScrollTimer.cancel();
		autoScrollTimer = new Timer();
		// first run after 4s, then every 4s
		autoScrollTask = new AutoScrollTask();
		autoScrollTimer.schedule(autoScrollTask, 4000, 4000);
	}

	@Override
	protected void onPause() {
		BitmapCache.getInstance().clearCache();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops the timer from posting page changes after the activity is
		// destroyed.
		autoScrollTimer.cancel();
		BitmapCache.getInstance().clearCache();
		viewPager.removeAllViews();
		super.onDestroy();
	}

	class AutoScrollTask extends TimerTask {

		@Override
		public void run() {

			if (handler != null)
				handler.post(new Runnable() {

					@Override
					public void run() {
						// The length check keeps the remainder operation below from dividing by
						// zero when there are no images.
						if (pagerAdapter.getGuideImages() != null && pagerAdapter.getGuideImages().length > 0) {
							currentPage += 1;
							viewPager.setCurrentItem(	currentPage % pagerAdapter.getGuideImages().length);
						}
					}
				});
		}
	}

	@Override
	public void onBackPressed() {
		// Back terminates the whole process instead of just finishing the activity.
		System.exit(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			startActivity(new Intent(this, ZRQLoginActivity.class));
			finish();
			break;
		case R.id.btnRegist:
			startActivity(new Intent(this, ZRQRegistPhoneActivity.class));
			finish();
			break;
		case R.id.intoButton:
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onGuideTouch(MotionEvent event) {
		// A press stops auto-scroll while the user is touching the pager. A release or cancel
		// restarts it, so the next automatic move comes a full 4 seconds later.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 如果手指按下
			autoScrollTimer.cancel();
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			startAutoScroll();
		}

	}

}
