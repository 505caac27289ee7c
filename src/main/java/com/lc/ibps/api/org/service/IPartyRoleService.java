package com.lc.ibps.api.org.service;

/**
 * 角色服务
 */
public interface IPartyRoleService {
}
