/*
 * Shows a bottom action sheet that lists the caller's menu entries in a ListView, with a grey "取消"
 * row appended as the last entry. A click on that last row dismisses the sheet and calls the
 * cancel listener. A click on any other row that is enabled dismisses the sheet and reports its
 * position and title. Clicks on disabled rows do nothing. Both listeners are optional and are set
 * after construction.
 */
package com.selveren.finace.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selveren.finace.R;
import com.selveren.finace.adapter.ActionSheetAdapter;
import com.selveren.finace.model.ActionSheetBean;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetPopWin extends BaseBottomView implements AdapterView.OnItemClickListener {
    private ListView listView;
    private ActionSheetAdapter mAdapter;
    private OnMenuCancelListener cancelListener;
    private OnMenuItemSelectListener listener;

    public ActionSheetPopWin(Context context, List<ActionSheetBean> actionSheetList) {
        super(context, R.layout.layout_pick_bottom);
        listView = (ListView) findViewById(R.id.actionsheet_list);
        listView.setOnItemClickListener(this);
        // The adapter starts empty and gets the full list, cancel row included, through setData
        // below.
        mAdapter = new ActionSheetAdapter(context, new ArrayList<>());
        listView.setAdapter(mAdapter);

        // This appends to the caller's own list, so the list passed in grows by one. The cancel
        // row's index is then size - 1, which onItemClick relies on.
        actionSheetList.add(new ActionSheetBean(
                "取消", Color.parseColor("#666666")));
        mAdapter.setData(actionSheetList);
    }

    public void setListener(OnMenuItemSelectListener listener) {
        this.listener = listener;
    }

    public void setCancelListener(OnMenuCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last position is always the cancel row added in the constructor. With three caller
        // entries, positions 0 to 2 are menu items and position 3 cancels.
        if (position == mAdapter.getData().size() - 1) {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCencel();
            }
        } else {
            ActionSheetBean item = mAdapter.getData().get(position);
            // A disabled entry leaves the sheet open and fires no callback.
            if (item.isEnable()) {
                dismiss();
                if (listener != null) {
                    listener.onMenuItemSelect(position, item.getTitle());
                }
            }
        }
    }

    public interface OnMenuItemSelectListener {
        void onMenuItemSelect(int pos, String title);
    }

    public interface OnMenuCancelListener {
        void onCencel();
    }

}
