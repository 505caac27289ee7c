/*
 * Writes cookies scoped to the application's context path, or to / when the app runs at the root.
 */
package com.lc.ibps.base.web.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CookieUtil {
	public static void addCookie(String name, String value, HttpServletRequest request, HttpServletResponse response) {
		// A max age of -1 makes a browser-session cookie.
		addCookie(name, value, -1, request, response);
	}

	public static void delCookie(String name, HttpServletRequest request, HttpServletResponse response) {
		// A max age of 0 with an empty value tells the browser to remove the cookie. The path must
		// match the one the cookie was set with, and the shared helper below computes it the same
		// way.
		addCookie(name, "", 0, request, response);
	}

	private static void addCookie(String name, String value, int maxAge, HttpServletRequest request, HttpServletResponse response) {
		Cookie cookie = new Cookie(name, value);
		cookie.setPath(request.getContextPath().isEmpty() ? "/" : request.getContextPath());
		cookie.setMaxAge(maxAge);
		response.addCookie(cookie);
	}
}
