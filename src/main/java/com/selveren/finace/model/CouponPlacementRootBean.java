/*
 * Paged envelope whose results list holds CouponPlacementBean items, with totalSize and the
 * inherited success flag and errors.
 */
package com.selveren.finace.model;

public class CouponPlacementRootBean extends PagedBean<CouponPlacementBean> {
}
