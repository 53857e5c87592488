/*
 * Fixes PagedBean's type argument to UserBookingBean and adds no members.
 */
package com.selveren.finace.model;

public class UserBookingRootBean extends PagedBean<UserBookingBean> {
}
