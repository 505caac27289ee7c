/*
 * Login flow tests that run through MockMvc against the real realm, cache and database; each case
 * posts credentials with the login helper and compares the JSON ResultMessage. They cover the
 * failure-count reset, blank input, the captcha-then-lock sequence from UserRealm, status refusals
 * and session kickout. The captcha helper runs the ValidCode servlet directly on the test's
 * session.
 */
package com.lc.ibps.web.controller;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.lc.ibps.base.web.servlet.ValidCode;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class LoginControllerTest extends WebTestBase {
	/**
	 * The variable the result carries once failures reach user.valid.retry.
	 */
	private static final String VALID_CODE = "\"validCode\":true";
	private static final String WRONG = "用户名或密码错误";

	@Test
	public void signsInAndClearsFailureCount() throws Exception {
		MockHttpSession session = new MockHttpSession();
		// One failure leaves a count of 1 under user.lock.retry:user, and the successful login
		// must remove it.
		assertEquals(json(-1, WRONG, ""), login(session, "user", "bad"));
		assertEquals(OK, login(session, "user", "user123", "rememberme", "on"));
		assertNull(iCache.getByKey("user.lock.retry:user"));
		mvc.perform(get("/platform/console/home.htm").session(session)).andExpect(status().isOk());
	}

	@Test
	public void refusesBlankNameOrPassword() throws Exception {
		assertEquals(json(-1, "用户名为空", ""), login(new MockHttpSession(), " ", "user123"));
		assertEquals(json(-1, "密码为空", ""), login(new MockHttpSession(), "user", ""));
	}

	@Test
	public void wrongPasswordsBringCaptchaThenLock() throws Exception {
		MockHttpSession session = new MockHttpSession();
		// Failures 1 and 2 stay below the default captcha limit of 3.
		assertEquals(json(-1, WRONG, ""), login(session, "user", "bad"));
		assertEquals(json(-1, WRONG, ""), login(session, "user", "bad"));
		// The third failure reaches that limit.
		assertEquals(json(-1, WRONG, VALID_CODE), login(session, "user", "bad"));
		// From here on, a login without a code is refused even with the right password.
		assertEquals(json(-1, "验证码为空", VALID_CODE), login(session, "user", "user123"));
		String code = captcha(session);
		assertEquals(json(-1, "验证码不正确", VALID_CODE), login(session, "user", "user123", "validCode", code + "X"));
		// 验证码只能用一次
		assertEquals(json(-1, "验证码不正确", VALID_CODE), login(session, "user", "user123", "validCode", code));
		// Failure 4; the code is digits only, so lowercasing leaves it valid.
		assertEquals(json(-1, WRONG, VALID_CODE), login(session, "user", "bad", "validCode", captcha(session).toLowerCase()));
		// Failure 5 reaches the default lock limit of 5, and the user row is set to locked.
		assertEquals(json(-1, "密码错误多次，用户被锁定", VALID_CODE), login(session, "user", "bad", "validCode", captcha(session)));
		// The locked status now refuses even the right password.
		assertEquals(json(-1, "用户被锁定", ""), login(session, "user", "user123", "validCode", captcha(session)));
	}

	@Test
	public void refusesByStatusAndUnknownAccount() throws Exception {
		MockHttpSession session = new MockHttpSession();
		String[][] cases = { { "inactive", "用户未激活" }, { "disabled", "用户被禁用" }, { "expired", "用户已过期" }, { "pwdExpired", "密码已过期" } };
		for (String[] c : cases) {
			// Each status is written to the row before the attempt, and the realm refuses it
			// before any password check.
			jdbcTemplate.update("update ibps_party_user set status = ? where account = 'user'", c[0]);
			assertEquals(json(-1, c[1], ""), login(session, "user", "user123"));
		}
		// An unknown account gets the same message as a wrong password.
		assertEquals(json(-1, WRONG, ""), login(session, "nobody", "user123"));
	}

	@Test
	public void asksThenKicksOutOlderSession() throws Exception {
		MockHttpSession first = signIn("user", "user123");
		mvc.perform(get("/platform/console/home.htm").session(first)).andExpect(status().isOk());
		MockHttpSession second = new MockHttpSession();
		// With the first session still registered, a plain login is answered with result 2 and a
		// question instead of signing in.
		assertEquals(json(2, "你的账号在别的地方已登录，是否踢出？", ""), login(second, "user", "user123"));
		assertEquals(OK, login(second, "user", "user123", "kickout", "true"));
		mvc.perform(get("/platform/console/home.htm").session(second)).andExpect(status().isOk());
		// The kickout filter dropped the first session's id, so its next request is logged out and
		// redirected.
		mvc.perform(get("/platform/console/home.htm").session(first)).andExpect(redirectedUrl("/loginRedirect.htm"));
		// 退出的会话不再计入
		mvc.perform(get("/logout.htm").session(second));
		// This must succeed without the kickout question.
		signIn("user", "user123");
	}

	/**
	 * 取验证码图片，返回存入会话的验证码
	 */
	private String captcha(MockHttpSession session) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/validCode");
		request.setSession(session);
		// service dispatches the GET to doGet, which stores a fresh code in this session.
		new ValidCode().service(request, new MockHttpServletResponse());
		return (String) session.getAttribute(ValidCode.SESSION_NAME_CAPTCHA);
	}
}
