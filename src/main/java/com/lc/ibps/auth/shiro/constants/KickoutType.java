/*
 * Kickout mode; the filter acts only when auth.kickoutType equals the key of KICKOUT.
 */
package com.lc.ibps.auth.shiro.constants;

/**
 * 同一账号会话超出上限时的处理方式
 */
public enum KickoutType {
	KICKOUT("kickout");

	private final String key;

	KickoutType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
