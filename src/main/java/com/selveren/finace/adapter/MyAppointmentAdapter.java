/*
 * Shows each booking as a row with the user's masked mobile number, the booking time to the second
 * and the booked amount.
 */
package com.selveren.finace.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.model.UserBookingBean;
import com.selveren.finace.utils.DateUtils;
import com.selveren.finace.utils.DialogUtils;

import java.util.List;

public final class MyAppointmentAdapter extends CommonListAdapter<UserBookingBean> {

	public MyAppointmentAdapter(Context context, List<UserBookingBean> data) {
		super(context, data);
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.item_myappointment_listview, null);
	}

	@Override
	public Object createViewHolder(View convertView, int position) {
		MyAppointmentViewHolder holder = new MyAppointmentViewHolder();
		holder.timeText = (TextView) convertView.findViewById(R.id.item_text_time);
		holder.moneyText = (TextView) convertView.findViewById(R.id.item_text_money);
		holder.userText = (TextView) convertView.findViewById(R.id.item_text_user);
		return holder;
	}

	@Override
	public void bindView(Object tag, List<UserBookingBean> data, int position) {
		UserBookingBean bean = data.get(position);
		// A null entry leaves the row's views as they are, so a reused row keeps the text of the
		// booking it showed before.
		if(bean!=null)
		{
			// getUser() must not be null for a non-null booking, as its mobile is read directly.
			String phone = DialogUtils.maskMobile(bean.getUser().getMobile());
			((MyAppointmentViewHolder) tag).userText.setText(phone);
			// Uses a full date-time pattern, unlike the date-only rows of the other adapters.
			String time = DateUtils.formatDate(bean.getBookingDate(), "yyyy-MM-dd HH:mm:ss");
			((MyAppointmentViewHolder) tag).timeText.setText(time);
			((MyAppointmentViewHolder) tag).moneyText.setText(DialogUtils.formatAmount(bean.getAmount()));
		}
	}

	private final static class MyAppointmentViewHolder {
		TextView userText;
		TextView timeText;
		TextView moneyText;
	}
}
