/*
 * Lists SubscribedBean entries with loan title, interest and invested amounts, and submit and end
 * dates, and forwards taps on each row's contract button to an optional SubscribedClickListener.
 * The listener field is read at click time, so a listener set after the rows are bound still
 * receives taps.
 */
package com.selveren.finace.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.model.SubscribedBean;
import com.selveren.finace.utils.DateUtils;
import com.selveren.finace.utils.DialogUtils;

import java.util.List;

public final class DebtSubscribedAdapter extends CommonListAdapter<SubscribedBean> {

	/**
	 * Callback for the contract button; receives the bean of the row that was tapped.
	 */
	public static interface SubscribedClickListener {

		void onItemClick(SubscribedBean data);
	}

	/**
	 * May stay null, in which case contract taps do nothing.
	 */
	private SubscribedClickListener listener;

	public void setListener(SubscribedClickListener listener) {
		this.listener = listener;
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.item_debtransfersubscribed_listview, null);
	}

	@Override
	public Object createViewHolder(View convertView, int position) {
		DebtSubscribedViewHolder holder = new DebtSubscribedViewHolder();
		holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
		holder.advanceText = (TextView) convertView.findViewById(R.id.advance);
		holder.investmentText = (TextView) convertView.findViewById(R.id.investment);
		holder.startTimeText = (TextView) convertView.findViewById(R.id.start_time_text);
		holder.endTimeText = (TextView) convertView.findViewById(R.id.end_time_text);
		holder.contractButton = (Button) convertView.findViewById(R.id.hetong_btn);
		return holder;
	}

	@Override
	public void bindView(Object tag, List<SubscribedBean> data, final int position) {
		// Final so the click handler below captures this row's bean instead of looking the list up
		// again at click time.
		final SubscribedBean bean = data.get(position);
		((DebtSubscribedViewHolder) tag).titleText.setText(bean.getLoanTitle());
		((DebtSubscribedViewHolder) tag).advanceText.setText(DialogUtils.formatAmount(bean.getAmountInterest()));
		((DebtSubscribedViewHolder) tag).investmentText.setText(DialogUtils.formatAmount(bean.getInvestAmount()));
		((DebtSubscribedViewHolder) tag).startTimeText.setText(DateUtils.formatDate(bean.getSubmitTime(), "yyyy-MM-dd"));
		((DebtSubscribedViewHolder) tag).endTimeText.setText(DateUtils.formatDate(bean.getEndDate(), "yyyy-MM-dd"));
		((DebtSubscribedViewHolder) tag).contractButton.setOnClickListener(new View.OnClickListener() {
			// A new handler is set on each bind, replacing any earlier one, so a reused row
			// reports the bean it currently shows.
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(bean);
				}
			}
		});
	}

	/**
	 * advanceText shows the interest amount, investmentText the invested amount, and
	 * contractButton comes from the hetong_btn id.
	 */
	private final static class DebtSubscribedViewHolder {
		TextView titleText;
		TextView advanceText;
		TextView investmentText;
		TextView startTimeText;
		TextView endTimeText;
		Button contractButton;
	}

	public DebtSubscribedAdapter(Context context, List<SubscribedBean> data) {
		super(context, data);
	}
}
