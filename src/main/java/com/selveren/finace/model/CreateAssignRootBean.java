/*
 * Adds to BaseBean a single CreateAssignBean as its data payload.
 */
package com.selveren.finace.model;

public class CreateAssignRootBean extends BaseBean {
  private static final long serialVersionUID = 1L;

  private CreateAssignBean data;

  public CreateAssignBean getData() {
    return data;
  }

  public void setData(CreateAssignBean data) {
    this.data = data;
  }
}
