/*
 * Reads users from the local table through PUserMapper and returns UserInfo copies without the
 * password. Every query starts from example(), sorted by userNo, and select converts each PUser
 * with toInfo; single-field lookups and the paged search reuse the same path with different
 * RowBounds.
 */
package com.cytetor.storage;

import com.cytetor.common.UnifyPageData;
import com.cytetor.common.UnifyPageInfo;
import com.cytetor.common.util.StringUtil;
import com.cytetor.dao.PUserAffiliationMapper;
import com.cytetor.dao.PUserMapper;
import com.cytetor.domain.PUser;
import com.cytetor.domain.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.BeanUtils;
import tk.mybatis.mapper.entity.Example;

/**
 * <p>
 * 功能：本地用户存储器
 * 说明：
 * - 读取本地用户表(由同步服务写入),返回的用户信息不含密码
 * <p>
 */
public class HelpLocalUserStorage {
    /** 是否启用多法人 */
    private final boolean legalEnable;
    private final PUserMapper pUserMapper;
    private final PUserAffiliationMapper pUserAffiliationMapper;

    public HelpLocalUserStorage(boolean legalEnable, PUserMapper pUserMapper, PUserAffiliationMapper pUserAffiliationMapper) {
        this.legalEnable = legalEnable;
        this.pUserMapper = pUserMapper;
        this.pUserAffiliationMapper = pUserAffiliationMapper;
    }

    public UserInfo get(String userNo) {
        PUser user = pUserMapper.selectByPrimaryKey(userNo);
        // A missing row gives null rather than an empty UserInfo.
        return user == null ? null : toInfo(user);
    }

    public List<UserInfo> getAll(String... userNos) {
        if (userNos.length == 0) {
            // Empty input returns an empty list without a query.
            return new ArrayList<>();
        }
        Example example = example();
        example.createCriteria().andIn("userNo", Arrays.asList(userNos));
        return select(example, RowBounds.DEFAULT);
    }

    public UserInfo getByJobNumber(String jobNumber) {
        return first("jobNumber", jobNumber);
    }

    public UserInfo getByPhone(String phone) {
        return first("phone", phone);
    }

    public List<UserInfo> list() {
        return select(example(), RowBounds.DEFAULT);
    }

    public UnifyPageData<UserInfo> listByPage(UnifyPageInfo pageInfo) {
        // Passing null for every filter disables them all, so this pages over all users.
        return searchByPage(null, null, null, pageInfo);
    }

    /**
     * 用户号或姓名包含user,且(给出时)属于该机构与部门
     */
    public UnifyPageData<UserInfo> searchByPage(String user, String orgNo, String deptNo, UnifyPageInfo pageInfo) {
        Example example = example();
        // Holds the AND-ed organization and department filters; it stays empty when neither is
        // given.
        Example.Criteria criteria = example.createCriteria();
        if (StringUtil.isNotEmpty(orgNo)) {
            criteria.andEqualTo("orgNo", orgNo);
        }
        if (StringUtil.isNotEmpty(deptNo)) {
            criteria.andEqualTo("deptNo", deptNo);
        }
        if (StringUtil.isNotEmpty(user)) {
            // and() starts a second criteria group joined by AND, and its two LIKEs are OR-ed; for
            // example, user "12" matches a userNo or userName that contains 12.
            example.and().orLike("userNo", "%" + user + "%").orLike("userName", "%" + user + "%");
        }
        // Counted with the same filters before the fetch, and stored in the caller's pageInfo.
        pageInfo.setTotalCount(pUserMapper.selectCountByExample(example));
        // For example, page 2 of size 20 gives offset 20 and limit 20.
        RowBounds page = new RowBounds((pageInfo.getPageIndex() - 1) * pageInfo.getPageSize(), pageInfo.getPageSize());
        return new UnifyPageData<>(select(example, page), pageInfo);
    }

    private UserInfo first(String property, String value) {
        Example example = example();
        example.createCriteria().andEqualTo(property, value);
        // A limit of 1 with userNo ordering means duplicates resolve to the first userNo in sort
        // order.
        List<UserInfo> list = select(example, new RowBounds(0, 1));
        return list.isEmpty() ? null : list.get(0);
    }

    private List<UserInfo> select(Example example, RowBounds rowBounds) {
        return pUserMapper.selectByExampleAndRowBounds(example, rowBounds).stream().map(this::toInfo).collect(Collectors.toList());
    }

    private Example example() {
        Example example = new Example(PUser.class);
        example.orderBy("userNo");
        return example;
    }

    private UserInfo toInfo(PUser user) {
        UserInfo info = new UserInfo();
        // Copies the properties that UserInfo declares; password has no counterpart there, so it
        // is dropped.
        BeanUtils.copyProperties(user, info);
        return info;
    }
}
