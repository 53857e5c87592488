/*
 * Paged envelope whose results are CReditAssignExtBean items, plus the inherited totalSize.
 */
package com.selveren.finace.model;

public class CReditAssignExtRootBean extends PagedBean<CReditAssignExtBean> {
}
