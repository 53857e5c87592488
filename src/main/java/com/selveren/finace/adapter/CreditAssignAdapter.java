/*
 * Renders CreditassignBean rows: the title, the credit, bid and discount amounts formatted by
 * DialogUtils.formatAmount, and the opening time as a yyyy-MM-dd date. The holder looks up the
 * five text views once per inflated row, so bindView only sets text.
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

public final class CreditAssignAdapter extends CommonListAdapter<CreditassignBean> {

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.item_debtransfered_listview, null);
	}

	@Override
	public Object createViewHolder(View convertView, int position) {
		CreditAssignViewHolder holder = new CreditAssignViewHolder();
		holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
		holder.advanceText = (TextView) convertView.findViewById(R.id.advance);
		holder.investmentText = (TextView) convertView.findViewById(R.id.investment);
		holder.discountText = (TextView) convertView.findViewById(R.id.zherang_money_text);
		holder.startTimeText = (TextView) convertView.findViewById(R.id.start_time_text);
		return holder;
	}

	@Override
	public void bindView(Object tag, List<CreditassignBean> data, final int position) {
		// All five fields are set on every bind, so no text from an earlier bean stays visible
		// when a row view is reused.
		final CreditassignBean bean = data.get(position);
		((CreditAssignViewHolder) tag).titleText.setText(bean.getTitle());
		((CreditAssignViewHolder) tag).advanceText.setText(DialogUtils.formatAmount(bean.getCreditAmount()));
		((CreditAssignViewHolder) tag).investmentText.setText(DialogUtils.formatAmount(bean.getBidAmount()));
		((CreditAssignViewHolder) tag).discountText.setText(DialogUtils.formatAmount(bean.getDiscountAmount()));
		((CreditAssignViewHolder) tag).startTimeText.setText(DateUtils.formatDate(bean.getTimeOpen(), "yyyy-MM-dd"));
	}

	/**
	 * The field names differ from what they show: advanceText holds the credit amount,
	 * investmentText the bid amount and discountText the discount.
	 */
	private final static class CreditAssignViewHolder {
		TextView titleText;
		TextView advanceText;
		TextView investmentText;
		TextView startTimeText;
		TextView discountText;
	}

	public CreditAssignAdapter(Context context, List<CreditassignBean> data) {
		super(context, data);
	}
}
