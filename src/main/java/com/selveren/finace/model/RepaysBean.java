/*
 * Holds one repayment row: a month label as text plus total, interest and principal amounts as
 * doubles. Nothing checks that the total equals interest plus principal; each value is stored
 * exactly as set, and unset amounts read as 0.0.
 */
package com.selveren.finace.model;

public class RepaysBean {
	private String month;
	private double amountTotal;// 还款总额
	private double amountInterest;// 利息
	private double amountPrincipal;// 本金

	public double getAmountTotal() {
		return amountTotal;
	}

	public void setAmountTotal(double amountTotal) {
		this.amountTotal = amountTotal;
	}

	public double getAmountInterest() {
		return amountInterest;
	}

	public void setAmountInterest(double amountInterest) {
		this.amountInterest = amountInterest;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public double getAmountPrincipal() {
		return amountPrincipal;
	}

	public void setAmountPrincipal(double amountPrincipal) {
		this.amountPrincipal = amountPrincipal;
	}

}
