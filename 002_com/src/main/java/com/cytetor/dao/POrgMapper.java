/*
 * Generic tk.mybatis CRUD for POrg, plus a count that widens the int from selectCountByExample to
 * long.
 */
package com.cytetor.dao;

import com.cytetor.domain.POrg;

import tk.mybatis.mapper.common.Mapper;

/**
 * 机构表Mapper
 */
public interface POrgMapper extends Mapper<POrg> {
    /**
     * 按条件计数,example为null时统计全部
     */
    default long countByExample(Object example) {
        return selectCountByExample(example);
    }
}
