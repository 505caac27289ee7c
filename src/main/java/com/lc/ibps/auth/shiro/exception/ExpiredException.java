/*
 * Login failure that UserRealm throws for a user whose status is pwdExpired.
 */
package com.lc.ibps.auth.shiro.exception;

import org.apache.shiro.authc.AuthenticationException;

/**
 * 密码已过期
 */
public class ExpiredException extends AuthenticationException {
	public ExpiredException(String message) {
		super(message);
	}
}
