/*
 * Wraps one TenderBean as the data field of a BaseBean subclass.
 */
package com.selveren.finace.model;

public class TenderRootBean extends BaseBean {

	private static final long serialVersionUID = -7668302168569568321L;

	private TenderBean data;

	public TenderBean getData() {
		return data;
	}

	public void setData(TenderBean data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// TenderBean declares no toString, so data prints as Object's default class name and hash
		// code.
		return "TenderRootBean [data=" + data + "]";
	}

}
