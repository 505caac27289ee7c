/*
 * Shiro realm that authenticates by account against ibps_party_user. It rejects unknown accounts
 * and blocked statuses. It then either records the run-as source or checks the password, counting
 * failures in the shared ICache under a generated key. The returned principal is the user row
 * itself, which KickoutSessionFilter and onLogout read; onLogout also prunes the kickout session
 * queue.
 */
package com.lc.ibps.auth.shiro.realm;

import com.lc.ibps.api.base.cache.ICache;
import com.lc.ibps.api.base.cache.ICacheKeyGenerator;
import com.lc.ibps.auth.shiro.authz.ShiroAuthorizationInfo;
import com.lc.ibps.auth.shiro.exception.ExpiredException;
import com.lc.ibps.auth.shiro.exception.InactiveException;
import com.lc.ibps.auth.shiro.exception.IncorrectCredentialsException2;
import com.lc.ibps.auth.shiro.filter.KickoutSessionFilter;
import com.lc.ibps.auth.shiro.token.RunAsAuthenticationToken;
import com.lc.ibps.base.core.util.AppUtil;

import java.io.Serializable;
import java.util.Deque;
import java.util.List;

import javax.annotation.Resource;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.ExcessiveAttemptsException;
import org.apache.shiro.authc.ExpiredCredentialsException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authc.credential.AllowAllCredentialsMatcher;
import org.apache.shiro.crypto.hash.Sha256Hash;
import org.apache.shiro.realm.AuthenticatingRealm;
import org.apache.shiro.session.Session;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 按账号从用户表认证；切换登录不校验密码，状态限制照常
 */
@Component
public class UserRealm extends AuthenticatingRealm {
	@Resource
	private JdbcTemplate jdbcTemplate;
	@Resource
	private ICache<String> iCache;
	@Resource
	private ICacheKeyGenerator cacheKeyGenerator;

	public UserRealm() {
		setAuthenticationTokenClass(AuthenticationToken.class);
		// Shiro's matcher then accepts any credentials. The password is checked inside
		// doGetAuthenticationInfo instead, which is why the returned info carries no credentials.
		setCredentialsMatcher(new AllowAllCredentialsMatcher());
	}

	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) {
		// Both token types yield the account as a String principal.
		String account = (String) token.getPrincipal();
		List<ShiroAuthorizationInfo> users = jdbcTemplate.query("select * from ibps_party_user where account = ?", new BeanPropertyRowMapper<ShiroAuthorizationInfo>(ShiroAuthorizationInfo.class), account);
		if (users.isEmpty()) {
			throw new UnknownAccountException(account);
		}
		// Only the first matching row is used.
		ShiroAuthorizationInfo user = users.get(0);
		// Statuses not listed here fall through, and the login continues.
		switch (user.getStatus()) {
		case "inactive":
			throw new InactiveException(account);
		case "locked":
			throw new LockedAccountException(account);
		case "disabled":
			throw new DisabledAccountException(account);
		case "expired":
			throw new ExpiredCredentialsException(account);
		case "pwdExpired":
			throw new ExpiredException(account);
		}
		// Any token that is not a run-as token is cast to UsernamePasswordToken below.
		if (token instanceof RunAsAuthenticationToken) {
			user.setRunAsFrom(((RunAsAuthenticationToken) token).getRunAsFrom());
		} else {
			checkPassword(user, new String(((UsernamePasswordToken) token).getPassword()));
		}
		// The hash is cleared before the row becomes the principal kept with the session.
		user.setPassword(null);
		return new SimpleAuthenticationInfo(user, null, getName());
	}

	/**
	 * 密码错误时累计失败次数：到user.valid.retry需验证码，到user.lock.retry锁定用户
	 */
	private void checkPassword(ShiroAuthorizationInfo user, String password) {
		// The generator receives a single argument, so the key is exactly
		// user.lock.retry:<account>, the key the tests read.
		String key = cacheKeyGenerator.generate("user.lock.retry:" + user.getAccount()).getDefKey();
		// The stored password is compared with the hex SHA-256 of the submitted one; a match
		// removes the failure count.
		if (new Sha256Hash(password).toHex().equals(user.getPassword())) {
			iCache.delByKey(key);
			return;
		}
		String retry = iCache.getByKey(key);
		// A missing count is treated as zero.
		int count = (retry == null ? 0 : Integer.parseInt(retry)) + 1;
		iCache.add(key, String.valueOf(count));
		// The lock limit is tested first, so it wins when both limits apply. With the defaults 3
		// and 5, failures 1 and 2 give IncorrectCredentialsException, failures 3 and 4 give
		// IncorrectCredentialsException2, and the 5th locks the user.
		if (count >= Integer.parseInt(AppUtil.getProperty("user.lock.retry", "5"))) {
			// The locked status makes later logins fail at the status switch even with the right
			// password; the failure count stays in the cache.
			jdbcTemplate.update("update ibps_party_user set status = ? where id = ?", "locked", user.getId());
			throw new ExcessiveAttemptsException(user.getAccount());
		}
		if (count >= Integer.parseInt(AppUtil.getProperty("user.valid.retry", "3"))) {
			throw new IncorrectCredentialsException2(user.getAccount());
		}
		throw new IncorrectCredentialsException(user.getAccount());
	}

	/**
	 * 退出的会话移出其账号的会话队列
	 */
	public void onLogout(PrincipalCollection principals) {
		super.onLogout(principals);
		ShiroAuthorizationInfo user = (ShiroAuthorizationInfo) principals.getPrimaryPrincipal();
		// Run-as sessions are looked up under the originating account.
		Deque<Serializable> deque = getCacheManager().<String, Deque<Serializable>>getCache(KickoutSessionFilter.CACHE_NAME).get(user.isRunAs() ? user.getRunAsFrom() : user.getAccount());
		// getSession(false) avoids creating a session just to log out.
		Session session = SecurityUtils.getSubject().getSession(false);
		if (deque != null && session != null) {
			deque.remove(session.getId());
		}
	}
}
