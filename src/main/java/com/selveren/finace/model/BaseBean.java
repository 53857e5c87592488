/*
 * Common response envelope with a success flag and a list of ErrorBean entries; DataBean,
 * PagedBean and LoginResultBean extend it to inherit both.
 */
package com.selveren.finace.model;

import java.io.Serializable;
import java.util.List;

/** 服务器返回的公共信封：success 与 error 列表 */
public class BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean success;
    /**
     * Null until set, so callers must check before iterating.
     */
    private List<ErrorBean> error;
    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public List<ErrorBean> getError() { return error; }
    public void setError(List<ErrorBean> error) { this.error = error; }
}
