/*
 * Paged envelope whose results are MInvestExtBean items, plus totalSize.
 */
package com.selveren.finace.model;

public class MInvestExtRootBean extends PagedBean<MInvestExtBean> {
}
