/*
 * Keeps a static Spring ApplicationContext and fetches beans from it by name.
 */
package com.tallera.co.utils;

import org.springframework.context.ApplicationContext;

public class BeanUtils {
	/**
	 * Must be assigned before getBean runs, otherwise getBean throws a NullPointerException.
	 */
	public static ApplicationContext applicationContext;

	public static Object getBean(String name) {
		return applicationContext.getBean(name);
	}
}
