/*
 * Paged envelope whose results are InviteUserBean items, plus totalSize.
 */
package com.selveren.finace.model;

public class InviteUserRootBean extends PagedBean<InviteUserBean> {
}
