/*
 * Serializable holder of a user's identity and account fields, read and written through plain
 * accessors with no validation. Text fields start null, enterprise starts false and
 * availableAmount starts 0.0 until set. UserBookingBean embeds a User, so a change here also
 * changes what a booking record serializes.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 登录用户 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id, mobile, name, idNumber, investmentCapabilityGrade;
    private boolean enterprise;
    /**
     * A double, so it carries binary rounding; format it before showing it.
     */
    private double availableAmount;
    /**
     * Kept as text, so no date format is enforced here.
     */
    private String registerDate;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIdNumber() { return idNumber; }
    public void setIdNumber(String idNumber) { this.idNumber = idNumber; }
    public String getInvestmentCapabilityGrade() { return investmentCapabilityGrade; }
    public void setInvestmentCapabilityGrade(String investmentCapabilityGrade) { this.investmentCapabilityGrade = investmentCapabilityGrade; }
    public boolean isEnterprise() { return enterprise; }
    public void setEnterprise(boolean enterprise) { this.enterprise = enterprise; }
    public double getAvailableAmount() { return availableAmount; }
    public void setAvailableAmount(double availableAmount) { this.availableAmount = availableAmount; }
    public String getRegisterDate() { return registerDate; }
    public void setRegisterDate(String registerDate) { this.registerDate = registerDate; }
}
