/*
 * Provides a pull-to-refresh header for XRefreshView. The state callbacks set a Chinese hint for
 * pull, release, refreshing and finish, and setRefreshTime shows how long ago the last refresh
 * happened. show, hide and onHeaderMove are empty, so the header does not react to drag distance
 * or visibility requests itself. Both constructors inflate custom_header into this layout.
 */
package com.selveren.finace.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.callback.IHeaderCallBack;
import com.andview.refreshview.utils.Utils;
import com.selveren.finace.R;

import java.util.Calendar;

public class CustomHeader extends LinearLayout implements IHeaderCallBack {
    private TextView mHintTextView;
    private TextView mHeaderTimeTextView;

    private ViewGroup mContent;

    public CustomHeader(Context context) {
        super(context);
        initView(context);
    }

    public CustomHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout, so the findViewById calls below search
        // this header's own children.
        mContent = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.custom_header, this);
        mHintTextView = (TextView) findViewById(R.id.custom_header_hint_textview);
        mHeaderTimeTextView = (TextView) findViewById(R.id.custom_header_time);
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void onStateNormal() {
        mHintTextView.setText("下拉刷新");
    }

    @Override
    public void onStateReady() {
        mHintTextView.setText("松开后刷新");
    }

    @Override
    public void onStateRefreshing() {
        mHintTextView.setText("正在刷新...");
    }

    @Override
    public void onStateFinish(boolean success) {
        // success chooses between "加载完成" and "加载失败". No other state is reset here.
        mHintTextView.setText(success ? "加载完成" : "加载失败");
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {

    }

    @Override
    public int getHeaderHeight() {
        // This stays 0 until the header has been measured.
        return getMeasuredHeight();
    }

    @Override
    public void setRefreshTime(long lastRefreshTime) {
        Calendar calendar = Calendar.getInstance();
        long current = calendar.getTimeInMillis();

        String time;

        // Elapsed milliseconds are truncated to whole seconds and then to whole minutes. Anything
        // under one minute, including a timestamp in the future, shows "刚刚刷新".
        long seconds = (current - lastRefreshTime) / 1000;
        int minutes = (int) (seconds / 60);
        Resources resources = getContext().getResources();
        if (minutes <= 0) {
            time = "刚刚刷新";
        } else if (minutes < 60) {
            String minutesFormat = resources.getString(R.string.xrefreshview_refresh_minutes_ago);
            time = Utils.format(minutesFormat, minutes);
        } else if (minutes < 60 * 24) {
            String hoursFormat = resources.getString(R.string.xrefreshview_refresh_hours_ago);
            time = Utils.format(hoursFormat, minutes / 60);
        } else {
            String daysFormat = resources.getString(R.string.xrefreshview_refresh_days_ago);
            time = Utils.format(daysFormat, minutes / 60 / 24);
        }

        mHeaderTimeTextView.setText(time);
    }

}
