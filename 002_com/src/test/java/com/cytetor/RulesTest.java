/*
 * Checks three rules without the program context: the ConditionalOnMatchOrEmpty condition on a
 * bare probe class, URL joining in HelpIapHelper.mapUrl, and HelpLocalLocker exclusivity and lease
 * expiry.
 */
package com.cytetor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cytetor.common.HelpIapHelper;
import com.cytetor.common.concurrent.HelpLocalLocker;
import com.cytetor.conditional.ConditionalOnMatchOrEmpty;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class RulesTest {
    @ConditionalOnMatchOrEmpty(value = "probe.flag", havingValue = "true")
    static class Probe {
    }

    private boolean probeMatches(String... properties) {
        // A one-element array lets the lambda store its result, since captured locals must be
        // effectively final.
        boolean[] present = new boolean[1];
        new ApplicationContextRunner().withUserConfiguration(Probe.class).withPropertyValues(properties)
            .run(ctx -> present[0] = ctx.getBeansOfType(Probe.class).size() == 1);
        return present[0];
    }

    @Test
    void conditionalOnMatchOrEmptyMatchesMissingEmptyOrEqualValues() {
        assertTrue(probeMatches());
        assertTrue(probeMatches("probe.flag="));
        // "TRUE" against havingValue "true" matches, so the value comparison ignores case; a
        // missing or empty property matches too.
        assertTrue(probeMatches("probe.flag=TRUE"));
        assertFalse(probeMatches("probe.flag=false"));
    }

    @Test
    void mapUrlJoinsWithExactlyOneSlash() {
        assertEquals("http://gw/api/x", HelpIapHelper.mapUrl("http://gw/", "/api/x"));
        assertEquals("http://gw/api/x", HelpIapHelper.mapUrl("http://gw", "api/x"));
        assertEquals("/api/x", HelpIapHelper.mapUrl("", "/api/x"));
    }

    @Test
    void lockIsExclusiveUntilUnlockedOrPastItsLease() throws InterruptedException {
        HelpLocalLocker locker = new HelpLocalLocker();
        assertTrue(locker.tryLock("k", 0, 60000));
        // The second attempt comes from the same thread and still fails, so holding the lock is
        // not reentrant.
        assertFalse(locker.tryLock("k", 20, 60000));
        locker.unlock("k");
        assertTrue(locker.tryLock("k", 0, 100));
        // There is no unlock before this call: the lease of the previous lock runs out within the
        // wait.
        assertTrue(locker.tryLock("k", 5000, 60000), "free once the lease has passed");
    }
}
