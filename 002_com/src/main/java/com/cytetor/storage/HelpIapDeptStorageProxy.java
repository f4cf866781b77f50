/*
 * Serves department lookups by forwarding every read to the local department storage passed to the
 * constructor, so no remote call is made here. Only getAll adds behaviour, a warning for each
 * requested number missing from the local result, and getLegalProxy returns this same instance for
 * any legal value.
 */
package com.cytetor.storage;

import com.cytetor.common.UnifyPageData;
import com.cytetor.common.UnifyPageInfo;
import com.cytetor.domain.DeptInfo;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 功能：员工系统部门存储器代理
 * 说明：
 * - 部门数据从本地部门存储获取
 * <p>
 */
public class HelpIapDeptStorageProxy implements IDeptStorage {

    Logger logger = LoggerFactory.getLogger(HelpIapDeptStorageProxy.class);
    
    HelpLocalDeptStorage helpLocalDeptStorage;
    
    public HelpIapDeptStorageProxy(HelpLocalDeptStorage helpLocalDeptStorage) {
        this.helpLocalDeptStorage = helpLocalDeptStorage;
    }
    
    public DeptInfo get(String deptNo) {
        return helpLocalDeptStorage.get(deptNo);
    }

    public List<DeptInfo> getAll(String... deptNos) {
        List<DeptInfo> list = helpLocalDeptStorage.getAll(deptNos);
        // Numbers are compared ignoring case, and missing ones are only logged, never thrown or
        // added, so the returned list can be shorter than deptNos.
        Arrays.stream(deptNos).forEach(r -> {
            if (!list.stream().anyMatch(p -> p.getDeptNo().equalsIgnoreCase(r))) {
                logger.warn("部门[{}]在员工系统不存在或未同步,已忽略", r);
            }
        });
        return list;
    }

    public List<DeptInfo> list() {
        return helpLocalDeptStorage.list();
    }

    public UnifyPageData<DeptInfo> searchByPage(String name, UnifyPageInfo pageInfo) {
        return helpLocalDeptStorage.searchByPage(name, pageInfo);
    }

    /**
     * Every legal value shares this one proxy and the single local storage behind it.
     */
    @Override
    public HelpIapDeptStorageProxy getLegalProxy(String legal) {
        return this;
    }
    
}
