/*
 * Organization row shape, inherited by the POrg table entity and by OrgNode for trees;
 * HelpLocalOrgStorage reads these rows and links them.
 */
package com.cytetor.domain;

import javax.persistence.Id;

/**
 * 机构信息
 */
public class OrgInfoBase {
    /**
     * The key for selectByPrimaryKey, and the value that child rows point to through superOrgNo.
     */
    @Id
    private String orgNo;
    private String orgName;
    private String orgShortName;
    private String address;
    /**
     * The parent's orgNo. A value that matches no stored orgNo, including null, makes the row a
     * top-level organization.
     */
    private String superOrgNo;
    /**
     * Compared by equality in HelpLocalOrgStorage.listByType.
     */
    private String type;
    private String state;
    private String remark;

    public String getOrgNo() {
        return orgNo;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgShortName() {
        return orgShortName;
    }

    public void setOrgShortName(String orgShortName) {
        this.orgShortName = orgShortName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSuperOrgNo() {
        return superOrgNo;
    }

    public void setSuperOrgNo(String superOrgNo) {
        this.superOrgNo = superOrgNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
