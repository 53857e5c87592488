/*
 * Paged envelope with InvestExt4CreditAssignBean results and the shared totalSize.
 */
package com.selveren.finace.model;

public class InvestExt4CreditAssignRootBean extends PagedBean<InvestExt4CreditAssignBean> {
}
