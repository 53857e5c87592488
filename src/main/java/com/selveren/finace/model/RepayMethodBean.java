/*
 * Declares an empty class with no fields, methods or state.
 */
package com.selveren.finace.model;

public class RepayMethodBean {

}
