/*
 * Serializable holder for a single int count, which reads 0 until set.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 预约统计 */
public class BookingRecordBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int count;
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
