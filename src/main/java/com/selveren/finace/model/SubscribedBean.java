/*
 * Carries one investment record between layers: interest and invested amount as doubles, and
 * identifiers, dates, names and a link as text. Each value is read and written through plain
 * accessors, with no checks or derived values.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the JVM computes one from the class shape, and adding or
 * removing a member changes it and breaks reading instances serialized before.
 */
public class SubscribedBean implements Serializable {

	/**
	 * Primitive doubles read 0.0 until set, so an unset amount looks the same as a zero one.
	 */
	private double amountInterest;
	private String submitTime;
	private String endDate;
	private String productName;
	private String loanTitle;
	private String loanId;
	/**
	 * loanId, creditAssignId and investId are stored independently; nothing here requires any of
	 * them to be set or ties them together.
	 */
	private String creditAssignId;
	private String investId;
	/**
	 * Stored as a plain string; no parsing or validation happens here.
	 */
	private String ancunUrl;
	private double investAmount;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getLoanTitle() {
		return loanTitle;
	}

	public void setLoanTitle(String loanTitle) {
		this.loanTitle = loanTitle;
	}

	public double getInvestAmount() {
		return investAmount;
	}

	public void setInvestAmount(double investAmount) {
		this.investAmount = investAmount;
	}

	public double getAmountInterest() {
		return amountInterest;
	}

	public void setAmountInterest(double amountInterest) {
		this.amountInterest = amountInterest;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getLoanId() {
		return loanId;
	}

	public void setLoanId(String loanId) {
		this.loanId = loanId;
	}

	public String getCreditAssignId() {
		return creditAssignId;
	}

	public void setCreditAssignId(String creditAssignId) {
		this.creditAssignId = creditAssignId;
	}

	public String getInvestId() {
		return investId;
	}

	public void setInvestId(String investId) {
		this.investId = investId;
	}

	public String getAncunUrl() {
		return ancunUrl;
	}

	public void setAncunUrl(String ancunUrl) {
		this.ancunUrl = ancunUrl;
	}

}
