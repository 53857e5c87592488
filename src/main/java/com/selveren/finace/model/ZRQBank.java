/*
 * Serializable holder of a bank's full name and short name as plain strings, with unchecked
 * accessors.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 银行 */
public class ZRQBank implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name, shortName;
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getShortName() { return shortName; }
    public void setShortName(String shortName) { this.shortName = shortName; }
}
