/*
 * Reads organizations from the local table and builds trees in memory. Each tree call loads all
 * rows once, picks the top-level or requested roots, then attaches the children whose superOrgNo
 * equals a node's orgNo, down to a level limit. Flat reads query the table directly, sorted by
 * orgNo.
 */
package com.cytetor.storage;

import com.cytetor.dao.POrgMapper;
import com.cytetor.dao.PUserAffiliationMapper;
import com.cytetor.domain.OrgInfoBase;
import com.cytetor.domain.OrgNode;
import com.cytetor.domain.POrg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import tk.mybatis.mapper.entity.Example;

/**
 * <p>
 * 功能：本地机构存储器
 * 说明：
 * - 读取本地机构表(由同步服务写入),按上级机构号组织机构树
 * - 上级机构号不对应任何已存机构的机构为顶级机构
 * <p>
 */
public class HelpLocalOrgStorage {
    /** 是否启用多法人 */
    private final boolean legalEnable;
    private final POrgMapper pOrgMapper;
    private final PUserAffiliationMapper pUserAffiliationMapper;

    public HelpLocalOrgStorage(boolean legalEnable, POrgMapper pOrgMapper, PUserAffiliationMapper pUserAffiliationMapper) {
        this.legalEnable = legalEnable;
        this.pOrgMapper = pOrgMapper;
        this.pUserAffiliationMapper = pUserAffiliationMapper;
    }

    public List<OrgInfoBase> listAll() {
        return new ArrayList<>(pOrgMapper.selectByExample(example()));
    }

    public List<OrgInfoBase> listByType(String type) {
        Example example = example();
        example.createCriteria().andEqualTo("type", type);
        return new ArrayList<>(pOrgMapper.selectByExample(example));
    }

    public OrgInfoBase get(String orgNo) {
        return pOrgMapper.selectByPrimaryKey(orgNo);
    }

    public List<OrgInfoBase> getAll(String... orgNos) {
        // Empty input returns an empty list without a query.
        if (orgNos.length == 0) {
            return new ArrayList<>();
        }
        Example example = example();
        example.createCriteria().andIn("orgNo", Arrays.asList(orgNos));
        return new ArrayList<>(pOrgMapper.selectByExample(example));
    }

    public OrgNode getWithChilds(String orgNo) {
        // Level 1 returns the node with its direct children only.
        return getWithChilds(orgNo, 1);
    }

    /**
     * 机构及其下level级机构,机构不存在时返回null
     */
    public OrgNode getWithChilds(String orgNo, int level) {
        List<OrgInfoBase> all = listAll();
        // Searches the loaded rows instead of querying by key, so one snapshot supplies both the
        // node and its descendants.
        return all.stream().filter(p -> p.getOrgNo().equals(orgNo)).findFirst().map(p -> toNode(p, all, level)).orElse(null);
    }

    public OrgNode getWithAll(String orgNo) {
        // Integer.MAX_VALUE effectively removes the depth limit, so the tree is walked down to
        // every leaf.
        return getWithChilds(orgNo, Integer.MAX_VALUE);
    }

    public List<OrgInfoBase> listTop() {
        return top(listAll());
    }

    public List<OrgNode> listTopWithChilds() {
        return listTopWith(1);
    }

    public List<OrgNode> listTopWithAll() {
        return listTopWith(Integer.MAX_VALUE);
    }

    private List<OrgNode> listTopWith(int level) {
        List<OrgInfoBase> all = listAll();
        return top(all).stream().map(p -> toNode(p, all, level)).collect(Collectors.toList());
    }

    private List<OrgInfoBase> top(List<OrgInfoBase> all) {
        // For example, with A (parent null), B (parent A) and C (parent X, not stored), A and C
        // are top-level and B is not.
        Set<String> orgNos = all.stream().map(OrgInfoBase::getOrgNo).collect(Collectors.toSet());
        return all.stream().filter(p -> !orgNos.contains(p.getSuperOrgNo())).collect(Collectors.toList());
    }

    private OrgNode toNode(OrgInfoBase org, List<OrgInfoBase> all, int level) {
        OrgNode node = new OrgNode();
        BeanUtils.copyProperties(org, node);
        // level counts the remaining generations: level 1 adds children built with level 0, which
        // stop there. Each child is found by scanning the whole list, so building a tree takes
        // time quadratic in the row count.
        if (level > 0) {
            all.stream().filter(p -> org.getOrgNo().equals(p.getSuperOrgNo()))
                .forEach(p -> node.getChilds().add(toNode(p, all, level - 1)));
        }
        return node;
    }

    private Example example() {
        Example example = new Example(POrg.class);
        example.orderBy("orgNo");
        return example;
    }
}
