/*
 * Serializable booking plan holding its identity, rate, duration, amounts, repayment method, risk
 * settings and several text sections, each with a plain getter and setter.
 */
package com.selveren.finace.model;

import com.selveren.finace.enumss.SurveyQuestionGrade;
import java.io.Serializable;

/** 预约计划 */
public class BookingPlanBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The rate is kept as text rather than a number, so any arithmetic on it needs parsing first.
     */
    private String id, title, rate;
    /**
     * Nested DurationBean carrying both months and total days; null until set.
     */
    private DurationBean duration;
    /**
     * The full flag is a string, not a boolean, so tests must compare its text.
     */
    private String fullFlag;
    /**
     * The three amounts are doubles that read 0.0 when never set, which cannot be told apart from
     * a real zero.
     */
    private double totalAmount, bookingAmount, minAmount;
    private String repaymentMethod;
    /**
     * Int level that reads 0 when unset.
     */
    private int securityLevel;
    /**
     * Enum grade, null when unset.
     */
    private SurveyQuestionGrade lowestGrade;
    /**
     * Day count as an int, 0 by default.
     */
    private int assignDelayDays;
    /**
     * Two opening-time fields and four text sections, all strings that start as null.
     */
    private String realTimeOpen, timeOpen, description, guaranteeInfo, riskInfo, mortgageInfo;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getRate() { return rate; }
    public void setRate(String rate) { this.rate = rate; }
    public DurationBean getDuration() { return duration; }
    public void setDuration(DurationBean duration) { this.duration = duration; }
    public String getFullFlag() { return fullFlag; }
    public void setFullFlag(String fullFlag) { this.fullFlag = fullFlag; }
    public double getTotalAmount() { return totalAmount; }
    public void setTotalAmount(double totalAmount) { this.totalAmount = totalAmount; }
    public double getBookingAmount() { return bookingAmount; }
    public void setBookingAmount(double bookingAmount) { this.bookingAmount = bookingAmount; }
    public double getMinAmount() { return minAmount; }
    public void setMinAmount(double minAmount) { this.minAmount = minAmount; }
    public String getRepaymentMethod() { return repaymentMethod; }
    public void setRepaymentMethod(String repaymentMethod) { this.repaymentMethod = repaymentMethod; }
    public int getSecurityLevel() { return securityLevel; }
    public void setSecurityLevel(int securityLevel) { this.securityLevel = securityLevel; }
    public SurveyQuestionGrade getLowestGrade() { return lowestGrade; }
    public void setLowestGrade(SurveyQuestionGrade lowestGrade) { this.lowestGrade = lowestGrade; }
    public int getAssignDelayDays() { return assignDelayDays; }
    public void setAssignDelayDays(int assignDelayDays) { this.assignDelayDays = assignDelayDays; }
    public String getRealTimeOpen() { return realTimeOpen; }
    public void setRealTimeOpen(String realTimeOpen) { this.realTimeOpen = realTimeOpen; }
    public String getTimeOpen() { return timeOpen; }
    public void setTimeOpen(String timeOpen) { this.timeOpen = timeOpen; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getGuaranteeInfo() { return guaranteeInfo; }
    public void setGuaranteeInfo(String guaranteeInfo) { this.guaranteeInfo = guaranteeInfo; }
    public String getRiskInfo() { return riskInfo; }
    public void setRiskInfo(String riskInfo) { this.riskInfo = riskInfo; }
    public String getMortgageInfo() { return mortgageInfo; }
    public void setMortgageInfo(String mortgageInfo) { this.mortgageInfo = mortgageInfo; }
}
