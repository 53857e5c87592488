/*
 * Lets a user top up their fund account from a bound bank card. onCreate fills the balance and
 * card area from UserSession, then listens for statistics, account, card-limit and top-up results,
 * each of which redraws part of the screen. showAccount records the chosen card and turns its bank
 * limit into the maxLimit cap, which decides whether the top-up button is enabled. Pressing the
 * button runs login, fund-account, trade-password, card and limit checks in order. It then stores
 * the amount in UserSession.topupAmount and opens the page returned by RockPayService in a web
 * view, and either top-up outcome closes the screen.
 */
package com.selveren.finace.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.selveren.finace.R;
import com.selveren.finace.enumss.Bank;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.model.BankCardLimit;
import com.selveren.finace.model.ErrorBean;
import com.selveren.finace.model.FundAccount;
import com.selveren.finace.model.RockPayAccountPlus;
import com.selveren.finace.model.RockPayPageBean;
import com.selveren.finace.model.StatisticsBean;
import com.selveren.finace.services.BankCardLimitManager;
import com.selveren.finace.services.TopupWithdrawManager;
import com.selveren.finace.services.RockPayAccountManager;
import com.selveren.finace.services.RockPayService;
import com.selveren.finace.services.StatisticsManager;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.IosParentDialog;
import com.selveren.finace.view.SelectBankCardPopWin;

import java.util.List;

