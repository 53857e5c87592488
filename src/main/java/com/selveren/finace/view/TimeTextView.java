/*
 * A button that counts down the bid time of one product in a list and refreshes its text once a
 * second. setPosition records which product to show and schedules the first tick. Each tick asks
 * the listener for that product and, while its status is SCHEDULED, shows the remaining time and
 * schedules the next tick. The ticks stop once the remaining time is "0". stop removes any pending
 * tick.
 */
package com.selveren.finace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.selveren.finace.enumss.LoanStatus;
import com.selveren.finace.model.ProductListBean;

public class TimeTextView extends Button implements Runnable {

    private int position;

    private OntimeListener listener;

    public interface OntimeListener {
        public ProductListBean product(int position);
    }


    public OntimeListener getListener() {
        return listener;
    }

    public void setListener(OntimeListener listener) {
        this.listener = listener;
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeTextView(Context context) {
        this(context, null);
    }

    public void setPosition(int position) {
        this.position = position;
        postDelayed(this, 1000);

    }

    @Override
    public void run() {
        // valueOf throws if the status string matches no LoanStatus name. A missing listener or
        // any status other than SCHEDULED ends the ticking.
        if (listener != null && LoanStatus.valueOf(listener.product(position).getStatus()) == LoanStatus.SCHEDULED) {
            String left = listener.product(position).getLeftBidTime();
            setTimeText(left);
            if (!"0".equals(left))
                postDelayed(this, 1000);
        }
    }

    public void setTimeText(String time) {
        // The remaining time arrives in milliseconds, so "90061000" becomes 90061 seconds.
        setText(getTimeFromInt(Long.valueOf(time) / 1000));

    }


    /**
     * 停止时间刷新
     */
    public void stop() {
        removeCallbacks(this);
    }


    public String getTimeFromInt(long time) {
        if (time <= 0) {
            return (hourStr(0) + minuteStr(0) + secondStr(0));
        }
        long day = time / (24 * 3600);
        // Days are folded into the hour count. For 90061 seconds, day = 1 and hour = 24 + 1 = 25,
        // with 1 minute and 1 second, so the text is "25:01:01". Zero or less shows "00:00:00".
        long hour = day * 24 + time / 3600 % 24;
        long min = time / 60 % 60;
        long second = time % 60;
        return (hourStr(hour) + minuteStr(min) + secondStr(second));

    }

    private String hourStr(long hour) {
        return hour < 10 ? ("0" + hour + ":") : (hour + ":");
    }

    private String minuteStr(long min) {
        return min < 10 ? ("0" + min + ":") : (min + ":");
    }

    private String secondStr(long second) {
        return second < 10 ? ("0" + second) : (String.valueOf(second));
    }

}
