/*
 * Wraps one StatisticsBean as the data field of a BaseBean subclass.
 */
package com.selveren.finace.model;

public class StatisticsRootBean extends BaseBean {

	private static final long serialVersionUID = 6476411192883765762L;

	private StatisticsBean data;

	public StatisticsBean getData() {
		return data;
	}

	public void setData(StatisticsBean data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The data part of the output comes from StatisticsBean's own toString.
		return "StatisticsRootBean [data=" + data + "]";
	}

}
