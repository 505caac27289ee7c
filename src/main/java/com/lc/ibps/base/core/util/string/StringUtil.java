/*
 * Text checks: blank means null, empty or whitespace only, while empty means null or zero length,
 * so " " is blank but not empty.
 */
package com.lc.ibps.base.core.util.string;

import org.springframework.util.StringUtils;

public class StringUtil {
	public static boolean isBlank(String s) {
		return !StringUtils.hasText(s);
	}

	public static boolean isNotBlank(String s) {
		return StringUtils.hasText(s);
	}

	public static boolean isEmpty(String s) {
		return !StringUtils.hasLength(s);
	}

	public static boolean isNotEmpty(String s) {
		return StringUtils.hasLength(s);
	}
}
