package com.cytetor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import stub.IapGatewayStub;

/**
 * One program context for all subclasses: the real main class and auto-configurations, an
 * in-memory H2 with the shipped schema.sql, and the gateway stand-in on a free port.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
    "spring.datasource.url=jdbc:h2:mem:help;DB_CLOSE_DELAY=-1", "help.token.field=tk-test", "help.token.token-mode=HEADER"})
public abstract class IapTestBase {
    static final IapGatewayStub STUB;

    static {
        try {
            STUB = IapGatewayStub.start(0, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static final String GATEWAY = "--help.iap.gateway=http://localhost:" + STUB.getPort();

    @Autowired
    protected JdbcTemplate jdbc;

    @DynamicPropertySource
    static void gateway(DynamicPropertyRegistry registry) {
        registry.add("help.iap.gateway", () -> "http://localhost:" + STUB.getPort());
    }

    /** Polls the condition for up to 20 seconds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out waiting");
            Thread.sleep(50);
        }
    }

    static int count(JdbcTemplate jdbc, String tableAndWhere) {
        return jdbc.queryForObject("select count(*) from " + tableAndWhere, Integer.class);
    }

    /** Waits until the three syncs have each written their time, as the init runners do at start. */
    @BeforeEach
    void awaitSynced() throws InterruptedException {
        await(() -> count(jdbc, "p_param where param_key like 'LAST_SYNC_%'") == 3);
    }
}
