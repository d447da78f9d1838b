// Stand-in for the WeChat SDK's IWXAPIEventHandler: receives what IWXAPI.handleIntent reads.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
