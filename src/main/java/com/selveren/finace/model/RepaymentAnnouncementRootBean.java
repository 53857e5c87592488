/*
 * Paged envelope whose results are RepaymentAnnouncementBean items, plus totalSize.
 */
package com.selveren.finace.model;

public class RepaymentAnnouncementRootBean extends PagedBean<RepaymentAnnouncementBean> {
}
