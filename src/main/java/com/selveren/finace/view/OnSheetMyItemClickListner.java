/*
 * Callback for an item click, reporting the item as the int which.
 */
package com.selveren.finace.view;

public interface OnSheetMyItemClickListner {
    public abstract void onClickItem(int which);
}
