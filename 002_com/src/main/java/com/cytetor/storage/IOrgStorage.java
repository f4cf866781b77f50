/*
 * Read access to organisations, either as flat OrgInfoBase lists or as OrgNode trees rooted at one
 * organisation or at every top organisation. The method chosen, or the level argument, sets how
 * deep the children go; getLegalProxy returns another IOrgStorage for a given legal.
 */
package com.cytetor.storage;

import com.cytetor.domain.OrgInfoBase;
import com.cytetor.domain.OrgNode;

import java.util.List;

/**
 * 机构存储器
 */
public interface IOrgStorage {
    List<OrgInfoBase> listAll();

    List<OrgInfoBase> listByType(String type);

    OrgInfoBase get(String orgNo);

    List<OrgInfoBase> getAll(String... orgNos);

    /**
     * 机构及其直接下级
     */
    OrgNode getWithChilds(String orgNo);

    /**
     * 机构及其下level级
     */
    OrgNode getWithChilds(String orgNo, int level);

    /**
     * 机构及其全部下级
     */
    OrgNode getWithAll(String orgNo);

    /**
     * 顶级机构(上级机构不存在)
     */
    List<OrgInfoBase> listTop();

    List<OrgNode> listTopWithChilds();

    List<OrgNode> listTopWithAll();

    /**
     * 获取指定法人的存储器
     */
    IOrgStorage getLegalProxy(String legal);
}
