/*
 * Subsystem lookups that hand their results back as JSON text rather than as objects.
 */
package com.lc.ibps.api.auth.service;

/**
 * 子系统查询，结果为JSON
 */
public interface ISubSysQueryService {
	String getSubsystemListByUser(boolean isSuper, String account);

	String getFilterParent(String subsystemList);

	String get(String id);
}
