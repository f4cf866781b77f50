package com.cytetor;

/**
 * 登录token的基类,token上下文与token存储均以此为界
 */
public abstract class AbstractLoginToken {
}
