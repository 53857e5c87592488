/*
 * Shows a confirmation dialog for booking a plan. The constructor inflates the layout and shows
 * the dialog unless the activity is finishing. It sets the window to 350dp wide, then fills the
 * labels from the BookingPlanBean and from the listener, which supplies the amount and ticket
 * texts. Tapping confirm dismisses the dialog and hands the same bean to onAppointment. The
 * listener must be non-null at construction, because initViews calls it directly. setShouyi can
 * update the returns label any time after construction.
 */
package com.selveren.finace.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.enumss.RepaymentMethod;
import com.selveren.finace.model.BookingPlanBean;
import com.selveren.finace.model.DurationBean;
import com.selveren.finace.utils.DensityUtils;
import com.selveren.finace.utils.DialogUtils;

public class AppointmentDialog extends AlertDialog implements View.OnClickListener{
    private OnAppointmentListener listener;
    private Window window;
    private BookingPlanBean bean;
    private TextView shouyi;

    public AppointmentDialog(Activity context, BookingPlanBean bean, OnAppointmentListener listener) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.listener = listener;
        this.bean = bean;

        View view = View.inflate(context, R.layout.view_confirm_appointment, null);

        // show() runs before window.setContentView, so the AlertDialog installs its own content
        // first and the custom view then replaces it. If the activity is finishing, the dialog is
        // not shown, but the window is still set up.
        if(!context.isFinishing()){
            show();
        }

        window = getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        // 350dp is converted to pixels for the current screen density. The height is left as the
        // window's default.
        params.width = DensityUtils.dipToPx(context, 350.0F);
        window.setAttributes(params);

        window.setContentView(view);

        initViews(view);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * shouyi is assigned in initViews, which the constructor always calls, so this works on any
     * constructed dialog.
     */
    public void setShouyi(String value){
        shouyi.setText(value);
    }
    private void initViews(View view){
        Button confirmBtn = (Button) view.findViewById(R.id.confirmButton);

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView shouyilv = (TextView) view.findViewById(R.id.shouyilv);
        TextView qixian = (TextView) view.findViewById(R.id.qixian);
        TextView fangshi = (TextView) view.findViewById(R.id.fangshi);
        TextView jine = (TextView) view.findViewById(R.id.jine);
        TextView jiangquan = (TextView) view.findViewById(R.id.jiangquan);

        shouyi = (TextView) view.findViewById(R.id.shouyi);

        confirmBtn.setOnClickListener(this);
        title.setText(bean.getTitle() + "");
        int rate = Integer.valueOf(bean.getRate());
        // The rate is held in hundredths: a rate of 850 becomes 8.5 before formatAmount formats
        // it.
        shouyilv.setText(DialogUtils.formatAmount(String.valueOf(rate / 100.0)));

        DurationBean durationBean = bean.getDuration();
        // With no duration, the term label keeps whatever text the layout gives it.
        if (durationBean != null) {
            int months = durationBean.getMonths();
            int totalDays = durationBean.getTotalDays();
            // Months take priority and days are only a fallback. For example, months 0 with
            // totalDays 90 shows "90天", while months 3 shows "3个月" whatever the day count is.
            if (months > 0) {
                qixian.setText(months + "个月");
            } else {
                qixian.setText(totalDays + "天");
            }
        }
        fangshi.setText(getRepaymentMethod(bean.getRepaymentMethod()));

        // These two calls have no null check, unlike onClick, so a null listener fails here during
        // construction.
        jine.setText(DialogUtils.formatAmount(listener.appointmentACcount()));

        jiangquan.setText(listener.ticket());
    }

    /**
     * Maps the enum constant's name to its display key. Enum.valueOf throws for a null or
     * unmatched name, and any constant not listed in the switch yields an empty string.
     */
    private String getRepaymentMethod(String methodStr) {
        RepaymentMethod method = RepaymentMethod.valueOf(methodStr);
        String result = "";
        switch (method) {
            case MonthlyInterest:
                result = RepaymentMethod.MonthlyInterest.getKey();
                break;
            case EqualInstallment:
                result = RepaymentMethod.EqualInstallment.getKey();
                break;
            case EqualPrincipal:
                result = RepaymentMethod.EqualPrincipal.getKey();
                break;
            case BulletRepayment:
                result = RepaymentMethod.BulletRepayment.getKey();
                break;
            case EqualInterest:
                result = RepaymentMethod.EqualInterest.getKey();
                break;
        }
        return result;
    }


    /**
     * Only the confirm button is registered with this handler, so any click here means confirm.
     * The dialog closes before the listener runs.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onAppointment(bean);
        }
    }

    public interface OnAppointmentListener {
        void onAppointment(BookingPlanBean bean);

        String appointmentACcount();

        String ticket();
    }

}
