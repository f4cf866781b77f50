/*
 * Boots the Spring application. tk.mybatis scans com.cytetor.dao for mapper interfaces, and
 * HelpTokenConfig is bound as configuration properties.
 */
package com.cytetor;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import tk.mybatis.spring.annotation.MapperScan;

/**
 * 启动类
 */
@SpringBootApplication
@MapperScan("com.cytetor.dao")
@EnableConfigurationProperties(HelpTokenConfig.class)
public class HelpEmployeeApplication {
    public static void main(String[] args) {
        SpringApplication.run(HelpEmployeeApplication.class, args);
    }
}
