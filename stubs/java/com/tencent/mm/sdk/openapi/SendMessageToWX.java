// Stand-in for the WeChat SDK's SendMessageToWX: the request that shares a message to a chat or
// to the timeline, and its form in an intent's extras.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public final class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		private static final String KEY_SCENE = "wx_scene";
		private static final String KEY_TITLE = "wx_title";
		private static final String KEY_DESCRIPTION = "wx_description";
		private static final String KEY_THUMB = "wx_thumb_data";
		private static final String KEY_VIDEO_URL = "wx_video_url";

		public WXMediaMessage message;
		public int scene;

		public Req() {
		}

		public Req(Bundle bundle) {
			fromBundle(bundle);
		}

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putInt(KEY_SCENE, scene);
			if (message != null) {
				bundle.putString(KEY_TITLE, message.title);
				bundle.putString(KEY_DESCRIPTION, message.description);
				bundle.putByteArray(KEY_THUMB, message.thumbData);
				if (message.mediaObject != null) {
					bundle.putString(KEY_VIDEO_URL, message.mediaObject.videoUrl);
				}
			}
		}

		@Override
		void fromBundle(Bundle bundle) {
			super.fromBundle(bundle);
			scene = bundle.getInt(KEY_SCENE);
			WXVideoObject video = new WXVideoObject();
			video.videoUrl = bundle.getString(KEY_VIDEO_URL);
			message = new WXMediaMessage(video);
			message.title = bundle.getString(KEY_TITLE);
			message.description = bundle.getString(KEY_DESCRIPTION);
			message.thumbData = bundle.getByteArray(KEY_THUMB);
		}
	}
}
