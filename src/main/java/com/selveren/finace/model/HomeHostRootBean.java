/*
 * Holds a list of HomeHostBean results and a total count; the final class and final accessors
 * cannot be subclassed or overridden.
 */
package com.selveren.finace.model;

import java.util.List;

public final class HomeHostRootBean {
    private List<HomeHostBean> results;
    /**
     * Set separately from results, so it can differ from the list's size; it defaults to 0.
     */
    private int totalSize;

    public final List<HomeHostBean> getResults() {
        return results;
    }

    public final void setResults(List<HomeHostBean> results) {
        this.results = results;
    }

    public final int getTotalSize() {
        return totalSize;
    }

    public final void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

}
