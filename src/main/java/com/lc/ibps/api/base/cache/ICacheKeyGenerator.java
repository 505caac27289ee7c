/*
 * Turns any number of arguments into a single CacheKey for cache lookups.
 */
package com.lc.ibps.api.base.cache;

/**
 * 缓存键生成器
 */
public interface ICacheKeyGenerator {
	CacheKey generate(Object... args);
}
