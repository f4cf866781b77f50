/*
 * Activates when help.employee.enable-iap-user is present and not "false", and a
 * HelpEmployeeCenterConfig bean exists. It registers a user storage proxy wrapping a
 * HelpLocalUserStorage. A sync schedule, a sync controller and an init-sync runner follow, each
 * only when the proxy was registered. Ordering before the local user and department configurations
 * means the proxy is defined before those classes are processed.
 */
package com.cytetor;

import com.cytetor.conditional.ConditionalOnMatchOrEmpty;
import com.cytetor.config.HelpEmployeeCenterConfig;
import com.cytetor.dao.PUserAffiliationMapper;
import com.cytetor.dao.PUserMapper;
import com.cytetor.runner.UserInitSyncRunner;
import com.cytetor.schedule.HelpIapUserSyncSchedule;
import com.cytetor.storage.HelpIapUserStorageProxy;
import com.cytetor.storage.HelpLocalUserStorage;
import com.cytetor.storage.IUserStorage;
import com.bellavia.controller.UserSyncController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;

@ConditionalOnBean(HelpEmployeeCenterConfig.class)
@ConditionalOnProperty(prefix = "help.employee", name = "enable-iap-user")
@ConditionalOnMatchOrEmpty(value = "help.employee.enable", havingValue = "true" )

@AutoConfigureBefore({HelpLocalUserAutoConfiguration.class,HelpLocalDeptAutoConfiguration.class})
public class HelpIapUserAutoConfiguration {
    Logger logger = LoggerFactory.getLogger(HelpIapUserAutoConfiguration.class);

    // Backs off when any IUserStorage already exists, which in turn suppresses the three
    // proxy-dependent beans.
    @Bean
    @ConditionalOnMissingBean(IUserStorage.class)
    public HelpIapUserStorageProxy helpIapUserStorageProxy(@Autowired PUserMapper pUserMapper, @Autowired PUserAffiliationMapper pUserAffiliationMapper){
        // The user mapper and the shared user-affiliation mapper are injected, and the wrapped
        // local storage is built here with false as its first argument.
        return new HelpIapUserStorageProxy(new HelpLocalUserStorage(false,pUserMapper,pUserAffiliationMapper));
    }

    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnBean( HelpIapUserStorageProxy.class)
    public HelpIapUserSyncSchedule helpIapUserSyncSchedule() {
        HelpIapUserSyncSchedule schedule = new HelpIapUserSyncSchedule();
        logger.info("检测到[员工系统用户模块],自动配置[HELP平台用户服务,员工系统用户同步服务]");
        return schedule;
    }
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnBean(HelpIapUserStorageProxy.class)
    public UserSyncController userSyncController() {
        return new UserSyncController();
    }

    @Bean
    @ConditionalOnBean(HelpIapUserStorageProxy.class)
    @ConditionalOnMissingBean
    public UserInitSyncRunner userInitSyncRunner() {
        return new UserInitSyncRunner();
    }
}
