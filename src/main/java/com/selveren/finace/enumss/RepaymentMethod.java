/*
 * Repayment methods with Chinese descriptions; constants use mixed-case names, so name lookups
 * must match that case.
 */
package com.selveren.finace.enumss;

/** 还款方式 */
public enum RepaymentMethod implements BaseEnum {
    MonthlyInterest("按月付息，到期还本"),
    EqualInstallment("等额本息"),
    EqualPrincipal("等额本金"),
    BulletRepayment("一次性还本付息"),
    EqualInterest("等本等息");

    private final String key;

    RepaymentMethod(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
