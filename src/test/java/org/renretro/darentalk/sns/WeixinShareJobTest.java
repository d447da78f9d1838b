/*
 * Covers sharing to WeChat from the detail page's share popup. With the WeChat package installed
 * at versionCode 0x21020001, both share buttons start WXEntryActivityStart. It sends a SEND_REQ
 * intent to that package carrying the album title, with the session scene for one button and the
 * timeline scene for the other. A second share reaches the same entry screen through newIntent.
 * Answers brought to WXEntryActivity each give their own toast and finish it, and an entry screen
 * started with no intent toasts failure. Without WeChat, a dialog offers its site; at versionCode
 * 0x21020000, a dialog says it is unsupported and nothing starts.
 */
package org.renretro.darentalk.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renretro.darentalk.football.R;
import com.renretro.darentalk.football.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import org.junit.Test;
import com.renretro.darentalk.football.JobTestBase;
import org.renretro.darentalk.ui.imp.DetailPageActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J10: sharing an album to WeChat from the detail page's share popup, and WeChat's answer. */
public class WeixinShareJobTest extends JobTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Registers a fake WeChat package with Robolectric's package manager; the tests vary only its
	 * versionCode.
	 */
	private void installWeixin(int version) {
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		wx.versionCode = version;
		shadowOf(app.getPackageManager()).installPackage(wx);
	}

	/**
	 * Taps one button of a fresh share popup and checks that the popup closes; the started intent
	 * is left for the caller to take.
	 */
	private static void share(DetailPageActivity detail, int button) {
		detail.findViewById(R.id.detail_share).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(button).performClick();
		assertFalse(popup.isShowing());
	}

	/** WeChat's answer, as the WeChat app brings it back to WXEntryActivity. */
	private String answer(int errCode) {
		// The wx_command and wx_err_code extras carry WeChat's answer into WXEntryActivity.
		Intent resp = new Intent().putExtra("wx_command", "resp").putExtra("wx_err_code", errCode);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, resp).setup().get();
		// WXEntryActivity must finish right after handling the answer; the toast it left is
		// returned.
		assertTrue(entry.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void sharesGoToWeixinWithTheirSceneAndItsAnswersAreShown() throws Exception {
		// One above the versionCode that the other test shows being refused.
		installWeixin(0x21020001);
		openMain();
		DetailPageActivity detail = openAlbum(0, false);
		String title = ((TextView) detail.findViewById(R.id.detail_top_title)).getText().toString();
		share(detail, R.id.btn_share_weixin);
		Intent start = shadowOf(app).getNextStartedActivity();
		assertEquals(WXEntryActivityStart.class.getName(), start.getComponent().getClassName());

		// Kept as a controller so the second share can be delivered to it through newIntent.
		ActivityController<WXEntryActivityStart> entry = Robolectric.buildActivity(WXEntryActivityStart.class, start).setup();
		Intent toWeixin = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm.sdk.openapi.SEND_REQ", toWeixin.getAction());
		assertEquals("com.tencent.mm", toWeixin.getPackage());
		// The request is rebuilt from the extras to read its scene and message title.
		SendMessageToWX.Req req = new SendMessageToWX.Req(toWeixin.getExtras());
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(title, req.message.title);

		share(detail, R.id.btn_share_weixin_circle);
		// The circle button starts the entry screen with the timeline scene already in its extras.
		start = shadowOf(app).getNextStartedActivity();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, new SendMessageToWX.Req(start.getExtras()).scene);
		// the same entry screen, still on top, is handed the new share
		entry.newIntent(start);
		toWeixin = shadowOf(app).getNextStartedActivity();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, new SendMessageToWX.Req(toWeixin.getExtras()).scene);

		// ERR_OK gives the success toast, ERR_USER_CANCEL the cancel toast, and ERR_AUTH_DENIED
		// the failed toast.
		assertEquals(app.getString(R.string.weixin_toast_share_success), answer(BaseResp.ErrCode.ERR_OK));
		assertEquals(app.getString(R.string.weixin_toast_share_cancel), answer(BaseResp.ErrCode.ERR_USER_CANCEL));
		assertEquals(app.getString(R.string.weixin_toast_share_failed), answer(BaseResp.ErrCode.ERR_AUTH_DENIED));

		// Started with no intent, there is no request to send, so the screen toasts failure and
		// finishes.
		WXEntryActivityStart empty = Robolectric.buildActivity(WXEntryActivityStart.class).setup().get();
		assertEquals(app.getString(R.string.weixin_toast_share_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(empty.isFinishing());
	}

	@Test
	public void missingOrOldWeixinGetsDialogsInsteadOfSharing() throws Exception {
		openMain();
		DetailPageActivity detail = openAlbum(0, false);
		// WeChat is not installed in this test yet, so the dialog asks the user to get it.
		share(detail, R.id.btn_share_weixin);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.weixin_dialog_msg_no_weixin_app), shadowOf(dialog).getMessage().toString());
		// The positive button starts an activity whose data is the WeChat site.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals("http://weixin.qq.com", shadowOf(detail).getNextStartedActivity().getDataString());

		// One below the versionCode accepted in the other test.
		installWeixin(0x21020000);
		share(detail, R.id.btn_share_weixin);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.weixin_dialog_msg_weixin_not_support), shadowOf(dialog).getMessage().toString());
		// For the older version, only the dialog appears and no activity is started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
