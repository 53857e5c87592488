/*
 * Renders action-sheet entries as plain text rows, each showing the entry's title in that entry's
 * own text color. The three overrides are the hooks CommonListAdapter uses to build a row, collect
 * its text view into a holder, and fill that holder for a position.
 */
package com.selveren.finace.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.model.ActionSheetBean;

import java.util.List;

/**
 * 选项对话框适配器
 */
public final class ActionSheetAdapter extends CommonListAdapter<ActionSheetBean> {

    public ActionSheetAdapter(Context context, List<ActionSheetBean> dataSource) {
        super(context, dataSource);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater inflater, int position) {
        // Inflating with a null parent means layout parameters declared on the item's root are not
        // applied until the list attaches the row, which is why the lint warning is suppressed.
        return inflater.inflate(R.layout.item_action_sheet, null);
    }

    @Override
    public Object createViewHolder(View findView, int position) {
        ViewHolder holder = new ViewHolder();
        holder.menuNameView = (TextView) findView.findViewById(R.id.menu_name);
        return holder;
    }

    @Override
    public void bindView(Object holder, List<ActionSheetBean> dataSource, int position) {
        ActionSheetBean item = dataSource.get(position);
        // The cast assumes the holder passed in is the one built by createViewHolder; any other
        // object type throws ClassCastException.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.menuNameView.setText(item.getTitle());
        // getTextColor goes straight to setTextColor, so it must be a resolved color int, not a
        // resource id.
        viewHolder.menuNameView.setTextColor(item.getTextColor());
    }

    private static final class ViewHolder {
        TextView menuNameView;
    }
}
