/*
 * ICache backed by a pooled Jedis client built from redis.host and redis.port. Values are written
 * as their String.valueOf text and read back as the raw stored string.
 */
package com.lc.ibps.base.cache;

import com.lc.ibps.api.base.cache.ICache;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import redis.clients.jedis.JedisPooled;

/**
 * Redis中的共享缓存
 */
@Component("iCache")
public class RedisCache<T> implements ICache<T> {
	private final JedisPooled jedis;

	public RedisCache(@Value("${redis.host}") String host, @Value("${redis.port}") int port) {
		jedis = new JedisPooled(host, port);
	}

	@SuppressWarnings("unchecked")
	public T getByKey(String key) {
		// Jedis returns null for an absent key.
		return (T) jedis.get(key);
	}

	public void add(String key, T value) {
		jedis.set(key, String.valueOf(value));
	}

	public void delByKey(String key) {
		jedis.del(key);
	}
}
