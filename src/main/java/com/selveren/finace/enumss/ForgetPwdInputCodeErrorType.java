/*
 * Reasons sending a password-recovery code fails, each with its message; OTHER holds the general
 * failure text.
 */
package com.selveren.finace.enumss;

/** 找回密码验证码发送失败的原因 */
public enum ForgetPwdInputCodeErrorType implements BaseEnum {
    MOBILE_NOT_EXISTS("该手机号未注册"),
    MOBILE_INVALID("手机号格式不正确"),
    OTHER("验证码发送失败");

    private final String key;

    ForgetPwdInputCodeErrorType(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
