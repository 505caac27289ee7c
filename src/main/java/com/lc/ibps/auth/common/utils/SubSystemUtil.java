/*
 * Tracks the user's current subsystem through a cookie that holds only its id. Writing stores the
 * id through CookieUtil. Reading finds the cookie, fetches the full record as JSON from
 * ISubSysQueryService and maps it back to SubSystemPo. The alias helper is built on the reader.
 */
package com.lc.ibps.auth.common.utils;

import com.lc.ibps.api.auth.service.ISubSysQueryService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.web.util.CookieUtil;
import com.lc.ibps.org.auth.persistence.entity.SubSystemPo;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.util.WebUtils;

/**
 * 当前子系统，其id存于Cookie
 */
public class SubSystemUtil {
	private static final String CURRENT_SYSTEM = "currentSystemId";

	public static SubSystemPo getCurrentSystem(HttpServletRequest request) {
		Cookie cookie = WebUtils.getCookie(request, CURRENT_SYSTEM);
		if (cookie == null) {
			return null;
		}
		// get returns an empty string for an unknown id, and getDTO turns that into null, so a
		// stale cookie reads as no current system.
		return JacksonUtil.getDTO(AppUtil.getBean(ISubSysQueryService.class).get(cookie.getValue()), SubSystemPo.class);
	}

	public static SubSystemPo setCurrentSystem(SubSystemPo subsystem, HttpServletRequest request, HttpServletResponse response) {
		// The cookie is added to the response only, so getCurrentSystem on this same request still
		// sees the cookie the browser sent.
		writeCookie(subsystem, request, response);
		return subsystem;
	}

	public static void writeCookie(SubSystemPo subsystem, HttpServletRequest request, HttpServletResponse response) {
		CookieUtil.addCookie(CURRENT_SYSTEM, subsystem.getId(), request, response);
	}

	public static String getCurrentSystemAlias(HttpServletRequest request) {
		SubSystemPo subsystem = getCurrentSystem(request);
		return subsystem == null ? null : subsystem.getAlias();
	}
}
