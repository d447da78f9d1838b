// Stand-in for the WeChat SDK's WXVideoObject: the video link of a shared message.
package com.tencent.mm.sdk.openapi;

public class WXVideoObject {
	public String videoUrl;
}
