/*
 * Holds the tunable settings for pulling users, departments and organizations from the employee
 * center. Startup runners compare table sizes with initLimit. The department schedule reads the
 * lock timings, minimum span, threshold and cron expression from this bean. The schedule refers to
 * this bean by the name helpEmployeeCenterConfig and to the corn property in SpEL, so renaming
 * either breaks scheduling.
 */
package com.cytetor.config;

import com.cytetor.constant.EmployeeType;

public class HelpEmployeeCenterConfig {
    /** 批量同步效验-默认50 */
    private int threshold = 50;
    /**
     * 启动时初始化模块配置 table
     *  判断逻辑:数据行数 < 10 则启动初始化任务
     *
     */
    private int initLimit = 10;
    /** 最小同步间隔(单位分钟)*/
    private int minSyncSpan = 1440;
    /** 获取并发锁等待时间(单位秒)*/
    private int lockWait = 5;
    /** 并发锁失效租时间(单位秒)*/
    private int lockLease = 1800;
    /** 任务执行表达式(cron表达式)*/
    private String corn = "0 0/10 0-3 * * *";
    /** 新同步用户的初始密码(默认000000),以SHA-256摘要存储 */
    private String defaultPassword = "000000";
    /** 员工中心开关(默认true) */
    private boolean enable = true;

    /**
     * 员工中心用户数据过滤器(默认不过滤任何用户)
     */
    private EmployeeType[] iapUserFilter = EmployeeType.values();

    /** 启用员工中心用户数据 */
    private boolean enableIapUser;
    /** 启用员工中心角色数据 */
    private boolean enableIapRole;
    /** 启用员工中心部门数据 */
    private boolean enableIapDept;
    /** 启用员工中心机构数据 */
    private boolean enableIapOrg;

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getMinSyncSpan() {
        return minSyncSpan;
    }

    public void setMinSyncSpan(int minSyncSpan) {
        this.minSyncSpan = minSyncSpan;
    }

    public int getLockLease() {
        return lockLease;
    }

    public void setLockLease(int lockLease) {
        this.lockLease = lockLease;
    }

    public int getLockWait() {
        return lockWait;
    }

    public void setLockWait(int lockWait) {
        this.lockWait = lockWait;
    }

    public String getCorn() {
        return corn;
    }

    public void setCorn(String corn) {
        this.corn = corn;
    }

    public String getDefaultPassword() {
        return defaultPassword;
    }

    public void setDefaultPassword(String defaultPassword) {
        this.defaultPassword = defaultPassword;
    }

    public boolean isEnableIapUser() {
        return enableIapUser;
    }

    public void setEnableIapUser(boolean enableIapUser) {
        this.enableIapUser = enableIapUser;
    }

    public boolean isEnableIapRole() {
        return enableIapRole;
    }

    public void setEnableIapRole(boolean enableIapRole) {
        this.enableIapRole = enableIapRole;
    }

    public boolean isEnableIapDept() {
        return enableIapDept;
    }

    public void setEnableIapDept(boolean enableIapDept) {
        this.enableIapDept = enableIapDept;
    }

    public boolean isEnableIapOrg() {
        return enableIapOrg;
    }

    public void setEnableIapOrg(boolean enableIapOrg) {
        this.enableIapOrg = enableIapOrg;
    }

    public EmployeeType[] getIapUserFilter() {
        return iapUserFilter;
    }

    public void setIapUserFilter(EmployeeType[] iapUserFilter) {
        this.iapUserFilter = iapUserFilter;
    }

    public int getInitLimit() {
        return initLimit;
    }

    public void setInitLimit(int initLimit) {
        this.initLimit = initLimit;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
