/*
 * Wraps one SummonthlyRepaymentStatistics object as the data field of a BaseBean subclass.
 */
package com.selveren.finace.model;

public class SummonthlyRepaymentStatisticsRoot extends BaseBean {
    private SummonthlyRepaymentStatistics data;

    public SummonthlyRepaymentStatistics getData() {
        return data;
    }

    public void setData(SummonthlyRepaymentStatistics data) {
        this.data = data;
    }
}
