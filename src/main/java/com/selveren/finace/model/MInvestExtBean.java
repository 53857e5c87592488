/*
 * Holds one investment record with int amounts, double interest values and extra id fields; every
 * member is a plain accessor, so the class only stores values and derives none.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the JVM computes one from the class structure; adding, removing
 * or retyping a field changes it and earlier serialized instances then fail to deserialize.
 */
public class MInvestExtBean implements Serializable{
	private String investId;
	private String loanId;
	private String productKey;
	private String title;
	private String product;
	/**
	 * Interest is a double while the amounts below are ints, so arithmetic mixing them is carried
	 * out in double.
	 */
	private double preInterest;
	private double realInterest;
	private String submitTime;
	/**
	 * investAmount and originalAmount are separate ints with no link kept between them, and any
	 * fraction must be dropped before setting, as (int) 100.75 gives 100.
	 */
	private int investAmount;
	private int originalAmount;
	private String timeOpened;
	private int timeOut;
	private String timeSettled;
	private String timeCleared;
	private int totalDays;
	private int months;
	private String userLoginName;
	private String bidMethod;
	private String status;
	/**
	 * ancunRecordNo and ancunUrl are stored as given, with no format or presence check.
	 */
	private String ancunRecordNo;
	private String ancunUrl;
	/**
	 * Null unless set; nothing here ties it to investId or loanId.
	 */
	private String creditAssignId;

	public String getProductKey() {
		return productKey;
	}

	public void setProductKey(String productKey) {
		this.productKey = productKey;
	}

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

	public int getInvestAmount() {
		return investAmount;
	}

	public void setInvestAmount(int investAmount) {
		this.investAmount = investAmount;
	}
	
	public int getOriginalAmount() {
		return originalAmount;
	}

	public void setOriginalAmount(int originalAmount) {
		this.originalAmount = originalAmount;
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
	public String getAncunRecordNo() {
		return ancunRecordNo;
	}

	public void setAncunRecordNo(String ancunRecordNo) {
		this.ancunRecordNo = ancunRecordNo;
	}

	public String getAncunUrl() {
		return ancunUrl;
	}

	public void setAncunUrl(String ancunUrl) {
		this.ancunUrl = ancunUrl;
	}

	public String getCreditAssignId() {
		return creditAssignId;
	}

	public void setCreditAssignId(String creditAssignId) {
		this.creditAssignId = creditAssignId;
	}

}
