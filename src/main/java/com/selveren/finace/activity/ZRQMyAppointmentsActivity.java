/*
 * Lists the user's bookings in a PullToRefreshListView that pulls both ways. The base refresh
 * activity calls loadFirstPage and loadNextPage and owns pageIndex and totalCount.
 * loadAppointments posts get_my_booking_record_list and fills PlanAdapter, clearing it when the
 * page is 1. A long press on a SUCCESSFUL booking asks for confirmation, and cancelAppointment
 * then posts cancel_booking, removes the row and logs in again. A tap opens either the project
 * detail or the booking plan detail. Both back routes open MainActivity with type toMine.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.selveren.finace.MainActivity;
import com.selveren.finace.R;
import com.selveren.finace.adapter.PlanAdapter;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.model.PlanBean;
import com.selveren.finace.model.PlanRootBean;
import com.selveren.finace.services.LoginManager;
import cn.finalteam.okhttpfinal.RequestParams;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.IosParentDialog;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshBase;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Booking records list; paging state (pageIndex, totalCount) and refresh callbacks come from the
 * base refresh activity.
 */
public class ZRQMyAppointmentsActivity extends ZRQBaseRefreshViewActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,PlanAdapter.RuleClickListener {

    private PlanAdapter planAdapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myappointments);
        initTitleBar("我的预约");
        pullListView = (PullToRefreshListView) findViewById(R.id.myappointment_listview);
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        // A null loading drawable removes the image from the pull indicator.
        pullListView.getLoadingLayoutProxy().setLoadingDrawable(null);
        pullListView.setPullToRefreshOverScrollEnabled(false);
        // Inflated once and attached only after a successful reply, so the empty layout does not
        // appear while the first page is still loading.
        emptyView = View.inflate(this, R.layout.view_empty_jilu, null);

        pullListView.setOnItemClickListener(this);
        pullListView.setOnRefreshListener(this);
        pullListView.setOnItemLongClickListener(this);

        planAdapter = new PlanAdapter(this, new ArrayList<PlanBean>());
        planAdapter.setRuleClickListener(this);
        pullListView.setAdapter(planAdapter);
        // The first load is not silent, so it shows the loading dialog.
        loadAppointments(false);
    }

    @Override
    public void onLeftButtonClick(View view) {
        // The back arrow and the back key both open MainActivity with type toMine before the base
        // handling runs.
        Intent intent = new Intent(ZRQMyAppointmentsActivity.this, MainActivity.class);
        intent.putExtra("type","toMine");
        startActivity(intent);
        super.onLeftButtonClick(view);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ZRQMyAppointmentsActivity.this, MainActivity.class);
        intent.putExtra("type","toMine");
        startActivity(intent);
        super.onBackPressed();
    }

    /**
     * silent is true for pull gestures, whose own indicator replaces the loading dialog.
     */
    private void loadAppointments(boolean silent) {
        if (!checkLogin(true, false, false)) {
            return;
        }

        if (!silent) {
            DialogUtils.showLoading(this);
        }

        RequestParams request = RequestBuilder.forCommand("get_my_booking_record_list")
                .addParam("userId", UserSession.user.getId())
                .addParam("pageNumber", String.valueOf(pageIndex))
                .addParam("pageSize", "20")
                .build();

        ApiClient.post(request, new HttpCallback<PlanRootBean>() {
             @Override
             public void handleSuccess(PlanRootBean rootBean) {
                 DialogUtils.dismissLoading();
                 pullListView.onRefreshComplete();
                 if (handleErrorJson(rootBean.getError())) {
                     // Rolls the page back but never below 1: if page 3 fails, pageIndex returns
                     // to 2, so the next pull asks for page 3 again.
                     if (pageIndex > 1) pageIndex--;
                     return;
                 }
                 List<PlanBean> appointments = rootBean.getResults();
                 totalCount = rootBean.getTotalSize();
                 // A null or empty result leaves the adapter untouched, even for page 1, so the
                 // rows already shown stay.
                 if (appointments != null && appointments.size() > 0) {
                     if (pageIndex == 1) {
                         planAdapter.clear();
                     }
                     planAdapter.addItems(appointments);
                 }
                 // Set after every success; the list shows emptyView only while the adapter has no
                 // items.
                 pullListView.setEmptyView(emptyView);
             }

             @Override
             public void handleFailure(String error) {
                 DialogUtils.dismissLoading();
                 pullListView.onRefreshComplete();
                 if (pageIndex > 1) pageIndex--;
                 DialogUtils.showToast(ZRQMyAppointmentsActivity.this, "数据请求出错");
             }
         });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
        // List position 0 is skipped, and other positions map to adapter index pos - 1.
        if (pos == 0) {
            return false;
        }

        PlanBean planBean = planAdapter.getItems().get(pos - 1);
        // Only SUCCESSFUL bookings can be cancelled; returning true consumes the long press, so no
        // item click follows.
        if (planBean.getStatus().equals("SUCCESSFUL")) {
            DialogUtils.showConfirmDialog(ZRQMyAppointmentsActivity.this, "提示", "是否要解除预约？", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
                @Override
                public void onPositiveClickListener() {
                    // Passes the adapter index, not the list position.
                    cancelAppointment(pos - 1);
                }
            });
            return true;
        }

        return false;
    }

    public void cancelAppointment(final int pos) {
        if (!checkLogin(true, false, false)) {
            return;
        }

        // The record id is read from the adapter index before the request is sent.
        final String id = planAdapter.getItems().get(pos).getId();

        DialogUtils.showLoading(this);
        RequestParams request = RequestBuilder.forCommand("cancel_booking")
                .addParam("userId", UserSession.user.getId())
                .addParam("recordId", id)
                .build();

        ApiClient.post(request, new HttpCallback<String>() {
            @Override
            public void handleSuccess(String json) {
                DialogUtils.dismissLoading();
                // A reply with errors shows them (a token error logs out) and keeps the booking.
                if (isErrorResponse(json)) {
                    return;
                }

                DialogUtils.showToast(ZRQMyAppointmentsActivity.this, "解除预约成功");
                // The row is removed locally instead of reloading the page.
                planAdapter.getItems().remove(pos);
                planAdapter.notifyDataSetChanged();
                // Logs in again with the session user's id, passing this activity's name as the
                // caller tag.
                LoginManager.getInstance().login(UserSession.user.getId(), ZRQMyAppointmentsActivity.this, "ZRQMyAppointmentsActivity");
            }

            @Override
            public void handleFailure(String error) {
                DialogUtils.dismissLoading();
                DialogUtils.showToast(ZRQMyAppointmentsActivity.this, "解除预约失败");
            }
        });
    }

    @Override
    public int getDataCount() {
        // Reports how many booking rows are loaded so far to the base refresh activity.
        return planAdapter.getItems().size();
    }

    @Override
    public void loadFirstPage() {
        // Silent because the pull indicator already shows progress; the request uses whatever
        // pageIndex holds.
        loadAppointments(true);
    }

    @Override
    public void loadNextPage() {
        // Next page loads reuse pageIndex, which the base class is expected to advance before
        // calling.
        loadAppointments(true);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        if (pos == 0) {
            return;
        }

        PlanBean planBean = planAdapter.getItems().get(pos - 1);
        // Rows whose booking plan title is empty do nothing on tap.
        if (!TextUtils.isEmpty(planBean.getBookingPlan().getTitle())) {
            if (!checkLogin(true, false, false)) {
                return;
            }

            // A booking with a loan id opens the project detail keyed by loanRequestId; otherwise
            // the booking plan detail opens with the plan id.
            if (!TextUtils.isEmpty(planBean.getLoanId())) {
                Intent intent = new Intent(ZRQMyAppointmentsActivity.this, ZRQProjectInfoActivity.class);
                intent.putExtra("loanRequestId", planBean.getLoanId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(ZRQMyAppointmentsActivity.this, ZRQAppointmentProjectInfoActivity.class);
                intent.putExtra("planId", planBean.getBookingPlan().getId());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRuleClick() {
        // Opens the booking reward rules page through startPayment with type BOOKREWARD.
        String url = "https://m.lender.example/booking/rewardrule";
        startPayment(url, PaymentType.BOOKREWARD);
    }

}
