/*
 * Reads departments from the local table through PDeptMapper, always sorted by deptNo. Lookups go
 * by one key, by a list of keys, or return all rows; searchByPage counts the matching rows into
 * the caller's UnifyPageInfo, then fetches the requested window.
 */
package com.cytetor.storage;

import com.cytetor.common.UnifyPageData;
import com.cytetor.common.UnifyPageInfo;
import com.cytetor.common.util.StringUtil;
import com.cytetor.dao.PDeptMapper;
import com.cytetor.dao.PUserAffiliationMapper;
import com.cytetor.domain.DeptInfo;
import com.cytetor.domain.PDept;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.ibatis.session.RowBounds;
import tk.mybatis.mapper.entity.Example;

/**
 * <p>
 * 功能：本地部门存储器
 * 说明：
 * - 读取本地部门表(由同步服务写入)
 * <p>
 */
public class HelpLocalDeptStorage {
    /** 是否启用多法人 */
    private final boolean legalEnable;
    private final PDeptMapper pDeptMapper;
    private final PUserAffiliationMapper pUserAffiliationMapper;

    public HelpLocalDeptStorage(boolean legalEnable, PDeptMapper pDeptMapper, PUserAffiliationMapper pUserAffiliationMapper) {
        this.legalEnable = legalEnable;
        this.pDeptMapper = pDeptMapper;
        this.pUserAffiliationMapper = pUserAffiliationMapper;
    }

    public DeptInfo get(String deptNo) {
        return pDeptMapper.selectByPrimaryKey(deptNo);
    }

    public List<DeptInfo> getAll(String... deptNos) {
        // Returns an empty list without querying, so no IN clause is ever built from an empty
        // list.
        if (deptNos.length == 0) {
            return new ArrayList<>();
        }
        Example example = example();
        example.createCriteria().andIn("deptNo", Arrays.asList(deptNos));
        // Copied into an ArrayList of DeptInfo because the mapper yields PDept rows.
        return new ArrayList<>(pDeptMapper.selectByExample(example));
    }

    public List<DeptInfo> list() {
        return new ArrayList<>(pDeptMapper.selectByExample(example()));
    }

    /**
     * 部门名称包含name
     */
    public UnifyPageData<DeptInfo> searchByPage(String name, UnifyPageInfo pageInfo) {
        Example example = example();
        if (StringUtil.isNotEmpty(name)) {
            example.createCriteria().andLike("deptName", "%" + name + "%");
        }
        // The total is stored in the caller's pageInfo, which is mutated and then returned inside
        // the result.
        pageInfo.setTotalCount(pDeptMapper.selectCountByExample(example));
        // The offset is (pageIndex - 1) * pageSize; for example, page 3 of size 10 skips 20 rows
        // and takes 10.
        RowBounds page = new RowBounds((pageInfo.getPageIndex() - 1) * pageInfo.getPageSize(), pageInfo.getPageSize());
        return new UnifyPageData<>(new ArrayList<>(pDeptMapper.selectByExampleAndRowBounds(example, page)), pageInfo);
    }

    private Example example() {
        Example example = new Example(PDept.class);
        // A fixed sort order keeps paging consistent between calls.
        example.orderBy("deptNo");
        return example;
    }
}
