/*
 * Registers the shared infrastructure beans for the employee-center integration once a
 * HelpCrcbIapConfig bean exists and the ConditionalOnMatchOrEmpty check on help.employee.enable
 * passes. It adds the scheduling and async annotation post-processors, a locker, a batch helper
 * over MyBatis and the transaction manager, and a HelpEmployeeCenterConfig bound from
 * help.employee properties. Each bean backs off when the application defines its own. The Iap
 * dept, org, role and user configurations are conditioned on the HelpEmployeeCenterConfig bean
 * registered here.
 */
package com.cytetor;

import com.cytetor.autoconfig.HelpCrcbIapAutoConfiguration;
import com.cytetor.common.concurrent.HelpLocalLocker;
import com.cytetor.common.concurrent.IHelpLocker;
import com.cytetor.conditional.ConditionalOnMatchOrEmpty;
import com.cytetor.config.HelpCrcbIapConfig;
import com.cytetor.config.HelpEmployeeCenterConfig;
import com.cytetor.dao.batch.BatchHelper;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Role;
import org.springframework.scheduling.annotation.AsyncAnnotationBeanPostProcessor;
import org.springframework.scheduling.annotation.ScheduledAnnotationBeanPostProcessor;
import org.springframework.scheduling.config.TaskManagementConfigUtils;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * Ordering after the IAP auto-configuration means the HelpCrcbIapConfig bean is already defined
 * when the ConditionalOnBean check below is evaluated.
 */
@AutoConfigureAfter(HelpCrcbIapAutoConfiguration.class)
@ConditionalOnBean(HelpCrcbIapConfig.class)
@ConditionalOnMatchOrEmpty(value = "help.employee.enable", havingValue = "true" )

public class HelpEmployeeAutoConfiguration {
    @ConditionalOnMissingBean
    @Role( org.springframework.beans.factory.config.BeanDefinition.ROLE_INFRASTRUCTURE )
    @Bean(name = TaskManagementConfigUtils.SCHEDULED_ANNOTATION_PROCESSOR_BEAN_NAME)
    public ScheduledAnnotationBeanPostProcessor scheduledAnnotationProcessor() {
        return new ScheduledAnnotationBeanPostProcessor();
    }

    @ConditionalOnMissingBean
    @Role( org.springframework.beans.factory.config.BeanDefinition.ROLE_INFRASTRUCTURE )
    @Bean(name = TaskManagementConfigUtils.ASYNC_ANNOTATION_PROCESSOR_BEAN_NAME)
    public AsyncAnnotationBeanPostProcessor asyncAnnotationBeanPostProcessor() {
        AsyncAnnotationBeanPostProcessor processor = new AsyncAnnotationBeanPostProcessor();
        // Class-based proxies let @Async beans still be injected by their concrete type.
        processor.setProxyTargetClass(true);
        return processor;
    }

    @Bean
    @ConditionalOnMissingBean
    public IHelpLocker helpLocker() {
        return new HelpLocalLocker();
    }

    @Bean
    @ConditionalOnMissingBean
    public BatchHelper batchHelper(SqlSessionFactory sqlSessionFactory, PlatformTransactionManager transactionManager) {
        return new BatchHelper(sqlSessionFactory, transactionManager);
    }

    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties("help.employee")
    public HelpEmployeeCenterConfig helpEmployeeCenterConfig(){
        return  new HelpEmployeeCenterConfig();
    }


}
