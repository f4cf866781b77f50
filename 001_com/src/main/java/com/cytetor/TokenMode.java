package com.cytetor;

/**
 * 获取token的方式
 */
public enum TokenMode {
    /**
     * 根据请求头获取token
     */
    HEADER,
    /**
     * 根据请求的参数获取token
     */
    PARAM,
    /**
     * 根据请求的cookie获取token
     */
    COOKIE,
}
