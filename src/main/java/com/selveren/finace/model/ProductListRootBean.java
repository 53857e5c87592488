/*
 * Paged envelope whose results are ProductListBean items, plus totalSize.
 */
package com.selveren.finace.model;

public class ProductListRootBean extends PagedBean<ProductListBean> {
}
