/*
 * Password-less token that carries the target account as its principal and the originating account
 * in runAsFrom; UserRealm skips the password check for it.
 */
package com.lc.ibps.auth.shiro.token;

import org.apache.shiro.authc.AuthenticationToken;

/**
 * 切换登录：不需密码；runAsFrom为空时即普通登录
 */
public class RunAsAuthenticationToken implements AuthenticationToken {
	private final String username;
	private final String runAsFrom;

	public RunAsAuthenticationToken(String username, String runAsFrom) {
		this.username = username;
		this.runAsFrom = runAsFrom;
	}

	public Object getPrincipal() {
		return username;
	}

	public Object getCredentials() {
		return null;
	}

	public String getRunAsFrom() {
		return runAsFrom;
	}
}
