/*
 * Serializable pair of strings for one branch-bank search result: the branch's clearing code and
 * its name, held in underscored fields with matching plain accessors.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/**
 * 联行号搜索返回得数据bean
 * */

public class CnapsBean implements Serializable {

	private static final long serialVersionUID = 3001188608249105501L;

	private String union_bank_code;//		支行联行号
	private String bank_name;//		支行名称

	public String getUnion_bank_code() {
		return union_bank_code;
	}

	public void setUnion_bank_code(String union_bank_code) {
		this.union_bank_code = union_bank_code;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

}
