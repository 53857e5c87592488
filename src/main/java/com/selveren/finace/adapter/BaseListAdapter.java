package com.selveren.finace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 类: 列表适配器基类<泛型产品实体类>
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    protected LayoutInflater inflater;

    // 上下文 + 产品实体类list泛型
    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 得到item的个数
     */
    public int getCount() {
        // A null list counts as empty; getItem likewise returns null instead of throwing.
        return this.items != null ? this.items.size() : 0;
    }

    public Object getItem(int position) {
        return this.items != null ? this.items.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public final List<T> getItems() {
        return items;
    }

    /**
     * Holds the caller's list itself; later external changes need another notifyDataSetChanged.
     * The changes here hold the adapter's lock, which a thread that reads the list takes too.
     */
    public final synchronized void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public final synchronized void addItems(List<T> items) {
        // addItems lazily creates the list so appending works after construction with null.
        if (this.items == null) {
            this.items = new ArrayList<T>();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public final synchronized void clear() {
        // With a null list nothing is cleared and no change notification is sent.
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    // Other names the callers use for the accessors above.
    public final List<T> getData() {
        return items;
    }

    public final void setData(List<T> items) {
        setItems(items);
    }

    public final void addData(List<T> items) {
        addItems(items);
    }

    public final void addAll(List<T> items) {
        addItems(items);
    }

    public final void clearItems() {
        clear();
    }
}
