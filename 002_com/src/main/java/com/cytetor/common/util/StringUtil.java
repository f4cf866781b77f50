/*
 * Checks an object for emptiness through its toString form.
 */
package com.cytetor.common.util;

/**
 * 字符串工具
 */
public class StringUtil {
    /**
     * 非null且字符串形式不为空
     */
    public static boolean isNotEmpty(Object value) {
        return value != null && !value.toString().isEmpty();
    }
}
