/*
 * Base for controllers: a logger named after the concrete subclass, and a helper that writes a
 * ResultMessage as JSON.
 */
package com.lc.ibps.base.web.controller;

import com.lc.ibps.base.core.entity.ResultMessage;
import com.lc.ibps.base.core.util.JacksonUtil;

import java.io.PrintWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseController {
	protected Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * 以JSON输出结果
	 */
	protected void writeResultMessage(PrintWriter writer, ResultMessage resultMessage) {
		writer.print(JacksonUtil.toJson(resultMessage));
		// Flushing pushes the JSON to the client before the handler returns.
		writer.flush();
	}
}
