/*
 * Authenticates a login request through Shiro. It reads the username, password, remember-me and
 * kickout flags from the request and decides whether a captcha is required from a cached failure
 * count. When kickout mode is configured, it may stop and ask about the account's other sessions.
 * Otherwise it calls the subject's login, maps each authentication failure to a user-facing
 * message with a login-log entry, and lets the finally block settle the result code.
 */
package com.lc.ibps.web.provider;

import com.lc.ibps.api.base.cache.CacheKey;
import com.lc.ibps.api.base.cache.ICache;
import com.lc.ibps.api.base.cache.ICacheKeyGenerator;
import com.lc.ibps.auth.shiro.constants.KickoutType;
import com.lc.ibps.auth.shiro.exception.ExpiredException;
import com.lc.ibps.auth.shiro.exception.InactiveException;
import com.lc.ibps.auth.shiro.exception.IncorrectCredentialsException2;
import com.lc.ibps.base.core.entity.ResultMessage;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.servlet.ValidCode;
import com.lc.ibps.base.web.util.RequestUtil;
import com.lc.ibps.common.log.utils.LogUtils;

import java.io.Serializable;
import java.util.Deque;
import java.util.LinkedList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.ExcessiveAttemptsException;
import org.apache.shiro.authc.ExpiredCredentialsException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.cache.Cache;
import org.apache.shiro.cache.CacheManager;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 用户登录
 */
@Service
public class LoginProvider {
	protected Logger logger=LoggerFactory.getLogger(getClass());
	
