package com.selveren.finace.fragment;

import android.os.Bundle;

/**
 * Dialog fragment base that calls b() right after the superclass setup in a(Bundle).
 */
public class BaseDialogFragment extends android.support.v4.app.f {

    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        b();
    }
}
