/*
 * Reasons sending a registration code fails, each with the message shown for it.
 */
package com.selveren.finace.enumss;

/** 注册验证码发送失败的原因 */
public enum PhoneInputCodeErrorType implements BaseEnum {
    MOBILE_EXISTS("该手机号已注册"),
    MOBILE_INVALID("手机号格式不正确"),
    OTHER("验证码发送失败");

    private final String key;

    PhoneInputCodeErrorType(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
