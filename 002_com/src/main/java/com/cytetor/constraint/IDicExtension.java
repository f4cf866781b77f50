package com.cytetor.constraint;

import com.cytetor.domain.DicItem;

import java.util.List;

/**
 * 数据字典扩展
 */
public interface IDicExtension {
    /**
     * 字典类型
     */
    String getDicType();

    /**
     * 字典项
     */
    List<DicItem> list();

    /**
     * 是否可缓存
     */
    boolean cacheable();
}
