/*
 * Unchecked exception that carries a UnifyErrorCode beside its message, so callers can branch on
 * the code.
 */
package com.cytetor.common.exception;

/**
 * 统一业务异常
 */
public class UnifyException extends RuntimeException {
    private final UnifyErrorCode errorCode;

    public UnifyException(UnifyErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public UnifyErrorCode getErrorCode() {
        return errorCode;
    }
}
