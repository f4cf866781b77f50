/*
 * Department row shape shared by the PDept table entity and the storage results; @Id marks deptNo
 * as the key that selectByPrimaryKey matches.
 */
package com.cytetor.domain;

import javax.persistence.Id;

/**
 * 部门信息
 */
public class DeptInfo {
    @Id
    private String deptNo;
    /**
     * The column that searchByPage matches with a contains-style LIKE.
     */
    private String deptName;
    private String state;
    private String remark;

    public String getDeptNo() {
        return deptNo;
    }

    public void setDeptNo(String deptNo) {
        this.deptNo = deptNo;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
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
