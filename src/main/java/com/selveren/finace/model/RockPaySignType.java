/*
 * Lists five signing kinds, each holding a fixed Chinese description that getKey returns as its
 * BaseEnum key.
 */
package com.selveren.finace.model;

import com.selveren.finace.enumss.BaseEnum;

/**
 * 签约类型
 */
public enum RockPaySignType implements BaseEnum {
    AUTO_BID("自动投标签约"),
    AUTO_BUY_CREDIT("自动购买债权签约"),
    BORROWER("借款人放款手续费和还款金额签约"),
    TRANSFER("转让方转让手续费签约"),
    AUTOMATIC_TIGHTNESS("免密提现签约");

    private final String key;

    RockPaySignType(final String key) {
        this.key = key;
    }

    /**
     * Final, so no constant-specific body can override the returned key.
     */
    @Override
    public final String getKey() {
        return key;
    }
}
