/*
 * Shows who invested, when and how much, masking each investor's login name before display. Rows
 * go through CommonListAdapter's create, holder and bind steps. bindView puts the submit date and
 * time on two lines and formats the amount with DialogUtils.formatAmount.
 */
package com.selveren.finace.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.model.InvestUserBean;
import com.selveren.finace.utils.DateUtils;
import com.selveren.finace.utils.DialogUtils;

import java.util.List;

public final class InvestUserRecordAdapter extends CommonListAdapter<InvestUserBean> {

    public InvestUserRecordAdapter(Context context, List<InvestUserBean> items) {
        super(context, items);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.item_myinvest_listview, null);
    }

    @Override
    public Object createViewHolder(View convertView, int position) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.timeText = (TextView) convertView.findViewById(R.id.item_text_time);
        viewHolder.moneyText = (TextView) convertView.findViewById(R.id.item_text_money);
        viewHolder.userText = (TextView) convertView.findViewById(R.id.item_text_user);
        return viewHolder;
    }

    @Override
    public void bindView(Object holder, List<InvestUserBean> items, int position) {
        InvestUserBean data = items.get(position);
        // A null entry is skipped, and the row keeps whatever it showed before.
        if (data != null) {
            ((ViewHolder) holder).timeText.setText(DateUtils.formatTimestamp(data.getSubmitTime(), "yyyy-MM-dd") + "\n" + DateUtils.formatTimestamp(data.getSubmitTime(),"HH:mm:ss"));
            // Masking depends on length. Names of up to 3 characters keep the first, so "abc"
            // becomes "a**". Names of exactly 4 keep the first and last, so "abcd" becomes
            // "a***d". Longer names keep two characters at each end around four stars, so
            // "abcdefg" becomes "ab****fg". The name must be non-null and non-empty or substring
            // throws.
            String loginName = data.getUserLoginName();
            // 用户名脱敏显示
            if(loginName.length()<=3){
                ((ViewHolder) holder).userText.setText(loginName.substring(0,1)+repeat(loginName.length()-1, "*"));
            }else  if(loginName.length()>3 && loginName.length()<=4){
                ((ViewHolder) holder).userText.setText(loginName.substring(0,1)+repeat(3, "*")+loginName.substring(loginName.length()-1,loginName.length()));
            }else{
                ((ViewHolder) holder).userText.setText(loginName.substring(0,2)+repeat(4, "*")+loginName.substring(loginName.length()-2,loginName.length()));
            }
            ((ViewHolder) holder).moneyText.setText(DialogUtils.formatAmount(data.getInvestAmount()));
        }
    }

    /**
     * Cached child views of one row, kept in the row's tag.
     */
    private static class ViewHolder {
        TextView timeText;
        TextView moneyText;
        TextView userText;
    }

    /**
     * 将 pattern 重复 count 次
     */
    private static String repeat(int count, String pattern)
    {
        // Builds the result by repeated concatenation. A count of zero or less returns the empty
        // string, as for a one-character name with repeat(0, "*").
        String result = "";
        for (int idx = 0; idx < count; ++idx)
        {
            result += (pattern);
        }
        return result;
    }

}
