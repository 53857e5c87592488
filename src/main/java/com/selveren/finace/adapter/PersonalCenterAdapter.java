/*
 * Builds the personal-center menu with two row kinds: position 6 is an empty spacer row and every
 * other position is a menu entry with icon, title, subtitle and an optional divider.
 * getItemViewType decides the kind, and createView, createViewHolder and bindView each ask it
 * again, so all three agree for the same position. Declaring two view types lets the list recycle
 * spacer rows and menu rows separately.
 */
package com.selveren.finace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.model.AccountMenuBean;

import java.util.List;

public final class PersonalCenterAdapter extends CommonListAdapter<AccountMenuBean> {

    public PersonalCenterAdapter(Context context, List<AccountMenuBean> dataSource) {
        super(context, dataSource);
    }

    @Override
    public View createView(LayoutInflater inflater, int position) {
        return getItemViewType(position) == 1 ?
               inflater.inflate(R.layout.item_empty_new_personalcenter, null) : inflater.inflate(R.layout.item_new_personalcenter, null);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The spacer is tied to index 6, not to any field of the bean, so whichever bean lands at
        // that index is never read by bindView.
        if (position == 6) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * EmptyViewHolder carries no views; it exists only so the spacer row still gets a holder
     * object.
     */
    @Override
    public Object createViewHolder(View findView, int position) {
        if (getItemViewType(position) == 1) {
            return new EmptyViewHolder();
        } else {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.iconView = (ImageView) findView.findViewById(R.id.title_image);
            viewHolder.titleView = (TextView) findView.findViewById(R.id.title_text);
            viewHolder.subtitleView = (TextView) findView.findViewById(R.id.subtitle_text);
            viewHolder.lineView = findView.findViewById(R.id.lineView);

            return viewHolder;
        }
    }

    @Override public void bindView(Object holder, List<AccountMenuBean> dataSource, int position) {
        if (getItemViewType(position) != 1) {
            AccountMenuBean item = dataSource.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.iconView.setImageResource(item.getImageId());
            viewHolder.titleView.setText(item.getTitle());
            viewHolder.subtitleView.setText(item.getSubTitle());
            // INVISIBLE keeps the divider's space, so rows are the same height with or without a
            // visible line.
            if (item.isShow()) {
                viewHolder.lineView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lineView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private static final class ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView subtitleView;
        View lineView;
    }

    private static final class EmptyViewHolder {

    }
}
