/*
 * Checks that Test_activity's gallery holds four fixed entries, titled 测试1 to 测试4, with their
 * large-image addresses, and that the first item shows the bitmap for its address. The four
 * bitmaps are put into HCoreLib's image cache before the activity is built. Each is a separate
 * object, so the final assertSame proves the item displays the exact object stored in the cache.
 */
package org.renretro.darentalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.garveno.corelib.core.HCoreLib;
import com.renretro.darentalk.football.JobTestBase;
import com.renretro.darentalk.football.R;

import org.junit.Test;
import org.lanbevio.control.darentalk.modal._A;
import org.renretro.darentalk.ui.views.HTGallery;
import org.robolectric.Robolectric;

/** J19: the gallery test screen shows its four fixed entries. */
public class TestActivityGalleryTest extends JobTestBase {

	@Test
	public void galleryShowsTheFourEntries() throws Exception {
		// the entries' pictures, put in the image cache so that no outside host is asked for them
		String[] pictures = { "http://i0.letvimg.com/cms/201402/13/d5c71ca6b4294ba9bc28e9fd1fee6896.jpg",
				"http://i3.letvimg.com/cms/201402/13/f335e9219540463f9ea19fd93812ee22.jpg",
				"http://i2.letvimg.com/cms/201402/13/a248c0a07dae4a5fb815b34d105cd1e1.jpg",
				"http://i3.letvimg.com/cms/201402/13/292940f3a2f9457ba6d7ee51fcfe4b3b.jpg" };
		Bitmap[] bitmaps = new Bitmap[4];
		for (int i = 0; i < 4; i++) {
			// Sizes run from 10×5 for i = 0 up to 13×5 for i = 3.
			bitmaps[i] = Bitmap.createBitmap(10 + i, 5, Bitmap.Config.ARGB_8888);
			HCoreLib.mImageCacheManager.putCache(pictures[i], bitmaps[i]);
		}
		// Built only after the cache is filled, so the gallery's first load finds every picture.
		Test_activity screen = Robolectric.buildActivity(Test_activity.class).setup().get();
		idle(100);
		HTGallery gallery = screen.findViewById(R.id.top_gallery);
		assertEquals(4, gallery.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			_A entry = (_A) gallery.getAdapter().getItem(i);
			// Entry i has title 测试 followed by i + 1; for example, index 0 gives 测试1.
			assertEquals("测试" + (i + 1), entry.tit);
			assertEquals(pictures[i], entry.img_large);
		}
		// Only the first child is checked; assertSame needs the drawable's bitmap to be the
		// identical object cached for index 0.
		ImageView first = gallery.getChildAt(0).findViewById(R.id.gallery_item_picture);
		assertSame(bitmaps[0], ((BitmapDrawable) first.getDrawable()).getBitmap());
	}
}
