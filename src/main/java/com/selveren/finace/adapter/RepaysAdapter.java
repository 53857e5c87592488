/*
 * Shows repayment breakdowns as rows of month, principal and interest, extending BaseAdapter and
 * keeping each row's holder in its tag for recycling. setRepays swaps in a whole new list and
 * refreshes, unlike RepaymentPlanAdapter, which appends.
 */
package com.selveren.finace.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.model.RepaysBean;
import com.selveren.finace.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public final class RepaysAdapter extends BaseAdapter {

    private Context context;
    private List<RepaysBean> repays = new ArrayList<RepaysBean>();

    public RepaysAdapter(Context context) {
        this.context = context;
    }

    public void setRepays(List<RepaysBean> repays) {
        // The caller's list is kept as given, so a null argument makes getCount throw
        // NullPointerException, and later edits to that list show after the next refresh.
        this.repays = repays;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return repays.size();
    }

    @Override
    public Object getItem(int position) {
        return repays.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_accumlated_earnings_listview, null);
            holder = new ViewHolder();
            holder.monthView = (TextView) convertView.findViewById(R.id.item_text_time);
            holder.principalView = (TextView) convertView.findViewById(R.id.item_text_money);
            holder.interestView = (TextView) convertView.findViewById(R.id.item_text_money2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Entries must be non-null, since getMonth is called on the bean directly.
        RepaysBean bean = repays.get(position);
        holder.monthView.setText(bean.getMonth());
        holder.principalView.setText(DialogUtils.formatAmount(bean.getAmountPrincipal()));
        holder.interestView.setText(DialogUtils.formatAmount(bean.getAmountInterest()));
        return convertView;
    }

    private static final class ViewHolder {
        TextView monthView;
        TextView principalView;
        TextView interestView;
    }
}
