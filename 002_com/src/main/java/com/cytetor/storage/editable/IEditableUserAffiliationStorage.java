/*
 * Links users to roles in three scopes (plain, within an organisation, or within a department),
 * each with its own add and remove call. Bulk removals clear every link of one organisation,
 * department or role. List calls read links back as role numbers, user numbers or
 * UserAffiliationInfo records.
 */
package com.cytetor.storage.editable;

import com.cytetor.domain.UserAffiliationInfo;

import java.util.List;

/**
 * 可编辑的用户角色归属关系存储器
 */
public interface IEditableUserAffiliationStorage {
    void addUserToRole(String userNo, String roleNo);

    void addUserToOrgRole(String userNo, String orgNo, String roleNo);

    void addUserToDeptRole(String userNo, String deptNo, String roleNo);

    void removeUserFromRole(String userNo, String roleNo);

    void removeUserFromOrgRole(String userNo, String orgNo, String roleNo);

    void removeUserFromDeptRole(String userNo, String deptNo, String roleNo);

    void removeAllUsersByOrg(String orgNo);

    void removeAllUsersByDept(String deptNo);

    void removeAllUsersByRole(String roleNo);

    List<String> listRoleByUser(String userNo);

    List<String> listRoleByUserAndOrg(String userNo, String orgNo);

    List<String> listRoleByUserAndDept(String userNo, String deptNo);

    List<UserAffiliationInfo> listRoleAffiliationByUser(String userNo);

    List<String> listUserNoByOrgAndRole(String org, String role);

    List<String> listUserNoByDeptAndRole(String dept, String role);

    List<UserAffiliationInfo> listRoleAffiliationByOrg(String orgNo);

    List<UserAffiliationInfo> listRoleAffiliationByDept(String deptNo);

    List<UserAffiliationInfo> listRoleAffiliationByRole(String roleNo);

    /**
     * Both proxy calls return this editable type for a given legal; only the method name tells the
     * editable proxy from the plain one.
     */
    IEditableUserAffiliationStorage getEditableLegalProxy(String legal);

    IEditableUserAffiliationStorage getLegalProxy(String legal);
}
