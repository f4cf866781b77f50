/*
 * Activates when help.employee.enable-iap-org is present and not "false", and a
 * HelpEmployeeCenterConfig bean exists. It registers an organisation storage proxy wrapping a
 * HelpLocalOrgStorage, then four beans that each need that proxy: an org-type dictionary
 * extension, a sync schedule, a sync controller and an init-sync runner. It is ordered before both
 * the local organisation and the local department configurations.
 */
package com.cytetor;

import com.cytetor.conditional.ConditionalOnMatchOrEmpty;
import com.cytetor.config.HelpEmployeeCenterConfig;
import com.cytetor.dao.POrgMapper;
import com.cytetor.dao.PUserAffiliationMapper;
import com.cytetor.plugin.HelpIapOrgTypeDicExtension;
import com.cytetor.runner.OrgInitSyncRunner;
import com.cytetor.schedule.HelpIapOrgSyncSchedule;
import com.cytetor.storage.HelpIapOrgStorageProxy;
import com.cytetor.storage.HelpLocalOrgStorage;
import com.cytetor.storage.IOrgStorage;
import com.bellavia.controller.OrgSyncController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;

@ConditionalOnBean(HelpEmployeeCenterConfig.class)
@ConditionalOnProperty(prefix = "help.employee", name = "enable-iap-org")
@ConditionalOnMatchOrEmpty(value = "help.employee.enable", havingValue = "true" )
@AutoConfigureBefore({HelpLocalOrgAutoConfiguration.class,HelpLocalDeptAutoConfiguration.class})

public class HelpIapOrgAutoConfiguration {
    Logger logger = LoggerFactory.getLogger(HelpIapOrgAutoConfiguration.class);


    // Skipped when any IOrgStorage bean already exists; the four beans below then also back off
    // because their ConditionalOnBean on the proxy fails.
    @Bean
    @ConditionalOnMissingBean(IOrgStorage.class)
    public HelpIapOrgStorageProxy helpIapOrgStorageProxy(@Autowired POrgMapper pOrgMapper, @Autowired PUserAffiliationMapper pUserAffiliationMapper){
        // The organisation mapper and the shared user-affiliation mapper are injected, and the
        // wrapped local storage is created here, not looked up as a bean.
        return new HelpIapOrgStorageProxy(new HelpLocalOrgStorage(false,pOrgMapper,pUserAffiliationMapper));
    }


    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnBean( HelpIapOrgStorageProxy.class)
    public HelpIapOrgTypeDicExtension helpIapOrgTypeDicExtension() {
        return new HelpIapOrgTypeDicExtension();
    }

    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnBean(  HelpIapOrgStorageProxy.class)
    public HelpIapOrgSyncSchedule helpIapOrgSyncSchedule() {
        HelpIapOrgSyncSchedule schedule = new HelpIapOrgSyncSchedule();
        // The log line marks that org synchronisation was switched on for this start-up.
        logger.info("检测到[员工系统机构模块],自动配置[HELP平台机构服务,员工系统机构同步服务]");
        return schedule;
    }

    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnBean(  HelpIapOrgStorageProxy.class)
    public OrgSyncController orgSyncController() {
        return new OrgSyncController();
    }

    @Bean
    @ConditionalOnBean(  HelpIapOrgStorageProxy.class)
    @ConditionalOnMissingBean
    public OrgInitSyncRunner orgInitSyncRunner() {
        return new OrgInitSyncRunner();
    }
}
