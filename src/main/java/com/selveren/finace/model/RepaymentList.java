/*
 * Serializable single repayment entry with a loan title, a due date kept as text and a double
 * amount.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 回款 */
public class RepaymentList implements Serializable {
    private static final long serialVersionUID = 1L;
    private String loanTitle, dueDate;
    /**
     * Reads 0.0 when unset.
     */
    private double amount;
    public String getLoanTitle() { return loanTitle; }
    public void setLoanTitle(String loanTitle) { this.loanTitle = loanTitle; }
    public String getDueDate() { return dueDate; }
    public void setDueDate(String dueDate) { this.dueDate = dueDate; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
}
