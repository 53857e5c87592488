/*
 * Builds a row of MenuItemView cells inside content_layout from a list of MenuItem entries and
 * reports taps on them. setItems stores the list and calls init, which clears the container and
 * adds one cell per entry. Each cell gets an equal share of the width, the item's icon URL, title
 * and resource, and its index as its tag. A tap reads onItemClickInterface at that moment and
 * passes it the item and its index. The two-argument XML constructor seeds four default entries;
 * the other constructors leave the row empty until setItems is called.
 */
package com.selveren.finace.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selveren.finace.R;
import com.selveren.finace.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuView extends LinearLayout {

    private Context context;

    private ViewHolder mViewHolder;

    private OnItemClickInterface onItemClickInterface;

    /**
     * Held by reference, not copied: setItems stores the caller's list and getItems hands back
     * that same list.
     */
    private List<MenuItem> items;

    public interface OnItemClickInterface {
        void onItemClick(MenuItem item, int index);
    }

    static class ViewHolder {

        public ViewHolder(View view) {
            contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        }

        LinearLayout contentLayout;
    }

    public MenuView(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_home_menus, this, true);
        mViewHolder = new ViewHolder(view);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_home_menus, this, true);
        mViewHolder = new ViewHolder(view);
        // 初始化数据
        String[] texts = new String[]{"安全保障", "新手指引", "还款公告", "好友邀请"};
        int[] ids = new int[]{R.mipmap.baozhang_ico, R.mipmap.zhiyin_ico, R.mipmap.gonggao_ico, R.mipmap.hgshareicon};
        List<MenuItem> items = new ArrayList<MenuItem>();
        // The bound 4 must match the lengths of texts and ids, or the loop reads past an array.
        for (int i = 0; i < 4; i++) {
            MenuItem item = new MenuItem();
            item.setResource(ids[i]);
            item.setTitle(texts[i]);
            items.add(item);
        }
        // Builds the cells right away, during construction.
        this.setItems(items);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_home_menus, this, true);
        mViewHolder = new ViewHolder(view);
    }

    private void init() {
        // Clearing first makes each setItems call replace the cells instead of adding to them.
        mViewHolder.contentLayout.removeAllViews();
        if (items != null && items.size() > 0) {
            // Width comes from DialogUtils.getScreenWidth and is split by integer division, so for
            // example 1080 px over 7 items gives 154 px each and leaves 2 px over.
            int screenWidth = DialogUtils.getScreenWidth(context);
            // Each cell gets an equal share of the screen width, e.g. 1080 px over 4 items is 270
            // px each; an empty list leaves the row empty.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth
                    / items.size(), LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every cell shares this one params object, weight included.
            params.weight = 1.0f;
            for (int i = 0; i < items.size(); i++) {
                final MenuItem item = items.get(i);
                // The context-only constructor binds the cell's holder at once, which the setters
                // below depend on.
                MenuItemView itemView = new MenuItemView(context);
                itemView.setBackgroundResource(R.drawable.item_selector);
                itemView.setIconUrl(item.getIconUrl());
                itemView.setTitleText(item.getTitle());
                // Runs after setIconUrl; setIconImage skips a resource of -1.
                itemView.setIconImage(item.getResource());
                // The tag carries the index i, which the click handler reads back as an Integer.
                itemView.setTag(i);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at tap time, so a listener set after setItems still gets taps; with
                        // no listener a tap does nothing.
                        if (onItemClickInterface != null) {
                            onItemClickInterface.onItemClick(item, (Integer) v.getTag());
                        }
                    }
                });
                mViewHolder.contentLayout.addView(itemView, params);
            }
        }
    }

    public ViewHolder getmViewHolder() {
        return mViewHolder;
    }

    public void setmViewHolder(ViewHolder mViewHolder) {
        this.mViewHolder = mViewHolder;
    }

    public List<MenuItem> getItems() {
        return items;
    }

    /**
     * A null or empty list leaves the row with no cells.
     */
    public void setItems(List<MenuItem> items) {
        this.items = items;
        init();
    }

    public OnItemClickInterface getOnItemClickInterface() {
        return onItemClickInterface;
    }

    /**
     * Can be set before or after setItems, since each tap looks it up anew.
     */
    public void setOnItemClickInterface(OnItemClickInterface onItemClickInterface) {
        this.onItemClickInterface = onItemClickInterface;
    }
}
