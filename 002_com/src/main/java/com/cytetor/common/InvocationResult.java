/*
 * Immutable code and message pair that describes the outcome of a call.
 */
package com.cytetor.common;

/**
 * 接口调用结果
 */
public class InvocationResult {
    /**
     * Shared success instance with code "0"; both fields are final, so one instance serves every
     * caller.
     */
    public static final InvocationResult SUCCESS = new InvocationResult("0", "success");

    private final String code;
    private final String message;

    public InvocationResult(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
