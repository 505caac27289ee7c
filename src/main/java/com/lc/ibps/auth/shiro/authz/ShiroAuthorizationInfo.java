/*
 * Authenticated user principal: a user row plus the account that started a run-as login, with
 * isRunAs true whenever that field is non-null.
 */
package com.lc.ibps.auth.shiro.authz;

import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;

/**
 * 登录用户；切换登录时记下原账号
 */
public class ShiroAuthorizationInfo extends DefaultPartyUserPo {
	private static final long serialVersionUID = 1L;
	private String runAsFrom;

	public boolean isRunAs() {
		return runAsFrom != null;
	}

	public String getRunAsFrom() {
		return runAsFrom;
	}

	public void setRunAsFrom(String runAsFrom) {
		this.runAsFrom = runAsFrom;
	}
}
