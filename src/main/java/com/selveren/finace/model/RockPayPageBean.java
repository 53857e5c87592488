/*
 * Adds a single text data field to BaseBean, with a plain getter and setter.
 */
package com.selveren.finace.model;

public class RockPayPageBean extends BaseBean{

    String data;


    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
