/*
 * Limits how many sessions one account keeps, using a Shiro cache that maps each account to a
 * queue of session ids with the newest first. The first request of a session under an account
 * registers its id and drops the oldest ids beyond auth.maxSession. A later request from a
 * registered session whose id has been dropped is logged out and redirected. UserRealm.onLogout
 * removes ids from the same cache under CACHE_NAME.
 */
package com.lc.ibps.auth.shiro.filter;

import com.lc.ibps.auth.shiro.authz.ShiroAuthorizationInfo;
import com.lc.ibps.auth.shiro.constants.KickoutType;
import com.lc.ibps.base.core.util.AppUtil;

import java.io.Serializable;
import java.util.Deque;
import java.util.LinkedList;

import javax.annotation.Resource;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.cache.Cache;
import org.apache.shiro.cache.CacheManager;
import org.apache.shiro.session.Session;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.filter.PathMatchingFilter;
import org.apache.shiro.web.util.WebUtils;
import org.springframework.stereotype.Component;

/**
 * 同一账号会话数超出auth.maxSession时，最早的会话被踢出
 */
@Component("kickout")
public class KickoutSessionFilter extends PathMatchingFilter {
	public static final String CACHE_NAME = "shiro-kickout-session";
	private static final String SESSION_ACCOUNT = "kickoutAccount";
	@Resource
	private CacheManager cacheManager;

	protected boolean onPreHandle(ServletRequest request, ServletResponse response, Object mappedValue) throws Exception {
		Subject subject = SecurityUtils.getSubject();
		ShiroAuthorizationInfo user = (ShiroAuthorizationInfo) subject.getPrincipal();
		// 切换登录不踢出任何会话
		if (user.isRunAs() || !KickoutType.KICKOUT.getKey().equals(AppUtil.getProperty("auth.kickoutType"))) {
			return true;
		}
		Cache<String, Deque<Serializable>> cache = cacheManager.getCache(CACHE_NAME);
		Deque<Serializable> deque = cache.get(user.getAccount());
		if (deque == null) {
			deque = new LinkedList<Serializable>();
			cache.put(user.getAccount(), deque);
		}
		Session session = subject.getSession();
		if (!user.getAccount().equals(session.getAttribute(SESSION_ACCOUNT))) {
			// 会话首次进入：排到最新，超出上限的最早会话出队
			session.setAttribute(SESSION_ACCOUNT, user.getAccount());
			// Removing before pushing keeps each id only once in the queue.
			deque.remove(session.getId());
			deque.push(session.getId());
			// With auth.maxSession 1 and queue [A], session B gives [B, A] and A is then dropped;
			// A's next request finds its id missing and is logged out. auth.maxSession must parse
			// as an integer.
			while (deque.size() > Integer.parseInt(AppUtil.getProperty("auth.maxSession"))) {
				deque.removeLast();
			}
		} else if (!deque.contains(session.getId())) {
			subject.logout();
			WebUtils.issueRedirect(request, response, "/loginRedirect.htm");
			// Returning false stops the filter chain after the redirect.
			return false;
		}
		return true;
	}
}
