/*
 * Paged envelope with CreditassignBean results and the shared totalSize.
 */
package com.selveren.finace.model;

public class CreditassignRootBean extends PagedBean<CreditassignBean> {
}
