/*
 * Wires the gateway stack only when help.iap.gateway is set to a value other than false: the bound
 * config feeds the HTTP client, and a request builder is registered beside them. Each bean backs
 * off when the application already defines a bean of that type.
 */
package com.cytetor.autoconfig;

import com.cytetor.common.HelpIapHttpClient;
import com.cytetor.common.HelpIapMessageBuilder;
import com.cytetor.config.HelpCrcbIapConfig;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;

/**
 * 配置了员工中心网关地址(help.iap.gateway)时,装配网关配置、客户端与报文构建器
 */
@ConditionalOnProperty(prefix = "help.iap", name = "gateway")
public class HelpCrcbIapAutoConfiguration {
    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties("help.iap")
    public HelpCrcbIapConfig helpCrcbIapConfig() {
        return new HelpCrcbIapConfig();
    }

    /**
     * The client takes the config bean as a parameter, so the config is bound before the client is
     * built.
     */
    @Bean
    @ConditionalOnMissingBean
    public HelpIapHttpClient helpIapHttpClient(HelpCrcbIapConfig helpCrcbIapConfig) {
        return new HelpIapHttpClient(helpCrcbIapConfig);
    }

    @Bean
    @ConditionalOnMissingBean
    public HelpIapMessageBuilder helpIapMessageBuilder() {
        return new HelpIapMessageBuilder();
    }
}
