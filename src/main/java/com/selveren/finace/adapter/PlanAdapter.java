/*
 * Binds one booking-plan row per PlanBean, showing its plan title, amount, booking time and reward
 * amount. It then picks a status image and a reward-rule tip, whose text, color and enabled state
 * depend on the status string and the paid flag. Taps on an enabled tip go to the
 * RuleClickListener given to setRuleClickListener, which is read at tap time.
 */
package com.selveren.finace.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.model.PlanBean;
import com.selveren.finace.utils.DateUtils;
import com.selveren.finace.utils.DialogUtils;

import java.util.List;

public final class PlanAdapter extends CommonListAdapter<PlanBean> {

	public PlanAdapter(Context context, List<PlanBean> list) {
		super(context, list);
	}

	@Override
	@SuppressLint("InflateParams")
	public final View createView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.item_myappointmant_listview, null);
	}

	@Override
	public final Object createViewHolder(View convertView, int position) {
		PlanViewHolder vh = new PlanViewHolder();
		vh.titleText = (TextView) convertView.findViewById(R.id.titleText);
		vh.dateText = (TextView) convertView.findViewById(R.id.item_text_date);
		vh.moneyText = (TextView) convertView
				.findViewById(R.id.item_text_money);
		vh.timeText = (TextView) convertView.findViewById(R.id.item_text_time);
		vh.statusImage = (ImageView) convertView
				.findViewById(R.id.status_image);
		vh.profitText = (TextView) convertView
				.findViewById(R.id.item_text_shouyi);
		vh.tipText = (TextView) convertView.findViewById(R.id.tipText);
		return vh;
	}

	@Override
	public final void bindView(Object holder, List<PlanBean> list, int position) {
		// getBookingDate must hold a numeric string, because Long.valueOf throws
		// NumberFormatException otherwise.
		PlanBean bean = list.get(position);
		((PlanViewHolder) holder).dateText.setText(""
				+ bean.getBookingPlan().getTitle());
		((PlanViewHolder) holder).moneyText.setText(DialogUtils.formatMoney(bean
				.getAmount()));
		((PlanViewHolder) holder).timeText.setText(DateUtils
				.formatMillisWithPattern(
						Long.valueOf(bean.getBookingDate()),
						"yyyy-MM-dd HH:mm:ss"));
		((PlanViewHolder) holder).profitText.setText(bean
				.getRateAmount());

		((PlanViewHolder) holder).statusImage.setVisibility(View.VISIBLE);

		((PlanViewHolder) holder).tipText.setText("（查看奖励规则）");
		((PlanViewHolder) holder).tipText.setEnabled(true);
		((PlanViewHolder) holder).tipText.setTextColor(context.getResources()
				.getColor(R.color.color_blue_text));

		// The tip's text, enabled state and color are reset to their defaults on every bind. That
		// way, the CANCELED changes here and the paid changes below do not carry over when the
		// holder is bound to another bean.
		if (bean.getStatus().equals("INVESTED")
				|| bean.getStatus().equals("PAID")) {
			((PlanViewHolder) holder).statusImage
					.setImageResource(R.mipmap.yuyue_yitou);
		} else if (bean.getStatus().equals("SUCCESSFUL")) {
			((PlanViewHolder) holder).statusImage
					.setImageResource(R.mipmap.yuyue_chenggong);
		} else if (bean.getStatus().equals("CANCELED_ZRQB")) {
			((PlanViewHolder) holder).statusImage
					.setImageResource(R.mipmap.zidongqvxiao);
		} else if (bean.getStatus().equals("CANCELED")) {
			((PlanViewHolder) holder).tipText.setText("");
			((PlanViewHolder) holder).tipText.setEnabled(false);
			((PlanViewHolder) holder).statusImage
					.setImageResource(R.mipmap.yiqvxiao);
		}

		// Runs after the status chain and overrides it, so any paid row ends with a disabled gray
		// "（已发放）" tip, even a CANCELED row whose tip was just cleared.
		if (bean.isPaidFlag() || bean.getStatus().equals("PAID")) {
			((PlanViewHolder) holder).tipText.setEnabled(false);
			((PlanViewHolder) holder).tipText.setTextColor(context
					.getResources().getColor(R.color.gray_11));
			((PlanViewHolder) holder).tipText.setText("（已发放）");
		}

		((PlanViewHolder) holder).tipText
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only enabled tips reach this, because a disabled view does not perform
						// clicks; if no listener has been set, the tap does nothing.
						if (listener != null) {
							listener.onRuleClick();
						}
					}
				});
	}

	/**
	 * Holds the row's views so bindView fills them through a cast instead of searching the view
	 * tree again.
	 */
	private static final class PlanViewHolder {
		TextView titleText;

		TextView dateText;

		TextView moneyText;

		TextView timeText;

		ImageView statusImage;

		TextView profitText;

		TextView tipText;
	}

	private RuleClickListener listener;

	public final void setRuleClickListener(RuleClickListener listener) {
		this.listener = listener;
	}

	public interface RuleClickListener {
		void onRuleClick();
	}
}
