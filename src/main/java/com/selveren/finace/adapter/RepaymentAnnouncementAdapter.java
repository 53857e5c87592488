/*
 * Lists repayment announcements as rows of publication time and title. The time is parsed from the
 * bean's publication-date string as a long and formatted by DateUtils.formatMillis, the same way
 * HotCenterAdapter shows this bean type.
 */
package com.selveren.finace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.model.RepaymentAnnouncementBean;
import com.selveren.finace.utils.DateUtils;

import java.util.List;

/**
 * 还款公告适配器
 */
public final class RepaymentAnnouncementAdapter extends CommonListAdapter<RepaymentAnnouncementBean> {

    public RepaymentAnnouncementAdapter(Context context, List<RepaymentAnnouncementBean> dataSource) {
        super(context, dataSource);
    }

    @Override
    public View createView(LayoutInflater inflater, int position) {
        // Inflated with a null parent, so the item root's layout parameters are not applied until
        // the list attaches the row.
        return inflater.inflate(R.layout.item_repayment_announcement, null);
    }

    @Override
    public Object createViewHolder(View findView, int position) {
        ViewHolder holder = new ViewHolder();
        holder.timeView = (TextView) findView.findViewById(R.id.tvTime);
        holder.titleView = (TextView) findView.findViewById(R.id.tvTitle);
        return holder;
    }

    @Override
    public void bindView(Object holder, List<RepaymentAnnouncementBean> dataSource, int position) {
        RepaymentAnnouncementBean bean = dataSource.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;

        // getPubDate must hold a decimal long; null or non-numeric text makes Long.valueOf throw
        // NumberFormatException while binding.
        viewHolder.timeView.setText(DateUtils.formatMillis(Long.valueOf(bean.getPubDate())));
        viewHolder.titleView.setText(bean.getTitle());
    }

    private static final class ViewHolder {
        TextView timeView;
        TextView titleView;
    }
}
