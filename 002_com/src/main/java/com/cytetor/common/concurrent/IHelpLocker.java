package com.cytetor.common.concurrent;

/**
 * 并发锁
 */
public interface IHelpLocker {
    /**
     * 尝试加锁
     *
     * @param key         锁标识
     * @param waitMillis  最长等待时间(毫秒)
     * @param leaseMillis 租期(毫秒),超过后锁视为已释放
     * @return 是否获得锁
     */
    boolean tryLock(String key, long waitMillis, long leaseMillis) throws InterruptedException;

    /**
     * 释放锁
     */
    void unlock(String key);
}
