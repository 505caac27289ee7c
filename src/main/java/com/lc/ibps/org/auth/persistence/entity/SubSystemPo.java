/*
 * Subsystem row mapped by bean properties; a null or empty parentId marks a top-level subsystem,
 * which is the rule getFilterParent applies.
 */
package com.lc.ibps.org.auth.persistence.entity;

/**
 * 子系统
 */
public class SubSystemPo {
	private String id;
	private String name;
	private String alias;
	private String parentId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
