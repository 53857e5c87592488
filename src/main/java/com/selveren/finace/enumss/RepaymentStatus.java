/*
 * Repayment states, each with a display label covering due, overdue, repaid and repaid early.
 */
package com.selveren.finace.enumss;

/** 还款状态 */
public enum RepaymentStatus implements BaseEnum {
    UNDUE("待还款"),
    OVERDUE("已逾期"),
    REPAYED("已还款"),
    PREPAYED("提前还款");

    private final String key;

    RepaymentStatus(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
