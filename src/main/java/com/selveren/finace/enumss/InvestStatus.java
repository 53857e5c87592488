/*
 * Investment states as plain constants with no display text.
 */
package com.selveren.finace.enumss;

/** 出借状态 */
public enum InvestStatus {
    FROZEN, FINISHED, SETTLED, CLEARED, ASSIGNED
}
