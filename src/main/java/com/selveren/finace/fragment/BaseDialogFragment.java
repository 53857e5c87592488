package com.selveren.finace.fragment;

import android.os.Bundle;

/**
 * Dialog fragment base that sets the no-title style right after the superclass onCreate.
 */
public class BaseDialogFragment extends android.support.v4.app.DialogFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }
}
