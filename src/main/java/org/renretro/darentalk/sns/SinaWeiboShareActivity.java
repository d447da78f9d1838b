/*
 * Shows an editor filled with the album title and an @mention from resources, and posts the edited
 * text as a Weibo status. onCreate must read the intent before showDefaultContent, which reads the
 * album's title. When the share button is pressed, the stored OAuth token is checked: with a valid
 * token the post is sent and, if the box is ticked, a follow request too; without one, the
 * authorization screen opens instead. Replies are told apart by their leading JSON key and shown
 * as toasts.
 */
package org.renretro.darentalk.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renretro.darentalk.football.R;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.StringUtils;
import com.garveno.corelib.utils.UIUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;

import org.renretro.darentalk.common.GlobalVar;
import org.renretro.darentalk.sns.sina.ErrorInfo;
import org.renretro.darentalk.sns.sina.Status;
import org.renretro.darentalk.sns.sina.StatusList;
import org.renretro.darentalk.sns.sina.StatusesAPI;
import org.lanbevio.control.darentalk.modal._A;

/**
 * Posts the edited text to Sina Weibo and can also follow an account. The launching intent must
 * carry a _A under "intentObjKey".
 */
public class SinaWeiboShareActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Log tag for Weibo request errors.
	 */
	private static final String TAG = "SinaWeiboShareActivity";

	private TextView mTextNum;
	private EditText mWeiboContent;
	private CheckBox mCheckBoxWeibo;

	/**
	 * Album taken from the launching intent; its tit starts the default post text.
	 */
	private _A mCurrentAlbum;
	private Button mBtnShare;
	private Button mBtnCancel;
	private ImageButton mBtnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_share_layout);

		findview();
		setListener();
		
		getIntentData();

		showDefaultContent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void findview() {
		mWeiboContent = (EditText) findViewById(R.id.editText);
		
		mBtnShare = (Button) findViewById(R.id.share_button_left);
		mBtnCancel = (Button) findViewById(R.id.cancel_button_right);
		mBtnBack = (ImageButton) findViewById(R.id.title_bar_left);
		
		mTextNum = (TextView) findViewById(R.id.text_number);

		mCheckBoxWeibo = (CheckBox) findViewById(R.id.follow_daren);
	}
	
	private void setListener(){
		mBtnBack.setOnClickListener(this);
		mBtnShare.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	private void showDefaultContent() {
		
		// A title "Match" and a resource text "abc" give the editor text "Match @abc".
		String defaultText = "@"+ getString(R.string.sns_sina_default_text);
		
		mWeiboContent.setText(mCurrentAlbum.tit + " " + defaultText);
	}

	private void getIntentData() {
		this.mCurrentAlbum = (_A) getIntent().getSerializableExtra(
				"intentObjKey");

	}

	@Override
	public void onClick(View v) {
		// Cancel and the title-bar back button both close the screen without posting.
		switch (v.getId()) {
		case R.id.cancel_button_right:
			finish();
			break;
		case R.id.share_button_left:
			shareSinaWeibo();
			break;
		case R.id.title_bar_left:
			finish();
			break;

		default:
			break;
		}

	}
	
	
	private void shareSinaWeibo() {

		// The token is read again on every press, so pressing share after returning from
		// WBAuthActivity uses the new authorization.
		Oauth2AccessToken mAccessToken = AccessTokenKeeper
				.readAccessToken(SinaWeiboShareActivity.this);

		if (mAccessToken.isSessionValid()) {
			String content = mWeiboContent.getText().toString();
			// The post is sent asynchronously; its outcome reaches the listener in
			// shareSinaWeiboContent.
			shareSinaWeiboContent(content, "", 0, 0);

			// The follow request is sent next to the post and does not depend on the post's
			// result.
			if (mCheckBoxWeibo.isChecked()) {
				followUs(mAccessToken);
			}
		} else {
			// Nothing is posted on this press; after authorizing, the user has to press share
			// again.
			startActivity(new Intent(this, WBAuthActivity.class));
		}
	}

	private void shareSinaWeiboContent(String content, String picUrl,
			float latValue, float longValue) {
		Oauth2AccessToken mAccessToken = AccessTokenKeeper
				.readAccessToken(SinaWeiboShareActivity.this);

		sendWeibo(mAccessToken, content, picUrl, latValue, longValue, new RequestListener() {
			@Override
			public void onComplete(String response) {
				// An empty reply shows nothing at all.
				if (!TextUtils.isEmpty(response)) {
					DebugLog.log("sina", response);
					// A reply starting with a statuses key is a list, one starting with created_at
					// is a single new status, and any other reply text is shown as it is.
					if (response.startsWith("{\"statuses\"")) {
						// 调用 StatusList#parse 解析字符串成微博列表对象
						StatusList statuses = StatusList.parse(response);
						if (statuses != null) {
							Toast.makeText(
									SinaWeiboShareActivity.this,
									"获取微博信息流成功, 条数: "
											+ statuses.statusList.size(),
									Toast.LENGTH_LONG).show();
						}
					} else if (response.startsWith("{\"created_at\"")) {
						// 调用 Status#parse 解析字符串成微博对象
						Status status = Status.parse(response);
						Toast.makeText(
								SinaWeiboShareActivity.this,
								"成功分享",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(SinaWeiboShareActivity.this, response,
								Toast.LENGTH_LONG).show();
					}
				}
			}

			@Override
			public void onWeiboException(WeiboException e) {
				LogUtil.e(TAG, e.getMessage());
				// The exception message is parsed as a Weibo error, and its toString is shown to
				// the user.
				ErrorInfo info = ErrorInfo.parse(e.getMessage());
				Toast.makeText(SinaWeiboShareActivity.this, info.toString(),
						Toast.LENGTH_LONG).show();
			}
		});
	}
	
	
	private void sendWeibo(Oauth2AccessToken accessToken, String content,
			String picUrl, float latValue, float longValue,
			RequestListener listener) {

		// A new StatusesAPI is built on each send, bound to the token passed in.
		StatusesAPI mStatusesAPI = new StatusesAPI(accessToken);
		mStatusesAPI.update(content, null, null, listener);

	}

	private void followUs(Oauth2AccessToken accessToken) {

		// Sends a POST to the friendships endpoint with the token and a screen_name; both
		// callbacks are empty, so the user sees no outcome.
		String url = "https://api.weibo.com/2/friendships/create.json";
		WeiboParameters param = new WeiboParameters();
		param.put("access_token", accessToken.getToken());
		param.put("uid", "");
		param.put("screen_name", "example_account");
		AsyncWeiboRunner.requestAsync(url, param, "POST", new RequestListener() {
			@Override
			public void onWeiboException(WeiboException arg0) {
			}

			@Override
			public void onComplete(String result) {
			}
		});

	}

	/**
	 * Returns true only when the trimmed text is not empty and the follow box is ticked. For
	 * example, "  " shows a toast and returns false, and "hi" with the box unticked returns false
	 * with no toast.
	 */
	private boolean checkShareData() {

		boolean result = false;

		if (StringUtils.isEmpty(mWeiboContent.getText().toString().trim())) {
			UIUtils.toast(GlobalVar.globalContext,
					R.string.sns_play_sharemsg_null);
		} else {
			if (mCheckBoxWeibo.isChecked()) {
				result = true;
			}
		}
		return result;
	}

}
