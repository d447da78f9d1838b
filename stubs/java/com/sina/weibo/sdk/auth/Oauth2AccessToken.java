// Stand-in for the Weibo SDK's Oauth2AccessToken: a token and the time (ms) at which it expires.
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {
	private final String mToken;
	private final long mExpiresTime;

	public Oauth2AccessToken(String token, long expiresTime) {
		mToken = token;
		mExpiresTime = expiresTime;
	}

	public String getToken() {
		return mToken;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	/** A token is there and has not expired. */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken) && mExpiresTime > System.currentTimeMillis();
	}
}
