/*
 * Holds the settings bound under the "help.token" property prefix: the field name the token is
 * looked up by, the ways to read it, its lifetime in milliseconds and an httpOnly flag.
 */
package com.cytetor;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("help.token")
public class HelpTokenConfig {
    /**
     * 标识
     */
    private String field = "x-help-token";

    /**
     * 模式
     */
    private TokenMode[] tokenMode = new TokenMode[]{
            TokenMode.HEADER,
            TokenMode.PARAM,
            TokenMode.COOKIE,
    };

    /**
     * 过期时间(毫秒)
     */
    private long invalidTime = 1200_000;

    private boolean httpOnly = true;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    /**
     * The default of 1200_000 milliseconds is 20 minutes.
     */
    public void setInvalidTime(long invalidTime) {
        this.invalidTime = invalidTime;
    }

    /**
     * Returns the stored array itself, so changes to it alter this config.
     */
    public TokenMode[] getTokenMode() {
        return tokenMode;
    }

    public void setTokenMode(TokenMode[] tokenMode) {
        this.tokenMode = tokenMode;
    }

    public boolean isHttpOnly() {
        return httpOnly;
    }

    public void setHttpOnly(boolean httpOnly) {
        this.httpOnly = httpOnly;
    }
}
