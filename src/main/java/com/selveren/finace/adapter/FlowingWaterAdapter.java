/*
 * Lists invited users: each row shows the invitee's masked mobile number, registration date and a
 * label telling whether they have invested.
 */
package com.selveren.finace.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.model.InviteUserBean;
import com.selveren.finace.utils.DateUtils;
import com.selveren.finace.utils.DialogUtils;

import java.util.List;

public final class FlowingWaterAdapter extends CommonListAdapter<InviteUserBean> {

	public FlowingWaterAdapter(Context context, List<InviteUserBean> data) {
		super(context, data);
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.item_flowing_water_listview, null);
	}

	@Override
	public Object createViewHolder(View convertView, int position) {
		FlowingWaterViewHolder holder = new FlowingWaterViewHolder();
		holder.timeText = (TextView) convertView.findViewById(R.id.item_text_time);
		holder.moneyText = (TextView) convertView.findViewById(R.id.item_text_money);
		holder.otherText = (TextView) convertView.findViewById(R.id.item_text_other);
		return holder;
	}

	@Override
	public void bindView(Object tag, List<InviteUserBean> data, int position) {
		// timeText holds the masked mobile number and moneyText the registration date; getUser()
		// must be non-null because both read from it.
		InviteUserBean bean = data.get(position);
		((FlowingWaterViewHolder) tag).timeText.setText(DialogUtils.maskMobile(bean.getUser().getMobile()));
		((FlowingWaterViewHolder) tag).moneyText.setText(DateUtils.formatDate(bean.getUser().getRegisterDate(), "yyyy-MM-dd"));
		// The label starts as the not-lent text and switches to the lent text only when
		// getInvestAmount() is above 0, so a zero or negative amount keeps the default.
		String itemBill = "未出借";
		if (bean.getInvestAmount() > 0) {
			itemBill = "已出借";
		}
		((FlowingWaterViewHolder) tag).otherText.setText(itemBill);
	}

	private final static class FlowingWaterViewHolder {
		TextView timeText;
		TextView moneyText;
		TextView otherText;
	}
}
