/*
 * Wraps one PlatformBean in a data field on top of BaseBean, with a fixed serialVersionUID.
 */
package com.selveren.finace.model;

public class PlatformRootBean extends BaseBean {

	private static final long serialVersionUID = 4713144785859347739L;

	private PlatformBean data;

	public PlatformBean getData() {
		return data;
	}

	public void setData(PlatformBean data) {
		this.data = data;
	}

}
