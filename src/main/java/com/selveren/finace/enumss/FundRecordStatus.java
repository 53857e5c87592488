/*
 * Fund record states, each carrying a Chinese label read through getKey.
 */
package com.selveren.finace.enumss;

/** 资金流水状态 */
public enum FundRecordStatus implements BaseEnum {
    PROCESSING("处理中"),
    SUCCESSFUL("成功"),
    FAILED("失败");

    private final String key;

    FundRecordStatus(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
