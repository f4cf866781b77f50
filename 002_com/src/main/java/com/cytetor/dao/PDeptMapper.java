/*
 * Generic tk.mybatis CRUD for PDept, plus a count that widens the int from selectCountByExample to
 * long.
 */
package com.cytetor.dao;

import com.cytetor.domain.PDept;

import tk.mybatis.mapper.common.Mapper;

/**
 * 部门表Mapper
 */
public interface PDeptMapper extends Mapper<PDept> {
    /**
     * 按条件计数,example为null时统计全部
     */
    default long countByExample(Object example) {
        return selectCountByExample(example);
    }
}
