/*
 * Builds keys by joining the string forms of the arguments with colons. For example, ("a", 1)
 * gives a:1, and a single argument comes back unchanged.
 */
package com.lc.ibps.base.cache;

import com.lc.ibps.api.base.cache.CacheKey;
import com.lc.ibps.api.base.cache.ICacheKeyGenerator;

import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * 以参数拼接缓存键
 */
@Component
public class DefaultCacheKeyGenerator implements ICacheKeyGenerator {
	public CacheKey generate(Object... args) {
		return new CacheKey(StringUtils.arrayToDelimitedString(args, ":"));
	}
}
