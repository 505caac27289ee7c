/*
 * Empty Spring bean registered as the implementation of IPartyRoleService.
 */
package com.lc.ibps.org.party.service.impl;

import com.lc.ibps.api.org.service.IPartyRoleService;

import org.springframework.stereotype.Service;

@Service
public class PartyRoleServiceImpl implements IPartyRoleService {
}
