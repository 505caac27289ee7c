/*
 * Thread-bound context lookups: the current Shiro principal as a User, and the locale held by
 * Spring's LocaleContextHolder.
 */
package com.lc.ibps.base.web.context;

import com.lc.ibps.api.base.model.User;

import java.util.Locale;

import org.apache.shiro.SecurityUtils;
import org.springframework.context.i18n.LocaleContextHolder;

public class ContextUtil {
	/**
	 * 当前登录用户，未登录为null
	 */
	public static User getCurrentUser() {
		// The cast requires the principal to be a User; UserRealm's ShiroAuthorizationInfo is one.
		return (User) SecurityUtils.getSubject().getPrincipal();
	}

	public static String getCurrentUserAccount() {
		User user = getCurrentUser();
		return user == null ? null : user.getAccount();
	}

	public static Locale getLocale() {
		return LocaleContextHolder.getLocale();
	}
}
