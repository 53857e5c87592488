/*
 * Shows one month's repayment summary. newInstance packs a CalendarDay and an optional statistics
 * object into the arguments. onCreateView reads them back to set the month title and to choose
 * received or expected labels by comparing that month with today. It then prints the combined,
 * principal and interest amounts.
 */
package com.selveren.finace.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.selveren.finace.R;
import com.selveren.finace.model.SummonthlyRepaymentStatistics;
import com.selveren.finace.utils.DialogUtils;

/**
 * A simple {@link Fragment} subclass.<br/>
 */
public final class PaybackOverviewFragment extends Fragment {
    /**
     * The fragment relies on these arguments: onCreateView reads calendarDay from getArguments
     * without a null check, so instances should come from this factory.
     */
    public static PaybackOverviewFragment newInstance(CalendarDay calendarDay, SummonthlyRepaymentStatistics summonthlyRepaymentStatistic) {
        PaybackOverviewFragment fragment = new PaybackOverviewFragment();
        Bundle args = new Bundle();
        args.putParcelable("calendarDay", calendarDay);
        args.putSerializable("summonthlyRepaymentStatistic", summonthlyRepaymentStatistic);
        fragment.setArguments(args);
        return fragment;
    }

    private TextView titleTv, emptyTv, principalInterestTv, principalTv, interestTv,
            principalInterestTitleTv, principalTitleTv, interestTitleTv;

    private LinearLayout dataLayout;

    public PaybackOverviewFragment() {
        // Required empty public constructor
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payback_overview, container, false);
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        emptyTv = (TextView) view.findViewById(R.id.empty_tv);

        dataLayout = (LinearLayout) view.findViewById(R.id.data_layout);

        principalInterestTv = (TextView) view.findViewById(R.id.principal_interest_tv);
        principalTv = (TextView) view.findViewById(R.id.principal_tv);
        interestTv = (TextView) view.findViewById(R.id.interest_tv);


        principalInterestTitleTv = (TextView) view.findViewById(R.id.principal_interest_title_tv);
        principalTitleTv = (TextView) view.findViewById(R.id.principal_title_tv);
        interestTitleTv = (TextView) view.findViewById(R.id.interest_title_tv);


        Bundle bundle = getArguments();
        CalendarDay calendarDay = bundle.getParcelable("calendarDay");

        // getMonth() is treated as a zero-based month, so 1 is added for display, e.g. 0 shows "1月".
        titleTv.setText(calendarDay.getMonth() + 1 + "月回款概览");
        SummonthlyRepaymentStatistics summonthlyRepaymentStatistic = (SummonthlyRepaymentStatistics) bundle.getSerializable("summonthlyRepaymentStatistic");
        // A year before today's year labels all three amounts as received. An earlier month of the
        // current year labels principal and interest as received but the total as expected. The
        // current month and any later month or year label all three as expected.
        final CalendarDay today = CalendarDay.today();
        // 1月 < 12月
        if (calendarDay.getYear() < today.getYear()) {
            // 已回本息 已回收益 已回本金
            principalInterestTitleTv.setText("已回本息");
            principalTitleTv.setText("已回本金");
            interestTitleTv.setText("已回利息");
        } else if (calendarDay.getYear() == today.getYear() && calendarDay.getMonth() < today.getMonth()) {
            // 预回
            principalInterestTitleTv.setText("预回本息");
            principalTitleTv.setText("已回本金");
            interestTitleTv.setText("已回利息");
        } else {
            // 预回
            principalInterestTitleTv.setText("预回本息");
            principalTitleTv.setText("预回本金");
            interestTitleTv.setText("预回利息");
        }

        // A null statistics argument shows 0.00元 in all three fields instead of calling
        // formatMoney.
        if (summonthlyRepaymentStatistic != null) {
            principalInterestTv.setText(DialogUtils.formatMoney(summonthlyRepaymentStatistic.getAmount()) + "元");
            principalTv.setText(DialogUtils.formatMoney(summonthlyRepaymentStatistic.getAmountPrincipal()) + "元");
            interestTv.setText(DialogUtils.formatMoney(summonthlyRepaymentStatistic.getAmountInterest()) + "元");
        } else {
            principalInterestTv.setText("0.00元");
            principalTv.setText("0.00元");
            interestTv.setText("0.00元");
        }
        return view;
    }
}
