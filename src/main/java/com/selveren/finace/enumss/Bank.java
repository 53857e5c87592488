/*
 * Maps bank codes to Chinese bank names; getEnumFromUmpCode matches codes against constant names,
 * ignoring case.
 */
package com.selveren.finace.enumss;

/** 银行；常量名即银行代码（卡 BIN 查询返回的代码），key 为银行名称 */
public enum Bank implements BaseEnum {
    ICBC("工商银行"),
    ABC("农业银行"),
    BOC("中国银行"),
    CCB("建设银行"),
    COMM("交通银行"),
    CMB("招商银行"),
    CITIC("中信银行"),
    CEB("光大银行"),
    HXB("华夏银行"),
    CMBC("民生银行"),
    GDB("广发银行"),
    SPDB("浦发银行"),
    CIB("兴业银行"),
    SPAB("平安银行"),
    PSBC("邮储银行"),
    BOB("北京银行"),
    SHB("上海银行"),
    SRB("上饶银行");

    private final String key;

    Bank(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    /** 按银行代码查找；未知代码返回 null */
    public static Bank getEnumFromUmpCode(String code) {
        for (Bank bank : values()) {
            // equalsIgnoreCase is false for null, so a null code returns null.
            if (bank.name().equalsIgnoreCase(code)) {
                return bank;
            }
        }
        return null;
    }
}
