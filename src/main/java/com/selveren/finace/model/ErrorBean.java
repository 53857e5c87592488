/*
 * Serializable server error with a type string and a message string; nothing here interprets the
 * type, so any special meaning lies with callers.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 一条服务器错误：type（tokenInvalid 表示强制下线）与 message */
public class ErrorBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String type, message;
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
