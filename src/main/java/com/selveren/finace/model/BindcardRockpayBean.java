/*
 * Extends BaseBean with a data list of FundAccount records, read and written through plain
 * accessors.
 */
package com.selveren.finace.model;

import java.util.List;

/*
 * 查找绑卡交易是否成功返回
 * */
public class BindcardRockpayBean extends BaseBean{

	private static final long serialVersionUID = -4678155661174197524L;

	private List<FundAccount> data;

	public List<FundAccount> getData() {
		return data;
	}
	public void setData(List<FundAccount> data) {
		this.data = data;
	}
}
