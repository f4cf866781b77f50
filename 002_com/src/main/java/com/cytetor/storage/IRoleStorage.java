/*
 * Read access to roles by number, by several numbers, as a full list, or through a paged search on
 * a role text.
 */
package com.cytetor.storage;

import com.cytetor.common.UnifyPageData;
import com.cytetor.common.UnifyPageInfo;
import com.cytetor.domain.RoleInfo;

import java.util.List;

/**
 * 角色存储器
 */
public interface IRoleStorage {
    RoleInfo get(String roleNo);

    List<RoleInfo> getAll(String... roleNos);

    List<RoleInfo> list();

    UnifyPageData<RoleInfo> searchByPage(String role, UnifyPageInfo pageInfo);
}
