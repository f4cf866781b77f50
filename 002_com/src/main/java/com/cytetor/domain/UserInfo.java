/*
 * User row shape behind the PUser table entity and the password-free results of
 * HelpLocalUserStorage; the fields are plain properties that BeanUtils copies.
 */
package com.cytetor.domain;

import java.util.Date;

import javax.persistence.Id;

/**
 * 用户信息
 */
public class UserInfo {
    /**
     * The primary key, also the sort order of every user query in HelpLocalUserStorage and one of
     * the two fields its text search matches.
     */
    @Id
    private String userNo;
    private String userName;
    private Date createTime;
    /**
     * orgNo and deptNo act as exact-match filters in searchByPage when they are given.
     */
    private String orgNo;
    private String deptNo;
    private String state;
    /**
     * phone and jobNumber are the lookup keys of getByPhone and getByJobNumber, which return the
     * first match in userNo order.
     */
    private String phone;
    private String certCode;
    private String type;
    private String remark;
    private String jobNumber;

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getOrgNo() {
        return orgNo;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }

    public String getDeptNo() {
        return deptNo;
    }

    public void setDeptNo(String deptNo) {
        this.deptNo = deptNo;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCertCode() {
        return certCode;
    }

    public void setCertCode(String certCode) {
        this.certCode = certCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }
}
