/*
 * Hands out a new, empty request map for each gateway call.
 */
package com.cytetor.common;

import com.cytetor.iap.HelpIapRequestInfo;

/**
 * 员工中心网关请求报文构建器
 */
public class HelpIapMessageBuilder {
    public HelpIapRequestInfo buildRequest() {
        return new HelpIapRequestInfo();
    }
}
