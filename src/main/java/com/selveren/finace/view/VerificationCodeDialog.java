/*
 * Shows a fixed-width dialog that asks for a verification code sent to a masked mobile number, and
 * passes the finished code and resend taps to a listener set by the caller. The constructor shows
 * the dialog first, then sets up its window and content, then wires the code input, the buttons
 * and a delayed keyboard request. A 60-second countdown, started by the caller through startTime,
 * keeps the resend button disabled until it ends.
 */
package com.selveren.finace.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.utils.DialogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class VerificationCodeDialog extends AlertDialog implements View.OnClickListener {

    private Window window;
    private VerificationCodeInput codeView;
    private TextView tip_tv, error_tv;
    private Button resend_btn;
    private ImageButton close_btn;

    private Context context;
    private String mobile;
    private String errorMessage;

    private OnCompleteListener listener;

    public interface OnCompleteListener {
        void onComplete(String code);
        void onResend();
    }

    public VerificationCodeDialog(Context context, String mobile) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.context = context;
        this.mobile = mobile;
        View view = View.inflate(context, R.layout.verification_code_dialog_view, null);
        // The window settings and content view below are applied only after show(), so keep this
        // call ahead of them.
        this.show();
        window = this.getWindow();
        // Clearing these flags lets the dialog window take focus and raise the soft keyboard for
        // the code boxes.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DialogUtils.dpToPx(context, 330.0F);
        window.setAttributes(params);
        window.setContentView(view);

        initViews(view);
        this.setCancelable(true);
        // The back key still cancels the dialog, but taps outside it do not.
        this.setCanceledOnTouchOutside(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View view) {
        codeView = (VerificationCodeInput) view.findViewById(R.id.verificationCodeInput);
        tip_tv = (TextView) view.findViewById(R.id.tip_tv);
        resend_btn = (Button) view.findViewById(R.id.resend_btn);
        error_tv = (TextView) view.findViewById(R.id.error_tv);
        close_btn = (ImageButton)view.findViewById(R.id.close_btn);

        close_btn.setOnClickListener(this);
        resend_btn.setOnClickListener(this);
        codeView.setOnCompleteListener(new VerificationCodeInput.Listener() {
            @Override
            public void onComplete(String content) {
                // The listener is read when the input completes, so a code finished before
                // setOnCompleteListener is called is dropped.
                if (listener != null)
                    listener.onComplete(content);
            }
        });

        tip_tv.setText("验证码已发送至" + maskMobile(mobile));
        //程序调用就要调用该方法，弹键盘
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread about 100 ms later, and treats child 0 of
                // the code input as an EditText.
                EditText firstBox = (EditText) codeView.getChildAt(0);
                firstBox.setFocusable(true);
                firstBox.setFocusableInTouchMode(true);
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(firstBox, 0);
            }
        }, 100);

    }

    // 隐藏手机号
    private String maskMobile(String mobile) {
        // Numbers of six characters or fewer give empty text. Otherwise indices 3 to 6 are
        // starred, so "13812345678" becomes "138****5678".
        if (TextUtils.isEmpty(mobile) || mobile.length() <= 6)
            return "";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < mobile.length(); i++) {
            char ch = mobile.charAt(i);
            if (i >= 3 && i <= 6) {
                s.append('*');
            } else {
                s.append(ch);
            }
        }
        return s.toString();
    }


    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        // The error text is made visible here, and nothing in this class hides it again.
        error_tv.setVisibility(View.VISIBLE);
        error_tv.setText(errorMessage);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }


    /**
     * Counts down 60000 ms with a tick every 1000 ms. A tick at 59500 ms shows 59, because the
     * division drops the remainder.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            resend_btn.setText(millisUntilFinished / 1000 + "秒后可重发");
        }

        @Override
        public void onFinish() {
            resend_btn.setEnabled(true);
            resend_btn.setText("重新发送");
        }
    };

    public void startTime(){
        // The button is re-enabled only in onFinish. cancelTime stops the countdown without
        // enabling it again.
        resend_btn.setEnabled(false);
        timer.start();
    }

    public void cancelTime(){
        timer.cancel();
    }

    @Override
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.close_btn:
                // The countdown is stopped before dismissing so its callbacks no longer update the
                // button.
                this.cancelTime();
                this.dismiss();
                break;
            case R.id.resend_btn:
                if (listener != null)
                    listener.onResend();
                break;
        }
    }

}
