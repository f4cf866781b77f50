package com.cytetor.iap;

import java.util.LinkedHashMap;

/**
 * 员工中心网关应答报文,由JSON对象解析
 */
public class HelpIapResponseInfo extends LinkedHashMap<String, Object> {
}
