/*
 * Key and value system parameter mapped to table p_param; paramKey is the primary key used by
 * selectByPrimaryKey.
 */
package com.cytetor.domain;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 系统参数表
 */
@Table(name = "p_param")
public class PParam {
    @Id
    private String paramKey;
    private String paramValue;
    private String remark;

    public String getParamKey() {
        return paramKey;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
