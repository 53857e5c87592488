/*
 * Shows three coupon lists in a pager under a three-button radio tab bar and keeps the tab and the
 * page in step both ways. Checking a radio button shows its underline and moves the pager. When a
 * user swipe comes to rest, the matching radio button is checked, and suppressPageSync stops that
 * check from moving the pager again. Back opens MainActivity with type "toMine" before the default
 * back runs. The title bar's right button opens the coupon instruction page.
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
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.fragment.ExpiredCouponFragment;
import com.selveren.finace.fragment.LotteryTicketFragment;
import com.selveren.finace.fragment.UsedCouponFragment;
import com.selveren.finace.view.NoCacheViewPager;

import java.util.ArrayList;
import java.util.List;

public class ZRQLotteryTicketActivity extends ZRQBaseTitleBarActivity implements RadioGroup
        .OnCheckedChangeListener, NoCacheViewPager.OnPageChangeListener {


    private RadioGroup radioGroup;

    private RadioButton placeRadio;

    private RadioButton usedRadio;

    private RadioButton expiredRadio;

    private View lineOne;

    private View lineTwo;

    private View lineThree;

    private NoCacheViewPager viewPager;

    private FragmentListPagerAdapter pagerAdapter;

    /**
     * True from the moment the user starts dragging until the pager goes idle. Only settles that
     * follow a drag update the radios, so a pager move caused by a tap does not re-check a button.
     */
    private boolean isDragging = false;

    // Set when a radio button is checked because of a swipe, so the pager is not moved again
    private boolean suppressPageSync = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_ticket);
        initTitleBar("我的奖券");
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        placeRadio = (RadioButton) findViewById(R.id.place);
        usedRadio = (RadioButton) findViewById(R.id.used);
        expiredRadio = (RadioButton) findViewById(R.id.expired);
        lineOne = findViewById(R.id.home_line1);
        lineTwo = findViewById(R.id.home_line2);
        lineThree = findViewById(R.id.home_line3);
        radioGroup.setOnCheckedChangeListener(this);

        viewPager = (NoCacheViewPager) findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(this);
        // The fragment order must match indices 0 to 2 used in onCheckedChanged and
        // onPageScrollStateChanged.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(LotteryTicketFragment.newInstance());
        fragments.add(UsedCouponFragment.newInstance());
        fragments.add(ExpiredCouponFragment.newInstance());
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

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
        // Each case shows its own underline and hides the other two.
        switch (checkedId) {
            case R.id.place:
                lineOne.setVisibility(View.VISIBLE);
                lineTwo.setVisibility(View.INVISIBLE);
                lineThree.setVisibility(View.INVISIBLE);
                if (!suppressPageSync) {
                    viewPager.setCurrentItem(0, true);
                }
                // Cleared after each use so the next real tap moves the pager again.
                suppressPageSync = false;
                break;
            case R.id.used:
                lineOne.setVisibility(View.INVISIBLE);
                lineTwo.setVisibility(View.VISIBLE);
                lineThree.setVisibility(View.INVISIBLE);
                if (!suppressPageSync) {
                    viewPager.setCurrentItem(1, true);
                }
                suppressPageSync = false;
                break;
            case R.id.expired:
                lineOne.setVisibility(View.INVISIBLE);
                lineTwo.setVisibility(View.INVISIBLE);
                lineThree.setVisibility(View.VISIBLE);
                if (!suppressPageSync) {
                    viewPager.setCurrentItem(2, true);
                }
                suppressPageSync = false;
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
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // Example: the user swipes from page 0 to 1. DRAGGING sets isDragging, SETTLING is
                // ignored, and IDLE with current item 1 sets the flag and checks usedRadio.
                // onCheckedChanged then shows underline two without calling setCurrentItem.
                if (isDragging) {
                    switch (viewPager.getCurrentItem()) {
                        case 0:
                            suppressPageSync = true;
                            placeRadio.setChecked(true);
                            break;
                        case 1:
                            suppressPageSync = true;
                            usedRadio.setChecked(true);
                            break;
                        case 2:
                            suppressPageSync = true;
                            expiredRadio.setChecked(true);
                            break;
                    }
                }
                isDragging = false;
                // Cleared here as well because checking a button that is already checked fires no
                // change callback, which would otherwise leave the flag set.
                suppressPageSync = false;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                isDragging = true;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                break;
        }
    }

    @Override
    public void OnRightButtonClick(View view) {
        // Opens the instruction page through the inherited startPayment helper with the COUPONINFO
        // type.
        startPayment("https://m.moneyapp.example/coupon/instruction", PaymentType
                .COUPONINFO);
    }
}
