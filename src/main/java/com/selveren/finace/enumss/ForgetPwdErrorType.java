/*
 * Reasons a password reset fails, each paired with its message; OTHER holds the general failure
 * text.
 */
package com.selveren.finace.enumss;

/** 重置密码失败的原因 */
public enum ForgetPwdErrorType implements BaseEnum {
    MOBILE_NOT_EXISTS("该手机号未注册"),
    MOBILE_CAPTCHA_INVALID("手机验证码无效"),
    OTHER("重置密码失败");

    private final String key;

    ForgetPwdErrorType(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
