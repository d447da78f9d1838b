/*
 * Reaches the More page by tapping the main screen's logo and drives its two rows. Row 1 opens the
 * feedback screen, and row 0 toggles whether downloads may use the mobile network. openMore waits
 * until the list has laid out exactly two children, because tapRow and switchOf read those child
 * views directly. openFeedback checks that row 1's intent resolves to UserFeedbackActivity, then
 * builds that activity from the intent by hand. The feedback tests read what the test server
 * received.
 */
package org.renretro.darentalk.ui.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renretro.darentalk.football.R;

import java.util.Map;

import org.junit.Test;
import org.lanbevio.control.darentalk.setting.SettingController;
import com.renretro.darentalk.football.JobTestBase;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J7 and J8: the More page's rows: feedback (user/addFeedback) and the mobile download setting. */
public class MorePageJobTest extends JobTestBase {

	/** The main screen, moved to its More page by the logo, with the list laid out. */
	private ListView openMore() throws Exception {
		openMain();
		main.findViewById(R.id.title_mian_logo).performClick();
		// Gives the pager time to settle on the new page before the list is read.
		idle(300);
		ListView list = (ListView) main.findViewById(R.id.more_listview);
		waitFor("the rows", 3000, () -> list.getChildCount() == 2);
		return list;
	}

	private static void tapRow(ListView list, int row) {
		// Passes the child view and its position as a tap on the list would.
		list.performItemClick(list.getChildAt(row), row, 0);
	}

	private static View switchOf(ListView list) {
		return list.getChildAt(0).findViewById(R.id.setting_auto_wifi);
	}

	private UserFeedbackActivity openFeedback() throws Exception {
		ListView list = openMore();
		tapRow(list, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Resolving through the package manager checks the target screen, however the intent names
		// it.
		assertEquals(UserFeedbackActivity.class.getName(),
				main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return Robolectric.buildActivity(UserFeedbackActivity.class, intent).setup().get();
	}

	@Test
	public void feedbackRowOpensFeedbackWhichIsPostedAndThanked() throws Exception {
		UserFeedbackActivity screen = openFeedback();
		((TextView) screen.findViewById(R.id.phoneMyFeedbackContentEdit)).setText("More talks please");
		((TextView) screen.findViewById(R.id.phoneMyFeedbackEmailEdit)).setText("fan@example.com");
		screen.findViewById(R.id.phoneMyFeedbackSubmit).performClick();
		// Right after submit, a progress dialog must be showing while the post runs. It must be
		// gone once the thanks toast appears.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog && loading.isShowing());

		waitFor("the thanks", 5000,
				() -> screen.getString(R.string.dialog_feedback_success).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(loading.isShowing());
		assertEquals(1, server.feedback().size());
		Map<String, String> f = server.feedback().get(0);
		// The server must receive the email as contact and the text as content.
		assertEquals("fan@example.com", f.get("contact"));
		assertEquals("More talks please", f.get("content"));
	}

	@Test
	public void emptyFeedbackPromptsAndSendsNothing() throws Exception {
		UserFeedbackActivity screen = openFeedback();
		((TextView) screen.findViewById(R.id.phoneMyFeedbackEmailEdit)).setText("fan@example.com");
		screen.findViewById(R.id.phoneMyFeedbackSubmit).performClick();
		assertEquals(screen.getString(R.string.dialog_feedback_input), ShadowToast.getTextOfLatestToast());
		// No progress dialog means no request was started. The idle then gives any stray post time
		// to reach the server.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		idle(500);
		assertTrue(server.feedback().isEmpty());
	}

	@Test
	public void firstRowTogglesMobileDownloadAndItsIconMirrorsIt() throws Exception {
		ListView list = openMore();
		// The test starts from whatever the setting holds now, so it passes from either starting
		// value.
		boolean was = SettingController.allowMobileNetworkDownloadFromSetting(main);
		assertEquals(was, switchOf(list).isSelected());
		assertEquals(View.VISIBLE, switchOf(list).getVisibility());
		// Only the first row shows the switch.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.setting_auto_wifi).getVisibility());

		tapRow(list, 0);
		assertEquals(!was, SettingController.allowMobileNetworkDownloadFromSetting(main));
		assertEquals(!was, switchOf(list).isSelected());
		View before = switchOf(list);
		// invalidateViews makes the list rebind its rows. The new switch view must take its state
		// from the setting rather than keep the old view's.
		list.invalidateViews();
		idle(100);
		assertTrue(before != switchOf(list));
		assertEquals(!was, switchOf(list).isSelected());

		// A second tap restores the starting value in both the setting and the icon.
		tapRow(list, 0);
		assertEquals(was, SettingController.allowMobileNetworkDownloadFromSetting(main));
		assertEquals(was, switchOf(list).isSelected());
	}
}
