/*
 * Common contract for enums that carry display text through getKey.
 */
package com.selveren.finace.enumss;

/** 带显示文字的枚举 */
public interface BaseEnum {
    String getKey();
}
