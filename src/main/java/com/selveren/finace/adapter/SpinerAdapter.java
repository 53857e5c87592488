/*
 * Feeds a list of strings to a drop-down, one spiner_item_layout row per string. Rows are reused
 * through a holder stored as each view's tag.
 */
package com.selveren.finace.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selveren.finace.R;

import java.util.ArrayList;
import java.util.List;

public class SpinerAdapter extends BaseAdapter {
    private List<String> items = new ArrayList<String>();
    private LayoutInflater inflater;

    /**
     * A null list keeps the empty default, so getCount returns 0 instead of throwing.
     */
    public SpinerAdapter(Context context, List<String> items) {
        if (items != null)
            this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so a view showing it is not told of
     * the change here.
     */
    public final void setItems(List<String> items, int offset) {
        this.items = items;
        if (offset < 0) {
            offset = 0;
        }
        if (offset >= this.items.size()) {
            offset = this.items.size();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the string itself; toString on a String returns the same object.
        return items.get(position).toString();
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    // 主要布局设置
    @SuppressLint("InflateParams")
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A recycled row already carries its holder as its tag, so only new rows are inflated and
        // looked up.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spiner_item_layout, null);
            holder = new ItemHolder();
            holder.label = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        holder.label.setText(items.get(pos));
        return convertView;
    }

    private static final class ItemHolder {
        public TextView label;
    }

}
