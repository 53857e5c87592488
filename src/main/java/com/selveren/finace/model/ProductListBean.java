/*
 * Describes a product listing as a serializable holder: each field is written and read through its
 * own getter and setter, with no validation, parsing or derived values. Amounts, rate, limits,
 * durations and times are all kept as strings exactly as supplied, so formatting and arithmetic
 * fall to callers. Only three instance fields are not strings: a transfer flag, a reference risk
 * level and the lowest survey grade, which default to false, 0.0 and null until set.
 */
package com.selveren.finace.model;

import com.selveren.finace.enumss.SurveyQuestionGrade;

import java.io.Serializable;

public class ProductListBean implements Serializable {

	/**
	 * Fixed stream version id: keeping it unchanged lets instances serialized before compatible
	 * edits still be read, while changing it makes reading them throw InvalidClassException.
	 */
	private static final long serialVersionUID = -38828299512942196L;
	private String mortgageInfo;// 质押物信息

	private String loanId;// 标的编号
	/**
	 * Stored separately from loanId; nothing in this class links the two or checks that either is
	 * set.
	 */
	private String loanRequestId;
	private String months;// 项目期限
	private String title;// 项目标题
	private String totalDays;// 合同期限(封闭期)
	private String status;// 项目状态
	/**
	 * Rate, amount and balance are text, so callers must parse them before any comparison or sum,
	 * and parsing fails on text that is not a number.
	 */
	private String rate;// 到期年化收益率
	private String amount;// 项目金额(投资总额)
	private String method;// 还款方式
	private String timeCleared;// 流标时间
	/**
	 * Stored as given and not derived from amount and balance here, so the three can disagree when
	 * set independently.
	 */
	private String investPercent;// 已融资比例
	private String balance;// 未融资金额
	private String leftBidTime;// 剩余时间
	private String gracePeriod;// 宽限期(封闭期)
	private String assignDelayDays;// 可以转让天数
	private String description;// 项目说明
	private String riskInfo;// 风险提示
	private String guaranteeInfo;// 担保方信息
	private String timeFinished;// 满标时间
	private String timeSettled;// 还清时间
	private String productKey;// 与借款人的风控控制相关的产品
	/**
	 * The three investment limits are text and unchecked: nothing enforces that the minimum is at
	 * most the maximum or that the step fits between them.
	 */
	private String minAmount;// 起投金额
	private String maxAmount;// 最大投资金额
	private String stepAmount;// 投资步长
	private String maxTimes;// 允许累计投资次数
	private String timeOut;// 转让时可设定的最长时限
	private String timeOpen;// 表的发布时间
	/**
	 * Primitive, so it reads false when never set, and a missing value cannot be told apart from
	 * an explicit false.
	 */
	private boolean assignAbled;// 是否允许转入
	/**
	 * Primitive double, reading 0.0 until set.
	 */
	private double securityLevel;// 参考风险等级
	/**
	 * Stays null until set, so callers comparing grades must handle null.
	 */
	private SurveyQuestionGrade lowestGrade;

	public String getLoanId() {
		return loanId;
	}

	public void setLoanId(String loanId) {
		this.loanId = loanId;
	}

	public String getLoanRequestId() {
		return loanRequestId;
	}

	public void setLoanRequestId(String loanRequestId) {
		this.loanRequestId = loanRequestId;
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

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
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

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getTimeCleared() {
		return timeCleared;
	}

	public void setTimeCleared(String timeCleared) {
		this.timeCleared = timeCleared;
	}

	public String getInvestPercent() {
		return investPercent;
	}

	public void setInvestPercent(String investPercent) {
		this.investPercent = investPercent;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getLeftBidTime() {
		return leftBidTime;
	}

	public void setLeftBidTime(String leftBidTime) {
		this.leftBidTime = leftBidTime;
	}

	public String getGracePeriod() {
		return gracePeriod;
	}

	public void setGracePeriod(String gracePeriod) {
		this.gracePeriod = gracePeriod;
	}

	public String getAssignDelayDays() {
		return assignDelayDays;
	}

	public void setAssignDelayDays(String assignDelayDays) {
		this.assignDelayDays = assignDelayDays;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRiskInfo() {
		return riskInfo;
	}

	public void setRiskInfo(String riskInfo) {
		this.riskInfo = riskInfo;
	}

	public String getMortgageInfo() {
		return mortgageInfo;
	}

	public void setMortgageInfo(String mortgageInfo) {
		this.mortgageInfo = mortgageInfo;
	}

	public String getTimeFinished() {
		return timeFinished;
	}

	public void setTimeFinished(String timeFinished) {
		this.timeFinished = timeFinished;
	}

	public String getTimeSettled() {
		return timeSettled;
	}

	public void setTimeSettled(String timeSettled) {
		this.timeSettled = timeSettled;
	}

	public String getMinAmount() {
		return minAmount;
	}

	public void setMinAmount(String minAmount) {
		this.minAmount = minAmount;
	}

	public String getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(String maxAmount) {
		this.maxAmount = maxAmount;
	}

	public String getStepAmount() {
		return stepAmount;
	}

	public void setStepAmount(String stepAmount) {
		this.stepAmount = stepAmount;
	}

	public String getMaxTimes() {
		return maxTimes;
	}

	public void setMaxTimes(String maxTimes) {
		this.maxTimes = maxTimes;
	}

	public String getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(String timeOut) {
		this.timeOut = timeOut;
	}

	public String getTimeOpen() {
		return timeOpen;
	}

	public void setTimeOpen(String timeOpen) {
		this.timeOpen = timeOpen;
	}

	public String getGuaranteeInfo() {
		return guaranteeInfo;
	}

	public void setGuaranteeInfo(String guaranteeInfo) {
		this.guaranteeInfo = guaranteeInfo;
	}

	/**
	 * Uses the is-prefix for the boolean, so bean introspection exposes the property as
	 * assignAbled.
	 */
	public boolean isAssignAbled() {
		return assignAbled;
	}

	public void setAssignAbled(boolean assignAbled) {
		this.assignAbled = assignAbled;
	}

	public double getSecurityLevel() {
		return securityLevel;
	}

	public void setSecurityLevel(double securityLevel) {
		this.securityLevel = securityLevel;
	}

	public SurveyQuestionGrade getLowestGrade() {
		return lowestGrade;
	}

	public void setLowestGrade(SurveyQuestionGrade lowestGrade) {
		this.lowestGrade = lowestGrade;
	}

}
