/*
 * Posts gateway request maps to a URL built from the configured gateway and a caller path, and
 * returns the decoded response map.
 */
package com.cytetor.common;

import com.cytetor.config.HelpCrcbIapConfig;
import com.cytetor.iap.HelpIapRequestInfo;
import com.cytetor.iap.HelpIapResponseInfo;

import org.springframework.web.client.RestTemplate;

/**
 * 员工中心网关客户端:以JSON提交请求,应答解析为HelpIapResponseInfo,HTTP错误以异常抛出
 */
public class HelpIapHttpClient {
    private final HelpCrcbIapConfig helpCrcbIapConfig;
    private final RestTemplate restTemplate = new RestTemplate();

    public HelpIapHttpClient(HelpCrcbIapConfig helpCrcbIapConfig) {
        this.helpCrcbIapConfig = helpCrcbIapConfig;
    }

    /**
     * The gateway address is read from the config on every call, and HelpIapHelper.mapUrl joins it
     * to the path.
     */
    public HelpIapResponseInfo postGateway(String path, HelpIapRequestInfo request) {
        String url = HelpIapHelper.mapUrl(helpCrcbIapConfig.getGateway(), path);
        return restTemplate.postForObject(url, request, HelpIapResponseInfo.class);
    }
}
