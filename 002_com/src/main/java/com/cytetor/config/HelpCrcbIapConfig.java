/*
 * Holds the gateway base address and the system number. HelpCrcbIapAutoConfiguration binds it from
 * help.iap.*, and HelpIapHttpClient reads the gateway on each request.
 */
package com.cytetor.config;

/**
 * 员工中心网关配置,绑定 help.iap.*
 */
public class HelpCrcbIapConfig {
    /** 网关地址 */
    private String gateway;
    /** 系统编号 */
    private String sysId;

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }
}
