/*
 * At application startup, counts the local organization rows. When the count is below the
 * configured init limit, calls the organization schedule's sync(true).
 */
package com.cytetor.runner;

import com.cytetor.config.HelpEmployeeCenterConfig;
import com.cytetor.dao.POrgMapper;
import com.cytetor.schedule.HelpIapOrgSyncSchedule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;

public class OrgInitSyncRunner implements ApplicationRunner {
    Logger logger= LoggerFactory.getLogger(OrgInitSyncRunner.class);
    @Autowired
    HelpEmployeeCenterConfig helpEmployeeCenterConfig;
    @Autowired
    HelpIapOrgSyncSchedule helpIapOrgSyncSchedule;
    @Autowired
    POrgMapper pOrgMapper;
    @Override
    public void run(ApplicationArguments args) throws Exception {
        // A null example applies no criteria, so this counts every row.
        long count = pOrgMapper.countByExample(null);
        // The test is strict: with the default 10, nine rows trigger the sync and ten rows do not.
        if (count < helpEmployeeCenterConfig.getInitLimit()) {
            logger.info("检测到本地机构数据较少,开始执行[机构数据同步]");
            helpIapOrgSyncSchedule.sync(true);
        }
    }
}
