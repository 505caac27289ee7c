/*
 * JSON conversion over one shared ObjectMapper; Jackson's checked IOExceptions are rethrown as
 * IllegalArgumentException, so callers need no try blocks.
 */
package com.lc.ibps.base.core.util;

import com.lc.ibps.base.core.util.string.StringUtil;

import java.io.IOException;
import java.util.List;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JacksonUtil {
	private static final ObjectMapper mapper = new ObjectMapper();

	public static String toJson(Object o) {
		try {
			return mapper.writeValueAsString(o);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static <T> List<T> getDTOList(String json, Class<T> type) {
		// Builds a List-of-type JavaType so that elements come back as that type rather than as
		// maps.
		return read(json, mapper.getTypeFactory().constructCollectionType(List.class, type));
	}

	/**
	 * 空文本得null
	 */
	public static <T> T getDTO(String json, Class<T> type) {
		// Whitespace-only text also counts as blank here.
		return StringUtil.isBlank(json) ? null : read(json, mapper.constructType(type));
	}

	private static <T> T read(String json, JavaType type) {
		try {
			return mapper.readValue(json, type);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
