/*
 * Envelope whose data field holds a plain list of BookingPlanBean, with no page count.
 */
package com.selveren.finace.model;

import java.util.List;

public class BookingPlanRootBean extends DataBean<List<BookingPlanBean>> {
}
