/*
 * Counts a user's unread inner messages in ibps_msg_inner.
 */
package com.lc.ibps.common.msg.repository;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class InnerMessageRepository {
	@Resource
	private JdbcTemplate jdbcTemplate;

	/**
	 * 用户未读的站内消息数
	 */
	public int getCountMsgByUserId(String userId) {
		// count(*) always returns one row, so the result is a number, and it is zero when no
		// message matches.
		return jdbcTemplate.queryForObject("select count(*) from ibps_msg_inner where receiver_id = ? and is_read = false", Integer.class, userId);
	}
}
