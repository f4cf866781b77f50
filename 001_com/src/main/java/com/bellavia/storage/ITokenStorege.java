package com.bellavia.storage;

import com.cytetor.AbstractLoginToken;

/**
 * 持久化存储
 *
 * @param <T> token对象
 */
public interface ITokenStorege<T extends AbstractLoginToken> {
    /**
     * 保存对象
     *
     * @param token       token对象
     * @param invalidTime 过期时间
     */
    void save(T token, long invalidTime);

    /**
     * 删除对象
     *
     * @param key 对象key
     */
    void delete(String key);

    /**
     * 获取对象
     *
     * @param key 对象key
     * @return 对象
     */
    T get(String key);

    /**
     * 刷新对象的过期时间
     *
     * @param key         对象key
     * @param invalidTime 过期时间
     */
    void refresh(String key, long invalidTime);
}
