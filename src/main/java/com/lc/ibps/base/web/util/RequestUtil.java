/*
 * Request parameter readers with defaults.
 */
package com.lc.ibps.base.web.util;

import com.lc.ibps.base.core.util.string.StringUtil;

import javax.servlet.http.HttpServletRequest;

public class RequestUtil {
	/**
	 * 请求参数，没有时为空字符串
	 */
	public static String getString(HttpServletRequest request, String name) {
		String value = request.getParameter(name);
		return value == null ? "" : value;
	}

	public static boolean getBoolean(HttpServletRequest request, String name, boolean defaultValue) {
		String value = request.getParameter(name);
		// A blank value gives the default; otherwise only "true" in any letter case is true, so
		// "on" reads as false.
		return StringUtil.isBlank(value) ? defaultValue : Boolean.parseBoolean(value);
	}
}
