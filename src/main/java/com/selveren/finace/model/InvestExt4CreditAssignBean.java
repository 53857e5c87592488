/*
 * Carries one investment record with numeric interest, amount and day fields, a nested fee, and a
 * toString that prints every field. Each accessor only stores or returns its field, so nothing is
 * checked, converted or derived here.
 */
package com.selveren.finace.model;

import java.io.Serializable;

public class InvestExt4CreditAssignBean implements Serializable{
	/**
	 * Fixed so that serialized instances stay readable after compatible edits to the class;
	 * changing it makes streams written earlier fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -4235136205556477180L;
	private String investId;
	private String loanId;
	private String productKey;
	private String title;
	private String product;
	/**
	 * preInterest and realInterest are doubles, so a value such as 0.1 is held as a binary
	 * approximation; any rounding for display is left to callers.
	 */
	private double preInterest;
	private double realInterest;
	/**
	 * submitTime and the other time and date fields are plain Strings; no parsing or format check
	 * happens, so whatever text is set is returned unchanged, and unset ones read back null.
	 */
	private String submitTime;
	/**
	 * A double here, while MInvestExtBean keeps investAmount as an int, so copying between the two
	 * needs an explicit conversion.
	 */
	private double investAmount;
	private String timeOpened;
	/**
	 * timeOut and maxTimeOut are independent ints; nothing in this class keeps one within the
	 * other.
	 */
	private int timeOut;
	private String timeSettled;
	private String timeCleared;
	private int totalDays;
	private int months;
	private String userLoginName;
	private String bidMethod;
	private String status;
	private String nextRepaymentDate;
	private String dueDate;
	/**
	 * Stored as an int, unlike the double interest fields, so it holds no fractional part.
	 */
	private int rate;
	/**
	 * An int while unrepayInterest below is a double, so adding the two yields a double.
	 */
	private int repayInterest; // 已收利息
	private double unrepayInterest; // 待收利息
	private String repaymentMethod; // 还款方式
	/**
	 * maxTimeOut and minAmount default to 0 when a serialized or newly built instance never had
	 * them set.
	 */
	private int maxTimeOut;
	private int minAmount;
	/**
	 * FeeBean is Serializable as well, so serializing this bean carries the fee along.
	 */
	private FeeBean fee;
	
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
	public double getPreInterest() {
		return preInterest;
	}
	public void setPreInterest(double preInterest) {
		this.preInterest = preInterest;
	}
	public double getRealInterest() {
		return realInterest;
	}
	public void setRealInterest(double realInterest) {
		this.realInterest = realInterest;
	}
	public String getSubmitTime() {
		return submitTime;
	}
	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}
	public double getInvestAmount() {
		return investAmount;
	}
	public void setInvestAmount(double investAmount) {
		this.investAmount = investAmount;
	}
	public String getTimeOpened() {
		return timeOpened;
	}
	public void setTimeOpened(String timeOpened) {
		this.timeOpened = timeOpened;
	}
	public int getTimeOut() {
		return timeOut;
	}
	public void setTimeOut(int timeOut) {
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
	public int getTotalDays() {
		return totalDays;
	}
	public void setTotalDays(int totalDays) {
		this.totalDays = totalDays;
	}
	public int getMonths() {
		return months;
	}
	public void setMonths(int months) {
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
	public String getNextRepaymentDate() {
		return nextRepaymentDate;
	}
	public void setNextRepaymentDate(String nextRepaymentDate) {
		this.nextRepaymentDate = nextRepaymentDate;
	}
	public String getDueDate() {
		return dueDate;
	}
	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}
	public int getRate() {
		return rate;
	}
	public void setRate(int rate) {
		this.rate = rate;
	}
	public int getRepayInterest() {
		return repayInterest;
	}
	public void setRepayInterest(int repayInterest) {
		this.repayInterest = repayInterest;
	}
	public double getUnrepayInterest() {
		return unrepayInterest;
	}
	public void setUnrepayInterest(double unrepayInterest) {
		this.unrepayInterest = unrepayInterest;
	}
	public String getRepaymentMethod() {
		return repaymentMethod;
	}
	public void setRepaymentMethod(String repaymentMethod) {
		this.repaymentMethod = repaymentMethod;
	}
	public int getMaxTimeOut() {
		return maxTimeOut;
	}
	public void setMaxTimeOut(int maxTimeOut) {
		this.maxTimeOut = maxTimeOut;
	}
	public int getMinAmount() {
		return minAmount;
	}
	public void setMinAmount(int minAmount) {
		this.minAmount = minAmount;
	}
	
	public FeeBean getFee() {
		return fee;
	}
	public void setFee(FeeBean fee) {
		this.fee = fee;
	}
	/**
	 * Concatenates every field in declaration order with its label; a null field prints as "null",
	 * fee contributes its own toString or "null" when unset, and doubles use Double.toString, so
	 * an investAmount of 10000000 prints as 1.0E7.
	 */
	@Override
	public String toString() {
		return "InvestExt4CreditAssignBean [investId=" + investId
				+ ", loanId=" + loanId + ", productKey=" + productKey
				+ ", title=" + title + ", product=" + product
				+ ", preInterest=" + preInterest + ", realInterest="
				+ realInterest + ", submitTime=" + submitTime
				+ ", investAmount=" + investAmount + ", timeOpened="
				+ timeOpened + ", timeOut=" + timeOut + ", timeSettled="
				+ timeSettled + ", timeCleared=" + timeCleared + ", totalDays="
				+ totalDays + ", months=" + months + ", userLoginName="
				+ userLoginName + ", bidMethod=" + bidMethod + ", status="
				+ status + ", nextRepaymentDate=" + nextRepaymentDate
				+ ", dueDate=" + dueDate + ", rate=" + rate
				+ ", repayInterest=" + repayInterest + ", unrepayInterest="
				+ unrepayInterest + ", repaymentMethod=" + repaymentMethod
				+ ", maxTimeOut=" + maxTimeOut + ", minAmount=" + minAmount
				+ ", fee=" + fee + "]";
	}

	
}
