/*
 * Drives the department, organisation and user syncs through their HTTP endpoints and schedule
 * beans, then reads the tables and the LAST_SYNC_* rows of p_param directly. All tests share one
 * context, so each config setting changed here (user filter, threshold, lock wait, default
 * password) is put back in a finally block. Tests that empty or damage a table end with a refresh
 * that refills it. Covered are field mapping, kept local fields, all-or-nothing failure, the
 * minimum sync span, the threshold abort and lock exclusion.
 */
package com.cytetor;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cytetor.common.concurrent.IHelpLocker;
import com.cytetor.common.exception.UnifyException;
import com.cytetor.config.HelpEmployeeCenterConfig;
import com.cytetor.constant.EmployeeType;
import com.cytetor.schedule.HelpIapDeptSyncSchedule;
import com.cytetor.schedule.HelpIapOrgSyncSchedule;
import com.cytetor.schedule.HelpIapUserSyncSchedule;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.exceptions.PersistenceException;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;

class EmployeeSyncTest extends IapTestBase {
    /**
     * Must equal the key the department schedule locks on; the lock tests take it directly to act
     * as a concurrent run.
     */
    private static final String DEPT_LOCK = "help-employee-ISP-DEPT-SYNC-LOCK";

    @Autowired
    TestRestTemplate rest;
    @Autowired
    HelpEmployeeCenterConfig config;
    @Autowired
    HelpIapDeptSyncSchedule deptSchedule;
    @Autowired
    HelpIapUserSyncSchedule userSchedule;
    @Autowired
    HelpIapOrgSyncSchedule orgSchedule;
    @Autowired
    IHelpLocker locker;

    /** Clears the table and its sync time, posts the sync and waits for the time to come back. */
    private void syncThroughController(String table, String param, String path) throws InterruptedException {
        // Deleting the time row first matters: the sync writes it again when done, and the post
        // may return before that, so the test polls for the row rather than trusting the response.
        jdbc.update("delete from " + table);
        jdbc.update("delete from p_param where param_key = ?", param);
        assertEquals("0", rest.postForObject(path, null, Map.class).get("code"));
        await(() -> count(jdbc, "p_param where param_key = '" + param + "'") == 1);
    }

    private List<String> deptNos() {
        return jdbc.queryForList("select dept_no from p_dept order by dept_no", String.class);
    }

    @Test
    void deptSyncKeepsEnabledDepartmentsOfEzid100() throws InterruptedException {
        syncThroughController("p_dept", "LAST_SYNC_DEPT", "/dept-sync.do");
        assertEquals(asList("D01", "D02", "D03"), deptNos());
        assertEquals("信息科技", jdbc.queryForObject("select remark from p_dept where dept_no = 'D01'", String.class));
    }

    @Test
    void orgSyncCopiesGatewayFields() throws InterruptedException {
        syncThroughController("p_org", "LAST_SYNC_ORG", "/org-sync.do");
        assertEquals(6, count(jdbc, "p_org"));
        Map<String, Object> org = jdbc.queryForMap("select * from p_org where org_no = '005'");
        assertEquals(asList("东街分理处", "东分", "东街5号", "004", "7", "1"), asList(org.get("org_name"),
            org.get("org_short_name"), org.get("address"), org.get("super_org_no"), org.get("type"), org.get("state")));
    }

    @Test
    void userSyncMapsTypesPhonesAndPassword() throws InterruptedException {
        EmployeeType[] all = config.getIapUserFilter();
        config.setIapUserFilter(new EmployeeType[]{EmployeeType.REGULAR, EmployeeType.TEMPORARY});
        try {
            syncThroughController("p_user", "LAST_SYNC_USER", "/user-sync.do");
            // Only REGULAR and TEMPORARY pass the narrowed filter, so U002 and U005, both EPIBOLY,
            // are left out.
            assertEquals(asList("U001:REGULAR", "U003:TEMPORARY", "U004:REGULAR"),
                jdbc.queryForList("select user_no || ':' || type from p_user order by user_no", String.class));
            assertEquals("91b4d142823f7d20c5f08df69122de43f35f057a988d9619f6d3138485c9a203",
                jdbc.queryForObject("select password from p_user where user_no = 'U001'", String.class));
        } finally {
            // Restoring the filter alone would not bring U002 and U005 back; the refresh does, for
            // the assertions below and for later tests.
            config.setIapUserFilter(all);
            userSchedule.refresh();
        }
        List<Map<String, Object>> users = jdbc.queryForList("select type, phone, remark from p_user order by user_no");
        assertEquals(5, users.size());
        assertEquals("13800000001", users.get(0).get("phone"));
        // values() follows the select's column order (type, phone, remark), since Spring returns
        // each row as an ordered map.
        assertEquals(asList("EPIBOLY", null, "客服人员(客服系统)"), asList(users.get(1).values().toArray()));
        assertEquals("EPIBOLY", users.get(4).get("type"));
    }

