/*
 * Reads the property name and expected value from the annotation and resolves the property from
 * the Spring Environment. It matches when the property is absent, empty or equal to the expected
 * value regardless of case.
 */
package com.cytetor.conditional;

import java.util.Map;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * {@link ConditionalOnMatchOrEmpty} 的判断逻辑
 */
public class OnMatchOrEmptyCondition implements Condition {
    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        Map<String, Object> attributes = metadata.getAnnotationAttributes(ConditionalOnMatchOrEmpty.class.getName());
        String value = context.getEnvironment().getProperty((String) attributes.get("value"));
        // With havingValue "abc", an unset property or "" matches, "ABC" matches, and "abd" does
        // not.
        return value == null || value.isEmpty() || value.equalsIgnoreCase((String) attributes.get("havingValue"));
    }
}
