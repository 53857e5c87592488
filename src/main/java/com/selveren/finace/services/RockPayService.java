/*
 * Sends depository commands to the server and returns each reply as a parsed bean through an
 * HttpCallback. Every public command starts with command, which names the command and adds the
 * session user's id, adds its own parameters, and passes the request to page or directly to post.
 * post sends it through ApiClient, parses the JSON text with fastjson into the requested class,
 * and reports either the bean or a failure message. UserSession.user must be set before any
 * command is called, because command reads its id.
 */
package com.selveren.finace.services;

import com.alibaba.fastjson.JSON;
import com.selveren.finace.model.RockPayPageBean;
import com.selveren.finace.model.RockPaySignBean;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;

import cn.finalteam.okhttpfinal.RequestParams;

/**
 * Depository (RockPay) page commands: each answers a RockPayPageBean whose data is the URL of the
 * page that carries out the operation.
 */
public final class RockPayService {
	private static RockPayService instance = null;

	public static synchronized RockPayService getInstance() {
		if (instance == null) {
			instance = new RockPayService();
		}
		return instance;
	}

	/**
	 * Posts the command and hands the caller the reply parsed into type.
	 */
	static <T> void post(RequestParams params, final Class<T> type, final HttpCallback callback) {
		// Parsing happens only on the success path, so a transport failure never reaches fastjson
		// and its message passes through unchanged.
		ApiClient.post(params, new HttpCallback<String>() {
			@Override
			public void handleSuccess(String json) {
				T bean;
				try {
					bean = JSON.parseObject(json, type);
				} catch (RuntimeException e) {
					callback.handleFailure("数据解析异常");
					return;
				}
				// Kept outside the try, so an exception thrown by the caller's own handler is not
				// reported as a parse failure.
				callback.handleSuccess(bean);
			}

			@Override
			public void handleFailure(String msg) {
				callback.handleFailure(msg);
			}
		});
	}

	private static RequestBuilder command(String name) {
		// Every command carries userId; a null UserSession.user throws here, before anything is
		// sent.
		return RequestBuilder.forCommand(name).addParam("userId", UserSession.user.getId());
	}

	private static void page(RequestBuilder builder, HttpCallback callback) {
		// All page commands parse into RockPayPageBean; rockPaySign calls post directly because
		// its reply is a RockPaySignBean.
		post(builder.build(), RockPayPageBean.class, callback);
	}

	public void openPersonalAccount(HttpCallback callback) {
		page(command("get_open_personal_account_url"), callback);
	}

	public void bindCard(HttpCallback callback) {
		page(command("get_bindcard_url"), callback);
	}

	public void recharge(String amount, String fundAccountId, HttpCallback callback) {
		page(command("get_recharge_url").addParam("amount", amount).addParam("fundAccountId", fundAccountId), callback);
	}

	public void withdraw(String amount, String cashChl, String unionBankCode, String branch, String province, String city, HttpCallback<RockPayPageBean> callback) {
		page(command("get_withdraw_url").addParam("amount", amount).addParam("cashChl", cashChl)
				.addParam("unionBankCode", unionBankCode).addParam("branch", branch)
				.addParam("province", province).addParam("city", city), callback);
	}

	public void applyBid(String loanId, String amount, String placementId, HttpCallback callback) {
		page(command("get_applybid_url").addParam("loanId", loanId).addParam("amount", amount).addParam("placementId", placementId), callback);
	}

	public void buyCredit(String creditAssignId, String amount, String placementId, HttpCallback callback) {
		page(command("get_buycredit_url").addParam("creditAssignId", creditAssignId).addParam("amount", amount).addParam("placementId", placementId), callback);
	}

	public void setPayPassword(String captcha, String smsType, HttpCallback callback) {
		page(command("get_setpwd_url").addParam("captcha", captcha).addParam("smsType", smsType), callback);
	}

	/**
	 * Asks whether the user has signed the given kind of agreement; data is null when not signed.
	 */
	public void rockPaySign(String signType, HttpCallback callback) {
		post(command("rockpay_sign").addParam("signType", signType).build(), RockPaySignBean.class, callback);
	}

	public void signTransfer(HttpCallback callback) {
		page(command("get_signtransfer_url"), callback);
	}

	public static void signAutoBid(HttpCallback callback) {
		page(command("get_signautobid_url"), callback);
	}
}
