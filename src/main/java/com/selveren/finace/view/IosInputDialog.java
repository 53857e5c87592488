/*
 * Shows a fixed-width dialog with an optional title and message, one text field and one or two
 * buttons, and reports the typed text to a caller's listener. The constructor does all setup in a
 * set order: it shows the dialog, sets up the window for keyboard input, installs the inflated
 * layout, binds views, then fills in the texts and wires the buttons. Each button dismisses the
 * dialog first and then passes the field's current text to the matching callback.
 * getEditTextContent reads the same field for callers.
 */
package com.selveren.finace.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.utils.DialogUtils;

/**
 * Universal输入弹出框(有一个输入框)
 */
public class IosInputDialog extends AlertDialog{

    private Button ok_btn;
    private Button cancel_btn;
    private View btn_line;
    private TextView title_tv;
    private TextView tvMessage;
    private EditText etMessage;
    /**
     * Kept for the touch listener, which casts it to Activity to reach the input method service.
     */
    private Context context;
    private Window window;

    public IosInputDialog(Context context, String title, String message,String hint,
                          String okStr, String cancelStr, final OnDialogPositiveClickListener onClickListener) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);

        this.context = context;
        View view = View.inflate(context, R.layout.ios_input_dialog_view, null);
        // Shown before the window is touched, so the width, input mode and content below are
        // applied to the window of a dialog that is already displayed.
        show();
        window = getWindow();
        // allow the window to take focus and show the soft keyboard
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        WindowManager.LayoutParams params = window.getAttributes();
        // Fixed width of 265 dp, converted to pixels for the current screen by DialogUtils.dpToPx.
        params.width = DialogUtils.dpToPx(context, 265.0F);
        window.setAttributes(params);
        window.setContentView(view);
        // Binds views from the inflated layout; it must run before the two init calls below, which
        // dereference those fields.
        initViews(view);
        setCancelable(true);
        // The back key cancels the dialog without calling either listener, while taps outside it
        // do not close it.
        setCanceledOnTouchOutside(false);
        initTitleAndMessage(title, message,hint);
        initOnclick(okStr, cancelStr, onClickListener);
    }



    private void initTitleAndMessage(String title, String message,String hint) {
        // A null or empty title hides the title view, so no blank row is left.
        if (!TextUtils.isEmpty(title)) {
            title_tv.setVisibility(View.VISIBLE);
            title_tv.setText(title);
        } else {
            title_tv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(message);
        }else{
            tvMessage.setVisibility(View.GONE);
        }

        // An empty hint leaves whatever hint the layout defines.
        if (!TextUtils.isEmpty(hint)) {
            etMessage.setHint(hint);
        }

    }

    private void initOnclick(String okStr, String cancelStr,
                             final OnDialogPositiveClickListener onClickListener) {
        ok_btn.setBackgroundResource(R.drawable.diy_dialog_left_btn);
        // With an empty okStr no click listener is attached here, so the button keeps its layout
        // text and tapping it calls nothing.
        if (!TextUtils.isEmpty(okStr)) {
            ok_btn.setText(okStr);
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the callback, yet the text is still read afterwards from
                    // the field, which the dialog keeps after dismissal.
                    dismiss();
                    if (onClickListener != null) {
                        onClickListener.onPositiveClickListener(getEditTextContent());
                    }
                }
            });
        }



        if (!TextUtils.isEmpty(cancelStr)) {
            btn_line.setVisibility(View.VISIBLE);
            cancel_btn.setVisibility(View.VISIBLE);
            cancel_btn.setText(cancelStr);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onClickListener != null) {
                        onClickListener.onNegativeClickListener(getEditTextContent());
                    }
                }
            });
        } else {
            // Without a cancel button the OK button spans the whole row, so its background
            // switches from the left-half drawable set above to the full-width one.
            ok_btn.setBackgroundResource(R.drawable.diy_dialog_all_btn);
            btn_line.setVisibility(View.GONE);
            cancel_btn.setVisibility(View.GONE);
        }


    }

    /**
     * On each press the field takes focus and the soft keyboard is toggled; returning false lets
     * the EditText still handle the touch itself, such as placing the cursor.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View view) {
        title_tv = (TextView) view.findViewById(R.id.title_tv);
        etMessage = (EditText) view.findViewById(R.id.etMessage);
        ok_btn = (Button) view.findViewById(R.id.ok_btn);
        cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        btn_line = view.findViewById(R.id.btn_line);
        tvMessage = (TextView)view.findViewById(R.id.tvMessage);

        etMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // The dialog must be built with an Activity context, or this cast throws on
                    // the first touch.
                    Activity activity = (Activity) context;
                    if (etMessage != null) {
                        etMessage.setFocusable(true);
                        etMessage.requestFocus();
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });




    }

    public String getEditTextContent(){
        return etMessage.getText().toString();
    }



    /**
     * 单击按钮触发的事件
     */
    public interface OnDialogPositiveClickListener {
        void onPositiveClickListener(String content);
        void onNegativeClickListener(String content);
    }


}
