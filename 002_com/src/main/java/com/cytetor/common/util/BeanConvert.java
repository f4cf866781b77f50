/*
 * Serializes objects to JSON with one shared Jackson mapper and turns serialization failures into
 * an unchecked UnifyException.
 */
package com.cytetor.common.util;

import com.cytetor.common.exception.UnifyErrorCode;
import com.cytetor.common.exception.UnifyException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 对象转换工具
 */
public class BeanConvert {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static String toJson(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            // Always uses UNKNOW_FAIL, with Jackson's message as the exception message.
            throw new UnifyException(UnifyErrorCode.UNKNOW_FAIL, e.getMessage());
        }
    }
}
