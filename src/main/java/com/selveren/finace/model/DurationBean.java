/*
 * Serializable duration held as two separate ints, months and totalDays, which are not derived
 * from each other here and both default to 0.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 期限 */
public class DurationBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int months, totalDays;
    public int getMonths() { return months; }
    public void setMonths(int months) { this.months = months; }
    public int getTotalDays() { return totalDays; }
    public void setTotalDays(int totalDays) { this.totalDays = totalDays; }
}
