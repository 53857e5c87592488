/*
 * Serializable account summary with status, name, card number and mobile strings plus a double
 * available amount.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 存管账户 */
public class RockPayAccount implements Serializable {
    private static final long serialVersionUID = 1L;
    private String status, name, cardNo, mobile;
    /**
     * The only numeric field; it reads 0.0 when unset, which looks the same as an empty balance.
     */
    private double availableAmount;
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCardNo() { return cardNo; }
    public void setCardNo(String cardNo) { this.cardNo = cardNo; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public double getAvailableAmount() { return availableAmount; }
    public void setAvailableAmount(double availableAmount) { this.availableAmount = availableAmount; }
}
