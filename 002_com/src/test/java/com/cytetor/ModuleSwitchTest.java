/*
 * Starts HelpEmployeeApplication in its own non-web context per case, each on a fresh in-memory H2
 * database. The cases check which sync and storage beans the enable switches and the gateway
 * address produce, that a user-registered IDeptSyncFilter shapes the department sync, and what
 * value the multi-legal property ends up with. It does not extend IapTestBase, but reading GATEWAY
 * initialises that class, which starts the gateway server its port comes from.
 */
package com.cytetor;

import static com.cytetor.IapTestBase.GATEWAY;
import static com.cytetor.IapTestBase.await;
import static com.cytetor.IapTestBase.count;
import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellavia.controller.DeptSyncController;
import com.bellavia.controller.OrgSyncController;
import com.bellavia.controller.UserSyncController;
import com.cytetor.filter.IDeptSyncFilter;
import com.cytetor.schedule.HelpIapDeptSyncSchedule;
import com.cytetor.schedule.HelpIapOrgSyncSchedule;
import com.cytetor.schedule.HelpIapUserSyncSchedule;
import com.cytetor.storage.IDeptStorage;
import com.cytetor.storage.IOrgStorage;
import com.cytetor.storage.IRoleStorage;
import com.cytetor.storage.IUserStorage;
import com.cytetor.storage.editable.IEditableUserAffiliationStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/** Starts the real program with other settings, each on its own in-memory database. */
class ModuleSwitchTest {
    private static final List<Class<?>> DEPT_BEANS = asList(HelpIapDeptSyncSchedule.class, DeptSyncController.class, IDeptStorage.class);
    private static final List<Class<?>> OTHER_BEANS = asList(HelpIapUserSyncSchedule.class, HelpIapOrgSyncSchedule.class,
        UserSyncController.class, OrgSyncController.class, IUserStorage.class, IOrgStorage.class, IRoleStorage.class,
        IEditableUserAffiliationStorage.class);
    /**
     * Boot then looks for settings named none instead of application, so only the arguments given
     * here apply.
     */
    private static final String NO_SETTINGS_FILE = "--spring.config.name=none";
    private static final String MULTI_LEGAL = "help.manage.multi-legal-enable";

    /**
     * The database name carries System.nanoTime() so contexts never share tables, and
     * DB_CLOSE_DELAY=-1 keeps the database alive between connections.
     */
    private static ConfigurableApplicationContext start(SpringApplicationBuilder builder, String... args) {
        List<String> all = new ArrayList<>(asList(args));
        all.add("--spring.main.web-application-type=none");
        all.add("--spring.application.name=switch");
        all.add("--spring.datasource.url=jdbc:h2:mem:switch" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
        return builder.run(all.toArray(new String[0]));
    }

    private static ConfigurableApplicationContext start(String... args) {
        return start(new SpringApplicationBuilder(HelpEmployeeApplication.class), args);
    }

    /**
     * getBeansOfType also finds implementations of an interface, so one bean per type counts as
     * present; the simple name labels a failing type.
     */
    private static void assertBeans(ConfigurableApplicationContext ctx, List<Class<?>> types, boolean present) {
        for (Class<?> type : types) {
            assertEquals(present, !ctx.getBeansOfType(type).isEmpty(), type.getSimpleName());
        }
    }

    @Test
    void employeeSwitchOffOrNoGatewayLeavesNoIapBean() {
        // With the employee switch off nothing is created, even though a gateway address is set.
        try (ConfigurableApplicationContext ctx = start(GATEWAY, "--help.employee.enable=false")) {
            assertBeans(ctx, DEPT_BEANS, false);
            assertBeans(ctx, OTHER_BEANS, false);
        }
        // Every module switch is on but there is no gateway address, since the settings file is
        // skipped, and this still yields none of these beans.
        try (ConfigurableApplicationContext ctx = start(NO_SETTINGS_FILE, "--help.employee.enable-iap-user=true",
            "--help.employee.enable-iap-org=true", "--help.employee.enable-iap-dept=true", "--help.employee.enable-iap-role=true")) {
            assertBeans(ctx, DEPT_BEANS, false);
            assertBeans(ctx, OTHER_BEANS, false);
        }
    }

    @Test
    void oneModuleAloneWithAUserDeptFilter() throws InterruptedException {
        List<List<Object>> synced = new ArrayList<>();
        IDeptSyncFilter filter = new IDeptSyncFilter() {
            @Override
            public boolean test(Map map) {
                // Rejects D01; afterSync records the codes that got through.
                return !"D01".equals(map.get("depcode"));
            }

            @Override
            public void afterSync(List<Map> deps) {
                synced.add(deps.stream().map(p -> p.get("depcode")).collect(Collectors.toList()));
            }
        };
        SpringApplicationBuilder builder = new SpringApplicationBuilder(HelpEmployeeApplication.class)
            .initializers(ctx -> ctx.getBeanFactory().registerSingleton("deptFilter", filter));
        try (ConfigurableApplicationContext ctx = start(builder, GATEWAY, NO_SETTINGS_FILE, "--help.employee.enable-iap-dept=true")) {
            assertBeans(ctx, DEPT_BEANS, true);
            assertBeans(ctx, OTHER_BEANS, false);
            await(() -> !synced.isEmpty());
            // Exactly one afterSync call, with D01 filtered out, and the table matches it.
            assertEquals(asList(asList("D02", "D03")), synced);
            assertEquals(asList("D02", "D03"), ctx.getBean(JdbcTemplate.class).queryForList("select dept_no from p_dept order by dept_no", String.class));
        }
    }

    @Test
    void startupSyncsEmptyTablesAndTurnsMultiLegalOff() throws InterruptedException {
        // Set as a system property before start; the started program reports it as "false" while
        // modules are on. It is cleared in finally so other contexts in this JVM do not inherit
        // it.
        System.setProperty(MULTI_LEGAL, "true");
        try (ConfigurableApplicationContext ctx = start(GATEWAY)) {
            assertEquals("false", ctx.getEnvironment().getProperty(MULTI_LEGAL));
            JdbcTemplate jdbc = ctx.getBean(JdbcTemplate.class);
            await(() -> count(jdbc, "p_param where param_key like 'LAST_SYNC_%'") == 3);
            // The startup syncs fill the empty tables: 5 users, 6 organisations, 3 departments.
            assertEquals(asList(5, 6, 3), asList(count(jdbc, "p_user"), count(jdbc, "p_org"), count(jdbc, "p_dept")));
        } finally {
            System.clearProperty(MULTI_LEGAL);
        }
    }

    @Test
    void multiLegalStaysOnWhenEveryModuleIsOff() {
        System.setProperty(MULTI_LEGAL, "true");
        // With every module off, the property keeps the value it was given and no user storage
        // exists.
        try (ConfigurableApplicationContext ctx = start(GATEWAY, "--help.employee.enable-iap-user=false",
            "--help.employee.enable-iap-org=false", "--help.employee.enable-iap-dept=false", "--help.employee.enable-iap-role=false")) {
            assertEquals("true", ctx.getEnvironment().getProperty(MULTI_LEGAL));
            assertTrue(ctx.getBeansOfType(IUserStorage.class).isEmpty());
        } finally {
            System.clearProperty(MULTI_LEGAL);
        }
    }
}
