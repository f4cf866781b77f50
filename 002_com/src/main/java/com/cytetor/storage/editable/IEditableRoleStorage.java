/*
 * Adds write operations to IRoleStorage: add, edit, delete by number, and switching a role's
 * enabled state.
 */
package com.cytetor.storage.editable;

import com.cytetor.domain.RoleInfo;
import com.cytetor.storage.IRoleStorage;

/**
 * 可编辑的角色存储器
 */
public interface IEditableRoleStorage extends IRoleStorage {
    void add(RoleInfo roleInfo);

    void edit(RoleInfo roleInfo);

    void delete(String roleNo);

    void changeState(String roleNo, boolean enable);
}
