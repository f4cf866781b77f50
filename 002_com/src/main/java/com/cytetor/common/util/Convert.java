/*
 * Converts values to strings while keeping null as null, and formats or parses dates against a
 * pattern the caller supplies.
 */
package com.cytetor.common.util;

import com.cytetor.common.exception.UnifyErrorCode;
import com.cytetor.common.exception.UnifyException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类型转换工具
 */
public class Convert {
    /**
     * null保持为null
     */
    public static String toString(Object value) {
        return value == null ? null : value.toString();
    }

    public static String toString(Date date, String pattern) {
        // Creates a new SimpleDateFormat on each call, because instances are not thread-safe and
        // must not be shared.
        return new SimpleDateFormat(pattern).format(date);
    }

    public static Date toDate(String value, String pattern) {
        try {
            // DateFormat.parse may stop before the end of the text, so trailing characters after a
            // full match are ignored; a failure becomes a UnifyException that names the input.
            return new SimpleDateFormat(pattern).parse(value);
        } catch (ParseException e) {
            throw new UnifyException(UnifyErrorCode.UNKNOW_FAIL, "日期格式错误:" + value);
        }
    }
}
