/*
 * Serializable pairing of an invited User with that user's invest amount as a double, which is 0.0
 * until set.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 邀请的好友 */
public class InviteUserBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private User user;
    private double investAmount;
    public User getUser() { return user; }
    public void setUser(User user) { this.user = user; }
    public double getInvestAmount() { return investAmount; }
    public void setInvestAmount(double investAmount) { this.investAmount = investAmount; }
}
