/*
 * Serializable holder of four coupon-package strings: type, friendly par value, display name and
 * description, each with a plain getter and setter.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 奖券包 */
public class CouponPackageBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * All four fields are strings that start as null, and none of them is validated here.
     */
    private String type, friendlyParValue, displayName, description;
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getFriendlyParValue() { return friendlyParValue; }
    public void setFriendlyParValue(String friendlyParValue) { this.friendlyParValue = friendlyParValue; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
