/*
 * Key-value cache contract that the realm uses to keep login failure counts per account.
 */
package com.lc.ibps.api.base.cache;

/**
 * 共享缓存，值以文本保存
 */
public interface ICache<T> {
	T getByKey(String key);

	void add(String key, T value);

	void delByKey(String key);
}
