/*
 * Activates when help.employee.enable-iap-role is present and not "false", and a
 * HelpEmployeeCenterConfig bean exists. It registers a role storage, unless any IRoleStorage is
 * defined, and a user-affiliation storage that depends on it. It is ordered before the local role
 * configuration.
 */
package com.cytetor;

import com.cytetor.conditional.ConditionalOnMatchOrEmpty;
import com.cytetor.config.HelpEmployeeCenterConfig;
import com.cytetor.storage.HelpIapRoleStorage;
import com.cytetor.storage.HelpIapUserAffiliationStorage;
import com.cytetor.storage.IRoleStorage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;

@ConditionalOnBean(HelpEmployeeCenterConfig.class)
@ConditionalOnProperty(prefix = "help.employee", name = "enable-iap-role")
@ConditionalOnMatchOrEmpty(value = "help.employee.enable", havingValue = "true" )

@AutoConfigureBefore(HelpLocalRoleAutoConfiguration.class)
public class HelpIapRoleAutoConfiguration {
    Logger logger = LoggerFactory.getLogger(HelpIapRoleAutoConfiguration.class);
    /**
     * Unlike the dept, org and user setups, no proxy or local storage is wrapped; the storage is
     * constructed with no arguments.
     */
    @Bean
    @ConditionalOnMissingBean(IRoleStorage.class)
    public HelpIapRoleStorage helpIapRoleStorage(){
        return new HelpIapRoleStorage();
    }
    @Bean
    @ConditionalOnBean(HelpIapRoleStorage.class)
    public HelpIapUserAffiliationStorage helpIapUserAffiliationStorage(){
        HelpIapUserAffiliationStorage storage = new HelpIapUserAffiliationStorage();
        logger.info("检测到[员工中心角色模块],自动配置[HELP平台角色服务]");
        return storage;
    }
}
