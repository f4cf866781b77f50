/*
 * Read access to users by number, job number, phone or password check, as a full list or as pages.
 * searchByPage narrows by text, organisation and department together; getLegalProxy returns
 * another IUserStorage for a given legal.
 */
package com.cytetor.storage;

import com.cytetor.common.UnifyPageData;
import com.cytetor.common.UnifyPageInfo;
import com.cytetor.domain.UserInfo;

import java.util.List;

/**
 * 用户存储器
 */
public interface IUserStorage {
    UserInfo get(String userNo);

    List<UserInfo> getAll(String... userNos);

    /**
     * 校验密码,通过时返回用户,否则返回null
     */
    UserInfo get(String userNo, String password);

    UserInfo getByJobNumber(String jobNumber);

    UserInfo getByPhone(String phone);

    List<UserInfo> list();

    UnifyPageData<UserInfo> listByPage(UnifyPageInfo pageInfo);

    UnifyPageData<UserInfo> searchByPage(String user, String orgNo, String deptNo, UnifyPageInfo pageInfo);

    /**
     * 获取指定法人的存储器
     */
    IUserStorage getLegalProxy(String legal);
}
