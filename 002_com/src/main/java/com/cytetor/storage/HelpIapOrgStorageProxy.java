/*
 * Serves organisation lookups, including the tree-shaped ones that return nodes with their
 * children, by passing each call unchanged to the local organisation storage given to the
 * constructor. Only getAll adds behaviour, logging requested numbers absent from the local result.
 * getLegalProxy hands back this same instance whatever legal value is passed.
 */
package com.cytetor.storage;

import com.cytetor.domain.OrgInfoBase;
import com.cytetor.domain.OrgNode;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 功能：员工系统机构存储器代理
 * 说明：
 * - 机构数据从本地机构存储获取
 * <p>
 */
public class HelpIapOrgStorageProxy implements IOrgStorage {

    Logger logger = LoggerFactory.getLogger(HelpIapOrgStorageProxy.class);
    
    /**
     * This is the only data source, and every query reads through it, so it must be set before any
     * call.
     */
    HelpLocalOrgStorage helpLocalOrgStorage;
    
    public HelpIapOrgStorageProxy(HelpLocalOrgStorage helpLocalOrgStorage) {
        this.helpLocalOrgStorage = helpLocalOrgStorage;
    }
    
    public List<OrgInfoBase> listAll() {
        return helpLocalOrgStorage.listAll();
    }

    public List<OrgInfoBase> listByType(String type) {
        return helpLocalOrgStorage.listByType(type);
    }

    public OrgInfoBase get(String orgNo) {
        return helpLocalOrgStorage.get(orgNo);
    }

    public List<OrgInfoBase> getAll(String... orgNos) {
        // The local result is returned as is. Each requested number with no case-insensitive match
        // in it is only logged. For example, asking for "o1", "O2" and "O3" when only "O1"
        // exists warns for "O2" and "O3".
        List<OrgInfoBase> list = helpLocalOrgStorage.getAll(orgNos);
        Arrays.stream(orgNos).forEach(r -> {
            if (!list.stream().anyMatch(p -> p.getOrgNo().equalsIgnoreCase(r))) {
                logger.warn("机构[{}]在员工系统不存在或未同步,已忽略", r);
            }
        });
        return list;
    }

    public OrgNode getWithChilds(String orgNo) {
        return helpLocalOrgStorage.getWithChilds(orgNo);
    }

    /**
     * The level argument goes through as is; any depth limit is applied by the local storage.
     */
    public OrgNode getWithChilds(String orgNo, int level) {
        return helpLocalOrgStorage.getWithChilds(orgNo, level);
    }

    public OrgNode getWithAll(String orgNo) {
        return helpLocalOrgStorage.getWithAll(orgNo);
    }

    public List<OrgInfoBase> listTop() {
        return helpLocalOrgStorage.listTop();
    }

    public List<OrgNode> listTopWithChilds() {
        return helpLocalOrgStorage.listTopWithChilds();
    }

    public List<OrgNode> listTopWithAll() {
        return helpLocalOrgStorage.listTopWithAll();
    }

    /**
     * Each legal value gets this same object, so all of them read the same local data.
     */
    @Override
    public HelpIapOrgStorageProxy getLegalProxy(String legal) {
        return this;
    }

}
