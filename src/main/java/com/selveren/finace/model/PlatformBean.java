/*
 * Serializable pair of platform-wide totals, interest and totalAmount, both doubles that default
 * to 0.0.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 平台统计 */
public class PlatformBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private double interest, totalAmount;
    public double getInterest() { return interest; }
    public void setInterest(double interest) { this.interest = interest; }
    public double getTotalAmount() { return totalAmount; }
    public void setTotalAmount(double totalAmount) { this.totalAmount = totalAmount; }
}
