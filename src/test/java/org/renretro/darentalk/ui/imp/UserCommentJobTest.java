/*
 * Opens the comment screen directly, with an album under "intentObjKey" as the detail page passes
 * it, and checks what submitting does. A good submit finishes the screen at once and posts type 1,
 * the album id as typeId, and the text prefixed with the album's id and title, then shows a thanks
 * toast. With no network, or with empty text, the screen shows a toast, stays open, and nothing
 * reaches the test server.
 */
package org.renretro.darentalk.ui.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.renretro.darentalk.football.AppHost;
import com.renretro.darentalk.football.JobTestBase;
import com.renretro.darentalk.football.R;

import java.util.Map;

import org.junit.Test;
import org.lanbevio.control.darentalk.modal._A;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J6: a comment on an album, posted to user/addComment; empty text and no network send nothing. */
public class UserCommentJobTest extends JobTestBase {

	/** The comment screen as the detail page opens it: the album under "intentObjKey". */
	private static UserCommentActivity open() {
		_A album = new _A();
		// The id and title set here are the ones expected back in typeId and in the content
		// prefix.
		album._id = 42;
		album.tit = "Group D";
		Intent intent = new Intent().putExtra("intentObjKey", album);
		return Robolectric.buildActivity(UserCommentActivity.class, intent).setup().get();
	}

	private static void submit(UserCommentActivity screen, String text) {
		((TextView) screen.findViewById(R.id.phoneMyFeedbackContentEdit)).setText(text);
		screen.findViewById(R.id.phoneMyFeedbackSubmit).performClick();
	}

	@Test
	public void commentIsPostedWithAlbumAndTitleThenThanked() throws Exception {
		UserCommentActivity screen = open();
		assertEquals("Group D", ((TextView) screen.findViewById(R.id.detail_comment_title)).getText().toString());

		submit(screen, "Great talk");
		// The screen is finishing as soon as submit is pressed, before the server has the comment.
		assertTrue(screen.isFinishing());
		waitFor("the comment", 5000, () -> server.comments().size() == 1);
		Map<String, String> c = server.comments().get(0);
		assertEquals("1", c.get("type"));
		assertEquals("42", c.get("typeId"));
		// The content is built as albumId_ plus the id, a space, title plus the title, a space,
		// ::: and then the text.
		assertEquals("albumId_42 titleGroup D :::Great talk", c.get("content"));
		waitFor("the thanks", 5000,
				() -> screen.getString(R.string.dialog_feedback_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void offlineOrEmptyTextSendsNothing() throws Exception {
		UserCommentActivity screen = open();
		// The network goes off after the screen is open, so the check has to happen at submit
		// time.
		AppHost.setNetwork(ConnectivityManager.TYPE_WIFI, false);
		submit(screen, "Great talk");
		assertEquals(screen.getString(R.string.dialog_network_off_submit), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		// With the network back, the empty-text toast must come from the text check, not from the
		// network check.
		AppHost.setNetwork(ConnectivityManager.TYPE_WIFI, true);
		submit(screen, "");
		assertEquals(screen.getString(R.string.dialog_comment_input), ShadowToast.getTextOfLatestToast());
		assertFalse("the text can still be entered", screen.isFinishing());
		// Gives any stray post time to arrive before checking that the server received nothing.
		idle(500);
		assertTrue(server.comments().isEmpty());
	}
}
