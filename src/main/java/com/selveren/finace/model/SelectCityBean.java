/*
 * Plain Serializable holder of three strings, province, city and area, set and read through
 * accessors that check nothing, so any of them may be null.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 开户地区 */
public class SelectCityBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String province, city, area;
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getArea() { return area; }
    public void setArea(String area) { this.area = area; }
}
