/*
 * Payment channels; the single constant shares its name with a Bank code.
 */
package com.selveren.finace.enumss;

/** 支付通道 */
public enum PaymentChannel {
    SRB
}
