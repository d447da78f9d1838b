/*
 * Creates caches by type code. Each call builds a new, independent bitmap cache with its own
 * memory budget.
 */
package com.garveno.corelib.imgcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 缓存工厂
 */
public class CacheFactory {

	/** 图片内存缓存 */
	public static final byte TYPE_BITMAP_MEMORY = 2;

	/**
	 * @param type 缓存类型，目前只有 {@link #TYPE_BITMAP_MEMORY}，其他类型返回null
	 */
	public static ICacheManager<Bitmap> creator(byte type, Context context) {
		return type == TYPE_BITMAP_MEMORY ? new BitmapMemoryCache() : null;
	}

	/**
	 * 按图片字节数计的LRU内存缓存，容量为最大内存的1/8
	 */
	private static class BitmapMemoryCache implements ICacheManager<Bitmap> {

		/**
		 * The budget is in bytes: one eighth of the maximum heap, clamped to int. A 256 MB heap,
		 * for example, gives 32 MB.
		 */
		private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
				(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counts pixel bytes. A 100x100 ARGB_8888 bitmap, for example, counts as 40,000.
				return value.getByteCount();
			}
		};

		@Override
		public Bitmap getCache(String key) {
			// LruCache rejects null keys by throwing, hence the guard.
			return key == null ? null : mCache.get(key);
		}

		@Override
		public void putCache(String key, Bitmap value) {
			// LruCache.put throws on a null key or value, so such pairs are skipped.
			if (key != null && value != null) {
				mCache.put(key, value);
			}
		}
	}
}
