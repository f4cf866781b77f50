/*
 * At application startup, counts the local user rows. When the count is below the configured init
 * limit, calls the user schedule's sync(true).
 */
package com.cytetor.runner;

import com.cytetor.config.HelpEmployeeCenterConfig;
import com.cytetor.dao.PUserMapper;
import com.cytetor.schedule.HelpIapUserSyncSchedule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;

public class UserInitSyncRunner implements ApplicationRunner {
    Logger logger= LoggerFactory.getLogger(UserInitSyncRunner.class);
    @Autowired
    HelpEmployeeCenterConfig helpEmployeeCenterConfig;
    @Autowired
    HelpIapUserSyncSchedule helpIapUserSyncSchedule;
    @Autowired
    PUserMapper pUserMapper;
    @Override
    public void run(ApplicationArguments args) throws Exception {
        // A null example applies no criteria, so this counts every row.
        long count = pUserMapper.countByExample(null);
        // The test is strict: with the default 10, nine rows trigger the sync and ten rows do not.
        if (count < helpEmployeeCenterConfig.getInitLimit()) {
            logger.info("检测到本地用户数据较少,开始执行[用户数据同步]");
            helpIapUserSyncSchedule.sync(true);
        }
    }
}
