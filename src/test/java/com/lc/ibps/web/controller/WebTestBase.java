/*
 * Loads spring.xml as a web application context and, before each test, builds MockMvc with a UTF-8
 * encoding filter and the Shiro filter, then resets account and session state that logins can
 * change. Subclasses drive requests through mvc, read or alter data through jdbcTemplate and
 * iCache, and call signIn for a session whose login returned OK. json() and OK give the exact
 * response bodies they compare against.
 */
package com.lc.ibps.web.controller;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import com.lc.ibps.api.base.cache.ICache;
import com.lc.ibps.auth.shiro.filter.KickoutSessionFilter;

import javax.annotation.Resource;
import javax.servlet.Filter;

import org.apache.shiro.cache.CacheManager;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.CharacterEncodingFilter;

/**
 * web.xml的过滤器加Spring配置；每个测试从种子状态开始
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:spring.xml")
public abstract class WebTestBase {
	/**
	 * Exact body of a successful JSON response; tests compare whole strings, so field order and
	 * spacing must match.
	 */
	protected static final String OK = "{\"result\":1,\"message\":null,\"variables\":{}}";
	@Resource
	protected WebApplicationContext context;
	@Resource
	protected JdbcTemplate jdbcTemplate;
	@Resource
	protected ICache<String> iCache;
	@Resource
	private CacheManager cacheManager;
	protected MockMvc mvc;

	@Before
	public void setUp() throws Exception {
		Filter shiroFilter = context.getBean("shiroFilter", Filter.class);
		// MockMvc does not call Filter.init, so the Shiro filter is initialised by hand against
		// the test servlet context before use.
		shiroFilter.init(new MockFilterConfig(context.getServletContext()));
		// The encoding filter comes first so request parameters are decoded as UTF-8 before Shiro
		// reads them; true also forces the encoding on responses.
		mvc = MockMvcBuilders.webAppContextSetup(context).addFilters(new CharacterEncodingFilter("UTF-8", true), shiroFilter).build();
		// Reactivating every user, clearing the retry counter for account user and emptying the
		// kickout cache undo what failed or repeated logins in earlier tests may have left.
		jdbcTemplate.update("update ibps_party_user set status = 'actived'");
		iCache.delByKey("user.lock.retry:user");
		cacheManager.getCache(KickoutSessionFilter.CACHE_NAME).clear();
	}

	/**
	 * The message is placed inside quotes unescaped and variables is raw object content; json(0,
	 * "x", "") gives {"result":0,"message":"x","variables":{}}.
	 */
	protected static String json(int result, String message, String variables) {
		return String.format("{\"result\":%d,\"message\":\"%s\",\"variables\":{%s}}", result, message, variables);
	}

	// params：成对的参数名与值
	protected String login(MockHttpSession session, String username, String password, String... params) throws Exception {
		MockHttpServletRequestBuilder request = post("/login.htm").session(session).param("username", username).param("password", password);
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return mvc.perform(request).andReturn().getResponse().getContentAsString();
	}

	/**
	 * Each call uses a new session, and the assertion makes a failed login stop the test before
	 * the session is used.
	 */
	protected MockHttpSession signIn(String username, String password) throws Exception {
		MockHttpSession session = new MockHttpSession();
		assertEquals(OK, login(session, username, password));
		return session;
	}
}
