/*
 * Activates when help.employee.enable-iap-dept is present and not "false", and a
 * HelpEmployeeCenterConfig bean exists. It registers a department storage proxy wrapping a
 * HelpLocalDeptStorage. The schedule, controller and init-sync runner are created only when that
 * proxy bean was registered. Ordering before the local department configuration lets the proxy be
 * defined before that class is processed.
 */
package com.cytetor;

import com.cytetor.conditional.ConditionalOnMatchOrEmpty;
import com.cytetor.config.HelpEmployeeCenterConfig;
import com.cytetor.dao.PDeptMapper;
import com.cytetor.dao.PUserAffiliationMapper;
import com.cytetor.runner.DeptInitSyncRunner;
import com.cytetor.schedule.HelpIapDeptSyncSchedule;
import com.cytetor.storage.HelpIapDeptStorageProxy;
import com.cytetor.storage.HelpLocalDeptStorage;
import com.cytetor.storage.IDeptStorage;
import com.bellavia.controller.DeptSyncController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;

@ConditionalOnBean(HelpEmployeeCenterConfig.class)
@ConditionalOnProperty(prefix = "help.employee", name = "enable-iap-dept")
@ConditionalOnMatchOrEmpty(value = "help.employee.enable", havingValue = "true" )
@AutoConfigureBefore(HelpLocalDeptAutoConfiguration.class)

public class HelpIapDeptAutoConfiguration {
    Logger logger = LoggerFactory.getLogger(HelpIapDeptAutoConfiguration.class);

    /**
     * Skipped if any IDeptStorage bean is already defined, in which case the three proxy-dependent
     * beans below are skipped too.
     */
    @Bean
    @ConditionalOnMissingBean(IDeptStorage.class)
    public HelpIapDeptStorageProxy helpIapDeptStorageProxy(@Autowired PDeptMapper pDeptMapper, @Autowired PUserAffiliationMapper pUserAffiliationMapper){
        // Both mappers come from the context, and the wrapped local storage is built here rather
        // than taken from the context.
        return new HelpIapDeptStorageProxy(new HelpLocalDeptStorage(false,pDeptMapper,pUserAffiliationMapper));
    }

    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnBean( HelpIapDeptStorageProxy.class)
    public HelpIapDeptSyncSchedule helpIapDeptSyncSchedule() {
        HelpIapDeptSyncSchedule schedule = new HelpIapDeptSyncSchedule();
        logger.info("检测到[员工系统部门模块],自动配置[HELP平台部门服务,员工系统部门同步服务]");
        return schedule;
    }

    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnBean( HelpIapDeptStorageProxy.class)
    public DeptSyncController deptSyncController() {
        return new DeptSyncController();
    }

    @Bean
    @ConditionalOnBean( HelpIapDeptStorageProxy.class)
    @ConditionalOnMissingBean
    public DeptInitSyncRunner deptInitSyncRunner() {
        return new DeptInitSyncRunner();
    }
}
