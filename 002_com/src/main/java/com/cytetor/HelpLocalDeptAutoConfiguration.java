package com.cytetor;

/**
 * 本地存储自动配置的排序锚点:员工中心(Iap)配置排在其前,先定义存储器
 */
public class HelpLocalDeptAutoConfiguration {
}
