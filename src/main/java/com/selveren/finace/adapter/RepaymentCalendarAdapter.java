/*
 * Shows one repayment per row: the loan title, the due date formatted as yyyy-MM-dd with a
 * trailing space, and the amount formatted by DialogUtils.formatAmount.
 */
package com.selveren.finace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.model.RepaymentList;
import com.selveren.finace.utils.DateUtils;
import com.selveren.finace.utils.DialogUtils;

import java.util.List;

/**
 * 类: "回款日历"适配器
 */
public final class RepaymentCalendarAdapter extends CommonListAdapter<RepaymentList> {
    public RepaymentCalendarAdapter(Context context, List<RepaymentList> items) {
        super(context, items);
    }

    @Override
    public View createView(LayoutInflater inflater, int position) {
        // Inflated without a parent, so the root layout parameters in the row's XML are not
        // applied.
        return inflater.inflate(R.layout.item_payback_calendar, null);
    }

    private static final class RepaymentViewHolder {
        TextView loanTitleText;
        TextView dueDateText;
        TextView amountText;
    }

    @Override
    public Object createViewHolder(View view, int position) {
        RepaymentViewHolder holder = new RepaymentViewHolder();
        // my_tv1 to my_tv3 hold the title, the date and the amount, in that order.
        holder.loanTitleText = (TextView)view.findViewById(R.id.my_tv1);
        holder.dueDateText = (TextView)view.findViewById(R.id.my_tv2);
        holder.amountText = (TextView)view.findViewById(R.id.my_tv3);
        return holder;
    }

    @Override
    public void bindView(Object object, List<RepaymentList> items, int position) {
        // The holder comes from createViewHolder, so the cast to RepaymentViewHolder matches the
        // object built there.
        RepaymentList item = items.get(position);
        ((RepaymentViewHolder)object).loanTitleText.setText(item.getLoanTitle());
        ((RepaymentViewHolder)object).dueDateText.setText(DateUtils.formatTimestamp(item.getDueDate(), "yyyy-MM-dd") + " ");
        ((RepaymentViewHolder)object).amountText.setText(DialogUtils.formatAmount(item.getAmount()));
    }
}
