/*
 * Hosts two product lists, regular and transfer, in a ViewPager with a two-button radio tab bar
 * kept in step with it. Tapping a tab moves the pager. When a drag settles, the matching tab is
 * checked, and ignoreCheckChange stops that check from moving the pager a second time. The
 * fragment also listens to two singleton managers: one drives a count badge on the transfer tab,
 * the other switches tabs after a purchase. The view is built once and cached across onCreateView
 * calls.
 */
package com.selveren.finace.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.adapter.FragmentListPagerAdapter;
import com.selveren.finace.services.CreditAssignManager;
import com.selveren.finace.services.PageIndexManager;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.view.NoCacheViewPager;

import java.util.ArrayList;
import java.util.List;

public final class ProductFragment extends BaseFragment
        implements RadioGroup.OnCheckedChangeListener, NoCacheViewPager.OnPageChangeListener,
        CreditAssignManager.CreditAssignCountListener, PageIndexManager.PageIndexListener

{
    private View rootView;
    private RadioGroup tabGroup;
    private RadioButton regularRadio;
    private RadioButton transferRadio;

    private ImageView lineRegularImage;
    private ImageView lineTransferImage;

    private TextView tabPointText;

    private NoCacheViewPager viewPager;
    private RegularProductFragment regularFragment;
    private TransferProductFragment transferFragment;
    private FragmentListPagerAdapter pagerAdapter;

    /**
     * Set when the user starts dragging the pager, so only drag-driven page changes update the
     * tabs once scrolling settles.
     */
    private boolean isDragging = false;
    /**
     * When true, the next onCheckedChanged updates only the underline and leaves the pager where
     * it is.
     */
    private boolean ignoreCheckChange = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_product, container, false);

            tabGroup = (RadioGroup) rootView.findViewById(R.id.rg);
            tabGroup.setOnCheckedChangeListener(this);

            regularRadio = (RadioButton) rootView.findViewById(R.id.rbRegular);
            transferRadio = (RadioButton) rootView.findViewById(R.id.rbTransfer);
            lineRegularImage = (ImageView) rootView.findViewById(R.id.ivLineRegular);
            lineTransferImage = (ImageView) rootView.findViewById(R.id.ivLineTransfer);
            tabPointText = (TextView) rootView.findViewById(R.id.tab_point2);
            viewPager = (NoCacheViewPager) rootView.findViewById(R.id.view_pager);
            viewPager.setOnPageChangeListener(this);
            regularFragment = RegularProductFragment.newInstance();
            transferFragment = TransferProductFragment.newInstance();
            List<Fragment> fragments = new ArrayList<Fragment>();
            fragments.add(regularFragment);
            fragments.add(transferFragment);
            pagerAdapter = new FragmentListPagerAdapter(getFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);

            // Shows the current count before subscribing, so the badge is correct even if no
            // change event ever arrives.
            updateBadge(CreditAssignManager.creditAssignCount);
            CreditAssignManager.getInstance().addListener(this);
            PageIndexManager.getInstance().addListener(this);
        }
        // The cached root may still sit in a previous container; a View can have only one parent,
        // so it is detached before reuse.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listeners were added with the cached view, so they are removed only when the
        // fragment itself is destroyed.
        CreditAssignManager.getInstance().removeListener(this);
        PageIndexManager.getInstance().removeListener(this);
    }

    @Override
    public void onCreditAssignCountChanged(int count) {
        updateBadge(count);
    }

    /**
     * After a purchase: 2 (a product bid) shows the regular list, 3 (a credit purchase) the transfer
     * list.
     */
    @Override
    public void onPageIndexChanged(int index) {
        // A non-null regularRadio means the view has been built; before that, index changes are
        // ignored.
        if (regularRadio != null) {
            (index == 3 ? transferRadio : regularRadio).setChecked(true);
            refreshCurrentFragment();
        }
    }

    public void refreshCurrentFragment() {
        // Only page 0 reloads; while the transfer page is showing, this does nothing.
        if (viewPager != null && regularFragment != null) {
            switch (viewPager.getCurrentItem()) {
                case 0:
                    regularFragment.reload();
                    break;
            }
        }
    }

    /**
     * The badge is 16dp wide, widened to 23dp above 99. For example, 150 shows at 23dp, while 0
     * hides the badge but still resets the width to 16dp.
     */
    public void updateBadge(int badgeCount) {
        if (tabPointText != null) {
            float width = 16;
            if (badgeCount > 0) {
                tabPointText.setText(String.valueOf(badgeCount));
                tabPointText.setVisibility(View.VISIBLE);
                if (badgeCount > 99) {
                    width = 23;
                }
            } else {
                tabPointText.setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabPointText.getLayoutParams();
            lp.width = DialogUtils.dpToPx(getActivity(), width);
            tabPointText.setLayoutParams(lp);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch moves the underline. It scrolls the pager only when the change did not come
        // from a drag, then clears the flag so only one check change is suppressed.
        switch (checkedId) {
            case R.id.rbRegular:
                lineRegularImage.setVisibility(View.VISIBLE);
                lineTransferImage.setVisibility(View.INVISIBLE);

                if (!ignoreCheckChange) {
                    viewPager.setCurrentItem(0, true);
                }
                ignoreCheckChange = false;
                break;
            case R.id.rbTransfer:
                // Opening the transfer tab clears the count held by the credit-assign manager.
                CreditAssignManager.getInstance().resetCreditAssignCount();
                lineTransferImage.setVisibility(View.VISIBLE);
                lineRegularImage.setVisibility(View.INVISIBLE);

                if (!ignoreCheckChange) {
                    viewPager.setCurrentItem(1, true);
                }
                ignoreCheckChange = false;
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // Only a user drag moves the tabs; settling after a programmatic setCurrentItem
                // leaves the radio group alone.
                if (isDragging) {
                    switch (viewPager.getCurrentItem()) {
                        case 0:
                            ignoreCheckChange = true;
                            regularRadio.setChecked(true);
                            break;
                        case 1:
                            ignoreCheckChange = true;
                            transferRadio.setChecked(true);
                            break;
                    }
                    // Checking a button that is already checked fires no listener, so the flag is
                    // cleared here as well. Otherwise it would linger and swallow the next real
                    // tab tap.
                    ignoreCheckChange = false;
                }
                isDragging = false;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                isDragging = true;
                break;
        }
    }
}
