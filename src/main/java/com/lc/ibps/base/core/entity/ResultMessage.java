/*
 * Result holder that BaseController serializes to JSON: a numeric result code, a message, and a
 * map of extra variables that Jackson writes as a nested object. The login tests expect -1 for
 * failures and 2 for the kickout question.
 */
package com.lc.ibps.base.core.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 返回结果
 */
public class ResultMessage {
	private int result;
	private String message;
	private Map<String, Object> variables = new HashMap<String, Object>();

	public ResultMessage(int result) {
		this.result = result;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Map<String, Object> getVariables() {
		return variables;
	}

	public void addVariable(String name, Object value) {
		variables.put(name, value);
	}
}
