/*
 * Login response that adds a result string and a User to BaseBean; the result is plain text, so
 * callers compare it themselves.
 */
package com.selveren.finace.model;

/** 登录结果：只有 result 为 SUCCESSFUL 才算成功 */
public class LoginResultBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String result;
    private User user;
    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }
    public User getUser() { return user; }
    public void setUser(User user) { this.user = user; }
}
