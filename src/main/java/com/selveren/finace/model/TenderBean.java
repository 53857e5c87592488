/*
 * Holds one user's bid-plan settings: flags for whether the plan is active and whether automatic
 * and booked bidding are allowed, amounts and times as text, repayment methods as a list of
 * strings, and a RangeBean. Every field is set and read through plain accessors; nothing derives
 * one value from another or validates amounts.
 */
package com.selveren.finace.model;

import java.io.Serializable;
import java.util.List;

public class TenderBean implements Serializable {

	private static final long serialVersionUID = 9219817074351540649L;
	private String userId;// 用户ID
	private boolean active;// 是否激活投标
	/**
	 * Both amounts are text; nothing checks the bid amount against the reserved amount, so callers
	 * parse and compare them.
	 */
	private String singleAmount;// 投标金额
	private String reservedAmount;// 账户预留金额
	private boolean autoBidAble;// 是否可以自动投标
	private boolean bookingBidAble;// 是否可以预约投标
	private String tenderPlanType;// 投标类型
	/**
	 * The list reference is stored and returned without copying, so changes a caller makes to that
	 * list show up in this object.
	 */
	private List<String> repayMethod;// 还款方式
	private RangeBean range;// 借款限制
	private String mortgaged;// 抵押与信用等级限制
	private String priv;
	private String activedTime;// 激活时间
	private String lastBidTime;// 最后投标时间
	/**
	 * Kept as text, separate from the boolean active flag; nothing keeps the two consistent.
	 */
	private String enable;// 自动投标是否可用

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getSingleAmount() {
		return singleAmount;
	}

	public void setSingleAmount(String singleAmount) {
		this.singleAmount = singleAmount;
	}

	public String getReservedAmount() {
		return reservedAmount;
	}

	public void setReservedAmount(String reservedAmount) {
		this.reservedAmount = reservedAmount;
	}

	public List<String> getRepayMethod() {
		return repayMethod;
	}

	public void setRepayMethod(List<String> repayMethod) {
		this.repayMethod = repayMethod;
	}

	public RangeBean getRange() {
		return range;
	}

	public void setRange(RangeBean range) {
		this.range = range;
	}

	public String getMortgaged() {
		return mortgaged;
	}

	public void setMortgaged(String mortgaged) {
		this.mortgaged = mortgaged;
	}

	public String getActivedTime() {
		return activedTime;
	}

	public void setActivedTime(String activedTime) {
		this.activedTime = activedTime;
	}

	public String getLastBidTime() {
		return lastBidTime;
	}

	public void setLastBidTime(String lastBidTime) {
		this.lastBidTime = lastBidTime;
	}

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public String getPriv() {
		return priv;
	}

	public void setPriv(String priv) {
		this.priv = priv;
	}

	public String getTenderPlanType() {
		return tenderPlanType;
	}

	public void setTenderPlanType(String tenderPlanType) {
		this.tenderPlanType = tenderPlanType;
	}

	/**
	 * Static, so it belongs to the class rather than to any instance, and it returns the same
	 * constant used for serialization checks.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public boolean isAutoBidAble() {
		return autoBidAble;
	}

	public void setAutoBidAble(boolean autoBidAble) {
		this.autoBidAble = autoBidAble;
	}

	public boolean isBookingBidAble() {
		return bookingBidAble;
	}

	public void setBookingBidAble(boolean bookingBidAble) {
		this.bookingBidAble = bookingBidAble;
	}

}
