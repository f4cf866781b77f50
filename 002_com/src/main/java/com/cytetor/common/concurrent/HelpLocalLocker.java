/*
 * Keeps per-key leases in a map guarded by this object's monitor. tryLock waits on the monitor
 * until the lease lapses, unlock frees it, or the wait budget runs out.
 */
package com.cytetor.common.concurrent;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程内并发锁:每个key一把锁,加锁后超过租期即视为已释放
 */
public class HelpLocalLocker implements IHelpLocker {
    /** key -> 租期截止时间 */
    private final Map<String, Long> leases = new HashMap<>();

    @Override
    public synchronized boolean tryLock(String key, long waitMillis, long leaseMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + waitMillis;
        while (true) {
            long now = System.currentTimeMillis();
            Long until = leases.get(key);
            // An expired entry counts as free and is overwritten here, so leases are only cleaned
            // up lazily.
            if (until == null || until <= now) {
                leases.put(key, now + leaseMillis);
                return true;
            }
            if (deadline <= now) {
                return false;
            }
            // Both times are later than now, so the timeout is positive. For example, a lease
            // ending in 200 ms with 500 ms of budget left waits 200 ms and then retries.
            wait(Math.min(deadline, until) - now);
        }
    }

    @Override
    public synchronized void unlock(String key) {
        leases.remove(key);
        // Wakes waiters on every key, because they all share one monitor; each waiter rechecks its
        // own key.
        notifyAll();
    }
}
