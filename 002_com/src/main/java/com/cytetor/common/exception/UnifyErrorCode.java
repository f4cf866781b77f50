package com.cytetor.common.exception;

/**
 * 统一错误码
 */
public enum UnifyErrorCode {
    /** 未知错误 */
    UNKNOW_FAIL,
    /** 业务失败 */
    BUSINESS_FAILD
}
