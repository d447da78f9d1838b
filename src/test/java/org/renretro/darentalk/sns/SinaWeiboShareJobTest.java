/*
 * Opens the Weibo share screen the way a user would: from the main activity, through the first
 * album's detail page and its share popup. It then checks what reaches the server. With a saved
 * token and follow checked, the default text (the album title plus a mention) is posted with that
 * token, followed by a follow request. Without a token, the sign-in screen opens and nothing is
 * posted. With the text emptied, the server's error 10016 shows as a toast and neither status nor
 * follow is sent. keepToken writes the token into the sina_weibo_token preferences.
 */
package org.renretro.darentalk.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renretro.darentalk.football.R;

import java.util.Map;

import org.junit.Test;
import com.renretro.darentalk.football.JobTestBase;
import org.renretro.darentalk.ui.imp.DetailPageActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J9: sharing an album to Weibo from the detail page's share popup. */
public class SinaWeiboShareJobTest extends JobTestBase {

	/**
	 * Set by openShare so the default-text assertion can compare against the detail page's title.
	 */
	private String title;

	/** The Weibo screen, opened by the detail page's share popup. */
	private SinaWeiboShareActivity openShare() throws Exception {
		openMain();
		DetailPageActivity detail = openAlbum(0, false);
		title = ((TextView) detail.findViewById(R.id.detail_top_title)).getText().toString();
		detail.findViewById(R.id.detail_share).performClick();
		// The popup is read from the application's shadow as the latest one shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_share_sina_weibo).performClick();
		// Choosing Weibo closes the popup before the share screen starts.
		assertFalse(popup.isShowing());
		Intent intent = shadowOf(detail).getNextStartedActivity();
		// Built from the captured intent, so the screen gets whatever extras the detail page put
		// in.
		return Robolectric.buildActivity(SinaWeiboShareActivity.class, intent).setup().get();
	}

	/** The token that a past sign-in kept. */
	private static void keepToken(String token, long expires) {
		// commit writes synchronously, so the share screen reads the token on the next click.
		RuntimeEnvironment.getApplication().getSharedPreferences("sina_weibo_token", Context.MODE_PRIVATE).edit()
				.putString("access_token", token).putLong("expires_time", expires).commit();
	}

	@Test
	public void sharePopupOpensWeiboWithDefaultTextThatIsPostedWithFollow() throws Exception {
		SinaWeiboShareActivity share = openShare();
		EditText text = share.findViewById(R.id.editText);
		// The default text is the title, a space, @ and the default-text string.
		assertEquals(title + " @" + share.getString(R.string.sns_sina_default_text), text.getText().toString());

		// The token expires one hour from now: 3600 × 1000 ms.
		keepToken("token-1", System.currentTimeMillis() + 3600 * 1000);
		((CheckBox) share.findViewById(R.id.follow_daren)).setChecked(true);
		share.findViewById(R.id.share_button_left).performClick();
		// Posting runs asynchronously, so the success toast is polled for up to 5 s.
		waitFor("the result", 5000, () -> "成功分享".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.statuses().size());
		Map<String, String> status = server.statuses().get(0);
		assertEquals("token-1", status.get("access_token"));
		assertEquals(text.getText().toString(), status.get("status"));
		// The follow is a separate request after the status, so it is waited for on its own.
		waitFor("the follow", 5000, () -> server.follows().size() == 1);
		assertEquals("token-1", server.follows().get(0).get("access_token"));
	}

	@Test
	public void noTokenOpensSignInAndRefusedStatusShowsTheErrorWithoutFollow() throws Exception {
		SinaWeiboShareActivity share = openShare();
		share.findViewById(R.id.share_button_left).performClick();
		// With no token, the share button opens WBAuthActivity instead of posting.
		assertEquals(WBAuthActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
		idle(300);
		// Idles 300 ms first, so that a post sent anyway would have reached the server.
		assertTrue(server.statuses().isEmpty());

		keepToken("token-1", System.currentTimeMillis() + 3600 * 1000);
		((CheckBox) share.findViewById(R.id.follow_daren)).setChecked(false);
		((EditText) share.findViewById(R.id.editText)).setText("");
		share.findViewById(R.id.share_button_left).performClick();
		// String.valueOf turns a missing toast into "null", so startsWith cannot throw while the
		// condition is being polled.
		waitFor("the error", 5000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("错误码：10016，"));
		idle(300);
		assertTrue(server.statuses().isEmpty());
		// Follow was unchecked and the status was refused, so no follow request may appear.
		assertTrue(server.follows().isEmpty());
	}
}
