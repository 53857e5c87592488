/*
 * Shows two investment lists as pages of a pager, with a pair of radio tabs above it that are kept
 * in step both ways. Tapping a tab moves its underline and scrolls the pager to the matching page.
 * Finishing a swipe checks the matching tab, with skipTabCheck raised so that this check does not
 * scroll the pager a second time. Leaving by the title bar's left button or by back first starts
 * MainActivity with a "toMine" type extra, then runs the base class handling.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selveren.finace.MainActivity;
import com.selveren.finace.R;
import com.selveren.finace.adapter.FragmentListPagerAdapter;
import com.selveren.finace.fragment.ClearedInvestsFragment;
import com.selveren.finace.fragment.SettledInvestsFragment;
import com.selveren.finace.view.NoCacheViewPager;

import java.util.ArrayList;
import java.util.List;

public class ZRQMyInvestsActivity extends ZRQBaseTitleBarActivity implements RadioGroup.OnCheckedChangeListener, NoCacheViewPager.OnPageChangeListener {
    private RadioGroup radioGroup;
    private RadioButton hostTab, expertsTab;
    private View hostLine, expertsLine;

    private NoCacheViewPager viewPager;
    private FragmentListPagerAdapter pagerAdapter;

    /**
     * Raised only when the user starts dragging the pager. An idle state reached by a scroll that
     * a tab tap started therefore does not check the tabs again.
     */
    private boolean isDragging = false;
    /**
     * Set just before a swipe checks a tab, so the onCheckedChanged that follows does not scroll
     * the pager again. The next check event clears it, or the idle state when no tab changed.
     */
    private boolean skipTabCheck = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myainvests);
        initTitleBar("我的出借");
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        hostTab = (RadioButton) findViewById(R.id.rb_home_tab_host);
        expertsTab = (RadioButton) findViewById(R.id.rb_home_tab_experts);
        hostLine = findViewById(R.id.home_line1);
        expertsLine =findViewById(R.id.home_line2);
        radioGroup.setOnCheckedChangeListener(this);
        viewPager = (NoCacheViewPager) findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(this);
        // Page order sets the tab mapping: index 0 belongs to the host tab and index 1 to the
        // experts tab, matching the indices used in onCheckedChanged and onPageScrollStateChanged.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(SettledInvestsFragment.newInstance());
        fragments.add(ClearedInvestsFragment.newInstance());
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

    }
    @Override
    public void onLeftButtonClick(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", "toMine");
        startActivity(intent);
        super.onLeftButtonClick(v);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", "toMine");
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.rb_home_tab_host:
                expertsLine.setVisibility(View.INVISIBLE);
                hostLine.setVisibility(View.VISIBLE);
                // When a swipe caused this check, the pager is already on page 0, so the scroll is
                // skipped. The flag is then cleared so that later taps scroll again.
                if (!skipTabCheck) {
                    viewPager.setCurrentItem(0, true);
                }
                skipTabCheck = false;
                break;
            case R.id.rb_home_tab_experts:
                expertsLine.setVisibility(View.VISIBLE);
                hostLine.setVisibility(View.INVISIBLE);
                if (!skipTabCheck) {
                    viewPager.setCurrentItem(1, true);
                }
                skipTabCheck = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //当视图被滑动时为true
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                isDragging = true;
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                if (isDragging) {
                    // Example: a swipe from page 0 that ends on page 1 checks the experts tab.
                    // onCheckedChanged then shows the experts underline and, seeing skipTabCheck,
                    // leaves the pager where it is.
                    switch (viewPager.getCurrentItem()) {
                        case 0:
                            skipTabCheck = true;
                            hostTab.setChecked(true);
                            break;
                        case 1:
                            skipTabCheck = true;
                            expertsTab.setChecked(true);
                            break;
                    }
                }
                // Both flags are reset at every idle, so the next gesture or tap starts with
                // neither set.
                isDragging = false;
                skipTabCheck = false;
                break;
            default:
                break;
        }
    }
}
