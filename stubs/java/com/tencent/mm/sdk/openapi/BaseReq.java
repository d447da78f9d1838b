// Stand-in for the WeChat SDK's BaseReq: a request, and its form in an intent's extras.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class BaseReq {
	static final String COMMAND = "req";

	public String transaction;

	public void toBundle(Bundle bundle) {
		bundle.putString(WXAPIFactory.KEY_COMMAND, COMMAND);
		bundle.putString(WXAPIFactory.KEY_TRANSACTION, transaction);
	}

	void fromBundle(Bundle bundle) {
		transaction = bundle.getString(WXAPIFactory.KEY_TRANSACTION);
	}
}
