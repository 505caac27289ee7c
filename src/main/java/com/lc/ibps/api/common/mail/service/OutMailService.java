/*
 * Counts a user's unread external mail with a single JDBC query.
 */
package com.lc.ibps.api.common.mail.service;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class OutMailService {
	@Resource
	private JdbcTemplate jdbcTemplate;

	/**
	 * 用户未读的外部邮件数
	 */
	public int getCountByUserId(String userId) {
		// count(*) always yields one row, so queryForObject returns a number, and that number is
		// zero when the user has no unread mail.
		return jdbcTemplate.queryForObject("select count(*) from ibps_out_mail where user_id = ? and is_read = false", Integer.class, userId);
	}
}
