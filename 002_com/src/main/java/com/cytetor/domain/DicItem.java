/*
 * Code and display-name pair set once in the constructor and exposed without setters.
 */
package com.cytetor.domain;

/**
 * 字典项
 */
public class DicItem {
    private String code;
    private String name;

    public DicItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
