/*
 * Wraps one SocialAccountUser as the data field of a BaseBean subclass.
 */
package com.selveren.finace.model;

public class SocialAccountUserRoot extends BaseBean {

    private SocialAccountUser data;

    public SocialAccountUser getData() {
        return data;
    }

    public void setData(SocialAccountUser data) {
        this.data = data;
    }
}
