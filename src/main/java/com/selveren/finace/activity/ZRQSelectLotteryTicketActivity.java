/*
 * Shows the user's investment coupons for the term and amount passed in, and returns the coupon
 * the user taps to the calling activity. The "months" and "amount" extras are sent with the user
 * id in a get_my_invest_coupon_list request, and the returned items fill a CouponListAdapter.
 * Tapping an item whose status is PLACED sets result code 300 with that PlacementBean and
 * finishes; tapping any other item does nothing.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selveren.finace.R;
import com.selveren.finace.adapter.CouponListAdapter;
import com.selveren.finace.enumss.CouponStatus;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.model.PlacementRootBean;
import com.selveren.finace.model.PlacementBean;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;

import java.util.ArrayList;

/***
 * 我的券界面
 */
public class ZRQSelectLotteryTicketActivity extends ZRQBaseTitleBarActivity
		implements AdapterView.OnItemClickListener {

	public ListView listView;
	CouponListAdapter adapter;
	View emptyView;

	/**
	 * onCreate overwrites both fields with the intent extras; amount must be numeric text, because
	 * Double.valueOf throws on null or non-numeric input.
	 */
	private String months = "";
	private String amount = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_lottery_ticket);
		initTitleBar("我的奖券");
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		emptyView = View.inflate(this, R.layout.view_empty, null);
		months = getIntent().getStringExtra("months");
		amount = getIntent().getStringExtra("amount");

		// The adapter starts with an empty list so the ListView has one before the response
		// arrives; setItems replaces its contents later.
		adapter = new CouponListAdapter(this, new ArrayList<PlacementBean>());
		listView.setAdapter(adapter);// 加载model
		// The coupon request runs only when checkLogin passes, since it needs
		// UserSession.user's id.
		if (checkLogin(true, false, false)) {
			DialogUtils.showLoading(this);
			ApiClient.post(
					RequestBuilder.forCommand("get_my_invest_coupon_list")
							.addParam("months", months)
							.addParam("amount",DialogUtils.formatNumber("#",Double.valueOf(amount)))
							.addParam("userId", UserSession.user.getId())
							.build(), new HttpCallback<PlacementRootBean>() {

						@Override
						public void handleSuccess(PlacementRootBean rootBean) {
							DialogUtils.hideLoading();
							// When the inherited handleTokenInvalid reports the response's errors
							// as a token problem, the list is left untouched.
							if (handleTokenInvalid(rootBean
									.getError()))
								return;
							adapter.setItems(rootBean.getData());
							// 设置listView为空时的界面
							listView.setEmptyView(emptyView);
						}

						@Override
						public void handleFailure(String msg) {
							DialogUtils.hideLoading();
							DialogUtils.showToast(ZRQSelectLotteryTicketActivity.this,
									"数据请求出错");
						}
					});
		}
	}

	@Override
	public void OnRightButtonClick(View view) {
		// Opens the coupon instruction page through the inherited startPayment, tagged with
		// PaymentType.COUPONINFO.
		startPayment(
				"https://m.app.example/coupon/instruction",
				PaymentType.COUPONINFO);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PlacementBean bean = adapter.getItems().get(position);
		// The status string must match a CouponStatus constant name, or valueOf throws.
		if (CouponStatus.valueOf(bean.getPlacement().getStatus()) == CouponStatus.PLACED) {
			Intent intent = new Intent();
			intent.putExtra("PlacementBean", bean);
			// The caller receives the coupon as the "PlacementBean" extra under result code 300.
			setResult(300, intent);
			finish();
		}

	}

}
