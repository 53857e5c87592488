/*
 * Adds to BaseBean a single BookingRecordBean as its data payload, null until set.
 */
package com.selveren.finace.model;

/**
 * 预约记录
 */
public class BookingRecordRootBean extends BaseBean {
    private static final long serialVersionUID = -2363841329801054759L;

    private BookingRecordBean data;

    public BookingRecordBean getData() {
        return data;
    }

    public void setData(BookingRecordBean data) {
        this.data = data;
    }
}
