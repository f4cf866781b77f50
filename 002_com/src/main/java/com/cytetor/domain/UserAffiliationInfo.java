/*
 * Links a user to a role, optionally scoped to an organization or a department: affiType says
 * which kind, and affiNo holds that organization or department number.
 */
package com.cytetor.domain;

/**
 * 用户角色归属信息(affiType: ORG/DEPT/空为不归属)
 */
public class UserAffiliationInfo {
    private String userNo;
    private String roleNo;
    private String affiType;
    private String affiNo;

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getRoleNo() {
        return roleNo;
    }

    public void setRoleNo(String roleNo) {
        this.roleNo = roleNo;
    }

    public String getAffiType() {
        return affiType;
    }

    public void setAffiType(String affiType) {
        this.affiType = affiType;
    }

    public String getAffiNo() {
        return affiNo;
    }

    public void setAffiNo(String affiNo) {
        this.affiNo = affiNo;
    }
}
