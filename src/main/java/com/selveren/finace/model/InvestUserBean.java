/*
 * Holds one investment record as text fields with a getter and setter for each; no conversion or
 * check happens, so every value reads back exactly as set and unset fields read back null.
 */
package com.selveren.finace.model;

/**
 * Has the same String fields as InvestPlus but no toString override, so printing an instance shows
 * the class name and a hash code rather than the field values.
 */
public class InvestUserBean {
	private String investId;
	private String loanId;
	private String productKey;
	private String title;
	private String product;
	private String preInterest;
	private String realInterest;
	private String submitTime;
	/**
	 * Amounts kept as text accept values like "1,000" or "" unchanged; they only fail later, when
	 * a caller parses them as numbers.
	 */
	private String investAmount;
	/**
	 * timeOpened and the other time fields are not parsed here, so their format is whatever the
	 * setter was given.
	 */
	private String timeOpened;
	private String timeOut;
	private String timeSettled;
	private String timeCleared;
	private String totalDays;
	private String months;
	private String userLoginName;
	private String bidMethod; // 担保方式
	/**
	 * Free text; the class enforces no set of allowed values.
	 */
	private String status;

	public String getInvestId() {
		return investId;
	}

	public void setInvestId(String investId) {
		this.investId = investId;
	}

	public String getLoanId() {
		return loanId;
	}

	public void setLoanId(String loanId) {
		this.loanId = loanId;
	}

	public String getProductKey() {
		return productKey;
	}

	public void setProductKey(String productKey) {
		this.productKey = productKey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getPreInterest() {
		return preInterest;
	}

	public void setPreInterest(String preInterest) {
		this.preInterest = preInterest;
	}

	public String getRealInterest() {
		return realInterest;
	}

	public void setRealInterest(String realInterest) {
		this.realInterest = realInterest;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public String getInvestAmount() {
		return investAmount;
	}

	public void setInvestAmount(String investAmount) {
		this.investAmount = investAmount;
	}

	public String getTimeOpened() {
		return timeOpened;
	}

	public void setTimeOpened(String timeOpened) {
		this.timeOpened = timeOpened;
	}

	public String getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(String timeOut) {
		this.timeOut = timeOut;
	}

	public String getTimeSettled() {
		return timeSettled;
	}

	public void setTimeSettled(String timeSettled) {
		this.timeSettled = timeSettled;
	}

	public String getTimeCleared() {
		return timeCleared;
	}

	public void setTimeCleared(String timeCleared) {
		this.timeCleared = timeCleared;
	}

	public String getTotalDays() {
		return totalDays;
	}

	public void setTotalDays(String totalDays) {
		this.totalDays = totalDays;
	}

	public String getMonths() {
		return months;
	}

	public void setMonths(String months) {
		this.months = months;
	}

	public String getUserLoginName() {
		return userLoginName;
	}

	public void setUserLoginName(String userLoginName) {
		this.userLoginName = userLoginName;
	}

	public String getBidMethod() {
		return bidMethod;
	}

	public void setBidMethod(String bidMethod) {
		this.bidMethod = bidMethod;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
