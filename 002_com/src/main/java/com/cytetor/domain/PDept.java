package com.cytetor.domain;

import javax.persistence.Table;

/**
 * 部门表
 */
@Table(name = "p_dept")
public class PDept extends DeptInfo {
}
