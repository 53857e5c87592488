/*
 * Shows a repayment plan as rows of due date, amount and status label, extending BaseAdapter
 * directly and recycling rows through the convertView tag. Plans accumulate: each addPlans call
 * appends to the held list and refreshes, and nothing here removes entries. The raw status string
 * is mapped through the RepaymentStatus enum to its display key.
 */
package com.selveren.finace.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.enumss.RepaymentStatus;
import com.selveren.finace.model.RepaymentPlanBean;
import com.selveren.finace.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 还款计划适配器
 */
public final class RepaymentPlanAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so getCount is zero before the first addPlans.
     */
    private List<RepaymentPlanBean> plans = new ArrayList<RepaymentPlanBean>();

    public RepaymentPlanAdapter(Context context) {
        this.context = context;
    }

    public void addPlans(List<RepaymentPlanBean> plans) {
        if (this.plans == null) {
            this.plans = new ArrayList<RepaymentPlanBean>();
        }

        // The argument must not be null, since addAll throws on it; entries are appended after
        // existing ones, so adding the same page twice shows its rows twice.
        this.plans.addAll(plans);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return plans.size();
    }

    @Override
    public Object getItem(int position) {
        return plans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which stays stable only while plans are appended at the
        // end.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_repayment_plan, null);
            holder = new ViewHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
            holder.amountView = (TextView) convertView.findViewById(R.id.tvAmount);
            holder.statusView = (TextView) convertView.findViewById(R.id.tvStatus);

            // Keeping the holder in the tag lets a recycled convertView skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RepaymentPlanBean item = plans.get(position);
        // A null plan leaves the recycled row's previous text in place.
        if (item != null) {
            // Any failure while binding, such as a null repayment or a status with no matching
            // RepaymentStatus constant (valueOf throws IllegalArgumentException), is printed and
            // swallowed; fields set before the failure keep the new text and the rest keep a
            // recycled row's old text.
            try {
                holder.timeView.setText(item.getRepayment().getDueDate());
                holder.amountView.setText(DialogUtils.formatAmount(item.getRepayment().getAmount()));
                holder.statusView.setText(RepaymentStatus.valueOf(item.getStatus()).getKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    private static final class ViewHolder {
        TextView timeView;
        TextView amountView;
        TextView statusView;
    }
}
