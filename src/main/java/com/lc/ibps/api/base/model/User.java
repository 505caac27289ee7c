/*
 * Serializable user contract exposing only the account, which is the value the realm looks users
 * up by.
 */
package com.lc.ibps.api.base.model;

import java.io.Serializable;

/**
 * 用户
 */
public interface User extends Serializable {
	String getAccount();
}
