/*
 * Fills hot-activity rows from announcement beans, each showing a cover image, title, author and
 * formatted publication time. The cover is loaded with Picasso when its URL is non-empty;
 * otherwise the placeholder is set directly so a recycled row never keeps a previous cover.
 */
package com.selveren.finace.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.selveren.finace.R;
import com.selveren.finace.model.RepaymentAnnouncementBean;
import com.selveren.finace.utils.DateUtils;

import java.util.List;

/**
 * The InflateParams suppression sits on the class so the null-parent inflate in createView passes
 * lint.
 */
@SuppressLint("InflateParams") public final class HotCenterAdapter extends CommonListAdapter<RepaymentAnnouncementBean> {

    public HotCenterAdapter(Context context, List<RepaymentAnnouncementBean> dataSource) {
        super(context, dataSource);
    }

    @Override
    public View createView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.item_find_hot_center, null);
    }

    @Override
    public Object createViewHolder(View findView, int position) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.imageView = (ImageView) findView.findViewById(R.id.activity_image);
        viewHolder.titleView = (TextView) findView.findViewById(R.id.title_tv);
        viewHolder.nameView = (TextView) findView.findViewById(R.id.name_tv);
        viewHolder.timeView = (TextView) findView.findViewById(R.id.time_tv);
        return viewHolder;
    }

    @SuppressLint("NewApi")
    @Override
    public void bindView(Object holder, List<RepaymentAnnouncementBean> dataSource, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // getCover must not be null, since isEmpty is called on it directly; an empty string takes
        // the placeholder branch.
        if (!dataSource.get(position).getCover().isEmpty()) {
            // The placeholder is shown while Picasso downloads the cover into the view.
            Picasso.with(context)
                   .load(dataSource.get(position).getCover())
                   .placeholder(R.mipmap.placeholder_img)
                   .into(viewHolder.imageView);
        } else {
            viewHolder.imageView.setImageResource(R.mipmap.placeholder_img);
        }

        viewHolder.titleView.setText(dataSource.get(position).getTitle());
        viewHolder.nameView.setText(dataSource.get(position).getAuthor());
        // getPubDate must be a decimal long string, or Long.valueOf throws NumberFormatException;
        // the parsed number is handed to DateUtils.formatMillis.
        viewHolder.timeView.setText(DateUtils.formatMillis(Long.valueOf(dataSource.get(position).getPubDate())));
    }

    private static final class ViewHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView nameView;
        private TextView timeView;
    }
}
