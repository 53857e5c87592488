/*
 * Callback run on dismissal, given one untyped argument named cancel.
 */
package com.selveren.finace.view;

public interface OnDismissListener {
    public void onDismiss(Object cancel);
}
