/*
 * Carries a list of RockPaySign entries as the data field of a BaseBean subclass.
 */
package com.selveren.finace.model;

import java.util.List;

public class RockPaySignRoot extends BaseBean {

    private List<RockPaySign> data;

    public List<RockPaySign> getData() {
        return data;
    }

    public void setData(List<RockPaySign> data) {
        this.data = data;
    }

}
