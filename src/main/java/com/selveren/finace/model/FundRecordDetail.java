/*
 * Serializable holder of a single timeRecord string for one step; null until set.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 流水处理步骤 */
public class FundRecordDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    private String timeRecord;
    public String getTimeRecord() { return timeRecord; }
    public void setTimeRecord(String timeRecord) { this.timeRecord = timeRecord; }
}
