/*
 * Exercises switching to another account with runAs and back with runAsLogout, then the chain of
 * redirects that logout and loginRedirect produce. The signed-in account is read straight from the
 * Shiro principals stored in the mock session, so it shows what the filter chain wrote there. JSON
 * bodies are compared as exact strings built with json() and OK from WebTestBase.
 */
package com.lc.ibps.web.controller;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.lc.ibps.auth.shiro.authz.ShiroAuthorizationInfo;
import com.lc.ibps.base.web.model.UrlOption;

import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.support.DefaultSubjectContext;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.util.ReflectionTestUtils;

public class RunAsLogoutTest extends WebTestBase {
	@Test
	public void runsAsAnotherUserAndBack() throws Exception {
		// Without a session the request is rejected with a failure JSON body instead of a
		// redirect.
		assertEquals(json(0, "用户未登录", ""), mvc.perform(post("/runAs.htm").param("j_username", "user")).andReturn().getResponse().getContentAsString());
		MockHttpSession session = signIn("admin", "admin123");
		MockHttpServletResponse response = mvc.perform(post("/runAs.htm").param("j_username", "user").session(session)).andReturn().getResponse();
		assertEquals(OK, response.getContentAsString());
		// The orig_switch_local cookie records the original account so runAsLogout can switch
		// back.
		assertEquals("admin", response.getCookie("orig_switch_local").getValue());
		assertEquals("user", currentUser(session).getAccount());
		// A second switch while already switched is refused, even back to the original account.
		assertEquals(json(0, "当前用户已是切换登录模式，不能连续切换登录", ""),
				mvc.perform(post("/runAs.htm").param("j_username", "admin").session(session)).andReturn().getResponse().getContentAsString());
		// Ending the switch expires the cookie (max age 0) and puts admin back as the session
		// principal.
		mvc.perform(post("/runAsLogout.htm").session(session)).andExpect(cookie().maxAge("orig_switch_local", 0));
		assertEquals("admin", currentUser(session).getAccount());
	}

	@Test
	public void logoutSignsOutThroughRedirects() throws Exception {
		MockHttpSession session = signIn("user", "user123");
		// Logout clears rememberMe and passes through logout.htm and loginRedirect.htm to
		// login.jsp; afterwards the same session is sent to loginRedirect.htm when it asks for
		// main.htm.
		mvc.perform(get("/logout").session(session)).andExpect(redirectedUrl("/logout.htm")).andExpect(cookie().maxAge("rememberMe", 0));
		mvc.perform(get("/logout.htm").session(session)).andExpect(redirectedUrl("/loginRedirect.htm"));
		mvc.perform(get("/loginRedirect.htm").session(session)).andExpect(redirectedUrl("/login.jsp"));
		mvc.perform(get("/platform/console/main.htm").session(session)).andExpect(redirectedUrl("/loginRedirect.htm"));
	}

	@Test
	public void loginRedirectGoesToAuthServerWhenNotLocal() throws Exception {
		UrlOption urlOption = context.getBean(UrlOption.class);
		// The UrlOption bean from the context is changed in place through its private local field,
		// so finally sets it back to true for the other tests.
		ReflectionTestUtils.setField(urlOption, "local", false);
		try {
			// When not local, the redirect carries response_type=code, the URL-encoded main.htm as
			// redirect_uri, and client_id ibps.
			mvc.perform(get("/loginRedirect.htm")).andExpect(redirectedUrl("/logout?response_type=code&redirect_uri=http%3A%2F%2Flocalhost%2Fplatform%2Fconsole%2Fmain.htm&client_id=ibps"));
		} finally {
			ReflectionTestUtils.setField(urlOption, "local", true);
		}
	}

	private ShiroAuthorizationInfo currentUser(MockHttpSession session) {
		return (ShiroAuthorizationInfo) ((PrincipalCollection) session.getAttribute(DefaultSubjectContext.PRINCIPALS_SESSION_KEY)).getPrimaryPrincipal();
	}
}
