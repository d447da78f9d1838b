/*
 * Checks how Back behaves on the main activity. On the second pager page, Back returns to page 0
 * and shows the player bar again without opening a dialog. On page 0, Back opens an exit dialog:
 * its neutral button finishes the activity and stops the service, its positive button starts the
 * home screen, and its negative button only closes the dialog. The back() helper tells a new
 * dialog from an old one by comparing Robolectric's latest alert dialog before and after the key
 * press.
 */
package org.renretro.darentalk;

import com.renretro.darentalk.football.JobTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.renretro.darentalk.football.R;

import org.junit.Before;
import org.junit.Test;
import org.lanbevio.control.darentalk.setting.SettingController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J15: Back on More returns Home; on Home it asks: home screen, cancel or quit. */
public class MainActivityExitTest extends JobTestBase {

	/**
	 * JUnit runs this before each test body, so the period id is already in the settings when
	 * openMain first shows the home page.
	 */
	@Before
	public void serverPeriodIsDownloaded() {
		// the home page's poll then starts no download that would outlive the test
		SettingController.setPushMsgPeriodIdFromSetting(RuntimeEnvironment.getApplication(), 12);
	}

	@Test
	public void backOnMoreReturnsHomeThenAsksAndQuits() throws Exception {
		openMain();
		// Page 1 is the More page, where the player bar is hidden.
		main.getViewPager().setCurrentItem(1);
		assertEquals(View.GONE, main.findViewById(R.id.main_player_bar).getVisibility());
		// Null means no new dialog: on page 1, Back only switches the pager back to page 0.
		assertNull(back());
		assertEquals(0, main.getViewPager().getCurrentItem());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_player_bar).getVisibility());

		// Now on page 0, the same key opens the exit dialog.
		AlertDialog dialog = back();
		assertEquals(main.getString(R.string.dialog_exit), shadowOf(dialog).getTitle().toString());
		// Neutral is the quit choice: it must finish the activity and also stop the service's
		// foreground state, not just the service.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(100);
		assertTrue(main.isFinishing());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTrue(shadowOf(service).isForegroundStopped());
	}

	@Test
	public void exitDialogHomeScreenKeepsTheAppAndCancelDoesNothing() throws Exception {
		openMain();
		// Positive is the home-screen choice: it starts an ACTION_MAIN intent with the HOME
		// category and leaves the activity running.
		back().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(main.isFinishing());

		// The activity is not finishing, so Back can open the exit dialog a second time.
		AlertDialog dialog = back();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertFalse(dialog.isShowing());
		// The home intent was already taken off the queue by getNextStartedActivity above, so null
		// here means the cancel started nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());
		assertFalse(shadowOf(service).isStoppedBySelf());
	}

	/** Presses Back on the main page; returns the dialog that it opens, if any. */
	private AlertDialog back() throws Exception {
		// Robolectric keeps the latest dialog across presses, so the one from before the press is
		// remembered. If the latest is still that same object, Back opened nothing and null is
		// returned.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(100);
		AlertDialog after = ShadowAlertDialog.getLatestAlertDialog();
		return after == before ? null : after;
	}
}
