/*
 * Shows the list of booking plans in a pull-to-refresh list, with a header (sized image, booking
 * count, two link rows) and a footer. Any cached plan response is drawn at once, then a fresh
 * request replaces it. The list switches to a placeholder adapter when there are no plans. Tapping
 * a row or its appointment button checks login and then opens the project info screen with the
 * plan id. Listeners on the appointment and booking-record managers are added in onCreate and
 * removed in onDestroy. A successful appointment result closes the screen.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.adapter.AppointmentAdapter;
import com.selveren.finace.adapter.EmptyAppointmentAdapter;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.model.AppointmentResultBean;
import com.selveren.finace.model.BookingPlanBean;
import com.selveren.finace.model.BookingPlanRootBean;
import com.selveren.finace.model.BookingRecordBean;
import com.selveren.finace.services.AppointmentManager;
import com.selveren.finace.services.BookingRecordManager;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.CacheStore;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshBase;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ZRQAppointmentActivity extends ZRQBaseRefreshViewActivity implements
		AdapterView.OnItemClickListener, AppointmentAdapter.OnAppointmentClickListener,
		AppointmentManager.AppointmentListener, BookingRecordManager.BookingRecordListener {

	private RelativeLayout rewardLayout, questionsLayout;
	private AppointmentAdapter planAdapter;
	private EmptyAppointmentAdapter emptyAdapter;
	/**
	 * Kept so that onLoginResult can open the plan the user picked before the login prompt
	 * appeared.
	 */
	private BookingPlanBean selectedPlan;

	// 顶部头布局
	private TextView hintText, countText;
	private ImageView headImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment);
		initTitleBar("");

		pullListView = (PullToRefreshListView) findViewById(R.id.listview);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH); // 设置支持的下拉刷新模式
		pullListView.getLoadingLayoutProxy().setLoadingDrawable(null);
		pullListView.setHeaderLayoutVisibility(true);
		pullListView.setFooterLayoutVisibility(false);
		pullListView.setPullToRefreshOverScrollEnabled(false);
		// The activity receives the refresh events; of its refresh hooks only loadFirstPage does
		// work, reloading the plans without the loading dialog.
		pullListView.setOnRefreshListener(this); // 设置监听器
		// Row taps go to onItemClick, which shifts positions past the header rows.
		pullListView.setOnItemClickListener(this);

		/**
		 * headView
		 */
		final View headView = View.inflate(this, R.layout.view_appointment_head,
				null);
		headImage = (ImageView) headView.findViewById(R.id.head_image);
		hintText = (TextView) headView.findViewById(R.id.text1);
		countText = (TextView) headView.findViewById(R.id.text2);

		// 平台常见问题
		questionsLayout = (RelativeLayout) headView.findViewById(R.id.rightBottom);
		questionsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				startPayment("https://m.lending.example/booking/questions", PaymentType.QUESTIONS);
			}
		});
		// 预约奖励规则
		rewardLayout = (RelativeLayout) headView.findViewById(R.id.rightTop);
		rewardLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				startPayment("https://m.lending.example/booking/rewardrule", PaymentType.BOOKREWARD);
			}
		});

		// The header is added before any adapter is set on the list; the later adapter swaps keep
		// this header.
		pullListView.getRefreshableView().addHeaderView(headView);

		/**
		 * footView
		 */
		View footView = View.inflate(this, R.layout.view_appointment_foot, null);
		pullListView.getRefreshableView().addFooterView(footView);

		// Both adapters are built once with empty lists, and showPlanList chooses which one is
		// attached.
		planAdapter = new AppointmentAdapter(this, new ArrayList<BookingPlanBean>());
		planAdapter.setOnAppointmentListener(this);
		emptyAdapter = new EmptyAppointmentAdapter(this, new ArrayList<String>());

		pullListView.setAdapter(planAdapter);

		// The result is read as {width, height}, so the header image takes the scaled size of the
		// bundled background bitmap.
		int[] size = DialogUtils.getScaledSize(this, BitmapFactory.decodeResource(
				getResources(), R.mipmap.beijing_480));
		ViewGroup.LayoutParams lp = headImage.getLayoutParams();
		lp.height = size[1];
		lp.width = size[0];
		headImage.setLayoutParams(lp);

		// Uses the same key that loadPlans writes, so the last response is shown while the new
		// request is pending.
		BookingPlanRootBean rootBean = (BookingPlanRootBean) CacheStore.getInstance(this).get(
				"BookingPlanRootBean");
		if (rootBean != null) {
			showPlanList(rootBean);
		}
		// false means a first load, so the blocking loading dialog is shown.
		loadPlans(false);
		AppointmentManager.getInstance().addListener(this);

		BookingRecordManager.getInstance().addListener(this);
		// Fills the count straight away; a null record leaves the header text as it is.
		showRecordSummary(BookingRecordManager.getInstance().getBookingRecord());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppointmentManager.getInstance().removeListener(this);
		BookingRecordManager.getInstance().removeListener(this);
	}

	/**
	 * refresh is true for a pull gesture, which has its own indicator, so the dialog is skipped.
	 */
	private void loadPlans(boolean refresh) {
		if (!refresh) {
			DialogUtils.showLoading(this);
		}

		ApiClient.post(RequestBuilder.forCommand("get_booking_plan_list")
				.build(), new HttpCallback<BookingPlanRootBean>() {
			@Override
			public final void handleSuccess(BookingPlanRootBean rootBean) {
				// Stored before the error check, so the next onCreate shows whatever the latest
				// response held.
				CacheStore.getInstance(ZRQAppointmentActivity.this).put("BookingPlanRootBean", rootBean);

				// The pull indicator and the dialog are both stopped on success and on failure, so
				// neither stays on screen.
				pullListView.onRefreshComplete();
				DialogUtils.dismissLoading();

				// When handleErrorJson returns true, handling ends here and the current list is
				// left unchanged.
				if (handleErrorJson(rootBean.getError())) {
					return;
				}

				showPlanList(rootBean);
			}

			@Override
			public final void handleFailure(String error) {
				pullListView.onRefreshComplete();
				DialogUtils.dismissLoading();
				DialogUtils.showToast(ZRQAppointmentActivity.this, "数据请求出错");
			}
		});
	}

	private void showPlanList(BookingPlanRootBean rootBean) {
		List<BookingPlanBean> plans = rootBean.getData();
		// Null or empty data attaches the empty adapter, fed one placeholder item so that it draws
		// a single row.
		if (plans != null && plans.size() > 0) {
			pullListView.setAdapter(planAdapter);
			planAdapter.setData(plans);
		} else {
			pullListView.setAdapter(emptyAdapter);
			List<String> val = new ArrayList<String>();
			val.add("empty");
			emptyAdapter.setData(val);
		}
	}

	@Override
	public final boolean shouldShowFooter() {
		// The footer, paging and count hooks are inert because the plan list loads as one page.
		return false;
	}

	@Override
	public final void loadNextPage() {
	}

	@Override
	public final int getDataCount() {
		return 0;
	}

	@Override
	public final void loadFirstPage() {
		loadPlans(true);
	}

	/**
	 * 预约按钮的 OnAppointmentClickListener
	 */
	@Override
	public final void onAppointmentClick(BookingPlanBean plan) {
		// Set before the login check so the choice survives a login round trip.
		selectedPlan = plan;

		if (!checkLogin(true, true, false)) {
			return;
		}
		openPlanProjectInfo(plan);
	}

	/**
	 * AppointmentManager.AppointmentListener
	 */
	@Override
	public final void onAppointmentResult(AppointmentResultBean resultBean) {
		// Only a successful result closes the screen; failed results keep it open.
		if (resultBean.isSuccess()) {
			// 预约成功
			finish();
		}
	};

	@Override
	public final void onAppointmentFailed() {
	};

	/**
	 * BookingRecordListener
	 */
	@Override
	public final void onBookingRecordChanged(BookingRecordBean record) {
		showRecordSummary(record);
	}

	private void showRecordSummary(BookingRecordBean record) {
		if (record != null) {
			// Only the count is filled in; the hint line is cleared.
			countText.setText("累计预约人数：" + DialogUtils.formatNumber("###,###",record.getCount()) + "");
			hintText.setText("");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 处理headview
		if (position == 0 || position == 1) {
			return;
		}
		// 点击事件从headView后开始
		int pos = position - 2;
		// Taps on the footer or past the end of the plan data fail this check and are ignored.
		if (pos < planAdapter.getData().size()) {
			onAppointmentClick(planAdapter.getData().get(pos));
		}
	}

	private void openPlanProjectInfo(BookingPlanBean plan) {
		Intent itnt = new Intent(this,ZRQAppointmentProjectInfoActivity.class);
		// Only the id is passed; the target screen gets the rest of the plan itself.
		itnt.putExtra("planId", plan.getId());
		startActivity(itnt);
	}

	/**
	 * 登录成功后回调
	 */
	@Override
	public final void onLoginResult(Intent data) {
		openPlanProjectInfo(selectedPlan);
	}

}
