/*
 * Credit-assignment states as plain constants with no display text.
 */
package com.selveren.finace.enumss;

/** 债权转让状态 */
public enum CreditAssignStatus {
    PROPOSED, SCHEDULED, OPEN, FINISHED, FAILED, CANCELED
}
