/*
 * Shows the details of one booking plan. The screen first renders the plan bean passed in the
 * intent, if one is present. It then requests get_booking_detail with the plan id and renders the
 * server data over it. showPlanDetail fills in the description and guarantee text, the risk text
 * and the mortgage text as HTML, then a security-level sentence with a coloured span and a fixed
 * cost note. The risk and disclaimer rows open payment pages.
 */
package com.selveren.finace.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.model.BookingPlanBean;
import com.selveren.finace.model.BookingPlanDetailRootBean;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;

public class ZRQAppointmentProjectDetailActivity extends ZRQBaseTitleBarActivity
		implements View.OnClickListener {

	private TextView jieshao, hexin, laiyuan, tvSecurityLevel,tvCost;
	private RelativeLayout fengxianLayout,shengmingLayout;
	/**
	 * Comes from the intent and is sent as the request parameter; it is null when the extra is
	 * missing.
	 */
	private String planId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_product_detail);
		initTitleBar("");

		jieshao = (TextView) findViewById(R.id.jieshao);
		hexin = (TextView) findViewById(R.id.hexin);
		laiyuan = (TextView) findViewById(R.id.laiyuan);
		tvSecurityLevel = (TextView) findViewById(R.id.tvSecurityLevel);
		tvCost = (TextView) findViewById(R.id.tvCost);

		fengxianLayout = (RelativeLayout) findViewById(R.id.fengxianLayout);
		shengmingLayout = (RelativeLayout) findViewById(R.id.shengmingLayout);

		fengxianLayout.setOnClickListener(this);
		shengmingLayout.setOnClickListener(this);

        // 获取预约详情传过来的 bean
        BookingPlanBean detailBean = (BookingPlanBean) getIntent().getSerializableExtra(
                "BookingInfo");
        planId = getIntent().getStringExtra("planId");

        // 显示bean中详情
        showPlanDetail(detailBean);

        DialogUtils.showLoading(this);

		ApiClient.post(RequestBuilder.forCommand("get_booking_detail")
                .addParam("planId", planId)
                .build(), new HttpCallback<BookingPlanDetailRootBean>() {
			@Override
			public final void handleSuccess(BookingPlanDetailRootBean rootBean) {

				// The dialog is dismissed on both paths; a failure leaves the first render in
				// place.
				DialogUtils.dismissLoading();

				if (handleErrorJson(rootBean.getError())) {
					return;
				}

                showPlanDetail(rootBean.getData());

			}

			@Override
			public final void handleFailure(String error) {
				DialogUtils.dismissLoading();
			}
		});
	}

	private static String securityLevelLabel(double level){
		return level ==0.5? "":
			level ==1.0? "":
			level ==1.5? "":
			level ==2.0? "":
			level ==2.5? "":
			level ==3.0? "":
			level ==3.5? "":
			level ==4.0? "":
			level ==4.5? "":
			level ==5.0? "":
			"";
	}

    private void showPlanDetail(BookingPlanBean planBean) {
        if(planBean ==null){
			return;
		}

        // 标的描述
		planBean.getDuration();

		String desc = planBean.getDescription();

		String guaranteeInfo = planBean.getGuaranteeInfo();
		// 标的描述和担保信息
		if (!TextUtils.isEmpty(desc) || !TextUtils.isEmpty(guaranteeInfo)) {
			// The newline is plain whitespace to Html.fromHtml, so any line breaks come from
			// markup inside the two parts.
			String htmlData = desc + "\n" + guaranteeInfo;
			jieshao.setText(Html.fromHtml(htmlData));
		}

		// 风险控制
		String riskInfo = planBean.getRiskInfo();
		// Empty sections keep whatever text the layout already holds.
		if (!TextUtils.isEmpty(riskInfo)) {
			hexin.setText(Html.fromHtml(riskInfo));
		}

		// 还款保障
		String mortgageInfo = planBean.getMortgageInfo();
		if (!TextUtils.isEmpty(mortgageInfo)) {
			laiyuan.setText(Html.fromHtml(mortgageInfo));
		}

		// Stays empty when the plan has no lowest grade.
		String lowestGradeKey = "";
		if (planBean.getLowestGrade() != null) {
			lowestGradeKey = planBean.getLowestGrade().getKey();
		}

		// 安全等级
		StringBuilder sb = new StringBuilder();
		// The stored level is halved before the label lookup; for example, 7 becomes 3.5.
		sb.append("本项目安全等级"
				+ securityLevelLabel(planBean.getSecurityLevel()/2.0)
				+ "(内部评级，仅供参考),需要的出借人条件为" + lowestGradeKey + "出借人及以上");

		SpannableStringBuilder secBuilder = new SpannableStringBuilder(
				sb.toString());

		// The span starts at the length of the prefix and ends after the label, so it colours only
		// the label. EXCLUSIVE_INCLUSIVE means text inserted at the end would join the span.
		secBuilder
				.setSpan(
						new ForegroundColorSpan(Color.parseColor("")),
						new String("本项目安全等级").length(), new String("本项目安全等级"
								+ securityLevelLabel(planBean.getSecurityLevel()/2.0))
								.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		// The font is loaded from the assets on each call, so the two renders load it twice.
		Typeface iconfont = Typeface.createFromAsset(getAssets(),
				"FontAwesome.otf");
		tvSecurityLevel.setTypeface(iconfont);
		tvSecurityLevel.setText(secBuilder);

		// The cost note is fixed text and does not come from the plan.
		String cost = "认购不收取任何费用" + "；提前赎回以债权转让成功的金额来收取，转让不成功则不收取。";
		tvCost.setText(cost);

	}




	@Override
	public void onClick(View v) {
		// Each row opens a payment page with its own type, RISKIPS or DISCLAIMER.
		switch (v.getId()) {
		case R.id.fengxianLayout:
			startPayment("", PaymentType.RISKIPS);
			break;
		case R.id.shengmingLayout:
			startPayment("", PaymentType.DISCLAIMER);
			break;
		}
	}

}
