/*
 * Spring hands the context to this bean at startup and it is kept in a static field, so static
 * getBean calls work from code Spring did not create.
 */
package com.tallera.co.flow.imsg.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 在非 Spring 管理的代码中取 Bean；未启动 Spring 或无此 Bean 时返回 null
 */
@Component
public class SpringUtils implements ApplicationContextAware {

    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static <T> T getBean(Class<T> clazz) {
        if (context == null) {
            return null;
        }
        try {
            return context.getBean(clazz);
        } catch (BeansException e) {
            return null;
        }
    }
}
