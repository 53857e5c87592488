/*
 * Pairs a CouponPlacementBean with a disabled flag, serializable under a fixed serialVersionUID.
 */
package com.selveren.finace.model;

import java.io.Serializable;

public class PlacementBean implements Serializable {

    private static final long serialVersionUID = 6917465667104441538L;

    /**
     * Set independently of disabled; defaults to null, while disabled defaults to false.
     */
    private CouponPlacementBean placement;

    // 是否过期
    private boolean disabled;

    public CouponPlacementBean getPlacement() {
        return placement;
    }

    public void setPlacement(CouponPlacementBean placement) {
        this.placement = placement;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
