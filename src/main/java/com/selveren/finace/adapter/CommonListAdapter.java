package com.selveren.finace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A view-holder template for list rows. Subclasses inflate a row, build its holder and bind data;
 * the holder object is opaque to this class.
 */
public abstract class CommonListAdapter<T> extends BaseListAdapter<T> {

    public CommonListAdapter(Context context, List<T> items) {
        super(context, items);
    }

    public abstract View createView(LayoutInflater inflater, int position);

    public abstract Object createViewHolder(View view, int position);

    public abstract void bindView(Object viewHolder, List<T> items, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object holder = null;
        // The holder is created only for newly inflated rows and kept in the view tag. Recycled
        // rows reuse it, so bindView runs on every call and must reset every field it
        // touches.
        if (convertView == null) {
            convertView = createView(inflater, position);
            holder = createViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = convertView.getTag();
        }
        bindView(holder, items, position);
        return convertView;
    }

}
