/*
 * The constructor builds BOX_COUNT EditTexts and registers this view as both their TextWatcher and
 * key listener, so every box reports to the same afterTextChanged and onKey. afterTextChanged
 * scans the boxes left to right. It either moves focus to the first empty box or, when none is
 * empty, joins the digits and calls the listener. onKey handles delete on an empty box by clearing
 * the box before it and focusing that box.
 */
package com.selveren.finace.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Row of six one-digit boxes (the children are the EditTexts). Typing moves on to the next empty
 * box, delete on an empty box goes back one; when every box is filled the listener gets the code.
 */
public class VerificationCodeInput extends LinearLayout implements TextWatcher, View.OnKeyListener {
    private static final int BOX_COUNT = 6;
    private Listener listener;

    public interface Listener {
        void onComplete(String content);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 4 dp on each side of every box, for example 12 px on a density-3 screen.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < BOX_COUNT; i++) {
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // LengthFilter(1) rejects any further character typed into a box that already holds
            // one.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.addTextChangedListener(this);
            box.setOnKeyListener(this);
            // Width 0 with weight 1 shares the row equally among the six boxes.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            lp.setMargins(margin, 0, margin, 0);
            addView(box, lp);
        }
    }

    public void setOnCompleteListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An emptied box triggers no scan, so the setText("") in onKey does not pull focus away
        // from the box it has just focused.
        if (s.length() == 0) {
            return;
        }
        StringBuilder code = new StringBuilder();
        // The shared watcher does not know which box changed, so focus goes to the first empty box
        // from the left, even when the edit was in a later box.
        for (int i = 0; i < getChildCount(); i++) {
            EditText box = (EditText) getChildAt(i);
            if (box.length() == 0) {
                box.requestFocus();
                return;
            }
            code.append(box.getText());
        }
        // If a box is emptied and typed into again while the others are still filled, the listener
        // is called again with the new code.
        if (listener != null) {
            listener.onComplete(code.toString());
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int index = indexOfChild(v);
        // Handled on ACTION_DOWN only, so each press acts once. index > 0 because the first box
        // has no box before it. Delete in a non-empty box is left to the EditText's normal
        // handling.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                && ((EditText) v).length() == 0 && index > 0) {
            EditText previous = (EditText) getChildAt(index - 1);
            // Clears the previous digit as well as moving there, so one delete press in an empty
            // box removes the digit to its left.
            previous.setText("");
            previous.requestFocus();
            // Returning true consumes the key so the EditText does not process it again.
            return true;
        }
        return false;
    }
}
