/*
 * Serializable plan entry pairing a status string with one nested RepaymentList, which stays null
 * until set.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 还款计划 */
public class RepaymentPlanBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String status;
    private RepaymentList repayment;
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public RepaymentList getRepayment() { return repayment; }
    public void setRepayment(RepaymentList repayment) { this.repayment = repayment; }
}
