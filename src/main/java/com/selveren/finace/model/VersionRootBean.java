/*
 * Wraps one VersionBean as the data field of a BaseBean subclass, with a fixed serialization
 * version.
 */
package com.selveren.finace.model;

public class VersionRootBean extends BaseBean {
    private static final long serialVersionUID = 6741914760822482562L;

    private VersionBean data;

    public VersionBean getData() {
        return data;
    }

    public void setData(VersionBean data) {
        this.data = data;
    }
}
