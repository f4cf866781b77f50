package com.cytetor.conditional;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Conditional;

/**
 * 属性不存在、为空,或与havingValue相等(忽略大小写)时匹配
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@Documented
@Conditional(OnMatchOrEmptyCondition.class)
public @interface ConditionalOnMatchOrEmpty {
    /** 属性名 */
    String value();

    /** 期望值 */
    String havingValue();
}
