package com.cytetor.constant;

/**
 * 员工类型
 */
public enum EmployeeType {
    /** 行内用工 */
    REGULAR,
    /** 外包人员 */
    EPIBOLY,
    /** 临时用工 */
    TEMPORARY
}
