/*
 * Coupon lifecycle states as plain constants with no display text.
 */
package com.selveren.finace.enumss;

/** 奖券状态 */
public enum CouponStatus {
    PLACED, USED, EXPIRED, REDEEMED, CANCELLED
}
