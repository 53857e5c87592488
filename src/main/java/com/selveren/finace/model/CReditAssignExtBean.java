/*
 * Carries one credit-assignment listing as a Serializable value object: the loan and investment it
 * comes from, bid and deal figures, amount limits, product data, an assignAbled flag and a
 * SurveyQuestionGrade lowest grade. Every getter and setter reads or writes its field directly,
 * with no validation, conversion or defaulting. The field set overlaps CreditassignBean, but
 * originRate is an int and realRate a double here while both are strings there, so copying between
 * the two types needs explicit conversion.
 */
package com.selveren.finace.model;

import com.selveren.finace.enumss.SurveyQuestionGrade;

import java.io.Serializable;

public class CReditAssignExtBean implements Serializable {
  /**
   * Keeping this value fixed lets Java serialization read objects written by builds whose fields
   * stay compatible; a different value makes reading older serialized instances fail with
   * InvalidClassException.
   */
  private static final long serialVersionUID = -3254514985170787372L;
  /**
   * A primitive, so it reads false until set.
   */
  private boolean assignAbled;
  private String id;
  private String title;
  private String loanId;
  private String investId;
  private String userId;
  private String userLoginName;
  /**
   * Amounts are primitive doubles that read 0.0 until set, so an unset amount cannot be told apart
   * from zero.
   */
  private double creditAmount;
  private double bidAmount;
  private int bidNumber;
  private String status;
  private double creditDealAmount;
  private double creditDealRate;
  /**
   * Times stay as the strings received; nothing in this class parses or compares them.
   */
  private String timeOpen;
  private String timeFinished;
  private String repayment;
  private double discountAmount;
  private double bidDiscountAmount;
  /**
   * The amount bounds are ints, so they hold whole values only.
   */
  private int minAmount;
  private int stepAmount;
  private int maxAmount;
  /**
   * timeOut is an int while the other time values are strings.
   */
  private int timeOut;
  private int duration;
  private String method;
  /**
   * Stored as an int, unlike realRate, which is a double.
   */
  private int originRate;
  private String productKey;
  private String productName;
  /**
   * months and totalDays are strings rather than counts, so numeric use needs parsing by the
   * caller.
   */
  private String months;
  /**
   * Any double is accepted; no range is enforced here.
   */
  private double securityLevel;
  /**
   * Null until set.
   */
  private SurveyQuestionGrade lowestGrade;
  private String leftBidTime;
  private String totalDays;

  /**
   * Both loan times are strings and stay null until set.
   */
  private String loanTimeSettled;

  private String loanTimeCleared;

  /**
   * realDuration is held apart from duration; neither is derived from the other here.
   */
  private int realDuration;

  private double realRate;

  /**
   * Both default to 0.0 when the source leaves them out.
   */
  private double investPercent;
  private double balance;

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

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getLoanId() {
    return loanId;
  }

  public void setLoanId(String loanId) {
    this.loanId = loanId;
  }

  public String getInvestId() {
    return investId;
  }

  public void setInvestId(String investId) {
    this.investId = investId;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public double getCreditAmount() {
    return creditAmount;
  }

  public void setCreditAmount(double creditAmount) {
    this.creditAmount = creditAmount;
  }

  public int getBidNumber() {
    return bidNumber;
  }

  public void setBidNumber(int bidNumber) {
    this.bidNumber = bidNumber;
  }

  public double getBidAmount() {
    return bidAmount;
  }

  public void setBidAmount(double bidAmount) {
    this.bidAmount = bidAmount;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public double getCreditDealRate() {
    return creditDealRate;
  }

  public void setCreditDealRate(double creditDealRate) {
    this.creditDealRate = creditDealRate;
  }

  public double getCreditDealAmount() {
    return creditDealAmount;
  }

  public void setCreditDealAmount(double creditDealAmount) {
    this.creditDealAmount = creditDealAmount;
  }

  public String getTimeOpen() {
    return timeOpen;
  }

  public void setTimeOpen(String timeOpen) {
    this.timeOpen = timeOpen;
  }

  public int getTimeOut() {
    return timeOut;
  }

  public void setTimeOut(int timeOut) {
    this.timeOut = timeOut;
  }

  public String getTimeFinished() {
    return timeFinished;
  }

  public void setTimeFinished(String timeFinished) {
    this.timeFinished = timeFinished;
  }

  public String getRepayment() {
    return repayment;
  }

  public void setRepayment(String repayment) {
    this.repayment = repayment;
  }

  public double getDiscountAmount() {
    return discountAmount;
  }

  public void setDiscountAmount(double discountAmount) {
    this.discountAmount = discountAmount;
  }

  public double getBidDiscountAmount() {
    return bidDiscountAmount;
  }

  public void setBidDiscountAmount(double bidDiscountAmount) {
    this.bidDiscountAmount = bidDiscountAmount;
  }

  public int getMinAmount() {
    return minAmount;
  }

  public void setMinAmount(int minAmount) {
    this.minAmount = minAmount;
  }

  public int getStepAmount() {
    return stepAmount;
  }

  public void setStepAmount(int stepAmount) {
    this.stepAmount = stepAmount;
  }

  public int getMaxAmount() {
    return maxAmount;
  }

  public void setMaxAmount(int maxAmount) {
    this.maxAmount = maxAmount;
  }

  public int getDuration() {
    return duration;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public String getMethod() {
    return method;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  public String getProductKey() {
    return productKey;
  }

  public void setProductKey(String productKey) {
    this.productKey = productKey;
  }

  public String getProductName() {
    return productName;
  }

  public void setProductName(String productName) {
    this.productName = productName;
  }

  public String getLoanTimeSettled() {
    return loanTimeSettled;
  }

  public void setLoanTimeSettled(String loanTimeSettled) {
    this.loanTimeSettled = loanTimeSettled;
  }

  public String getLoanTimeCleared() {
    return loanTimeCleared;
  }

  public void setLoanTimeCleared(String loanTimeCleared) {
    this.loanTimeCleared = loanTimeCleared;
  }

  public int getRealDuration() {
    return realDuration;
  }

  public void setRealDuration(int realDuration) {
    this.realDuration = realDuration;
  }

  public double getRealRate() {
    return realRate;
  }

  public void setRealRate(double realRate) {
    this.realRate = realRate;
  }

  public String getUserLoginName() {
    return userLoginName;
  }

  public void setUserLoginName(String userLoginName) {
    this.userLoginName = userLoginName;
  }

  public int getOriginRate() {
    return originRate;
  }

  public void setOriginRate(int originRate) {
    this.originRate = originRate;
  }

  public String getLeftBidTime() {
    return leftBidTime;
  }

  public void setLeftBidTime(String leftBidTime) {
    this.leftBidTime = leftBidTime;
  }

  public double getInvestPercent() {
    return investPercent;
  }

  public void setInvestPercent(double investPercent) {
    this.investPercent = investPercent;
  }

  public double getBalance() {
    return balance;
  }

  public void setBalance(double balance) {
    this.balance = balance;
  }

  /**
   * The boolean getter uses the is prefix, so bean-style tools see a property named assignAbled.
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

  /**
   * Returns null when no grade was set.
   */
  public SurveyQuestionGrade getLowestGrade() {
    return lowestGrade;
  }

  public void setLowestGrade(SurveyQuestionGrade lowestGrade) {
    this.lowestGrade = lowestGrade;
  }
}
