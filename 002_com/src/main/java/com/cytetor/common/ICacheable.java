package com.cytetor.common;

/**
 * 可刷新的缓存组件
 */
public interface ICacheable {
    /**
     * 刷新
     */
    void refresh();
}
