/*
 * Runtime annotation for types or methods that carries module, system and operation codes with
 * their display names; every attribute defaults to an empty string.
 */
package com.cytetor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 统一授权元数据(模块、系统、操作)
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface UnifyAuthorization {
    String module() default "";

    String moduleName() default "";

    String system() default "";

    String op() default "";

    String opName() default "";
}
