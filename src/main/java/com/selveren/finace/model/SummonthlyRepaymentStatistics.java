/*
 * Serializable holder of one month's three doubles: amount, amountPrincipal and amountInterest.
 * Each is stored as set, so amount is not derived from the other two, and all start at 0.0.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 一个月的回款统计 */
public class SummonthlyRepaymentStatistics implements Serializable {
    private static final long serialVersionUID = 1L;
    private double amount, amountPrincipal, amountInterest;
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public double getAmountPrincipal() { return amountPrincipal; }
    public void setAmountPrincipal(double amountPrincipal) { this.amountPrincipal = amountPrincipal; }
    public double getAmountInterest() { return amountInterest; }
    public void setAmountInterest(double amountInterest) { this.amountInterest = amountInterest; }
}
