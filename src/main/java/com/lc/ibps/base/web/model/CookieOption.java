/*
 * Spring bean holding the cookie name taken from the cookie.name property.
 */
package com.lc.ibps.base.web.model;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 记住我Cookie
 */
@Component
public class CookieOption {
	@Value("${cookie.name}")
	private String name;

	public String getName() {
		return name;
	}
}
