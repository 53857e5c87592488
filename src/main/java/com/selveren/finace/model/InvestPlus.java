/*
 * Holds one investment record entirely as text, with a getter and setter per field and a toString
 * that prints them. Nothing is parsed, validated or computed, so callers convert amounts, rates,
 * days and dates themselves, and any field never set reads back null.
 */
package com.selveren.finace.model;

/**
 * Does not implement Serializable, unlike InvestExt4CreditAssignBean and MInvestExtBean, so Java
 * serialization of an instance throws NotSerializableException.
 */
public class InvestPlus{

	/**
	 * Declared first, but toString prints it next to last, just before status, since that method
	 * follows the accessor order rather than the field order.
	 */
	private String bidMethod;
	private String investId;
	private String loanId;
	private String productKey;
	private String title;
	private String product;
	/**
	 * These fields keep numbers and times as Strings, so an empty or non-numeric value is stored
	 * as given and only fails when a caller parses it.
	 */
	private String preInterest;
	private String realInterest;
	private String submitTime;
	/**
	 * Being text, two amounts compared as Strings order lexically: "900" sorts after "1000"
	 * because '9' is greater than '1'.
	 */
	private String investAmount;
	private String timeOpened;
	private String timeOut;
	private String timeSettled;
	private String timeCleared;
	private String totalDays;
	private String months;
	private String userLoginName;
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

	/**
	 * Joins labelled fields by concatenation; a null field prints as "null" while an empty one
	 * leaves nothing after the equals sign, as in "title=", so the two cases stay distinguishable
	 * in logs.
	 */
	@Override
	public String toString() {
		return "InvestPlus [investId=" + investId + ", loanId=" + loanId
				+ ", productKey=" + productKey + ", title=" + title
				+ ", product=" + product + ", preInterest=" + preInterest
				+ ", realInterest=" + realInterest + ", submitTime="
				+ submitTime + ", investAmount=" + investAmount
				+ ", timeOpened=" + timeOpened + ", timeOut=" + timeOut
				+ ", timeSettled=" + timeSettled + ", timeCleared="
				+ timeCleared + ", totalDays=" + totalDays + ", months="
				+ months + ", userLoginName=" + userLoginName + ", bidMethod="
				+ bidMethod + ", status=" + status + "]";
	}

}
