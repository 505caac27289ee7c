/*
 * Logs login events with the account, the client address and any failure message.
 */
package com.lc.ibps.common.log.utils;

import com.lc.ibps.base.web.context.ContextUtil;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 登录日志，写入应用日志
 */
public class LogUtils {
	private static final Logger logger = LoggerFactory.getLogger(LogUtils.class);

	public static void saveLoginLog(HttpServletRequest request, String type, Exception e) {
		// The submitted username wins, so failed logins are logged under the name that was tried;
		// otherwise the logged-in account is used, or null.
		String account = request.getParameter("username") != null ? request.getParameter("username") : ContextUtil.getCurrentUserAccount();
		logger.info("{} account={} ip={} {}", type, account, request.getRemoteAddr(), e == null ? "" : e.getMessage());
	}
}
