/*
 * Adds no fields, so it carries only the success flag and error list inherited from BaseBean.
 */
package com.selveren.finace.model;

public class AppointmentResultBean extends BaseBean {
}
