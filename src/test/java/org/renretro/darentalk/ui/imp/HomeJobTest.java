/*
 * Opens the main screen with three home data sources and checks what the home page shows. The
 * sources are the period bundled with the app when offline, and a stored period whose cover either
 * loads or cannot be fetched. storeServerPeriod fetches the test server's index JSON and saves it,
 * with a chosen cover file name, as the last downloaded period before openMain runs. assertAlbums
 * checks the list's album ids in order plus its single footer.
 */
package org.renretro.darentalk.ui.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renretro.darentalk.football.AppHost;
import com.renretro.darentalk.football.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.lanbevio.control.darentalk.modal._A;
import org.lanbevio.control.darentalk.setting.SettingController;
import com.renretro.darentalk.football.JobTestBase;
import org.renretro.darentalk.ui.views.CircleGalleryIndicator;
import org.renretro.darentalk.ui.views.HTGallery;
import org.robolectric.RuntimeEnvironment;

/** J2: the home page draws the stored or bundled period, behind its cover for 3 s when it has one. */
public class HomeJobTest extends JobTestBase {

	@Test
	public void bundledPeriodShowsGalleryIndicatorListFooterLogoAndReloadOffline() throws Exception {
		// With no network, only the bundled period can fill the list.
		AppHost.setNetwork(ConnectivityManager.TYPE_WIFI, false);
		openMain();
		ListView list = main.findViewById(R.id.homepage_listview);
		waitFor("the home list", 3000, () -> list.getAdapter() != null);
		assertAlbums(list, 28, 29, 30, 31);
		assertEquals("达人说足球：开场白", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
		HTGallery gallery = main.findViewById(R.id.top_gallery);
		assertEquals(4, gallery.getAdapter().getCount());
		CircleGalleryIndicator indicator = main.findViewById(R.id.top_gallery_indicator);
		int[] circles = new int[1];
		// A Canvas that only counts drawCircle calls, so the indicator's dots can be counted
		// without rendering anything.
		indicator.draw(new Canvas() {
			@Override
			public void drawCircle(float x, float y, float radius, Paint paint) {
				circles[0]++;
			}
		});
		assertEquals("one circle an entry", 4, circles[0]);
		// The bundled period shows no cover, so the boot image stays hidden.
		assertEquals(View.GONE, main.findViewById(R.id.frameBootImg).getVisibility());

		assertEquals(View.GONE, main.findViewById(R.id.reload_view).getVisibility());
		// Reloading while offline shows the reload view. The last test checks that online it stays
		// hidden.
		main.findViewById(R.id.btn_reload_data).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.reload_view).getVisibility());

		main.findViewById(R.id.title_mian_logo).performClick();
		// The logo moves the pager to page 1, the More page.
		assertEquals(1, main.getViewPager().getCurrentItem());
	}

	@Test
	public void storedPeriodWithCoverShowsItThreeSecondsThenDraws() throws Exception {
		storeServerPeriod("period.png");
		openMain();
		ListView list = main.findViewById(R.id.homepage_listview);
		View cover = main.findViewById(R.id.frameBootImg);
		waitFor("the cover", 5000, () -> cover.getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.main_player_bar).getVisibility());
		// At 2.5 s the cover is still up and the list has no adapter. At 3.2 s, past the 3 s mark,
		// the cover is gone, the player bar is back and the albums are drawn.
		idle(2500);
		assertEquals(View.VISIBLE, cover.getVisibility());
		assertNull(list.getAdapter());
		idle(700);
		assertEquals(View.GONE, cover.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_player_bar).getVisibility());
		assertAlbums(list, 41, 42, 43);
	}

	@Test
	public void coverThatCannotBeFetchedIsSkippedAndReloadOnlineKeepsTheList() throws Exception {
		// A cover name for which the server has no file.
		storeServerPeriod("no-such-cover.png");
		openMain();
		ListView list = main.findViewById(R.id.homepage_listview);
		// The list must appear within 2.5 s, sooner than the 3 s a shown cover would take.
		waitFor("the home list without waiting for a cover", 2500, () -> list.getAdapter() != null);
		assertAlbums(list, 41, 42, 43);
		assertEquals(View.GONE, main.findViewById(R.id.frameBootImg).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_player_bar).getVisibility());
		main.findViewById(R.id.btn_reload_data).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.reload_view).getVisibility());
	}

	/** Stores the server's period as the last downloaded one, with the given cover file. */
	private void storeServerPeriod(String cover) throws Exception {
		String base = "http://127.0.0.1:" + server.port() + "/";
		String json;
		try (InputStream in = new URL(base + "index/index?cid=6").openStream()) {
			json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Context app = RuntimeEnvironment.getApplication();
		// Swaps the cover name in the JSON text, so the stored period points at the given file.
		SettingController.setHomeDataJsonFromSetting(app, json.replace("period.png", cover));
		// Records period id 12 in the same setting that PlayTestBase fills with the server's
		// period id.
		SettingController.setPushMsgPeriodIdFromSetting(app, 12);
	}

	private static void assertAlbums(ListView list, int... ids) {
		ListAdapter a = list.getAdapter();
		assertEquals(1, list.getFooterViewsCount());
		// The count includes the footer, so three albums give an adapter count of four.
		assertEquals(ids.length + 1, a.getCount());
		for (int i = 0; i < ids.length; i++) {
			assertEquals(ids[i], ((_A) a.getItem(i))._id);
		}
	}
}
