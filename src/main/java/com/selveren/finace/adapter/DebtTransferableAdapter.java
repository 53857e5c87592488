/*
 * Binds each InvestExt4CreditAssignBean to a row with title, invest amount, rate, next repayment
 * date and an end date chosen by investment status. The end date comes from a status-specific
 * start time and a period built from months or total days, plus the timeout for some statuses, all
 * handed to DateUtils.formatEndDate.
 */
package com.selveren.finace.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.enumss.InvestStatus;
import com.selveren.finace.model.InvestExt4CreditAssignBean;
import com.selveren.finace.utils.DateUtils;
import com.selveren.finace.utils.DialogUtils;

import java.util.List;

/**
 * List adapter for investments that can be transferred; the transfer row reports the tapped bean
 * to the listener.
 */
public final class DebtTransferableAdapter extends CommonListAdapter<InvestExt4CreditAssignBean> {

	public static interface TransferClickListener {

		void onTransferClick(InvestExt4CreditAssignBean data);
	}

	/**
	 * May stay null, in which case taps on the transfer area do nothing.
	 */
	private TransferClickListener listener;

	public void setListener(TransferClickListener listener) {
		this.listener = listener;
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.item_debtransferable_listview, null);
	}

	@Override
	public Object createViewHolder(View convertView, int position) {
		DebtTransferableViewHolder holder = new DebtTransferableViewHolder();
		holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
		holder.advanceText = (TextView) convertView.findViewById(R.id.advance);
		holder.investmentText = (TextView) convertView.findViewById(R.id.investment);
		holder.startTimeText = (TextView) convertView.findViewById(R.id.start_time_text);
		holder.endTimeText = (TextView) convertView.findViewById(R.id.end_time_text);
		holder.transferLayout = (RelativeLayout) convertView.findViewById(R.id.hetong_layout);
		return holder;
	}

	@Override
	public void bindView(Object tag, List<InvestExt4CreditAssignBean> data, final int position) {
		final InvestExt4CreditAssignBean bean = data.get(position);
		((DebtTransferableViewHolder) tag).titleText.setText(bean.getTitle());
		((DebtTransferableViewHolder) tag).advanceText.setText(DialogUtils.formatAmount(bean.getInvestAmount()));
		((DebtTransferableViewHolder) tag).investmentText.setText(DialogUtils.formatDecimal("0.0", bean.getRate() / 100.0));
		((DebtTransferableViewHolder) tag).startTimeText.setText(DateUtils.formatDate(bean.getNextRepaymentDate(), "yyyy-MM-dd"));
		String time = "";
		int dueDays = bean.getTimeOut();
		int totalDays = bean.getTotalDays();
		int months = bean.getMonths();
		long timeOpened = Long.valueOf(bean.getTimeOpened());
		// InvestStatus.valueOf needs the status text to match a constant name exactly; any other
		// text throws IllegalArgumentException and null throws NullPointerException.
		final InvestStatus statusEnum = InvestStatus.valueOf(bean.getStatus());
		switch (statusEnum) {
		case FROZEN:
		case FINISHED:
			// A product with months above 0 passes 1 day and its months; otherwise totalDays plus
			// 1 and 0 months, e.g. months 3 gives (1, 3) and totalDays 30 with months 0 gives (31,
			// 0); dueDays goes in as the last argument.
			time = DateUtils.formatEndDate(timeOpened, (months > 0 ? 0 : totalDays) + 1, months > 0 ? months : 0, dueDays);
			break;
		case SETTLED:
			long timeSettled = Long.valueOf(bean.getTimeSettled());
			// Counts the same period from the settlement time instead, with 0 in place of the
			// timeout.
			time = DateUtils.formatEndDate(timeSettled, (months > 0 ? 0 : totalDays) + 1, months > 0 ? months : 0, 0);
			break;
		case CLEARED:
			long timeCleared = Long.valueOf(bean.getTimeCleared());
			// A cleared investment shows its clear time with every offset 0.
			time = DateUtils.formatEndDate(timeCleared, 0, 0, 0);
			break;
		default:
			// Any other status leaves the end-date text empty.
			time = "";
			break;
		}
		((DebtTransferableViewHolder) tag).endTimeText.setText(time);
		((DebtTransferableViewHolder) tag).transferLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTransferClick(bean);
				}
			}
		});
	}

	private final static class DebtTransferableViewHolder {
		TextView titleText;
		TextView advanceText;
		TextView investmentText;
		TextView startTimeText;
		TextView endTimeText;
		RelativeLayout transferLayout;
	}

	public DebtTransferableAdapter(Context context, List<InvestExt4CreditAssignBean> data) {
		super(context, data);
	}
}
