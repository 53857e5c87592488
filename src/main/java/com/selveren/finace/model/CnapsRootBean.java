/*
 * Adds to BaseBean a data list of CnapsBean entries; the serialVersionUID is fixed at 1.
 */
package com.selveren.finace.model;

import java.util.List;

/**
 * 支行联行号接口获取返回bean
 * */
public class CnapsRootBean extends BaseBean{


	private static final long serialVersionUID = 1L;

	private List<CnapsBean> data;

	public List<CnapsBean> getData() {
		return data;
	}

	public void setData(List<CnapsBean> data) {
		this.data = data;
	}
}