    /** Marks each row stale and deletes one, whose insert a check constraint then refuses: the failed sync changes nothing. */
    private void assertFailedSyncChangesNothing(String table, String key, String no, Runnable sync) {
        // Trace for p_user and U005: the row is deleted so the sync must insert it, and every
        // remark becomes 'stale' so a real update shows. The constraint makes that one insert
        // fail, so the failed run must equal the snapshot, with its earlier updates rolled back.
        // Dropping the constraint in finally keeps later tests unblocked, and a second run must
        // restore the row and rewrite every remark.
        jdbc.update("delete from " + table + " where " + key + " = ?", no);
        jdbc.update("update " + table + " set remark = 'stale'");
        String all = "select * from " + table + " order by " + key;
        List<Map<String, Object>> before = jdbc.queryForList(all);
        jdbc.execute("alter table " + table + " add constraint refuse_one check (" + key + " <> '" + no + "')");
        try {
            assertThrows(PersistenceException.class, sync::run);
            assertEquals(before, jdbc.queryForList(all));
        } finally {
            jdbc.execute("alter table " + table + " drop constraint refuse_one");
        }
        sync.run();
        assertEquals(before.size() + 1, count(jdbc, table));
        assertEquals(0, count(jdbc, table + " where remark = 'stale'"));
    }

    @Test
    void userSyncKeepsLocalPasswordAndStateGivesNewUsersTheSetDefaultAndAFailedSyncChangesNothing() {
        // U001's password and state are changed locally; after the failed and the successful run
        // they must still read "0:changed", so a sync leaves both alone for existing users.
        jdbc.update("update p_user set password = 'changed', state = '0' where user_no = 'U001'");
        try {
            assertFailedSyncChangesNothing("p_user", "user_no", "U005", userSchedule::refresh);
            assertEquals("0:changed", jdbc.queryForObject("select state || ':' || password from p_user where user_no = 'U001'", String.class));
        } finally {
            // Deleting U001 makes the refresh create it as a new user, which takes the default
            // password set just before; the default is then put back.
            config.setDefaultPassword("123456");
            jdbc.update("delete from p_user where user_no = 'U001'");
            userSchedule.refresh();
            config.setDefaultPassword("000000");
        }
        assertEquals("8d969eef6ecad3c29a3a629280e686cf0c3f5d5a86aff3ca12020c923adc6c92",
            jdbc.queryForObject("select password from p_user where user_no = 'U001'", String.class));
    }

    @Test
    void orgAndDeptFailedSyncsChangeNothing() {
        assertFailedSyncChangesNothing("p_org", "org_no", "006", orgSchedule::refresh);
        assertFailedSyncChangesNothing("p_dept", "dept_no", "D03", deptSchedule::refresh);
    }

    @Test
    void timedSyncWaitsForMinSyncSpanButForcedSyncDoesNot() {
        // sync() is the timed path: the startup run just wrote LAST_SYNC_DEPT, so it skips and the
        // emptied table stays empty until that time is pushed far into the past.
        jdbc.update("delete from p_dept");
        deptSchedule.sync();
        assertEquals(0, count(jdbc, "p_dept"));
        jdbc.update("update p_param set param_value = ? where param_key = 'LAST_SYNC_DEPT'", "2000-01-01 00:00:00");
        deptSchedule.sync();
        assertEquals(3, count(jdbc, "p_dept"));
        jdbc.update("delete from p_dept");
        deptSchedule.refresh();
        assertEquals(3, count(jdbc, "p_dept"));
    }

    @Test
    void syncAbortsWhenLocalRowsExceedFetchedByThreshold() throws InterruptedException {
        // Threshold 0 with one local-only row: four local rows against three fetched is over the
        // limit, so the run throws before changing anything.
        config.setThreshold(0);
        jdbc.update("insert into p_dept (dept_no, dept_name) values ('X01', 'local only')");
        try {
            assertThrows(UnifyException.class, deptSchedule::refresh);
            assertEquals(asList("D01", "D02", "D03", "X01"), deptNos());
            // Taking the lock with no wait proves the aborted run released it; unlocking again
            // keeps it free for the next test.
            assertTrue(locker.tryLock(DEPT_LOCK, 0, 1000), "lock released after the aborted run");
            locker.unlock(DEPT_LOCK);
        } finally {
            config.setThreshold(50);
        }
        // With the threshold back, a refresh deletes X01, a row the gateway does not return.
        deptSchedule.refresh();
        assertEquals(asList("D01", "D02", "D03"), deptNos());
    }

    @Test
    void secondRunDoesNothingWhileTheLockIsHeld() throws InterruptedException {
        // Holding the lock with a long lease and setting lock wait to 0 makes refresh give up at
        // once, without an exception and without touching the emptied table.
        assertTrue(locker.tryLock(DEPT_LOCK, 0, 60000));
        config.setLockWait(0);
        try {
            jdbc.update("delete from p_dept");
            deptSchedule.refresh();
            assertEquals(0, count(jdbc, "p_dept"));
        } finally {
            config.setLockWait(5);
            locker.unlock(DEPT_LOCK);
        }
        deptSchedule.refresh();
        assertEquals(3, count(jdbc, "p_dept"));
        assertTrue(locker.tryLock(DEPT_LOCK, 0, 1000), "lock released after a run");
        locker.unlock(DEPT_LOCK);
    }
}
