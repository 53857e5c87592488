/*
 * Shows CreditassignBean rows with the title, the credit amount, the invested share scaled to a
 * percentage, the opening date and an end date offset from the opening time by the bean's timeout.
 */
package com.selveren.finace.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.model.CreditassignBean;
import com.selveren.finace.utils.DateUtils;
import com.selveren.finace.utils.DialogUtils;

import java.util.List;

public final class DebtTransferingAdapter extends CommonListAdapter<CreditassignBean> {

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.item_debtransfering_listview, null);
	}

	@Override
	public Object createViewHolder(View convertView, int position) {
		DebtTransferingViewHolder holder = new DebtTransferingViewHolder();
		holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
		holder.advanceText = (TextView) convertView.findViewById(R.id.advance);
		holder.investmentText = (TextView) convertView.findViewById(R.id.investment);
		holder.startTimeText = (TextView) convertView.findViewById(R.id.start_time_text);
		holder.endTimeText = (TextView) convertView.findViewById(R.id.end_time_text);
		return holder;
	}

	@Override
	public void bindView(Object tag, List<CreditassignBean> data, int position) {
		// getInvestPercent() is multiplied by 100 before formatAmount, so 0.25 is shown as the
		// formatted value of 25.0; the end date passes 0 for days and months and getTimeOut() as
		// the last argument to formatEndDate.
		final CreditassignBean bean = data.get(position);
		((DebtTransferingViewHolder) tag).titleText.setText(bean.getTitle());
		((DebtTransferingViewHolder) tag).advanceText.setText(DialogUtils.formatAmount(bean.getCreditAmount()));
		((DebtTransferingViewHolder) tag).investmentText.setText(DialogUtils.formatAmount(bean.getInvestPercent() * 100.0));
		((DebtTransferingViewHolder) tag).startTimeText.setText(DateUtils.formatDate(bean.getTimeOpen(), "yyyy-MM-dd"));
		((DebtTransferingViewHolder) tag).endTimeText.setText(DateUtils.formatEndDate(Long.valueOf(bean.getTimeOpen()), 0, 0, bean.getTimeOut()));
	}

	/**
	 * advanceText shows the credit amount and investmentText the percentage.
	 */
	public final static class DebtTransferingViewHolder {
		TextView titleText;
		TextView advanceText;
		TextView investmentText;
		TextView startTimeText;
		TextView endTimeText;
	}

	public DebtTransferingAdapter(Context context, List<CreditassignBean> data) {
		super(context, data);
	}
}
