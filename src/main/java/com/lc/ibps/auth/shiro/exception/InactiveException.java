/*
 * Login failure that UserRealm throws for a user whose status is inactive.
 */
package com.lc.ibps.auth.shiro.exception;

import org.apache.shiro.authc.AuthenticationException;

/**
 * 用户未激活
 */
public class InactiveException extends AuthenticationException {
	public InactiveException(String message) {
		super(message);
	}
}
