/*
 * Serializable record pairing a User with a booking date string and a double amount; the setter
 * stores the given User reference, which is itself Serializable.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 计划的预约记录 */
public class UserBookingBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private User user;
    private String bookingDate;
    private double amount;
    public User getUser() { return user; }
    public void setUser(User user) { this.user = user; }
    public String getBookingDate() { return bookingDate; }
    public void setBookingDate(String bookingDate) { this.bookingDate = bookingDate; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
}
