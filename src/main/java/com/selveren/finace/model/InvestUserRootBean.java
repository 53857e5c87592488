/*
 * Paged envelope whose results are InvestUserBean items, plus totalSize.
 */
package com.selveren.finace.model;

public class InvestUserRootBean extends PagedBean<InvestUserBean> {
}
