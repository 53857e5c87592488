/*
 * Serializable booking record linking one BookingPlanBean with its id, status, amount, booking
 * date, rate amount, paid flag and loan id.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 我的预约记录 */
public class PlanBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id, status;
    /**
     * Nested plan, null until set.
     */
    private BookingPlanBean bookingPlan;
    /**
     * The amount is a double but rateAmount below is text, so the two are handled differently.
     */
    private double amount;
    private String bookingDate, rateAmount;
    /**
     * False by default.
     */
    private boolean paidFlag;
    private String loanId;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public BookingPlanBean getBookingPlan() { return bookingPlan; }
    public void setBookingPlan(BookingPlanBean bookingPlan) { this.bookingPlan = bookingPlan; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public String getBookingDate() { return bookingDate; }
    public void setBookingDate(String bookingDate) { this.bookingDate = bookingDate; }
    public String getRateAmount() { return rateAmount; }
    public void setRateAmount(String rateAmount) { this.rateAmount = rateAmount; }
    public boolean isPaidFlag() { return paidFlag; }
    public void setPaidFlag(boolean paidFlag) { this.paidFlag = paidFlag; }
    public String getLoanId() { return loanId; }
    public void setLoanId(String loanId) { this.loanId = loanId; }
}
