/*
 * Coupon kinds with display names; lookups from server strings use valueOf on the exact constant
 * name.
 */
package com.selveren.finace.enumss;

/** 奖券类型 */
public enum CouponType implements BaseEnum {
    CASH("现金券"),
    REBATE("返现券"),
    INTEREST("加息券"),
    PRINCIPAL("体验金");

    private final String key;

    CouponType(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
