/*
 * Adds no fields, so it holds the same data as FundAccount under its own version id.
 */
package com.selveren.finace.model;

/** 与 FundAccount 相同的银行卡 */
public class FundAccountBean extends FundAccount {
    private static final long serialVersionUID = 1L;
}
