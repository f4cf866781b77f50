/*
 * Joins a gateway base address and an API path into one URL, or returns the path unchanged when
 * the gateway is empty.
 */
package com.cytetor.common;

import com.cytetor.common.util.StringUtil;

public class HelpIapHelper {
    /**
     * 根据网关地址,映射接口地址
     */
    public static String mapUrl(String gateway,String path){
        if(StringUtil.isNotEmpty(gateway)){
            if(path.startsWith("/")){
                path = path.substring(1);
            }
            if(gateway.endsWith("/"))
                return gateway+path;
            else
                return gateway+"/"+path;
        }
        return path;
    }
}
