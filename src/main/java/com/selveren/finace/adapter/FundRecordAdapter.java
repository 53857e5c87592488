/*
 * Shows account fund records in a list whose sticky headers group the rows by calendar month.
 * Callers fill it with addRecords, which appends and notifies the list, and empty it with clear.
 * getView formats one record as a title, a signed and colored amount, a date-time and a balance.
 * getHeaderView and getHeaderId turn a record's recorded time into a month title and a numeric
 * month key. The activity is used only to build the inflater.
 */
package com.selveren.finace.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.model.FundRecordBean;
import com.selveren.finace.utils.DateUtils;
import com.selveren.finace.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public final class FundRecordAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Starts empty in the constructor. Records are appended in the order they are added, and that
     * is the order the list shows.
     */
    private List<FundRecordBean> records;

    final class ItemViewHolder {
        TextView typeText;
        TextView timeText;
        TextView moneyText;
        TextView otherText;
    }

    final class HeaderViewHolder {
        TextView titleText;
        View dividerView;
    }

    public FundRecordAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.records = new ArrayList<FundRecordBean>();
    }

    public List<FundRecordBean> getRecords() {
        return records;
    }

    /**
     * Appends rather than replaces, so each call adds another page; call clear first to reload
     * from scratch.
     */
    public void addRecords(List<FundRecordBean> items) {
        if (records == null) {
            records = new ArrayList<FundRecordBean>();
        }
        records.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        if (records != null) {
            records.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when records are cleared or added in front.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder itemViewHolder = null;
        if (convertView == null) {
            itemViewHolder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.item_flowing_water_listview, parent, false);
            itemViewHolder.typeText = (TextView) convertView.findViewById(R.id.item_text_type);
            itemViewHolder.timeText = (TextView) convertView.findViewById(R.id.item_text_time);
            itemViewHolder.moneyText = (TextView) convertView.findViewById(R.id.item_text_money);
            itemViewHolder.otherText = (TextView) convertView.findViewById(R.id.item_text_other);
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }
        FundRecordBean data = records.get(position);
        // A null entry leaves the row showing whatever a recycled view held before.
        if (data != null) {
            // An empty or null title falls back to the type's key.
            String title = !TextUtils.isEmpty(data.getTitle()) ? data.getTitle() : data.getType()
                    .getKey();

            // Only the exact operation "IN" counts as income, shown in red with a plus sign. Any
            // other value is shown in green with a minus sign, so an amount of 100 reads "-", then
            // the formatted amount, then "元". The operation must not be null.
            if (data.getOperation().equals("IN")) {
                itemViewHolder.moneyText.setTextColor(Color.parseColor("#FC4A4E"));
                itemViewHolder.moneyText.setText("+" + DialogUtils.formatAmount(data.getAmount())
                        + "元");
            } else {
                itemViewHolder.moneyText.setTextColor(Color.parseColor("#32AE5A"));
                itemViewHolder.moneyText.setText("-" + DialogUtils.formatAmount(data.getAmount())
                        + "元");
            }
            itemViewHolder.typeText.setText(title);
            itemViewHolder.timeText.setText(DateUtils.formatTimestamp(data.getTimeRecorded(),
                    "yyyy-MM-dd")
                    + " "
                    + DateUtils.formatTimestamp(data.getTimeRecorded(), "HH:mm:ss"));
            // The balance line is cleared when there is no balance, so a recycled row does not
            // keep another record's balance.
            if (!TextUtils.isEmpty(data.getBalance())) {
                itemViewHolder.otherText.setText("账户余额"
                        + DialogUtils.formatAmount(data.getBalance()) + "元");
            } else {
                itemViewHolder.otherText.setText("");
            }
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder = null;
        if (convertView == null) {
            headerViewHolder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.proj_plans_header, parent, false);
            headerViewHolder.titleText = (TextView) convertView.findViewById(R.id.text1);
            headerViewHolder.dividerView = convertView.findViewById(R.id.headView);
            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        // The header shows the year and month of the record at the given position, the month that
        // getHeaderId groups by.
        String title = DateUtils.formatTimestamp(records.get(position).getTimeRecorded(), "yyyy-MM");
        headerViewHolder.titleText.setText(title);
        // The first header has no divider above it; later headers show it to separate the months.
        if (position == 0) {
            headerViewHolder.dividerView.setVisibility(View.GONE);
        } else {
            headerViewHolder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Records are grouped by the month their header shows, as a number such as 201705.
        return Long.parseLong(DateUtils.formatTimestamp(records.get(position).getTimeRecorded(), "yyyyMM"));
    }

}
