/*
 * Renders credit-assignment products as cards with title, a progress bar and whole-number
 * percentage from the invested share, the rate, the duration in days and a transferable tag. The
 * status switch decides whether the action button, progress area and status image are visible, and
 * a finished item also swaps the title icon to its gray form.
 */
package com.selveren.finace.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.enumss.CreditAssignStatus;
import com.selveren.finace.model.CReditAssignExtBean;
import com.selveren.finace.utils.DialogUtils;

import java.util.List;

public final class TransferProductAdapter extends CommonListAdapter<CReditAssignExtBean> {

	public TransferProductAdapter(Context context, List<CReditAssignExtBean> data) {
		super(context, data);
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.item_transfer_product_list, null);
	}

	@Override
	public Object createViewHolder(View convertView, int position) {
		TransferProductViewHolder holder = new TransferProductViewHolder();
		holder.topView = convertView.findViewById(R.id.top_view);
		holder.titleText = (TextView) convertView.findViewById(R.id.title_text_desc);
		holder.titleImage = (ImageView) convertView.findViewById(R.id.title_image);
		holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_progressbar);
		holder.progressText = (TextView) convertView.findViewById(R.id.pb_progressbar_text);
		holder.rateText = (TextView) convertView.findViewById(R.id.text);
		holder.durationText = (TextView) convertView.findViewById(R.id.text2);
		holder.dayText = (TextView) convertView.findViewById(R.id.text2_day);
		holder.button = (TextView) convertView.findViewById(R.id.button);
		holder.statusImage = (ImageView) convertView.findViewById(R.id.status_image);
		holder.progressLayout = (RelativeLayout) convertView.findViewById(R.id.progress_layout);
		holder.tagImage = (ImageView) convertView.findViewById(R.id.tag_image1);
		return holder;
	}

	@Override
	public void bindView(Object tag, List<CReditAssignExtBean> data, int position) {
		CReditAssignExtBean bean = data.get(position);
		((TransferProductViewHolder) tag).titleText.setText(bean.getTitle());
		// The invested share is scaled by 100, e.g. 0.456 becomes 45.6, which the bar shows as 45
		// of a maximum of 100.
		double percent = Double.valueOf(bean.getInvestPercent()) * 100.0;
		((TransferProductViewHolder) tag).progressBar.setMax(100);
		((TransferProductViewHolder) tag).progressBar.setProgress((int) percent);
		// floor and the int cast agree for non-negative values, so 45.6 prints "45%" and a share
		// of exactly 1 prints "100%".
		int wholePercent = (int) Math.floor(percent);
		((TransferProductViewHolder) tag).progressText.setText(wholePercent + "%");
		int days = bean.getRealDuration();
		String rate = DialogUtils.formatDecimal("0.00", bean.getRealRate() / 100.0);
		// drop one trailing zero from the formatted rate
		if (rate.endsWith("0")) {
			rate = rate.substring(0, rate.length() - 1);
		}
		((TransferProductViewHolder) tag).rateText.setText(rate);
		((TransferProductViewHolder) tag).durationText.setText(String.valueOf(days));
		((TransferProductViewHolder) tag).dayText.setText("天");
		// valueOf throws IllegalArgumentException for a status string that matches no
		// CreditAssignStatus constant.
		final CreditAssignStatus statusEnum = CreditAssignStatus.valueOf(bean.getStatus());
		((TransferProductViewHolder) tag).titleImage.setImageResource(R.mipmap.transfericon);
		// The tag is shown only for transferable items; its picture is chosen separately below
		// from the progress, so a hidden tag still gets an image.
		if (bean.isAssignAbled()) {// 可债转
			((TransferProductViewHolder) tag).tagImage.setVisibility(View.VISIBLE);
		} else {// 不可债转
			((TransferProductViewHolder) tag).tagImage.setVisibility(View.GONE);
		}
		// A fully invested item, at 100 or above, gets the gray tag icon and anything less the
		// colored one.
		if (percent >= 100) {
			((TransferProductViewHolder) tag).tagImage.setImageResource(R.mipmap.kebianxian_ico_gray);
		} else {
			((TransferProductViewHolder) tag).tagImage.setImageResource(R.mipmap.kebianxian_ico_color);
		}
		// Only position 0 shows topView; every other row hides it, so a reused first-row view does
		// not keep it visible.
		if (position == 0) {
			((TransferProductViewHolder) tag).topView.setVisibility(View.VISIBLE);
		} else {
			((TransferProductViewHolder) tag).topView.setVisibility(View.GONE);
		}
		// Each case sets the button, progress layout and status image, so none keeps its
		// visibility from an earlier bind, and the title icon was reset to the colored one above,
		// so FINISHED's gray icon does not stick; a status outside these five leaves the three
		// views as they were.
		switch (statusEnum) {
		case PROPOSED:// 已提出
			((TransferProductViewHolder) tag).button.setVisibility(View.GONE);
			((TransferProductViewHolder) tag).progressLayout.setVisibility(View.GONE);
			((TransferProductViewHolder) tag).statusImage.setVisibility(View.VISIBLE);
			break;
		case SCHEDULED:// 已拟定
			((TransferProductViewHolder) tag).button.setVisibility(View.GONE);
			((TransferProductViewHolder) tag).progressLayout.setVisibility(View.VISIBLE);
			((TransferProductViewHolder) tag).statusImage.setVisibility(View.VISIBLE);
			break;
		case OPEN:// 进行中
			((TransferProductViewHolder) tag).button.setVisibility(View.VISIBLE);
			((TransferProductViewHolder) tag).progressLayout.setVisibility(View.VISIBLE);
			((TransferProductViewHolder) tag).statusImage.setVisibility(View.GONE);
			break;
		case FINISHED:// 已完成
			((TransferProductViewHolder) tag).button.setVisibility(View.GONE);
			((TransferProductViewHolder) tag).progressLayout.setVisibility(View.GONE);
			((TransferProductViewHolder) tag).statusImage.setVisibility(View.VISIBLE);
			((TransferProductViewHolder) tag).titleImage.setImageResource(R.mipmap.transfericon_gray);
			break;
		case CANCELED:// 已取消
			((TransferProductViewHolder) tag).button.setVisibility(View.GONE);
			((TransferProductViewHolder) tag).progressLayout.setVisibility(View.GONE);
			((TransferProductViewHolder) tag).statusImage.setVisibility(View.VISIBLE);
			break;
		}
	}

	public final static class TransferProductViewHolder {
		TextView titleText;
		ProgressBar progressBar;
		TextView progressText;
		TextView rateText;
		TextView durationText;
		TextView dayText;
		TextView button;
		ImageView statusImage;
		ImageView tagImage;
		ImageView titleImage;
		RelativeLayout progressLayout;
		View topView;
	}
}
