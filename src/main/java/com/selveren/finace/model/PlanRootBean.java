/*
 * Paged envelope whose results are PlanBean items, plus totalSize.
 */
package com.selveren.finace.model;

public class PlanRootBean extends PagedBean<PlanBean> {
}
