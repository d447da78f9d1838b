// Stand-in for the WeChat SDK's WXMediaMessage: a shared message with its title, description,
// thumbnail and video.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public WXVideoObject mediaObject;

	public WXMediaMessage(WXVideoObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
