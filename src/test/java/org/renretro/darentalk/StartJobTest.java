/*
 * Follows the app's start. WelcomeActivity fetches the boot answer into CommonMethod.mInitApp,
 * then starts MainActivity and finishes. The test builds MainActivity from that intent and checks
 * its two pager pages, the visible player bar and the background service held by
 * GlobalVar.gServiceFactory. A second test presses Back on the welcome screen, destroys it, and
 * checks that MainActivity is never started afterwards.
 */
package org.renretro.darentalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.renretro.darentalk.football.JobTestBase;
import com.renretro.darentalk.football.WelcomeActivity;

import org.junit.Test;
import org.renretro.darentalk.common.CommonMethod;
import org.renretro.darentalk.common.GlobalVar;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J1: the start, from WelcomeActivity's boot request to MainActivity with its pages and service. */
public class StartJobTest extends JobTestBase {

	@Test
	public void welcomeAsksBootAndOpensMainWithPagerPlayBarAndService() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The boot answer comes back asynchronously, so it is polled for up to 5 s.
		waitFor("the boot answer", 5000, () -> CommonMethod.mInitApp != null);
		assertEquals("2.0", CommonMethod.mInitApp.version);

		// A one-slot array lets the lambda keep the intent it took, because getNextStartedActivity
		// removes the intent it returns and a later call would not give it again.
		Intent[] next = new Intent[1];
		waitFor("MainActivity to open", 10000, () -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		// Robolectric does not launch a started activity by itself, so MainActivity is built from
		// the captured intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		idle(500);
		assertEquals(2, main.getViewPager().getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(com.renretro.darentalk.football.R.id.main_player_bar).getVisibility());
		assertNotNull(GlobalVar.gServiceFactory.getBackgroundService());
		// The service registered in the factory must be the very one the test base holds as
		// service.
		assertEquals(service, GlobalVar.gServiceFactory.getBackgroundService());
	}

	@Test
	public void backOnTheWelcomePageOpensNoMainPageLater() throws Exception {
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		welcome.get().onBackPressed();
		welcome.pause().stop().destroy();
		// Idles 4 s after the destroy so that any start still pending would have run by now; none
		// may appear.
		idle(4000);
		assertNull(shadowOf(welcome.get()).getNextStartedActivity());
	}
}
