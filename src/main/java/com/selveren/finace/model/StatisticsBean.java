/*
 * Serializable holder of seven account amounts, all doubles that start at 0.0 until set. The
 * accessors copy each value in and out as given, with no rounding, checks or sums between fields.
 * Being binary doubles, amounts such as 0.1 are not exact, so display code formats them, for
 * example with DialogUtils.formatAmount, rather than printing them raw.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 账户统计（元） */
public class StatisticsBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Each field is independent: totalAmount is stored as received and is not computed from the
     * others.
     */
    private double availableAmount, totalAmount, outstandingPrincipal, outstandingInterest, frozenAmount, huifuAmount, investInterestAmount;
    public double getAvailableAmount() { return availableAmount; }
    public void setAvailableAmount(double availableAmount) { this.availableAmount = availableAmount; }
    public double getTotalAmount() { return totalAmount; }
    public void setTotalAmount(double totalAmount) { this.totalAmount = totalAmount; }
    public double getOutstandingPrincipal() { return outstandingPrincipal; }
    public void setOutstandingPrincipal(double outstandingPrincipal) { this.outstandingPrincipal = outstandingPrincipal; }
    public double getOutstandingInterest() { return outstandingInterest; }
    public void setOutstandingInterest(double outstandingInterest) { this.outstandingInterest = outstandingInterest; }
    public double getFrozenAmount() { return frozenAmount; }
    public void setFrozenAmount(double frozenAmount) { this.frozenAmount = frozenAmount; }
    public double getHuifuAmount() { return huifuAmount; }
    public void setHuifuAmount(double huifuAmount) { this.huifuAmount = huifuAmount; }
    public double getInvestInterestAmount() { return investInterestAmount; }
    public void setInvestInterestAmount(double investInterestAmount) { this.investInterestAmount = investInterestAmount; }
}
