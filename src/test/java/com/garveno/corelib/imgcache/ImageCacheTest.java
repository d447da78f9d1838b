/*
 * Serves a real PNG from a local HttpServer and runs three ImageDataAsyncTasks: one succeeds, one
 * meets a 404 and one meets a refused connection. Their callback results are collected in order on
 * the main looper. A second test drives ImgCacheMap directly, and checks the disk cache path with
 * the SD card mounted and removed.
 */
package com.garveno.corelib.imgcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.garveno.corelib.basehttp.IDataTask;
import com.garveno.corelib.core.HCoreLib;
import com.garveno.corelib.imgcache.thread.ImageDataAsyncTask;
import com.renretro.darentalk.football.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Image downloads fill both caches under their URL; error codes otherwise; the LRU map evicts the least used; the disk cache follows the SD card. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

	@Test
	public void downloadedImageIsCachedUnderItsUrlAndFailuresGiveCodes() throws Exception {
		final byte[] png = Files.readAllBytes(new File("stubs/server/data/files/album41.png").toPath());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				boolean found = ex.getRequestURI().getPath().equals("/cover.png");
				// Only /cover.png is found; any other path gets a 404 with -1, which means no
				// body.
				ex.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
				if (found) {
					ex.getResponseBody().write(png);
				}
				ex.close();
			}
		});
		server.start();
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			String url = base + "cover.png";
			// The cache is empty before the download, so the later identity check proves that the
			// task put the bitmap into the shared cache.
			assertNull(HCoreLib.mImageCacheManager.getCache(url));
			// Has capacity 3 and is shared by all three tasks, so its final size shows how many
			// results were stored.
			ImgCacheMap<String, Bitmap> map = new ImgCacheMap<String, Bitmap>(3);
			final List<Object> got = new ArrayList<Object>();
			IDataTask.AbsOnAnyTimeCallBack callBack = new IDataTask.AbsOnAnyTimeCallBack() {
				@Override
				public void onPostExecuteCallBack(Object... returnObject) {
					got.add(returnObject[0]);
				}
			};
			Context context = RuntimeEnvironment.getApplication();
			new ImageDataAsyncTask(context, callBack, null, map).execute(url, 0);
			// a view given a placeholder shows it while its image is fetched, and keeps it when none comes
			ImageView view = new ImageView(context);
			new ImageDataAsyncTask(context, callBack, view, map).execute(base + "gone.png", R.drawable.focus_cover_default);
			new ImageDataAsyncTask(context, callBack, null, map).execute("http://127.0.0.1:" + closed.getLocalPort() + "/a.png", 0);
			// Callbacks arrive through the main looper, so it is idled until three results are in
			// or about 5 s have passed.
			for (int i = 0; i < 500 && got.size() < 3; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertEquals(3, got.size());
			Bitmap bitmap = (Bitmap) got.get(0);
			assertTrue(bitmap.getWidth() > 0);
			assertSame(bitmap, HCoreLib.mImageCacheManager.getCache(url));
			assertSame(bitmap, map.get(url));
			// The 404 yields -22 and the refused connection -21, matching the codes the interface
			// requests give for an error status and a refusal.
			assertEquals(-22, got.get(1));
			assertEquals(R.drawable.focus_cover_default, shadowOf(view.getDrawable()).getCreatedFromResId());
			assertEquals(-21, got.get(2));
			// Only the successful download entered the map; the failures store nothing.
			assertEquals(1, map.size());
		} finally {
			server.stop(0);
		}
		assertNull(CacheFactory.creator((byte) 1, null));
	}

	@Test
	public void lruMapDropsLeastRecentlyUsedAndDiskCacheFollowsCard() {
		ImgCacheMap<String, String> map = new ImgCacheMap<String, String>(3);
		map.put("a", "A");
		map.put("b", "B");
		map.put("c", "C");
		// Reading a makes it the most recent, so the order of use becomes b, c, a, and adding d
		// over capacity 3 evicts b. The key set lists the least recent first.
		assertEquals("A", map.get("a"));
		map.put("d", "D");
		assertFalse(map.containsKey("b"));
		assertEquals("[c, a, d]", map.keySet().toString());

		Context context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With the card mounted, the path is the external cache directory plus the name, and the
		// call creates that directory.
		File external = new File(Utils.getDiskCachePath(context, "img"));
		assertEquals(new File(context.getExternalCacheDir(), "img"), external);
		assertTrue(external.isDirectory());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With the card removed, the internal cache directory is used, and an empty name gives
		// that directory itself.
		assertEquals(context.getCacheDir(), new File(Utils.getDiskCachePath(context, "")));
	}
}
