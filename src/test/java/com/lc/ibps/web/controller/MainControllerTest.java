/*
 * Drives the console pages through MockMvc with sessions signed in by WebTestBase, checking
 * whether a user lands on the main view or the subsystem choice view and what model data each view
 * gets. The currentSystemId cookie from one response is replayed on the next request to carry the
 * chosen subsystem. Tests that change shared state (a system property, role rows, a cache entry)
 * undo it in a finally block so later tests start from the seeded data. subsystems() asserts the
 * choice view and pulls out its subsystem list.
 */
package com.lc.ibps.web.controller;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.lc.ibps.org.auth.persistence.entity.SubSystemPo;

import java.util.List;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.web.util.NestedServletException;

public class MainControllerTest extends WebTestBase {
	private static final String MAIN = "/platform/console/main.htm";
	private static final String CHOICE = "/platform/console/choiceSubSystem.jsp";

	@Test
	public void userWithOneSubsystemLandsOnMainAndHome() throws Exception {
		MockHttpSession session = signIn("user", "user123");
		MvcResult result = mvc.perform(get(MAIN).session(session)).andExpect(view().name("/platform/console/main.jsp"))
				.andExpect(model().attribute("readMsg", 2)).andExpect(model().attribute("outMailMsg", 1)).andExpect(model().attribute("logout", "/logout"))
				.andExpect(model().attribute("pictureLoad", "/commons/image/default_use_image.jpg")).andReturn();
		// The current subsystem is taken from the raw model and cast, so a missing attribute fails
		// here rather than in a matcher.
		assertEquals("platform", ((SubSystemPo) result.getModelAndView().getModel().get("curSubsystem")).getAlias());
		// The main page sets the selected subsystem as a cookie; home.htm only sees it because the
		// cookie is passed along explicitly.
		Cookie cookie = result.getResponse().getCookie("currentSystemId");
		mvc.perform(get("/platform/console/home.htm").session(session).cookie(cookie)).andExpect(model().attribute("html", "<h3>我的桌面</h3>"));
	}

	@Test
	public void adminChoosesOneOfSeveral() throws Exception {
		MockHttpSession session = signIn("admin", "admin123");
		// Admin has three subsystems, so main.htm shows the choice view instead of main.jsp, and
		// choiceSubSystem.htm lists the same three.
		assertEquals(3, subsystems(get(MAIN).session(session)).size());
		assertEquals(3, subsystems(get("/platform/console/choiceSubSystem.htm").session(session)).size());
		// Saving a choice answers with a redirect to main plus a currentSystemId cookie; replaying
		// that cookie lets main.htm render main.jsp.
		Cookie cookie = mvc.perform(get("/platform/console/saveCurrSys.htm").param("systemId", "2").session(session)).andExpect(redirectedUrl(MAIN))
				.andReturn().getResponse().getCookie("currentSystemId");
		mvc.perform(get(MAIN).session(session).cookie(cookie)).andExpect(view().name("/platform/console/main.jsp"));
		// An id outside admin's subsystems makes the controller throw; MockMvc wraps it in
		// NestedServletException, so the message is checked on the cause.
		NestedServletException e = assertThrows(NestedServletException.class, () -> mvc.perform(get("/platform/console/saveCurrSys.htm").param("systemId", "9").session(session)));
		assertEquals("所选择的系统出错！！！", e.getCause().getMessage());
	}

	@Test
	public void treeSettingListsTopLevelOnly() throws Exception {
		// With this property set, the same admin who sees 3 subsystems above gets a list of 2; it
		// is cleared in finally because system properties are JVM-wide.
		System.setProperty("auth.subsys.display.show", "true");
		try {
			assertEquals(2, subsystems(get(MAIN).session(signIn("admin", "admin123"))).size());
		} finally {
			System.clearProperty("auth.subsys.display.show");
		}
	}

	@Test
	public void noSubsystemGrantedStaysOnChoice() throws Exception {
		// Removing user 2's role rows leaves no granted subsystem, so main.htm stays on the choice
		// view with no list; finally re-inserts row ('2', '1') for later tests.
		jdbcTemplate.update("delete from ibps_party_user_role where user_id = '2'");
		try {
			mvc.perform(get(MAIN).session(signIn("user", "user123"))).andExpect(view().name(CHOICE)).andExpect(model().attributeDoesNotExist("subsystemList"));
		} finally {
			jdbcTemplate.update("insert into ibps_party_user_role values ('2', '1')");
		}
	}

	@Test
	public void verInfoShowsCachedValues() throws Exception {
		// The version value is put into the cache before the request and removed afterwards so it
		// does not leak into other tests.
		iCache.add("vfyPubver", "1.0");
		try {
			mvc.perform(get("/platform/console/verInfo.htm").session(signIn("admin", "admin123"))).andExpect(model().attribute("vfyPubver", "1.0"))
					.andExpect(model().attribute("showVer", true));
		} finally {
			iCache.delByKey("vfyPubver");
		}
	}

	/**
	 * Fails unless the request renders the choice view, then returns its subsystemList model entry
	 * through an unchecked cast.
	 */
	@SuppressWarnings("unchecked")
	private List<SubSystemPo> subsystems(RequestBuilder request) throws Exception {
		return (List<SubSystemPo>) mvc.perform(request).andExpect(view().name(CHOICE)).andReturn().getModelAndView().getModel().get("subsystemList");
	}
}
