// Stand-in for the WeChat SDK's BaseResp: the WeChat app's answer, which comes back in the extras
// of an intent (wx_command "resp", wx_err_code; see WXAPIFactory.handleIntent).
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	static final String COMMAND = "resp";

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -1;
		int ERR_AUTH_DENIED = -2;
	}

	public int errCode;
}
