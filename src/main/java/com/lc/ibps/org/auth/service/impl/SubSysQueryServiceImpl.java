/*
 * JDBC implementation of the subsystem lookups. Rows are mapped to SubSystemPo by property name
 * and returned as JSON, and getFilterParent parses such JSON again to keep the top-level entries.
 * SubSystemUtil reads the result of get back into an object.
 */
package com.lc.ibps.org.auth.service.impl;

import com.lc.ibps.api.auth.service.ISubSysQueryService;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.org.auth.persistence.entity.SubSystemPo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Service;

@Service
public class SubSysQueryServiceImpl implements ISubSysQueryService {
	private static final RowMapper<SubSystemPo> mapper = new BeanPropertyRowMapper<SubSystemPo>(SubSystemPo.class);
	@Resource
	private JdbcTemplate jdbcTemplate;

	/**
	 * 超级用户得全部子系统，其他用户得其角色所属的子系统
	 */
	public String getSubsystemListByUser(boolean isSuper, String account) {
		if (isSuper) {
			return JacksonUtil.toJson(jdbcTemplate.query("select * from ibps_subsystem order by id", mapper));
		}
		// Joins subsystem to role to user-role to user; distinct keeps a subsystem once when
		// several of the user's roles point to it.
		return JacksonUtil.toJson(jdbcTemplate.query("select distinct s.* from ibps_subsystem s join ibps_party_role r on r.subsystem_id = s.id"
				+ " join ibps_party_user_role ur on ur.role_id = r.id join ibps_party_user u on u.id = ur.user_id where u.account = ? order by s.id", mapper, account));
	}

	/**
	 * 只留顶级子系统
	 */
	public String getFilterParent(String subsystemList) {
		List<SubSystemPo> parents = new ArrayList<SubSystemPo>();
		for (SubSystemPo subsystem : JacksonUtil.getDTOList(subsystemList, SubSystemPo.class)) {
			// Only a null or zero-length parentId counts here, so a whitespace parentId is treated
			// as a child.
			if (StringUtil.isEmpty(subsystem.getParentId())) {
				parents.add(subsystem);
			}
		}
		return JacksonUtil.toJson(parents);
	}

	/**
	 * 没有该子系统时为空
	 */
	public String get(String id) {
		List<SubSystemPo> list = jdbcTemplate.query("select * from ibps_subsystem where id = ?", mapper, id);
		// The empty string lets JacksonUtil.getDTO return null for an unknown id.
		return list.isEmpty() ? "" : JacksonUtil.toJson(list.get(0));
	}
}
