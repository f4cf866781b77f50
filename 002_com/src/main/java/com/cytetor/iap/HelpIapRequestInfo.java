package com.cytetor.iap;

import java.util.LinkedHashMap;

/**
 * 员工中心网关请求报文,以JSON对象发送
 */
public class HelpIapRequestInfo extends LinkedHashMap<String, Object> {
}
