/*
 * Paged envelope whose results are FundRecordBean items, with the shared totalSize.
 */
package com.selveren.finace.model;

public class FundRecordRootBean extends PagedBean<FundRecordBean> {
}
