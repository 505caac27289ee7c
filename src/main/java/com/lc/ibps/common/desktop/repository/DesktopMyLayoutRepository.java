/*
 * Reads a user's saved desktop layout for a subsystem alias from ibps_desktop_mylayout.
 */
package com.lc.ibps.common.desktop.repository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class DesktopMyLayoutRepository {
	@Resource
	private JdbcTemplate jdbcTemplate;

	/**
	 * 用户在该子系统的桌面布局HTML，没有时为空
	 */
	public String getMyDesktop(String systemAlias, String userId) {
		List<String> html = jdbcTemplate.queryForList("select html from ibps_desktop_mylayout where system_alias = ? and user_id = ?", String.class, systemAlias, userId);
		// With several rows the first one returned is used, since the query sets no order.
		return html.isEmpty() ? "" : html.get(0);
	}
}
