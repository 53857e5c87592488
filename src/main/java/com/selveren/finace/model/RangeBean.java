/*
 * Serializable range with lower and upper bounds for rate and duration, all four kept as strings.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 自动投标范围 */
public class RangeBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The bounds are text, so no ordering of min against max is enforced here, and comparing them
     * needs parsing.
     */
    private String minRate, maxRate, minDuration, maxDuration;
    public String getMinRate() { return minRate; }
    public void setMinRate(String minRate) { this.minRate = minRate; }
    public String getMaxRate() { return maxRate; }
    public void setMaxRate(String maxRate) { this.maxRate = maxRate; }
    public String getMinDuration() { return minDuration; }
    public void setMinDuration(String minDuration) { this.minDuration = minDuration; }
    public String getMaxDuration() { return maxDuration; }
    public void setMaxDuration(String maxDuration) { this.maxDuration = maxDuration; }
}
