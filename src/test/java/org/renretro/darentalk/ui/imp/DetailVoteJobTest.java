/*
 * Checks on the detail page that each album takes one like or hate. The first vote shows a toast
 * and the count plus one, and is posted to the test server. A second vote on the same album is
 * refused with the ALREADY_VOTED toast. Moving on with next allows a fresh vote on the new album.
 */
package org.renretro.darentalk.ui.imp;

import static org.junit.Assert.assertEquals;

import com.renretro.darentalk.football.R;

import org.junit.Test;
import org.lanbevio.control.darentalk.modal._A;
import org.renretro.darentalk.common.GlobalVar;
import org.robolectric.shadows.ShadowToast;

/** J5: one like or hate per album on the detail page, sent to user/up or user/down. */
public class DetailVoteJobTest extends PlayTestBase {

	/**
	 * The refusal toast is matched as literal text, not as a string resource.
	 */
	private static final String ALREADY_VOTED = "对不起，这次已经按过了！";

	@Test
	public void oneVotePerAlbumIsSentAndShownPlusOneAndASecondIsRefused() throws Exception {
		startMain(true);
		DetailPageActivity detail = openAlbum(0, false);
		_A first = GlobalVar.gHomeData.period.albums.get(0), second = GlobalVar.gHomeData.period.albums.get(1);
		detail.findViewById(R.id.detail_good).performClick();
		assertEquals(detail.getString(R.string.detail_dogood_text), ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(first.up + 1), text(detail, R.id.detail_good));

		detail.findViewById(R.id.detail_hate).performClick();
		assertEquals(ALREADY_VOTED, ShadowToast.getTextOfLatestToast());
		// The refused hate leaves the shown count at the album's own value.
		assertEquals(String.valueOf(first.down), text(detail, R.id.detail_hate));

		detail.findViewById(R.id.detail_player_btn_next).performClick();
		assertEquals(String.valueOf(second.down), text(detail, R.id.detail_hate));
		detail.findViewById(R.id.detail_hate).performClick();
		assertEquals(detail.getString(R.string.detail_dohate_text), ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(second.down + 1), text(detail, R.id.detail_hate));
		// Waits until the server holds one like for the first album and one dislike for the
		// second.
		waitFor("the votes", 10000, () -> Integer.valueOf(1).equals(server.likes().get(first._id))
				&& Integer.valueOf(1).equals(server.dislikes().get(second._id)));
		// The extra idle gives any surplus vote time to arrive, so the size checks below would
		// catch it.
		idle(500);
		assertEquals(1, server.likes().size());
		assertEquals(1, server.dislikes().size());
	}
}
