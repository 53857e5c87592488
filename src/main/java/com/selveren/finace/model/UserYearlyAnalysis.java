/*
 * Carries one user's figures for a single year: registration and latest investment dates, interest
 * totals, counts of investments, coupons and bookings, and a step with its percentage. Each field
 * is stored and returned as given; nothing computes totals or checks that the values agree.
 */
package com.selveren.finace.model;

import java.math.BigDecimal;
import java.util.Date;

public class UserYearlyAnalysis {
	private String userId;
	private String userName;
	/**
	 * Date is mutable, and both Date fields are stored and returned by reference, so a caller who
	 * alters a returned Date changes this object's value too.
	 */
	private Date registerDate;
	private int year;
	/**
	 * The total interest is a double while the largest single interest is a BigDecimal, so
	 * comparing them needs a conversion such as BigDecimal.valueOf(totalInterest).
	 */
	private double totalInterest;
	private BigDecimal maxInvestInterest;
	private String maxInvestId;
	private Date latestInvestDate;
	/**
	 * Int counters read 0 when never set, so a zero cannot be told apart from missing data.
	 */
	private int investTimes;
	private int couponNumbers;
	/**
	 * Kept as text, unlike the numeric fields around it, so callers must parse it before any sum.
	 */
	private String totalCouponAmount;
	private int bookingTimes;
	/**
	 * Stored as a whole number, so the caller must round a fractional value before setting it.
	 */
	private int stepPercent;
	private int step;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Date getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(Date registerDate) {
		this.registerDate = registerDate;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public double getTotalInterest() {
		return totalInterest;
	}

	public void setTotalInterest(double totalInterest) {
		this.totalInterest = totalInterest;
	}

	public BigDecimal getMaxInvestInterest() {
		return maxInvestInterest;
	}

	public void setMaxInvestInterest(BigDecimal maxInvestInterest) {
		this.maxInvestInterest = maxInvestInterest;
	}

	public String getMaxInvestId() {
		return maxInvestId;
	}

	public void setMaxInvestId(String maxInvestId) {
		this.maxInvestId = maxInvestId;
	}

	public Date getLatestInvestDate() {
		return latestInvestDate;
	}

	public void setLatestInvestDate(Date latestInvestDate) {
		this.latestInvestDate = latestInvestDate;
	}

	public int getInvestTimes() {
		return investTimes;
	}

	public void setInvestTimes(int investTimes) {
		this.investTimes = investTimes;
	}

	public int getCouponNumbers() {
		return couponNumbers;
	}

	public void setCouponNumbers(int couponNumbers) {
		this.couponNumbers = couponNumbers;
	}

	public String getTotalCouponAmount() {
		return totalCouponAmount;
	}

	public void setTotalCouponAmount(String totalCouponAmount) {
		this.totalCouponAmount = totalCouponAmount;
	}

	public int getBookingTimes() {
		return bookingTimes;
	}

	public void setBookingTimes(int bookingTimes) {
		this.bookingTimes = bookingTimes;
	}

	public int getStepPercent() {
		return stepPercent;
	}

	public void setStepPercent(int stepPercent) {
		this.stepPercent = stepPercent;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}
}
