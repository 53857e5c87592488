/*
 * Lists booking plans as rows with a title, a rate, a term and a booking button, and forwards
 * button taps to an optional listener. The rate arrives as an integer string in hundredths and is
 * shown divided by 100. The term shows months when there are any and otherwise total days. Plans
 * flagged full get a disabled grey button.
 */
package com.selveren.finace.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.model.BookingPlanBean;
import com.selveren.finace.model.DurationBean;

import java.util.List;

/**
 * 预约理财适配器
 */
public final class AppointmentAdapter extends CommonListAdapter<BookingPlanBean> {

    /**
     * Read when a click fires, not when the row is bound, so a listener set after rows are drawn
     * still receives taps; while null, taps do nothing.
     */
    private OnAppointmentClickListener listener;

    public void setOnAppointmentListener(OnAppointmentClickListener listener) {
        this.listener = listener;
    }

    public AppointmentAdapter(Context context, List<BookingPlanBean> dataSource) {
        super(context, dataSource);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.item_appointment, null);
    }

    @Override
    public Object createViewHolder(View findView, int position) {
        ViewHolder holder = new ViewHolder();
        holder.titleView = (TextView) findView.findViewById(R.id.title_text_name);
        holder.descView = (TextView) findView.findViewById(R.id.title_text_desc);
        holder.rateView = (TextView) findView.findViewById(R.id.text);
        holder.monthsView = (TextView) findView.findViewById(R.id.text2);
        holder.daysView = (TextView) findView.findViewById(R.id.text2_day);
        holder.button = (Button) findView.findViewById(R.id.tvPercent);
        return holder;
    }

    @Override
    public void bindView(Object holder, List<BookingPlanBean> dataSource, final int position) {
        final BookingPlanBean plan = dataSource.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.descView.setText(plan.getTitle());
        // getRate must be a decimal integer string or Integer.valueOf throws
        // NumberFormatException; dividing by the double 100.0 turns "850" into 8.5 and "1200" into
        // "12.0", always with at least one decimal place.
        String rate = String.valueOf(Integer.valueOf(plan.getRate()) / 100.0);
        viewHolder.rateView.setText(rate);

        DurationBean duration = plan.getDuration();
        if (duration != null) {
            int months = duration.getMonths();
            int days = duration.getTotalDays();

            // Months win whenever positive. For example, months 3 shows "3" with 个月 whatever the
            // day count, while months 0 with 45 total days shows "45" with 天.
            if (months > 0) {
                viewHolder.monthsView.setText(String.valueOf(months));
                viewHolder.daysView.setText("个月");
            } else {
                viewHolder.monthsView.setText(String.valueOf(days));
                viewHolder.daysView.setText("天");
            }
        } else {
            // Without a duration the term reads as zero days, so a recycled row never keeps the
            // previous plan's term.
            viewHolder.monthsView.setText("0");
            viewHolder.daysView.setText("天");
        }

        // Only the exact uppercase string TRUE marks a plan full; null or any other spelling
        // leaves the button enabled. Both branches set enabled state, background and label so a
        // recycled button never keeps the previous plan's look.
        if ("TRUE".equals(plan.getFullFlag())) {
            viewHolder.button.setEnabled(false);
            viewHolder.button.setBackgroundResource(R.color.color_enable_button);
            viewHolder.button.setText("预约已满");
        } else {
            viewHolder.button.setEnabled(true);
            viewHolder.button.setBackgroundResource(R.drawable.button_selector);
            viewHolder.button.setText("立即预约");
        }

        // A fresh listener capturing this row's plan is attached on every bind, so a recycled
        // button always reports the plan it currently shows.
        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) {
                    listener.onAppointmentClick(plan);
                }
            }
        });
    }

    private static final class ViewHolder {
        TextView titleView;
        TextView descView;
        TextView rateView;
        TextView monthsView;
        TextView daysView;
        Button button;
    }

    public interface OnAppointmentClickListener {
        void onAppointmentClick(BookingPlanBean bookingPlan);
    }
}
