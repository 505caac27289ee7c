/*
 * Static access to the Spring context. Spring injects the context once into a static field, after
 * which any code can fetch beans and read properties, including those from app.properties.
 */
package com.lc.ibps.base.core.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * Spring上下文与app.properties的入口
 */
@Component
@PropertySource("classpath:app.properties")
public class AppUtil implements ApplicationContextAware {
	private static ApplicationContext context;

	public void setApplicationContext(ApplicationContext applicationContext) {
		// The static methods depend on this having run; before it runs, context is null.
		context = applicationContext;
	}

	public static Object getBean(String name) {
		return context.getBean(name);
	}

	public static <T> T getBean(Class<T> type) {
		return context.getBean(type);
	}

	public static String getProperty(String key) {
		return context.getEnvironment().getProperty(key);
	}

	public static String getProperty(String key, String defaultValue) {
		return context.getEnvironment().getProperty(key, defaultValue);
	}

	/**
	 * 当前请求的协议、主机、端口与上下文路径
	 */
	public static String getBaseUrl() {
		// Reads the request bound to the current thread, so it works only while a request is being
		// handled.
		return ServletUriComponentsBuilder.fromCurrentContextPath().toUriString();
	}
}
