/*
 * Kinds of fund movement, each carrying its Chinese label through getKey; withdrawal and
 * assignment fees have their own constants.
 */
package com.selveren.finace.enumss;

/** 资金流水类型 */
public enum FundRecordType implements BaseEnum {
    DEPOSIT("充值"),
    WITHDRAW("提现"),
    FEE_WITHDRAW("提现手续费"),
    INVEST("出借"),
    INVEST_REPAY("出借回款"),
    COUPON_EXCHANGE("奖券兑换"),
    CREDIT_ASSIGN("债权转让"),
    CREDIT_BUY("购买债权"),
    FEE_ASSIGN("转让手续费");

    private final String key;

    FundRecordType(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
