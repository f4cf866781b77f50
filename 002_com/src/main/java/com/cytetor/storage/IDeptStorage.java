/*
 * Read access to departments: one by number, several by numbers, all of them, or a paged name
 * search; getLegalProxy hands back another IDeptStorage for a given legal.
 */
package com.cytetor.storage;

import com.cytetor.common.UnifyPageData;
import com.cytetor.common.UnifyPageInfo;
import com.cytetor.domain.DeptInfo;

import java.util.List;

/**
 * 部门存储器
 */
public interface IDeptStorage {
    DeptInfo get(String deptNo);

    List<DeptInfo> getAll(String... deptNos);

    List<DeptInfo> list();

    UnifyPageData<DeptInfo> searchByPage(String name, UnifyPageInfo pageInfo);

    /**
     * 获取指定法人的存储器
     */
    IDeptStorage getLegalProxy(String legal);
}
