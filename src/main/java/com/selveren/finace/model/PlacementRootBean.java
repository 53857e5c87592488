/*
 * Adds to BaseBean a data list of PlacementBean entries, null until set.
 */
package com.selveren.finace.model;

import java.util.List;

public class PlacementRootBean extends BaseBean {
  private static final long serialVersionUID = 1L;
  private List<PlacementBean> data;

  public List<PlacementBean> getData() {
    return data;
  }

  public void setData(List<PlacementBean> data) {
    this.data = data;
  }
}
