/*
 * Generic envelope that adds one page of typed results and a total item count to BaseBean.
 */
package com.selveren.finace.model;

import java.util.List;

/** 分页返回：当前页 results 与总条数 totalSize */
public class PagedBean<T> extends BaseBean {
    private static final long serialVersionUID = 1L;
    private List<T> results;
    /**
     * Counts items across all pages, not just those in results; 0 until set.
     */
    private int totalSize;
    public List<T> getResults() { return results; }
    public void setResults(List<T> results) { this.results = results; }
    public int getTotalSize() { return totalSize; }
    public void setTotalSize(int totalSize) { this.totalSize = totalSize; }
}
