/*
 * Lists investment records with the submit time split over two lines, date then time, the amount
 * formatted by DialogUtils, and the investor's login name partly masked with asterisks. A null
 * record leaves that row's views as they were last bound.
 */
package com.selveren.finace.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.model.InvestPlus;
import com.selveren.finace.utils.DateUtils;
import com.selveren.finace.utils.DialogUtils;

import java.util.List;

/**
 * 投资记录适配器
 */
public final class InvestRecordAdapter extends CommonListAdapter<InvestPlus> {

    public InvestRecordAdapter(Context context, List<InvestPlus> dataSource) {
        super(context, dataSource);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.item_myinvest_listview, null);
    }

    @Override
    public Object createViewHolder(View findView, int position) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.timeView = (TextView) findView.findViewById(R.id.item_text_time);
        viewHolder.moneyView = (TextView) findView.findViewById(R.id.item_text_money);
        viewHolder.userView = (TextView) findView.findViewById(R.id.item_text_user);

        return viewHolder;
    }

    @Override
    public void bindView(Object holder, List<InvestPlus> dataSource, int position) {
        InvestPlus item = dataSource.get(position);
        if (item != null) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The same timestamp is formatted twice with different patterns and joined by a
            // newline, so the time view needs room for two lines.
            viewHolder.timeView.setText(DateUtils.formatTimestamp(item.getSubmitTime(), "yyyy-MM-dd") + "\n" + DateUtils
                    .formatTimestamp(item.getSubmitTime(), "HH:mm:ss"));

            String name = item.getUserLoginName();
            String starName;

            // Masking depends on length: up to 3 characters keeps the first and stars the rest
            // ("abc" gives "a**"); exactly 4 keeps first and last around three stars ("abcd" gives
            // "a***d"); 5 or more keeps two at each end around four stars ("abcdef" gives
            // "ab****ef"). An empty name throws StringIndexOutOfBoundsException at substring(0,
            // 1).
            if (name.length() <= 3) {
                starName = name.substring(0, 1) + repeatString(name.length() - 1, "*");

            } else if (name.length() > 3 && name.length() <= 4) {
                starName = name.substring(0, 1) + repeatString(3, "*") + name.substring(name.length() - 1, name
                        .length());
            } else {
                starName = name.substring(0, 2) + repeatString(4, "*") + name.substring(name.length() - 2, name
                        .length());
            }
            viewHolder.userView.setText(starName);
            viewHolder.moneyView.setText(DialogUtils.formatAmount(item.getInvestAmount()));
        }
    }

    private static final class ViewHolder {
        TextView timeView;
        TextView moneyView;
        TextView userView;
    }

    /**
     * Concatenates count copies of with; a count of zero or less returns the empty string, so a
     * one-character name gets no stars.
     */
    private static String repeatString(int count, String with) {
        String result = "";
        for (int i = 0; i < count; i++) {
            result += with;
        }
        return result;
    }
}
