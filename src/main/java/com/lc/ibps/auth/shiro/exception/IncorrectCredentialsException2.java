/*
 * Wrong-password failure that UserRealm throws once the failure count reaches user.valid.retry but
 * is still below user.lock.retry.
 */
package com.lc.ibps.auth.shiro.exception;

import org.apache.shiro.authc.AuthenticationException;

/**
 * 密码错误次数过多，需要验证码
 */
public class IncorrectCredentialsException2 extends AuthenticationException {
	public IncorrectCredentialsException2(String message) {
		super(message);
	}
}
