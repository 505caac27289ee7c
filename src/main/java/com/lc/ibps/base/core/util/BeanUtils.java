/*
 * Emptiness test for null, text and collections; whitespace text and any other type, maps
 * included, count as non-empty.
 */
package com.lc.ibps.base.core.util;

import java.util.Collection;

public class BeanUtils {
	/**
	 * null、空字符串与空集合为空
	 */
	public static boolean isEmpty(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof CharSequence) {
			return ((CharSequence) o).length() == 0;
		}
		return o instanceof Collection && ((Collection<?>) o).isEmpty();
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}
}
