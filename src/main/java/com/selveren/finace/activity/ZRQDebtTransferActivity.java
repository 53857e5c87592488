/*
 * A screen with four tabs, where a radio group of four buttons and a view pager of four fragments
 * are kept in step in both directions. Checking a tab shows that tab's underline view and scrolls
 * the pager to the matching page. When a user drag settles, the matching tab is checked, and a
 * flag stops that check from moving the pager again. When the activity is opened with the boolean
 * extra transferAfter set to true, it starts on the fourth tab, and both back and the title bar's
 * left button open MainActivity with type "toMine" instead of doing their normal action.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selveren.finace.MainActivity;
import com.selveren.finace.R;
import com.selveren.finace.adapter.FragmentListPagerAdapter;
import com.selveren.finace.fragment.CreditAssignedFragment;
import com.selveren.finace.fragment.CreditAssigningFragment;
import com.selveren.finace.fragment.DebtTransferableFragment;
import com.selveren.finace.fragment.ZRQDebtTransfersubscribedFragment;
import com.selveren.finace.view.NoCacheViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 债权转让列表
 */
public class ZRQDebtTransferActivity extends ZRQBaseTitleBarActivity implements
		RadioGroup.OnCheckedChangeListener,
		NoCacheViewPager.OnPageChangeListener {

	private RadioGroup radioGroup;
	private View homeLine1, homeLine2, homeLine3, homeLine4;
	private RadioButton tabButton1, tabButton2, tabButton3, tabButton4;
	private NoCacheViewPager viewPager;
	private FragmentListPagerAdapter pagerAdapter;
	/**
	 * Set only when the pager enters the dragging state, so only user swipes (not scrolls started
	 * by tapping a tab) check a tab again once the pager goes idle.
	 */
	private boolean isDragging = false;
	/**
	 * Raised just before a drag sync checks a tab, so onCheckedChanged moves the underline without
	 * calling setCurrentItem; it is cleared after each handled check and again on idle.
	 */
	private boolean ignoreCheckChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debt_transfer);

		initTitleBar("变现计划");

		// Defaults to false when the extra is absent; it must be read before the tab check below
		// and before the back handlers run.
		transferAfter = getIntent().getBooleanExtra("transferAfter", false);
		radioGroup = (RadioGroup) findViewById(R.id.rg);
		homeLine1 = findViewById(R.id.home_line1);
		homeLine2 = findViewById(R.id.home_line2);
		homeLine3 = findViewById(R.id.home_line3);
		homeLine4 = findViewById(R.id.home_line4);
		tabButton1 = (RadioButton) findViewById(R.id.rb_home_tab_1);
		tabButton2 = (RadioButton) findViewById(R.id.rb_home_tab_2);
		tabButton3 = (RadioButton) findViewById(R.id.rb_home_tab_3);
		tabButton4 = (RadioButton) findViewById(R.id.rb_home_tab_4);
		radioGroup.setOnCheckedChangeListener(this);
		viewPager = (NoCacheViewPager) findViewById(R.id.view_pager);
		viewPager.setOnPageChangeListener(this);

		// The list order fixes which page each tab maps to (tab 1 to page 0 through tab 4 to page
		// 3); onCheckedChanged and onPageScrollStateChanged hard-code these indexes, so reorder
		// all three together.
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(DebtTransferableFragment.newInstance());
		fragmentList.add(CreditAssigningFragment.newInstance());
		fragmentList.add(CreditAssignedFragment.newInstance());
		fragmentList.add(ZRQDebtTransfersubscribedFragment.newInstance());
		pagerAdapter = new FragmentListPagerAdapter(
				this.getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(pagerAdapter);

		// The check fires onCheckedChanged with ignoreCheckChange false, so the pager
		// smooth-scrolls to page 3 and the fourth underline shows.
		if (transferAfter) {
			tabButton4.setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case shows exactly one underline and hides the other three; an id outside these
		// four cases changes nothing.
		switch (checkedId) {
		case R.id.rb_home_tab_1:
			homeLine1.setVisibility(View.VISIBLE);
			homeLine2.setVisibility(View.INVISIBLE);
			homeLine3.setVisibility(View.INVISIBLE);
			homeLine4.setVisibility(View.INVISIBLE);
			// A check that comes from a drag sync finds the pager already on this page, so it is
			// not moved again.
			if (!ignoreCheckChange) {
				viewPager.setCurrentItem(0, true);
			}
			// Reset here so the next tap by the user moves the pager.
			ignoreCheckChange = false;
			break;
		case R.id.rb_home_tab_2:
			homeLine1.setVisibility(View.INVISIBLE);
			homeLine2.setVisibility(View.VISIBLE);
			homeLine3.setVisibility(View.INVISIBLE);
			homeLine4.setVisibility(View.INVISIBLE);
			if (!ignoreCheckChange) {
				viewPager.setCurrentItem(1, true);
			}
			ignoreCheckChange = false;
			break;
		case R.id.rb_home_tab_3:
			homeLine1.setVisibility(View.INVISIBLE);
			homeLine2.setVisibility(View.INVISIBLE);
			homeLine3.setVisibility(View.VISIBLE);
			homeLine4.setVisibility(View.INVISIBLE);
			if (!ignoreCheckChange) {
				viewPager.setCurrentItem(2, true);
			}
			ignoreCheckChange = false;
			break;
		case R.id.rb_home_tab_4:
			homeLine1.setVisibility(View.INVISIBLE);
			homeLine2.setVisibility(View.INVISIBLE);
			homeLine3.setVisibility(View.INVISIBLE);
			homeLine4.setVisibility(View.VISIBLE);
			if (!ignoreCheckChange) {
				viewPager.setCurrentItem(3, true);
			}
			ignoreCheckChange = false;
			break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		// Example: the user swipes from page 0 to page 1, so DRAGGING sets isDragging, and IDLE
		// reads item 1, raises the flag and checks tabButton2, which shows underline 2 without
		// another setCurrentItem.
		case NoCacheViewPager.SCROLL_STATE_IDLE:
			if (isDragging) {
				switch (viewPager.getCurrentItem()) {
				case 0:
					ignoreCheckChange = true;
					tabButton1.setChecked(true);
					break;
				case 1:
					ignoreCheckChange = true;
					tabButton2.setChecked(true);
					break;
				case 2:
					ignoreCheckChange = true;
					tabButton3.setChecked(true);
					break;
				case 3:
					ignoreCheckChange = true;
					tabButton4.setChecked(true);
					break;
				default:
					break;
				}
			}
			isDragging = false;
			// Cleared again here because checking a button that is already checked fires no
			// change, which would otherwise leave the flag raised and swallow the next tap.
			ignoreCheckChange = false;
			break;
		// The settling state is ignored, so a scroll started by setCurrentItem reaches idle with
		// isDragging false and checks nothing.
		case NoCacheViewPager.SCROLL_STATE_DRAGGING:
			isDragging = true;
			break;
		default:
			break;
		}

	}

	private boolean transferAfter;

	@Override
	public void onLeftButtonClick(View v) {
		if (transferAfter == true) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("type", "toMine");
			startActivity(intent);
		} else {
			super.onLeftButtonClick(v);
		}
	}

	@Override
	public void onBackPressed() {
		// Back follows the same rule as the title bar's left button.
		if (transferAfter == true) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("type", "toMine");
			startActivity(intent);
		} else {
			super.onBackPressed();
		}
	}
}
