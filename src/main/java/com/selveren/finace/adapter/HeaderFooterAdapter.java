/*
 * Wraps a ListAdapter and places at most one header view before its items and at most one footer
 * view after them. Each position-based call first checks the header slot, then subtracts
 * headerCount, hands in-range positions to the wrapped adapter and treats anything past its items
 * as the footer. For example, with both views and three wrapped items the count is 5: position 0
 * is the header, 1 to 3 map to items 0 to 2, and 4 is the footer. Data set observers are forwarded
 * to the wrapped adapter, so its changes refresh the list.
 */
package com.selveren.finace.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

public final class HeaderFooterAdapter implements WrapperListAdapter {

    /**
     * The header and footer types added on top of the wrapped adapter's types.
     */
    public static int extraViewTypes = 2;

    public static int headerViewType = 0;
    public static int footerViewType = 1;

    /**
     * Wrapped view types are shifted by this amount so they never collide with header 0 and footer
     * 1; a wrapped type 0 becomes 2.
     */
    public static int wrappedViewTypeOffset = 2;

    /**
     * Holds 0 or 1 once the constructor has run; the -1 start value is always replaced.
     */
    private int headerCount = -1;

    private int footerCount = -1;

    /**
     * Wrapped ListAdapter.
     */
    private ListAdapter wrappedAdapter;

    /**
     * Tells whether all header and footer items are enabled.
     */
    boolean allItemsEnabled;

    /**
     * The header view, to be displayed on the top of the list.
     */
    View headerView;

    /**
     * The footer view, to be displayed on the bottom of the list.
     */
    View footerView;

    public HeaderFooterAdapter(View header, View footer, ListAdapter adapter) {
        this.wrappedAdapter = adapter;
        if (header == null)
            headerCount = 0;
        else {
            headerCount = 1;
            this.headerView = header;
        }
        if (footer == null)
            footerCount = 0;
        else {
            footerCount = 1;
            this.footerView = footer;
        }
        allItemsEnabled = true;
    }
    /**
     * A null footer sets the count to 0. The earlier view is kept, but it is no longer reached
     * because getCount stops counting that slot.
     */
    public void setFooterView(View footer){
        if (footer == null)
            footerCount = 0;
        else {
            footerCount = 1;
            this.footerView = footer;
        }
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    public boolean areAllItemsEnabled() {
        return wrappedAdapter == null || (allItemsEnabled && wrappedAdapter.areAllItemsEnabled());
    }

    public boolean isEnabled(int position) {
        boolean result;
        // The header is always enabled. The footer position falls through to the else branch and
        // is reported as disabled.
        if (position < headerCount) {
            result = true;
        }  else {
            position -= headerCount;
            if (wrappedAdapter != null && position < wrappedAdapter.getCount()) {
                result = wrappedAdapter.isEnabled(position);
            } else {
                result = false;
            }
        }
        return result;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        if (wrappedAdapter != null)
            wrappedAdapter.registerDataSetObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (wrappedAdapter != null)
            wrappedAdapter.unregisterDataSetObserver(observer);
    }

    public int getCount() {
        return wrappedAdapter != null ? headerCount + footerCount + wrappedAdapter.getCount() : headerCount + footerCount;
    }

    public Object getItem(int position) {
        Object result;
        if (position < headerCount)
            result = headerView;
        else {
            position -= headerCount;
            if (wrappedAdapter != null && position < wrappedAdapter.getCount())
                result = wrappedAdapter.getItem(position);
            else
                result = footerView ;
        }
        return result;
    }

    /**
     * Header and footer report -1; wrapped rows keep the wrapped adapter's ids.
     */
    public long getItemId(int position) {
        return wrappedAdapter != null &&
                position >= headerCount && position - headerCount < wrappedAdapter.getCount() ?
                wrappedAdapter.getItemId(position - headerCount) : -1;
    }
    public boolean hasStableIds() {
        return wrappedAdapter != null && wrappedAdapter.hasStableIds();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View result;

        if (position < headerCount) {
            // The same header instance is returned every time and convertView is ignored. Its own
            // view type keeps the list from passing it to the wrapped adapter for reuse.
            result = headerView;
        } else {
            position -= headerCount;
            if (wrappedAdapter != null && position < wrappedAdapter.getCount()) {
                result = wrappedAdapter.getView(position, convertView, parent);
            } else {
                result =  footerView;
            }
        }
        return result;
    }

    public int getItemViewType(int position) {
        int result;
        if (position < headerCount) {
            result = headerViewType;
        } else {
            if (wrappedAdapter != null && position >= headerCount &&
                    (position - headerCount) < wrappedAdapter.getCount()) {
                result = wrappedAdapter.getItemViewType(position - headerCount);
                result += wrappedViewTypeOffset;
            } else
                result = footerViewType;
        }
        return result;
    }

    public int getViewTypeCount() {
        // Two types are added for the header and footer; with no wrapped adapter a single type is
        // reported.
        return wrappedAdapter != null ? wrappedAdapter.getViewTypeCount() + extraViewTypes : 1;
    }

    public boolean isEmpty() {
        // Emptiness depends only on the wrapped adapter, so a list holding just a header and a
        // footer still counts as empty.
        return wrappedAdapter == null || wrappedAdapter.isEmpty();
    }

}
