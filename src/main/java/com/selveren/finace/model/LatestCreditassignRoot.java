/*
 * Wraps a single LatestCreditassign in a data field on top of BaseBean.
 */
package com.selveren.finace.model;

public class LatestCreditassignRoot extends BaseBean {
	private LatestCreditassign data;

	public LatestCreditassign getData() {
		return data;
	}

	public void setData(LatestCreditassign data) {
		this.data = data;
	}

	
}
