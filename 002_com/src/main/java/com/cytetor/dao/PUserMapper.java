/*
 * Generic tk.mybatis CRUD for PUser, plus a count that widens the int from selectCountByExample to
 * long.
 */
package com.cytetor.dao;

import com.cytetor.domain.PUser;

import tk.mybatis.mapper.common.Mapper;

/**
 * 用户表Mapper
 */
public interface PUserMapper extends Mapper<PUser> {
    /**
     * 按条件计数,example为null时统计全部
     */
    default long countByExample(Object example) {
        return selectCountByExample(example);
    }
}