public class ZRQTopupActivity extends ZRQBaseTitleBarActivity implements TextWatcher, View.OnClickListener,
		BankCardLimitManager.BankCardLimitListener, RockPayAccountManager.RockPayAccountListener,
		StatisticsManager.StatisticsListener, TopupWithdrawManager.TopupResultListener {
	private RelativeLayout addCardLayout;
	private LinearLayout topupContentLayout;
	private RelativeLayout cardTypeItem;
	private TextView cardTypeBodyText;
	private ImageView cardTypeImage;
	private TextView accountText;
	private EditText topupAccountEdit;
	private ImageView cardTypeArrow;
	private Button topupButton;
	private TextView limitText;
	private TextView cardTypeText;
	private Button bankButton;

	/**
	 * The card the top-up will charge. Only showAccount sets it, and it is read when the button is
	 * pressed and when limits reload.
	 */
	private FundAccount fundAccount;
	private SelectBankCardPopWin bankCardPopWin;
	/**
	 * Largest single top-up in yuan for the current card, taken as the limit's once value times
	 * 10000. A value of -1 means no amount cap is applied, and showAccount also uses -1 when the
	 * bank's quick top-up is suspended.
	 */
	private double maxLimit = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topup);
		initTitleBar("充值");

		addCardLayout = (RelativeLayout) findViewById(R.id.add_card_layout);
		topupContentLayout = (LinearLayout) findViewById(R.id.topup_content_layout);
		cardTypeItem = (RelativeLayout) findViewById(R.id.card_type_item);
		cardTypeBodyText = (TextView) findViewById(R.id.card_type_body_text);
		cardTypeImage = (ImageView) findViewById(R.id.card_type_image);
		accountText = (TextView) findViewById(R.id.account_text);
		topupAccountEdit = (EditText) findViewById(R.id.toup_account_edit);
		topupButton = (Button) findViewById(R.id.topup_button);
		limitText = (TextView) findViewById(R.id.limit_that_text);
		cardTypeText = (TextView) findViewById(R.id.card_type_text);
		bankButton = (Button) findViewById(R.id.bank);
		cardTypeArrow = (ImageView) findViewById(R.id.right_image1);

		topupAccountEdit.addTextChangedListener(this);
		addCardLayout.setOnClickListener(this);
		cardTypeItem.setOnClickListener(this);
		topupButton.setOnClickListener(this);
		limitText.setOnClickListener(this);
		bankButton.setOnClickListener(this);

		SpannableString hint = new SpannableString("请输入充值金额");// 定义hint的值
		AbsoluteSizeSpan hintSize = new AbsoluteSizeSpan(15, true);// 设置字体大小
		// The span covers the whole hint, so only the placeholder is drawn at 15 dp, not the typed
		// amount.
		hint.setSpan(hintSize, 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		topupAccountEdit.setHint(new SpannedString(hint));

		if (UserSession.statistics != null) {
			accountText.setText("" + DialogUtils.formatAmount(UserSession.statistics.getAvailableAmount()));
		}
		// Shows the first cached card right away. onAccountLoaded replaces it with the manager's
		// list when that arrives.
		showAccountList(UserSession.fundAccounts);

		StatisticsManager.getInstance().addListener(this);
		RockPayAccountManager.getInstance().addListener(this);
		BankCardLimitManager.getInstance().addListener(this);
		TopupWithdrawManager.getInstance().addTopupListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		StatisticsManager.getInstance().removeListener(this);
		RockPayAccountManager.getInstance().removeListener(this);
		BankCardLimitManager.getInstance().removeListener(this);
		TopupWithdrawManager.getInstance().removeTopupListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_card_layout: {
			bindBankCard();
		}
			break;
		case R.id.limit_that_text: {
			startPayment("https://m.lendhub.example/recharge/questions", PaymentType.RECHARGE_GUIDE);
		}
			break;
		case R.id.card_type_item: {
			// The picker opens only with two or more cards, matching showAccountList, which shows
			// the arrow only in that case. With one card the tap does nothing.
			if (UserSession.fundAccounts != null && UserSession.fundAccounts.size() > 1) {
				bankCardPopWin = new SelectBankCardPopWin(ZRQTopupActivity.this, R.layout.view_select_bank_card,
						fundAccount, UserSession.fundAccounts);
				bankCardPopWin.setListener(new SelectBankCardPopWin.OnSelectBankCardListener() {
					@Override
					public void onSelectBankCard(FundAccount fundAccount) {
						showAccount(fundAccount);
					}
				});
				bankCardPopWin.show();
			}
		}
			break;
		case R.id.bank: {
			// The address is built from the current user's id, so UserSession.user must be set
			// when this button is tapped.
			String url = "https://m.lendhub.example/rockpay/banktransferinfo?userId=" + UserSession.user.getId();
			openWebView(url, "银行转帐方法");
		}
			break;
		case R.id.topup_button: {
			String rechargeAmount = topupAccountEdit.getText().toString().trim();
			boolean canTopup = false;
			// Any failed check ends the chain with canTopup still false, so no request is sent.
			if (!checkLogin(true, false, false)) {
			} else if (!checkFundAccountOpened(true)) {
			} else if (!checkTradePassword()) {
			} else {
				if (UserSession.fundAccounts == null || UserSession.fundAccounts.size() <= 0) {
					DialogUtils.showDialog(ZRQTopupActivity.this, "提示", "您尚未绑定银行卡，请先去绑定", "确定",
							new IosParentDialog.OnSimplePositiveClickListener() {
						@Override
						public void onPositiveClickListener() {
							bindBankCard();
						}
					});
				} else {
					Bank bank = fundAccount.getAccount().getBank();
					BankCardLimit bankCardLimit = BankCardLimitManager.getInstance().findLimit(bank);
					// Because && binds tighter than ||, this reads as a missing limit, or a once
					// value that is present and equal to 0. A blank once is not treated as
					// suspended.
					if (bankCardLimit == null || !TextUtils.isEmpty(bankCardLimit.getOnce()) && Double.valueOf(bankCardLimit.getOnce()) == 0) {
						maxLimit = -1;
						DialogUtils.showToast(ZRQTopupActivity.this, "该银行快捷充值暂停使用，请选择其它充值方式");
					} else {
						if (TextUtils.isEmpty(rechargeAmount)) {
							DialogUtils.showToast(ZRQTopupActivity.this, "请填写充值金额");
						} else if (Double.valueOf(rechargeAmount) < 100) {
							DialogUtils.showToast(ZRQTopupActivity.this, "充值金额至少100元");
						} else {
							canTopup = true;
						}
					}
				}
			}
			if (canTopup) {
				// Stored before the request so the success screen can show the amount; that screen
				// clears it in onDestroy.
				UserSession.topupAmount = rechargeAmount;
				DialogUtils.showLoading(ZRQTopupActivity.this);
				RockPayService.getInstance().recharge(rechargeAmount, fundAccount.getId(), new HttpCallback<RockPayPageBean>() {

					@Override
					public void handleSuccess(RockPayPageBean result) {
						DialogUtils.hideLoading();
						// A token error is left to handleTokenInvalid and stops here. Otherwise a
						// successful result carries the page address to open.
						if (!handleTokenInvalid(result.getError())) {
							if (!result.isSuccess()) {
								DialogUtils.showToast(ZRQTopupActivity.this, "操作失败，请稍后重试");
							} else {
								String url = result.getData();
								openWebView(url, "充值");
							}
						}
					}

					@Override
					public void handleFailure(String error) {
						DialogUtils.saveCache("get_recharge_url", error);
						DialogUtils.hideLoading();
						DialogUtils.showToast(ZRQTopupActivity.this, "数据请求出错");
					}
				});
			}
		}
			break;
		}
	}

	@Override
	public String getErrorMessage(List<ErrorBean> list) {
		// Numbers each error and joins them with line breaks, swapping either captcha-failure
		// message for a fixed text. Messages A and B give "1、A", a line break, then "2、B". A null
		// or empty list returns a fixed fallback text.
		if (list != null && list.size() > 0) {
			String result = "";
			for (int i = 0; i < list.size(); i++) {
				String message = list.get(i).getMessage();
				if (message.equals("MOBILE_CAPTCHA_INVALID") || message.equals("短信记录不存在")) {
					result += i + 1 + "、" + "验证码错误";
				} else {
					result += i + 1 + "、" + message;
				}
				if (i != list.size() - 1) {
					result += "\n";
				}
			}
			return result;
		} else {
			return "邦主不哭，好事多磨\n再接再厉，人生真谛";
		}
	}

	@Override
	public void onAccountLoaded(RockPayAccountPlus rockPayAccount, String from) {
		// A null account switches back to the add-card prompt. Otherwise the account's fund list
		// is shown, and its first card becomes selected.
		if (rockPayAccount == null) {
			showAccountList(null);
		} else {
			showAccountList(rockPayAccount.getFundAccountList());
		}
	}

	@Override
	public void onAccountFailed(String from) {
	}

	@Override
	public void onStatisticsLoaded(StatisticsBean statistics) {
		if (UserSession.statistics != null) {
			accountText.setText("" + DialogUtils.formatAmount(UserSession.statistics.getAvailableAmount()));
		}
	}

	@Override
	public void onStatisticsFailed() {
	}

	/**
	 * A non-empty list shows the top-up form and selects its first card, while null or empty shows
	 * only the add-card prompt. INVISIBLE keeps the arrow's space in the row.
	 */
	private void showAccountList(final List<FundAccount> fundAccounts) {
		if (fundAccounts != null && fundAccounts.size() > 0) {
			if (fundAccounts.size() > 1) {
				cardTypeArrow.setVisibility(View.VISIBLE);
			} else {
				cardTypeArrow.setVisibility(View.INVISIBLE);
			}

			topupContentLayout.setVisibility(View.VISIBLE);
			addCardLayout.setVisibility(View.GONE);
			showAccount(fundAccounts.get(0));
		} else {
			topupContentLayout.setVisibility(View.GONE);
			addCardLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void OnRightButtonClick(View v) {
		super.OnRightButtonClick(v);
		startPayment("https://m.lendhub.example/rockpay/selectbank/0", PaymentType.EXPRESSRECHARGELIMIT);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open card picker and leaves the screen only when none is showing.
		if (bankCardPopWin != null && bankCardPopWin.isShowing()) {
			bankCardPopWin.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String amountStr = s.toString();
		// Empty text or a lone dot counts as 0. The button is enabled for a positive amount within
		// maxLimit, or for any positive amount when maxLimit is -1. With maxLimit 5000, typing
		// 6000 disables it.
		double amount = Double.valueOf(TextUtils.isEmpty(amountStr) || ".".equals(amountStr) ? "0" : amountStr);
		if (amount <= 0) {
			topupButton.setEnabled(false);
		} else if (maxLimit != -1 && amount > maxLimit) {
			topupButton.setEnabled(false);
		} else {
			topupButton.setEnabled(true);
		}
		if (UserSession.statistics != null) {
			double availableAmount = UserSession.statistics.getAvailableAmount();
			// Previews the balance after the top-up: an available 300 plus a typed 150 shows the
			// formatted 450.
			accountText.setText("" + DialogUtils.formatAmount(amount + availableAmount));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	private void showAccount(FundAccount fundAccount) {
		this.fundAccount = fundAccount;
		String cardNo = fundAccount.getAccount().getAccountNo();
		// The account number needs at least four characters, since only its last four are shown.
		String lastNum = cardNo.substring(cardNo.length() - 4);
		Bank bank = fundAccount.getAccount().getBank();
		cardTypeBodyText.setText(bank.getKey() + "(尾号" + lastNum + ")");
		Picasso.with(this).load("http://rs.lendhub.example/app/files/images/" + bank.name() + ".png").into(cardTypeImage);
		BankCardLimit limit = BankCardLimitManager.getInstance().findLimit(bank);
		// Same suspended test as the top-up button. In that case the limit line says quick top-up
		// is paused and no cap is applied.
		if (limit == null || !TextUtils.isEmpty(limit.getOnce()) && Double.valueOf(limit.getOnce()) == 0) {
			maxLimit = -1;
			cardTypeText.setText("该银行快捷充值暂停使用");
		} else {
			String once = "";
			String daily = "";
			if (!TextUtils.isEmpty(limit.getOnce())) {
				// Limits are in units of ten thousand yuan. A once value of "2" gives maxLimit
				// 20000 and the text "2万元". A once value of "0.5" gives 5000 and the whole-yuan
				// text "5000元".
				maxLimit = Double.valueOf(limit.getOnce()) * 10000;
				once = "限额";
				if (Double.valueOf(limit.getOnce()) >= 1) {
					once += limit.getOnce() + "万元";
				} else {
					once += (int) (Double.valueOf(limit.getOnce()) * 10000) + "元";
				}
			} else {
				// A blank once means no per-payment cap, so maxLimit is -1.
				maxLimit = -1;
				once = "无限额";
			}
			if (!TextUtils.isEmpty(limit.getDaily())) {
				daily = "限额";
				if (Double.valueOf(limit.getDaily()) >= 1) {
					daily += limit.getDaily() + "万元";
				} else {
					daily += (int) (Double.valueOf(limit.getDaily()) * 10000) + "元";
				}
			} else {
				daily = "无限额";
			}
			cardTypeText.setText("单笔充值" + once + "，单日" + daily);
		}
		// Repeats the button rule from onTextChanged, because a newly chosen card may change
		// maxLimit while the typed amount stays.
		String amountStr = topupAccountEdit.getText().toString().trim();
		String amount = TextUtils.isEmpty(amountStr) || ".".equals(amountStr) ? "0" : amountStr;
		if (Double.valueOf(amount) <= 0) {
			topupButton.setEnabled(false);
		} else if (maxLimit != -1 && Double.valueOf(amount) > maxLimit) {
			topupButton.setEnabled(false);
		} else {
			topupButton.setEnabled(true);
		}
	}

	@Override
	public void onLimitsLoaded() {
		// Limits may arrive after a card is shown, so the picker and the selected card are redrawn
		// to pick up the new text and cap.
		if (bankCardPopWin != null) {
			bankCardPopWin.reload();
		}
		if (fundAccount != null) {
			showAccount(fundAccount);
		}
	}

	@Override
	public void onTopupSucceeded() {
		finish();
	}

	@Override
	public void onTopupFailed() {
		finish();
	}
}
