package com.cytetor;

/**
 * Tokens must extend AbstractLoginToken; the "current" methods act on the current token, while
 * getToken looks one up by key.
 */
public interface ITokenContext<T extends AbstractLoginToken> {
    /**
     * 保存token
     *
     * @param token token
     */
    void saveToken(T token);

    /**
     * 删除当前存储的token
     */
    void removeToken();

    /**
     * 获取当前token
     *
     * @return token
     */
    T getCurrentToken();

    /**
     * 获取当前token的key
     *
     * @return key
     */
    String getCurrentTokenKey();

    /**
     * 刷新token的过期时间
     */
    void refresh();

    /**
     * 获取token
     *
     * @param key key
     * @return token
     */
    T getToken(String key);
}
