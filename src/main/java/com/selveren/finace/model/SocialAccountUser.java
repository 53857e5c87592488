/*
 * Serializable holder of an id string and an avatar image URL string, read and written through
 * accessors with no checks.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 头像资料 */
public class SocialAccountUser implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id, userheaderimageurl;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUserheaderimageurl() { return userheaderimageurl; }
    public void setUserheaderimageurl(String userheaderimageurl) { this.userheaderimageurl = userheaderimageurl; }
}
