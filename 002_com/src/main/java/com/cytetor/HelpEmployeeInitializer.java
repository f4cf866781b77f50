/*
 * Runs before the context refreshes and reads the employee-center switches from the environment.
 * Unset switches default to enable=true and the four enable-iap-* flags to false. When the center
 * is enabled and any of the user, org, dept or role flags equals "true" (case-insensitive), an
 * enabled help.manage.multi-legal-enable is overridden to false and a warning is logged. This only
 * takes effect if the class is registered as an ApplicationContextInitializer.
 */
package com.cytetor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.ConfigurableEnvironment;

public class HelpEmployeeInitializer implements ApplicationContextInitializer {
    Logger logger = LoggerFactory.getLogger(HelpEmployeeInitializer.class);

    @Override
    public void initialize(ConfigurableApplicationContext applicationContext) {
        ConfigurableEnvironment environment = applicationContext.getEnvironment();
        // Each placeholder falls back to the default after the colon; with no properties set,
        // enable is "true", every flag is "false", and nothing is changed.
        String enable = environment.resolvePlaceholders("${help.employee.enable:true}");
        String enableUser = environment.resolvePlaceholders("${help.employee.enable-iap-user:false}");
        String enableOrg= environment.resolvePlaceholders("${help.employee.enable-iap-org:false}");
        String enableDept= environment.resolvePlaceholders("${help.employee.enable-iap-dept:false}");
        String enableRole= environment.resolvePlaceholders("${help.employee.enable-iap-role:false}");

        // 检测到接入员工中心,强制禁用多法人模块
        if(enable .equalsIgnoreCase("true")
                && ("true".equalsIgnoreCase(enableUser)
                || "true".equalsIgnoreCase(enableOrg)
                || "true".equalsIgnoreCase(enableDept)
                || "true".equalsIgnoreCase(enableRole))   ) {
            String multi = environment.resolvePlaceholders("${help.manage.multi-legal-enable:false}");
            if ("true".equalsIgnoreCase(multi)) {
                // This is a JVM-wide system property, which the standard environment reads live
                // and ranks above application property files, so later lookups in this context see
                // false.
                System.setProperty("help.manage.multi-legal-enable","false");
                logger.warn("\u68c0\u6d4b\u5230\u63a5\u5165\u5458\u5de5\u4e2d\u5fc3,\u5df2\u5f3a\u5236\u7981\u7528\u591a\u6cd5\u4eba\u6a21\u5757");
            }
        }
    }
}
