/*
 * Mutable paging request and result: callers set the index and size, and the storages fill
 * totalCount with the full match count before they fetch the page.
 */
package com.cytetor.common;

/**
 * 分页信息,pageIndex从1开始
 */
public class UnifyPageInfo {
    /**
     * The defaults give the first page of ten rows; for example, the offset is (1 - 1) * 10 = 0,
     * so rows 0 to 9.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int totalCount;

    public UnifyPageInfo() {
    }

    public UnifyPageInfo(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
