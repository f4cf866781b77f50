/*
 * At application startup, counts the local department rows. When the count is below the configured
 * init limit, starts a department sync that bypasses the minimum-interval check.
 */
package com.cytetor.runner;

import com.cytetor.config.HelpEmployeeCenterConfig;
import com.cytetor.dao.PDeptMapper;
import com.cytetor.schedule.HelpIapDeptSyncSchedule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;

public class DeptInitSyncRunner implements ApplicationRunner {
    Logger logger= LoggerFactory.getLogger(DeptInitSyncRunner.class);
    @Autowired
    HelpEmployeeCenterConfig helpEmployeeCenterConfig;
    @Autowired
    HelpIapDeptSyncSchedule helpIapDeptSyncSchedule;
    @Autowired
    PDeptMapper pDeptMapper;
    @Override
    public void run(ApplicationArguments args) throws Exception {
        // A null example applies no criteria, so this counts the whole table.
        long count = pDeptMapper.countByExample(null);
        if (count < helpEmployeeCenterConfig.getInitLimit()) {
            logger.info("检测到本地部门数据较少,开始执行[部门数据同步]");
            // Passing true skips the last-sync-time gate, so a near-empty table is filled even if
            // a sync ran recently.
            helpIapDeptSyncSchedule.sync(true);
        }
    }
}
