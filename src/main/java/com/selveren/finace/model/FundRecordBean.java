/*
 * Serializable record of one fund movement: its enum type, title, operation, amount, balance,
 * time, status, step details and a project id.
 */
package com.selveren.finace.model;

import com.selveren.finace.enumss.FundRecordType;
import java.io.Serializable;
import java.util.List;

/** 资金流水 */
public class FundRecordBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private FundRecordType type;
    private String title, operation;
    /**
     * The amount is a double while the balance below is a string, so the two need different
     * handling when compared or summed.
     */
    private double amount;
    private String balance, timeRecorded, status;
    /**
     * List of step entries, null until set, so check it before iterating.
     */
    private List<FundRecordDetail> details;
    /**
     * The underscored name is used as is, and its getter and setter names follow it.
     */
    private String proj_id;
    public FundRecordType getType() { return type; }
    public void setType(FundRecordType type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getOperation() { return operation; }
    public void setOperation(String operation) { this.operation = operation; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
    public String getTimeRecorded() { return timeRecorded; }
    public void setTimeRecorded(String timeRecorded) { this.timeRecorded = timeRecorded; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public List<FundRecordDetail> getDetails() { return details; }
    public void setDetails(List<FundRecordDetail> details) { this.details = details; }
    public String getProj_id() { return proj_id; }
    public void setProj_id(String proj_id) { this.proj_id = proj_id; }
}
