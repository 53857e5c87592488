/*
 * Response wrapper extending BaseBean whose data field carries a list of BankCardLimit entries,
 * null until set.
 */
package com.selveren.finace.model;

import java.util.List;

public class BankCardLimitRoot extends BaseBean{
    private static final long serialVersionUID = 7849011163125248631L;
    private List<BankCardLimit> data;
    public List<BankCardLimit> getData() {
        return data;
    }

    public void setData(List<BankCardLimit> data) {
        this.data = data;
    }
}
