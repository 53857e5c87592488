/*
 * Wraps one RockPayAccountPlus as the data field of a BaseBean subclass; data stays null until
 * set.
 */
package com.selveren.finace.model;

public class RockRootAccount extends BaseBean {
    private static final long serialVersionUID = 1L;
    private RockPayAccountPlus data;

    public RockPayAccountPlus getData() {
        return data;
    }

    public void setData(RockPayAccountPlus data) {
        this.data = data;
    }
}
