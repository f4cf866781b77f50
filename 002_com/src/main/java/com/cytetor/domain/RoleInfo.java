/*
 * Role record with a number, name, state and remark; unlike the other info types, it carries no
 * @Id or table mapping.
 */
package com.cytetor.domain;

/**
 * 角色信息
 */
public class RoleInfo {
    private String roleNo;
    private String roleName;
    private String state;
    private String remark;

    public String getRoleNo() {
        return roleNo;
    }

    public void setRoleNo(String roleNo) {
        this.roleNo = roleNo;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
