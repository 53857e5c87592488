/*
 * Fills one investment row per MInvestExtBean: createView inflates the row layout,
 * createViewHolder collects its views into an InvestViewHolder, and bindView writes the amounts,
 * dates, title, status labels and contract-button action. getStartTime and getEndTime pick a
 * timestamp and the DateUtils arguments from the bean's own status. The labels and the click rule
 * use a row status that bindView may override to ASSIGNED. Contract taps reach the
 * ContractClickListener given to setListener.
 */
package com.selveren.finace.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.enumss.InvestStatus;
import com.selveren.finace.model.MInvestExtBean;
import com.selveren.finace.utils.DateUtils;
import com.selveren.finace.utils.DialogUtils;

import java.util.List;

@SuppressLint("InflateParams")
public final class InvestAdapter extends CommonListAdapter<MInvestExtBean> {

	protected static final InvestStatus defaultStatus = null;

	public InvestAdapter(Context context, List<MInvestExtBean> list) {
		super(context, list);
	}

	@Override
	public final View createView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.item_invest_listview, null);
	}

	@Override
	public final Object createViewHolder(View convertView, int position) {
		InvestViewHolder vh = new InvestViewHolder();
		vh.titleText = (TextView) convertView.findViewById(R.id.title_text);
		vh.advanceAmountText = (TextView) convertView.findViewById(R.id.advance);
		vh.investAmountText = (TextView) convertView.findViewById(R.id.investment);
		vh.startTimeText = (TextView) convertView.findViewById(R.id.start_time_text);
		vh.endTimeText = (TextView) convertView.findViewById(R.id.end_time_text);
		vh.advanceLabel = (TextView) convertView.findViewById(R.id.advance_text);
		vh.startLabel = (TextView) convertView.findViewById(R.id.start_time_text1);
		vh.endLabel = (TextView) convertView.findViewById(R.id.end_time_text1);
		vh.contractButton = (Button) convertView.findViewById(R.id.hetong_btn);
		return vh;
	}

	@Override
	public final void bindView(Object holder, final List<MInvestExtBean> list, final int position) {
		MInvestExtBean bean = list.get(position);
		((InvestViewHolder) holder).advanceAmountText.setText(DialogUtils.formatMoney(bean.getPreInterest()));
		((InvestViewHolder) holder).investAmountText.setText(DialogUtils.formatMoney(bean.getInvestAmount()));
		((InvestViewHolder) holder).startTimeText.setText(getStartTime(bean));
		((InvestViewHolder) holder).endTimeText.setText(getEndTime(bean));

		// A credit-assignment id that is neither null nor the literal text "<null>" marks a
		// transferred investment, which gets the "转-" title prefix; getStartTime applies the same
		// test.
		if(bean.getCreditAssignId() != null && !"<null>".equals(bean.getCreditAssignId())){
			((InvestViewHolder) holder).titleText.setText("转-"+bean.getTitle());
		}else{
			((InvestViewHolder) holder).titleText.setText(bean.getTitle());
		}
		
		// Only the row shows such an investment as ASSIGNED; the bean keeps its own status, so
		// later binds compute the same start and end times as the ones above.
		String status = bean.getStatus();
		// Example: investAmount 0, originalAmount 5000 and status SETTLED give row status
		// ASSIGNED, while the same amounts with status CLEARED stay CLEARED.
		if(bean.getInvestAmount() == 0 && bean.getOriginalAmount() != 0 && !bean.getStatus().equals("CLEARED")){
			status = InvestStatus.ASSIGNED.name();
		}

		final InvestStatus currentStatus = InvestStatus.valueOf(status);

		// Each listed case sets all three labels, so a holder bound again keeps nothing from its
		// previous bean. FROZEN alone uses "预计起息日：", and CLEARED alone uses "还款日：" and "实际收益：".
		switch (currentStatus) {
		case FROZEN:
			((InvestViewHolder) holder).endLabel.setText("预计还款日：");
			((InvestViewHolder) holder).startLabel.setText("预计起息日：");
			((InvestViewHolder) holder).advanceLabel.setText("预期收益：");
			break;
		case FINISHED:
			((InvestViewHolder) holder).endLabel.setText("预计还款日：");
			((InvestViewHolder) holder).startLabel.setText("起息日：");
			((InvestViewHolder) holder).advanceLabel.setText("预期收益：");
			break;
		case SETTLED:
			((InvestViewHolder) holder).endLabel.setText("预计还款日：");
			((InvestViewHolder) holder).startLabel.setText("起息日：");
			((InvestViewHolder) holder).advanceLabel.setText("预期收益：");
			break;
		case ASSIGNED:
			((InvestViewHolder) holder).endLabel.setText("预计还款日：");
			((InvestViewHolder) holder).startLabel.setText("起息日：");
			((InvestViewHolder) holder).advanceLabel.setText("预期收益：");
			break;
		case CLEARED:
			((InvestViewHolder) holder).endLabel.setText("还款日：");
			((InvestViewHolder) holder).startLabel.setText("起息日：");
			((InvestViewHolder) holder).advanceLabel.setText("实际收益：");
			break;
		default:
			break;
		}

		((InvestViewHolder) holder).contractButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// FROZEN and FINISHED rows only show a toast; every other status, including a row
				// overridden to ASSIGNED, forwards a bean to the listener when one is set.
				if (currentStatus == InvestStatus.FROZEN
						|| currentStatus == InvestStatus.FINISHED) {
					DialogUtils.showToast(context, "暂无数据，项目结标后可查询");
				} else {
					if (listener != null) {
						// The bean is fetched at tap time, so it is whatever then sits at this
						// position in the list.
						listener.onContractClick(list.get(position));
					}
				}
			}
		});
	}
	
	/**
	 * Transferred investments use the submit time with arguments 0, 0, 0. Otherwise FROZEN and
	 * FINISHED use the open time with 1, 0 and the bean's timeOut days, and SETTLED and CLEARED
	 * use the settle time with 1, 0, 0. Any other status returns "", and a non-numeric time string
	 * throws NumberFormatException.
	 */
	private String getStartTime(MInvestExtBean bean) {
		String startTime = "";

		if (bean.getCreditAssignId() != null&& !"<null>".equals(bean.getCreditAssignId())) {
			return DateUtils.formatMillis(Long.valueOf(bean.getSubmitTime()), 0, 0, 0);
		} else {
			long timeOpened = Long.valueOf(bean.getTimeOpened());

			InvestStatus status = InvestStatus.valueOf(bean.getStatus());

			int dueDays = bean.getTimeOut();

			switch (status) {
			case FROZEN:
			case FINISHED:
				startTime = DateUtils.formatMillis(timeOpened, 1, 0, dueDays); // 预计起息日
				break;
			case SETTLED:
				startTime = DateUtils.formatMillis(Long.valueOf(bean.getTimeSettled()), 1, 0, 0); // 起息日
				break;
			case CLEARED:
				startTime = DateUtils.formatMillis(Long.valueOf(bean.getTimeSettled()), 1, 0, 0); // 起息日
				break;
			default:
				break;
			}
		}
		return startTime;
	}

	/**
	 * For FROZEN and FINISHED, a term in months passes 1 and the month count, otherwise totalDays
	 * + 1 and 0. For example, months 3 gives (1, 3, timeOut), and months 0 with totalDays 30 gives
	 * (31, 0, timeOut). SETTLED uses the settle time with the same pair and no timeOut days,
	 * CLEARED uses the clear time with zeros, and other statuses return "".
	 */
	private String getEndTime(MInvestExtBean bean) {
		String endTime = "";

		int dueDays = bean.getTimeOut();
		int totalDays = bean.getTotalDays();
		int months = bean.getMonths();
		long timeOpened = Long.valueOf(bean.getTimeOpened());

		InvestStatus status = InvestStatus.valueOf(bean.getStatus());

		switch (status) {
		case FROZEN:
		case FINISHED:
			endTime = DateUtils.formatMillis(timeOpened, months > 0 ? 1 : totalDays + 1,
					months > 0 ? months : 0, dueDays); // 预计还款时间
			break;
		case SETTLED:
			endTime = DateUtils.formatMillis(Long.valueOf(bean.getTimeSettled()),
					months > 0 ? 1 : totalDays + 1, months > 0 ? months : 0, 0); // 预计还款时间
			break;
		case CLEARED:
			endTime = DateUtils.formatMillis(Long.valueOf(bean.getTimeCleared()), 0, 0, 0); // 还款时间
			break;
		default:
			break;
		}
		return endTime;
	}

	private static final class InvestViewHolder {

		TextView titleText;

		TextView advanceAmountText;

		TextView investAmountText;

		TextView startTimeText;

		TextView endTimeText;

		TextView advanceLabel;

		TextView startLabel;

		TextView endLabel;

		Button contractButton;
	}

	/**
	 * Read when the button is tapped, not when rows are bound, so setting it later also affects
	 * rows already shown.
	 */
	private ContractClickListener listener;

	public final void setListener(ContractClickListener listener) {
		this.listener = listener;
	}

	public interface ContractClickListener {
		void onContractClick(MInvestExtBean bean);
	}

}
