package com.cytetor.constraint;

/**
 * 平台系统组件
 */
public interface IHelpSystemComponent {
    /**
     * 组件名称
     */
    String getName();
}
