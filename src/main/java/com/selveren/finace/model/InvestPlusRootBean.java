/*
 * Paged envelope whose results are InvestPlus items, plus totalSize.
 */
package com.selveren.finace.model;

public class InvestPlusRootBean extends PagedBean<InvestPlus> {
}
