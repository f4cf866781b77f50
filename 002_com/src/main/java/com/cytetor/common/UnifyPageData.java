/*
 * Pairs one page of rows with the paging info that produced it; the list is stored as passed,
 * without copying.
 */
package com.cytetor.common;

import java.util.List;

/**
 * 分页数据
 */
public class UnifyPageData<T> {
    private final List<T> list;
    private final UnifyPageInfo pageInfo;

    public UnifyPageData(List<T> list, UnifyPageInfo pageInfo) {
        this.list = list;
        this.pageInfo = pageInfo;
    }

    public List<T> getList() {
        return list;
    }

    public UnifyPageInfo getPageInfo() {
        return pageInfo;
    }
}
