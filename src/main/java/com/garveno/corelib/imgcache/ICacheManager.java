package com.garveno.corelib.imgcache;

/**
 * 缓存管理接口
 */
public interface ICacheManager<T> {

	/**
	 * 取缓存，没有时返回null
	 */
	T getCache(String key);

	/**
	 * 存缓存，key或value为null时不存
	 */
	void putCache(String key, T value);
}
