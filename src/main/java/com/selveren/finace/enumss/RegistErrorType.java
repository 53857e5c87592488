/*
 * Reasons registration fails, each paired with the message text returned by getKey.
 */
package com.selveren.finace.enumss;

/** 注册失败的原因 */
public enum RegistErrorType implements BaseEnum {
    MOBILE_EXISTS("该手机号已注册"),
    MOBILE_CAPTCHA_INVALID("手机验证码无效"),
    INVITECODE_INVALID("邀请码无效"),
    OTHER("注册失败");

    private final String key;

    RegistErrorType(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
