package org.renretro.darentalk;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Intent;
import android.widget.ListView;

import com.renretro.darentalk.football.JobTestBase;
import com.renretro.darentalk.football.R;
import com.renretro.darentalk.football.WelcomeActivity;

import org.lanbevio.control.darentalk.modal.FragementBean;
import org.renretro.darentalk.common.GlobalVar;
import org.renretro.darentalk.ui.imp.DetailPageActivity;
import org.renretro.darentalk.ui.imp.FragmentFactory;
import org.robolectric.Robolectric;

/** Job tests that begin where the user does: the app started from WelcomeActivity. */
public abstract class MainScreenTestBase extends JobTestBase {

	protected MainActivity main;

	/** WelcomeActivity, then the MainActivity that it opens. */
	protected MainActivity openMain() throws Exception {
		// Robolectric keeps GlobalVar between tests while the main screens of earlier tests live on:
		// drop their cached pages through the pager's own factory.
		GlobalVar.gMainFragmentMannager.destroyFragment(new FragementBean(FragmentFactory.HomeFragment, 0, 0));
		GlobalVar.gMainFragmentMannager.destroyFragment(new FragementBean(FragmentFactory.MoreFragment, 1, 0));
		// A phone used by hand is in touch mode, where a list marks no row selected.
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent[] next = new Intent[1];
		waitFor("MainActivity", 10000, () -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
		main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		idle(300);
		return main;
	}

	/** The detail page of the home list's first album, opened by a tap on it. */
	protected DetailPageActivity openDetail() throws Exception {
		openMain();
		ListView list = main.findViewById(R.id.homepage_listview);
		waitFor("the album list", 5000, () -> list.getChildCount() > 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(DetailPageActivity.class, intent).setup().get();
	}
}