	/**
	 * Returns result 1 on success, 2 when asking whether to kick out other sessions, -1 on a
	 * caught authentication failure, and 0 when login raised nothing but the subject is still
	 * unauthenticated.
	 */
	public ResultMessage login(HttpServletRequest request) {
		boolean kickout = RequestUtil.getBoolean(request, "kickout", false);
		String username = RequestUtil.getString(request, "username");
		String password = RequestUtil.getString(request, "password");
		String rememberMe = RequestUtil.getString(request, "rememberme");
		// Failure threshold from the user.valid.retry property, default 3; a non-numeric value
		// makes Integer.valueOf throw before any checks run.
		Integer valid = Integer.valueOf(AppUtil.getProperty("user.valid.retry", "3"));
		boolean error = false;
		HttpSession session = request.getSession();
		UsernamePasswordToken token = new UsernamePasswordToken(username, password);
		Subject subject = SecurityUtils.getSubject();
		ICache<Integer> cache = AppUtil.getBean(ICache.class);
		ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		// The failure count is only read here, keyed by "user.lock.retry:" plus the username; this
		// method never writes it.
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("user.lock.retry:" + username);
		Object realRetryObject = cache.getByKey(cacheKeyVo.getDefKey());
		Integer realRetry = 0;
		// A missing or empty cache entry counts as zero failures.
		if (BeanUtils.isNotEmpty(realRetryObject)) {
			realRetry = Integer.valueOf(realRetryObject.toString());
		}
		// With threshold 3, a stored count of 3 forces the captcha to "true"; a count of 2 leaves
		// it to the validCodeEnabled property, default "false".
		String validCodeEnabled = realRetry >= valid ? "true" : AppUtil.getProperty("validCodeEnabled", "false");
		// Starts at 1; the finally block overwrites it unless it has become 2.
		ResultMessage resultMessage = new ResultMessage(1);
		try {
			// These blank checks throw AuthenticationException, which falls to the last catch, so
			// its message reaches the client unchanged.
			if (StringUtil.isBlank(username)) {
				throw new AuthenticationException("用户名为空");
			}
			if (StringUtil.isBlank(password)) {
				throw new AuthenticationException("密码为空");
			}
			if ("true".equals(validCodeEnabled)) {
				String code = RequestUtil.getString(request, "validCode");
				if (StringUtil.isBlank(code)) {
					// The validCode variable tells the client to show a captcha.
					resultMessage.addVariable("validCode", true);
					throw new AuthenticationException("验证码为空");
				}
				String validCode = (String) session.getAttribute(ValidCode.SESSION_NAME_CAPTCHA);
				// The stored captcha is removed before comparing, so each one is single-use and a
				// wrong guess also consumes it.
				session.removeAttribute(ValidCode.SESSION_NAME_CAPTCHA);
				if (StringUtil.isBlank(validCode) || !validCode.equalsIgnoreCase(code)) {
					resultMessage.addVariable("validCode", true);
					throw new AuthenticationException("验证码不正确");
				}
			}

			// 同一账号会话数超出上限时，提示是否踢出其他会话
			if (AppUtil.getProperty("auth.kickoutType").equals(KickoutType.KICKOUT.getKey()) && !kickout) {
				Serializable sessionId = session.getId();
				CacheManager cacheManager = AppUtil.getBean(CacheManager.class);
				Cache<String, Deque<Serializable>> dequeCache = cacheManager.getCache("shiro-kickout-session");
				// The per-username deque lives in the "shiro-kickout-session" cache. The current
				// session is counted but not stored; the kickout filter stores it after login.
				Deque<Serializable> deque = dequeCache.get(username);
				if (deque == null) {
					deque = new LinkedList<Serializable>();
					dequeCache.put(username, deque);
				}
				int sessions = deque.contains(sessionId) ? deque.size() : deque.size() + 1;
				// With auth.maxSession 1 and one other session stored, the count is 2 > 1, so this
				// returns result 2 before login. The client can resend with kickout=true to skip
				// this check.
				if (sessions > Integer.valueOf(AppUtil.getProperty("auth.maxSession"))) {
					resultMessage.setResult(2);
					resultMessage.setMessage("你的账号在别的地方已登录，是否踢出？");
					return resultMessage;
				}
			}
			token.setRememberMe("on".equals(rememberMe));
			// Shiro reports login failures as the exceptions caught below; success returns
			// normally.
			subject.login(token);
		} catch (InactiveException e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage("用户未激活");
			LogUtils.saveLoginLog(request, "loginError", e);
		} catch (IncorrectCredentialsException e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage("用户名或密码错误");
			LogUtils.saveLoginLog(request, "loginError", e);
		} catch (IncorrectCredentialsException2 e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage("用户名或密码错误");
			resultMessage.addVariable("validCode", true);
			LogUtils.saveLoginLog(request, "loginError", e);
		} catch (ExcessiveAttemptsException e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage("密码错误多次，用户被锁定");
			resultMessage.addVariable("validCode", true);
			LogUtils.saveLoginLog(request, "loginError", e);
		} catch (LockedAccountException e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage("用户被锁定");
			LogUtils.saveLoginLog(request, "loginError", e);
		} catch (ExpiredCredentialsException e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage("用户已过期");
			LogUtils.saveLoginLog(request, "loginError", e);
		} catch (ExpiredException e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage("密码已过期");
			LogUtils.saveLoginLog(request, "loginError", e);
		} catch (DisabledAccountException e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage("用户被禁用");
			LogUtils.saveLoginLog(request, "loginError", e);
		} catch (UnknownAccountException e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage("用户名或密码错误");
			LogUtils.saveLoginLog(request, "loginError", e);
		} catch (AuthenticationException e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage(e.getMessage());
			LogUtils.saveLoginLog(request, "loginError", e);
		} finally {
			// Result 2 is left as set. A caught failure becomes -1. Otherwise the success log is
			// written before the isAuthenticated check, so an entry is recorded even when the
			// result drops to 0.
			if (resultMessage.getResult() != 2) {
				if (error) {
					resultMessage.setResult(-1);
				} else {
					LogUtils.saveLoginLog(request, "login", null);
					if (!subject.isAuthenticated()) {
						resultMessage.setMessage("登陆失败");
						resultMessage.setResult(0);
					}
				}
			}
		}
		return resultMessage;
	}
}
