/*
 * Pairs a credit assignment id with a count; until set, the count is 0 and the id is null.
 */
package com.selveren.finace.model;

public class LatestCreditassign {
	private String creditAssignId;
	private int count;
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getCreditAssignId() {
		return creditAssignId;
	}
	public void setCreditAssignId(String creditAssignId) {
		this.creditAssignId = creditAssignId;
	}
	
}
