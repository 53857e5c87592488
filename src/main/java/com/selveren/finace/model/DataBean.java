/*
 * Generic envelope that adds one typed data payload to BaseBean's success flag and errors.
 */
package com.selveren.finace.model;

/** 单个 data 载荷的返回 */
public class DataBean<T> extends BaseBean {
    private static final long serialVersionUID = 1L;
    private T data;
    public T getData() { return data; }
    public void setData(T data) { this.data = data; }
}
