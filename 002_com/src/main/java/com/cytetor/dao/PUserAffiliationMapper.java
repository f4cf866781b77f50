package com.cytetor.dao;

/**
 * 用户角色归属Mapper(员工中心模式下归属关系保存在员工中心,本地不读写)
 */
public interface PUserAffiliationMapper {
}
