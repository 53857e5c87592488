package com.selveren.finace.fragment;

import android.os.Bundle;

/**
 * Dialog fragment base that calls b() right after the superclass setup in a(Bundle).
 */
public class BaseDialogFragment extends android.support.v4.app.DialogFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0); // guess, see notes
    }
}
