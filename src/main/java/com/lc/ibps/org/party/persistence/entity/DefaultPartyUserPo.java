/*
 * User row bean filled by BeanPropertyRowMapper in UserRealm. password holds the hex SHA-256 value
 * the realm compares against, and status drives the realm's login refusals.
 */
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.api.base.model.User;

/**
 * 用户表ibps_party_user的行
 */
public class DefaultPartyUserPo implements User {
	private static final long serialVersionUID = 1L;
	private String id;
	private String account;
	private String name;
	/**
	 * Set to null by UserRealm before the row becomes the session principal.
	 */
	private String password;
	private String status;
	private String photo;
	private boolean isSuper;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Another name for id; both getters read the same field.
	 */
	public String getUserId() {
		return id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public boolean isSuper() {
		return isSuper;
	}

	public void setSuper(boolean isSuper) {
		this.isSuper = isSuper;
	}
}
