/*
 * Supplies the placeholder row shown when there are no bookings, holding one button that opens the
 * system accessibility settings. The String items are never read, so the list's size only decides
 * how many identical placeholder rows appear.
 */
package com.selveren.finace.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.selveren.finace.R;

import java.util.List;

/**
 * 预约空适配器
 */
public final class EmptyAppointmentAdapter extends CommonListAdapter<String> {

    public EmptyAppointmentAdapter(Context context, List<String> dataSource) {
        super(context, dataSource);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.view_appointment_empty, null);
    }

    @Override
    public Object createViewHolder(View findView, int position) {
        ViewHolder holder = new ViewHolder();
        holder.openButton = (Button) findView.findViewById(R.id.openButton);
        return holder;
    }

    @Override
    public void bindView(Object holder, List<String> dataSource, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The listener is replaced on every bind and ignores the position, launching the
        // accessibility settings screen through the adapter's context.
        viewHolder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                context.startActivity(intent);
            }
        });
    }

    private static final class ViewHolder {
        Button openButton;
    }
}
