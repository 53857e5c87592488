/*
 * Lists repayments as rows of due date and formatted amount, both read straight from each
 * RepaymentList item.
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
 * 还款列表适配器
 */
public final class RepaymentListAdapter extends CommonListAdapter<RepaymentList> {

    public RepaymentListAdapter(Context context, List<RepaymentList> dataSource) {
        super(context, dataSource);
    }

    @Override
    public View createView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.item_all_payback, null);
    }

    @Override
    public Object createViewHolder(View findView, int position) {
        ViewHolder holder = new ViewHolder();
        holder.dateView = (TextView) findView.findViewById(R.id.my_tv1);
        holder.amountView = (TextView) findView.findViewById(R.id.my_tv2);
        return holder;
    }

    @Override
    public void bindView(Object holder, List<RepaymentList> dataSource, int position) {
        RepaymentList item = dataSource.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Only the date part is shown, and the trailing space becomes part of the displayed text.
        viewHolder.dateView.setText(DateUtils.formatTimestamp(item.getDueDate(), "yyyy-MM-dd") + " ");
        // Amount formatting is delegated to DialogUtils.formatAmount, the same helper the other
        // repayment and investment lists use, so amounts look alike across them.
        viewHolder.amountView.setText(DialogUtils.formatAmount(item.getAmount()));
    }

    private static final class ViewHolder {
        TextView dateView;
        TextView amountView;
    }
}
