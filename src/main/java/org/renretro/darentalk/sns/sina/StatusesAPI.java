package org.renretro.darentalk.sns.sina;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Weibo statuses: posts a new status for the token's user.
 */
public class StatusesAPI {
	private static final String UPDATE_URL = "https://api.weibo.com/2/statuses/update.json";

	private final Oauth2AccessToken mAccessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	/** Posts content; the app gives no place (lat, lon). */
	public void update(String content, String lat, String lon, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.put("access_token", mAccessToken.getToken());
		params.put("status", content);
		AsyncWeiboRunner.requestAsync(UPDATE_URL, params, "POST", listener);
	}
}
