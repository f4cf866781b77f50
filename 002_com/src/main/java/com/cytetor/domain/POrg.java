package com.cytetor.domain;

import javax.persistence.Table;

/**
 * 机构表
 */
@Table(name = "p_org")
public class POrg extends OrgInfoBase {
}
