// Stand-in for the WeChat SDK's BaseResp: the WeChat app's answer, and its form in the extras of
// the intent that brings it back (toBundle is the WeChat side's part, for a host playing it).
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class BaseResp {
	static final String COMMAND = "resp";

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -1;
		int ERR_AUTH_DENIED = -2;
	}

	public int errCode;

	public void toBundle(Bundle bundle) {
		bundle.putString(WXAPIFactory.KEY_COMMAND, COMMAND);
		bundle.putInt(WXAPIFactory.KEY_ERR_CODE, errCode);
	}
}
