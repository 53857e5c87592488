/*
 * Loan project states as plain constants with no display text.
 */
package com.selveren.finace.enumss;

/** 项目状态 */
public enum LoanStatus {
    SCHEDULED, OPENED, FINISHED, SETTLED, CLEARED
}
