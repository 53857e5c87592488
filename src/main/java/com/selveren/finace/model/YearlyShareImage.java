/*
 * Serializable holder of the values drawn on a yearly share image: an int step, which starts at 0,
 * plus three strings. investTimes, totalInterest and stepPercent are kept as text, so nothing here
 * parses them as numbers.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 年度分享图 */
public class YearlyShareImage implements Serializable {
    private static final long serialVersionUID = 1L;
    private int step;
    private String investTimes, totalInterest, stepPercent;
    public int getStep() { return step; }
    public void setStep(int step) { this.step = step; }
    public String getInvestTimes() { return investTimes; }
    public void setInvestTimes(String investTimes) { this.investTimes = investTimes; }
    public String getTotalInterest() { return totalInterest; }
    public void setTotalInterest(String totalInterest) { this.totalInterest = totalInterest; }
    public String getStepPercent() { return stepPercent; }
    public void setStepPercent(String stepPercent) { this.stepPercent = stepPercent; }
}
