/*
 * Paged envelope whose results are RepaymentList items, plus totalSize.
 */
package com.selveren.finace.model;

public class RepaymentListRoot extends PagedBean<RepaymentList> {
}
