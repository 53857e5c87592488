/*
 * Serializable holder of two version strings, maxVersion and minVersion; they are kept as text, so
 * any comparison between them is left to the caller.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 版本 */
public class VersionBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String maxVersion, minVersion;
    public String getMaxVersion() { return maxVersion; }
    public void setMaxVersion(String maxVersion) { this.maxVersion = maxVersion; }
    public String getMinVersion() { return minVersion; }
    public void setMinVersion(String minVersion) { this.minVersion = minVersion; }
}
