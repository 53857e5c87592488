/*
 * Envelope whose data field holds one BookingPlanBean, next to the inherited success flag and
 * errors.
 */
package com.selveren.finace.model;

public class BookingPlanDetailRootBean extends DataBean<BookingPlanBean> {
}
