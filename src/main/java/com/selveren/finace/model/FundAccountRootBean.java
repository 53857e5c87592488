/*
 * Wraps a list of FundAccountBean entries in a data field, added on top of whatever BaseBean
 * holds.
 */
package com.selveren.finace.model;

import java.util.List;

public class FundAccountRootBean extends BaseBean {

	private static final long serialVersionUID = 5966128887182196129L;
	private List<FundAccountBean> data;

	public List<FundAccountBean> getData() {
		return data;
	}

	public void setData(List<FundAccountBean> data) {
		this.data = data;
	}
}
