/*
 * Passing true as the third constructor argument makes the map order entries by access, so get
 * moves an entry to the end. removeEldestEntry runs after each put and evicts the first entry once
 * the size limit is passed.
 */
package com.garveno.corelib.imgcache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按条数限制的LRU缓存：超过容量时丢掉最久未使用的一项；get/put 线程安全
 */
public class ImgCacheMap<K, V> extends LinkedHashMap<K, V> {

	private final int mMaxSize;

	public ImgCacheMap(int maxSize) {
		super(16, 0.75f, true);
		mMaxSize = maxSize;
	}

	@Override
	public synchronized V get(Object key) {
		return super.get(key);
	}

	@Override
	public synchronized V put(K key, V value) {
		return super.put(key, value);
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// With maxSize 2: put a, put b, get a, put c. The result is that b is evicted, because a
		// was used more recently.
		return size() > mMaxSize;
	}
}
