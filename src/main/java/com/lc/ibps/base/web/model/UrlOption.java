/*
 * Spring bean holding the login, logout and success addresses, a client id and a local flag, each
 * injected from a url.* property; url.local must parse as a boolean.
 */
package com.lc.ibps.base.web.model;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 登录、退出地址；非本地时登录由认证服务完成
 */
@Component
public class UrlOption {
	@Value("${url.local}")
	private boolean local;
	@Value("${url.login}")
	private String loginUrl;
	@Value("${url.logout}")
	private String logoutUrl;
	@Value("${url.clientId}")
	private String clientId;
	@Value("${url.success}")
	private String successUrl;

	public boolean isLocal() {
		return local;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public String getLogoutUrl() {
		return logoutUrl;
	}

	public String getClientId() {
		return clientId;
	}

	public String getSuccessUrl() {
		return successUrl;
	}
}
