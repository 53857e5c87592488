/*
 * Shows a product's details taken from Intent extras. The introduction with its guarantee info,
 * the source text and the enterprise text are rendered as HTML, followed by a coloured security
 * level sentence and a fixed fee note. Two rows open the risk and disclaimer pages through
 * startPayment.
 */
package com.selveren.finace.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.enumss.PaymentType;

public class ZRQProductDetailActivity extends ZRQBaseTitleBarActivity implements View.OnClickListener {
	private TextView productIntroView;
	private TextView productResourceView;

	private TextView securityLevelView;
	private TextView enterpriseIntroView;
	private TextView costView;

	private RelativeLayout riskLayout;
	private RelativeLayout disclaimerLayout;

	private String productIntro;
	private String guaranteeInfo;
	private String productResource;
	private String enterpriseIntro;
	private double securityLevel;
	private String lowestGrade;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);

		productIntro = getIntent().getStringExtra("productIntro");
		guaranteeInfo = getIntent().getStringExtra("productGuaranteeInfo");
		
		productResource = getIntent().getStringExtra("productResource");
		enterpriseIntro = getIntent().getStringExtra("productEnterpriseIntro");
		// Defaults to 0 when the extra is missing, which securityLevelLabel maps to its final
		// fallback.
		securityLevel = getIntent().getDoubleExtra("productSecurityLevel", 0);
		lowestGrade = getIntent().getStringExtra("lowestGrade");
		
		initTitleBar("");
		productIntroView = (TextView) findViewById(R.id.tvProductIntro);

		productResourceView = (TextView) findViewById(R.id.tvProductResource);
		
		securityLevelView = (TextView) findViewById(R.id.tvSecurityLevel);
		enterpriseIntroView = (TextView) findViewById(R.id.tvEnterpriseIntro);
		costView = (TextView) findViewById(R.id.tvCost);

		
		riskLayout= (RelativeLayout) findViewById(R.id.fengxianLayout);
		disclaimerLayout = (RelativeLayout) findViewById(R.id.shengmingLayout);
		
		riskLayout.setOnClickListener(this);
		disclaimerLayout.setOnClickListener(this);

		
		// Html.fromHtml treats the newline as ordinary whitespace, so a visible break between the
		// two parts has to come from their own markup.
		String productIntroStr=productIntro+"\n"+guaranteeInfo;
		productIntroView.setText(Html.fromHtml(productIntroStr));
		
		productResourceView.setText(Html.fromHtml(productResource));

		enterpriseIntroView.setText(Html.fromHtml(enterpriseIntro));

		// The stored level is halved before it is labelled, so an extra of 7 is looked up as 3.5.
		String securityLevelViewStr = "本项目安全等级" + securityLevelLabel(securityLevel/2) + "(内部评级，仅供参考),"
				+ "需要的出借人条件为" + lowestGrade + "出借人及以上";

		SpannableStringBuilder securityLevelViewSb = new SpannableStringBuilder(securityLevelViewStr);
		// The colour span starts right after the fixed prefix. SPAN_EXCLUSIVE_INCLUSIVE lets text
		// inserted at its end take the colour as well.
		securityLevelViewSb.setSpan(new ForegroundColorSpan(Color.parseColor("")),
				"本项目安全等级".length(),
				("本项目安全等级" + securityLevelLabel(securityLevel)).length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		// The font is loaded from assets on every create and applied to the whole security level
		// text.
		Typeface typeface = Typeface.createFromAsset(getAssets(),"FontAwesome.otf");
		securityLevelView.setTypeface(typeface);
		securityLevelView.setText(securityLevelViewSb);

		costView.setText("认购不收取任何费用；提前赎回以债权转让成功的金额来收取，转让不成功则不收取。");
	}

	/**
	 * Comparisons are exact on doubles, so only multiples of 0.5 from 0.5 to 5 reach a named
	 * branch. Any other value, 0 included, falls through to the last one.
	 */
	private static String securityLevelLabel(double level) {
		return level == 0.5 ? "" : level == 1 ? ""
				: level == 1.5 ? "" : level == 2 ? "" : level == 2.5 ? ""
				: level == 3 ? "" : level == 3.5 ? "" : level == 4 ? ""
				: level == 4.5 ? "" : level==5 ? "" : "";
	}

	@Override
	public void onClick(View v) {
		// Each row opens its page through startPayment with its own PaymentType.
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
