/*
 * Wraps a list of repayment rows as the data field of a BaseBean subclass.
 */
package com.selveren.finace.model;

import java.util.List;

public class RepaysRootBean extends BaseBean {

    private static final long serialVersionUID = 7797133408462799271L;

    private List<RepaysBean> data;

    public List<RepaysBean> getData() {
        return data;
    }

    public void setData(List<RepaysBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints only the list through its own toString; a null list prints as data=null.
        return "RepaysRootBean [data=" + data + "]";
    }


}
