/*
 * Lets a logged-in user act as another account and later switch back to their own. The public
 * runAs rejects a request with no user or from a user who is already switched. It then hands the
 * target and original accounts to the private runAs, which logs in through Shiro with a
 * RunAsAuthenticationToken. runAsOut reuses that private method with the recorded original account
 * as target and no source account. After a successful login the private method either stores the
 * original account in the orig_switch_local cookie or deletes it. Results are 1 for success, 0 for
 * a rejected request and -1 for a failed login.
 */
package com.lc.ibps.web.controller;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.auth.shiro.authz.ShiroAuthorizationInfo;
import com.lc.ibps.auth.shiro.exception.InactiveException;
import com.lc.ibps.auth.shiro.exception.IncorrectCredentialsException2;
import com.lc.ibps.auth.shiro.token.RunAsAuthenticationToken;
import com.lc.ibps.base.core.entity.ResultMessage;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.base.web.controller.BaseController;
import com.lc.ibps.base.web.util.CookieUtil;
import com.lc.ibps.base.web.util.RequestUtil;
import com.lc.ibps.common.log.utils.LogUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.ExcessiveAttemptsException;
import org.apache.shiro.authc.ExpiredCredentialsException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.subject.Subject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 切换用户
 */
@Controller
@RequestMapping("/")
public class RunAsController extends BaseController {
	/**
	 * Set to the original account when switching and deleted when switching back.
	 */
	private static final String SWITCH_ACCOUNT_LOCAL = "orig_switch_local";
	
	/**
	 * 运行身份
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping("runAs")
	public void runAs(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// j_username names the account to switch to.
		String username = RequestUtil.getString(request, "j_username");
		// Starts as success (1); the rejection paths below lower it to 0.
		ResultMessage resultMessage = new ResultMessage(1);
		
		User currUser = ContextUtil.getCurrentUser();
		if (BeanUtils.isEmpty(currUser)) {
			resultMessage.setResult(0);
			resultMessage.setMessage("用户未登录");
			writeResultMessage(response.getWriter(), resultMessage);
			return;
		}
		
		ShiroAuthorizationInfo info = (ShiroAuthorizationInfo)currUser;
		//切换账号后不能连续切换
		if (info.isRunAs()) {
			resultMessage.setResult(0);
			resultMessage.setMessage("当前用户已是切换登录模式，不能连续切换登录");
			writeResultMessage(response.getWriter(), resultMessage);
			return;
		}
		// The current account is passed on so it can be stored for switching back later.
		String runAsFromName = info.getAccount();//切换之前的用户账号
		runAs(request, response, username, resultMessage, runAsFromName);
	}

	private void runAs(HttpServletRequest request, HttpServletResponse response, String username, ResultMessage resultMessage, String runAsFromName) throws IOException {
		Subject subject = SecurityUtils.getSubject();
		// The token carries both target and source account; a null source is the switch-back case.
		RunAsAuthenticationToken token = new RunAsAuthenticationToken(username,  runAsFromName);
		// Each catch sets error and returns, but finally still runs and uses error to finish the
		// response.
		boolean error = false;
		try {
			subject.login(token);
		} catch (InactiveException e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage("用户未激活");
			LogUtils.saveLoginLog(request, "loginError", e);
			return;
		} catch (IncorrectCredentialsException e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage("用户名或密码错误");
			LogUtils.saveLoginLog(request, "loginError", e);
			return;
		} catch (IncorrectCredentialsException2 e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage("用户名或密码错误");
			LogUtils.saveLoginLog(request, "loginError", e);
			return;
		} catch (ExcessiveAttemptsException e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage("密码错误多次，用户被锁定");
			LogUtils.saveLoginLog(request, "loginError", e);
			return;
		} catch (LockedAccountException e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage("用户被锁定");
			LogUtils.saveLoginLog(request, "loginError", e);
			return;
		} catch (ExpiredCredentialsException e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage("用户已过期");
			LogUtils.saveLoginLog(request, "loginError", e);
			return;
		} catch (DisabledAccountException e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage("用户被禁用");
			LogUtils.saveLoginLog(request, "loginError", e);
			return;
		} catch (UnknownAccountException e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage("用户名或密码错误");
			LogUtils.saveLoginLog(request, "loginError", e);
			return;
		} catch (AuthenticationException e) {
			error = true;
			logger.error(e.getMessage(), e);
			resultMessage.setMessage(e.getMessage());
			LogUtils.saveLoginLog(request, "loginError", e);
			return;
		} finally {
			// Failures set result -1. Only a successful login is logged as login here, since each
			// failure was already logged as loginError in its catch.
			if (error) {
				resultMessage.setResult(-1);
			} else {
				// 记录登录日志。
				LogUtils.saveLoginLog(request, "login", null);
			}
			// A login that threw nothing but left the subject unauthenticated is reported as
			// failed with result 0.
			if (!error && subject.isAuthenticated()) {
				// An empty source account means switching back, so the cookie is removed;
				// otherwise it records the original account.
				if(StringUtil.isEmpty(runAsFromName)){
					// 清除切换账号Cookie信息
					CookieUtil.delCookie(SWITCH_ACCOUNT_LOCAL, request, response);
				}else{
					// 设置切换账号Cookie信息
					CookieUtil.addCookie(SWITCH_ACCOUNT_LOCAL, runAsFromName, request, response);
				}
			} else if (!error) {
				resultMessage.setMessage("登陆失败");
				resultMessage.setResult(0);
			}
			// Writing in finally makes every handled outcome, including the caught failures that
			// returned, produce one response.
			writeResultMessage(response.getWriter(), resultMessage);
		}
	}
	
	/**
	 * 运行身份结束
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping("runAsLogout")
	public void runAsOut(HttpServletRequest request, HttpServletResponse response) throws IOException {
		ResultMessage resultMessage = new ResultMessage(1);
		
		// Same login check as runAs, but here the user must already be in switched mode.
		User currUser = ContextUtil.getCurrentUser();
		if (BeanUtils.isEmpty(currUser)) {
			resultMessage.setResult(0);
			resultMessage.setMessage("用户未登录");
			writeResultMessage(response.getWriter(), resultMessage);
			return;
		}
		
		ShiroAuthorizationInfo info = (ShiroAuthorizationInfo)currUser;
		if (info.isRunAs()) {
			// Logs back in as the account recorded at switch time, passing null as source so the
			// switch cookie is cleared.
			runAs(request, response, info.getRunAsFrom(), resultMessage, null);
		} else {
			resultMessage.setResult(0);
			resultMessage.setMessage("当前用户不是切换登录模式");
			writeResultMessage(response.getWriter(), resultMessage);
		}
	}
	
}
