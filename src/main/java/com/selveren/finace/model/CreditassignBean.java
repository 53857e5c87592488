/*
 * Plain value object for one credit-assignment listing: source loan and investment, bid counts and
 * amounts, deal rate and amount, open and finish times, amount limits, product data and investment
 * progress. It does not implement Serializable, unlike CReditAssignExtBean, and keeps realRate and
 * originRate as strings where that class uses numbers; it also lacks that class's assignAbled,
 * securityLevel, lowestGrade, months and totalDays fields. Accessors copy values in and out
 * unchanged, and toString prints every field.
 */
package com.selveren.finace.model;

public class CreditassignBean {
  /**
   * Object fields stay null until their setters run.
   */
  private String id;

  private String title;

  private String loanId;

  private String investId;

  private String userId;

  /**
   * Amounts are primitive doubles that read 0.0 until set, so an unset amount looks the same as
   * zero.
   */
  private double creditAmount;

  /**
   * A primitive int, 0 until set.
   */
  private int bidNumber;

  private double bidAmount;

  /**
   * status is a free string rather than an enum, so any value the source sends is kept as is.
   */
  private String status;

  private double creditDealRate;

  private double creditDealAmount;

  /**
   * Time values stay as the strings received; nothing here parses them.
   */
  private String timeOpen;

  /**
   * timeOut is an int while the other time values are strings.
   */
  private int timeOut;

  private String timeFinished;

  private String repayment;

  private double discountAmount;

  private double bidDiscountAmount;

  /**
   * The amount bounds are ints and hold whole values only.
   */
  private int minAmount;

  private int stepAmount;

  private int maxAmount;

  private int duration;

  private String method;

  private String productKey;

  private String productName;

  /**
   * Both loan times are strings and stay null until set.
   */
  private String loanTimeSettled;

  private String loanTimeCleared;

  private int realDuration;

  /**
   * realRate is a string, so numeric use needs parsing by the caller, which must also handle null
   * or empty values.
   */
  private String realRate;

  private String userLoginName;

  /**
   * Same string handling as realRate applies here.
   */
  private String originRate;

  private String leftBidTime;

  /**
   * Both default to 0.0 when never set.
   */
  private double investPercent;
  private double balance;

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

  public String getRealRate() {
    return realRate;
  }

  /**
   * Stores any string without checking that it is numeric.
   */
  public void setRealRate(String realRate) {
    this.realRate = realRate;
  }

  public String getUserLoginName() {
    return userLoginName;
  }

  public void setUserLoginName(String userLoginName) {
    this.userLoginName = userLoginName;
  }

  public String getOriginRate() {
    return originRate;
  }

  public void setOriginRate(String originRate) {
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

  @Override
  public String toString() {
    // Builds one line naming every field in declaration order; doubles print in Java's default
    // form, so a creditAmount of 1000 shows as creditAmount=1000.0, and null strings show as null.
    return "CreditassignBean [id=" + id + ", title=" + title + ", loanId=" + loanId + ", investId="
        + investId + ", userId=" + userId + ", creditAmount=" + creditAmount + ", bidNumber="
        + bidNumber + ", bidAmount=" + bidAmount + ", status=" + status + ", creditDealRate="
        + creditDealRate + ", creditDealAmount=" + creditDealAmount + ", timeOpen=" + timeOpen
        + ", timeOut=" + timeOut + ", timeFinished=" + timeFinished + ", repayment=" + repayment
        + ", discountAmount=" + discountAmount + ", bidDiscountAmount=" + bidDiscountAmount
        + ", minAmount=" + minAmount + ", stepAmount=" + stepAmount + ", maxAmount=" + maxAmount
        + ", duration=" + duration + ", method=" + method + ", productKey=" + productKey
        + ", productName=" + productName + ", loanTimeSettled=" + loanTimeSettled
        + ", loanTimeCleared=" + loanTimeCleared + ", realDuration=" + realDuration + ", realRate="
        + realRate + ", userLoginName=" + userLoginName + ", originRate=" + originRate
        + ", leftBidTime=" + leftBidTime + ", investPercent=" + investPercent + ", balance="
        + balance + "]";
  }
}
